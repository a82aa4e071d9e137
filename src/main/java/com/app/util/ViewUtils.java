/*
 * Static helpers for views and drawables: keeping padding when a background is swapped, building
 * gradient, two-color and rounded-rectangle drawables, rendering a view into a bitmap, enlarging a
 * touch target and finding a view's Activity. captureView relies on createBitmapSafely, which
 * retries allocation after an OutOfMemoryError. The other helpers stand alone, and none of them
 * holds shared state.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

/**
 * 与 view 实例相关辅助类
 */
public class ViewUtils {

    /**
     * 设置背景并保持内边距不变
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void setBackgroundKeepPadding(View view, Drawable drawable) {
        // Padding is saved first because setting a background can replace it with the drawable's
        // own padding, such as a nine-patch's, and it is restored afterwards.
        final int[] pd = new int[]{view.getPaddingLeft(), view.getPaddingTop()
                , view.getPaddingRight(), view.getPaddingBottom()};
        // setBackground exists only from API 16; older versions use setBackgroundDrawable, which
        // the annotations let compile without warnings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        view.setPadding(pd[0], pd[1], pd[2], pd[3]);
    }

    /**
     * 创建径向渐变的 Drawable
     *
     * @param bgColor0      起始颜色
     * @param bgColor1      结束颜色
     * @param radius        半径
     * @param centerX       中心 X 坐标
     * @param centerY       中心 Y 坐标
     * @return Drawable
     */
    public static GradientDrawable createRadialGradient(int bgColor0, int bgColor1, int radius, float centerX, float centerY) {
        GradientDrawable d = new GradientDrawable();
        d.setColors(new int[]{bgColor0, bgColor1});
        d.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // The radius is in pixels, while the center coordinates are fractions of the bounds, so
        // 0.5, 0.5 is the middle.
        d.setGradientRadius(radius);
        d.setGradientCenter(centerX, centerY);
        return d;
    }

    /**
     * 创建双色背景
     *
     * @param color0   颜色0
     * @param color1   颜色1
     * @param size     大小
     * @param vertical 水平还是垂直
     * @return LayerDrawable
     */
    public static LayerDrawable createTwoColorLayer(int color0, int color1, int size, boolean vertical) {
        final ShapeDrawable layer0 = new ShapeDrawable();
        layer0.getPaint().setStyle(Paint.Style.FILL);
        layer0.getPaint().setColor(color0);
        final ShapeDrawable layer1 = new ShapeDrawable();
        layer1.getPaint().setStyle(Paint.Style.FILL);
        layer1.getPaint().setColor(color1);
        LayerDrawable l = new LayerDrawable(new Drawable[]{layer0, layer1});
        // Layer 1 is inset from the top by size when vertical and from the bottom otherwise, so
        // color0 shows only in that band; size 10 and vertical give a 10-pixel color0 strip at the
        // top.
        l.setLayerInset(1, 0, vertical ? size : 0, 0, vertical ? 0 : size);
        return l;
    }

    /**
     * 创建圆角矩形的 Drawable
     *
     * @param res     res
     * @param width   宽度
     * @param height  高度
     * @param cornerR 半径
     * @param color   颜色
     * @return Drawable
     */
    public static BitmapDrawable createRoundedBitmapDrawable(Resources res, int width, int height, int cornerR, int color) {
        // width and height must be positive, or createBitmap throws IllegalArgumentException.
        final Bitmap ibm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(ibm);
        final int bgColor = color == 0 ? Color.TRANSPARENT : color;
        // A radius of 0 or less fills the whole bitmap; a positive one draws an anti-aliased
        // rounded rectangle and leaves the corners transparent.
        if (cornerR > 0) {
            final Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.FILL);
            p.setColor(bgColor);
            c.drawRoundRect(new RectF(0, 0, width, height), cornerR, cornerR, p);
        } else {
            c.drawColor(bgColor);
        }
        return new BitmapDrawable(res, ibm);
    }

    /**
     * 获得视图的位图
     *
     * @param iv    目标视图
     * @param scale 缩放比例
     * @return 位图
     */
    public static Bitmap captureView(View iv, float scale) {
        // An ImageView showing a BitmapDrawable returns the drawable's bitmap without drawing
        // anything, and scale is ignored.
        if (iv instanceof ImageView) {
            final Drawable d = ((ImageView) iv).getDrawable();
            if (d != null && d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            }
        }
        iv.clearFocus();
        // Scaled sizes are truncated, so width 3 with scale 0.25 gives 0 and the method returns
        // null instead of asking for an empty bitmap.
        if ((int) (iv.getWidth() * scale) <= 0 || (int) (iv.getHeight() * scale) <= 0) {
            return null;
        }
        // Allows one retry after a garbage collection; null comes back if both attempts run out of
        // memory.
        final Bitmap ibm = createBitmapSafely((int) (iv.getWidth() * scale)
                , (int) (iv.getHeight() * scale), Bitmap.Config.ARGB_8888, 1);
        if (ibm != null) {
            final Canvas c = new Canvas();
            c.setBitmap(ibm);
            c.save();
            // White is painted first so transparent parts of the view come out white rather than
            // clear.
            c.drawColor(Color.WHITE);
            // Scaling the canvas rather than the view lets the full-size draw fit the smaller
            // bitmap.
            c.scale(scale, scale);
            iv.draw(c);
            c.restore();
            c.setBitmap(null);
        }
        return ibm;
    }

    /**
     * 获得视图的位图
     *
     * @param iv 目标视图
     * @return 位图
     */
    public static Bitmap captureView(View iv) {
        return captureView(iv, 1F);
    }

    /**
     * 创建 Bitmap 时避免 OOM
     *
     * @param width      宽度
     * @param height     高度
     * @param config     Bitmap.Config
     * @param tryCount   重试次数
     * @return Bitmap
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config, int tryCount) {
        Bitmap iBitmap = null;
        try {
            iBitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // tryCount counts retries, so 1 allows two allocations in all; after the last failure
            // the method returns null.
            if (tryCount > 0) {
                // System.gc only requests a collection, so the retry can still fail.
                System.gc();
                return createBitmapSafely(width, height, config, tryCount - 1);
            }
        }
        return iBitmap;
    }

    /**
     * 放大按钮的点击范围
     *
     * @param view     需要放大点击范围的view，
     *                 Button、ImageButton、CompoundButton等都行
     * @param expandPx 放大的像素值
     */
    public static void expandTouchArea(final View view, final int expandPx) {
        if (view != null) {
            // The cast assumes the parent is a View; a view with no parent throws
            // NullPointerException on post.
            final View parent = (View) view.getParent();
            // Posting defers the work to the parent's message queue, after pending layout, so the
            // hit rect reflects the view's real bounds.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    view.getHitRect(rect);
                    rect.left -= expandPx;
                    rect.top -= expandPx;
                    rect.right += expandPx;
                    rect.bottom += expandPx;
                    // A parent holds only one TouchDelegate, so expanding a second child of the
                    // same parent replaces the first.
                    parent.setTouchDelegate(new TouchDelegate(rect, view));
                }
            });
        }
    }

    /**
     * The activity a view lives in, found through its context and the wrappers around it; null
     * when there is none.
     */
    public static Activity findActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Walks the base contexts because a view's context can be a wrapper, such as a themed one,
        // around the Activity; reaching a context that is not a ContextWrapper ends the search
        // with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
