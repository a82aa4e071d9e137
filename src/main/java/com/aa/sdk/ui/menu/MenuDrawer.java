/*
 * Holds a full-size content container and a menu container drawn above it. The menu is positioned
 * only by translationX, derived from an offset between 0 (hidden) and the menu width (open).
 * openMenu and closeMenu animate that offset, while touch handling moves it directly during drags
 * and snaps it open or closed on release. Every state change and offset change is reported to the
 * optional OnDrawerStateChangeListener.
 */
package com.aa.sdk.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.R;

/**
 * A drawer: a content container and a menu container that slides in from the left. Children
 * declared in XML go to the menu (the one with id {@code mdMenu}) or to the content. With a touch
 * mode other than {@link #TOUCH_MODE_NONE} the menu can be dragged open from the left edge (the
 * bezel); a tap outside the open menu closes it.
 */
public abstract class MenuDrawer extends ViewGroup {

    /**
     * onDrawerSlide gets the open fraction from 0 to 1 and the offset in pixels, on every offset
     * change.
     */
    public interface OnDrawerStateChangeListener {
        void onDrawerStateChange(int oldState, int newState);

        void onDrawerSlide(float openRatio, int offsetPixels);
    }

    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_OPENING = 4;
    public static final int STATE_OPEN = 8;

    public static final int TOUCH_MODE_NONE = 0;
    public static final int TOUCH_MODE_BEZEL = 1;
    public static final int TOUCH_MODE_FULLSCREEN = 2;

    private static final int ANIMATION_MS = 250;

    protected final FrameLayout contentContainer;
    protected final FrameLayout menuContainer;
    private OnDrawerStateChangeListener listener;
    private int state = STATE_CLOSED;
    /**
     * -1 means unset. Any value of 0 or less makes the menu four fifths of the view width.
     */
    private int menuSize = -1;
    private int touchMode = TOUCH_MODE_BEZEL;
    /**
     * Width of the left-edge strip where a drag can start in bezel mode, 24dp by default.
     */
    private int bezelSize;
    /**
     * Pixels of menu currently shown, from 0 to menuWidth(). setOffset clamps it to that range.
     */
    private float offset;
    private float downX;
    /**
     * The offset at ACTION_DOWN, so a drag adds the finger's travel to where the menu was.
     */
    private float downOffset;
    private boolean dragging;
    private android.animation.ValueAnimator animator;

    public MenuDrawer(Context context) {
        this(context, null);
    }

    public MenuDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentContainer = new FrameLayout(context);
        menuContainer = new FrameLayout(context);
        bezelSize = (int) (24 * getResources().getDisplayMetrics().density);
        // The content is added first and the menu second, so the menu draws over the content.
        // super.addView is used directly to place the two containers.
        super.addView(contentContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(menuContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Walks backwards because removing a child shifts the later indices. Inserting each child
        // at index 0 keeps the XML order inside each container.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == contentContainer || child == menuContainer) {
                continue;
            }
            removeViewAt(i);
            FrameLayout target = child.getId() == R.id.mdMenu ? menuContainer : contentContainer;
            target.addView(child, 0);
        }
    }

    public ViewGroup getMenuContainer() {
        return menuContainer;
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        this.listener = listener;
    }

    public void setTouchMode(int mode) {
        this.touchMode = mode;
    }

    public void setTouchBezelSize(int size) {
        this.bezelSize = size;
    }

    public void setMenuSize(int size) {
        this.menuSize = size;
        requestLayout();
    }

    public boolean isMenuVisible() {
        // A drag counts as visible only once some of the menu is shown.
        return state == STATE_OPEN || state == STATE_OPENING || (state == STATE_DRAGGING && offset > 0);
    }

    public void openMenu() {
        animateTo(menuWidth(), STATE_OPENING, STATE_OPEN);
    }

    public void closeMenu() {
        animateTo(0, STATE_CLOSING, STATE_CLOSED);
    }

    private int menuWidth() {
        // With no size set, a 1000px-wide drawer gives an 800px menu. The minimum of 1 keeps the
        // offset/width ratio in setOffset finite before layout.
        int w = menuSize > 0 ? menuSize : getWidth() * 4 / 5;
        return Math.max(w, 1);
    }

    /**
     * Listeners are told only about real changes. Setting the same state again is ignored.
     */
    private void setState(int newState) {
        if (newState != state) {
            int old = state;
            state = newState;
            if (listener != null) {
                listener.onDrawerStateChange(old, newState);
            }
        }
    }

    private void setOffset(float value) {
        offset = Math.max(0, Math.min(value, menuWidth()));
        // Offset 0 moves the menu left by its full width, fully off screen. Offset equal to the
        // width gives translation 0, fully shown.
        menuContainer.setTranslationX(offset - menuWidth());
        if (listener != null) {
            listener.onDrawerSlide(offset / menuWidth(), (int) offset);
        }
    }

    private void animateTo(final int target, int movingState, final int endState) {
        // Any running animation is cancelled first, so two animations never drive the offset at
        // once.
        if (animator != null) {
            animator.cancel();
        }
        // Before the first layout there is nothing to animate, so the offset and end state are
        // applied at once.
        if (getWidth() == 0) {
            setOffset(target);
            setState(endState);
            return;
        }
        setState(movingState);
        final float from = offset;
        android.animation.ValueAnimator anim = android.animation.ValueAnimator.ofFloat(from, target);
        animator = anim;
        anim.setDuration(ANIMATION_MS);
        anim.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator a) {
                setOffset((Float) a.getAnimatedValue());
                // The end state is set only when the animation reaches its last frame.
                if (a.getAnimatedFraction() >= 1f) {
                    setState(endState);
                }
            }
        });
        anim.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        contentContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // Uses the same width rule as menuWidth(), but from the measured width, because getWidth()
        // is not yet current here.
        int menuW = menuSize > 0 ? menuSize : width * 4 / 5;
        menuContainer.measure(MeasureSpec.makeMeasureSpec(menuW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentContainer.layout(0, 0, r - l, b - t);
        menuContainer.layout(0, 0, menuContainer.getMeasuredWidth(), b - t);
        // The translation is reapplied after every layout, so a new menu width keeps the current
        // offset.
        menuContainer.setTranslationX(offset - menuContainer.getMeasuredWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downOffset = offset;
            dragging = false;
            // A touch to the right of the open menu is intercepted at once, so onTouchEvent can
            // close the menu on release.
            if (state == STATE_OPEN && ev.getX() > offset) {
                return true;
            }
            // Fullscreen mode drags from anywhere. Bezel mode drags only from the edge strip and
            // only while closed.
            if (touchMode == TOUCH_MODE_FULLSCREEN || (touchMode == TOUCH_MODE_BEZEL && state == STATE_CLOSED && ev.getX() <= bezelSize)) {
                dragging = touchMode != TOUCH_MODE_NONE;
            }
        }
        // Interception starts on the first move of a drag, so plain taps still reach the child
        // views.
        return dragging && ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN makes the rest of the gesture come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    setState(STATE_DRAGGING);
                    // Follows the finger from where the menu was at touch-down. setOffset clamps
                    // the result between closed and fully open.
                    setOffset(downOffset + ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Snaps to the nearer end: with an 800px menu, a 450px offset opens it and a
                    // 350px offset closes it.
                    if (offset > menuWidth() / 2f) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                } else if (state == STATE_OPEN && ev.getX() > offset) {
                    closeMenu();
                }
                return true;
            default:
                return false;
        }
    }
}
