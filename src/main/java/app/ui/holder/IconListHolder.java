/*
 * Shows a grid of link icons with titles and reports taps to a listener. bindViews treats each
 * child of the parent as one cell, collects its icon and title, and tags the cell with its index.
 * onBind fills the cells from the LandLink list, and onClick maps a tapped cell's tag back to its
 * link.
 */
package app.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.ImageLoaderUtil;
import app.util.StringUtils;
import com.zalratec.model.LandLink;

import java.util.ArrayList;
import java.util.List;

public class IconListHolder extends AbstractItemHolder<List<LandLink>>
        implements View.OnClickListener {

    List<ImageView> iconViews;
    List<TextView> titleViews;

    private ItemClickListener listener;

    @Override
    public void bindViews(View parent) {
        ViewGroup container = (ViewGroup) parent;

        int allCount = container.getChildCount();
        if (iconViews == null) {
            iconViews = new ArrayList<ImageView>();
            titleViews = new ArrayList<TextView>();
        }

        // Each child must be a ViewGroup with the icon at index 0 and the title at index 1. Views
        // are appended, so the lists grow on each call.
        for (int i = 0; i < allCount; i++) {
            ViewGroup subgroup = (ViewGroup) container.getChildAt(i);
            ImageView iconIv = (ImageView) subgroup.getChildAt(0);
            TextView titleTV = (TextView) subgroup.getChildAt(1);
            iconViews.add(iconIv);
            titleViews.add(titleTV);
            subgroup.setOnClickListener(this);
            subgroup.setTag("" + i);
        }
    }

    @Override
    public void onClick(View v) {
        int index = Integer.parseInt(v.getTag().toString());
        List<LandLink> links = getItem();
        // A tap on a cell beyond the current list, or with no listener set, is ignored.
        if (links != null && index < links.size()) {
            LandLink link = links.get(index);
            if (listener != null) {
                listener.onItemClick2(v, index, link);
            }
        }
    }

    @Override
    public void onBind() {
        List<LandLink> links = getItem();
        // The loop is bounded by both sizes. An empty icon URL leaves the cell's image unchanged.
        for (int i = 0; i < links.size() && i < iconViews.size(); i++) {
            LandLink link = links.get(i);
            if (StringUtils.isNotEmptyV2(link.getIconUrl()))
                ImageLoaderUtil.displayAppIcon(link.getIconUrl(), link, iconViews.get(i));
            titleViews.get(i).setText(link.getTitle());
        }
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach stops later taps from reaching it.
        listener = null;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
