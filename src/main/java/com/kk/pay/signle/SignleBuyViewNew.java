/*
 * Shows a book's chapters as purchase pages that can be swiped left and right, using three
 * reusable BuyViewNew pages (previous, current and next) stacked in one RelativeLayout. A drag
 * moves the left edge of one page directly. On release, startMoving schedules a ScrollTask that
 * posts a message every 5 ms to UpdateHandler, which steps that page 15 px per tick until it
 * reaches an edge. Reaching the far edge posts a delayed add message. addNextPage or addPrePage
 * then reorders the children, rotates the three page references, loads the newly exposed chapter
 * into the recycled page and reports the visible chapter through ChapterCallback. onLayout places
 * the pages only from prePageLeft, currPageLeft and nextPageLeft, and child index 1 is kept as the
 * visible chapter.
 */
package com.kk.pay.signle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.aa.sdk.core.Logger;
import com.app.R;
import com.kk.core.signlebuy.BuyActionListener;
import com.kk.core.signlebuy.BuyView;
import com.kk.core.signlebuy.ChapterCallback;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.app.util.PathUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.util.ToastUtils;

/**
 * 章节购买View 支持左右滑动
 */
public class SignleBuyViewNew extends RelativeLayout{

	/**
	 * 前一个View
	 */
	private BuyViewNew prePage;
	
	/**
	 * 当前View
	 */
	private BuyViewNew currPage;
	
	/**
	 * 下一个View
	 */
	private BuyViewNew nextPage;
	
	/**
	 * 屏幕的宽度
	 */
	private int SCREEN_WIDTH =0;
	
	/**
	 * Index of the chapter most recently loaded into a page. While LAST_ORI is NONE this is the
	 * visible chapter; after NEXT it is the next page's chapter, and after PRE it is the previous
	 * page's chapter.
	 */
	private int currentSelectedChapterIndex =0;
	
	/**
	 * Shared with all three pages and indexed by currentSelectedChapterIndex, so any index used
	 * must lie within 0..size()-1.
	 */
	private List<Chapter> onLineChapterInfoList =new ArrayList<Chapter>();
	
	/**
	 * Keys are the file names found in the book's online directory, each mapped to "1". The same
	 * map instance is handed to all three pages.
	 */
	Map<String, String> existFileMap =new HashMap<String, String>();
	
	/**
	 * 是否已经完成初始测量
	 */
	private boolean inited =false;
	
	/**
	 * Direction lock for drags: both true means no direction is chosen yet; isPreMoving alone
	 * means the previous page is being dragged, and isCurrMoving alone means the current page is.
	 */
	private boolean isPreMoving =true;
	private boolean isCurrMoving =true;
	
	/**
	 * 滑动 记录当前前一页的左坐标 实时刷新
	 */
	private int prePageLeft =0;
	
	/**
	 * 滑动 记录当前的左坐标 实时刷新
	 */
	private int currPageLeft =0;
	
	/**
	 * 滑动 记录下一页的左坐标 实时刷新
	 */
	private int nextPageLeft =0;
	
	/**
	 * Pixels a page moves per timer tick. Ticks are 5 ms apart, so a full 1080 px turn takes 72
	 * ticks, roughly 360 ms at best.
	 */
	public static final int MOVE_SPEED =15;
	
	/**
	 * 触控状态: 移动
	 */
	public static final int STATE_MOVE =0;
	
	/**
	 * 触控状态: 静止
	 */
	public static final int STATE_STOP =1;
	
	/**
	 * 触控状态
	 */
	private int state =STATE_STOP;
	
	/**
	 * Down position compared with the last position at release to tell a tap from a swipe; lastX
	 * is the previous move position used for per-event deltas.
	 */
	private float startX;
	private float startY;
	private float lastX;
	private float curX;
	private float curY;
	
	 private final static int MATCH_PARENT = LayoutParams.MATCH_PARENT;
	    /**
	     * 移动页面的右边界
	     */
	    private float right;
	    private int mWidth;
	    private int mHeight;
	    /**
	     * 0 while a single pointer is down; -1 after another pointer goes down or up, which makes
	     * the next move event skip dragging and reset it to 0.
	     */
	    private int mEvents;
	    /**
	     * X distance since the previous move event; positive means the finger moved right.
	     */
	    private float moveLenght;
	    /**
	     * X velocity from the tracker in pixels per 500 ms, with its sign giving the fling
	     * direction used by the settle animation.
	     */
	    private float speed;
	    private VelocityTracker mVelocityTracker;
	    /**
	     * Pixel threshold on both axes below which a release counts as a tap and not a swipe.
	     */
	    private static final int INVALID_SIZE = 20;

	    /**
	     * Runs on the Timer thread and only posts its message code to the handler, so every page
	     * movement happens on the handler's thread.
	     */
	    private static class ScrollTask extends TimerTask {
	        private int what = 0;
	        private Handler handler;

	        public ScrollTask(Handler handler, int what) {
	            this.handler = handler;
	            this.what = what;
	        }

	        @Override
	        public void run() {
	            handler.sendEmptyMessage(what);
	        }

	    }
	    private static final float speed_shake = 20;
		private ScrollTask mTimerTask;
		private Timer mTimer;
	
    /**
     * Told of the visible chapter after each completed page change.
     */
    private ChapterCallback tabChangedListener;
	
    /**
     * 加载自动消息
     */
    private static final int WHAT_LOAD_AUTO = 1;

    /**
     * 加载向左滑动消息
     */
    private static final int WHAT_LOAD_NEXT = 2;

