/*
 * Shows a NavItem as a rounded image beside its name, on a white card with rounded corners.
 * onBindItem sets the background, name and image, while onRefreshView rebuilds only the background
 * and name. Both bind methods skip data that is not a NavItem.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.zalratec.model.NavItem;
import com.app.util.ImageLoaderUtil;
import com.kk.widget.RoundImageView;

import app.util.DensityUtil;
import app.util.StringUtils;

public class CommunityPostDescHolder extends BaseItemHolder {

    /**
     * Its 2 dp corner radius, set once in onInitViews, matches the 2 dp corners of the card
     * background.
     */
    private RoundImageView icon;
    private TextView desc;
    private LinearLayout rootLayout;

    public CommunityPostDescHolder(View itemView, Context ctx) {
        super(itemView, ctx);
    }

    @Override
    protected void onInitViews(View itemView) {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        icon = (RoundImageView) findView(R.id.item_community_hp_post_icon);
        icon.setBorderRadius(DensityUtil.dip2px(getContext(), 2));
        desc = (TextView) findView(R.id.item_community_hp_post_desc);
        rootLayout = (LinearLayout) findView(R.id.item_community_hp_post_root_view);
    }

    /**
     * Builds a new white rectangle with 2 dp corners on every call, so each bind gives the root
     * layout its own drawable instance instead of sharing one.
     */
    private Drawable createBackground() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(DensityUtil.dip2px(getContext(), 2));
        return drawable;
    }


    @Override
    protected void onBindItem() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        bindName();
        bindImage();
    }

    private void bindName() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        if (getItem().getData() instanceof NavItem) {
            // The background is applied only for NavItem data, so other data leaves the root with
            // whatever background it had before.
            rootLayout.setBackgroundDrawable(createBackground());
            NavItem item = (NavItem) getItem().getData();
            this.desc.setText(item.getName());
        }
    }

    private void bindImage() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        if (getItem().getData() instanceof NavItem) {
            NavItem item = (NavItem) getItem().getData();
            // An empty image string skips loading and leaves the icon as it was.
            if (StringUtils.isNotEmptyV2(item.getImg()))
                ImageLoaderUtil.displayLocalOrRemoteImage(item.getImg(), icon);
        }
    }

    @Override
    protected void onResetViews() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
    }

    @Override
    protected void onRefreshView() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        // Refresh skips bindImage, so the icon is not reloaded.
        bindName();
    }

    @Override
    protected void onRecycleItem() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
    }

}
