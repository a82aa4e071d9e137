/*
 * Shows a book's chapters as three reused BuyView pages stacked on each other, which finger drags,
 * taps and a timer-driven animation move to turn to the next or previous chapter. Touch events
 * change the page offsets directly. On release, startMoving schedules a Timer task every 5 ms that
 * posts a message to UpdateHandler, which moves a page 15 px per tick and stops when it reaches
 * either end. Once a page has fully left or entered, a delayed add message rotates the three page
 * references, reorders the children and loads a chapter into the reused page. onLayout places the
 * children only from the three left offsets, and dispatchDraw paints an edge shadow while a page
 * is moving.
 */
package com.kk.core.signlebuy;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.aa.sdk.core.Logger;
import com.app.R;
import com.zalratec.model.Chapter;
import com.zalratec.model.Book;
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

public class SignleBuyView extends RelativeLayout {
	private static final String TAG = "SimpleReaderView";
	private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	/**
	 * CURR and PRE name the page that moveLeft and moveRight shift. They are also passed to
	 * startMoving as message codes, where PRE (2) equals WHAT_LOAD_NEXT and CURR (3) equals
	 * WHAT_LOAD_PRE.
	 */
	private static final int CURR = 3;
	private static final int PRE = 2;
	/**
	 * Pixels a page moves per timer tick. With the 5 ms period, a 1080 px wide view needs 72 ticks
	 * to turn fully.
	 */
	public static final int MOVE_SPEED = 15;
	/**
	 * While the state is STOP, UpdateHandler ignores the tick messages; only STATE_MOVE lets a
	 * tick move a page.
	 */
	public static final int STATE_STOP = 1;
	public static final int STATE_MOVE = 0;
	/**
	 * Threshold in pixels. A release within 20 px of the down point on both axes counts as a tap,
	 * and a horizontal travel of 20 px or more counts as a swipe.
	 */
	private static final int INVALID_SIZE = 20;
	/**
	 * Message codes for UpdateHandler. Codes 1 to 3 are animation ticks that MoveTimerTask sends
	 * repeatedly; codes 4 and 5 request the page rotation after a turn completes.
	 */
	private static final int WHAT_LOAD_AUTO = 1;
	private static final int WHAT_LOAD_NEXT = 2;
	private static final int WHAT_LOAD_PRE = 3;
	private static final int WHAT_ADD_NEXT = 4;
	private static final int WHAT_ADD_PRE = 5;
	/**
	 * 速度判定基准
	 */
	private static final float speed_shake = 20f;
	/**
	 * 屏幕宽度
	 */
	private int SCREEN_WIDTH = 0;

	/**
	 * 当前章节
	 */
	private int currentSelectedChapterIndex = 0;
	/**
	 * Shared with all three pages. The constructor indexes into it, so it must be non-empty and
	 * must contain currentSelectedChapterIndex.
	 */
	private List<Chapter> onLineChapterInfoList = new ArrayList<Chapter>();
	/**
	 * File names found in the book's online directory, each mapped to "1"; the same map reference
	 * is handed to every page.
	 */
	Map<String,String> existFileMap = new HashMap<String,String>();
	
	/**
	 * Set after the first measure, so later measures do not reset the page offsets during a drag.
	 */
	private boolean inited = false;
	private BuyView prePage;
	private BuyView currPage;
	private BuyView nextPage;
	private ChapterCallback tabChangedListener;
	/**
	 * Direction lock for a gesture. A right drag clears isCurrMoving and a left drag clears
	 * isPreMoving, so the rest of the gesture keeps moving the same page even if the finger
	 * reverses; releaseMoving sets both back to true.
	 */
	private boolean isPreMoving = true;
	private boolean isCurrMoving = true;
	
