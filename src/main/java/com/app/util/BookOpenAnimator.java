/*
 * Plays a book-opening transition: it copies a shelf item's cover into an overlay added to a
 * container, then swings the cover open about its left edge while a page view grows to fill the
 * container and a loading image and slogan move to the centre. open stores the container,
 * background and listener, and buildLayout builds the four overlay views, computes scales and
 * target positions into fields, marks the state opened and starts runOpenAnimation. Every animator
 * is started through animateProperty, which counts it and attaches one shared listener; that
 * listener tells open animators from close animators by duration and fires the phase's callback
 * once its count is complete. close acts only after a successful open and replays the same fields
 * in reverse, so the positions, scales and targets from buildLayout must stay unchanged until the
 * close ends, when release recycles the bitmaps and removes the overlay.
 */
package com.app.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.aa.sdk.core.Logger;
import app.resource.manager.ThemeManager;
import app.util.DensityUtil;
import app.util.FileUtil2;
import app.util.StringUtils;

import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class BookOpenAnimator {

    private static final String TAG = BookOpenAnimator.class.getSimpleName();

    /**
     * Besides timing the open phase, this value is how the shared listener recognises open
     * animators, so it must stay different from CLOSE_DURATION.
     */
    private static final long OPEN_DURATION = 700;

    private static final long CLOSE_DURATION = 600;

    /**
     * Set to -180 in the constructor; it is the end value of the cover's rotationY on open and the
     * start value on close.
     */
    private final float MAX_ROTATION;

    private OnOpenListener openListener;

    // 0: 空闲, 1: 已打开, 2: 正在关闭
    private int state;

    /**
     * Overlay copy of the shelf cover; it is added last, so it draws above the page, loading image
     * and slogan.
     */
    private ImageView coverImage;

    /**
     * The shelf item's own cover view; it supplies the drawing cache, the scale type, the layout
     * params given to the page and cover copies, and the size used for every ratio.
     */
    ImageView coverView;

    private ImageView pageImage;

    /**
     * Cover scale: X is a third of the page scale, Y equals it, so the swung-open cover stays
     * narrower than the page.
     */
    private float coverScaleX, coverScaleY;

    private float pageScaleX, pageScaleY;

    private FrameLayout overlayLayout;

    private ImageView loadingImage;

    private TextView sloganView;

    private ViewGroup container;

    int screenWidth, screenHeight;

    /**
     * Filled in buildLayout; they are the end values of the open translations and the start values
     * of the close translations.
     */
    private float targetY = 0, targetX = 0, loadingTargetX = 0, loadingTargetY = 0, sloganTargetX = 0, sloganTargetY = 0;

    /**
     * Window position of the shelf cover, with the status bar height subtracted when not
     * immersive; it is the start translation on open and the end translation on close.
     */
    private int[] location = new int[2];

    Bitmap sourceBitmap;

    /**
     * Cover bitmap with its border cut off; both bitmaps are recycled in release.
     */
    Bitmap croppedBitmap;

    /**
     * Counts up during the open phase and down during the close phase.
     */
    private AtomicInteger completedAnimations = new AtomicInteger(0);

    /**
     * Drawable resource used as the page background outside the night theme.
     */
    private int backgroundResId = -1;

    /**
     * Created lazily on the first animateProperty call and then shared by all animators.
     */
    AccelerateInterpolator interpolator = null;

    private String bookId;

    private OnCloseListener closeListener;

    /**
     * Number of animators started in the current phase; reset at the start of each phase.
     */
    private int pendingAnimations;

    public interface OnCloseListener {

        void onClosed();
    }

    public BookOpenAnimator() {
        this.MAX_ROTATION = -180;
        state = 0;
    }

    /**
     * True both when idle and while closing; only a finished buildLayout sets the opened state.
     */
    public boolean isNotOpened() {
        return state != 1;
    }

    public static BookOpenAnimator newInstance() {
        return new BookOpenAnimator();
    }

    Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only animators of the current phase are counted.
            if (animation.getDuration() != (state == 1 ? OPEN_DURATION : CLOSE_DURATION)) {
                return;
            }
            // The open phase starts 17 animators before any can end, so onOpened fires when the
            // 17th one finishes.
            if (state == 1) {
                if (completedAnimations.incrementAndGet() >= pendingAnimations) {
                    if (openListener != null) {
                        openListener.onOpened();
                    }
                }
            } else if (state == 2) {
                // Closing counts down from the number of close animators started. Release runs
                // when the count reaches zero.
                if (completedAnimations.decrementAndGet() <= 0) {
                    // The overlay is removed before onClosed runs, so the listener sees the shelf
                    // again.
                    release();
                    if (closeListener != null) {
                        closeListener.onClosed();
                    }
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public interface OnOpenListener {

        void onOpened();
    }

    /**
     * Does nothing unless the state is opened, so a second close, or a close before open, is
     * ignored.
     */
    public synchronized void close(final OnCloseListener onCloseListener) {
        runCloseAnimation(onCloseListener);
    }

    /**
     * Returns the buildLayout result: 0 when the animation started, -1 when already open, -2 when
     * viewFlipper is not a ViewGroup or has no cover image; the container from the first call is
     * kept for later calls.
     */
    public synchronized int open(final Context context, final ViewGroup container, final View viewFlipper, final String bookId, final int background, final OnOpenListener onOpenListener) {
        if (this.container == null) {
            this.container = container;
        }
        this.backgroundResId = background;
        this.bookId = bookId;
        openListener = onOpenListener;
        return buildLayout(context, viewFlipper);
    }

    private int buildLayout(Context context, View viewFlipper) {
        if(state ==1) {
            return -1;
        }
        ViewGroup viewGroup = null;
        if (viewFlipper instanceof ViewGroup) {
            viewGroup = (ViewGroup) viewFlipper;
        }
        if (viewGroup == null) {
            return -2;
        }
        ImageView createImageView = (ImageView) viewGroup.findViewById(R.id.item_book_shelf_iv);
        coverView = createImageView;
        if (createImageView == null) {
            return -2;
        }
        ImageView.ScaleType scaleType;
        // Position is in window coordinates; without immersive mode the status bar height is
        // removed so it matches the overlay's coordinates.
        createImageView.getLocationInWindow(location);
        if (!PlatformHelper.isImmersive()) {
            int statusBarHeight = DensityUtil.getStatusBarHeightByContext(context);
            location[1] -= statusBarHeight;
        }

        // Any overlay from an earlier open is removed, and its bitmaps recycled, before the new
        // one is built.
        release();
        overlayLayout = new FrameLayout(context);
        this.container.addView(this.overlayLayout, createWindowParams());

        scaleType = coverView.getScaleType();
        coverImage = new ImageView(context);
        coverImage.setScaleType(scaleType == null ? ImageView.ScaleType.CENTER_CROP : scaleType);
        coverImage.setBackgroundColor(Color.parseColor("#000000"));
        coverImage.setX(location[0]);
        coverImage.setY(location[1]);
        // The cache is destroyed and rebuilt so the copied bitmap shows the cover as it is drawn
        // now.
        coverView.destroyDrawingCache();
        coverView.setDrawingCacheEnabled(true);
        coverView.buildDrawingCache();
        sourceBitmap = coverView.getDrawingCache();

        // 6 dp is cut from every side, so the cover must be more than 12 dp wide and tall or
        // createBitmap throws.
        int dpBorder = DensityUtil.dip2px(context, 6);

        //裁掉边框
        croppedBitmap = Bitmap.createBitmap(sourceBitmap, dpBorder, dpBorder,
                sourceBitmap.getWidth() - 2 * dpBorder, sourceBitmap.getHeight() - 2 * dpBorder);
        coverImage.setImageBitmap(croppedBitmap);
        // Only the theme named "night" selects the dark page colour, loading drawable and slogan
        // colour.
        String activeTheme = ThemeManager.getInstance().getCurrentTheme();
        boolean isDark = activeTheme.equals("night");

        pageImage = new ImageView(context);
        pageImage.setScaleType(scaleType == null ? ImageView.ScaleType.CENTER_CROP : scaleType);

        if (isDark) {
            pageImage.setBackgroundColor(context.getResources().getColor(R.color.col_101418));
        } else {
            pageImage.setBackgroundResource(backgroundResId);
        }

        pageImage.setX(location[0]);
        pageImage.setY(location[1]);

        // Slogan box defaults to the loading size plus 30 dp each way; at 3 px per dp the loading
        // image is 294 x 186 and the slogan box is 384 x 276 before measuring.
        int loadingWidth = DensityUtil.dip2px(context, 98);
        int loadingHeight = DensityUtil.dip2px(context, 62);
        int sloganWidthGap = DensityUtil.dip2px(context, 30);
        int sloganHeight = loadingHeight + sloganWidthGap;
        int sloganWidth = loadingWidth + sloganWidthGap;
        int loadingTopGap = DensityUtil.dip2px(context, 35);

        loadingImage = new ImageView(context);
        loadingImage.setScaleType(scaleType == null ? ImageView.ScaleType.CENTER_CROP : scaleType);

        if (isDark) {
            loadingImage.setImageResource(R.drawable.book_read_loading_night);
        } else {
            loadingImage.setImageResource(R.drawable.book_read_loading);
        }

        FrameLayout.LayoutParams loadingImageFl = new FrameLayout.LayoutParams(loadingWidth, loadingHeight);
        sloganView = new TextView(context);
        int sloganRes = R.string.app_slogan;
        String sloganStr = context.getResources().getString(sloganRes);
        sloganView.setText(sloganStr);

        if (isDark) {
            sloganView.setTextColor(context.getResources().getColor(R.color.col_1c232c));
        } else {
            sloganView.setTextColor(Color.parseColor("#4D252728"));
        }

        sloganView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sloganView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        // A positive measured text width replaces the default slogan width; if measuring throws,
        // the default is kept.
        try {
            TextPaint paint = sloganView.getPaint();
            float sloganPaintWidth = paint.measureText(sloganStr, 0, sloganStr.length());
            if (sloganPaintWidth > 0) {
                sloganWidth = (int) sloganPaintWidth;
            }
        } catch (Exception e) {
            // 测量失败时沿用默认宽度
        }

        FrameLayout.LayoutParams sloganViewLp = new FrameLayout.LayoutParams(sloganWidth, sloganHeight);
        int tmpGap = DensityUtil.dip2px(context, 5);
        sloganViewLp.setMargins(0, tmpGap, 0, tmpGap);

        // Children draw in the order added: page at the bottom, cover on top.
        overlayLayout.addView(pageImage, coverView.getLayoutParams());
        overlayLayout.addView(loadingImage, loadingImageFl);
        overlayLayout.addView(sloganView, sloganViewLp);
        overlayLayout.addView(coverImage, coverView.getLayoutParams());

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int screenWidth = dm.widthPixels;
        int screenHeight;

        // Width comes from the display metrics, but height comes from the container, so the page
        // fills the container's height.
        if (container == null) {
            screenHeight = dm.heightPixels;
        } else {
            screenHeight = container.getHeight();
        }
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // Example: a 200 x 300 cover on 1080 x 1920 gives ratios 5.4 and 6.4, so the scale is 6.4
        // and the cover X scale is about 2.13.
        float widthRatio = (float) screenWidth / (float) coverView.getWidth();
        float heightRatio = (float) screenHeight / (float) coverView.getHeight();

        float scale = Math.max(widthRatio, heightRatio);
        pageScaleX = scale;
        pageScaleY = scale;
        coverScaleX = pageScaleX / 3;
        coverScaleY = pageScaleY;

        // Pivot X is the left edge and pivot Y is mid-height. In the example the target X is (1080
        // - 200*6.4)/2 = -100, which centres the 1280-wide page. The target Y is (1920 - 300)/2 =
        // 810, which centres the unscaled box and so the scaled one too. When widthRatio is at
        // least heightRatio, the target X is 0 and the target Y is computed the same way.
        if (widthRatio < heightRatio) {

            targetX = (screenWidth - (coverView.getWidth() * heightRatio)) / 2.0f;
            targetY = (screenHeight - coverView.getHeight()) / 2;
        } else {
            targetX = 0;
            targetY = (screenHeight - coverView.getHeight()) / 2;
        }

        int sloganGap = DensityUtil.dip2px(context, 10);
        // Integer arithmetic; with a 1080 x 1920 container at 3 px per dp, loadingTargetX = 540 -
        // 147 = 393 and loadingTargetY = 960 - 93 - 105 - 15 - 30 = 717.
        loadingTargetX = screenWidth / 2 - loadingWidth / 2;
        loadingTargetY = screenHeight / 2 - loadingHeight / 2 - loadingTopGap - tmpGap - sloganGap;

        sloganTargetX = screenWidth / 2 - sloganWidth / 2;
        // With the same numbers sloganTargetY = 960 - 138 - 105 - 15 = 702, so the taller slogan
        // box extends below the loading image, where its bottom-aligned text sits.
        sloganTargetY = screenHeight / 2 - sloganHeight / 2 - loadingTopGap - tmpGap;

        // In immersive mode the loading image and slogan are pushed down by half the status bar
        // height.
        if (PlatformHelper.isImmersive()) {
            int statusBarHeight = DensityUtil.getStatusBarHeightByContext(context);
            loadingTargetY += statusBarHeight / 2;
            sloganTargetY += statusBarHeight / 2;
        }

        Logger.e(TAG, "OpenBookAnimation()");

        // The state must be opened before the animators start, because the listener counts ends
        // only against the current phase.
        state = 1;
        runOpenAnimation();

        return 0;
    }

    private void runOpenAnimation() {

        // Every view pivots on the left edge at the cover's mid-height, so the -180 rotationY
        // swings the cover around its spine.
        int pivotX = 0;
        int pivotY = coverView.getHeight() / 2;

        coverImage.setPivotX(pivotX);
        coverImage.setPivotY(pivotY);
        pageImage.setPivotX(pivotX);
        pageImage.setPivotY(pivotY);
        loadingImage.setPivotX(pivotX);
        loadingImage.setPivotY(pivotY);
        sloganView.setPivotX(pivotX);
        sloganView.setPivotY(pivotY);

        // Both counters are reset before the first animator starts, so ends from an earlier phase
        // cannot count.
        pendingAnimations = 0;
        completedAnimations.set(0);

        animateProperty(coverImage, "rotationY", 0, MAX_ROTATION, true);
        animateProperty(coverImage, "scaleX", 1.0f, coverScaleX, true);
        animateProperty(coverImage, "scaleY", 1.0f, coverScaleY, true);
        animateProperty(coverImage, "translationX", location[0], targetX, true);
        animateProperty(coverImage, "translationY", location[1], targetY, true);

        // Loading image and slogan start at 0.3 scale from the cover's position and grow while
        // moving to their centred targets.
        animateProperty(loadingImage, "scaleX", 0.3f, 1, true);
        animateProperty(loadingImage, "scaleY", 0.3f, 1, true);
        animateProperty(loadingImage, "translationX", location[0], loadingTargetX, true);
        animateProperty(loadingImage, "translationY", location[1], loadingTargetY, true);

        animateProperty(sloganView, "scaleX", 0.3f, 1, true);
        animateProperty(sloganView, "scaleY", 0.3f, 1, true);
        animateProperty(sloganView, "translationX", location[0], sloganTargetX, true);
        animateProperty(sloganView, "translationY", location[1], sloganTargetY, true);

        animateProperty(pageImage, "scaleY", 1.0f, pageScaleY, true);
        animateProperty(pageImage, "scaleX", 1.0f, pageScaleX, true);
        animateProperty(pageImage, "translationX", location[0], targetX, true);
        animateProperty(pageImage, "translationY", location[1], targetY, true);
    }

    /**
     * Counts the animator in pendingAnimations, picks duration and delay by phase, attaches the
     * shared interpolator and listener, and starts it at once.
     */
    private void animateProperty(View view, String propertyName, float startValue, float endValue, boolean isOpening) {
        pendingAnimations++;
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(view, propertyName, startValue, endValue)
                .setDuration(isOpening ? OPEN_DURATION : CLOSE_DURATION);

        if (interpolator == null) {
            interpolator = new AccelerateInterpolator();
        }

        animator.setInterpolator(interpolator);

        animator.addListener(animationListener);

        // Close animators wait 500 ms before running; getDuration excludes this delay, so the
        // listener's duration check still matches.
        animator.setStartDelay(isOpening ? 0 : 500);

        animator.start();
    }

    /**
     * The array is written in place by the next buildLayout through getLocationInWindow.
     */
    public void setLocation(int[] location) {
        this.location = location;
    }

    /**
     * True when there is no cropped bitmap or it has already been recycled.
     */
    private boolean isBitmapMissing() {
        return this.croppedBitmap == null || croppedBitmap.isRecycled();
    }

    private void runCloseAnimation(final OnCloseListener onCloseListener) {
        if (isNotOpened()) {
            return;
        }

        // If the cover bitmap is gone, it is reloaded from the book's image file, with 20 px cut
        // from the left and top and 15 px from the right and bottom; on failure the trace is
        // printed and the close goes on anyway.
        if (isBitmapMissing()) {
            String imgPath = PathUtil.getImagePath(this.bookId);
            if (StringUtils.isNotEmptyV2(imgPath) && FileUtil2.fileExist(imgPath)) {
                try (FileInputStream fis = new FileInputStream(imgPath)) {
                    this.sourceBitmap = BitmapFactory.decodeStream(fis);
                    croppedBitmap = Bitmap.createBitmap(sourceBitmap, 20, 20, sourceBitmap.getWidth() - 35, sourceBitmap.getHeight() - 35);
                    this.coverImage.setImageBitmap(this.croppedBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Setting state 2 makes the listener ignore any open animators still ending, since those
        // report 700 rather than 600.
        state = 2;
        this.closeListener = onCloseListener;
        this.pendingAnimations = 0;
        animateProperty(this.pageImage, "translationX", targetX, location[0], false);
        animateProperty(this.pageImage, "translationY", targetY, location[1], false);
        animateProperty(this.pageImage, "scaleX", pageScaleX, 1, false);
        animateProperty(this.pageImage, "scaleY", pageScaleY, 1, false);

        animateProperty(this.loadingImage, "scaleX", 1, 0.0f, false);
        animateProperty(this.loadingImage, "scaleY", 1, 0.0f, false);
        animateProperty(this.loadingImage, "translationX", loadingTargetX, location[0], false);
        animateProperty(this.loadingImage, "translationY", loadingTargetY, location[1], false);

        animateProperty(this.sloganView, "scaleX", 1, 0.0f, false);
        animateProperty(this.sloganView, "scaleY", 1, 0.0f, false);
        animateProperty(this.sloganView, "translationX", sloganTargetX, location[0], false);
        animateProperty(this.sloganView, "translationY", sloganTargetY, location[1], false);

        animateProperty(this.coverImage, "translationX", targetX, location[0], false);
        animateProperty(this.coverImage, "translationY", targetY, location[1], false);

        animateProperty(this.coverImage, "scaleX", coverScaleX, 1, false);
        animateProperty(this.coverImage, "scaleY", coverScaleY, 1, false);
        animateProperty(this.coverImage, "rotationY", MAX_ROTATION, 0, false);
        // The close count starts at the number of animators just started, 17; the 500 ms start
        // delay means none of them ends before this line runs.
        completedAnimations.set(pendingAnimations);
    }

    /**
     * Full-size params at the origin with an RGBA_8888 format, used to add the overlay to the
     * container.
     */
    private WindowManager.LayoutParams createWindowParams() {
        return new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                0,
                1000,
                1024,
                PixelFormat.RGBA_8888);
    }

    /**
     * Acts only while an overlay exists, so repeated calls do nothing.
     */
    public void release() {
        if (overlayLayout != null) {
            // The cover image is cleared before its bitmap is recycled.
            coverImage.setImageBitmap(null);
            if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();
            }
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            container.removeView(overlayLayout);
            overlayLayout = null;
        }
    }

    /**
     * Getters expose the overlay views; they are null before the first open and replaced on each
     * new open.
     */
    public ImageView getPageImage() {
        return pageImage;
    }

    public TextView getSloganView() {
        return sloganView;
    }

    public ImageView getLoadingImage() {
        return loadingImage;
    }
}