    /**
     * 加载向右滑动消息
     */
    private static final int WHAT_LOAD_PRE = 3;

    /**
     * 增加下一页
     */
    private static final int WHAT_ADD_NEXT = 4;

    /**
     * 增加上一页
     */
    private static final int WHAT_ADD_PRE = 5;

    /**
     * 前一页
     */
	private static final int PRE = 2;
	
	/**
     * 当前页
     */
	private static final int CURR = 3;
	
	 /**
	  * Built in the constructor, so it delivers on the looper of the thread that created the view.
	  */
	 private UpdateHandler myUpdateHandler =null;
	
	 private static final String TAG = "SimpleReaderView";
	
	/**
	 * The previous and next pages get chapter info only when the neighbouring index exists, so at
	 * either end of the list one page stays without a chapter. currentSelectedChapterIndex must be
	 * a valid index, or the get call for the current page throws.
	 */
	public SignleBuyViewNew(Context context,List<Chapter> onLineChapterInfoList,Book mBook, int currentSelectedChapterIndex, BuyActionListener buyListener,ChapterCallback tabChangedListener) {
		super(context);
		
		this.onLineChapterInfoList =onLineChapterInfoList;
		
		this.currentSelectedChapterIndex =currentSelectedChapterIndex;
		
		this.tabChangedListener =tabChangedListener;
		
		if (null == myUpdateHandler) {
            myUpdateHandler = new UpdateHandler(this);
        }		

		// Must run before the pages are built, because each page receives this map in setBook.
		loadExistFileMap(mBook.getBookID());
		
		LAST_ORI =PageDirection.NONE;
		
		initScreenWH(context);
		
		setClipChildren(false);
        setClipToPadding(false);
        
        mTimer = new Timer();
		
		LayoutInflater factory =LayoutInflater.from(context);
		
		// The pages are inflated from the same layout with no parent and attached below with
		// full-size parameters.
		prePage =(BuyViewNew)factory.inflate(R.layout.widget_buy_view_new, null);
		
		prePage.setBook( mBook,onLineChapterInfoList,existFileMap);
		
		prePage.setClickListener(buyListener);
		
		int prePageIndex =currentSelectedChapterIndex - 1;
		
		if( prePageIndex >= 0){
			prePage.setChapterInfo(onLineChapterInfoList.get(prePageIndex),prePageIndex);
		}
		// Each page is inserted at index 0, so after all three the child order is nextPage,
		// currPage, prePage: the previous page draws on top, and getChildAt(1) is the current
		// page.
		addView(prePage,0, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
		
		currPage =(BuyViewNew)factory.inflate(R.layout.widget_buy_view_new, null);
		currPage.setBook(mBook,onLineChapterInfoList,existFileMap);
		
		currPage.setClickListener(buyListener);
		
		currPage.setChapterInfo(onLineChapterInfoList.get(currentSelectedChapterIndex),currentSelectedChapterIndex);
		addView(currPage,0, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
		
		nextPage =(BuyViewNew)factory.inflate(R.layout.widget_buy_view_new, null);
		nextPage.setBook(mBook, onLineChapterInfoList,existFileMap);
		
		nextPage.setClickListener(buyListener);
		
		int nextPageIndex =currentSelectedChapterIndex + 1;
		
		if( nextPageIndex  <= onLineChapterInfoList.size() - 1){
			nextPage.setChapterInfo(onLineChapterInfoList.get(nextPageIndex),nextPageIndex);
		}
		addView(nextPage,0, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
	}
	
	/**
	 * Asks all three pages to refresh their UI, for example after the set of bought chapters
	 * changes.
	 */
	public void notifyBuyedMapChanged() {
		
		if(nextPage != null){
			nextPage.updateUI();
		}		 
		
		if(prePage != null){
			prePage.updateUI();
		}
		
		if(currPage != null){
			currPage.updateUI();
		}
		
	}
	
	/**
	 * File.list() returns null when the directory is missing or cannot be read; the map is then
	 * left empty.
	 */
	private void loadExistFileMap(String bookId){
		
		existFileMap.clear();
		
		String dirStr =PathUtil.getOnlineBookDir(bookId);
		
		File dir = new File(dirStr);
		
		String[] fileNames = dir.list();
		
		if(fileNames != null && fileNames.length > 0){
			
			for(int i =0;i<fileNames.length;i++){
				
				existFileMap.put(fileNames[i], "1");
			}
		}
		
	}
	
	/**
	 * The full display width is used only by the tap zones in procressOnActionUp, while the page
	 * offsets use the measured width mWidth.
	 */
	private void initScreenWH(Context context){
		
		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		Display display =manager.getDefaultDisplay();
		
		SCREEN_WIDTH = display.getWidth();
	}
	
	/**
	 * 刷新各页面的金币数量
	 */
	public void updateGoldNumberForBuyView(int gold,int fee){
		
		// All three pages get the new values, so a page that slides into view already shows the
		// current balance.
		prePage.updateUserGoldNubmer(gold,fee);
		currPage.updateUserGoldNubmer(gold,fee);
		nextPage.updateUserGoldNubmer(gold,fee);
		
	}
	
	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		 // mWidth is the span of each page's travel, and every offset is clamped against it.
		 mWidth = this.getMeasuredWidth();
	     mHeight = this.getMeasuredHeight();
	     
	     // Only the first measure parks the previous page one width to the left, so later measures
	     // do not undo a drag in progress.
	     if (!inited) {
	    	 
	    	 // 把前一页移到屏幕左侧外 准备动画
	    	 setMyLeft(-mWidth,"omMeasure()"); // 设置位移
	    	 
	    	 currPageLeft =0;
	    	 nextPageLeft =0;
	    	 
	    	 inited =true;
	     }
	        
	}
	 
	/**
	 * Every change to prePageLeft goes through here and is logged with the caller label in from.
	 */
	private void setMyLeft(int left ,String from){
		
		prePageLeft =left;
		
		 Logger.e(TAG, "setMyLeft(),left="+left+",from="+from);
		
	}
	
	private int getMyLeft(){
		
		return prePageLeft;
	}
	
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {    	 
        
        // Each page keeps its measured size and is shifted only horizontally by its stored left
        // offset; pages are never moved vertically.
        prePage.layout(prePageLeft, 0, prePageLeft + prePage.getMeasuredWidth(), prePage.getMeasuredHeight());
		currPage.layout(currPageLeft, 0, currPageLeft + currPage.getMeasuredWidth(), currPage.getMeasuredHeight());
		nextPage.layout(nextPageLeft, 0, nextPageLeft + nextPage.getMeasuredWidth(), nextPage.getMeasuredHeight());
        
        /**
         * 界面变动自动 重绘
         */
        invalidate();
    }
    
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	
        super.dispatchDraw(canvas);
        
    	// right is the x of the moving page's right edge. At 0 the page is fully off to the left
    	// and at mWidth it fully covers the view, so there is no edge to shade.
    	if(right ==0 || right ==mWidth){ // 如果滑到最左或者最右时 不需要绘制阴影
    		
    		return;
    	}
        
        // Drawn after the children, so it lies over the page being uncovered. The gradient fades
        // from half-transparent grey at right to fully transparent 18 px later, and CLAMP keeps
        // the rest of the rectangle transparent. For example, right = 200 shades only x 200 to
        // 218.
        RectF mLeftRect = new RectF(right, 0, mWidth, mHeight);// 绘制阴影区域
        Paint mLeftPaint = new Paint();
        mLeftPaint.setAntiAlias(true);
       
        // 线性渐变
        LinearGradient mShader = new LinearGradient(right, 0, right+18, 0, 0x80BBBBBB, 0x00BBBBBB, Shader.TileMode.CLAMP);
        mLeftPaint.setShader(mShader);
        mLeftPaint.setStyle(Paint.Style.FILL);
        
        canvas.drawRect(mLeftRect, mLeftPaint);
        }
    
    /**
     * 模拟下一页
     */
    private void moveLeft(int what){
    	
    	// One tick of leftward motion. With PRE the previous page slides back out, and with CURR
    	// the current page slides off to uncover the next page. In each case right is updated and,
    	// for SLIDE_LEFT_RIGHT, the page underneath follows that edge.
    	AnimationType animationType =getCurrentAnimationType();
    	
    	int dxNumber =MOVE_SPEED;
    	
    	if(animationType == AnimationType.NONE){// 没有动画，将dxNumber设置大
    		
    		dxNumber =mWidth;
    		
    	}
    	
    	// The previous page's left offset falls by dxNumber and is clamped at -mWidth. For
    	// example, with mWidth 1080 and prePageLeft -1070, a 15 px step gives -1085, which is
    	// clamped to -1080, so right becomes 0.
    	if(what ==PRE){
    		
    		setMyLeft(getMyLeft()- dxNumber,"moveLeft(1)");
    		
    		if(prePageLeft < -mWidth){
    			
    			setMyLeft(-mWidth,"moveLeft(2)");
    			
    		}
    		
    		 right = mWidth + prePageLeft;
    		 
    		 if(animationType == AnimationType.OVERLAP_LEFT_RIGHT){
    			 
    			 currPageLeft =0;
    			 
    		 }
    		 else if(animationType == AnimationType.SLIDE_LEFT_RIGHT){
    			 
    			 // In slide mode the current page sits just right of the previous page's edge,
    			 // clamped to 0..mWidth.
    			 currPageLeft =(int) right;
    			 
    			 if(currPageLeft < 0 ){// 此时currPage 已经滑动到了屏幕最左
    	    			
    				 currPageLeft =0;
    			 }
    	    		else if(currPageLeft > mWidth ){
    	    			
    	    			currPageLeft =mWidth;
    	    		}
    			 
    		 }
    		 else if(animationType == AnimationType.NONE){
    			 
    			 currPageLeft =0;
    			 
    		 }
    		 
    	}
    	else if(what ==CURR){
    		
    		// Clamped at -mWidth, where right becomes 0 and the handler treats the turn to the
    		// next chapter as finished.
    		currPageLeft -=dxNumber;
    		
    		if(currPageLeft < -mWidth ){// 此时currPage 已经滑动到了屏幕最左
    			
    			currPageLeft =-mWidth;
    			
    		}
    		 
    		 right = mWidth + currPageLeft;
    		 
    		 if(animationType == AnimationType.OVERLAP_LEFT_RIGHT){
    			 
    			 nextPageLeft =0;
    			 
    		 }
    		 else if(animationType == AnimationType.SLIDE_LEFT_RIGHT){
    			 
    			 // In slide mode the next page starts at the current page's right edge, clamped to
    			 // 0..mWidth.
    			 nextPageLeft =(int) right;
    			 
    			 if(nextPageLeft < 0 ){// 此时currPage 已经滑动到了屏幕最左
    	    			
    				 nextPageLeft =0;
    			 }
    	    		else if(nextPageLeft > mWidth ){
    	    			
    	    			nextPageLeft =mWidth;
    	    		}
    			 
    		 }
    		 else if(animationType == AnimationType.NONE){
    			 
    			 nextPageLeft =0;
    			 
    		 }
    		 
    	}
    }
    /**
     * Mirror of moveLeft: PRE pulls the previous page in until its left reaches 0, and CURR brings
     * the current page back until its left reaches 0. In both cases right ends at mWidth.
     */
    private void moveRight(int what){
    	
    	AnimationType animationType =getCurrentAnimationType();
    	
    	int dxNumber =MOVE_SPEED;
    	
    	if(animationType == AnimationType.NONE){// 没有动画，将dxNumber设置大
    		
    		dxNumber =mWidth;
    		
    	}
    	
    	if(what ==PRE){
    		
    		setMyLeft(getMyLeft() + dxNumber,"moveRight(1)");
    		
    		if(prePageLeft > 0){
    			
    			setMyLeft(0,"moveRight(2)");
    			
    		}
    		
    		 right = mWidth + prePageLeft;
    		 
    		 if(animationType == AnimationType.OVERLAP_LEFT_RIGHT){
    			 
    			 currPageLeft =0;
    			 
    		 }
    		 else if(animationType == AnimationType.SLIDE_LEFT_RIGHT){
    			 
    			 currPageLeft =(int) right;
    			 
    			 if(currPageLeft < 0 ){// 此时currPage 已经滑动到了屏幕最左
    	    			
    				 currPageLeft =0;
    			 }
    	    		else if(currPageLeft > mWidth ){
    	    			
    	    			currPageLeft =mWidth;
    	    		}
    			 
    		 }
    		 else if(animationType == AnimationType.NONE){
    			 
    			 currPageLeft =0;
    			 
    		 }
    		 
    	}
    	else if(what == CURR){
    		
    		currPageLeft +=dxNumber;
    		
    		if(currPageLeft > 0 ){// 当前已经滑到了最右边了
    			
    			currPageLeft =0;
    			
    		}
   		 
    		 right = mWidth + currPageLeft;
    		 
    		 if(animationType == AnimationType.OVERLAP_LEFT_RIGHT){
    			 
    			 nextPageLeft =0;
    			 
    		 }
    		 else if(animationType == AnimationType.SLIDE_LEFT_RIGHT){
    			 
    			 nextPageLeft =(int) right;
    			 
    			 if(nextPageLeft < 0 ){// 此时currPage 已经滑动到了屏幕最左
    	    			
    				 nextPageLeft =0;
    			 }
    	    		else if(nextPageLeft > mWidth ){
    	    			
    	    			nextPageLeft =mWidth;
    	    		}
    			 
    		 }
    		 else if(animationType == AnimationType.NONE){
    			 
    			 nextPageLeft =0;
    			 
    		 }
    		 
    	}
    }
    
    
    /**
     * Cancels only the repeating task; messages it has already posted remain queued, and the
     * handler's state check discards them once state is STATE_STOP.
     */
    public void quitMove() {
    	
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
    
    /**
     * Recreates the timer dropped in onDetachedFromWindow, because startMoving schedules on
     * mTimer.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTimer == null) {
            mTimer = new Timer();
        }
    }

    /**
     * The task is cancelled before the timer so no further ticks are posted to a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        quitMove();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDetachedFromWindow();
    }
    
    /**
     * Clears the direction lock so the next drag can pick either page.
     */
    private void releaseMoving(){
    	isPreMoving =true;
    	
    	isCurrMoving =true;
    }

    
    /**
     * A drag moves pages as the finger moves. The release picks the animation that finishes or
     * undoes the move. Every path except a handled tap ends in the RelativeLayout's own touch
     * handling.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	
    	if (event == null) {
            return false;
        }
    	
    	int actionMasked = event.getActionMasked();
    	
    	// Child 1 is the visible page; while it reports loading, drags and taps are not treated as
    	// page turns.
    	final View child = getChildAt(1);
    	
    	// 加载中的时候 不处理滑动
		if(child instanceof BuyView){

			if(((BuyViewNew) child).isLoading()){

				return superInvoke(event);

			}			

		}

        curX = event.getX();// 此处 用于记录actionup时候 是否是滑动 还是点击
        curY = event.getY();

        // A new gesture restarts the tracker and re-enables dragging by setting mEvents to 0.
        if (actionMasked == MotionEvent.ACTION_DOWN) {

            startX = event.getX();// 此处 用于记录actionup时候 是否是滑动 还是点击
            startY = event.getY();
            lastX = event.getX();

            initVelocityTracker();
            mVelocityTracker.addMovement(event);

            mEvents = 0;

        } else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN || actionMasked == MotionEvent.ACTION_POINTER_UP) {
            mEvents = -1;
        }else if (actionMasked == MotionEvent.ACTION_MOVE) {// 当前正在滚动中
        	
            // Grabbing the page stops any settle animation still running, so the finger and the
            // timer never move the same offsets at once.
            quitMove();
            
            Log.d("index", "mEvents = " + mEvents + ", isPreMoving = " + isPreMoving + ", isCurrMoving = " + isCurrMoving);
            
            initVelocityTracker();

            mVelocityTracker.addMovement(event);

            // The tracker is cleared just before this event is added, so the velocity comes only
            // from what it holds at this point.
            mVelocityTracker.computeCurrentVelocity(500);
            speed = mVelocityTracker.getXVelocity();

            moveLenght = (event.getX() - lastX);// 记录X坐标滑动差值
            
            boolean firstPage =isFirstPage();
            boolean lastPage =isLastPage();
            

            // A rightward step, or any step while already locked to the previous page, drags the
            // previous page in or out. mEvents must be 0, so the first move after a pointer change
            // does nothing here.
            if (((moveLenght > 0) || (!isCurrMoving)) && isPreMoving && (mEvents == 0)) {
            	
            	isPreMoving =true;
            	isCurrMoving =false;
            	
            	// On the first chapter there is no previous page to reveal, so nothing moves and
            	// the lock is released.
            	if(firstPage){
            		
            		state =STATE_MOVE;
                	
                	releaseMoving();
            	}
            	else{            		
            		
                 	setMyLeft(getMyLeft() +(int) moveLenght,"Action_Move_1");
                 	// The previous page may travel only between fully hidden (-mWidth) and fully
                 	// shown (0). Going back to fully hidden frees the lock, so the same drag can
                 	// continue onto the current page.
                 	if(prePageLeft > 0){ 
                 		
                 		setMyLeft(0,"Action_Move_2");
                 		
                 	}
                 	else if(prePageLeft  <-mWidth ){
                 		
                 		setMyLeft(-mWidth,"Action_Move_3");
                 		
                 		releaseMoving();
                 	}
                 	
                 	// For example, with mWidth 1080 a drag of 200 px from -1080 gives prePageLeft
                 	// -880 and right 200, where the shadow is drawn.
                 	right = mWidth + prePageLeft;
                 	
                 	state=STATE_MOVE;
                 	
                 	if(getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT){
       			 
                 		currPageLeft =0;
       			 
                 	}
                 	else if(getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT){
       			 
                 		currPageLeft =(int) right;
       			 
                 		if(currPageLeft < 0 ){// 此时currPage 已经滑动到了屏幕最左
        			
                 			currPageLeft =0;
                 		}
        	    		else if(currPageLeft > mWidth ){
        	    			
        	    			currPageLeft =mWidth;
        	    		}
       			 
                 	}
            		
            	}
                
            } else if (((moveLenght < 0) || (!isPreMoving)) && (isCurrMoving) && (mEvents == 0)) {// 左滑
            	
            	// A leftward step, or any step while locked to the current page, slides the
            	// current page off to the left to uncover the next page.
            	isPreMoving =false;
            	isCurrMoving =true;
            	
            	// On the last chapter there is no next page to uncover, so the current page stays
            	// put and the lock is released.
            	if(lastPage){
            		
            		state =STATE_STOP;
                	
                	releaseMoving();
            	}
            	else{            		
           		
                 	currPageLeft +=(int) moveLenght;
                 	
                 	// Clamped to -mWidth..0. Returning to 0 means the current page is fully back
                 	// in place, so the lock is freed for a rightward drag.
                 	if(currPageLeft < -mWidth ){
                 		
                 		currPageLeft =-mWidth;
                 		
                 	}
                 	else if(currPageLeft > 0 ){ 
                 		
                 		currPageLeft =0;
                 		
                 		releaseMoving();
                 		
                 	}
                 	
                 	right = mWidth + currPageLeft;
                 	
                 	state=STATE_MOVE;
                 	
                 	if(getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT){
       			 
                 		nextPageLeft =0;
       			 
                 	}
                 	else if(getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT){
       			 
                 		nextPageLeft =(int) right;
       			 
                 		if(nextPageLeft < 0 ){// 此时currPage 已经滑动到了屏幕最左
        			
                 			nextPageLeft =0;
                 		}
        	    		else if(nextPageLeft > mWidth ){
        	    			
        	    			nextPageLeft =mWidth;
        	    		}
       			 
                 	}
            		
            	}

            } else {
                // Reached when the step matches neither lock, including the first move after a
                // pointer change; it re-enables dragging for the next event.
                mEvents = 0;
            }

            lastX = event.getX();
            state=STATE_MOVE;
            
            // Only the overlap and slide modes relayout per event; in NONE the pages jump only
            // during the timer animation.
            if(getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT 
            		|| getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT){
            	
            	requestLayout();
            	
            }           
            
        } else if (actionMasked == MotionEvent.ACTION_CANCEL	|| actionMasked == MotionEvent.ACTION_UP) {
            // The tracker is recycled at the end of each gesture; the next ACTION_DOWN obtains a
            // new one.
            try {
                if (mVelocityTracker != null) {
                    mVelocityTracker.clear();
                    mVelocityTracker.recycle();
                }
                mVelocityTracker = null;
            } catch (Exception e) {

            	e.printStackTrace();

            }

            // A tap goes to procressOnActionUp. Otherwise a swipe with dx of at most -20 px goes
            // to the next chapter, one with dx of at least 20 px goes to the previous one, and a
            // mostly vertical one settles back.
            if (Math.abs(curX - startX) < INVALID_SIZE && Math.abs(curY - startY) < INVALID_SIZE) {
                
            	// procressOnActionUp returns false on every path, so a tap still continues to
            	// superInvoke.
            	if(procressOnActionUp()){
                    return true;
            	}
            	
            } else if ((curX - startX) <= -INVALID_SIZE) {
            	
                // PRE has the value 2, the same as WHAT_LOAD_NEXT, so the handler finishes this
                // swipe by moving the current page off to the left.
                startMoving(PRE);
                
            } else if ((curX - startX) >= INVALID_SIZE) {

                // CURR has the value 3, the same as WHAT_LOAD_PRE, so the handler finishes this
                // swipe by pulling the previous page in.
                startMoving(CURR);
            } else {

                startMoving(WHAT_LOAD_AUTO);
            }

        }
        
        return superInvoke(event);
	}
    
    
    /**
     * Lets the rest of onTouchEvent reach the RelativeLayout's own touch handling.
     */
    private boolean superInvoke(MotionEvent event){
    	
    	return super.onTouchEvent(event);
    }
    
    
    /**
     * Tap zones work only in overlap mode and compare the view-relative x with fractions of the
     * full display width. The right third turns to the next chapter, the left third turns to the
     * previous one, and the middle third does nothing.
     */
    private boolean procressOnActionUp(){
    	
    	if(getCurrentAnimationType() ==AnimationType.OVERLAP_LEFT_RIGHT){// 重叠动画 才做单击上一页下一页的操作
    	
    		 if (curX >= SCREEN_WIDTH * 0.33 && curX <= SCREEN_WIDTH * 0.66) {
    			 // 点击中间区域 不翻页
    			 state =STATE_STOP;
    	            return false;
    	        }
    	        // startMoving(PRE) posts message 2 (WHAT_LOAD_NEXT) and startMoving(CURR) posts
    	        // message 3 (WHAT_LOAD_PRE), matching the swipe directions.
    	        if (curX >= SCREEN_WIDTH * 0.66) {

    	            startMoving(PRE);

    	        } else if (curX <= SCREEN_WIDTH * 0.33) {
    	        
    	            startMoving(CURR);
    	        }
    	}
        
        return false;
    }
    
    /**
     * 模拟动画
     */
    private void startMoving(int ori) {
        
        // Small velocities are ignored, so a slow release settles by position. For example, a
        // speed of -15 becomes 0, and the auto settle then retracts whichever page is partly moved
        // instead of completing a turn.
        if (Math.abs(speed) < (float) 20) {
            speed = 0;
        }

        quitMove();
        
        // The automatic settle leaves state unchanged, so it animates only if the drag already set
        // STATE_MOVE.
        if(ori == WHAT_LOAD_AUTO){// 自动回弹
        	
        }
        else if(ori == PRE){// 下一页
        	
        	state =STATE_MOVE;
        	
        }
        else if(ori == CURR){// 上一页
        	
        	state =STATE_MOVE;
        	
        }

        // ori is used directly as the message code, and the task repeats every 5 ms with no
        // initial delay until quitMove cancels it. mTimer is null between onDetachedFromWindow and
        // onAttachedToWindow.
        mTimerTask = new ScrollTask(myUpdateHandler, ori);

        // 开始定时任务
        mTimer.schedule(mTimerTask, 0, 5);
    }
    
    /**
     * Runs the tick logic and the page swaps on the view's thread. It holds the view weakly, so
     * queued messages do not keep a released view alive.
     */
    private static class UpdateHandler extends Handler{

    	WeakReference<SignleBuyViewNew> viewRef = null;

    	public UpdateHandler(SignleBuyViewNew sbvn){

    		viewRef = new WeakReference<SignleBuyViewNew>(sbvn);

    	}

    	@Override
    	public void handleMessage(Message msg) {

    		SignleBuyViewNew sbvn = viewRef.get();

    		if (null == sbvn) {
    			return;
    		}

    		 // Add messages are handled before the state check, because the animation is already
    		 // stopped when they arrive 100 ms after the edge is reached.
    		 if (msg.what == WHAT_ADD_NEXT)  {// 切换到下一页

                 try {
                	 sbvn.addNextPage();
                	 
                	 // Reports the chapter of child 1, which addNextPage has already reordered, so
                	 // the listener gets the newly visible chapter. Any exception from the swap or
                	 // the listener is only logged.
                	 sbvn.tabChangedListener.onChapterChanged(sbvn.getCurrentChapterInfo());
                        
                 } catch (Exception e) {

                     Logger.e(TAG, "handleMessage()->addNextPage()->error:", e);

                 }

                 return;
             } else if (msg.what == WHAT_ADD_PRE)  {// 切换到前一页

                 try {
                	 sbvn.addPrePage();
                	 
                	 sbvn.tabChangedListener.onChapterChanged(sbvn.getCurrentChapterInfo());
                             
                 } catch (Exception e) {
                     Logger.e(TAG, "handleMessage()->addPrePage()->error:", e);

                 }

                 return;
             }

             // Ticks act only while a drag or a started move has set STATE_MOVE; ticks already
             // queued when the animation stopped end here.
             if(sbvn.state != STATE_MOVE)
            	 return;

             boolean status_firstPage = sbvn.isFirstPage();
             boolean status_lastPage = sbvn.isLastPage();

             if (msg.what == WHAT_LOAD_AUTO) {// 回弹

                 // Auto settle, in order: retract a partly shown previous page unless the release
                 // was rightward; else return a shifted current page unless the release was
                 // leftward; else complete a leftward fling to the next chapter or a rightward
                 // fling to the previous one.
                 if (sbvn.prePageLeft > -sbvn.mWidth && sbvn.speed <= 0) {// 前一页露出且未向右滑，前一页向左收回
                    sbvn.moveLeft(PRE);

                 } else if ((sbvn.currPageLeft < 0) && sbvn.speed >= 0) {
                     sbvn.moveRight(CURR);
                 } else if ((sbvn.speed < 0) && (!status_lastPage)) {// 如果向左飞速
                	 
                	 sbvn.moveLeft(CURR);
                     // The turn is complete only when the current page is exactly one width to the
                     // left, which the clamp in moveLeft guarantees on the last step.
                     if (sbvn.currPageLeft == -sbvn.mWidth) {
                    	 sbvn.sendAddPageEmptyMessage(PageDirection.NEXT);

                     }
                 } else if ((sbvn.speed > 0) && (!status_firstPage)) {
                     
                	 sbvn.moveRight(PRE);
                	 
                	 if (sbvn.prePageLeft == 0) {
                    	 sbvn.sendAddPageEmptyMessage(PageDirection.PRE);
                     }
                     
                 }
             } else if (msg.what == WHAT_LOAD_NEXT) {// next page
                 // Message 2 is also what a leftward swipe or a right-third tap posts, so on the
                 // last chapter the user gets a toast instead of movement.
                 if (!status_lastPage) {

                	 sbvn.moveLeft(CURR);

                     if (sbvn.currPageLeft == -sbvn.mWidth) {
                    	 sbvn.sendAddPageEmptyMessage(PageDirection.NEXT);
                     }

                 } else {
                     ToastUtils.show(sbvn.getContext(), "当前已经是最后一页!");
                 }
             } else if (msg.what == WHAT_LOAD_PRE) {
                 if (!status_firstPage) {
                     
                     sbvn.moveRight(PRE);

                     if (sbvn.prePageLeft == 0) {
                    	 sbvn.sendAddPageEmptyMessage(PageDirection.PRE);
                     }

                 } else {
                     ToastUtils.show(sbvn.getContext(), "当前已经是第一页!");
                 }
             }
             
             // right at 0 or mWidth means the moving page has reached an edge. That ends the
             // animation, clears the lock and stops the timer task, whichever way the page went.
             if(sbvn.right ==0 || sbvn.right ==sbvn.mWidth){
             	
             	sbvn.releaseMoving();
             	
             	sbvn.quitMove();
             	
             	sbvn.state =STATE_STOP;
             	
             }
             
             // Relayout applies the offsets changed by this tick so the pages are redrawn at their
             // new positions.
             if(sbvn.getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT 
             		|| sbvn.getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT){
             	
             	sbvn.requestLayout();
             	
             }           

    	}

    }
    
    /**
     * Maps a direction to its add message. NONE posts nothing.
     */
    private void sendAddPageEmptyMessage(PageDirection from){
    	
    	int what =WHAT_ADD_NEXT;
    	
    	if(from ==PageDirection.NEXT){
    	
    		what =WHAT_ADD_NEXT;
    	
    	}
    	else if(from ==PageDirection.PRE){
    	 
    		what =WHAT_ADD_PRE;
    	}
    	else {
    		return;
    	}
    	
    	// Skips the post if the same add is still pending, so one completed turn swaps the pages
    	// only once.
    	if (myUpdateHandler.hasMessages(what)) {
    		return;
    	}
    	
    	// The swap is delayed 100 ms, so it runs after the final tick's relayout.
    	myUpdateHandler.sendEmptyMessageDelayed(what, 100);
    }
    
    /**
     * 当前可见的View 对应的章节 对象
     */
    private Chapter getCurrentChapterInfo(){
    		
    		// Reads child index 1, which the constructor and both add methods keep as the visible
    		// page; the pointer fields are not used here.
    		BuyViewNew child =(BuyViewNew) getChildAt(1);
    		return child.getChapterInfo();
    	
    }
    
    public enum AnimationType{
    	
    	/**
    	 * 无动画
    	 */
    	NONE,
    	
    	/**左右侧滑动*/
    	SLIDE_LEFT_RIGHT,
    	
    	/**
    	 * 左右重叠翻页
    	 */
    	OVERLAP_LEFT_RIGHT,
    	
    	/**
    	 * 3D效果
    	 */
    	D3    	
    }
    
    
    /**
     * 切换下一页 上一页 的方向
     *
     */
    public enum PageDirection{
    	
    	/**
    	 * 向前
    	 */
    	PRE,
    	
    	/**
    	 * 向后
    	 */
    	NEXT,    	
    	
    	/**
    	 * 内部使用，处理切换章节 页面初始化 获取不到前一页或者后一页内容的情况
    	 */
    	NONE
    }
    
    /**
     * Always returns OVERLAP_LEFT_RIGHT, so the moving page slides over pages that keep their left
     * at 0. The other modes apply only if this method returns something else.
     */
    public AnimationType getCurrentAnimationType() {
    	
    	return AnimationType.OVERLAP_LEFT_RIGHT;
    }
    
    
    /**
     * Records which side currentSelectedChapterIndex was last loaded into, so the add methods know
     * how far that index is from the newly visible chapter.
     */
    private  PageDirection LAST_ORI =PageDirection.NONE;
    
	
	/**
	 * Compares chapter ids case-insensitively, so two chapters whose ids differ only in letter
	 * case count as the same. A list of one chapter is both first and last.
	 */
	private boolean isLastPage(){
		if(onLineChapterInfoList.size() ==1){
			return true;
		}

		Chapter curChapterInfo =getCurrentChapterInfo();

		Chapter lastChapterInfo =onLineChapterInfoList.get(onLineChapterInfoList.size() - 1);
				
		return curChapterInfo.getId().equalsIgnoreCase(lastChapterInfo.getId());
		
	}
	
	
	private boolean isFirstPage(){
		
		if(onLineChapterInfoList.size() ==1){
			return true;
		}			
		
		Chapter curChapterInfo =getCurrentChapterInfo();
		Chapter lastChapterInfo =onLineChapterInfoList.get(0);
		return curChapterInfo.getId().equalsIgnoreCase(lastChapterInfo.getId());
		
	}
    
    /**
     * 切换到后一章节
     */
    private void addNextPage() throws Exception{
    	
    	// The toast and early return leave the pages and index unchanged.
    	if(isLastPage()){
    		
    		ToastUtils.show(getContext(), "当前已经是最后一页。");
    		
    		return;
    	}
    	
    	// Moving the previous page to child index 0 turns the order nextPage, currPage, prePage
    	// into prePage, nextPage, currPage, so child 1 is now the old next page.
    	removeView(prePage);
    	addView(prePage,0, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
    	try {

    		// The step depends on where the index was last loaded. For example, with 8 chapters
    		// and chapter 5 visible (NONE), next gives 7 and NEXT. Another next gives 8, which is
    		// clamped to 7 and resets to NONE, so the recycled page keeps its old chapter.
    		if(LAST_ORI ==PageDirection.NONE){

    			if(nextPage.getChapterInfo() != null){

    				currentSelectedChapterIndex +=2;

    			}
    			else{

    				currentSelectedChapterIndex +=1;
    			}

    		}
    		else if(LAST_ORI ==PageDirection.NEXT){

    			currentSelectedChapterIndex +=1;

    		}
    		else if(LAST_ORI ==PageDirection.PRE){

    			// After PRE the index is one before the visible chapter, so the new next page is
    			// three ahead of it.
    			currentSelectedChapterIndex +=3;
    		}

    		if(currentSelectedChapterIndex >= onLineChapterInfoList.size() ){
    			
    			currentSelectedChapterIndex =onLineChapterInfoList.size() - 1;    			
    			
    			LAST_ORI =PageDirection.NONE;
    		}
    		else{
    		
    			Chapter newChapterInfo =onLineChapterInfoList.get(currentSelectedChapterIndex);
    				
    			prePage.setChapterInfo(newChapterInfo,currentSelectedChapterIndex);
    			
    			Logger.i(TAG, "newText="+newChapterInfo.getName()+",index="+currentSelectedChapterIndex);
    			
    			LAST_ORI =PageDirection.NEXT;
    		}

    		Chapter curChapterInfo =getCurrentChapterInfo();

    		Logger.i(TAG, "curText="+curChapterInfo.getName());
    		
			// Rotating the references makes them match the child order again: the old current
			// becomes the previous page on top at prePageLeft, still -mWidth, and currPageLeft
			// returns to 0 for the new current.
			BuyViewNew tmp =prePage;
			prePage =currPage;
			currPage =nextPage;
			nextPage =tmp;

			currPageLeft =0;

    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	finally{

			if(getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT){

			}
			else if(getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT){
				
				// In slide mode the pages line up again: previous at -mWidth, current at 0 and
				// next at mWidth.
				setMyLeft(-mWidth,"addNextPage()");
				currPageLeft =0;
				nextPageLeft = mWidth;
				
			}
    		
    	}
    	
    }
    
    
    public BuyViewNew getCurView(){
    	
    	return currPage;
    }
    
    /**
     * 切换到前一章节
     */
    private void addPrePage() throws Exception{
    	
    	// No catch here, so a failure propagates to UpdateHandler, which logs it.
    	if(isFirstPage()){
    		
    		ToastUtils.show(getContext(), "当前已经是第一页。");
    		
    		return;
    	}
    	
    	// Index -1 appends the next page as the top child, turning nextPage, currPage, prePage
    	// into currPage, prePage, nextPage, so the old previous page becomes child 1.
    	removeView(nextPage);
    	addView(nextPage,-1, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
    	
    	try {          		 

    		// Mirror of addNextPage. For example, with chapter 6 visible and index 7 after NEXT,
    		// subtracting 3 gives 4 for the new previous page while chapter 5 becomes visible. An
    		// index below 0 is clamped to 0 and resets to NONE.
    		if(LAST_ORI ==PageDirection.NONE){

    			if(prePage.getChapterInfo() != null){

    				currentSelectedChapterIndex -=2;

    			}
    			else{

    				currentSelectedChapterIndex -=1;
    			}

    		}
    		else if(LAST_ORI ==PageDirection.NEXT){

    			currentSelectedChapterIndex -=3;

    		}
    		else if(LAST_ORI ==PageDirection.PRE){

    			currentSelectedChapterIndex -=1;
    		}

    		if(currentSelectedChapterIndex < 0){
    			
    			currentSelectedChapterIndex =0; 
    			
    			LAST_ORI =PageDirection.NONE;
    		}
    		else{

    			Chapter newChapterInfo =onLineChapterInfoList.get(currentSelectedChapterIndex);

    			nextPage.setChapterInfo(newChapterInfo,currentSelectedChapterIndex);

    			Logger.i(TAG, "newText="+newChapterInfo.getName()+",index="+currentSelectedChapterIndex);
    			
    			LAST_ORI =PageDirection.PRE;
    		}

    		Chapter curChapterInfo =getCurrentChapterInfo();

    		Logger.i(TAG, "curText="+curChapterInfo.getName());
    		
			// After rotation the recycled page is the previous page on top, so it is pushed one
			// width off to the left before the next layout.
			BuyViewNew tmp =nextPage;
			nextPage =currPage;
			currPage =prePage;
			prePage =tmp;
			
			 setMyLeft(-mWidth,"addPrePage()");

    	}
    	finally{
    		
    		if(getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT){
    			
    		}
    		else if(getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT){
    			
    			currPageLeft =0;
    			nextPageLeft = mWidth;
    			
    		}
    	}
    	
    }
    

    /**
     * 初始化速率监听，监听手滑动行为
     */
    private void initVelocityTracker() {
        // One tracker is reused and cleared between uses; it is recycled and set to null on
        // ACTION_UP or ACTION_CANCEL.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }
	
}
