/*
 * Stacks full-height pages (children implementing StickyChild) vertically, with optional TextView
 * hint strips between them, and moves between pages by vertical drag followed by a snap animation.
 * onMeasure sorts children into page and hint lists and sizes the group to their summed heights,
 * and onLayout places them in child order at matching offsets. dispatchTouchEvent decides on each
 * move whether this group takes the drag: it does when the scroll sits between pages, or when the
 * current page reports it is at the edge in the drag direction. onTouchEvent then scrolls and, on
 * release, starts a Scroller toward a page boundary. computeScroll advances that animation and,
 * once scrollY rests on a multiple of parentHeight + textHintHeight, updates currentPage and
 * notifies the page listener.
 */
package com.kk.widget.stickyVerticalViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

/**
 * 可以吸附的scrollview ,子控件需要实现StickyChild接口
 */

public class StickyVerticalViewPager extends ViewGroup {

    private String TAG = "ssvp";

    /**
     * System touch slop in pixels; a move must travel farther than this from the down point before
     * dispatchTouchEvent may take the gesture.
     */
    private int mTouchSlop;
    /**
     * 手指开始滑动的坐标 y
     */
    private int mLastY;

    /**
     * scroller
     */
    private Scroller mScroller;

    /**
     * child 高度
     */
    private int parentHeight;

    private int parentWidth;

    /**
     * Index into mChildViewBases of the page the edge checks ask; it changes when scrollY lands on
     * a multiple of parentHeight + textHintHeight.
     */
    private int currentPage = 0;

    /**
     * 记录下划移动比率
     * 手指往上滑动多少对实际位移的影响比率 ，越大移动的越快
     */
    private float stickyRatio = 0.5f;

    /**
     * 文字提示view
     */
    private List<TextView> mTextViews = new ArrayList<>();


    /**
     * 文字提示view
     */
    private List<TextView> mFootTextViews = new ArrayList<>();
    /**
     * Children implementing StickyChild, rebuilt in child order by every onMeasure, so index i is
     * page i.
     */
    private List<StickyChild> mChildViewBases = new ArrayList<>();

    /**
     * Height in pixels of each hint strip; onMeasure sets it to 0 when there is no TextView child
     * and to 80dp otherwise, so one page stride is parentHeight + textHintHeight.
     */
    private int textHintHeight = DensityUtil.dip2px(getContext(), 80);

    /**
     * One label per page; setHintText only writes hints when this list holds exactly one more
     * entry than there are hint strips.
     */
    private List<String> mPageTextHint;

    /**
     * Duration in milliseconds of every Scroller snap started here.
     */
    private int mScrollDuration = 600;


    public StickyVerticalViewPager(Context context) {
        super(context);
        init();
    }

    public StickyVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyVerticalViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Created lazily by obtainVelocity and released by recycleVelocity at the end of a release.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * Foot views are only kept in this list, not added as children; setHintText reads index i for
     * each hint strip, so it needs at least as many foot views as strips.
     */
    public void addFootView(TextView textFootView) {

        mFootTextViews.add(textFootView);
    }


    private void init() {

        mPageTextHint = new ArrayList<>();

        mScroller = new Scroller(getContext());

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Drag distance in pixels that a release must exceed to move to another page.
        scrollThreshold = DensityUtil.dip2px(getContext(), 40);

    }

    /**
     * Copies into the list owned by this view, so later changes to the caller's list are not seen.
     */
    public void setPageTextHint(List<String> mPageTextHint) {
        this.mPageTextHint.clear();
        this.mPageTextHint.addAll(mPageTextHint);
    }

    private ScrollChangedListener mScrollListener;

    public void setOnStickyVerticalViewPagerScrollChangedListener(ScrollChangedListener listener) {
        this.mScrollListener = listener;
    }


