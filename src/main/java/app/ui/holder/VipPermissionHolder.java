/*
 * Shows a membership permission as a circular icon with a title, with an orange border when the
 * item's ToggleState2 is checked and a white one otherwise. Full binding sets title, border and
 * icon; refresh only updates title and border, leaving the icon image as last bound.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.zalratec.model.BannerItem2;

import com.kk.base.BaseItemHolder;

/**
 * 会员权限项视图
 */
public class VipPermissionHolder extends BaseItemHolder<BannerItem2, ToggleState2> {

    CircleImageView icon;

    TextView titleView;

    ///////////////////////////// LIFE CYCLES ////////////////////////////////

    private final String TAG = VipPermissionHolder.class.getSimpleName();

    public VipPermissionHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        icon = (CircleImageView) find(R.id.item_vip_permisson_iv);
        titleView = (TextView) find(R.id.item_vip_permisson_tv);
    }

    @Override
    protected void onBindItem() {
        bindTitleAndBorder();
        bindIcon();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindTitleAndBorder();
    }

    @Override
    protected void onDestroy() {
        // After this the view fields are null, so no bind or refresh may run on this holder again.
        onRecycleItem();
        icon = null;
        titleView = null;
    }


    /////////////////////////////// BINDERS //////////////////////////////////

    private void bindTitleAndBorder() {
        BannerItem2 banner = getItem().getData();
        // The banner is read without a null check, so each item must carry a BannerItem2.
        titleView.setText(banner.getTitle());

        ToggleState2 addableItem = getItem().getState();
        // A null state counts as unchecked.
        if (addableItem != null && addableItem.getChecked()) {
            icon.setBorderColor(getMyContext().getResources().getColor(R.color.col_orange));
        } else {
            icon.setBorderColor(getMyContext().getResources().getColor(R.color.white));
        }
    }

    private void bindIcon() {
        BannerItem2 banner = getItem().getData();
        icon.setImageResource(banner.getImgId());
    }

}
