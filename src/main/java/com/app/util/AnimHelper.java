/*
 * Runs staged size-and-shape animations on a view placed in a RelativeLayout, paired with a
 * TextView whose width sets the expanded size. showWithAnimation grows the view from nothing while
 * rotating it, stretches it into a stroked rounded box as wide as the text, then fades the text
 * and the box fill in; hideWithAnimation plays those steps in reverse. Each stage is a
 * ValueAnimator whose update listener writes into one shared LayoutParams object, and an
 * AnimatorSet chains the stages and calls the optional listener when the set ends.
 */
package com.app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 动画辅助类
 */
public class AnimHelper {

    /**
     * 显示 view 到指定区域，具有缩放动画效果
     *
     * @param view  起始 view
     * @param tv    tv.getWidth() 作为最终 width
     * @param start 尺寸基准，取一半作为 view 的初始边长
     * @param dist  用于计算圆角半径和描边宽度
     * @param l     动画结束后触发回调
     */
    public static void showWithAnimation(View view, TextView tv
            , float start, int dist, AnimationEndListener l) {
        // The first stage grows the view toward a square of half of start; start 80 gives 40 by
        // 40.
        final float iniWidth = start / 2, iniHeight = start / 2;
        // The cast fails unless the view's parent is a RelativeLayout; every stage mutates this
        // same object and reapplies it with setLayoutParams so layout reruns.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // 第一段动画就是旋转
        ValueAnimator animator = ValueAnimator.ofFloat(0, 90);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                view.setRotation(val);
                // Maps 0 to 90 degrees onto 0 to 1, so at 45 degrees with iniWidth 40 the view is
                // 20 by 20.
                val = val / 90;
                params.width = Math.round(iniWidth * val);
                params.height = Math.round(iniHeight * val);
                view.setLayoutParams(params);
            }
        });

        // Read once, before any frame runs, so tv must already be laid out; a width of 0 makes the
        // delta negative and the box narrows to zero in stage two.
        final float textWidth = tv.getWidth();
        // dist 80 gives radius 20 and stroke 4; integer division drops the remainder, so a dist
        // below 20 gives a stroke of 0.
        final int radius = dist / 4;
        final int strokeWidth = dist / 20;
        final int strokeColor = Color.parseColor("#ffae00");
        // Width still to add in stage two: textWidth 200 and iniWidth 40 give 160, so the width
        // runs from 40 to 200.
        final int tvWidthDelta = Math.round(textWidth - iniWidth);

        // 第二段动画就是从圆形成为框体并向上
        ValueAnimator animator2 = ValueAnimator.ofFloat(0, 1);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Clears the 90-degree turn left by stage one so the box is drawn level.
                view.setRotation(0F); // 恢复为水平
                float ratio = (float) animation.getAnimatedValue();
                // Height doubles from iniHeight to twice iniHeight, such as 40 to 80, while the
                // corner radius grows from 0 to radius.
                params.height = Math.round(iniHeight + iniHeight * ratio);
                params.width = Math.round(iniWidth + tvWidthDelta * ratio); // 与 textView 一样宽
                view.setLayoutParams(params);
                view.setBackgroundDrawable(createRoundedDrawable(radius * ratio, 0, strokeColor, strokeWidth));
            }
        });

        // 第三段淡入文字
        ValueAnimator animator3 = ValueAnimator.ofFloat(0, 1);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float ratio = (float) animation.getAnimatedValue();
                // Made visible on the first frame so the alpha and translation below control its
                // entrance from the start.
                if (tv.getVisibility() == View.INVISIBLE) {
                    tv.setVisibility(View.VISIBLE);
                }
                // The text rises from iniHeight below its resting place to that place as ratio
                // goes from 0 to 1.
                tv.setTranslationY(iniHeight - iniHeight * ratio);
                tv.setAlpha(ratio);
                // The fill is the stroke color with alpha rising from 0 to 255, so the box fills
                // in as the text appears.
                final int symbolColor = Color.argb(Math.round(255 * ratio), Color.red(strokeColor)
                        , Color.green(strokeColor), Color.blue(strokeColor));
                view.setBackgroundDrawable(createRoundedDrawable(radius, symbolColor, strokeColor, strokeWidth));
            }
        });

        final AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.play(animator2).after(animator);
        set.play(animator3).after(animator2);
        // AnimatorSet.setDuration applies to every child, so each of the three stages takes 300
        // ms, about 900 ms in all.
        set.setDuration(300);
        set.start();
        // Added after start(); it still hears onAnimationEnd because the set finishes on a later
        // frame.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (l != null) {
                    l.animEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    /**
     * 隐藏 view 到指定区域，具有缩放动画效果
     *
     * @param view  起始 view
     * @param tv    tv.getWidth() 作为 view 的初始尺寸
     * @param start 用于计算圆角半径和描边宽度
     * @param dist  尺寸基准，取一半作为 view 的基础边长
     * @param l     动画结束后触发回调
     */
    public static void hideWithAnimation(View view, TextView tv
            , int start, float dist, AnimationEndListener l) {
        // The roles of the size arguments swap relative to showWithAnimation: here dist sets the
        // collapsed size and start sets radius and stroke.
        final float endWidth = dist / 2F, endHeight = dist / 2F;

        final float textWidth = tv.getWidth();
        final int radius = start / 4;

        final int tvWidthDelta = Math.round(textWidth - endWidth);

        final int strokeWidth = start / 20;
        final int strokeColor = Color.parseColor("#ffae00");
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // 淡出文字
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float ratio = (float) animation.getAnimatedValue();
                tv.setAlpha(ratio);
                // ratio runs from 1 to 0, so the text sinks by endHeight while it fades out.
                tv.setTranslationY(endHeight - endHeight * ratio);
                float curRadius = radius * ratio;
                int symbolColor = Color.argb(Math.round(255 * ratio), Color.red(strokeColor)
                        , Color.green(strokeColor), Color.blue(strokeColor));
                view.setBackgroundDrawable(createRoundedDrawable(curRadius, symbolColor, strokeColor, strokeWidth));
                // Width shrinks from endWidth plus tvWidthDelta, about the text width, down to
                // endWidth, and height from twice endHeight down to endHeight; each term is
                // rounded on its own, so sizes can differ by a pixel from the show path.
                params.width = Math.round(tvWidthDelta * ratio) + Math.round(endWidth);
                params.height = Math.round(endHeight * ratio) + Math.round(endHeight);
                view.setLayoutParams(params);
            }
        });

        // 逆时针旋转然后缩小为点状
        ValueAnimator animator2 = ValueAnimator.ofFloat(0, -90);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                view.setRotation(val);
                val = Math.abs(val / 90);
                // Both sides use endHeight, so the view becomes a square that reaches 0 at -90
                // degrees; endHeight 40 gives 20 at -45.
                params.width = Math.round(endHeight - endHeight * val);
                params.height = params.width;
                view.setLayoutParams(params);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.play(animator2).after(animator);
        // Two stages of 300 ms each, about 600 ms in all.
        set.setDuration(300);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (l != null) {
                    l.animEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * A new drawable is built on every frame; the radius may be fractional, and a bgColor of 0
     * leaves a transparent fill with only the stroke showing.
     */
    private static Drawable createRoundedDrawable(float radius, int bgColor, int strokeColor, int strokeWidth) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radius);
        d.setColor(bgColor);
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }
}
