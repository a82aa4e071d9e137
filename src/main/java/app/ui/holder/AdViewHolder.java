/*
 * Shows an ad row in the shelf list by moving the AdItem's ready-made view into this holder's root
 * view, which the constructor casts to the container. Only bindItem does any work; the other hooks
 * leave the ad attached until a later bind replaces it.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.model.AdItem;

/**
 * 广告adv
 */
public class AdViewHolder extends BaseShelfHolder {

    private ViewGroup adContainer;

    public AdViewHolder(View rootView, Context context) {
        super(rootView, context);
        adContainer = (ViewGroup) rootView;
    }

    @Override
    protected void initViews(View rootView) {
    }

    @Override
    protected void bindItem() {
        Object o = getItem().getData();
        if(o instanceof AdItem) {
            AdItem ai = (AdItem) o;
            View adv = ai.getAdvView();
            if(adv!=null) {
                // 广告view复用的时候，先从原来的父容器中移除
                if(adv.getParent() instanceof ViewGroup) {
                    ViewGroup adParent = (ViewGroup)adv.getParent();
                    // Android rejects adding a view that still has a parent, so it is detached
                    // first; note that this empties the old parent entirely, not only the ad view.
                    adParent.removeAllViews();
                }
                if(adContainer.getChildCount()>0) {
                    adContainer.removeAllViews();
                }
                adContainer.addView(adv);
            }

        }
    }

    @Override
    protected void resetViews() {

    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void recycleItem() {

    }


}
