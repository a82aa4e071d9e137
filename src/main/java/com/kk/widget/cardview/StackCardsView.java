/*
 * Shows at most the first three adapter cards, with index 0 on top and the others shrunk and
 * shifted down beneath it; the cards are rebuilt from scratch whenever the adapter notifies. A
 * move past the touch slop in a direction the adapter allows for position 0 takes over the
 * gesture. From then on, the top card follows the finger, listeners receive the drag fraction, and
 * on release the card is either thrown off or springs back. A thrown card is removed from the view
 * after its animation, and listeners then receive onCardSwiped.
 */
package com.kk.widget.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of cards from an Adapter, the first on top. The top card follows the finger (tilting),
 * and a drag past a third of the view's width or height in an allowed direction throws it off;
 * listeners hear the direction while dragging and when it is gone (the adapter then removes it).
 */
public class StackCardsView extends FrameLayout {
    public static final int SWIPE_LEFT = 1;
    public static final int SWIPE_RIGHT = 2;
    public static final int SWIPE_UP = 4;
    public static final int SWIPE_DOWN = 8;
    public static final int SWIPE_ALL = SWIPE_LEFT | SWIPE_RIGHT | SWIPE_UP | SWIPE_DOWN;
    private static final int VISIBLE_CARDS = 3;

    /** Told while the top card is dragged (delta 0..1 of the throw distance) and when it is thrown. */
    public interface OnCardSwipedListener {
        void onCardSwiped(int direction);

        void onCardSwiping(View view, float delta, int direction);
    }

    /** The cards. */
    public abstract static class Adapter {
        private StackCardsView host;

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public abstract int getSwipeDirection(int position);

        public abstract int getDismissDirection(int position);

        public abstract boolean isFastDismissAllowed(int position);

        public abstract int getMaxRotation(int position);

        public void notifyDataSetChanged() {
            if (host != null) host.rebuild();
        }

        public void notifyItemRemoved(int position) {
            if (host != null) host.rebuild();
        }
    }

    private final List<OnCardSwipedListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private Adapter adapter;
    private View top;
    private float downX, downY;
    private boolean dragging;
    private int direction;

    public StackCardsView(Context context) {
        this(context, null);
    }

    public StackCardsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StackCardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        // Unhooks the previous adapter so its notifications stop rebuilding this view; the new
        // adapter must not be null.
        if (this.adapter != null) this.adapter.host = null;
        this.adapter = adapter;
        adapter.host = this;
        rebuild();
    }

    public void addOnCardSwipedListener(OnCardSwipedListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeOnCardSwipedListener(OnCardSwipedListener l) {
        listeners.remove(l);
    }

    /** Throws the top card off in direction (one of the SWIPE_* values), told as a full swipe first. */
    public void removeCover(int direction) {
        // Does nothing when there is no top card, for instance while a throw is still animating.
        if (top == null) return;
        // Listeners are called over a copy, so a listener may add or remove listeners from inside
        // its callback.
        for (OnCardSwipedListener l : new ArrayList<>(listeners)) l.onCardSwiping(top, 1f, direction);
        throwOff(top, direction);
    }

    void rebuild() {
        removeAllViews();
        top = null;
        int n = adapter == null ? 0 : Math.min(VISIBLE_CARDS, adapter.getCount());
        // Cards are added deepest first, so card 0 is the last child and is drawn over the rest;
        // each card is fetched with no view to reuse.
        for (int i = n - 1; i >= 0; i--) {
            View card = adapter.getView(i, null, this);
            // Cards 0 to 2 are scaled to 1, 0.95 and 0.90, and each is pushed down 12 dp more than
            // the one above; at density 2 that is 0, 24 and 48 px.
            float scale = 1f - 0.05f * i;
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationY(i * 12 * getResources().getDisplayMetrics().density);
            addView(card);
            if (i == 0) top = card;
        }
    }

    private int directionOf(float dx, float dy) {
        // Ties go horizontal: dx = -30, dy = 20 gives SWIPE_LEFT, while dx = 10, dy = -40 gives
        // SWIPE_UP.
        if (Math.abs(dx) >= Math.abs(dy)) return dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT;
        return dy < 0 ? SWIPE_UP : SWIPE_DOWN;
    }

    private float throwDistance(int dir) {
        return (dir == SWIPE_LEFT || dir == SWIPE_RIGHT ? getWidth() : getHeight()) / 3f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (top == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            // Always asks the adapter about position 0, the top card; a drag in a direction it
            // does not allow never starts.
            if (Math.hypot(dx, dy) > touchSlop && (adapter.getSwipeDirection(0) & directionOf(dx, dy)) != 0) {
                dragging = true;
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (top == null) return false;
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Until dragging starts, moves inside the slop or in a disallowed direction change
                // nothing but keep the gesture.
                if (!dragging && (Math.hypot(dx, dy) <= touchSlop || (adapter.getSwipeDirection(0) & directionOf(dx, dy)) == 0)) {
                    return true;
                }
                dragging = true;
                direction = directionOf(dx, dy);
                top.setTranslationX(dx);
                top.setTranslationY(dy);
                // Tilt is proportional to horizontal travel and clamped at one view width: with
                // maxRotation 8, dx = -450 on a 900 px view gives -4 degrees.
                top.setRotation(adapter.getMaxRotation(0) * Math.max(-1f, Math.min(1f, dx / getWidth())));
                // direction <= SWIPE_RIGHT selects the two horizontal directions; for example, dx
                // = 150 against a throw distance of 300 gives delta 0.5. The direction is
                // recomputed on every move, so it can change mid-drag.
                float delta = Math.min(1f, (direction <= SWIPE_RIGHT ? Math.abs(dx) : Math.abs(dy)) / throwDistance(direction));
                for (OnCardSwipedListener l : new ArrayList<>(listeners)) l.onCardSwiping(top, delta, direction);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancel is judged like a release. A card is thrown only in a dismiss direction
                // and only after moving a third of the width or height; otherwise it eases back in
                // 200 ms.
                direction = directionOf(dx, dy);
                float moved = direction <= SWIPE_RIGHT ? Math.abs(dx) : Math.abs(dy);
                if (moved >= throwDistance(direction) && (adapter.getDismissDirection(0) & direction) != 0) {
                    throwOff(top, direction);
                } else {
                    top.animate().translationX(0).translationY(0).rotation(0).setDuration(200).start();
                }
                return true;
            default:
                return true;
        }
    }

    private void throwOff(final View card, final int dir) {
        // Sends the card 1.5 view widths or heights past the edge while keeping its current offset
        // on the other axis.
        float x = dir == SWIPE_LEFT ? -getWidth() * 1.5f : dir == SWIPE_RIGHT ? getWidth() * 1.5f : card.getTranslationX();
        float y = dir == SWIPE_UP ? -getHeight() * 1.5f : dir == SWIPE_DOWN ? getHeight() * 1.5f : card.getTranslationY();
        // Cleared before the animation, so touches and removeCover are ignored until a rebuild
        // sets a new top card.
        top = null;
        card.animate().translationX(x).translationY(y).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(card);
                for (OnCardSwipedListener l : new ArrayList<>(listeners)) l.onCardSwiped(dir);
            }
        }).start();
    }
}
