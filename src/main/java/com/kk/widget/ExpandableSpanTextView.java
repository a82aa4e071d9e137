package com.kk.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view for comments: it carries the listener that its highlighted spans (mentions and
 * keywords) report to, trims the text it is given (unless told not to) and, when expandable,
 * shows a few lines until it is tapped.
 */
public class ExpandableSpanTextView extends TextView {
    /** Lines shown while an expandable text is collapsed. */
    private static final int COLLAPSED_LINES = 4;

    /** Told of clicks on the highlighted parts of the text. */
    public interface HighlightListener {
        /** A mention ("@name") was clicked; userId is the mentioned user's id. */
        void onMentionClick(String name, String userId);

        /** Any other highlighted keyword was clicked. */
        void onKeywordClick(String keyword);
    }

    private HighlightListener highlightListener;
    private boolean expandable;
    private boolean expanded;
    private boolean trimDisabled;

    public ExpandableSpanTextView(Context context) {
        super(context);
    }

    public ExpandableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HighlightListener getOnHighlightTextListener() {
        return highlightListener;
    }

    public void setOnHighlightTextListener(HighlightListener listener) {
        this.highlightListener = listener;
    }

    /** An expandable text shows COLLAPSED_LINES lines until it is tapped, then all of it. */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        this.expanded = false;
        applyLines();
    }

    /** Whether text given to setText loses its leading and trailing white space (the default). */
    public void setTrim(boolean trim) {
        this.trimDisabled = !trim;
    }

    private void applyLines() {
        if (expandable && !expanded) {
            setMaxLines(COLLAPSED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }

    @Override
    public boolean performClick() {
        if (expandable) {
            expanded = !expanded;
            applyLines();
        }
        return super.performClick();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!trimDisabled && text != null) {
            int start = 0;
            int end = text.length();
            while (start < end && Character.isWhitespace(text.charAt(start))) start++;
            while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
            if (start > 0 || end < text.length()) {
                text = text.subSequence(start, end);
            }
        }
        super.setText(text, type);
    }

    /**
     * Runs the clickable span under a tap and lets every other touch through, so a row that holds
     * the text still gets its own clicks.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod instance;

        public static LocalLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new LocalLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (spans.length == 0) {
                Selection.removeSelection(buffer);
                return false;
            }
            if (action == MotionEvent.ACTION_UP) {
                spans[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
            }
            return true;
        }
    }
}
