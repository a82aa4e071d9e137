/*
 * Shows a native ad inside a list row. bindViews finds the ad container and close icon. onRecycle
 * asks the ad runnable held by the main activity for a view for the bound item, moves that view
 * into the container and calls show on it. The container found in bindViews must exist before
 * onRecycle runs. onBind does no work.
 */
package app.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aa.sdk.core.Logger;
import com.app.R;
import com.kk.activity.MainActivityV2;
import com.zz.adt.ADRunnable;
import com.zz.adt.NativeAdResponse;

public class AdHolder extends AbstractItemHolder<NativeAdResponse> {

    RelativeLayout adRoot;
    ImageView closeButton;
    @Override
    public void bindViews(View root) {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        adRoot = (RelativeLayout) root.findViewById(R.id.item_hot_21_gdt_adv_root_layout);
        closeButton = (ImageView) root.findViewById(R.id.item_hot_21_gdt_adv_close_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
            }
        });
    }

    @Override
    public void onBind() {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }

    }

    @Override
    public void onRecycle() {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        // Start time for the elapsed-milliseconds log line at the end of the method.
        long t=System.currentTimeMillis();
        NativeAdResponse ad = getItem();
        // When the activity has no ad runnable, nothing is attached and only the timing is logged.
        ADRunnable ar = MainActivityV2.getBookCityAd();
        if(ar!=null) {           //只有存在才能显示
            if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
            View adView = ar.getAdvertEntityView(adRoot, ad);
            if (adView != null) {
                if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
                // The returned view may still sit in another layout, such as a row that held it
                // earlier. Android's addView throws IllegalStateException for a child that already
                // has a parent, so it is detached first.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
                    parent.removeView(adView);   //先从原来的父布局中移除
                }
                // Clears any earlier ad so the container holds only this one view.
                if (adRoot.getChildCount() > 0) {
                    adRoot.removeAllViews();
                }
                adRoot.addView(adView); //把这路view放下去
                ar.show(adView, ad);
            }
        }
        Logger.e("HotHolder21","used_time="+(System.currentTimeMillis()-t));
    }

}
