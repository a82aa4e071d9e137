// Stand-in for the ultra-ptr pull-to-refresh library (in.srain.cube.views.ptr): not the vendor's
// library; only the members this app calls, written from its callers.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout holding a header above one content view. Pulling the content down (when the
 * PtrHandler allows it) shows the header; pulled far enough, and released (or at once with
 * setPullToRefresh(true)), it starts the refresh, which lasts until refreshComplete.
 */
public class PtrFrameLayout extends ViewGroup {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private byte mStatus = PTR_STATUS_INIT;
    private View header;
    private View content;
    private PtrHandler handler;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private float resistance = 1.7f;
    private float ratioToRefresh = 1.2f;
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean pullToRefresh;
    private boolean keepHeaderWhenRefresh = true;
    private boolean disableHorizontalMove;
    private boolean interceptWhileWorking;
    private final Scroller scroller;
    private final int touchSlop;
    private int offsetY;
    private float lastX, lastY, downX, downY;
    private boolean dragging, horizontal;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        // Nothing beyond the base view attributes is read from attrs, whereas ultra-ptr takes its
        // header, content, resistance and durations from its ptr_ attributes.
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Two children: the header, then the content; one child: the content.
        if (getChildCount() >= 2) {
            // A third or later child is kept but ignored, whereas ultra-ptr throws when it holds
            // more than two children.
            header = getChildAt(0);
            content = getChildAt(1);
        } else if (getChildCount() == 1) {
            content = getChildAt(0);
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler uiHandler) {
        if (uiHandler != null && !uiHandlers.contains(uiHandler)) uiHandlers.add(uiHandler);
    }

    public void setHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(view);
    }

    public View getHeaderView() {
        return header;
    }

    public View getContentView() {
        return content;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    public byte getmStatus() {
        return mStatus;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratioToRefresh = ratio;
    }

    public void setDurationToClose(int duration) {
        this.durationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        this.durationToCloseHeader = duration;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        this.keepHeaderWhenRefresh = keep;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        this.disableHorizontalMove = disable;
    }

    public void setInterceptEventWhileWorking(boolean intercept) {
        this.interceptWhileWorking = intercept;
    }

    /** Ends the refresh: the header closes and the handlers are reset. */
    public void refreshComplete() {
        // The refresh ends at once, whereas ultra-ptr can hold the refresh open until its minimum
        // loading time has passed.
        if (mStatus != PTR_STATUS_LOADING) return;
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : uiHandlers) h.onUIRefreshComplete(this);
        if (offsetY == 0) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler h : uiHandlers) h.onUIReset(this);
        } else {
            settleTo(0, durationToCloseHeader);
        }
    }

    private int headerHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private int refreshOffset() {
        return (int) (headerHeight() * ratioToRefresh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                // Child margins are ignored here and in onLayout, whereas ultra-ptr uses
                // margin-aware layout params for both measuring and placing.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (header != null) {
            int h = header.getMeasuredHeight();
            header.layout(left, top + offsetY - h, left + header.getMeasuredWidth(), top + offsetY);
        }
        if (content != null) {
            content.layout(left, top + offsetY, left + content.getMeasuredWidth(), top + offsetY + content.getMeasuredHeight());
        }
    }

    private void moveTo(int y, boolean underTouch) {
        y = Math.max(0, y);
        if (y == offsetY) return;
        int dy = y - offsetY;
        offsetY = y;
        if (header != null) header.offsetTopAndBottom(dy);
        if (content != null) content.offsetTopAndBottom(dy);
        invalidate();
        if (offsetY > 0 && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : uiHandlers) h.onUIRefreshPrepare(this);
        }
        for (PtrUIHandler h : uiHandlers) h.onUIPositionChange(this, underTouch, mStatus, offsetY, refreshOffset());
        if (pullToRefresh && underTouch && mStatus == PTR_STATUS_PREPARE && offsetY >= refreshOffset()) {
            startRefresh();
        }
        if (offsetY == 0 && !underTouch && (mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE)) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler h : uiHandlers) h.onUIReset(this);
        }
    }

    private void startRefresh() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler h : uiHandlers) h.onUIRefreshBegin(this);
        if (handler != null) handler.onRefreshBegin(this);
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE && offsetY >= refreshOffset()) {
            startRefresh();
        }
        if (mStatus == PTR_STATUS_LOADING && keepHeaderWhenRefresh) {
            settleTo(headerHeight(), durationToClose);
        } else {
            settleTo(0, durationToClose);
        }
    }

    private void settleTo(int y, int duration) {
        scroller.forceFinished(true);
        scroller.startScroll(0, offsetY, 0, y - offsetY, duration);
        post(settle);
    }

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            moveTo(scroller.getCurrY(), false);
            if (more) post(this);
        }
    };

    private boolean canPull() {
        return handler != null && handler.checkCanDoRefresh(this, content, header);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null || header == null || (mStatus == PTR_STATUS_LOADING && !interceptWhileWorking)) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                horizontal = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - lastX;
                float dy = ev.getY() - lastY;
                lastX = ev.getX();
                lastY = ev.getY();
                if (!dragging && !horizontal) {
                    float tx = Math.abs(ev.getX() - downX), ty = Math.abs(ev.getY() - downY);
                    if (disableHorizontalMove && tx > touchSlop && tx > ty) horizontal = true;
                }
                if (horizontal) break;
                boolean pullingDown = dy > 0;
                if (!dragging && (offsetY > 0 || (pullingDown && Math.abs(ev.getY() - downY) > touchSlop && canPull()))) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    moveTo((int) (offsetY + dy / resistance), true);
                    if (offsetY == 0 && !pullingDown) dragging = false;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging || offsetY > 0) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