	private VelocityTracker mVelocityTracker;
	/**
	 * 0 while a single-pointer drag may move pages. It becomes -1 after a second pointer goes down
	 * or up, which blocks the drag branches until a move event resets it.
	 */
	private int mEvents;
	/**
	 * Left x of each page. prePage rests at -mWidth, off screen, and slides in to 0; currPage
	 * rests at 0 and slides out to -mWidth; in overlap mode nextPage stays at 0 beneath currPage.
	 */
	private int prePageLeft = 0;
	private int currPageLeft = 0;
	private int nextPageLeft = 0;
	private int mWidth, mHeight;
	private int state = STATE_STOP;
	/**
	 * right is the x of the moving page's right edge: 0 or mWidth means the page is at rest, and
	 * values in between draw the shadow. speed is the horizontal velocity in pixels per 500 ms,
	 * negative to the left.
	 */
	private float right, speed, moveLenght;
	private Timer mTimer;
	private UpdateHandler myUpdateHandler = null;
	private MoveTimerTask mTimerTask;

	private float lastX;

	private float startX;

	private float startY;

	private float curX;

	private float curY;
	/**
	 * Direction of the last rotation that loaded a chapter; it decides how far addNextPage and
	 * addPrePage move currentSelectedChapterIndex. NONE means the index equals the shown chapter.
	 */
	private PageDirection LAST_ORI = PageDirection.NONE;
	/**
	 * Runs on the Looper of the thread that built the view and holds the view weakly, so messages
	 * that arrive after the view is collected are dropped. Add messages rotate the pages and then
	 * report the shown chapter to the listener, even when no rotation happened.
	 */
	private static class UpdateHandler extends Handler {

		WeakReference<SignleBuyView> viewRef = null;

		public UpdateHandler(SignleBuyView view) {
			viewRef = new WeakReference<SignleBuyView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			SignleBuyView view = viewRef.get();
			if (view == null) {
				return;
			}
			if (msg.what == WHAT_ADD_NEXT) {
				try {
					view.addNextPage();
					view.tabChangedListener.onChapterChanged(view
							.getCurrentChapterInfo());
				} catch (Exception e) {
					Logger.e("SimpleReaderView",
							"handleMessage()->addNextPage()->error:", e);
				}
				return;
			}

			if (msg.what == WHAT_ADD_PRE) {
				try {
					view.addPrePage();
					view.tabChangedListener.onChapterChanged(view
							.getCurrentChapterInfo());
				} catch (Exception e) {
					Logger.e("SimpleReaderView",
							"handleMessage()->addPrePage()->error:", e);
				}
				return;
			}

			// Ticks that arrive after the animation has stopped are ignored.
			if (view.state != STATE_MOVE) {
				return;
			}

			boolean isFP = view.isFirstPage();
			boolean isLP = view.isLastPage();
			// Settles after a release that was neither a tap nor a swipe. With a leftward or zero
			// speed, a partly shown prePage slides back out; with a rightward or zero speed, a
			// partly moved currPage slides back in. Otherwise the fling direction finishes a turn,
			// unless the shown chapter is already the last or first.
			if (msg.what == WHAT_LOAD_AUTO) {
				if (view.prePageLeft > -view.mWidth && view.speed <= 0) {
					view.moveLeft(PRE);
				} else if (view.currPageLeft < 0 && view.speed >= 0) {
					view.moveRight(CURR);
				} else if (view.speed < 0 && !isLP) {
					view.moveLeft(CURR);
					// currPage fully off to the left means the turn is done, so the rotation is
					// queued.
					if (view.currPageLeft == -view.mWidth) {
						view.sendAddPageEmptyMessage(PageDirection.NEXT);
					}
				} else if (view.speed > 0 && !isFP) {
					view.moveRight(PRE);
					if (view.prePageLeft == 0) {
						view.sendAddPageEmptyMessage(PageDirection.PRE);
					}
				}
			} else if (msg.what == WHAT_LOAD_NEXT) {
				if (!isLP) {
					view.moveLeft(CURR);
					if (view.currPageLeft == -view.mWidth) {
						view.sendAddPageEmptyMessage(PageDirection.NEXT);
					}
				} else {
					ToastUtils.show(view.getContext(), "当前已经是最后一页!");
				}
			} else if (msg.what == WHAT_LOAD_PRE) {
				if (!isFP) {
					view.moveRight(PRE);
					if (view.prePageLeft == 0) {
						view.sendAddPageEmptyMessage(PageDirection.PRE);
					}
				} else {
					ToastUtils.show(view.getContext(), "当前已经是第一页!");
				}
			}
			// When right reaches either end, the task is cancelled, the drag direction is unlocked
			// and the state leaves MOVE, so any later tick is ignored.
			if (view.right == 0 || view.right == view.mWidth) {
				view.releaseMoving();
				view.quitMove();
				view.state = STATE_STOP;
			}
			// The new offsets only take effect through onLayout, so a layout pass is requested.
			if (view.getCurrentAnimationType() == PageAnimationType.OVERLAP_LEFT_RIGHT
					|| view.getCurrentAnimationType() == PageAnimationType.SLIDE_LEFT_RIGHT) {
				view.requestLayout();
			}
		}
	}

