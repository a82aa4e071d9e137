/*
 * Renders one skin choice as a row: the skin drawable as the text background, the description in
 * its own colour, and a checked or unchecked icon. Binding and refresh both run bindSkin. Clicks
 * on either view end in the item's notifyStateChanged with the row's layout position.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.base.BaseItemHolder;

import com.app.R;
import com.zalratec.model.SkinStyle;

public class SkinToggleHolder extends BaseItemHolder<SkinStyle, Void>
        implements View.OnClickListener {
    private TextView effectText;
    private ImageView applyIcon;

    public SkinToggleHolder(View contentView, Context context) {
        super(contentView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        effectText = (TextView) find(R.id.item_toggle_skin_recycler_effect);
        applyIcon = (ImageView) find(R.id.item_toggle_skin_recycler_apply);
    }

    @Override
    protected void onBindItem() {
        bindSkin();
    }

    @Override
    protected void onRecycleItem() {


    }

    @Override
    protected void onRefreshView() {
        bindSkin();
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    public void resetViews() {


    }

    public void onScrollStateChanged(ViewGroup parent, int scrollState) {

    }

    public void onScroll(ViewGroup parent, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * A null SkinStyle returns early, leaving whatever the previous bind displayed.
     */
    private void bindSkin() {
        SkinStyle data = getItem().getData();
        if (data == null) {
            return;
        }
        effectText.setText(data.getDesc());
        effectText.setTextColor(data.getTextColor());
        if (data.isApply()) {
            applyIcon.setImageResource(R.drawable.cb_checked);
        } else {
            applyIcon.setImageResource(R.drawable.cb_normal);
        }

        effectText.setBackgroundDrawable(data.getSkin());

        // Listeners are set again on every bind; setting them replaces the earlier ones.
        effectText.setOnClickListener(this);
        applyIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A text click is routed through the icon's performClick, so both views share one
        // notification path.
        if (view == effectText) {
            applyIcon.performClick();
        } else if (view == applyIcon) {
            getItem().notifyStateChanged(getRootView(), getLayoutPosition());
        }
    }
}
