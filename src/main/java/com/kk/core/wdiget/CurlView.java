/*
 * Renders a reader's pages as three GL meshes (a left page, a right page and a curled page) and
 * turns touch drags and taps into page-curl animations. onTouch decides direction and boundaries,
 * startCurl swaps the three CurlPage objects and fills them from the PageLoader, updateCurlPos and
 * setCurlPos compute the curl geometry, and onDrawFrame, called by CurlRenderer each frame, plays
 * the release animation and commits the new current page. Committing a turn records the page
 * position and submits a background task that preloads the following page into tmpNextPageInfo or
 * tmpPrePageInfo, guarded by a shared loading flag. setmBaseReaderHelper and
 * setmUserActionListener must be called before touches and loads do anything, and
 * onPageSizeChanged must report a non-zero size before updateBitmaps draws pages.
 */
package com.kk.core.wdiget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.aa.sdk.core.Logger;
import com.kk.activity.BookReCommendationActivity;
import com.kk.base.SupperApplication;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderEventListener;
import com.kk.core.wdiget.SimpleReaderView.PageOrientation;
import com.zalratec.model.PagePositionRecord;

import app.ebook.PageLoader;
import app.util.DensityUtil;
import app.util.ToastUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GL Surface view that implements page curling
 */
public class CurlView extends GLSurfaceView implements View.OnTouchListener, CurlRenderer.RendererListener {

    /**
     * Curl state ：动画状态
     */
    private static final int CURL_NONE = 0;
    /**
     * Curl states held in mCurlState; their values equal SET_CURL_TO_LEFT and SET_CURL_TO_RIGHT,
     * which lets startPageFlip pass the SET_ constants straight in as the curl state.
     */
    private static final int CURL_LEFT = 1;
    private static final int CURL_RIGHT = 2;
    public static final int SHOW_ONE_PAGE = 1;// One page.
    public static final int SHOW_TWO_PAGES = 2;// Two pages.
    /**
     * Volatile because the preload tasks read the listener and the exception handler on executor
     * threads.
     */
    private volatile ReaderEventListener listener;
    private volatile ErrorHandler exceptionHandler = null;// 自定义异常捕获
    private static final int MINI_MOVE_SPACE = 0;
    /**
     * Set only by setCurPageInfo, and preferred by getCurPageInfo over whatever the page objects
     * hold.
     */
    private volatile Page curPageInfo;// 实际显示的页面（用户所见）
    /**
     * Set curl on next right update()
     */
    private static final int SET_CURL_TO_RIGHT = 2;

    /**
     * Set curl on next left update()
     */
    private static final int SET_CURL_TO_LEFT = 1;

    private static final String TAG = "AIReader.CurlView";

    private int mViewMode = SHOW_ONE_PAGE;

    /**
     * Sets whether left side of the "book" should be rendered or not.
     */
    private boolean mRenderLeftPage = true;//左页是否需要渲染

    private CurlRenderer mRenderer;
    private int mCurlState = CURL_NONE; //对应的是上面的3个动画状态。
    /**
     * Drag start in renderer coordinates, clamped to the page's vertical span and, in myInitCurl,
     * snapped to a page edge; the curl direction is measured from it.
     */
    private PointF mDragStartPos = new PointF();//拖动起始点
    private PointerPos mPointerPos = new PointerPos();//触点坐标变量
    private PointF mCurlPos = new PointF();    //卷曲的坐标变量
    private PointF mCurlDir = new PointF(); //卷曲的方向向量
    private long mAnimationStartTime; //动画开始时间
    private long startTime;// 起始时间，用于检测是否为快速翻页
    private long endTime;// 结束时间，用于检测是否为快速翻页
    /**
     * Every release animation lasts this long regardless of the distance to travel; onDrawFrame
     * eases across it.
     */
    private final static long mAnimationDurationTime = 200L; //动画时长
    private boolean mAnimate = false;
    private PointF mAnimationSource = new PointF();
    private PointF mAnimationTarget = new PointF();
    private PointF currentPoint; // 用于跟踪手指下移动的当前点
    /**
     * Static, so one lock guards isLoadingPageInfo for every CurlView instance in the process.
     */
    private static final Object objLock = new Object();
    private volatile PageLoader mBaseReaderHelper = null;
    /**
     * Direction of the last committed turn; setPrePageInfo and setNextPageInfo compare against it
     * to detect a change of direction, when the loader's cursor must first be moved back by
     * handOriChanged.
     */
    private volatile PageOrientation LAST_ORI = PageOrientation.NEXT;//翻页方向
    /**
     * Holds SET_CURL_TO_LEFT or SET_CURL_TO_RIGHT: the side the curled page lands on when the
     * animation ends.
     */
    private int mAnimationTargetEvent;
    /**
     * Volatile because handOriChanged reads it from the preload tasks' threads.
     */
    private volatile CurlPage mPageCurl;
    private CurlPage mPageLeft; // contains left page
    private CurlPage mPageRight; // contains right page
    private boolean mEnableTouchPressure = false;
    private PointF startPoint = new PointF();
    private boolean isReversMove = false; // 是否反向移动
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Becomes true once a drag passes the 25-pixel threshold; at ACTION_UP it separates drags from
     * taps.
     */
    private Boolean isStartPageFlip = false;//是否启动了翻页
    private boolean reachBoundry = false;//是否到达边界（第一页，最后一页）
    /**
     * Set to 0 while a drag flip is in progress and back to 1 on ACTION_DOWN and ACTION_UP;
     * exposed through getState.
     */
    private int state = 1; // 0:不可用状态，1:可用状态
    /**
     * Screen size from the application, with a display fallback in init; touch thresholds compare
     * raw event pixels against it.
     */
    int SCREENWIDTH = 0;
    int SCREENHEIGHT = 0;

    /**
     * 当前显示的信息页面信息。
     */
    volatile Page displayPageInfo = null;

    /**
     * Toggled by onSelfResume and onSelfPause; after a direction-change fetch, the loader's
     * position is restored only while this is true.
     */
    private volatile boolean isScreenOn = false;//屏幕是否亮

    // 在切换下个Page时才有赋值
    private PagePositionRecord selfNewPpr = null;

    // 当前页的位置记录
    private PagePositionRecord selfCurPpr = null;
    private SelectionView selView = null;

    /**
     * Runs on the executor: claims the loading flag under objLock, or returns at once if another
     * load holds it, so only one load runs at a time and a request that finds one running is
     * dropped. After loading it releases the flag and, if ACTION_UP events arrived meanwhile,
     * clears that count and reports onVisibilityChanged(false).
     */
    private class PreLoadTask implements Runnable {

        PageOrientation direction;

        public PreLoadTask(PageOrientation direction) {
            this.direction = direction;
        }