    /**
     * Forwards every scroll change, including those driven by the Scroller in computeScroll.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mScrollListener != null) {
            mScrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    /**
     * Cleared when a move hits the top or bottom clamp, so the following up or cancel returns
     * without starting a snap.
     */
    private boolean needCorrectActionUp = true;

    /**
     * Iterate over children of ViewGroup and set their positions.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        int StickyChildRealPosition = 0;
        int textHintRealPosition = 0;
        // Each page adds parentHeight and each TextView adds textHintHeight to the running top;
        // with parentHeight 1000 and textHintHeight 240, page, hint, page lay out at 0–1000,
        // 1000–1240 and 1240–2240. Children of other types are not laid out.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView instanceof StickyChild) {
                // Arguments are evaluated left to right, so top uses the old page count and the
                // pre-increment in bottom advances it by one page.
                childView.layout(getPaddingLeft(), parentHeight * StickyChildRealPosition + textHintHeight * textHintRealPosition, parentWidth - getPaddingRight(), parentHeight * ++StickyChildRealPosition + textHintHeight * textHintRealPosition);
            }

            if (childView instanceof TextView) {
                // Same scheme for a hint strip: the hint count is incremented only in the bottom
                // argument.
                childView.layout(getPaddingLeft(), parentHeight * StickyChildRealPosition + textHintHeight * textHintRealPosition, parentWidth - getPaddingRight(), parentHeight * StickyChildRealPosition + textHintHeight * ++textHintRealPosition);
            }
        }
    }


    /**
     * 设置移动比率
     */
    public void setStickyRatio(float stickyRatio) {
        this.stickyRatio = stickyRatio;
    }