	/**
	 * Runs on the Timer thread and only posts a message, so every page movement happens on the
	 * handler's thread.
	 */
	private static class MoveTimerTask extends TimerTask {
		private Handler handler;
		private int what = 0;

		public MoveTimerTask(Handler h, int w) {
			handler = h;
			what = w;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(what);
		}
	}

	/**
	 * Each page is inserted at child index 0, so the final order is nextPage, currPage, prePage.
	 * prePage therefore draws on top, and currPage is child 1, which getCurrentChapterInfo relies
	 * on.
	 */
	public SignleBuyView(Context context,
			List<Chapter> onLineChapterInfoList,Book info,
				int currentSelectedChapterIndex, 
				BuyActionListener mClickListener,ChapterCallback tabChangedListener) {
		super(context);
		this.onLineChapterInfoList = onLineChapterInfoList;
		this.currentSelectedChapterIndex=currentSelectedChapterIndex;
		this.tabChangedListener = tabChangedListener;
		if (myUpdateHandler == null) {
			myUpdateHandler = new UpdateHandler(this);
		}
		loadExistFileMap(info.getBookID());
		LAST_ORI = PageDirection.NONE;
		initScreenWH(context);
		this.setClipChildren(false);
		this.setClipToPadding(false);
		mTimer = new Timer();
		// previous page
		
		
		prePage=(BuyView) LayoutInflater.from(context).inflate(
				R.layout.widget_buy_view, null);
		prePage.setBook(info, onLineChapterInfoList,existFileMap);
		prePage.setClickListener(mClickListener);
		// At index 0 the previous page gets no chapter; likewise the next page gets none when the
		// current chapter is the last one.
		int targetIndex = currentSelectedChapterIndex - 1;
		if (targetIndex >= 0) {
			prePage.setChapterInfo(onLineChapterInfoList.get(targetIndex),targetIndex);
		}
		addView(prePage, 0, new RelativeLayout.LayoutParams(MATCH_PARENT,
				MATCH_PARENT));
		// current page
		currPage = (BuyView) LayoutInflater.from(context).inflate(
				 R.layout.widget_buy_view, null);
		currPage.setBook(info, onLineChapterInfoList,existFileMap);
		currPage.setClickListener(mClickListener);
		currPage.setChapterInfo(onLineChapterInfoList.get(currentSelectedChapterIndex),currentSelectedChapterIndex);
		addView(currPage, 0, new RelativeLayout.LayoutParams(MATCH_PARENT,
				MATCH_PARENT));
		// next page
		nextPage = (BuyView) LayoutInflater.from(context).inflate(
				 R.layout.widget_buy_view, null);
		nextPage.setBook(info, onLineChapterInfoList,existFileMap);
		nextPage.setClickListener(mClickListener);
		int nextTargtIndex = currentSelectedChapterIndex + 1;
		if (nextTargtIndex <= onLineChapterInfoList.size() - 1) {
			nextPage.setChapterInfo(onLineChapterInfoList.get(nextTargtIndex),nextTargtIndex);
		}
		addView(nextPage, 0, new RelativeLayout.LayoutParams(MATCH_PARENT,
				MATCH_PARENT));
	}
	
	public void notifyBuyedMapChanged(){
		if(null!=nextPage){
			nextPage.updateUI();
		}
		if(null!=prePage){
			prePage.updateUI();
		}
		if(null!=currPage){
			currPage.updateUI();
		}
	}
	
	/**
	 * Rebuilds the map from the directory listing. File.list() returns null when the path is
	 * missing or not a directory, which leaves the map empty.
	 */
	private void loadExistFileMap(String bookId){
		existFileMap.clear();
		File file = new File(PathUtil.getOnlineBookDir(bookId));
		
		String[] children = file.list();
		if(children!=null && children.length>0){
			
			for (int i = 0; i < children.length; i++) {
				existFileMap.put(children[i],"1");
			}
		}
	}
	