        @Override
        public void run() {
            synchronized (objLock) {
                if (isLoading()) {
                    return;
                }
                setIsLoading(true);
            }
            try {
                loadTmpPageInfoByPre(direction);
            } catch (Exception e) {
                // 忽略加载异常
            }
            // Reached after an Exception too, because loading exceptions are swallowed above.
            setIsLoading(false);
            // 如果加载期间有点击操作，则通知监听器
            if (listener != null && getClickCount() > 0) {
                resetClickCount();
                listener.onVisibilityChanged(false);
            }
        }
    }

    /**
     * Same claim, load and release pattern as PreLoadTask, for the following page, reporting
     * onVisibilityChanged(true).
     */
    private class NextLoadTask implements Runnable {

        PageOrientation direction;

        public NextLoadTask(PageOrientation direction) {
            this.direction = direction;
        }

        @Override
        public void run() {
            synchronized (objLock) {
                if (isLoading()) {
                    return;
                }
                setIsLoading(true);
            }
            try {
                loadTmpPageInfoByNext(direction);
            } catch (Exception e) {
                // 忽略加载异常
            }
            setIsLoading(false);
            if (listener != null && getClickCount() > 0) {
                resetClickCount();
                listener.onVisibilityChanged(true);
            }
        }

    }

    /**
     * Two threads, but the loading flag lets only one load proceed at once.
     */
    ExecutorService es = Executors.newFixedThreadPool(2);
    private volatile boolean isLoadingPageInfo = false;
    private volatile Page tmpNextPageInfo; // 临时保存下一页的数据
    private volatile Page tmpPrePageInfo;// 临时保存前一页的数据

    private boolean isLoading() {
        synchronized (objLock) {
            return isLoadingPageInfo;
        }
    }

