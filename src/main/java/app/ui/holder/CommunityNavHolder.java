/*
 * Shows one navigation entry as a name and an icon. A bind sets both, but a refresh rewrites only
 * the name. Data that is not a NavItem is skipped, leaving the views as they were.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.zalratec.model.NavItem;
import com.app.util.ImageLoaderUtil;

import app.util.StringUtils;

public class CommunityNavHolder extends BaseItemHolder {

    /**
     * Can be filled from an image path or URL, from a drawable resource, or from both in turn.
     */
    private ImageView icon;
    private TextView desc;

    public CommunityNavHolder(View itemView, Context ctx) {
        super(itemView, ctx);
    }


    @Override
    protected void onInitViews(View itemView) {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        icon = (ImageView) findView(R.id.item_community_hp_nav_icon);
        desc = (TextView) findView(R.id.item_community_hp_nav_desc);
    }

    @Override
    protected void onBindItem() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        bindName();
        bindIcon();
    }

    private void bindName() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        // The base class is used raw, so getData() is untyped and each bind method tests and casts
        // it itself.
        if (getItem().getData() instanceof NavItem) {
            NavItem item = (NavItem) getItem().getData();
            this.desc.setText(item.getName());
        }

    }

    private void bindIcon() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
        if (getItem().getData() instanceof NavItem) {
            NavItem item = (NavItem) getItem().getData();
            // The icon has two sources: a non-empty image string goes to ImageLoaderUtil first,
            // and then any resource id other than -1 is set directly. An id of -1 skips the
            // resource step.
            if (StringUtils.isNotEmptyV2(item.getImg()))
                ImageLoaderUtil.displayLocalOrRemoteImage(item.getImg(), icon);
            if (item.getResId() != -1)
                icon.setImageResource(item.getResId());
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
        // Refresh rewrites only the name; the icon stays as it was last bound.
        bindName();
    }

    @Override
    protected void onRecycleItem() {
        if(System.currentTimeMillis()<0){
                       System.out.println(System.currentTimeMillis());
             }
    }

}
