/*
 * Hosts a native ad inside a list row. bindData takes the row's NativeAdResponse and asks the ad
 * runnable held by BookSearchActivityV2 for a view. It moves that view into adRoot as its only
 * child and then calls show on it. onResume repeats the whole bind, so the ad view is attached
 * again each time the screen resumes; onPause and onDestroy add nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.R;
import com.kk.activity.BookSearchActivityV2;
import com.kk.base.BaseViewHolder;
import com.zz.adt.ADRunnable;
import com.zz.adt.NativeAdResponse;

public class AdHolder2 extends BaseViewHolder {

    /**
     * Container for the ad; bindData empties it before adding, so it holds at most one ad view.
     */
    private RelativeLayout adRoot;
    private ImageView closeButton;

    public AdHolder2(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initView(View itemView) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        adRoot = findView(R.id.item_hot_21_gdt_adv_root_layout);

        closeButton = findView(R.id.item_hot_21_gdt_adv_close_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            }
        });

    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // adRoot is left as it was when the row's data is not a NativeAdResponse, when there is no
        // current ad runnable, or when the runnable returns no view.
        if (getItem().getData() instanceof NativeAdResponse) {
            NativeAdResponse response = (NativeAdResponse) getItem().getData();
            ADRunnable adRunnable = BookSearchActivityV2.getCurrentAd();
            if (adRunnable != null) {
                View advertEntityView = adRunnable.getAdvertEntityView(adRoot, response);
                if (advertEntityView != null) {
                    // An Android View can have only one parent, so the ad view is detached from
                    // wherever it was last placed before addView; otherwise addView throws
                    // IllegalStateException.
                    ViewParent viewParent = advertEntityView.getParent();
                    if (viewParent != null) {
                        ((ViewGroup)viewParent).removeView(advertEntityView);
                    }
                    if (adRoot.getChildCount() > 0) {
                        adRoot.removeAllViews();
                    }
                    adRoot.addView(advertEntityView);
                    // show runs only after the view is attached to adRoot.
                    adRunnable.show(advertEntityView, response);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        bindData();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
    }

}
