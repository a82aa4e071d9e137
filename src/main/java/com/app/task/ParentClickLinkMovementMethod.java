/*
 * Lets a TextView with clickable links still pass plain taps to its parent. When
 * LinkMovementMethod does not consume an ACTION_UP, the tap becomes performClick on the parent
 * ViewGroup, and that call's result is returned.
 */
package com.app.task;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * <pre>
 *     desc   :  可以将自己的点击事件传递给父控件
 * </pre>
 *
 */
public class ParentClickLinkMovementMethod extends LinkMovementMethod {
    private static ParentClickLinkMovementMethod instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = super.onTouchEvent(widget, buffer, event);
        if (result == false) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ViewParent parent = widget.getParent();
                if (parent instanceof ViewGroup) {
                    return ((ViewGroup) parent).performClick();
                }
            }
        }
        return result;
    }

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static ParentClickLinkMovementMethod getInstance() {
        if (instance == null)
            instance = new ParentClickLinkMovementMethod();
        return instance;
    }

}