	/**
	 * Init screen width
	 */
	private void initScreenWH(Context context) {
		// Display.getWidth() gives the full display width in pixels; it is used only to split taps
		// into thirds.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		this.SCREEN_WIDTH = display.getWidth();
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		// Only the first measure places prePage one width to the left; later measures keep the
		// current offsets.
		if (!inited) {
			setMyLeft(-mWidth, "omMeasure()");
			currPageLeft = 0;
			nextPageLeft = 0;
			inited = true;
		}
	}

	private void setMyLeft(int left, String from) {
		prePageLeft = left;
		Logger.e(TAG, "setMyLeft(),left=" + left + ",from=" + from);
	}

	private int getMyLeft() {
		return prePageLeft;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Children are placed only from the stored offsets, ignoring RelativeLayout rules.
		// invalidate then redraws the shadow at the new edge.
		prePage.layout(prePageLeft, 0, prePageLeft + prePage.getMeasuredWidth(),
				prePage.getMeasuredHeight());
		currPage.layout(currPageLeft, 0,
				currPageLeft + currPage.getMeasuredWidth(),
				currPage.getMeasuredHeight());
		nextPage.layout(nextPageLeft, 0,
				nextPageLeft + nextPage.getMeasuredWidth(),
				nextPage.getMeasuredHeight());
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow is drawn only while the moving edge lies between the two sides. It is an 18
		// px gradient from half-transparent grey to fully transparent, starting at right; CLAMP
		// keeps the rest of the rectangle transparent.
		if (right != 0 && right != mWidth) {
			RectF rect = new RectF(right, 0, mWidth, mHeight);
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setShader(new LinearGradient(right, 0, right + 18, 0,
					0x80BBBBBB, 0x00BBBBBB,
					Shader.TileMode.CLAMP));
			p.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect, p);
		}
	}

	/**
	 * Moves one page a step left and sets right to that page's new right edge. PRE slides prePage
	 * out and CURR slides currPage off, each clamped at -mWidth. In SLIDE mode the page beneath
	 * follows the edge, kept within 0 to mWidth; in NONE mode the step is a full width. Example:
	 * mWidth 1080, currPageLeft -1070, a step of 15 gives -1085, which is clamped to -1080, so
	 * right becomes 0.
	 */
	private void moveLeft(int pageIndex) {
		PageAnimationType animationType=getCurrentAnimationType();
		int step = MOVE_SPEED;
		if(animationType==PageAnimationType.NONE){
			step=mWidth;
		}
		
		if (pageIndex == PRE) {
			setMyLeft(getMyLeft() - step, "moveLeft(1)");
			if (prePageLeft < -mWidth) {
				setMyLeft(-mWidth, "moveLeft(2)");
			}
			right = prePageLeft + mWidth;
			if (animationType == PageAnimationType.OVERLAP_LEFT_RIGHT) {
				currPageLeft = 0;
			} else if (animationType == PageAnimationType.SLIDE_LEFT_RIGHT) {
				currPageLeft = (int) right;
				if (currPageLeft < 0) {
					currPageLeft = 0;
				} else if (currPageLeft > mWidth) {
					currPageLeft = mWidth;
				}
			} else if (animationType == PageAnimationType.NONE) {
				currPageLeft = 0;
			}
		} else if (pageIndex == CURR) {
			currPageLeft -= step;
			if (currPageLeft < -mWidth) {
				currPageLeft = -mWidth;
			}
			right = currPageLeft + mWidth;
			if (animationType == PageAnimationType.OVERLAP_LEFT_RIGHT) {
				nextPageLeft = 0;
			} else if (animationType == PageAnimationType.SLIDE_LEFT_RIGHT) {
				nextPageLeft = (int) right;
				if (nextPageLeft < 0) {
					nextPageLeft = 0;
				} else if (nextPageLeft > mWidth) {
					nextPageLeft = mWidth;
				}
			} else if (animationType == PageAnimationType.NONE) {
				nextPageLeft = 0;
			}
		}
	}

	/**
	 * Mirror of moveLeft: PRE slides prePage in, clamped at 0, and CURR slides currPage back, also
	 * clamped at 0.
	 */
	private void moveRight(int pageIndex) {
		PageAnimationType animationType=getCurrentAnimationType();
		int step = MOVE_SPEED;
		if(animationType==PageAnimationType.NONE){
			step=mWidth;
		}
		if (pageIndex == PRE) {
			setMyLeft(getMyLeft() + step, "moveRight(1)");
			if (prePageLeft > 0) {
				setMyLeft(0, "moveRight(2)");
			}
			right = prePageLeft + mWidth;
			if (animationType == PageAnimationType.OVERLAP_LEFT_RIGHT) {
				currPageLeft = 0;
			} else if (animationType == PageAnimationType.SLIDE_LEFT_RIGHT) {
				currPageLeft = (int) right;
				if (currPageLeft < 0) {
					currPageLeft = 0;
				} else if (currPageLeft > mWidth) {
					currPageLeft = mWidth;
				}
			} else if (animationType == PageAnimationType.NONE) {
				currPageLeft = 0;
			}
		} else if (pageIndex == CURR) {
			currPageLeft += step;
			if (currPageLeft > 0) {
				currPageLeft = 0;
			}
			right = currPageLeft + mWidth;
			if (animationType == PageAnimationType.OVERLAP_LEFT_RIGHT) {
				nextPageLeft = 0;
			} else if (animationType == PageAnimationType.SLIDE_LEFT_RIGHT) {
				nextPageLeft = (int) right;
				if (nextPageLeft < 0) {
					nextPageLeft = 0;
				} else if (nextPageLeft > mWidth) {
					nextPageLeft = mWidth;
				}
			} else if (animationType == PageAnimationType.NONE) {
				nextPageLeft = 0;
			}

		}
	}

	/**
	 * Cancels only the pending task; the Timer itself stays so startMoving can reuse it.
	 */
	public void quitMove() {
		if (this.mTimerTask != null) {
			this.mTimerTask.cancel();
			this.mTimerTask = null;
		}
	}

	/**
	 * Release moving
	 */
	private void releaseMoving() {
		isPreMoving = true;
		isCurrMoving = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event == null) { // 返回false, 让后续的控件处理
			return false;
		}
		int action = event.getActionMasked();
        // While the current page (child 1) is loading, touches are not used for paging.
        View view=this.getChildAt(1);
        if(view instanceof BuyView){
        	if(((BuyView)view).isLoading()){
        		return superInvoke(event);
        	}
        }
		curX = event.getX();
		curY = event.getY();
		switch (action) {
		// A second pointer suspends dragging until a move event reaches the else branch below.
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mEvents = -1;
			break;
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			lastX = event.getX();
			initVelocityTracker();
			mVelocityTracker.addMovement(event);
			mEvents = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			quitMove();
			Log.d("index", "mEvents = "+ mEvents +", isPreMoving = "+ isPreMoving +", isCurrMoving = "+ isCurrMoving);
			
			initVelocityTracker();
			mVelocityTracker.addMovement(event);
			// A unit of 500 gives velocity in pixels per 500 ms.
			mVelocityTracker.computeCurrentVelocity(500);
			speed = mVelocityTracker.getXVelocity();
			// Distance since the previous move event, not since the down point.
			moveLenght = event.getX() - lastX;
			boolean isFP = isFirstPage();
			boolean isLP = isLastPage();
			// Right drag: moves prePage in by the finger delta, clamped to -mWidth..0. On the
			// first chapter nothing moves, and dragging prePage back past -mWidth clamps it and
			// unlocks the direction.
			if ((moveLenght > 0 || !isCurrMoving) && isPreMoving && mEvents == 0) {// right
				isPreMoving = true;
				isCurrMoving = false;
				if (isFP) {
					state = STATE_MOVE;
					releaseMoving();
				} else {
					setMyLeft(getMyLeft() + (int) moveLenght, "Action_Move_1");
					if (prePageLeft > 0) {
						setMyLeft(0, "Action_Move_2");
					} else if (prePageLeft < -mWidth) {
						setMyLeft(-mWidth, "Action_Move_3");
						releaseMoving();
					}
					right = prePageLeft + mWidth;
					state = STATE_MOVE;
					if (getCurrentAnimationType() == PageAnimationType.OVERLAP_LEFT_RIGHT) {
						currPageLeft = 0;
					} else if (getCurrentAnimationType() == PageAnimationType.SLIDE_LEFT_RIGHT) {
						currPageLeft = (int) right;
						if (currPageLeft < 0) {
							currPageLeft = 0;
						} else if (currPageLeft > mWidth) {
							currPageLeft = mWidth;
						}
					}
				}
			} else if ((moveLenght < 0 || !isPreMoving) && isCurrMoving && mEvents == 0) {// left
				isPreMoving = false;
				isCurrMoving = true;
				if (isLP) {
					state = STATE_STOP;
					releaseMoving();
				} else {
					currPageLeft += (int) moveLenght;
					if (currPageLeft < -mWidth) {
						currPageLeft = -mWidth;
					} else if (currPageLeft > 0) {
						currPageLeft = 0;
						releaseMoving();
					}
					right = currPageLeft + mWidth;
					state = STATE_MOVE;
					if (getCurrentAnimationType() == PageAnimationType.OVERLAP_LEFT_RIGHT) {
						nextPageLeft = 0;
					} else if (getCurrentAnimationType() == PageAnimationType.SLIDE_LEFT_RIGHT) {
						nextPageLeft = (int) right;
						if (nextPageLeft < 0) {
							nextPageLeft = 0;
						} else if (nextPageLeft > mWidth) {
							nextPageLeft = mWidth;
						}
					}
				}
			} else {
				mEvents = 0;
			}
			lastX = event.getX();
			state = STATE_MOVE;
			if(getCurrentAnimationType()==PageAnimationType.OVERLAP_LEFT_RIGHT
					||getCurrentAnimationType()==PageAnimationType.SLIDE_LEFT_RIGHT){
				requestLayout();
			}			
			return superInvoke(event);
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			try {
				if (mVelocityTracker != null) {
					mVelocityTracker.clear();
					mVelocityTracker.recycle();
				}
				mVelocityTracker = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Math.abs(curX - startX) < INVALID_SIZE
					&& Math.abs(curY - startY) < INVALID_SIZE) {
				if (procressOnActionUp()) {
					return true;
				}
			} else {
				// A left swipe passes PRE, which is code 2 (WHAT_LOAD_NEXT); a right swipe passes
				// CURR, which is code 3 (WHAT_LOAD_PRE).
				if (curX - startX <= -INVALID_SIZE) {// left
					startMoving(PRE);
				} else if (curX - startX >= INVALID_SIZE) {// right
					startMoving(CURR);
				} else {// back
					// Horizontal travel under 20 px with vertical travel of 20 px or more:
					// WHAT_LOAD_AUTO picks the settle direction from position and speed.
					startMoving(WHAT_LOAD_AUTO);
				}
			}
			return superInvoke(event);
		default:
			if (mVelocityTracker == null) {
				return superInvoke(event);
			}
		}

		return superInvoke(event);
	}

	private boolean superInvoke(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		quitMove();
		// Stops the timer thread along with the view; startMoving creates a new Timer if the view
		// is used again.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * In overlap mode, a tap in the right third turns forward, one in the left third turns
	 * backward, and one in the middle third stops. With a 1080 px display the bounds are 356.4 and
	 * 712.8. Every path returns false, so onTouchEvent passes the event on.
	 */
	private boolean procressOnActionUp() {
		PageAnimationType currentAnimationType = this.getCurrentAnimationType();
		if (currentAnimationType==PageAnimationType.OVERLAP_LEFT_RIGHT) {
			if (curX >= SCREEN_WIDTH * 0.33 && curX <= SCREEN_WIDTH * 0.66) {
				state = STATE_STOP;
			} else if (curX >= SCREEN_WIDTH * 0.66) {
				// 阅读下一页.
				startMoving(WHAT_LOAD_NEXT);
			} else if (curX <= SCREEN_WIDTH * 0.33) {
				// 阅读上一页
				startMoving(WHAT_LOAD_PRE);
			}			
		} 
		return false;
	}

	/**
	 * Zeroes slow speeds, replaces any running task and schedules a new one with no delay and a 5
	 * ms period; pageIndex becomes the message code. Codes 2 and 3 set STATE_MOVE, while
	 * WHAT_LOAD_AUTO keeps the state left by the drag.
	 */
	private void startMoving(int pageIndex) {
		if (Math.abs(speed) < speed_shake) {
			speed = 0;
		}
		quitMove();
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (pageIndex == WHAT_LOAD_AUTO) {
		} else if (pageIndex == CURR || pageIndex == PRE) {
			state = STATE_MOVE;
		}
		mTimerTask = new MoveTimerTask(myUpdateHandler, pageIndex);
		mTimer.schedule(mTimerTask, 0, 5);
	}

	private void sendAddPageEmptyMessage(PageDirection direction) {
		int what = 0;
		if (direction == PageDirection.NEXT) {
			what = WHAT_ADD_NEXT;
		} else if (direction == PageDirection.PRE) {
			what = WHAT_ADD_PRE;
		} else {
			return;
		}
		// Skipping while a message is still queued keeps a single completed turn from rotating the
		// pages twice.
		if (myUpdateHandler.hasMessages(what)) {
			return;
		}
		myUpdateHandler.sendEmptyMessageDelayed(what, 100);
	}

	/**
	 * Relies on currPage being child 1, which addNextPage and addPrePage keep when they reorder
	 * the children.
	 */
	private Chapter getCurrentChapterInfo() {
		return ((BuyView) getChildAt(1)).getChapterInfo();
	}

	public static enum PageAnimationType {NONE, SLIDE_LEFT_RIGHT, OVERLAP_LEFT_RIGHT,D3}

	/**
	 * Returns OVERLAP_LEFT_RIGHT for every call.
	 */
	public PageAnimationType getCurrentAnimationType() {
		return PageAnimationType.OVERLAP_LEFT_RIGHT; 
	}

	/**
	 * Compares chapter ids, ignoring case, with the list's last entry; a one-chapter list counts
	 * as both first and last.
	 */
	private boolean isLastPage() {
		if (onLineChapterInfoList.size() == 1) {
			return true;
		}
		String curId = getCurrentChapterInfo().getId();
		String lastId = onLineChapterInfoList.get(onLineChapterInfoList.size() - 1)
				.getId();
		return curId.equalsIgnoreCase(lastId);
	}

	private boolean isFirstPage() {
		if (onLineChapterInfoList.size() == 1) {
			return true;
		}
		String curId = getCurrentChapterInfo().getId();
		String firstId = onLineChapterInfoList.get(0).getId();
		return curId.equalsIgnoreCase(firstId);
	}

	/**
	 * Here currentSelectedChapterIndex is the chapter last loaded into a reused page, not always
	 * the shown one. From NONE, the new next page needs c+2; after NEXT the index already points
	 * at the next page, so it adds 1; after PRE it points at the previous page, so it adds 3.
	 * Example: shown 4, next 5, LAST_ORI NONE gives index 6, which is loaded into the old prePage.
	 */
	private void addNextPage() throws Exception {
		if (isLastPage()) {
			ToastUtils.show(getContext(), "当前已经是最后一页。");
			return;
		}
		// Moving prePage to child 0 puts it beneath the others; after the rotation below, the
		// order is again nextPage, currPage, prePage.
		removeView(prePage);
		addView(prePage, 0, new RelativeLayout.LayoutParams(MATCH_PARENT,
				MATCH_PARENT));
		try {
			if(LAST_ORI==PageDirection.NONE){
				if(nextPage.getChapterInfo()!=null){
					currentSelectedChapterIndex = currentSelectedChapterIndex+2;
				}else{
					currentSelectedChapterIndex +=1;
				}
			}else if(LAST_ORI==PageDirection.NEXT){
				 currentSelectedChapterIndex += 1;
			}else if(LAST_ORI==PageDirection.PRE){
				 currentSelectedChapterIndex += 3;
			}
			
			// Past the end, the index is clamped, the reused page keeps its old chapter, and NONE
			// marks the index as the shown chapter. Example: with 5 chapters and 3 shown, index 5
			// becomes 4.
			if (currentSelectedChapterIndex >= onLineChapterInfoList.size()) {
				currentSelectedChapterIndex = onLineChapterInfoList.size()-1;
				LAST_ORI=PageDirection.NONE;
			} else {
				// 取得 下一页的章节
				Chapter info = onLineChapterInfoList.get(currentSelectedChapterIndex);
				prePage.setChapterInfo(info,currentSelectedChapterIndex);
				Logger.i(TAG, "newText=" + info.getName() + ",index="
					+ currentSelectedChapterIndex);
				LAST_ORI = PageDirection.NEXT;
			}
			Logger.i(TAG, "curText=" + getCurrentChapterInfo().getName());
			// Rotation: the page that slid off becomes prePage, parked at -mWidth; the uncovered
			// next page becomes current; the reused page becomes nextPage.
			BuyView tmp = prePage;
			prePage = currPage;
			currPage = nextPage;
			nextPage = tmp;
			currPageLeft = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(getCurrentAnimationType()==PageAnimationType.OVERLAP_LEFT_RIGHT){
				
			}else if(getCurrentAnimationType()==PageAnimationType.SLIDE_LEFT_RIGHT){
				setMyLeft(-mWidth, "addNextPage()");
				currPageLeft = 0;
				nextPageLeft = mWidth;
			}
		}
	}

	public BuyView getCurView() {
		return currPage;
	}

	/**
	 * Mirror of addNextPage. From NONE the new previous page needs c-2, after PRE the index drops
	 * by 1, and after NEXT by 3; below 0 it is clamped to 0 and LAST_ORI becomes NONE.
	 */
	private void addPrePage() throws Exception {
		if (isFirstPage()) {
			ToastUtils.show(getContext(), "当前已经是第一页。");
			return;
		}
		// Appending nextPage makes it child 2; after the rotation it becomes prePage, which leaves
		// currPage at child 1.
		removeView(nextPage);
		addView(nextPage, -1, new RelativeLayout.LayoutParams(MATCH_PARENT,
				MATCH_PARENT));
		try {
			if(LAST_ORI==PageDirection.NONE){
				if(prePage.getChapterInfo()!=null){
					currentSelectedChapterIndex = currentSelectedChapterIndex-2;
				}else{
					currentSelectedChapterIndex -=1;
				}
			}else if(LAST_ORI==PageDirection.NEXT){
				 currentSelectedChapterIndex -= 3;
			}else if(LAST_ORI==PageDirection.PRE){
				 currentSelectedChapterIndex -= 1;
			}
			if (currentSelectedChapterIndex < 0) {
				currentSelectedChapterIndex = 0;
				LAST_ORI=PageDirection.NONE;
			} else {
				// 取得 上一页的章节
				Chapter info = onLineChapterInfoList.get(currentSelectedChapterIndex);
				nextPage.setChapterInfo(info,currentSelectedChapterIndex);
				Logger.i(TAG, "newText=" + info.getName() + ",index="
						+ currentSelectedChapterIndex);
				LAST_ORI = PageDirection.PRE;
			}
			Logger.i(TAG, "curText=" + getCurrentChapterInfo().getName());
			// The page that slid in becomes current; the old current page becomes nextPage beneath
			// it, and the reused page becomes prePage at -mWidth.
			BuyView tmp = nextPage;
			nextPage = currPage;
			currPage = prePage;
			prePage = tmp;
			setMyLeft(-mWidth, "addPrePage()");
		} finally {
			if(getCurrentAnimationType()== PageAnimationType.OVERLAP_LEFT_RIGHT){
				
			}else if(getCurrentAnimationType()== PageAnimationType.SLIDE_LEFT_RIGHT){
				currPageLeft = 0;
				nextPageLeft = mWidth;
			}
		}
	}

	/**
	 * Keeps one tracker per gesture, clearing it on reuse; it is recycled on up or cancel.
	 */
	private void initVelocityTracker() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else {
			mVelocityTracker.clear();
		}
	}

	/**
	 * 更新用户的金币数量.
	 * @param gold
	 */
	public void updateGoldNumberForBuyView(int gold,int number){
		// Passes the values to all three pages, so whichever page is shown next already has them.
		prePage.updateUserGoldNubmer(gold,number);
		currPage.updateUserGoldNubmer(gold,number);
		nextPage.updateUserGoldNubmer(gold,number);
	}
	
	public static enum PageDirection {
		PRE, NEXT,NONE,
	}
}
