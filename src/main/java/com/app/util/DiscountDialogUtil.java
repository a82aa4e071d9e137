/*
 * Builds a full-screen dialog around a RechargeActiveWidget inflated from a layout, shows it, and
 * returns it to the caller. Once the widget has been laid out it slides down into place and its
 * wheel is started. A close image in the same layout dismisses the dialog.
 */
package com.app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.R;
import com.kk.widget.RechargeActiveWidget;

public class DiscountDialogUtil {


    /**
     * 展示充值动态转盘界面
     */
    public static Dialog showRechargeDialog(final Context context, final int index, long moneySalePrice, String payeeName) {
        LinearLayout l = (LinearLayout) View.inflate(context, R.layout.layout_recharge_active_dialog, null);
        final RechargeActiveWidget w = (RechargeActiveWidget) l.findViewById(R.id.dialog_recharge_dialog_raw);
        final LinearLayout root = l;
        // Positions are only known after the first layout pass. Before that, getBottom and getTop
        // return zero and the slide would have no distance.
        w.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so later layouts do not restart the slide or the
                // wheel.
                w.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 从上往下移动
                int height = w.getBottom() - root.getTop();
                // The widget starts above its resting place by the distance from the root's top to
                // its own bottom. For example, with a root top of 0 and a widget bottom of 800, it
                // starts at -800 and moves to 0 over 1000 ms.
                TranslateAnimation an = new TranslateAnimation(0, 0, -height, 0);
                an.setInterpolator(new RechargeActiveWidget.PiecewiseInterpolator());
                an.setDuration(1000);
                w.startAnimation(an);
                w.startWheelToIndex(0, 2000);
            }
        });
        ImageView close = (ImageView) l.findViewById(R.id.dialog_recharge_dialog_close);

        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        FrameLayout f = new FrameLayout(context);
        f.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dlg.setView(f);
        dlg.show();
        // The content is replaced only after show(), because the dialog installs its own layout
        // when first shown and would overwrite an earlier setContentView.
        dlg.getWindow().setContentView(l);
        // A transparent background and a MATCH_PARENT window leave only the inflated layout
        // visible across the screen.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dlg.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        w.setData(index, moneySalePrice, payeeName, true);

        // 点击事件
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dlg.dismiss();
            }
        });
        return dlg;
    }
}