    /**
     * Appends the strip as a real child, so onMeasure counts it and textHintHeight becomes 80dp;
     * the stride arithmetic assumes hint strips alternate with pages in child order.
     */
    public void addTextHint() {

        TextView textView = new TextView(getContext());
        textView.setTextColor(0xff929292);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 80)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        addView(textView);
    }


    /**
     * first measure each child
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each child is measured with this view's own specs, so a page gets the full parent size;
        // parentWidth and parentHeight come from the spec sizes, not from the super result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();

        mTextViews.clear();

        mChildViewBases.clear();

        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        for (int i = 0; i < childCount; i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
            View childView = getChildAt(i);

            if (childView instanceof StickyChild) {
                mChildViewBases.add(((StickyChild) childView));
            }

            if (childView instanceof TextView) {
                mTextViews.add(((TextView) childView));
            }
        }


        //没有提示view时，提示高度为0
        if (mTextViews.size() == 0) {
            textHintHeight = 0;
        } else {
            textHintHeight = DensityUtil.dip2px(getContext(), 80);
        }
        // Total content height, e.g. 3 pages of 1000 and 2 hints of 240 give 3480; drags are
        // clamped so scrollY stays within 0 to resultParentHeight - parentHeight.
        resultParentHeight = parentHeight * mChildViewBases.size() + textHintHeight * mTextViews.size();

        setMeasuredDimension(parentWidth, resultParentHeight);
    }

    private int resultParentHeight;

    public int getParentHeight() {
        return parentHeight;
    }

    /**
     * 判断是否支持拖拽 用来截取事件
     */
    private boolean mIsHandledTouchEvent = false;

    /**
     * 子控件是否已收到取消事件
     */
    private boolean mChildTouchCancelled = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            /**
             * 上下滑动时可以直接拖动否则由其他view滑动
             */
            case MotionEvent.ACTION_DOWN:
                // The slop test always measures from this down point, while mLastY tracks the
                // previous move.
                actionDownY = ((int) event.getY());
                mLastY = (int) event.getY();
                mScrollStart = getScrollY();
                mIsHandledTouchEvent = false;
                mChildTouchCancelled = false;
                break;
            case MotionEvent.ACTION_MOVE:

                // Positive when the finger has moved down since the last recorded move.
                float dlt = event.getY() - mLastY;

                if (Math.abs(actionDownY - event.getY()) > mTouchSlop) {
                    // Off a page boundary the view takes the drag whatever the direction or child
                    // state.
                    if (getScrollY() % (parentHeight + textHintHeight) != 0) {
                        cancelChildTouch(event);
                        mIsHandledTouchEvent = true;
                        return onTouchEvent(event);
                    } else if (dlt > 0 && isReadyForPullDown()) {
                        mIsHandledTouchEvent = true;
                        if (onTouchEvent(event)) {
                            cancelChildTouch(event);
                            return true;
                        }
                        return super.dispatchTouchEvent(event);
                    } else if (dlt < 0 && isReadyForPullUp()) {
                        mIsHandledTouchEvent = true;

                        if (onTouchEvent(event)) {
                            cancelChildTouch(event);
                            return true;
                        }
                        return super.dispatchTouchEvent(event);
                    }
                }

                // Not taken: ownership and both baselines are reset to this point, so the next
                // move is compared against it, and the children get the event.
                mIsHandledTouchEvent = false;
                mLastY = (int) event.getY();
                mScrollStart = getScrollY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Only a drag this view took is routed to onTouchEvent for its snap; otherwise
                // children receive up or cancel normally.
                if (mIsHandledTouchEvent) {
                    return onTouchEvent(event);
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }


    /**
     * 向子控件发送取消事件（每次手势一次）
     */
    private void cancelChildTouch(MotionEvent event) {
        // Sends at most one synthetic cancel per gesture; mChildTouchCancelled is reset on each
        // down.
        if (mChildTouchCancelled) {
            return;
        }
        mChildTouchCancelled = true;
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // Ownership is cleared around the dispatch so that, if the cancel falls through to this
        // view's onTouchEvent, it is ignored instead of starting a snap.
        boolean handled = mIsHandledTouchEvent;
        mIsHandledTouchEvent = false;
        super.dispatchTouchEvent(cancel);
        mIsHandledTouchEvent = handled;
        cancel.recycle();
    }

    private int mScrollEnd;
    /**
     * mScrollStart is scrollY where the current drag began and mScrollEnd is scrollY at release;
     * their difference gives the snap direction and distance.
     */
    private int mScrollStart;


    private int actionDownY;


    private int scrollThreshold;

    /**
     * 是否跳过通知事件
     */
    private boolean skipNotifyListener = false;


    /**
     * dispatchTouchEvent 事件返回值由此方法决定
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While a snap animation runs, touches fall to default View handling and cannot start a
        // new drag.
        if (isScrolling) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        int currentY = (int) event.getY();

        // Every event reaching this point, including ignored moves, is added to the velocity
        // tracker.
        obtainVelocity(event);

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // A real down re-enables page notifications.
                skipNotifyListener = false;
                mScrollStart = getScrollY();
                mLastY = currentY;
                break;

            case MotionEvent.ACTION_MOVE:

                // Moves apply only while dispatchTouchEvent has granted ownership.
                if (!mIsHandledTouchEvent) {
                    return false;
                }

                needCorrectActionUp = true;

                // A new drag stops any running snap at its current position.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    skipNotifyListener = false;
                }

                //移动距离
                int distance = (int) ((mLastY - currentY) * stickyRatio);
                //当前滚动位置
                int scrollY = getScrollY();

                // distance is the finger travel inverted and scaled by stickyRatio: a finger
                // moving up 100px with ratio 0.5 scrolls down 50px. If a move would reach or pass
                // the top, the view scrolls back to 0, records the page, gives up the drag and
                // skips the snap on release.
                if (distance < 0 && scrollY + distance <= 0) {
                    // Integer division gives the stride index, e.g. scrollY 1300 with stride 1240
                    // gives page 1.
                    int i = getScrollY() / (parentHeight + textHintHeight);
                    if (i != currentPage) {
                        currentPage = i;
                    }
                    needCorrectActionUp = false;
                    scrollBy(0, (-scrollY % parentHeight));
                    mIsHandledTouchEvent = false;
                    return false;
                } else if (distance > 0 && scrollY + distance >= resultParentHeight - parentHeight) {

                    int i = getScrollY() / (parentHeight + textHintHeight);
                    if (i != currentPage) {
                        currentPage = i;
                    }
                    needCorrectActionUp = false;
                    scrollBy(0, resultParentHeight - parentHeight - scrollY);
                    mIsHandledTouchEvent = false;
                    return false;
                }

                // Hint texts are refreshed before the scroll, so they reflect the position before
                // this move.
                setHintText();

                scrollBy(0, distance);
                // The baseline advances only when a move is applied.
                mLastY = currentY;
                break;

            // A cancel for a drag this view owns falls through and snaps like a release; an
            // unowned cancel does nothing.
            case MotionEvent.ACTION_CANCEL:
                if (!mIsHandledTouchEvent) {
                    break;
                }
            case MotionEvent.ACTION_UP:

                // After an edge clamp the position is already final.
                if (!needCorrectActionUp) {
                    return true;
                }

                //手指抬起的位置
                mScrollEnd = getScrollY();
                //滚动过的总距离
                int scrollAllDis = mScrollEnd - mScrollStart;

                //手指离开位置与start位置进行比较判断是否向上还是向下
                if (wantScrollToNext() && mScrollEnd > 0) {

                    /**
                     * 判断 手指离开位置是否超过滚动距离的阈值
                     */
                    if (shouldScrollToNext()) {
                        //还需要滚动的位移
                        int scrollTOHere = (parentHeight + textHintHeight) - mScrollEnd % (parentHeight + textHintHeight);

                        /**
                         * 误差是由于抬起时的坐标是总scrollY不是相对于中心点的距离
                         */
                        if ((getScrollY() + scrollTOHere) % (parentHeight + textHintHeight) != 0) {
                            scrollTOHere = parentHeight + scrollTOHere + textHintHeight - (getScrollY() + scrollTOHere) % (parentHeight + textHintHeight);
                        }

                        //界外回滚
                        if ((getScrollY() + scrollTOHere) > (resultParentHeight - parentHeight)) {
                            // The target never passes the bottom limit resultParentHeight -
                            // parentHeight.
                            scrollTOHere = (resultParentHeight - parentHeight) - getScrollY();
                        }

                        // Example with stride 1240: a drag from 1240 released at 1400 passes the
                        // threshold, 1400 % 1240 = 160, so it scrolls 1080 to land on 2480.
                        mScroller.startScroll(0, getScrollY(), 0, scrollTOHere, mScrollDuration);
                    } else {
                        //未超过阈值，回到当前页面
                        int scrollTOHere = -mScrollEnd % (parentHeight + textHintHeight);
                        // Below the threshold it returns to the boundary it came past: released at
                        // 1300, the value from the line above is -(1300 % 1240) = -60, back to
                        // 1240.
                        if ((getScrollY() + scrollTOHere) % (parentHeight + textHintHeight) != 0) {
                            scrollTOHere = parentHeight + textHintHeight - getScrollY() % (parentHeight + textHintHeight);
                        }

                        mScroller.startScroll(0, getScrollY(), 0, scrollTOHere, mScrollDuration);
                    }
                    // Set only when a snap was started; touches are ignored until computeScroll
                    // finds the Scroller idle.
                    isScrolling = true;
                }

                //往前走
                if (wantScrollToPre() && mScrollEnd < resultParentHeight) {
                    // Past the threshold the target is one stride back from the start: from 2480
                    // released at 2300, -1240 - (-180) = -1060 lands on 1240.
                    if (shouldScrollToPre()) {
                        //需要滚动的位置
                        int scrollTOHere = -(parentHeight + textHintHeight) - scrollAllDis;

                        //本身就是起点位置不应该再滚动
                        if ((getScrollY() + scrollTOHere) % (parentHeight + textHintHeight) != 0) {
                            // When the start was off a boundary, the remainder is subtracted to
                            // reach the boundary below: from 2500 released at 2300, -1040 would
                            // reach 1260, so 20 more gives 1240.
                            scrollTOHere = scrollTOHere - (getScrollY() + scrollTOHere) % (textHintHeight + parentHeight);
                        }
                        // Never scrolls above 0.
                        if ((getScrollY() + scrollTOHere) < 0) {
                            scrollTOHere = -getScrollY();
                        }
                        mScroller.startScroll(0, getScrollY(), 0, scrollTOHere, mScrollDuration);
                    } else {

                        //误差存在不够整页的点
                        int scrollAll = -scrollAllDis;

                        if ((getScrollY() + scrollAll) % (parentHeight + textHintHeight) != 0) {
                            // Below the threshold it reverses the drag to the start; if that start
                            // is off a boundary it goes instead to the boundary at or below the
                            // current scrollY, e.g. (-2300) % 1240 = -1060 reaches 1240.
                            scrollAll = -getScrollY() % (parentHeight + textHintHeight);
                        }

                        mScroller.startScroll(0, getScrollY(), 0, scrollAll, mScrollDuration);
                    }
                    isScrolling = true;
                }

                // Triggers computeScroll to run the Scroller.
                postInvalidate();
                recycleVelocity();
                break;
        }

        return true;
    }


    /**
     * 设置提示语句
     */
    private void setHintText() {
        // The branch chosen depends on where scrollY sits inside its stride, not on i, so every
        // strip gets the same kind of text with its own label; an offset of exactly half a page
        // changes nothing.
        if (mTextViews.size() + 1 == mPageTextHint.size()) {
            for (int i = 0; i < mTextViews.size(); i++) {
                // Past half a page: header strip i shows label i with a release prompt once
                // shouldScrollToPre holds, else a keep-dragging prompt, pinned to the bottom with
                // 14dp padding, and the foot text is blanked.
                if (getScrollY() % (textHintHeight + parentHeight) > parentHeight / 2) {

                    if (shouldScrollToPre()) {
                        mTextViews.get(i).setText("松开查看" + mPageTextHint.get(i) + "分类");
                    } else {
                        mTextViews.get(i).setText("继续下滑查看" + mPageTextHint.get(i) + "分类");
                    }

                    mFootTextViews.get(i).setText(" ");

                    mTextViews.get(i).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    mTextViews.get(i).setPadding(0, 0, 0, DensityUtil.dip2px(getContext(), 14));
                }

                // Below half a page: the header is blanked and foot view i shows label i + 1 with
                // the matching prompt for the next page.
                if (getScrollY() % (textHintHeight + parentHeight) < parentHeight / 2) {
                    mTextViews.get(i).setText(" ");

                    if (shouldScrollToNext()) {
                        mFootTextViews.get(i).setText("松开查看" + mPageTextHint.get(i + 1) + "分类");
                    } else {
                        mFootTextViews.get(i).setText("继续上滑查看" + mPageTextHint.get(i + 1) + "分类");
                    }

                    mTextViews.get(i).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    mTextViews.get(i).setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    private boolean isReadyForPullUp() {

        // Both edge checks ask the page at currentPage, so they need at least currentPage + 1
        // StickyChild children or List.get throws.
        return mChildViewBases.get(currentPage).isReadyForPullUp();
    }

    private boolean isReadyForPullDown() {
        return mChildViewBases.get(currentPage).isReadyForPullDown();
    }


    /**
     * 直接设置滚动到几页
     */
    public void setCurrentPosition(int position) {

        // Animates to position * (textHintHeight + parentHeight), e.g. page 2 with stride 1240 is
        // 2480; currentPage changes later in computeScroll, and skipNotifyListener keeps that
        // change from reaching the page listener.
        if (position == currentPage) {
            return;
        }
        //重置scrollY状态
        skipNotifyListener = true;
        mIsHandledTouchEvent = false;
        for (TextView view : mTextViews) {
            view.setText("");
        }
        for (TextView view : mFootTextViews) {
            view.setText(" ");
        }
        mScroller.startScroll(0, getScrollY(), 0, position * (textHintHeight + parentHeight) - getScrollY(), mScrollDuration);
        postInvalidate();
    }

    public void clear() {
        // Foot views and hint labels are forgotten too, so they must be supplied again after new
        // children are added.
        removeAllViews();
        scrollTo(0, 0);
        mTextViews.clear();
        mFootTextViews.clear();
        mPageTextHint.clear();
        mChildViewBases.clear();
    }


    /**
     * 直接设置滚动到几页
     */
    public void setCurrentPositionImmediately(int position) {

        // Jumps without animation; currentPage is not set here but on a later computeScroll that
        // sees the aligned scrollY, with notification skipped.
        if (position == currentPage) {
            return;
        }
        //重置scrollY状态
        skipNotifyListener = true;
        mIsHandledTouchEvent = false;

        for (TextView view : mTextViews) {
            view.setText("");
        }
        for (TextView view : mFootTextViews) {
            view.setText(" ");
        }

        scrollTo(0, position * (textHintHeight + parentHeight));

    }


    /**
     * 向上滑动判断阈值
     */
    private boolean shouldScrollToNext() {
        // Uses the live scrollY: true once it is more than scrollThreshold pixels past the drag
        // start toward the next page.
        return getScrollY() - mScrollStart > scrollThreshold;
    }

    /**
     * 当前是否向上滑动
     */
    private boolean wantScrollToNext() {
        // Direction only, from the release position; shouldScrollToNext adds the distance check.
        return mScrollEnd > mScrollStart;
    }

    /**
     * 向下滑动判断阈值
     */
    private boolean shouldScrollToPre() {
        // Mirror of shouldScrollToNext: more than scrollThreshold pixels back toward the previous
        // page.
        return (-getScrollY() + mScrollStart) > scrollThreshold;

    }

    /**
     * 当前是否向下滑动
     */
    private boolean wantScrollToPre() {
        return mScrollEnd < mScrollStart;
    }

    /**
     * 标志是否scroller动画中
     */
    private boolean isScrolling;

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller runs, its position is applied and another frame is requested.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
            return;
        }

        // At rest on a boundary the page index is derived, e.g. 2480 / 1240 gives page 2; the page
        // above is reset to its head, and the listener is told unless the move came from a
        // programmatic jump.
        if (getScrollY() % (parentHeight + textHintHeight) == 0) {
            int position = getScrollY() / (parentHeight + textHintHeight);
            if (position != currentPage) {
                currentPage = position;
                if (position > 0) {
                    mChildViewBases.get(position - 1).scrollToHead();
                }
                if (mOnPageChangeListener != null && !skipNotifyListener) {
                    mOnPageChangeListener.onPageSelected(position);
                }

                // The skip covers a single page change.
                skipNotifyListener = false;
            }
        }
        // Cleared on every pass that finds the Scroller idle, aligned or not.
        isScrolling = false;
    }

    private int getVelocity() {
        //1000 units = 1 second
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int) mVelocityTracker.getYVelocity();
    }

    private void recycleVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * init or obtain VelocityTracker
     */
    private void obtainVelocity(MotionEvent event) {
        // One tracker per gesture, created by the first event after the previous one was recycled.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private PageChangeListener mOnPageChangeListener;

    public void setOnPageChangeListener(PageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public interface ScrollChangedListener {
        /**
         * Receives every scroll offset change, with the same arguments as onScrollChanged.
         */
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }


    public interface PageChangeListener {
        /**
         * Called with the new page index when scrolling settles on a different page, except after
         * the programmatic jumps.
         */
        void onPageSelected(int position);
    }


}