    public CurlView(Context context) {
        super(context);
        init(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void setIsLoading(boolean isLoadingPageInfo) {
        synchronized (objLock) {
            this.isLoadingPageInfo = isLoadingPageInfo;
        }
    }

    /**
     * Counts ACTION_UP events that onTouch refused during a load; the load tasks read and reset
     * the count when they finish.
     */
    private void addClickCount() {
        atoClickCountOnLoading.incrementAndGet();
    }

    private void reduceClickCount() {
        atoClickCountOnLoading.decrementAndGet();
    }

    private int getClickCount() {
        return atoClickCountOnLoading.get();
    }

    private void resetClickCount() {
        atoClickCountOnLoading.set(0);
    }

    // 在正在加载数据时点击操作的次数
    private final AtomicInteger atoClickCountOnLoading = new AtomicInteger();

    /**
     * Without a helper, onTouch refuses every event and the page-loading methods return early.
     */
    public void setmBaseReaderHelper(PageLoader mBaseReaderHelper, SelectionView selView) {
        this.mBaseReaderHelper = mBaseReaderHelper;
        this.selView = selView;
    }

    public void setLAST_ORI(PageOrientation pageOrientation) {
        this.LAST_ORI = pageOrientation;
    }

    /**
     * The style argument is not used.
     */
    public CurlView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * 推进翻页动画，由渲染器每帧调用。
     */
    @Override
    public void onDrawFrame() {
        // Frames without a release animation do nothing here; drag updates call updateCurlPos
        // directly from onTouch.
        if (!mAnimate) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        //动画时间已到，本次动画完成
        if (currentTime >= (mAnimationStartTime + mAnimationDurationTime)) {
            //要么卷曲页移到右边，要么移到左边
            if (mAnimationTargetEvent == SET_CURL_TO_RIGHT) {
                // Switch curled page to right
                CurlPage temp = mPageCurl;
                // The curled page becomes the right page, and the old right page's object becomes
                // the curl page for the next gesture; its mesh is removed because it is now
                // hidden.
                CurlPage mCurlRight = mPageRight;
                temp.setRect(mRenderer.getPageRect(CURL_RIGHT));
                temp.setLeftSide(false);
                temp.reset();
                mRenderer.removeCurlMesh(mCurlRight);
                mPageCurl = mCurlRight;
                mPageRight = temp;
                // A backward turn (curl started on the left) that lands on the right makes the
                // previous page current: the loader is moved to selfNewPpr, recorded by startCurl,
                // and the page before it is preloaded. A null selfNewPpr skips the commit. A
                // forward turn that snaps back also lands here and commits nothing.
                if (mCurlState == CURL_LEFT) {
                    if (selfNewPpr != null) {
                        // 这里需要将预切换的点信息填充进去
                        mBaseReaderHelper.restoreState(selfNewPpr);
                        setCurPageInfo(mPageRight.getPageInfo(), PageOrientation.PRE);
                        loadPre(PageOrientation.PRE);
                    }
                    listener.onStop2();
                }
            } else if (mAnimationTargetEvent == SET_CURL_TO_LEFT) {
                // Switch curled page to left
                CurlPage temp = mPageCurl;
                // The curled page moves to the left slot; when left pages aren't rendered its mesh
                // is removed too, so in single-page mode the turned page disappears.
                CurlPage mCurlLeft = mPageLeft;
                temp.setRect(mRenderer.getPageRect(CURL_LEFT));
                temp.setLeftSide(true);
                temp.reset();
                mRenderer.removeCurlMesh(mCurlLeft);
                if (!mRenderLeftPage) {
                    mRenderer.removeCurlMesh(temp);
                }
                mPageCurl = mCurlLeft;
                mPageLeft = temp;

                // A forward turn completed: the right page is committed as current with NEXT and
                // the following page is preloaded. A backward turn snapping back to the left
                // commits nothing.
                if (mCurlState == CURL_RIGHT) {
                    if (selfNewPpr != null) {
                        // 这里需要将预切换的点信息填充进去
                        mBaseReaderHelper.restoreState(selfNewPpr);
                        setCurPageInfo(mPageRight.getPageInfo(), PageOrientation.NEXT);
                        loadNext(PageOrientation.NEXT);
                    }
                    listener.onStart2();
                }
            }
            // Cleared so the next gesture starts fresh; onTouch refuses events while mAnimate is
            // set.
            mCurlState = CURL_NONE;
            mAnimate = false;
            requestRender();
        } else {
            //随时间推移，卷曲点从动画起点逐渐靠近目标点
            mPointerPos.position.set(mAnimationSource);
            // Progress is the square root of elapsed over duration, an ease-out: 50 ms into 200 ms
            // gives sqrt(0.25) = 0.5, so the curl is already halfway to its target after a quarter
            // of the time.
            double t = (double) (currentTime - mAnimationStartTime);
            t = t / mAnimationDurationTime;
            t = Math.sqrt(t);
            float t2 = (float) t;
            mPointerPos.position.x += (mAnimationTarget.x - mAnimationSource.x) * t2;
            mPointerPos.position.y += (mAnimationTarget.y - mAnimationSource.y) * t2;
            updateCurlPos(mPointerPos); //更新布局［动画中］
        }
    }

    @Override
    public void onPageSizeChanged(int width, int height) {
        // Pages are reloaded only on a real size change, so repeated notifications with the same
        // size keep the current state.
        boolean isDifferent = !(this.mWidth == width && this.mHeight == height);
        this.mWidth = width;
        this.mHeight = height;
        if (isDifferent) {
            try {
                loadCurPageInfo();
            } catch (Exception e) {
                exceptionHandler.handleError(e);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestRender();
    }

    @Override
    public void onSurfaceCreated() {
        // A new GL surface drops the old textures, so each page must upload its bitmap again.
        mPageLeft.resetTexture();
        mPageRight.resetTexture();
        mPageCurl.resetTexture();
    }

    /**
     * 开始翻页动画。
     * curlState-卷曲状态，1 向左，2 向右 <br>
     * isReversMove-是否反方向移动 <br>
     * startPoint-起始触点坐标 <br>
     */
    public void startPageFlip(int curlState, boolean isReversMove, PointF startPoint) {
        // Called from onTouch with currentPoint when a drag passes the threshold or on a tap;
        // startTime is reset here, so the quick-release test at ACTION_UP measures from the flip's
        // start rather than from ACTION_DOWN.
        this.mCurlState = curlState;
        this.isReversMove = isReversMove;
        this.startPoint = startPoint;
        startTime = System.currentTimeMillis();
        myInitCurl(startPoint, curlState);
    }

    private boolean myInitCurl(PointF startPoint, int curlState) {
        RectF rect = mRenderer.getPageRect(CURL_RIGHT);

        // For a reverse move the pointer is pinned to the screen edge the page comes from: x = 0
        // for a left curl, SCREENWIDTH for a right curl.
        mPointerPos.position.set(startPoint.x, startPoint.y);
        if (isReversMove) {
            // 反向移动
            if (mCurlState == CURL_LEFT)
                mPointerPos.position.set(0, startPoint.y);
            else
                mPointerPos.position.set(SCREENWIDTH, startPoint.y);
        }
        // Converts screen pixels to renderer page coordinates; everything below works in that
        // space.
        mRenderer.translate(mPointerPos.position);

        mPointerPos.pressure = 0;

        mDragStartPos.set(mPointerPos.position); //移动起始点
        //将起始点限制在页面的上下边界内
        if (mDragStartPos.y > rect.top) {
            mDragStartPos.y = rect.top;
        } else if (mDragStartPos.y < rect.bottom) {
            mDragStartPos.y = rect.bottom;
        }

        // Horizontal center of the page: a start left of it snaps to the left edge unless on the
        // first page, right of it to the right edge unless on the last page, so the curl is
        // measured from that edge.
        final float width = (rect.right + rect.left) / 2;//页面水平中点
        boolean firstPage = isFirstPageForSelf();
        boolean lastPage = isLastPageForSelf();
        if ((mDragStartPos.x < width) && !firstPage)//在左半边且不是第一页，起始点置于左边界
        {
            mDragStartPos.x = rect.left;
        } else if (mBaseReaderHelper != null && mDragStartPos.x >= width && !lastPage) {
            mDragStartPos.x = rect.right;
        }
        startCurl(curlState);
        return true;
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean onTouch(View view, MotionEvent me) {
        // Touches during a release animation or before a loader is set are refused.
        if (mAnimate || mBaseReaderHelper == null) {
            return false;
        }
        // While a page loads, gestures are refused, but each ACTION_UP is counted so the loading
        // task can report it afterwards.
        if (isLoading()) {
            if (me.getAction() == MotionEvent.ACTION_UP) {
                addClickCount();
            }
            return false;
        }
        // Map touch position relative to the control
        int action = me.getAction();
        currentPoint = new PointF(me.getX(), me.getY());
        RectF rightRect = mRenderer.getPageRect(CURL_RIGHT);
        RectF leftRect = mRenderer.getPageRect(CURL_LEFT);
        mPointerPos.position.set(me.getX(), me.getY());
        // A reverse move offsets the pointer by the start point so it travels from the edge set in
        // myInitCurl. Example: with CURL_RIGHT, SCREENWIDTH 1080 and start x 900, a touch at 880
        // maps to 1060.
        if (isReversMove) {
            // 逆向移动
            if (mCurlState == CURL_LEFT)
                mPointerPos.position.set(me.getX() - startPoint.x, me.getY());
            else
                mPointerPos.position.set(me.getX() + (SCREENWIDTH - startPoint.x), me.getY());
        }
        mRenderer.translate(mPointerPos.position);//对归一化坐标的处理。

        // Pressure shrinks the curl radius in updateCurlPos; when disabled it stays 0 and the
        // radius is full.
        if (mEnableTouchPressure) {
            mPointerPos.pressure = me.getPressure();
        } else {
            mPointerPos.pressure = 0;
        }

        switch (action) {
            // No break: ACTION_DOWN falls through into the move case, which returns true because
            // no horizontal travel has happened yet.
            case MotionEvent.ACTION_DOWN: {
                isStartPageFlip = false;
                reachBoundry = false;
                startPoint = new PointF(me.getX(), me.getY());
                startTime = System.currentTimeMillis();//抬起时减去这个时间来计算停留的时间
                mDragStartPos.set(mPointerPos.position);
                if (mDragStartPos.y > rightRect.top) {
                    mDragStartPos.y = rightRect.top;
                } else if (mDragStartPos.y < rightRect.bottom) {
                    mDragStartPos.y = rightRect.bottom;
                }
                state = 1;
            }
            case MotionEvent.ACTION_MOVE: {
                if (reachBoundry) {
                    return false;
                }
                // 移动距离超过一定距离才开始翻页
                if (!isStartPageFlip && Math.abs(currentPoint.x - startPoint.x) > 25f) {
                    boolean reverseMove = false; // 反向移动
                    // 在左半边朝左移动，或在右半边朝右移动，视为反向移动
                    if (startPoint.x < SCREENWIDTH / 2 && currentPoint.x < startPoint.x) {
                        reverseMove = true;
                    }
                    if (startPoint.x > SCREENWIDTH / 2 && currentPoint.x > startPoint.x) {
                        reverseMove = true;
                    }
                    // 第一页仍向前翻，或最后一页仍向后翻，则到达边界
                    if (isFirstPageForSelf() && (reverseMove && startPoint.x > SCREENWIDTH / 2 || !reverseMove && startPoint.x < SCREENWIDTH / 2)) {
                        reachBoundry = true;
                        ToastUtils.show(getContext(), "当前已是第一页");
                        return false;
                    } else if (isLastPageForSelf() && (reverseMove && startPoint.x < SCREENWIDTH / 2 || !reverseMove && startPoint.x > SCREENWIDTH / 2)) {
                        reachBoundry = true;
                        gotoActivity();
                        return false;
                    }
                    CurlView.this.state = 0;
                    // Direction comes from travel alone: moving right curls the left page back
                    // toward the previous page, moving left curls the right page forward.
                    startPageFlip(currentPoint.x > startPoint.x ? SET_CURL_TO_LEFT : SET_CURL_TO_RIGHT, reverseMove, currentPoint);
                    isStartPageFlip = true;
                }
                if (isStartPageFlip && !reachBoundry) {
                    updateCurlPos(mPointerPos);//更新布局.
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                state = 1;
                // A gesture stopped at a boundary ends here and clears the flag for the next one.
                if (reachBoundry) {
                    reachBoundry = false;
                    return false;
                }
                // A tap: the middle third of the screen width calls onRefresh; elsewhere the
                // tapped half picks the direction (right forward, left back) after the same
                // boundary checks.
                if (!isStartPageFlip) {
                    // 点击屏幕中间区域
                    if (currentPoint.x > SCREENWIDTH * 0.33 && currentPoint.x < SCREENWIDTH * 0.66) {
                        if (listener != null) {
                            listener.onRefresh();
                        }
                        return false;
                    }
                    boolean firstPage = isFirstPageForSelf();
                    boolean lastPage = isLastPageForSelf();
                    if (firstPage && startPoint.x < SCREENWIDTH / 2) {
                        ToastUtils.show(getContext(), "当前已是第一页");
                        return false;
                    } else if (lastPage && startPoint.x > SCREENWIDTH / 2) {
                        gotoActivity();
                        return false;
                    }
                    // 点击左右两侧时翻页
                    startPageFlip(currentPoint.x > SCREENWIDTH / 2 ? SET_CURL_TO_RIGHT : SET_CURL_TO_LEFT, false, currentPoint);
                    // Places the curl at the tap point so the release animation below starts from
                    // there.
                    updateCurlPos(mPointerPos);//更新布局
                }
                // Either a drag in progress or a flip just started by a tap; only these get a
                // release animation.
                if (mCurlState == CURL_LEFT || mCurlState == CURL_RIGHT) {
                    boolean isQuick = false;
                    endTime = System.currentTimeMillis();
                    // 按下不到1秒即抬起，认为是快速点击
                    if (endTime - startTime < 1000 && Math.abs(me.getX() - startPoint.x) >= 0) {
                        isQuick = true;
                    }
                    mAnimationSource.set(mPointerPos.position);
                    mAnimationStartTime = System.currentTimeMillis();

                    // Slow release: the pointer's side of the page center decides the landing. In
                    // single-page mode, right of center snaps the page back to the right edge;
                    // anything else lands on the left.
                    if (mViewMode == SHOW_ONE_PAGE && (mPointerPos.position.x > (rightRect.left + rightRect.right) / 2)) {
                        // 单页模式时
                        mAnimationTarget.set(mDragStartPos);
                        mAnimationTarget.x = mRenderer.getPageRect(CURL_RIGHT).right;
                        mAnimationTargetEvent = SET_CURL_TO_RIGHT;
                    } else {
                        mAnimationTarget.set(mDragStartPos);
                        if (mCurlState == CURL_RIGHT || mViewMode == SHOW_TWO_PAGES)
                            mAnimationTarget.x = leftRect.left;
                        else
                            mAnimationTarget.x = rightRect.left;
                        mAnimationTargetEvent = SET_CURL_TO_LEFT;
                    }
                    // A quick release always completes the turn: a right curl lands left and a
                    // left curl lands right, wherever the pointer is. Example: a tap on the right
                    // half makes a right curl, is quick, and so turns forward.
                    if (isQuick) {
                        // 快速点击时，翻向与当前卷曲方向相反的一侧
                        mAnimationSource.set(mPointerPos.position);
                        mAnimationTargetEvent = mCurlState == CURL_RIGHT ? SET_CURL_TO_LEFT : SET_CURL_TO_RIGHT;
                        if (mAnimationTargetEvent == SET_CURL_TO_RIGHT) {
                            mAnimationTarget.x = mRenderer.getPageRect(CURL_RIGHT).right;
                        } else if (mCurlState == CURL_RIGHT || mViewMode == SHOW_TWO_PAGES)
                            mAnimationTarget.x = leftRect.left;
                        else
                            mAnimationTarget.x = rightRect.left;
                    }
                    // onDrawFrame now drives the curl until the target is reached.
                    mAnimate = true;

                    requestRender(); // 开始执行动画
                    return true;// 返回消费掉事件
                }
            }// end of case ACTION_UP
        }// end of switch(action)
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        mRenderer.setBackgroundColor(color);
        requestRender();
    }

    /**
     * Enable or disable touch pressure feature.
     *
     * @param enabled
     */
    public void setEnableTouchPressure(boolean enabled) {
        mEnableTouchPressure = enabled;
    }

    /**
     * Sets the margins that are used within this view. Order of margins is:
     * left, top, right, bottom.
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setMargins(float left, float top, float right, float bottom) {
        mRenderer.setMargins(left, top, right, bottom);
    }

    /**
     * Sets whether the left page is rendered.
     *
     * @param renderLeftPage - true if the left page is rendered
     */
    public void setRenderLeftPage(boolean renderLeftPage) {
        mRenderLeftPage = renderLeftPage;
    }

    /**
     * Sets view mode. Value can be either SHOW_ONE_PAGE or SHOW_TWO_PAGES;
     * other values are ignored.
     *
     * @param viewMode - new view mode
     */
    public void setViewMode(int viewMode) {
        switch (viewMode) {
            case SHOW_ONE_PAGE:
                mViewMode = viewMode;
                mRenderer.setViewMode(SHOW_ONE_PAGE);
                break;

            case SHOW_TWO_PAGES:
                mViewMode = viewMode;
                mRenderer.setViewMode(SHOW_TWO_PAGES);
                break;
        }
    }

    private void init(Context context) {
        setIsLoading(false);
        SCREENWIDTH = SupperApplication.getScreenWidth();
        SCREENHEIGHT = SupperApplication.getScreenHeight();
        // Fallback when the application has no recorded screen size.
        if (SCREENWIDTH == 0 || SCREENHEIGHT == 0) {
            Display display = DensityUtil.getDisplay(context);
            SCREENWIDTH = display.getWidth();
            SCREENHEIGHT = display.getHeight();
        }
        mRenderer = new CurlRenderer(this);
        setRenderer(mRenderer);
        // Frames are drawn only on request; the animation keeps itself going because each animated
        // frame ends in setCurlPos calling requestRender.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // 网格精度，限制在10到100之间
        int radius = SCREENWIDTH / 16;
        if (radius < 10) {
            radius = 10;
        }
        if (radius > 100) {
            radius = 100;
        }
        mPageLeft = new CurlPage(radius);
        mPageRight = new CurlPage(radius);
        mPageCurl = new CurlPage(radius);
        mPageLeft.setLeftSide(true);
        mPageRight.setLeftSide(false);
    }

    /**
     * Updates curl position.
     * 更新卷曲位置
     *
     * @param pos
     * @param dir
     * @param radius - curl radius
     */
    private void setCurlPos(PointF pos, PointF dir, double radius) {
        // First reposition curl so that page doesn't 'rip off' from the paper
        if (mCurlState == CURL_RIGHT || (mCurlState == CURL_LEFT && mViewMode == SHOW_ONE_PAGE)) {
            // Check if the curl position are in the page margins and move
            // it to the page area.
            RectF rightRect = mRenderer.getPageRect(CURL_RIGHT);

            // Pointer at or past the right edge: the page lies flat, so the curl is cleared
            // instead of computed.
            if (pos.x >= rightRect.right) {
                mPageCurl.reset();
                requestRender();
                return;
            }

            // 触点在视图范围外
            if (pos.x < rightRect.left) {
                pos.x = rightRect.left;
            }
            // The curl line runs through pos perpendicular to dir; tmpY is where it meets the
            // page's left edge. If that falls beyond top or bottom, dir is replaced by the
            // perpendicular of the vector from that corner to pos, so the line passes through the
            // corner and the page stays attached there.
            if (dir.y != 0) {
                // 卷曲线与页面上下边界的交点超出页面时，重新计算方向向量
                float tmpX = pos.x - rightRect.left;
                float tmpY = pos.y + tmpX * dir.x / dir.y;
                if (dir.y < 0 && tmpY < rightRect.top) {
                    dir.x = pos.y - rightRect.top;
                    dir.y = rightRect.left - pos.x;
                } else if (dir.y > 0 && tmpY > rightRect.bottom) {
                    dir.x = rightRect.bottom - pos.y;
                    dir.y = pos.x - rightRect.left;
                }
            }
        } else if (mCurlState == CURL_LEFT) {
            RectF rect = mRenderer.getPageRect(CURL_LEFT);

            // Mirror of the right-side checks against the left page rect, with the right edge as
            // the hinge.
            if (pos.x <= rect.left) {
                mPageCurl.reset();
                requestRender();
                return;
            }

            if (pos.x > rect.right) // 滑动超出边界时，重新设置点
                pos.x = rect.right;

            // Otherwise page is not rendered properly when curling left edge
            if (dir.y != 0) {
                float py = pos.y + (pos.x - rect.right) * dir.x / dir.y;

                if (dir.y < 0 && py < rect.top) {
                    dir.x = rect.top - pos.y;
                    dir.y = pos.x - rect.right;
                } else if (dir.y > 0 && py > rect.bottom) {
                    dir.x = pos.y - rect.bottom;
                    dir.y = rect.right - pos.x;
                }
            }
        }

        // 防止除以0
        double dist = Math.sqrt(dir.x * dir.x + dir.y * dir.y);
        // A zero vector, e.g. the pointer exactly at the drag start, can't be normalized, so the
        // page is left flat.
        if (dist != 0) {
            dir.x /= dist;
            dir.y /= dist;
            mPageCurl.curl(pos, dir, radius);
        } else {
            mPageCurl.reset();
        }
        requestRender();
    }

    /**
     * 开启翻页的动画，准备左、右和卷曲页
     *
     * @param curlState
     */
    private void startCurl(int curlState) {
        switch (curlState) {
            // Once right side page is begin to curl, left side page will
            // always be the next page.
            case SET_CURL_TO_RIGHT: {
                // Remove meshes from renderer.
                mRenderer.removeCurlMesh(mPageLeft);
                mRenderer.removeCurlMesh(mPageRight);
                mRenderer.removeCurlMesh(mPageCurl);
                // Swap curl and right pages.
                CurlPage curl = mPageCurl;
                // The page on the right becomes the curl page; the old curl object becomes the
                // right page and receives the next page from setNextPageInfo.
                mPageCurl = mPageRight;
                mPageRight = curl;

                boolean firstpage = isFirstPageForSelf();

                // On the first page no left page is shown.
                if (!firstpage) {
                    mPageLeft.setRect(mRenderer.getPageRect(CURL_LEFT));
                    mPageLeft.reset();
                    if (mRenderLeftPage)
                        mRenderer.addCurlMesh(mPageLeft);
                }
                boolean lastpage = isLastPageForSelf();

                // On the last page nothing is placed under the curl.
                if (mBaseReaderHelper != null && !lastpage) {
                    setNextPageInfo();
                    mPageRight.setRect(mRenderer.getPageRect(CURL_RIGHT));
                    mPageRight.setLeftSide(false);
                    mPageRight.reset();
                    mRenderer.addCurlMesh(mPageRight);
                }

                mPageCurl.setRect(mRenderer.getPageRect(CURL_RIGHT));
                mPageCurl.setLeftSide(false);
                mPageCurl.reset();
                mRenderer.addCurlMesh(mPageCurl);
                mCurlState = SET_CURL_TO_RIGHT;

                break;
            }

            // Once left side page is begin to curl, right side page will
            // always be the next page.
            case SET_CURL_TO_LEFT: {
                // Remove meshes from renderer.
                mRenderer.removeCurlMesh(mPageLeft);
                mRenderer.removeCurlMesh(mPageRight);
                mRenderer.removeCurlMesh(mPageCurl);

                // Swap curl and left pages.
                CurlPage curl = mPageCurl;
                // The left page object becomes the curl page; the old curl object becomes the left
                // page and is given the previous page by setPrePageInfo.
                mPageCurl = mPageLeft;
                mPageLeft = curl;
                boolean firstpage = isFirstPageForSelf();

                if (!firstpage) {
                    setPrePageInfo();
                    mPageLeft.setRect(mRenderer.getPageRect(CURL_LEFT));
                    mPageLeft.setLeftSide(true);
                    mPageLeft.reset();
                    if (mRenderLeftPage)
                        mRenderer.addCurlMesh(mPageLeft);
                }
                boolean lastpage = isLastPageForSelf();
                if (mBaseReaderHelper != null && !lastpage) {
                    mPageRight.setRect(mRenderer.getPageRect(CURL_RIGHT));
                    mPageRight.reset();
                    mRenderer.addCurlMesh(mPageRight);
                }

                // Single-page mode curls over the right rect; two-page mode curls the left page in
                // place.
                if (mViewMode == SHOW_ONE_PAGE) {
                    mPageCurl.setRect(mRenderer.getPageRect(CURL_RIGHT));
                    mPageCurl.setLeftSide(false);
                } else {
                    mPageCurl.setRect(mRenderer.getPageRect(CURL_LEFT));
                    mPageCurl.setLeftSide(true);
                }
                mPageCurl.reset();
                mRenderer.addCurlMesh(mPageCurl);
                mCurlState = SET_CURL_TO_LEFT;
                break;
            }
            default:
                break;
        }
    }

    /**
     * 设置左页的内容
     */
    public void setPrePageInfo() {
        Logger.d(TAG, "setPrePageInfo(),LAST_ORI=" + LAST_ORI.name());
        if (mBaseReaderHelper == null)
            return;
        // The last turn was forward, so the cursor points the other way: it is moved back with
        // handOriChanged and the page is fetched synchronously via getNextPage.
        if (LAST_ORI == PageOrientation.NEXT
                && mPageCurl != null) {
            // 翻页方向改变，先恢复位置再加载
            handOriChanged();

            try {
                Page prePageInfo = mBaseReaderHelper.getNextPage();

                if (prePageInfo != null) {
                    mPageLeft.setPageInfo(prePageInfo);
                    setSelfNewPpr(prePageInfo.getSelection());
                }
            } catch (Exception e) {
                exceptionHandler.handleError(e);
            } finally {
                // With the screen on, the loader is then returned to a clone of its last page
                // record.
                if (isScreenOn) {
                    PagePositionRecord lastPpr = mBaseReaderHelper.getLastPageInfo();
                    if (lastPpr != null) {
                        mBaseReaderHelper.restoreState(lastPpr.clone());
                    }
                }
            }
        } else {
            // 使用异步预加载的前一页
            try {
                // Same direction as last time: the page PreLoadTask fetched after the previous
                // turn is used; if none was loaded, the resulting exception goes to the exception
                // handler.
                mPageLeft.setPageInfo(tmpPrePageInfo);
                setSelfNewPpr(tmpPrePageInfo.getSelection());
            } catch (Exception e) {
                exceptionHandler.handleError(e);
            }
        }
    }

    /**
     * 设置右页的内容
     *
     * @return
     */
    public Page setNextPageInfo() {
        Logger.d(TAG, "setNextPageInfo(),LAST_ORI=" + LAST_ORI.name());
        if (mBaseReaderHelper == null)
            return null;
        // Direction changed from backward: the cursor is restored, the page is fetched with
        // getCurrentPage, and the cursor is put back to a copy of the record taken before the
        // fetch.
        if (LAST_ORI == PageOrientation.PRE
                && mPageCurl != null) {
            // 翻页方向改变，先恢复位置再加载
            handOriChanged();
            Logger.i(TAG, "--------exec getNextPageInfo()");
            PagePositionRecord lastPpr = null;
            PagePositionRecord tmpPageCurlPpr = null;
            lastPpr = mBaseReaderHelper.getLastPageInfo();
            if (lastPpr != null) {
                tmpPageCurlPpr = lastPpr.clone();
            }

            Page nextPageInfo = null;
            try {
                nextPageInfo = mBaseReaderHelper.getCurrentPage();
                mPageRight.setPageInfo(nextPageInfo);
                setSelfNewPpr(nextPageInfo.getSelection());
            } catch (Exception e) {
                exceptionHandler.handleError(e);
            } finally {
                if (isScreenOn && tmpPageCurlPpr != null) {
                    mBaseReaderHelper.restoreState(tmpPageCurlPpr);
                }
            }
            return nextPageInfo;
        } else {
            // 如果tmpNextPageInfo可用则直接使用
            if (tmpNextPageInfo != null && tmpNextPageInfo.getImage() != null && !tmpNextPageInfo.getImage().isRecycled() && tmpNextPageInfo != mPageRight.getPageInfo()) {
                try {
                    mPageRight.setPageInfo(tmpNextPageInfo);
                    setSelfNewPpr(tmpNextPageInfo.getSelection());
                } catch (Exception e) {
                    exceptionHandler.handleError(e);
                }
                return tmpNextPageInfo;
            } else {
                displayPageInfo = mPageRight.getPageInfo();
                if (displayPageInfo == null) {
                    loadNext(PageOrientation.NEXT);
                }
                return mPageRight.getPageInfo();
            }
        }
    }

    public Page getDisplayPageInfo() {
        return displayPageInfo;
    }

    public void onSelfPause() {
        isScreenOn = false;
    }

    public void onSelfResume() {
        isScreenOn = true;
    }

    /**
     * 释放三个页面的网格和位图
     */
    public void freeMeshBitmap() {
        mPageLeft.recycle();
        mPageRight.recycle();
        mPageCurl.recycle();
        mRenderer.removeCurlMesh(mPageLeft);
        mRenderer.removeCurlMesh(mPageRight);
        mRenderer.removeCurlMesh(mPageCurl);
        // After this, updateCurlPos returns early on the null renderer.
        mPageLeft = null;
        mPageRight = null;
        mPageCurl = null;
        mBaseReaderHelper = null;
        mRenderer = null;
    }

    /**
     * 记录产生的ppr
     *
     * @param ppr
     */
    private void setSelfNewPpr(PagePositionRecord ppr) {
        this.selfNewPpr = ppr;
    }

    public void setSelfCurPpr(PagePositionRecord ppr) {
        this.selfCurPpr = ppr;
    }

    private void updateBitmaps() throws Exception {

        // Does nothing until a loader is set and onPageSizeChanged has reported a size.
        if (mBaseReaderHelper == null || mWidth == 0 || mHeight == 0)
            return;
        mCurlState = CURL_NONE;
        // Remove meshes from renderer.
        mRenderer.removeCurlMesh(mPageLeft);
        mRenderer.removeCurlMesh(mPageRight);
        mRenderer.removeCurlMesh(mPageCurl);
        //先保存当前的阅读记录
        BookReadRecord backupRec = mBaseReaderHelper.getBookInfo().copy();
        Page prePage = null;
        Page nextPage = null;
        try {
            // The left page is fetched only when isLoaded() returns false; otherwise no left page
            // is placed.
            if (!mBaseReaderHelper.isLoaded())
                prePage = mBaseReaderHelper.getNextPage();
        } catch (Exception e) {
            Logger.e(TAG, "Exception by getPrePageInfo:", e);
        } finally {
            mBaseReaderHelper.restoreCursor(backupRec);
        }
        try {
            nextPage = mBaseReaderHelper.getPrevPage();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            mBaseReaderHelper.restoreCursor(backupRec);
            mBaseReaderHelper.getPrevPage();
            throw t;
        }
        // A null right page gets one more try from the restored record; that retry may still
        // throw.
        if (nextPage == null) {
            // 获取失败时恢复记录后重新获取
            mBaseReaderHelper.restoreCursor(backupRec);
            nextPage = mBaseReaderHelper.getPrevPage();
        }
        if (mPageLeft != null && prePage != null) {
            mPageLeft.setPageInfo(prePage);
            mPageLeft.setRect(mRenderer.getPageRect(CURL_LEFT));
            mPageLeft.reset();
            if (mRenderLeftPage)
                mRenderer.addCurlMesh(mPageLeft);
        }

        if (mPageRight != null && nextPage != null) {
            mPageRight.setPageInfo(nextPage);
            mPageRight.setRect(mRenderer.getPageRect(CURL_RIGHT));
            mPageRight.reset();
            // The right page is the one the user sees, so it is committed as current and the
            // following page preloaded.
            setCurPageInfo(nextPage, PageOrientation.NEXT);
            loadNext(PageOrientation.NEXT);
            mRenderer.addCurlMesh(mPageRight);
        }
        requestRender();
    }

    /**
     * 加载当前页，先恢复到selfCurPpr记录的位置
     *
     * @throws Exception
     */
    public void loadCurPageInfo() throws Exception {
        // The saved position is restored first so a resize redraws the same page.
        if (selfCurPpr != null && mBaseReaderHelper != null)
            mBaseReaderHelper.restoreState(selfCurPpr);
        updateBitmaps();
    }

    public void loadCurPageInfoByFirst() throws Exception {
        // With no saved position, the loader's own position is used.
        setSelfCurPpr(null);
        updateBitmaps();
    }

    /**
     * 设置正在显示的页面信息
     */
    private void setCurPageInfo(Page curPageInfo, PageOrientation LAST_ORI) {
        // A null page leaves the current state unchanged.
        if (curPageInfo == null) {
            return;
        }
        this.curPageInfo = curPageInfo;
        displayPageInfo = curPageInfo;
        this.LAST_ORI = LAST_ORI;
        Logger.d(TAG, "setCurPageInfo(),LAST_ORI=" + LAST_ORI.name());
        // The selection is cloned before it is kept as selfCurPpr, which loadCurPageInfo and
        // handOriChanged restore from.
        this.setSelfCurPpr(curPageInfo.getSelection().clone());
        updateSelViewView(); // 更新选择视图内容
    }

    /**
     * Logs the page's position and at most its first 20 characters, returning that prefix: empty
     * for a null page, null if the page has no text.
     */
    public static String logPageInfoText(String TAG, Page pageInfo) {
        if (pageInfo == null) {
            return "";
        }
        String CUR_TEXT = pageInfo.getPlainText();
        if (CUR_TEXT != null && CUR_TEXT.length() > 20) {
            CUR_TEXT = CUR_TEXT.substring(0, 20);
        }
        Logger.i(TAG, pageInfo.getSelection().toStr());
        Logger.i(TAG, "CUR_TEXT=" + CUR_TEXT);
        return CUR_TEXT;
    }

    /**
     * 获取当前显示的页面信息，未设置时依次取右页、卷曲页、左页
     */
    public Page getCurPageInfo() {
        if (curPageInfo != null) {
            return curPageInfo;
        }
        Page pageInfo = mPageRight.getPageInfo();
        if (pageInfo == null) {
            pageInfo = mPageCurl.getPageInfo();
        }
        if (pageInfo == null) {
            pageInfo = mPageLeft.getPageInfo();
        }
        return pageInfo;
    }

    private void updateSelViewView() {
        if (selView == null) {
            return;
        }
        if (mBaseReaderHelper==null){
            return;
        }
        // The loader's paint is passed to the selection view along with the committed page.
        Page pageInfo = getCurPageInfo();
        if (pageInfo != null) {
            logPageInfoText(TAG, pageInfo);
            selView.setTextPaint(mBaseReaderHelper.getPaint());
            selView.setPageInfo(pageInfo);
        }
    }

    /**
     * 释放页面位图、网格和异步任务
     */
    public void destory() {
        // Bitmaps go first, because freeMeshBitmap nulls the page objects that recycleBitmaps
        // reads.
        recycleBitmaps();
        freeMeshBitmap();
        // Preloaded pages held outside the three page objects are recycled separately.
        if (tmpNextPageInfo != null && tmpNextPageInfo.getImage() != null && !tmpNextPageInfo.getImage().isRecycled()) {
            PageLoader.logBitmap(tmpNextPageInfo.getImage(), false, "CurlView-destroy-1");
            tmpNextPageInfo.getImage().recycle();
        }
        if (tmpPrePageInfo != null && tmpPrePageInfo.getImage() != null && !tmpPrePageInfo.getImage().isRecycled()) {
            PageLoader.logBitmap(tmpPrePageInfo.getImage(), false, "CurlView-destroy-2");
            tmpPrePageInfo.getImage().recycle();
        }
        // shutdownNow interrupts running loads; the flag is cleared so no load stays marked as
        // running.
        es.shutdownNow();// 关闭异步任务
        setIsLoading(false);
    }

    /**
     * 回收三个页面的位图
     */
    public void recycleBitmaps() {
        recyclePageInfo(mPageCurl.getPageInfo());
        recyclePageInfo(mPageLeft.getPageInfo());
        recyclePageInfo(mPageRight.getPageInfo());
    }

    private void recyclePageInfo(Page pageInfo) {
        // Skips null pages, pages without a bitmap and bitmaps already recycled, so repeated calls
        // don't recycle twice.
        if (pageInfo != null && pageInfo.getImage() != null && !pageInfo.getImage().isRecycled()) {
            PageLoader.logBitmap(pageInfo.getImage(), false, "CurlView-recyclePageInfo");
            pageInfo.getImage().recycle();
        }
    }

    /**
     * Updates curl position.
     *
     * @param pointerPos
     */
    private void updateCurlPos(PointerPos pointerPos) {
        if (mRenderer == null)
            return;
        // 卷曲半径：页宽的三分之一，按压力减小
        double radius = mRenderer.getPageRect(CURL_RIGHT).width() / 3f;
        // Example: a 600-wide page gives radius 200; pressure 0.25 makes it 150; pressure at or
        // above 1 makes it 0.
        radius *= Math.max(1f - pointerPos.pressure, 0f);

        mCurlPos.set(pointerPos.position);

        // Right curls and two-page left curls measure direction from the drag start; single-page
        // left curls use the branch below.
        if (mCurlState == CURL_RIGHT || (mCurlState == CURL_LEFT && mViewMode == SHOW_TWO_PAGES)) {
            // Calculate curl direction from the drag start position.
            mCurlDir.x = mCurlPos.x - mDragStartPos.x;
            mCurlDir.y = mCurlPos.y - mDragStartPos.y;
            float dragDist = (float) Math.sqrt(mCurlDir.x * mCurlDir.x + mCurlDir.y * mCurlDir.y);

            // 拖动接近两倍页宽时缩小半径，使页面能完全翻过去
            float pageWidth = mRenderer.getPageRect(CURL_RIGHT).width();
            double curlLen = radius * Math.PI;
            // Example: page width 600 and radius 200 give curlLen ≈ 628; beyond a drag of about
            // 572 the curl shrinks, so at 800 curlLen becomes 400 and radius ≈ 127, reaching 0 at
            // a drag of 1200.
            if (dragDist > (pageWidth * 2) - curlLen) {
                curlLen = Math.max((pageWidth * 2) - dragDist, 0f);
                radius = curlLen / Math.PI;
            }

            // Once the drag exceeds the curl's arc length, the curl point moves back along the
            // drag by half the excess: with drag 800 and curlLen 400 it moves back 200.
            if (dragDist >= curlLen) {
                // 卷曲点沿拖动方向后移
                double translate = (dragDist - curlLen) / 2;
                mCurlPos.x -= mCurlDir.x * translate / dragDist;
                mCurlPos.y -= mCurlDir.y * translate / dragDist;
            } else {
                // Shorter drags push the curl point forward by radius times sin(angle), where
                // angle goes from 0 to π as the drag nears curlLen, so the offset rises and falls
                // back to 0.
                double angle = Math.sqrt(dragDist / curlLen) * Math.PI;
                double translate = radius * Math.sin(angle);
                mCurlPos.x += mCurlDir.x * translate / dragDist;
                mCurlPos.y += mCurlDir.y * translate / dragDist;
            }

            setCurlPos(mCurlPos, mCurlDir, radius);
        } else if (mCurlState == CURL_LEFT) {
            // 半径不超过卷曲点到页面左边界的距离
            float pageLeftX = mRenderer.getPageRect(CURL_RIGHT).left;
            // The radius is capped by the distance to the right rect's left edge and never goes
            // below 0.
            radius = Math.max(Math.min(mCurlPos.x - pageLeftX, radius), 0.0);

            float pageRightX = mRenderer.getPageRect(CURL_RIGHT).right;
            // The curl point is pulled left by the radius, or by less when near the right edge.
            mCurlPos.x -= Math.min(pageRightX - mCurlPos.x, radius);
            mCurlDir.x = mCurlPos.x + mDragStartPos.x;
            mCurlDir.y = mCurlPos.y - mDragStartPos.y;
            setCurlPos(mCurlPos, mCurlDir, radius);
        }
    }

    public void setmUserActionListener(ReaderEventListener listener, ErrorHandler exceptionHandler) {
        this.listener = listener;
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * 是否为当前书的第一页
     *
     * @return
     */
    private boolean isFirstPageForSelf() {

        // Uses the current page's isVisible flag; with no page yet it defers to the loader's
        // isLoaded.
        Page info = getCurPageInfo();
        if (info == null) {
            if (mBaseReaderHelper != null)
                return mBaseReaderHelper.isLoaded();
            return false;
        }
        return info.isVisible();
    }

    /**
     * 是否为当前书的最后一页
     *
     * @return
     */
    private boolean isLastPageForSelf() {

        // Uses the current page's isLocked flag; with no page yet it defers to the loader's
        // isChapterEnd.
        Page info = getCurPageInfo();
        if (info == null) {
            if (mBaseReaderHelper != null)
                return mBaseReaderHelper.isChapterEnd();
            return false;
        }
        return info.isLocked();
    }

    @Override
    public void onDrawFrameEnd(long useTime) {
        if (listener != null) {
            listener.onProgress(useTime);
        }
    }

    /**
     * 预加载下一页
     *
     * @param orientation
     * @return
     */
    public Page loadTmpPageInfoByNext(PageOrientation orientation) {
        if (mBaseReaderHelper == null)
            return null;
        // Runs on an executor thread from NextLoadTask; for PRE the cursor is first restored by
        // handOriChanged. On failure tmpNextPageInfo keeps its previous value.
        if (orientation == PageOrientation.PRE && mPageCurl != null) {
            handOriChanged();
        }
        try {
            tmpNextPageInfo = mBaseReaderHelper.getCurrentPage();
        } catch (Exception e) {
            exceptionHandler.handleError(e);
        }
        return tmpNextPageInfo;
    }

    private void loadTmpPageInfoByPre(PageOrientation orientation) {
        if (mBaseReaderHelper == null)
            return;
        // Runs from PreLoadTask; for NEXT the cursor is first restored. On failure tmpPrePageInfo
        // keeps its previous value.
        if (orientation == PageOrientation.NEXT && mPageCurl != null) {
            handOriChanged();
        }
        try {
            tmpPrePageInfo = mBaseReaderHelper.getNextPage();
        } catch (Exception e) {
            exceptionHandler.handleError(e);
        }
    }

    /**
     * 异步加载下一页
     *
     * @param orientation
     */
    private void loadNext(PageOrientation orientation) {
        // The task loads nothing if another load is already running when it starts.
        es.submit(new NextLoadTask(orientation));
    }

    /**
     * 异步加载前一页
     *
     * @param orientation
     */
    private void loadPre(PageOrientation orientation) {
        es.submit(new PreLoadTask(orientation));
    }

    /**
     * 翻页方向改变时恢复阅读位置：优先用卷曲页的位置，否则用selfCurPpr
     *
     * @return
     */
    private boolean handOriChanged() {
        boolean isRestored = false;
        // With no page on the curl object, the saved current position is used.
        if (mPageCurl.getPageInfo() == null && selfCurPpr != null) {
            mBaseReaderHelper.restoreState(selfCurPpr);
            isRestored = true;
        }
        if (!isRestored) {
            Page pageInfo = mPageCurl.getPageInfo();
            try {
                // 与当前页相差超过一章时，改用当前页
                Page curInfo = getCurPageInfo();
                // Example: curl page in chapter 3 and current page in chapter 5 differ by 2, which
                // exceeds 1, so the current page's position is used instead.
                if (pageInfo != null && curInfo != null
                        && Math.abs(pageInfo.getSelection().getChapterIndex() - curInfo.getSelection().getChapterIndex()) > 1) {
                    pageInfo = curInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pageInfo != null) {
                PagePositionRecord pprFake = pageInfo.getSelection();
                mBaseReaderHelper.restoreState(pprFake);
                isRestored = true;
            }
        }
        if (!isRestored) {
            if (selfCurPpr != null) {
                mBaseReaderHelper.restoreState(selfCurPpr);
                isRestored = true;
            }
        }
        // False when neither a curl page nor a saved position was available; every caller ignores
        // the result.
        return isRestored;
    }

    /**
     * 已下载的书在最后一页时跳转推荐页，否则提示已是最后一页
     */
    private void gotoActivity() {
        if (mBaseReaderHelper != null && mBaseReaderHelper.getBook() != null && mBaseReaderHelper.getBook().isDownloadBook()) {
            getContext().startActivity(BookReCommendationActivity.createIntent(getContext(), mBaseReaderHelper.getBook()));
        } else {
            ToastUtils.show(getContext(), "当前已是最后一页");
        }
    }

    /**
     * 触点坐标与压力
     */
    private static class PointerPos {
        /**
         * Pressure is 0 unless touch pressure is enabled; position is in renderer coordinates once
         * translated.
         */
        float pressure;
        PointF position = new PointF();
    }
}
