/*
 * Binds a share option row, showing the item's image resource as the icon and its text as the
 * label. Views are looked up once in onInitViews, and onRefreshView simply repeats onBindItem.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.ShareItem;
import com.kk.base.BaseItemHolder;

public class ShareHolder extends BaseItemHolder<ShareItem, Void> {
    TextView label;
    ImageView icon;

    public ShareHolder(View contentView, Context context) {
        super(contentView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        icon = find(R.id.item_share_iv);
        label = find(R.id.item_share_tv);
    }

    @Override
    protected void onBindItem() {
        ShareItem item = getItem().getData();
        icon.setImageResource(item.getImgId());
        label.setText(item.getText());
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        onBindItem();
    }

    /**
     * Only the label reference is cleared; the icon reference is kept.
     */
    @Override
    protected void onDestroy() {
        label = null;
    }
}
