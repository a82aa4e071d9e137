/*
 * Shows one membership feature explanation with a title, a description and a local image resource,
 * all taken from a BannerItem2. Only onBindItem sets the views; every other lifecycle hook is
 * empty.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.BannerItem2;

import com.kk.base.BaseItemHolder;

/**
 * 会员功能说明项视图
 */
public class VipExplainHolder extends BaseItemHolder<BannerItem2, Void> {

    /**
     * 显示图片的控件
     */
    private ImageView imageView;

    /**
     * 显示标题的控件
     */
    private TextView titleView;

    /**
     * 显示描述的控件
     */
    private TextView descView;

    public VipExplainHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        titleView = (TextView) find(R.id.item_vip_explain_title);
        descView = (TextView) find(R.id.item_vip_explain_desc);
        imageView = (ImageView) find(R.id.item_vip_explain_image);
    }

    @Override
    protected void onBindItem() {
        BannerItem2 banner = getItem().getData();
        // A null banner leaves the views as they were, which on a recycled row means the previous
        // item's content.
        if (banner != null) {
            titleView.setText(banner.getTitle());
            descView.setText(banner.getDesc());
            imageView.setImageResource(banner.getImgId());
        }
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    /**
     * Refresh does not rebind, so changes to the banner appear only on the next onBindItem.
     */
    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onDestroy() {

    }
}
