/*
 * A RelativeLayout that lets an outside listener decide, for each touch event, whether the layout
 * should take over move gestures from its children. dispatchTouchEvent asks the listener first and
 * stores its answer in a field. onInterceptTouchEvent then reads that field for the same event.
 * Down and up actions are also reported to the listener as they pass through interception.
 */
package com.kk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BookShelfRelLayout extends RelativeLayout {
    private TouchEventListener touchEventListener = null;

    public BookShelfRelLayout(Context context) {
        super(context);
    }

    public BookShelfRelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfRelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchEventListener(TouchEventListener t) {
        this.touchEventListener = t;
    }

    /**
     * Set by the listener's answer before the event reaches super; if the listener is null it
     * keeps its last value.
     */
    boolean dispathed = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.touchEventListener != null) {
            // This runs before super.dispatchTouchEvent, which is what calls
            // onInterceptTouchEvent, so the flag always reflects the current event.
            dispathed = this.touchEventListener.onTouchDispatch(event);
        }
        boolean ret = false;
        try {
            // Any exception thrown while dispatching to children is printed and swallowed, and the
            // event is then reported as unhandled (false).
            ret = super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true steals the gesture: children receive ACTION_CANCEL and later events
            // go to this layout's own onTouchEvent.
            if (dispathed) {
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.touchEventListener != null) {
                this.touchEventListener.onTouchDown();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (this.touchEventListener != null) {
                this.touchEventListener.onTouchUp();
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public interface TouchEventListener {
        public boolean onTouchDispatch(MotionEvent event);

        public void onTouchDown();

        public void onTouchUp();
    }
}
