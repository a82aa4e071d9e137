/*
 * Hosts three stacked page views for a horizontally paged book reader and turns touch gestures
 * into page flips, text selection and note popups. Drags move a child by changing stored left
 * offsets that onLayout applies. On release, startMoving schedules a Timer whose ticks pass
 * through UpdateHandler and step the pages 30 px at a time until an edge is reached. addNextPage
 * or addPrePage then rotates the three views and asks the PageLoader for the newly hidden
 * neighbour. A long press selects one character, the two handle ImageViews given to setSelectView
 * widen it, and callOnTextSelectListener turns the line range into text and a popup whose buttons
 * report to the ChapterListener; setHelper and setSelectView must run before pages are loaded or
 * touched.
 */
package com.kk.core.wdiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ebook.ChapterListener;
import app.ebook.PageItem;
import app.ebook.PageLoader;

import app.event.ActionType;
import app.event.StatRecord;
import app.exception.ItemPurchaseException;
import app.resource.manager.ThemeManager;
import app.stats.Analytics;
import app.ui.holder.BookCardHolder;
import app.util.ClipboardUtil;
import app.util.DensityUtil;
import app.util.LayoutUtil;
import app.util.ToastUtils;

import com.aa.sdk.core.Logger;
import com.aa.sdk.task.SdkTask;
import com.app.R;
import com.kk.activity.BookReCommendationActivity;
import com.kk.activity.BookReadingActivityV2;
import com.kk.base.SupperApplication;
import com.kk.reader.core.BookReadRecord;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.Page;
import com.kk.reader.core.PaintHelper;
import com.kk.reader.core.ReaderEventListener;
import com.kk.reader.core.ReaderStyle;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.NoteRegion;
import com.zalratec.model.PagePositionRecord;
import com.zalratec.model.TouchInterceptor;
import com.kk.task.online.DownloadOnLineFreeBookTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own long-click listener, set in init, and as the touch listener of the two selection
 * handles, set in setSelectView, so one object receives both page long presses and handle drags.
 */
public class SimpleReaderView extends RelativeLayout implements View.OnLongClickListener, View.OnTouchListener {
    private static final String TT = "ON_TOUCH";
    /**
     * Animation state held in the state field; UpdateHandler only steps pages while it is
     * STATE_MOVE.
     */
    public static final int STATE_MOVE = 0;
    public static final int STATE_STOP = 1;
    /**
     * PRE and CURR choose which child moveLeft and moveRight step: the previous page or the
     * current page.
     */
    private static final int PRE = 2;
    private static final int CURR = 3;
    /**
     * Message codes for UpdateHandler: the ADD codes rotate the views after a flip finishes, and
     * the LOAD codes are timer ticks for a drag release, a tap on the forward zone and a tap on
     * the backward zone.
     */
    private static final int WHAT_ADD_NEXT = 4;
    private static final int WHAT_ADD_PRE = 5;
    private static final int WHAT_LOAD_AUTO = 1;
    private static final int WHAT_LOAD_NEXT = 2;
    private static final int WHAT_LOAD_PRE = 3;
    /**
     * Pixels a page moves per timer tick; with a tick every 5 ms, a 1080 px page needs 36 ticks.
     */
    public static final int MOVE_SPEED = 30;
    /**
     * Tolerance in pixels on each axis within which a release counts as a tap rather than a drag.
     */
    private static final int INVALID_SIZE = 20;
    /**
     * Release velocities smaller than this, in pixels per 500 ms, are zeroed in startMoving, so a
     * slow release settles by distance rather than by fling direction.
     */
    private static final float speed_shake = 20.0f;
    private static final int Visibility_Init = 4;
    private static final int MATCH_PARENT = LayoutParams.MATCH_PARENT;
    private static final String TAG = "SimpleReaderView";
    private int mHeight;
    private int mWidth;
    /**
     * Static debug name tables shared by every instance; initMaps clears and refills them on each
     * construction.
     */
    private static SparseArray<String> logMap = new SparseArray<>();
    private static SparseArray<String> whatMap = new SparseArray<>();
    private static SparseArray<String> stateMap = new SparseArray<>();
    /**
     * Display size captured once in init; tap zones and popup placement are measured against it,
     * not against the measured view size.
     */
    private int SCREEN_WIDTH = 0;
    private int SCREEN_HEIGHT = 0;
    /**
     * Z-order is prePage on top, currPage in the middle and nextPage at the bottom; the add
     * methods rotate these three references and re-insert one view to keep that order.
     */
    private ReaderView currPage;//当前显示view
    private ReaderView prePage;//上一页的view
    private ReaderView nextPage;//下一页的view
    private PageTimerTask mTimerTask;
    private Timer myTimer;
    private volatile PageLoader helper = null;
    private ReaderEventListener userActionListener = null;
    private volatile ErrorHandler exceptionHandler = null;
    /**
     * Handle views from setSelectView; when a drag crosses the other end of the selection their
     * fields, tags and drawables are swapped so the field names match the handle at that end
     * again.
     */
    private ImageView ivSelStart;
    private ImageView ivSelEnd;
    /**
     * Last bounds given to the handles in updateStartAndEndPosition, kept so onResume can lay them
     * out again.
     */
    private int leftEnd;
    private int rightStart;
    private int topStart;
    private int bottomStart;
    private int leftStart;
    private int rightEnd;
    private int topEnd;
    private int bottomEnd;
    private SelectionView selView;
    /**
     * True from a long press that hit a line until resetSelectView; while it and tmpSelectPosition
     * are set, onTouchEvent does not turn pages.
     */
    private boolean isTextSelecting = false;
    /**
     * Selection being shown, as line indexes into the current page's contents plus character
     * offsets within those lines; null means no selection.
     */
    private PagePositionRecord tmpSelectPosition = null;
    /**
     * Width of the long-pressed character; a handle must move this far horizontally, or one line
     * vertically, before onTouch recomputes the selection.
     */
    float charWidth = 0;
    /**
     * Handle height last applied, so layout params are rewritten only when the page margin
     * changes; zero means the handles are not sized yet.
     */
    private int lastImageHeight = 0;
    /**
     * Pixels per dp, filled lazily; the handle width is 32 of these.
     */
    private int dpScale = 0;

    private ChapterListener onTextSelectedListener = null;
    private SelectPopupWindow mPopupWindow = null;
    private TextSelectClickListener onTextSelectClickListener = new TextSelectClickListener();
    private boolean inited = false;
    /**
     * Direction lock for a drag: the direction a drag starts in clears the other flag, and
     * releaseMoving sets both back so the next drag may go either way.
     */
    private boolean isPreMoving = true;//是否在向前移动
    private boolean isCurrMoving = true;
    /**
     * Left offsets applied to the three children by onLayout; at rest prePage parks at minus the
     * width and currPage at 0.
     */
    private int prePageLeft = 0;
    private int currPageLeft = 0;
    private int nextPageLeft = 0;
    private int state = STATE_STOP;//动画状态 STATE_MOVE / STATE_STOP
    /**
     * Direction of the last loader fetch; when the next flip goes the other way, the loader is
     * first repositioned with restoreState.
     */
    private PageOrientation LAST_ORI = PageOrientation.NEXT;
    /**
     * Clone of the current page's selection record saved by loadCurPageInfoByFirst and cleared
     * after each flip, used to reposition the loader when the flip direction changes.
     */
    private volatile PagePositionRecord selfCurPpr = null;
    /**
     * Optional interceptor asked first in onTouchEvent; returning true from it consumes the event.
     */
    TouchInterceptor myTouchListener = null;
    /**
     * curX and curY hold the latest touch position, startX and startY the press position, and
     * lastX the x of the previous move event.
     */
    private float curX;
    private float curY;
    private float startX;
    private float lastX;
    /**
     * Horizontal velocity of the drag, negative for leftward motion; its sign decides the settle
     * direction of a fling in UpdateHandler.
     */
    private float speed;
    /**
     * Horizontal step of the latest move event, added directly to the dragged page's offset.
     */
    private float moveLenght;
    private float startY;
    /**
     * Right edge x of the page being moved; 0 or the view width means no flip is part-way, which
     * onLongClick, dispatchDraw and UpdateHandler test.
     */
    private float right;// 画图区域
    /**
     * System touch slop; one move event must reach it for a drag to begin.
     */
    private int mSlop;

    public SimpleReaderView(Context context) {
        super(context);
        init(context);
    }

    public SimpleReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds one line per caller frame as Class.method()->line, skipping frame 0, which is this
     * method; a call from onTouchEvent starts with SimpleReaderView.onTouchEvent()->N. Returns an
     * empty string when there are no caller frames.
     */
    public static String getMethodInvokeStack() {
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] stet = new Throwable().getStackTrace();
        if (stet == null) {
            return sb.toString();
        }
        if (stet.length <= 1) {
            return sb.toString();
        }
        for (int i = 1; i < stet.length; i++) {
            sb.append(stet[i].getClassName());
            sb.append("." + stet[i].getMethodName() + "()");
            sb.append("->" + stet[i].getLineNumber() + "\n");
        }
        return sb.toString();
    }

    /**
     * Stores the receivers of page-turn callbacks and of errors; exceptionHandler is used without
     * a null check in the load paths, so it has to be set before pages are loaded.
     */
    public void setUserActionListener(ReaderEventListener listener, ErrorHandler handler) {
        long l = System.currentTimeMillis();
        if (l < 0) {
            System.out.println(l);
        }
        this.userActionListener = listener;
        this.exceptionHandler = handler;
    }

    /**
     * Rebuilds the static name tables, clears the reentrancy flag and caches the dp scale; runs on
     * every init, including the one from changeToNewBook.
     */
    private void initMaps() {
        long l = System.currentTimeMillis();
        if (l < 0) {
            System.out.println(l);
        }
        logMap.clear();
        whatMap.clear();
        stateMap.clear();
        logMap.put(MotionEvent.ACTION_DOWN, "ACTION_DOWN");
        logMap.put(MotionEvent.ACTION_MOVE, "ACTION_MOVE");
        logMap.put(MotionEvent.ACTION_UP, "ACTION_UP");
        logMap.put(MotionEvent.ACTION_CANCEL, "ACTION_CANCEL");
        whatMap.put(WHAT_LOAD_AUTO, "自动加载");
        whatMap.put(WHAT_LOAD_NEXT, "加载下一章");
        whatMap.put(WHAT_LOAD_PRE, "加载上一章");
        whatMap.put(WHAT_ADD_PRE, "添加上一章");
        whatMap.put(WHAT_ADD_NEXT, "添加下一章");
        stateMap.put(STATE_MOVE, "滑动中");
        stateMap.put(STATE_STOP, "已停止");
        isLoadingForSimple = false;
        if (dpScale == 0) {
            l = System.currentTimeMillis();
            if (l < 0) {
                System.out.println(l);
            }
            dpScale = DensityUtil.dip2px(SupperApplication.getInstance(), 1);
        }
    }

    /**
     * Returns the name registered for a MotionEvent action, or the number as text: 2 gives
     * ACTION_MOVE, 99 gives "99".
     */
    private static String getActionInfo(int action) {
        long l = System.currentTimeMillis();
        if (l < 0) {
            System.out.println(l);
        }
        String value = logMap.get(action);
        if (value == null) {
            value = action + "";
        }
        return value;
    }

    /**
     * 透传
     *
     * @return
     */
    private boolean superInvoke(MotionEvent event) {
        // Routes the event to RelativeLayout's onTouchEvent, skipping this class's override; that
        // inherited handling is what fires clicks and the long click.
        long l = System.currentTimeMillis();
        if (l < 0) {
            System.out.println(l);
        }
        return super.onTouchEvent(event);
    }


    /**
     * Creates the Timer lazily; quitMove cancels and nulls it because a cancelled Timer cannot
     * schedule again, so each animation gets a fresh one.
     */
    private Timer getMyTimer() {
        long l = System.currentTimeMillis();
        if (l < 0) {
            System.out.println(l);
        }
        if (myTimer == null) {
            l = System.currentTimeMillis();
            if (l < 0) {
                System.out.println(l);
            }
            myTimer = new Timer();
        }
        return myTimer;
    }

    /**
     * Order matters: screen size and tables first, then the three ReaderViews are each inserted at
     * index 0, leaving nextPage lowest and prePage drawn on top. Clipping is turned off so offset
     * pages can draw outside the bounds.
     */
    private void init(final Context context) {
        long l = System.currentTimeMillis();
        if (l < 0) {
            System.out.println(l);
        }
        initScreenWH(context);
        setClipChildren(false);
        setClipToPadding(false);
        initMaps();
        prePage = new ReaderView(context);
        currPage = new ReaderView(context);
        nextPage = new ReaderView(context);
        addView(prePage, 0, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        addView(currPage, 0, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        addView(nextPage, 0, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        setOnLongClickListener(this);
        //触摸滑动的判定阈值
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Uses the default display's size, which can differ from this view's measured mWidth and
     * mHeight.
     */
    private void initScreenWH(Context context) {
        long l = System.currentTimeMillis();
        if (l < 0) {
            System.out.println(l);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();
        SCREEN_HEIGHT = wm.getDefaultDisplay().getHeight();
    }

    /**
     * Clears the popup, the selection and the handle state; selView and the handles from
     * setSelectView are used without null checks.
     */
    public void resetSelectView() {
        closePopupWindow();
        isTextSelecting = false;
        tmpSelectPosition = null;
        selView.reDraw(null);
        resetSelectIcon();
    }

    /**
     * 获取当前显示的PageInfo对象
     *
     * @return
     */
    private Page getCurrentPageInfo() {
        // Falls back from the current child to the next and then the previous one, so callers get
        // a page whenever any child holds one; null only when all three are empty.
        Page pageInfo = currPage.getPageInfo();
        if (pageInfo == null) {
            pageInfo = nextPage.getPageInfo();
        }
        if (pageInfo == null) {
            pageInfo = prePage.getPageInfo();
        }
        return pageInfo;
    }

    /**
     * Selection box in page coordinates: start x and y are the left edge and line top of the first
     * selected character, end x and y the right edge and line bottom of the last.
     */
    private float scrollStartX;
    private float scrollStartY;
    private float scrollEndX;
    private float scrollEndY;

    /**
     * 执行选择动作
     *
     * @param view
     * @return
     */
    @Override
    public boolean onLongClick(View view) {
        String hintStr = null;
        tmpSelectPosition = null;
        Logger.i(TAG, "onLongClick()----------------------coming------");
        //表示点击之后有动画
        AnimationType cur = getCurrentAnimationType();
        // A long press during a slide or overlap flip that is part-way across is ignored;
        // returning true still consumes it.
        if ((cur == AnimationType.SLIDE_LEFT_RIGHT || cur == AnimationType.OVERLAP_LEFT_RIGHT)
                && state == STATE_MOVE) {
            //表示在进行翻页效果
            if (right != 0 && right != mWidth) {
                return true;
            }
        }
        Page pageInfo = getCurrentPageInfo();
        if (pageInfo == null) {
            return true;
        }
        //是否点击到了批注标签
        NoteRegion tag = pageInfo.findNoteTagAt(startX, startY);
        // A long press on a note tag does nothing here; a tap on one is handled in
        // procressOnActionUp.
        if (tag != null) {
            return true;
        }

        try {
            ArrayList<PageItem> items = pageInfo.getContents();
            if (items == null || items.size() == 0) {
                return true;
            }
            Paint paint = helper.getPaint();
            // Picks the first line whose band from rawStartY to rawStartY plus the line spacing
            // contains the press y.
            for (int i = 0; i < items.size(); i++) {
                PageItem pageItem = items.get(i);
                //在文字当前行上面
                if (startY >= pageItem.getRawStartY() && startY <= pageItem.getRawStartY() + pageInfo.getLineSpacing()) {
                    // Content type 2 lines cannot be selected; the press is consumed without a
                    // selection.
                    if (pageItem.getContentType() == 2) {
                        return true;
                    }
                    scrollStartY = pageItem.getRawStartY();
                    String lineText = pageItem.getContent();
                    // Counts the characters fitting left of the press, measured from the column
                    // offset; the character after them is the one pressed, or the last one when
                    // the whole line fits. Example: 10 px glyphs, offset 20, press x 55 leaves 35
                    // px, 3 fit, so on "abcdef" the hint is "abc" and "d" is selected.
                    int lenForWidth = paint.breakText(lineText, true, startX - pageInfo.getColumnCount(), null);
                    if (lenForWidth == lineText.length()) {
                        hintStr = lineText.substring(0, lenForWidth - 1);
                    } else if (lenForWidth < lineText.length()) {
                        hintStr = lineText.substring(0, lenForWidth);
                    }
                    // Start x adds the line's average word padding for each gap before the
                    // character, end x is measured without padding, and their difference becomes
                    // charWidth, 10 px in the example above.
                    float start = paint.measureText(hintStr);
                    if (pageItem.getAvgWordPadding() > 0) {
                        start += ((hintStr.length() - 1) * pageItem.getAvgWordPadding());
                    }
                    scrollStartX = start + pageInfo.getColumnCount();
                    scrollEndX = paint.measureText(lineText.substring(0, hintStr.length() + 1)) + pageInfo.getColumnCount();
                    charWidth = (scrollEndX - scrollStartX);
                    scrollEndY = scrollStartY + pageInfo.getLineSpacing();
                    isTextSelecting = true;
                    // Chapter and page-start indexes come from the current page's own record; the
                    // line range covers one character, offsets n to n+1 on line i.
                    PagePositionRecord tmpPagePosition = getCurPageInfo().getSelection();
                    tmpSelectPosition = new PagePositionRecord(
                            i,
                            hintStr.length(),
                            i,
                            hintStr.length() + 1,
                            tmpPagePosition.getChapterIndex(),
                            tmpPagePosition.getPageStartShowableIndex(),
                            tmpPagePosition.getPageStartIndexOfShowable()
                    );
                    break;
                }
            }
            // Only a hit places the handles and opens the action popup; an exception while
            // measuring is printed and the press is still consumed.
            if (tmpSelectPosition != null) {
                updateStartAndEndPosition(pageInfo, paint);
                callOnTextSelectListener();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 利用移动的当前坐标,查找到指定的PageItem对象位置
     * 并更新临时存储的选段的位置
     *
     * @param totalX
     * @param totalY
     * @param view
     */
    private void updatePageInfoPositionRecordByXY(float totalX, float totalY, SelectionHandle view, ImageView iv) {
        // Works on a copy so the stored selection and the handles change only when the recomputed
        // range differs.
        Page pageInfo = getCurrentPageInfo();
        ArrayList<PageItem> items = pageInfo.getContents();
        if (items == null || items.size() == 0) {
            return;
        }
        if (tmpSelectPosition == null) {
            return;
        }
        PagePositionRecord updatePositionRecord = new PagePositionRecord();
        updatePositionRecord.setStartShowableIndex(tmpSelectPosition.getStartShowableIndex());
        updatePositionRecord.setStartIndexOfShowable(tmpSelectPosition.getStartIndexOfShowable());
        updatePositionRecord.setEndShowableIndex(tmpSelectPosition.getEndShowableIndex());
        updatePositionRecord.setEndIndexOfShowable(tmpSelectPosition.getEndIndexOfShowable());
        //位置互换
        if (view == SelectionHandle.end) {
            if (totalY < scrollStartY) {
                //把左下的变成左上的
                ImageView tmpIv = ivSelStart;
                ivSelStart = ivSelEnd;
                ivSelEnd = tmpIv;
                ivSelStart.setTag("start");
                ivSelStart.setBackgroundResource(R.drawable.ic_sel_start);
                ivSelEnd.setTag("end");
                ivSelEnd.setBackgroundResource(R.drawable.ic_sel_end);
                //状态更新
                updatePositionRecord.setEndShowableIndex(tmpSelectPosition.getStartShowableIndex());
                updatePositionRecord.setEndIndexOfShowable(tmpSelectPosition.getStartIndexOfShowable());
                this.scrollEndX = scrollStartX;
                this.scrollEndY = scrollStartY;
                view = SelectionHandle.start;
            }
        } else if (view == SelectionHandle.start) {
            //把右上角的变成左下角
            if (totalY > scrollEndY) {
                ImageView tmpIv = ivSelStart;
                ivSelStart = ivSelEnd;
                ivSelEnd = tmpIv;
                ivSelStart.setTag("start");
                ivSelStart.setBackgroundResource(R.drawable.ic_sel_start);
                ivSelEnd.setTag("end");
                ivSelEnd.setBackgroundResource(R.drawable.ic_sel_end);
                //状态更新
                updatePositionRecord.setStartShowableIndex(tmpSelectPosition.getEndShowableIndex());
                updatePositionRecord.setStartIndexOfShowable(tmpSelectPosition.getEndIndexOfShowable());
                this.scrollStartX = scrollEndX;
                this.scrollStartY = scrollEndY;
                view = SelectionHandle.end;
            }
        }
        int selectIndex = -1;
        String selText = null;
        Paint paint = helper.getPaint();
        if (view == SelectionHandle.start) {
            // Coordinates are shifted by half a handle so the measured point is the handle's tip
            // rather than the finger; the first non-image line whose bottom lies at or below that
            // point receives the new start.
            float startx = totalX - ivSelStart.getWidth() / 2;
            float starty = totalY + ivSelStart.getHeight() / 2;
            for (int i = 0; i < items.size(); i++) {
                PageItem pageItem = items.get(i);
                if ((pageItem.getRawStartY() + pageInfo.getLineSpacing()) < starty) {
                    continue;
                }
                if (pageItem.getContentType() == 2) {
                    continue;
                }
                selectIndex = i;
                this.scrollStartY = pageItem.getRawStartY();
                String lineText = pageItem.getContent();
                // Both branches keep the characters fitting left of the point, so the boundary
                // lands before the first character that does not fit.
                int lenForWidth = paint.breakText(lineText, true, startx - pageInfo.getColumnCount(), null);
                if (lenForWidth == lineText.length()) {
                    selText = lineText.substring(0, lenForWidth);
                } else if (lenForWidth < lineText.length()) {
                    selText = lineText.substring(0, lenForWidth);
                }
                float len = paint.measureText(selText);
                if (pageItem.getAvgWordPadding() > 0) {
                    len += ((selText.length() - 1) * pageItem.getAvgWordPadding());
                }
                this.scrollStartX = len + pageInfo.getColumnCount();
                updatePositionRecord.setStartShowableIndex(selectIndex);
                updatePositionRecord.setStartIndexOfShowable(selText.length());
                break;
            }
        } else {
            // End handle mirror: shifted right by half its width and up by half its height, and
            // the matched line's bottom becomes scrollEndY.
            float endx = totalX + ivSelEnd.getWidth() / 2;
            float endy = totalY - ivSelEnd.getHeight() / 2;
            for (int i = 0; i < items.size(); i++) {
                PageItem pageItem = items.get(i);
                if ((pageItem.getRawStartY() + pageInfo.getLineSpacing()) < endy) {
                    continue;
                }
                if (pageItem.getContentType() == 2) {
                    continue;
                }
                selectIndex = i;
                String lineText = pageItem.getContent();
                int lenForWidth = paint.breakText(lineText, true, endx - pageInfo.getColumnCount(), null);
                if (lenForWidth == lineText.length()) {
                    selText = lineText.substring(0, lenForWidth);
                } else if (lenForWidth < lineText.length()) {
                    selText = lineText.substring(0, lenForWidth);
                }
                float len = paint.measureText(selText);
                if (pageItem.getAvgWordPadding() > 0) {
                    len += ((selText.length() - 1) * pageItem.getAvgWordPadding());
                }
                this.scrollEndX = len + pageInfo.getColumnCount();
                this.scrollEndY = pageItem.getRawStartY() + pageInfo.getLineSpacing();
                updatePositionRecord.setEndShowableIndex(selectIndex);
                updatePositionRecord.setEndIndexOfShowable(selText.length());
                break;
            }
        }

        // When no line matched, the copy still equals the stored range and nothing is redrawn;
        // moves inside the same character are skipped the same way.
        if (!tmpSelectPosition.isEq(updatePositionRecord)) {
            //表示两个不同的时候,更新
            tmpSelectPosition.setStartShowableIndex(updatePositionRecord.getStartShowableIndex());
            tmpSelectPosition.setStartIndexOfShowable(updatePositionRecord.getStartIndexOfShowable());
            tmpSelectPosition.setEndShowableIndex(updatePositionRecord.getEndShowableIndex());
            tmpSelectPosition.setEndIndexOfShowable(updatePositionRecord.getEndIndexOfShowable());
            try {
                updateStartAndEndPosition(pageInfo, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 恢复选择手柄的位置
     */
    public void onResume() {
        // Re-applies the cached bounds of still visible handles 500 ms after resume, since they
        // are positioned with layout() directly and another layout pass can move them.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ivSelStart.getVisibility() == View.VISIBLE) {
                    ivSelStart.layout(leftStart, topStart, rightStart, bottomStart);
                }
                if (ivSelEnd.getVisibility() == View.VISIBLE) {
                    ivSelEnd.layout(leftEnd, topEnd, rightEnd, bottomEnd);
                }
            }
        }, 500);
    }

    public void onPause() {

    }

    private int getWuCha() {
        // Horizontal correction added to every handle's left edge: 16 px when the dp scale is
        // exactly 4, otherwise none.
        if (dpScale == 4) {
            return 16;
        } else {
            return 0;
        }
    }

    /**
     * 根据选中位置来刷新start和end位置
     *
     * @param pageInfo
     */
    private void updateStartAndEndPosition(Page pageInfo, final Paint paint) {
        // Without a selection both handles are hidden and reset.
        if (tmpSelectPosition == null) {
            resetSelectIcon();
            return;
        }
        final int startShowableIndex = tmpSelectPosition.getStartShowableIndex();
        int endShowableIndex = tmpSelectPosition.getEndShowableIndex();
        ArrayList<PageItem> items = pageInfo.getContents();
        if (dpScale == 0) {
            dpScale = DensityUtil.dip2px(SupperApplication.getInstance(), 1);
        }
        // Handle size is 32 dp wide and the page margin plus 30 px tall; layout params are
        // rewritten only when that height changes. Example: margin 40 gives a 70 px handle and a
        // baseHeight of 40.
        int iconPaddingBottom = 30;
        int imageHeight = (int) pageInfo.getMargin() + iconPaddingBottom;
        if (imageHeight != lastImageHeight) {
            Logger.e(TAG, "imageHeight=" + imageHeight);
            LayoutUtil.setLayoutParamsByPX(ivSelStart, 32 * dpScale, imageHeight);
            LayoutUtil.setLayoutParamsByPX(ivSelEnd, 32 * dpScale, imageHeight);
            lastImageHeight = imageHeight;
        }
        int baseHeight = imageHeight - iconPaddingBottom;
        // Walks the selected lines; only the first and last line place a handle, and a reversed
        // range returns before the overlay is redrawn.
        for (int i = startShowableIndex; i <= endShowableIndex; i++) {
            PageItem pageItem = items.get(i);
            String content = pageItem.getContent();
            float drawY = pageItem.getRawStartY();
            float lineY = drawY + pageInfo.getMargin();
            // Single-line case: the start handle's bottom meets lineY, which is drawY plus the
            // margin, and the end handle's top sits one margin above lineY. With drawY 100 and
            // margin 40 the start spans 70 to 140 and the end 100 to 170.
            if (startShowableIndex == endShowableIndex) {
                String str = content.substring(0, tmpSelectPosition.getStartIndexOfShowable());
                String textStr = content.substring(0, tmpSelectPosition.getEndIndexOfShowable());
                float drawX = pageInfo.getColumnCount() + paint.measureText(str) + (str.length() - 1) * pageItem.getAvgWordPadding();
                float textEndX = pageInfo.getColumnCount() + paint.measureText(textStr)
                        + (textStr.length() - 1) * pageItem.getAvgWordPadding();
                // Handles are centred on the character boundary: left edge is the boundary x minus
                // half the handle width, plus the correction.
                leftStart = Math.round(drawX - ivSelStart.getWidth() / 2) + getWuCha();
                topStart = Math.round(drawY - ivSelStart.getHeight()) + baseHeight;
                rightStart = leftStart + ivSelStart.getWidth();
                bottomStart = topStart + ivSelStart.getHeight();
                ivSelStart.layout(leftStart, topStart, rightStart, bottomStart);
                Logger.e(TAG, "leftStart=" + leftStart + ",topStart=" + topStart + ",getLeft=" + ivSelStart.getLeft() + ",getTop=" + ivSelStart.getTop());
                leftEnd = Math.round(textEndX - ivSelEnd.getWidth() / 2) + getWuCha();
                topEnd = Math.round(lineY) - baseHeight;
                rightEnd = leftEnd + ivSelEnd.getWidth();
                bottomEnd = topEnd + ivSelEnd.getHeight();
                ivSelEnd.layout(leftEnd, topEnd, rightEnd, bottomEnd);
                // The bounds are applied again on the next message and only then made visible, so
                // a layout pass run in between does not leave the handles elsewhere.
                ivSelEnd.post(new Runnable() {
                    @Override
                    public void run() {
                        ivSelStart.layout(leftStart, topStart, rightStart, bottomStart);
                        ivSelEnd.layout(leftEnd, topEnd, rightEnd, bottomEnd);
                        ivSelStart.setVisibility(View.VISIBLE);
                        ivSelEnd.setVisibility(View.VISIBLE);
                    }
                });

            } else if (startShowableIndex < endShowableIndex) {
                // Multi-line case: the start handle goes on the first selected line and the end
                // handle on the last, with the same vertical rules as above.
                if (i == startShowableIndex) {
                    String str = content.substring(0, tmpSelectPosition.getStartIndexOfShowable());
                    float drawX = pageInfo.getColumnCount() + paint.measureText(str) + (str.length() - 1) * pageItem.getAvgWordPadding();
                    leftStart = Math.round(drawX - ivSelStart.getWidth() / 2) + getWuCha();
                    topStart = Math.round(drawY - ivSelStart.getHeight()) + baseHeight;
                    rightStart = leftStart + ivSelStart.getWidth();
                    bottomStart = topStart + ivSelStart.getHeight();
                    ivSelStart.layout(leftStart, topStart, rightStart, bottomStart);
                    if (ivSelStart.getVisibility() != View.VISIBLE) {
                        ivSelStart.setVisibility(View.VISIBLE);
                    }
                } else if (i == endShowableIndex) {
                    String str = content.substring(0, tmpSelectPosition.getEndIndexOfShowable());
                    float drawX = pageInfo.getColumnCount() + paint.measureText(str) + (str.length() - 1) * pageItem.getAvgWordPadding();
                    leftEnd = Math.round(drawX - ivSelEnd.getWidth() / 2) + getWuCha();
                    topEnd = Math.round(lineY) - baseHeight;
                    rightEnd = leftEnd + ivSelEnd.getWidth();
                    bottomEnd = topEnd + ivSelEnd.getHeight();
                    ivSelEnd.layout(leftEnd, topEnd, rightEnd, bottomEnd);
                    if (ivSelEnd.getVisibility() != View.VISIBLE) {
                        ivSelEnd.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                return;
            }
        }
        // The overlay draws the highlight from the stored range once the handles are placed.
        selView.reDraw(tmpSelectPosition);
    }

    /**
     * Forwards an outside range to the overlay's reDrawForYunYin; ignored for a null range or
     * before setSelectView has run.
     */
    public void reDraw(PagePositionRecord tmp) {
        if (tmp == null) {
            return;
        }
        if (selView == null) {
            return;
        }
        selView.reDrawForYunYin(tmp);
    }

    /**
     * Hides both handles and restores their tags and drawables, undoing any swap made while
     * dragging.
     */
    private void resetSelectIcon() {
        ivSelStart.setVisibility(View.INVISIBLE);
        ivSelEnd.setVisibility(View.INVISIBLE);
        ivSelStart.setTag("start");
        ivSelEnd.setTag("end");
        ivSelStart.setBackgroundResource(R.drawable.ic_sel_start);
        ivSelEnd.setBackgroundResource(R.drawable.ic_sel_end);
    }

    public void setHelper(PageLoader helper) {
        // Null loaders are ignored. A new loader clears the saved position record so an older
        // record cannot reposition it.
        if (helper == null) {
            return;
        }
        resetSelfCurPpr();
        this.helper = helper;
        changeViewVisibily(this.helper.getSettings().getSimpleFlipEffect());
        getCurrentAnimationType();
    }

    public PageLoader getHelper() {
        return this.helper;
    }

    /**
     * Maps the settings' flip effect code to an animation: 2 is D3, 3 overlap, 10 none; every
     * other code, and a missing loader or settings, means slide.
     */
    public AnimationType getCurrentAnimationType() {
        AnimationType at = AnimationType.SLIDE_LEFT_RIGHT;
        if (helper == null) {
            return at;
        }
        ReaderStyle rs = helper.getSettings();
        if (rs == null) {
            return at;
        }
        if (rs.getSimpleFlipEffect() == 2) {
            at = AnimationType.D3;
        } else if (rs.getSimpleFlipEffect() == 4) {
            at = AnimationType.SLIDE_LEFT_RIGHT;
        } else if (rs.getSimpleFlipEffect() == 3) {
            at = AnimationType.OVERLAP_LEFT_RIGHT;
        } else if (rs.getSimpleFlipEffect() == 6) {
            at = AnimationType.SLIDE_LEFT_RIGHT;
        } else if (rs.getSimpleFlipEffect() == 5) {
            at = AnimationType.SLIDE_LEFT_RIGHT;
        } else if (rs.getSimpleFlipEffect() == 10) {
            at = AnimationType.NONE;
        }
        return at;
    }

    public void destory() {
        // Releases the loader and the three page views and closes the popup; unlike
        // changeToNewBook, no new views are created.
        if (helper != null) {
            helper.release();
        }
        prePage.destory();
        currPage.destory();
        nextPage.destory();
        closePopupWindow();
        myTouchListener = null;
    }

    /**
     * 切换到新书时释放当前页面并重新初始化
     */
    public void changeToNewBook() {
        if (helper != null) {
            helper.release();
        }
        prePage.destory();
        currPage.destory();
        nextPage.destory();
        closePopupWindow();
        // Removes every child and reruns init, so three fresh page views replace the destroyed
        // ones while the released loader reference stays in helper.
        this.removeAllViews();
        init(getContext());
    }

    /**
     * 设置选择手柄及选区视图
     */
    public void setSelectView(ImageView ivSelStart, ImageView ivSelEnd, SelectionView selView) {
        // Must run before any selection or page touch, since resetSelectView, onTouchEvent and the
        // popups use these views without null checks.
        this.ivSelStart = ivSelStart;
        this.ivSelEnd = ivSelEnd;
        this.selView = selView;
        resetSelectIcon();
        this.ivSelStart.setOnTouchListener(this);
        this.ivSelEnd.setOnTouchListener(this);
    }

    /**
     * Raw screen position where the current handle drag went down; onTouch measures later moves
     * from it.
     */
    float myStartX;
    float myStartY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches on the overlay itself are swallowed.
        if (selView == view) {
            return true;
        }
        // Any handle touch closes the action popup; ACTION_UP opens it again for the new range.
        closePopupWindow();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                myStartX = event.getRawX();
                myStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                String tag = view.getTag().toString();
                SelectionHandle selectType;
                if (tag.equals("start")) {
                    selectType = SelectionHandle.start;
                } else {
                    selectType = SelectionHandle.end;
                }
                ImageView iv = (ImageView) view;
                float totalX = event.getRawX();
                float totalY = event.getRawY();
                boolean canUpdate = false;
                // Recomputes only after the finger moves a character width or a line from the down
                // point; since that point is not advanced, every later move of the same drag
                // recomputes. The current page must exist here.
                if (Math.abs(totalX - myStartX) >= charWidth || Math.abs(totalY - myStartY) >= getCurrentPageInfo().getLineSpacing()) {
                    canUpdate = true;
                }
                if (canUpdate) {
                    updatePageInfoPositionRecordByXY(totalX, totalY, selectType, iv);
                }
                break;
            case MotionEvent.ACTION_UP:
                myStartX = 0;
                myStartY = 0;
                callOnTextSelectListener();
                break;
            // Other actions are passed to this layout's inherited onTouchEvent and its result is
            // returned.
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    public void setOnTextSelectedListener(ChapterListener listener) {
        this.onTextSelectedListener = listener;
    }

    /**
     * 拼接字符串
     */
    private void callOnTextSelectListener() {
        // Needs a stored range; the lines are read from the current page.
        if (tmpSelectPosition == null) {
            return;
        }
        Page pageInfo = getCurrentPageInfo();
        ArrayList<PageItem> items = pageInfo.getContents();
        if (items == null || items.size() == 0) {
            return;
        }
        StringBuffer selectedStr = new StringBuffer();
        int start = -1;
        // Builds the text line by line; when consecutive lines belong to different showable units
        // a ##p# marker goes between them, which copy later turns into a newline.
        for (int k = tmpSelectPosition.getStartShowableIndex(); k <= tmpSelectPosition.getEndShowableIndex(); k++) {
            PageItem pageItem = items.get(k);
            String content = pageItem.getContent();
            if (tmpSelectPosition.getStartShowableIndex() > tmpSelectPosition.getEndShowableIndex()) {
                //表示有问题
                break;
            }
            if (start == -1) {
                start = pageItem.getShowableIndex();
            }
            if (start != pageItem.getShowableIndex()) {
                selectedStr.append("##p#");
                start = pageItem.getShowableIndex();
            }
            // Single-line range: subStrForSelf returns an empty string for invalid offsets, and
            // then nothing is appended.
            if (tmpSelectPosition.getStartShowableIndex() == tmpSelectPosition.getEndShowableIndex()) {
                //在同一行的处理
                String subStr = subStrForSelf(
                        content,
                        tmpSelectPosition.getStartIndexOfShowable(),
                        tmpSelectPosition.getEndIndexOfShowable()
                );
                if (!TextUtils.isEmpty(subStr)) {
                    selectedStr.append(subStr);
                }
                break;
            }
            // The first line contributes from the start offset to its end, the last line from its
            // beginning to the end offset clamped to its length, and lines in between in full.
            if (k == tmpSelectPosition.getStartShowableIndex()) {
                //表示不能够超过该行最大长度
                int startShowindex = tmpSelectPosition.getStartIndexOfShowable();
                if (startShowindex < content.length()) {
                    content = content.substring(startShowindex);
                    selectedStr.append(content);
                }
            } else if (k == tmpSelectPosition.getEndShowableIndex()) {
                //最后一行,就是之前在showable里添加的
                int endShowindex = tmpSelectPosition.getEndIndexOfShowable();
                if (endShowindex > content.length()) {
                    endShowindex = content.length();
                }
                content = content.substring(0, endShowindex);
                selectedStr.append(content);
            } else {
                //其它全是最大值
                selectedStr.append(content);
            }
        }
        Logger.i(TAG, "(2-1)selectedStr=" + selectedStr);
        // Line-relative offsets become offsets within the showable unit by adding each line's
        // starting offset: a line starting at 120 with selection offset 3 gives 123. The book id
        // falls back to the book's own id when the read record has none.
        if (onTextSelectedListener != null && selectedStr.length() > 0) {
            PagePositionRecord selection = getCurPageInfo().getSelection();
            PageItem start_pageItem = pageInfo.getContents().get(tmpSelectPosition.getStartShowableIndex());
            PageItem end_pageItem = pageInfo.getContents().get(tmpSelectPosition.getEndShowableIndex());
            String bookId = helper.getBookInfo().getBookId();
            selection.setBookId(bookId == null ? helper.getBook().getBookID() : bookId);
            selection.setStartShowableIndex(start_pageItem.getShowableIndex());
            selection.setEndShowableIndex(end_pageItem.getShowableIndex());
            selection.setStartIndexOfShowable(start_pageItem.getStartIndexOfShowable() + tmpSelectPosition.getStartIndexOfShowable());
            selection.setEndIndexOfShowable(end_pageItem.getStartIndexOfShowable() + tmpSelectPosition.getEndIndexOfShowable());
            selection.setChapterIndex(start_pageItem.getChapterIndex());
            selection.setChapterTitle(helper.getCurrentChapterTitle());
            selection.setOriginalText(selectedStr.toString());
            selection.setCreateTime(System.currentTimeMillis());
            selection.setSelectText(selectedStr.toString());
            showPopupWindowByAdd(selection);
        }
    }

    /**
     * 显示添加时,该批注的信息,包括批注类型
     */
    private void showPopupWindowByAdd(PagePositionRecord ppr) {
        // Night mode picks another layout; every button shares one click listener, and the
        // highlight button is shown only in this add variant.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        boolean isNight = ReaderStyle.isNightMode();
        View layout;
        if (isNight) {
            layout = inflater.inflate(R.layout.popup_book_reading_action_night, null);
        } else {
            layout = inflater.inflate(R.layout.popup_book_reading_action, null);
        }
        layout.findViewById(R.id.popup_book_reading_action_copy).setOnClickListener(onTextSelectClickListener);
        layout.findViewById(R.id.popup_book_reading_action_notes).setOnClickListener(onTextSelectClickListener);
        layout.findViewById(R.id.popup_book_reading_action_share).setOnClickListener(onTextSelectClickListener);
        layout.findViewById(R.id.popup_book_reading_action_dict).setOnClickListener(onTextSelectClickListener);
        View arrowUp = layout.findViewById(R.id.popup_book_reading_action_arrow_up);
        View arrowDown = layout.findViewById(R.id.popup_book_reading_action_arrow_down);
        View highBtn = layout.findViewById(R.id.popup_book_reading_action_high);
        highBtn.setOnClickListener(onTextSelectClickListener);
        highBtn.setVisibility(View.VISIBLE);
        // Popup is the full screen width and 53 dp tall, created fresh after closing any earlier
        // one.
        int popupHeight = DensityUtil.dip2px(getContext(), 53);
        closePopupWindow();
        mPopupWindow = new SelectPopupWindow(layout, SupperApplication.getScreenWidth(), popupHeight);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        // Placement uses the handles' window positions: below the end handle when more room
        // remains under it than above the start handle, otherwise just above the start handle,
        // centred if off screen. Example: screen 1920, popup 159, start top 300, end bottom 500
        // gives 1420 > 300, so y is 500.
        int[] showLoc = new int[2];
        ivSelStart.getLocationInWindow(showLoc);
        int[] showLocEnd = new int[2];
        ivSelEnd.getLocationInWindow(showLocEnd);
        int y;
        int height = showLoc[1];
        int height2 = showLocEnd[1] + ivSelEnd.getHeight();
        if (SCREEN_HEIGHT - height2 > height) {
            y = height2;
        } else {
            y = height - popupHeight;
        }
        if (y < 0 || y > (SCREEN_HEIGHT - popupHeight)) {
            y = (SCREEN_HEIGHT - popupHeight) / 2;
        }
        // Up arrow when the popup sits below the selection, down arrow otherwise.
        if (y >= height2) {
            arrowUp.setVisibility(View.VISIBLE);
        } else {
            arrowDown.setVisibility(View.VISIBLE);
        }
        mPopupWindow.showAtLocation(this, Gravity.TOP, 0, y);
        // The record is attached after showing; the click listener reads its select text.
        mPopupWindow.setSelectPosition(ppr);
    }

    /**
     * 显示用来编辑.move and delete
     */
    private void showPopupWindowByEdit(PagePositionRecord ppr, Page pageInfo) {
        // Variant for tapping an existing highlight: the delete button carries the record as its
        // tag and the popup takes focus.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        boolean isNight = ReaderStyle.isNightMode();
        View layout;
        if (isNight) {
            layout = inflater.inflate(R.layout.popup_book_reading_action_night, null);
        } else {
            layout = inflater.inflate(R.layout.popup_book_reading_action, null);
        }
        layout.findViewById(R.id.popup_book_reading_action_copy).setOnClickListener(onTextSelectClickListener);
        layout.findViewById(R.id.popup_book_reading_action_notes).setOnClickListener(onTextSelectClickListener);
        layout.findViewById(R.id.popup_book_reading_action_share).setOnClickListener(onTextSelectClickListener);
        layout.findViewById(R.id.popup_book_reading_action_dict).setOnClickListener(onTextSelectClickListener);
        View arrowUp = layout.findViewById(R.id.popup_book_reading_action_arrow_up);
        View arrowDown = layout.findViewById(R.id.popup_book_reading_action_arrow_down);
        View deleteBtn = layout.findViewById(R.id.popup_book_reading_action_delete);
        deleteBtn.setTag(ppr);
        deleteBtn.setOnClickListener(onTextSelectClickListener);
        deleteBtn.setVisibility(View.VISIBLE);
        int popupHeight = DensityUtil.dip2px(getContext(), 53);
        closePopupWindow();
        mPopupWindow = new SelectPopupWindow(layout, SupperApplication.getScreenWidth(), popupHeight);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        float y;
        // Anchors on the record's tag regions, top of the first and bottom of the last, with the
        // same below, above or centred rule as the add popup; at least one region must exist.
        List<NoteRegion> tags = pageInfo.getNoteTagsByRid(ppr.getRid());
        float start = tags.get(0).getStartY();
        float end = tags.get(tags.size() - 1).getEndY();
        if (SCREEN_HEIGHT - end > start) {
            y = end;
        } else {
            y = start - popupHeight;
        }
        if (y < 0 || y > (SCREEN_HEIGHT - popupHeight)) {
            y = (SCREEN_HEIGHT - popupHeight) / 2;
        }
        if (y >= end) {
            arrowUp.setVisibility(View.VISIBLE);
        } else {
            arrowDown.setVisibility(View.VISIBLE);
        }
        mPopupWindow.showAtLocation(this, Gravity.TOP, 0, (int) y);
        mPopupWindow.setSelectPosition(ppr);

    }

    /**
     * 点击批注标签后显示的popupwindow
     *
     * @param ppr
     * @param pageInfo
     * @param tag
     */
    private void showPopupWindowByNoteTips(PagePositionRecord ppr, Page pageInfo, NoteRegion tag) {
        // Shows a note's remarks in a popup half the screen wide; tapping the remarks hands them
        // to the listener.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.popup_book_note_tips, null);
        if ("night".equals(ThemeManager.getInstance().getCurrentTheme())) {
            layout.findViewById(R.id.popup_book_note_tips_shadows).setVisibility(VISIBLE);
        }
        TextView remarks = (TextView) layout.findViewById(R.id.popup_book_note_tips_remarks);
        remarks.setText(ppr.getRemarksText());
        remarks.setOnClickListener(onTextSelectClickListener);
        remarks.setTag(ppr);
        ImageView arrowUp = (ImageView) layout.findViewById(R.id.popup_book_note_tips_arrow_up);
        ImageView arrowDown = (ImageView) layout.findViewById(R.id.popup_book_note_tips_arrow_down);
        // Popup height comes from wrapping the remarks into the width minus 20 dp: one scaled font
        // height per wrapped line on top of the ascent, capped at a third of the screen, plus the
        // padding and 16 dp.
        int popupVisibleHeight = SupperApplication.getScreenHeight() / 3;
        int popupPadding = DensityUtil.dip2px(SupperApplication.getInstance(), 20);
        float popupHeight;
        TextPaint paint = remarks.getPaint();
        String remarksStr = ppr.getRemarksText();
        int len = remarksStr.length();
        ReaderStyle readerStyle = helper.getSettings();
        int maxWidth = SupperApplication.getScreenWidth() / 2;
        int breakTextWidth = maxWidth - popupPadding;
        int start = 0;
        Paint.FontMetrics fm = PaintHelper.getSafeFontMetrics(paint);
        float lineHeight = PaintHelper.getAscent(fm);
        float textLineHeight = PaintHelper.getScaledFontHeight(fm, 1.0f);
        // Stops when breakText fits no character, which would otherwise loop forever, as when the
        // wrap width is smaller than one glyph.
        while (start != len) {
            int breakCount = paint.breakText(remarksStr, start, len, true, breakTextWidth, null);
            if (breakCount != 0) {
                start += breakCount;
                lineHeight += textLineHeight;
            } else {
                break;
            }
        }
        if (lineHeight > popupVisibleHeight) {
            lineHeight = popupVisibleHeight;
        }
        popupHeight = lineHeight + popupPadding + dpScale * 16;
        closePopupWindow();
        mPopupWindow = new SelectPopupWindow(layout, maxWidth, Math.round(popupHeight));
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        float y;
        int x;
        // Placement anchors on the record's last tag region: below it when the whole popup fits
        // under its bottom, else above its top, centred if off screen.
        List<NoteRegion> tags = pageInfo.getNoteTagsByRid(ppr.getRid());
        NoteRegion objStart = tags.get(tags.size() - 1);
        float startY = objStart.getStartY();
        float endY = objStart.getEndY();
        if (SCREEN_HEIGHT - endY > popupHeight) {
            y = endY;
        } else {
            y = startY - popupHeight;
        }
        if (y < 0 || y > (SCREEN_HEIGHT - popupHeight)) {
            y = (SCREEN_HEIGHT - popupHeight) / 2.0f;
        }
        // Left edge starts at the region's x and is pulled left so the popup ends at the reader's
        // right padding. Example: screen 1080, width 540, padding 40, region x 800 gives x 500.
        x = (int) objStart.getStartX();
        if (x + maxWidth > (SupperApplication.getScreenWidth() - readerStyle.getPaddingRight())) {
            x = SupperApplication.getScreenWidth() - readerStyle.getPaddingRight() - maxWidth;
        }
        // 箭头在延迟布局时才显示
        ImageView arrow = y >= endY ? arrowUp : arrowDown;
        int center = dpScale * 15;
        int arrowX;
        // Arrow offset inside the popup points at the tapped tag: tag x minus popup x, reduced by
        // any overshoot of tag x plus 15 dp past the screen width minus 20 dp; tag x 800 above
        // gives 300. A tag at or left of the popup gets a fixed 10 dp arrow and the popup shifts
        // 10 dp left.
        int tagStartX = (int) tag.getStartX();
        if (tagStartX > x) {
            //右边区域
            arrowX = tagStartX - x;
            int rightArrowX = tagStartX + center;
            int offsetX = rightArrowX - (SupperApplication.getScreenWidth() - popupPadding);
            if (offsetX > 0) {
                arrowX -= offsetX;
            }
            // LayoutRunnable positions and reveals the arrow after 500 ms, holding only a weak
            // reference to it.
            SdkTask.getTaskHandler().postDelayed(new LayoutRunnable(arrow, arrowX), 500);
        } else {
            //左边区域
            SdkTask.getTaskHandler().postDelayed(new LayoutRunnable(arrow, dpScale * 10), 500);
            x -= dpScale * 10;
        }
        mPopupWindow.showAtLocation(this, Gravity.TOP | Gravity.LEFT, x, (int) y);
        mPopupWindow.setSelectPosition(ppr);
    }

    /**
     * 关闭当前页面的PopupWindow
     */
    private void closePopupWindow() {
        // Dismiss errors are printed and ignored; the field is cleared in every case, which the
        // click listener reads as no popup.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            try {
                mPopupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPopupWindow = null;
    }

    /**
     * 拼接切换时的信息
     *
     * @return
     */
    public final BookReadRecord getCurrentReaderRecord() {
        // Prefers the layout record of the displayed page and falls back to the loader's book
        // record; null only without a loader.
        if (helper == null) {
            return null;
        }
        BookReadRecord record = null;
        try {
            Page currPage = getCurrentPageInfo();
            if (currPage != null) {
                record = currPage.getLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (record == null) {
            record = helper.getBookInfo();
        }
        return record;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Initial offsets are set only on the first measure so later measures do not snap pages
        // back mid-drag: prePage parked one width left, currPage and nextPage stacked at 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        if (!inited) {
            prePageLeft = -mWidth;
            currPageLeft = 0;
            nextPageLeft = 0;
            inited = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed purely from the three offsets, bypassing RelativeLayout rules, and
        // not at all before a loader is set.
        if (helper == null) {
            return;
        }
        prePage.layout(prePageLeft, 0, prePageLeft + prePage.getMeasuredWidth(), prePage.getMeasuredHeight());
        currPage.layout(currPageLeft, 0, currPageLeft + currPage.getMeasuredWidth(), currPage.getMeasuredHeight());
        nextPage.layout(nextPageLeft, 0, nextPageLeft + nextPage.getMeasuredWidth(), nextPage.getMeasuredHeight());
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Overlap mode draws a shadow right of the moving page's edge while a flip is part-way:
        // half-opaque grey at right fading to transparent 36 px later, clamped so the rest of the
        // rectangle stays clear.
        if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
            if (right != 0) {
                if (right != mWidth) {
                    RectF rect = new RectF(right, 0, mWidth, mHeight);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setShader(new LinearGradient(right, 0, right + 36, 0, 0x80BBBBBB, 0x00BBBBBB, Shader.TileMode.CLAMP));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(rect, paint);
                }
            }
        }
    }

    /**
     * One step toward the left: NONE mode jumps a full width so the flip ends in one tick,
     * otherwise 30 px. PRE retracts the previous page, CURR pushes the current page out, and right
     * becomes the moved page's right edge.
     */
    private void moveLeft(int next) {
        int w = 0;
        AnimationType despType = getCurrentAnimationType();
        if (despType == AnimationType.NONE) {
            w = mWidth;
        } else {
            w = MOVE_SPEED;
        }
        if (next == PRE) {
            prePageLeft -= w;
            if (prePageLeft < -mWidth) {
                prePageLeft = -mWidth;
            }
            right = prePageLeft + mWidth;
            // The page beneath stays at 0 in overlap mode and follows at right, clamped to 0 to
            // the width, in slide mode; D3 leaves it alone. Example: width 1080, currPageLeft
            // -1050 becomes -1080, right 0, nextPageLeft 0.
            if (despType == AnimationType.OVERLAP_LEFT_RIGHT) {
                currPageLeft = 0;
            } else if (despType == AnimationType.SLIDE_LEFT_RIGHT) {
                currPageLeft = (int) right;
                if (currPageLeft < 0) {
                    currPageLeft = 0;
                } else if (currPageLeft > mWidth) {
                    currPageLeft = mWidth;
                }
            } else if (despType == AnimationType.NONE) {
                currPageLeft = 0;
            }
        } else if (next == CURR) {
            currPageLeft -= w;
            if (currPageLeft < -mWidth) {
                currPageLeft = -mWidth;
            }
            right = currPageLeft + mWidth;
            if (despType == AnimationType.OVERLAP_LEFT_RIGHT) {
                nextPageLeft = 0;
            } else if (despType == AnimationType.SLIDE_LEFT_RIGHT) {
                nextPageLeft = (int) right;
                if (nextPageLeft < 0) {
                    nextPageLeft = 0;
                } else if (nextPageLeft > mWidth) {
                    nextPageLeft = mWidth;
                }
            } else if (despType == AnimationType.NONE) {
                nextPageLeft = 0;
            }
        }
    }

    /**
     * Mirror of moveLeft: PRE brings the previous page in until its left reaches 0, CURR returns
     * the current page to 0.
     */
    private void moveRight(int next) {
        int w;
        AnimationType despType = getCurrentAnimationType();
        if (despType == AnimationType.NONE) {
            w = mWidth;
        } else {
            w = MOVE_SPEED;
        }
        if (next == PRE) {
            prePageLeft += w;
            if (prePageLeft > 0) {
                prePageLeft = 0;
            }
            right = prePageLeft + mWidth;
            if (despType == AnimationType.OVERLAP_LEFT_RIGHT) {
                currPageLeft = 0;
            } else if (despType == AnimationType.SLIDE_LEFT_RIGHT) {
                currPageLeft = (int) right;
                if (currPageLeft < 0) {
                    currPageLeft = 0;
                } else if (currPageLeft > mWidth) {
                    currPageLeft = mWidth;
                }
            } else if (despType == AnimationType.NONE) {
                currPageLeft = 0;
            }
        } else if (next == CURR) {
            currPageLeft += w;
            if (currPageLeft > 0) {
                currPageLeft = 0;
            }
            right = currPageLeft + mWidth;
            if (despType == AnimationType.OVERLAP_LEFT_RIGHT) {
                nextPageLeft = 0;
            } else if (despType == AnimationType.SLIDE_LEFT_RIGHT) {
                nextPageLeft = (int) right;
                if (nextPageLeft < 0) {
                    nextPageLeft = 0;
                } else if (nextPageLeft > mWidth) {
                    nextPageLeft = mWidth;
                }
            } else if (despType == AnimationType.NONE) {
                nextPageLeft = 0;
            }
        }
    }

    /**
     * 回收PageInfo对象
     *
     * @param info
     */
    private void recyclePageInfo(Page info) {
        // Frees the page's bitmap; a recycled bitmap cannot be drawn, so the page must be reloaded
        // before it is shown again.
        if (info != null && info.getImage() != null) {
            info.getImage().recycle();
        }
    }

    /**
     * 向上滑动
     *
     * @throws Exception
     */
    private void addPrePage() throws Exception {
        // Runs after the previous page has fully slid in. A current page whose isVisible() is true
        // gets a toast and no change.
        if (currPage.getPageInfo().isVisible()) {
            ToastUtils.show(getContext(), "当前已经是第一页。");
            return;
        }
        // The flag blocks re-entry and makes onTouchEvent consume events until the finally block
        // clears it.
        if (isLoadingForSimple) {
            return;
        }
        isLoadingForSimple = true;
        // The view that will become prePage moves to the top of the z-order so it can later slide
        // over the others.
        this.removeView(nextPage);
        this.addView(nextPage, -1, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        try {
            // If the loader last moved forward, it is first repositioned from the previous page's
            // record, or from the saved record when that page is empty.
            if (LAST_ORI == PageOrientation.NEXT) {
                Page tmpPrePageInfo = prePage.getPageInfo();
                if (tmpPrePageInfo != null) {
                    helper.restoreState(tmpPrePageInfo.getSelection());
                } else if (selfCurPpr != null) {
                    helper.restoreState(selfCurPpr);
                }
            }
            LAST_ORI = PageOrientation.PRE;
            // getNextPage supplies the page placed before the one now shown, as in
            // loadCurPageInfoByFirst; the rotation then makes the old prePage current, the old
            // currPage next and the refilled view the parked prePage.
            Page info = helper.getNextPage();
            nextPage.setPageInfo(info);
            ReaderView tmp = nextPage;
            nextPage = currPage;
            currPage = prePage;
            prePage = tmp;
            prePageLeft = -mWidth;
            updateSelViewView();
            resetSelfCurPpr();
        } finally {
            isLoadingForSimple = false;
            // Slide mode puts the new current page at 0 and the next page one width right;
            // onStart2 is reported on every exit after the reentrancy check.
            AnimationType despType = getCurrentAnimationType();
            if (despType != AnimationType.OVERLAP_LEFT_RIGHT) {
                if (despType == AnimationType.SLIDE_LEFT_RIGHT) {
                    currPageLeft = 0;
                    nextPageLeft = mWidth;
                }
            }
            if (userActionListener != null) {
                userActionListener.onStart2();
            }
        }
    }

    /**
     * 往左滑动
     *
     * @return
     * @throws Exception
     */
    private Page addNextPage() throws Exception {
        // Runs after the current page has slid fully left. Returns the page fetched for the new
        // next slot, or null with no loader, a locked current page (gotoActivity runs instead) or
        // a load already running.
        if (helper == null) {
            return null;
        }
        if (currPage.getPageInfo().isLocked()) {
            gotoActivity();
            return null;
        }
        if (isLoadingForSimple) {
            return null;
        }
        isLoadingForSimple = true;
        // The view that will become nextPage moves to the bottom of the z-order so the current
        // page slides over it.
        this.removeView(prePage);
        this.addView(prePage, 0, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        Page info = null;
        try {
            // Switching from backward to forward repositions the loader from the saved record, or
            // else from the next page's record.
            if (LAST_ORI == PageOrientation.PRE) {
                if (selfCurPpr != null) {
                    helper.restoreState(selfCurPpr);
                } else {
                    Page tmp = nextPage.getPageInfo();
                    if (tmp != null) {
                        helper.restoreState(tmp.getSelection());
                    }
                }
            }
            // getCurrentPage fills the old prePage, which rotates into the next slot while the old
            // next page becomes current.
            info = helper.getCurrentPage();
            prePage.setPageInfo(info);
            LAST_ORI = PageOrientation.NEXT;
            ReaderView tmp = prePage;
            prePage = currPage;
            currPage = nextPage;
            nextPage = tmp;
            currPageLeft = 0;
            updateSelViewView();
            resetSelfCurPpr();
        } catch (Exception e300) {
            // On ItemPurchaseException the rotation is still performed when the current page
            // reports isLoaded(), so the flip completes on screen, and the exception is rethrown
            // to the caller's handler.
            if (e300 instanceof ItemPurchaseException) {
                if (currPage.getPageInfo().isLoaded()) {
                    ReaderView tmp = prePage;
                    prePage = currPage;
                    currPage = nextPage;
                    nextPage = tmp;
                    currPageLeft = 0;
                    updateSelViewView();
                }
            }
            throw e300;
        } finally {
            isLoadingForSimple = false;
            // Slide mode resets all three offsets to rest: previous at minus the width, current at
            // 0, next at plus the width; onStop2 is reported on every exit after the reentrancy
            // check.
            AnimationType despType = getCurrentAnimationType();
            if (despType != AnimationType.OVERLAP_LEFT_RIGHT) {
                if (despType == AnimationType.SLIDE_LEFT_RIGHT) {
                    prePageLeft = -mWidth;
                    currPageLeft = 0;
                    nextPageLeft = mWidth;
                }
            }
            if (userActionListener != null) {
                userActionListener.onStop2();
            }
        }
        return info;
    }

    /**
     * 更新选区视图的画笔和页面信息
     */
    private void updateSelViewView() {
        // Keeps the overlay's paint and page in step with the displayed page; called after each
        // rotation and reload.
        if (selView == null) {
            return;
        }
        if (helper == null) {
            return;
        }
        Page info = getCurrentPageInfo();
        if (info == null) {
            return;
        }
        CurlView.logPageInfoText(TAG, info);
        selView.setTextPaint(helper.getPaint());
        selView.setPageInfo(info);
    }

    public void quitMove() {
        // Stops the animation ticks; the cancelled Timer is dropped and startMoving builds a new
        // one.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
    }

    private void releaseMoving() {
        // Lets the next drag move either page.
        isPreMoving = true;
        isCurrMoving = true;
    }

    public TouchInterceptor getMyTouchListener() {
        return myTouchListener;
    }

    public void setMyTouchListener(TouchInterceptor myTouchListener) {
        this.myTouchListener = myTouchListener;
    }

    public enum PageType {
        PREVIOUS, CURRENT, NEXT, NONE
    }

    /**
     * Direction of a flip, used for LAST_ORI and for choosing the rotation message.
     */
    public enum PageOrientation {
        PRE, NEXT
    }

    /**
     * Reentrancy flag of the add methods, also reset by initMaps and updateReaderStyle.
     */
    private boolean isLoadingForSimple = false;

    public enum AnimationType {
        NONE, SLIDE_LEFT_RIGHT, OVERLAP_LEFT_RIGHT, D3
    }

    /**
     * Which selection handle a drag moves; the handle tags "start" and "end" map onto these.
     */
    public enum SelectionHandle {
        start, end
    }

    /**
     * One listener for every popup button; a click after the popup closed is ignored, and each
     * action ends in resetSelectView except the remarks tap, which only closes the popup.
     */
    private class TextSelectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mPopupWindow == null) {
                return;
            }
            // Remarks come from the record stored on the view's tag, not from the popup's
            // selection.
            if (v.getId() == R.id.popup_book_note_tips_remarks) {
                PagePositionRecord positionRecord = (PagePositionRecord) v.getTag();
                String remarks = positionRecord.getRemarksText();
                closePopupWindow();
                onTextSelectedListener.onChapterSelectedFor(remarks, positionRecord);
                return;
            }
            // Other actions use the selection text stored with the popup, which may contain ##p#
            // markers.
            String selects = mPopupWindow.getSelectPosition().getSelectText();
            Logger.i(TAG, "SelectTextContent=" + selects);
            //剪切板功能
            if (v.getId() == R.id.popup_book_reading_action_copy) {
                // The clipboard gets the text with markers turned into newlines, while onBookError
                // receives the raw text.
                ClipboardUtil.copy(selects.replace("##p#", "\n"), v.getContext());
                if (onTextSelectedListener != null) {
                    onTextSelectedListener.onBookError(selects);
                }
            } else if (v.getId() == R.id.popup_book_reading_action_high) {
                //高亮标注
                if (onTextSelectedListener != null) {
                    // Highlight and note each send a clone marked with action type 2 or 1, so the
                    // popup's own record stays unchanged.
                    PagePositionRecord ppr = mPopupWindow.getSelectPosition().clone();
                    ppr.setActionType(2);
                    onTextSelectedListener.onChapterUpdated(selects, ppr);
                }
            } else if (v.getId() == R.id.popup_book_reading_action_notes) {
                //批注
                if (onTextSelectedListener != null) {
                    PagePositionRecord ppr = mPopupWindow.getSelectPosition().clone();
                    ppr.setActionType(1);
                    onTextSelectedListener.onChapterSelectedFor(selects, ppr);
                }
            } else if (v.getId() == R.id.popup_book_reading_action_share) {
                //分享
                if (onTextSelectedListener != null) {
                    onTextSelectedListener.onDownloadFinish(selects);
                }
            } else if (v.getId() == R.id.popup_book_reading_action_delete) {
                // Delete works from the record stored on the button by showPopupWindowByEdit; the
                // mark is removed by its rid before the listener is told.
                Object obj = v.getTag();
                if (obj == null) {
                    return;
                }
                //表示编辑状态下删除该记录
                PagePositionRecord ppr = (PagePositionRecord) obj;
                PageLoader.removeMark(ppr.getRid());
                if (onTextSelectedListener != null) {
                    onTextSelectedListener.onChapterSelected(ppr);
                }
            } else if (v.getId() == R.id.popup_book_reading_action_dict) {
                //搜索字典
                if (onTextSelectedListener != null) {
                    onTextSelectedListener.onDownloadStart(selects);
                }
            }
            resetSelectView();
        }

    }

    /**
     * PopupWindow that carries the selection record its buttons act on.
     */
    private static class SelectPopupWindow extends PopupWindow {
        private PagePositionRecord selectPositionRecord = null;

        public SelectPopupWindow(View contentView, int width, int height) {
            super(contentView, width, height);
        }

        public PagePositionRecord getSelectPosition() {
            return selectPositionRecord;
        }

        public void setSelectPosition(PagePositionRecord selectPositionRecord) {
            this.selectPositionRecord = selectPositionRecord;
        }

    }


    /**
     * Queues the view rotation as its own handler message rather than running it inside the
     * current tick, creating the handler on first use.
     */
    private void sendAddPageEmptyMessage(PageOrientation ori) {
        Logger.d(TAG, "sendAddPageEmptyMessage(),ori.name=" + ori.name() + ",right=" + right);
        int msgWhat;
        if (ori == PageOrientation.NEXT) {
            msgWhat = WHAT_ADD_NEXT;
        } else if (ori == PageOrientation.PRE) {
            msgWhat = WHAT_ADD_PRE;
        } else {
            return;
        }
        if (myUpdateHandler == null) {
            myUpdateHandler = new UpdateHandler(this);
        }
        myUpdateHandler.sendEmptyMessage(msgWhat);
    }

    /**
     * Advances one page without animation; LAST_ORI is forced to NEXT first so no repositioning
     * happens. Returns null on failure, a locked page or a running load, with errors sent to
     * exceptionHandler.
     */
    public Page loadNextPageInfoByTTSHelper(boolean isTts) {
        Page info = null;
        try {
            LAST_ORI = PageOrientation.NEXT;
            info = addNextPage();
        } catch (Exception e) {
            exceptionHandler.handleError(e);
        }
        return info;
    }

    public void loadCurPageInfo(boolean isFirst) {
        if (helper == null) {
            return;
        }
        // Tells the loader the layout changed, then either reloads all three pages from the
        // current page's record or, when isFirst is false, refetches only the current page at the
        // current reader record.
        helper.onLayoutChanged();
        try {
            if (isFirst) {
                Page curPage = currPage.getPageInfo();
                if (curPage != null) {
                    helper.restoreState(curPage.getSelection());
                }
                loadCurPageInfoByFirst();
            } else {
                BookReadRecord tmp = getCurrentReaderRecord();
                if (tmp != null) {
                    Page info = helper.getPageInfoAt(tmp, true);
                    currPage.setPageInfo(info);
                    updateSelViewView();
                }
            }
        } catch (Exception e) {
            exceptionHandler.handleError(e);
        }
    }

    /**
     * 更改样式
     *
     * @param style      新样式
     * @param needUpdate 是否需要重新加载当前页面
     */
    public void updateReaderStyle(ReaderStyle style, boolean needUpdate) {
        if (style == null) {
            return;
        }
        // With needUpdate the loader is first repositioned at the displayed page so a reload keeps
        // the reading place; the style is applied in every case, but an unchanged style stops
        // there.
        isLoadingForSimple = false;
        if (needUpdate) {
            Page markedPageInfo = getCurrentPageInfo();
            helper.restoreState(markedPageInfo.getSelection());
        }
        boolean isDifferentStyle = helper.getSettings().isDifferentFrom(style);
        helper.setConfig(style);
        if (!isDifferentStyle) {
            return;
        }
        int effect = style.getSimpleFlipEffect();
        // Effect 2 also frees the bitmaps of all three pages before reloading, each in its own try
        // so one failure does not block the others.
        if (effect == 2) {
            if (needUpdate) {
                try {
                    recyclePageInfo(currPage.getPageInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    recyclePageInfo(prePage.getPageInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    recyclePageInfo(nextPage.getPageInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadCurPageInfoByFirst();
            }
        } else {
            if (needUpdate) {
                loadCurPageInfoByFirst();
                requestLayout();
            }
        }
        changeViewVisibily(effect);
    }

    private void changeViewVisibily(int curEffect) {
        currPage.setVisibility(this.VISIBLE);
        prePage.setVisibility(this.VISIBLE);
        nextPage.setVisibility(this.VISIBLE);
    }

    /**
     * 更新第一次进去的数据
     */
    public void loadCurPageInfoByFirst() {
        // Fills all three views around the loader's position: getPrevPage gives the current page;
        // after restoring a clone of its record, getNextPage gives the page before, and after
        // restoring again getCurrentPage gives the page after. Neighbour failures are swallowed so
        // an edge page still shows.
        resetSelfCurPpr();
        try {
            Page info = helper.getPrevPage();
            currPage.setPageInfo(info);
            updateSelViewView();
            setSelfCurPpr(info);
            //不支持不保留当前访问记录
            try {
                helper.restoreState(info.getSelection().clone());
                Page preInfo = helper.getNextPage();
                if (preInfo != null) {
                    prePage.setPageInfo(preInfo);
                }
            } catch (Exception ee) {
            }
            try {
                helper.restoreState(info.getSelection());
                Page nextInfo = helper.getCurrentPage();
                if (nextInfo != null) {
                    nextPage.setPageInfo(nextInfo);
                }
            } catch (Exception ee) {
            }
            if (userActionListener != null) {
                userActionListener.onProgress(-1L);
            }
        } catch (Exception e) {
            exceptionHandler.handleError(e);
        } finally {
            // The loader's last fetch went forward, so the direction is recorded as NEXT, even
            // after a failure.
            LAST_ORI = PageOrientation.NEXT;
        }
    }

    /**
     * A clone is stored so the saved position stays fixed while pages change.
     */
    private void setSelfCurPpr(Page info) {
        if (info != null && info.getSelection() != null) {
            selfCurPpr = info.getSelection().clone();
        }
    }

    private void resetSelfCurPpr() {
        selfCurPpr = null;
    }

    public Page getCurPageInfo() {
        return getCurrentPageInfo();
    }

    public Page getDisplayPageInfo() {
        return null;
    }

    private String subStrForSelf(String originalStr, int startIndex, int endIndex) {
        String resultStr = "";
        // Returns the substring only when 0 <= start < end <= length, else an empty string:
        // ("abcdef", 2, 5) gives "cde", ("abcdef", 3, 3) gives "".
        if (startIndex >= 0 && endIndex >= 0 && startIndex < endIndex &&
                originalStr != null && originalStr.length() != 0 && endIndex <= originalStr.length()) {
            try {
                resultStr = originalStr.substring(startIndex, endIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultStr;
    }

    private VelocityTracker mVelocityTracker;

    private void initVelocityTracker() {
        // Reuses one VelocityTracker for a gesture, clearing old samples; ACTION_UP recycles it
        // and nulls the field.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    /**
     * 0 during a single-pointer drag and -1 after a second pointer, which suspends page movement
     * until a move event re-arms it.
     */
    private int mEvents;
    /**
     * mSliding marks the current gesture as a drag; ab_sliding keeps that result after the gesture
     * ends for isFromSliding.
     */
    private boolean mSliding = false;
    private final AtomicBoolean ab_sliding = new AtomicBoolean(false);
    private UpdateHandler myUpdateHandler = null;


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never takes events from children; it only watches them to record the start point and
        // whether any single move event reached the touch slop. With a slop of 8, moves of 5 px
        // each never set the flag.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = curX = ev.getX();
                startY = curY = ev.getY();
                lastX = startX;
                mSliding = false;
                ab_sliding.set(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float xUp = ev.getX();
                if (canMove(xUp - lastX)) {
                    mSliding = true;
                }
                lastX = xUp;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ab_sliding.set(mSliding);
                mSliding = false;
                break;
        }
        return false;
    }
    /**
     * 用于处理来自做滑动事件
     * @return
     */
    public boolean isFromSliding () {
        return ab_sliding.get() ;
    }
    /**
     * Set by onTouchEventV2 when a press in the right third should lead to a purchase; while set,
     * drags are ignored. A chapterIndex of -100 means no target chapter.
     */
    boolean isNeedBuyFlag = false;
    int chapterIndex = -100;


    /**
     * 触发滑动动作
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Moves are dropped while a purchase gesture is pending.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isNeedBuyFlag) {
                //不处理该事件
                return false;
            }
        }
        // Sizes the handles once from the current page's margin if updateStartAndEndPosition has
        // not done so yet.
        if (lastImageHeight == 0) {
            try {
                if (dpScale == 0) {
                    dpScale = DensityUtil.dip2px(SupperApplication.getInstance(), 1);
                }
                Page info = getCurPageInfo();
                if (info != null) {
                    int iconPaddingBottom = 30;
                    int imageHeight = (int) info.getMargin() + iconPaddingBottom;
                    LayoutUtil.setLayoutParamsByPX(ivSelStart, 32 * dpScale, imageHeight);
                    LayoutUtil.setLayoutParamsByPX(ivSelEnd, 32 * dpScale, imageHeight);
                    lastImageHeight = imageHeight;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The interceptor sees the event before any selection or paging logic.
        if (myTouchListener != null && myTouchListener.onMyTouch(event)) {
            //拦截事件处理
            return true;
        }
        if (helper == null) {
            return superInvoke(event);
        }
        int action = event.getActionMasked();
        // While a selection is shown pages do not turn; a press clears the selection and the
        // gesture is declined, so its later events do not come back here.
        if (isTextSelecting && tmpSelectPosition != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                resetSelectView();
            }
            return false;
        }
        // A new press clears the selection and records the start point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            resetSelectView();
            startX = event.getX();
            startY = event.getY();
            lastX = startX;
        }
        curX = event.getX();
        curY = event.getY();
        boolean isFromSuper = false;
        try {
            // onTouchEventV2 returns true when the purchase gate takes the gesture; such events go
            // only to the inherited handling, and its exceptions are caught here.
            isFromSuper = onTouchEventV2(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isFromSuper) {
            if (action == MotionEvent.ACTION_DOWN) {
                isTextSelecting = false;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return superInvoke(event);
            }
            return superInvoke(event);
        }
        // Events that arrive while a view rotation runs are consumed and ignored.
        if (isLoadingForSimple) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isTextSelecting = false;
                initVelocityTracker();
                mVelocityTracker.addMovement(event);
                mEvents = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                mEvents = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move turns into a drag once one event's horizontal step reaches the slop;
                // later moves then cancel any settle animation and move the pages directly.
                if (!mSliding) {
                    if (canMove(event.getX() - lastX)) {
                        mSliding = true;
                    }
                }
                if (mSliding) {
                    float curXLocal = event.getX();
                    quitMove();
                    Log.d("index", "mEvents = " + mEvents + ", isPreMoving = " + isPreMoving + ", isCurrMoving = " + isCurrMoving);
                    //用于获取滑动的速率
                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    }
                    mVelocityTracker.addMovement(event);
                    // Velocity is in pixels per 500 ms and is negative for leftward motion. The
                    // tracker keeps the samples of the whole drag since the press.
                    mVelocityTracker.computeCurrentVelocity(500);
                    speed = mVelocityTracker.getXVelocity();
                    moveLenght = curXLocal - lastX;
                    Page contentInfo = getCurrentPageInfo();
                    if (contentInfo == null) {
                        return superInvoke(event);
                    }
                    boolean isVis = contentInfo.isVisible();
                    boolean isLocked = contentInfo.isLocked();
                    // Direction lock: the first qualifying move picks backward for a rightward
                    // step or forward for a leftward one. The other flag is then false, so a drag
                    // that began rightward keeps moving the previous page even when the finger
                    // turns left.
                    if ((moveLenght > 0 || !isCurrMoving) && isPreMoving && mEvents == 0) {
                        //第一个滑动的事件处理结果
                        //向上一章移动
                        isPreMoving = true;
                        isCurrMoving = false;
                        // A current page reporting isVisible() does not reveal a previous page.
                        if (isVis) {
                            state = STATE_MOVE;
                            releaseMoving();
                        } else {
                            // The previous page follows the finger within minus the width to 0;
                            // pulling it past the parked edge clamps it and unlocks the direction.
                            prePageLeft += (int) moveLenght;
                            if (prePageLeft > 0) {
                                prePageLeft = 0;
                            } else if (prePageLeft < -mWidth) {
                                prePageLeft = -mWidth;
                                releaseMoving();
                            }
                            right = prePageLeft + mWidth;
                            state = STATE_MOVE;
                            AnimationType despType = getCurrentAnimationType();
                            if (despType == AnimationType.OVERLAP_LEFT_RIGHT) {
                                currPageLeft = 0;
                            } else if (despType == AnimationType.SLIDE_LEFT_RIGHT) {
                                currPageLeft = (int) right;
                                if (currPageLeft < 0) {
                                    currPageLeft = 0;
                                } else if (currPageLeft > mWidth) {
                                    currPageLeft = mWidth;
                                }
                            }
                        }
                    } else if ((moveLenght < 0 || !isPreMoving) && isCurrMoving && mEvents == 0) {
                        //下一章移动
                        isPreMoving = false;
                        isCurrMoving = true;
                        // A locked current page does not move, refusing the forward flip.
                        if (isLocked) {
                            state = STATE_STOP;
                            releaseMoving();
                        } else {
                            // The current page follows the finger within minus the width to 0;
                            // pushing it back past 0 clamps it and unlocks the direction.
                            currPageLeft += (int) moveLenght;
                            if (currPageLeft < -mWidth) {
                                currPageLeft = -mWidth;
                            } else if (currPageLeft > 0) {
                                currPageLeft = 0;
                                releaseMoving();
                            }
                            right = currPageLeft + mWidth;
                            state = STATE_MOVE;
                            if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT) {
                                nextPageLeft = 0;
                            } else if (getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
                                nextPageLeft = (int) right;
                                if (nextPageLeft < 0) {
                                    nextPageLeft = 0;
                                } else if (nextPageLeft > mWidth) {
                                    nextPageLeft = mWidth;
                                }
                            }
                        }
                    } else {
                        // After a second pointer one move event is skipped and the counter
                        // re-armed.
                        mEvents = 0;
                    }
                    lastX = curXLocal;
                    state = STATE_MOVE;
                    // Only the sliding effects need a new layout for the changed offsets.
                    if (getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT || getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
                        requestLayout();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                try {
                    if (mVelocityTracker != null) {
                        mVelocityTracker.clear();
                        mVelocityTracker.recycle();
                    }
                    mVelocityTracker = null;
                } catch (Exception rrr) {
                    rrr.printStackTrace();
                }
                if (isTextSelecting) {
                    return true;
                }
                // A release within 20 px of the press on both axes is a tap for
                // procressOnActionUp; anything farther settles the drag with the automatic
                // animation.
                if (Math.abs(curX - startX) < INVALID_SIZE && Math.abs(curY - startY) < INVALID_SIZE) {
                    if (procressOnActionUp()) {
                        //返回当前事件已经事件处理完毕
                        return true;
                    }
                } else {
                    startMoving(WHAT_LOAD_AUTO);
                }
                break;
        }
        // Unconsumed events also reach the inherited handling, which is what fires the long click
        // used for selection.
        return superInvoke(event);
    }

    /**
     * 是否可以移动
     *
     * @param dx
     * @return
     */
    private boolean canMove(float dx) {
        // Compares one step's size with the slop, not the total distance dragged.
        return Math.abs(dx) >= mSlop;
    }

    /**
     * 处理了action up,返回true,表示已经处理该事件
     *
     * @return
     */
    private boolean procressOnActionUp() {
        // A tap on a note tag opens the remarks popup and a tap on another marked region opens the
        // edit popup; either consumes the tap and stops the animation.
        Page pageInfo = getCurrentPageInfo();
        if (pageInfo != null) {
            //是否点击到了批注标签
            NoteRegion tag = pageInfo.findNoteTagAt(startX, startY);
            if (tag != null && tag.getPpr() != null) {
                PagePositionRecord ppr = tag.getPpr();
                if (tag.isNoteTag()) {
                    //点击标签显示详情
                    showPopupWindowByNoteTips(ppr, pageInfo, tag);
                } else {
                    //点击highlight显示编辑
                    showPopupWindowByEdit(ppr, pageInfo);
                }
                state = STATE_STOP;
                return true;
            }
            //是否点击到了图片
            ArrayList<PageItem> items = pageInfo.getContents();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    PageItem pageItem = items.get(i);
                    if (pageItem.getContentType() == 2) {
                        //ignore this code
                    }
                }
            }
        }
        // Otherwise the screen is cut into thirds: the centre cell reports onRefresh, the right
        // third and bottom-middle flip forward, the left third and top-middle flip back. On 1080 x
        // 1920, (900, 500) and (500, 1500) go forward, (500, 300) back. D3 skips all of these.
        AnimationType type = getCurrentAnimationType();
        if (type == AnimationType.SLIDE_LEFT_RIGHT || type == AnimationType.OVERLAP_LEFT_RIGHT || type == AnimationType.NONE) {
            if (curX > SCREEN_WIDTH * 0.33 && curX < SCREEN_WIDTH * 0.66
                    && curY > SCREEN_HEIGHT * 0.33 && curY < SCREEN_HEIGHT * 0.66) {
                if (userActionListener != null) {
                    userActionListener.onRefresh();
                }
                state = STATE_STOP;
                return false;
            } else if (curX > SCREEN_WIDTH * 0.66
                    || (curX > SCREEN_WIDTH * 0.33 && curY > SCREEN_HEIGHT * 0.66)) {
                startMoving(WHAT_LOAD_NEXT);
            } else if (curX < SCREEN_WIDTH * 0.33
                    || (curX < SCREEN_WIDTH * 0.66 && curY < SCREEN_HEIGHT * 0.33)) {
                startMoving(WHAT_LOAD_PRE);
            }
        }
        // Returning false lets the inherited handling see the tap too.
        return false;
    }

    private void all_upload_tj_page_click() {
        try {
            String chapter_id = "null";
            try {
                Page pageInfo = helper.getPrevPage();
                chapter_id = pageInfo.getTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Activity activity = BookCardHolder.findActivity(this);
            if (activity instanceof BookReadingActivityV2) {
                BookReadingActivityV2 bookReading = (BookReadingActivityV2) activity;
                StatRecord sr = bookReading.buildStatEvent(ActionType.click, null, "广告");
                sr.addParamForAction("chapter_id", chapter_id);
                sr.addParamForAction("position", "插屏");
                sr.addParamForPage("source", "百度");
                Analytics.addToDB(sr);
            }
        } catch (Exception eee) {
            eee.printStackTrace();
        }
    }

    private void startMoving(int destWhat) {
        // Speeds under 20 are zeroed so that distance alone decides how a slow release settles.
        if (Math.abs(speed) < speed_shake) {
            speed = 0;
        }
        quitMove();
        // Taps start the animation here. An automatic settle relies on the STATE_MOVE already set
        // by the drag; a release with no state change schedules no ticks.
        if (destWhat == WHAT_LOAD_NEXT || destWhat == WHAT_LOAD_PRE) {
            state = STATE_MOVE;
        }
        if (destWhat == WHAT_LOAD_AUTO && state != STATE_MOVE) {
            return;
        }
        if (myUpdateHandler == null) {
            myUpdateHandler = new UpdateHandler(this);
        }
        // Ticks every 5 ms from now until quitMove, each posting destWhat to the handler, which
        // moves 30 px; a full 1080 px flip takes 36 ticks.
        mTimerTask = new PageTimerTask(myUpdateHandler, destWhat);
        getMyTimer().schedule(mTimerTask, 0, 5);
    }

    public boolean onTouchEventV2(MotionEvent event) {
        // Purchase gate for presses in the right third of the screen; the middle and left thirds
        // return false at once. Returns true while a pending purchase should take the gesture.
        if ((event.getX() >= SupperApplication.getScreenWidth() * 0.33f)
                && (event.getX() <= SupperApplication.getScreenWidth() * 0.66f)) {
            return false;
        }
        if (helper == null) {
            Logger.e(TT, "onTouch(1)");
            return false;
        }
        int direction = 0;
        if (event.getX() < SupperApplication.getScreenWidth() * 0.33f) {
            direction = -1;
        } else if (event.getX() > SupperApplication.getScreenWidth() * 0.66f) {
            direction = 1;
        }
        // 不做任何处理 分发给父View
        if (direction == -1) {
            return false;
        }
        // Releasing a pending gesture clears the flag and opens the purchase for the whole book
        // or, for online books, for the target chapter; the context must be a
        // BookReadingActivityV2.
        if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            if (isNeedBuyFlag) {
                if (chapterIndex >= 0 && chapterIndex < helper.getChapterCount()) {
                    Logger.e(TT, "onTouch(2-1)");
                    isNeedBuyFlag = false;
                    final BookReadingActivityV2 context = (BookReadingActivityV2) getContext();
                    if (helper.getBook().isNeedBuyAll()) {
                        Logger.e(TT, "onTouch(5-b)");
                        context.onBookSelected(helper.getBook());
                    } else if (helper.getBook().getBookType() == Book.BookType.ONLINE) {
                        Logger.e(TT, "onTouch(6-b)");
                        Chapter chapter = helper.getChapter(chapterIndex).getBook();
                        context.openPurchasePage(getContext(), chapter, 1, true,
                                SimpleReaderView.class.getName() + "_" + direction);
                        context.overridePendingTransition(R.anim.alpha_in_long, R.anim.alpha_out_long);
                    }
                    return true;
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isNeedBuyFlag) {
                Logger.e(TT, "onTouch(2-2)");
                return true;
            }
        }
        try {
            // Decided on the press: the loader is not at a chapter end, the page reports
            // hasMediaContent and the next chapter index is in range; a load status other than
            // STATUS_OK on a buy-all or online book then sets the flag.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 开始按下
                isNeedBuyFlag = false;// 没有翻过章节标志
                if (helper.isChapterEnd()) {
                    Logger.e(TT, "onTouch(3)");
                    return false;
                }
                // 获取当前页信息 (不进行章节刷新的Info)
                Page pageInfo = getCurPageInfo();
                // Reset so a chapter index from an earlier press cannot be reused.
                chapterIndex = -100;
                if ((direction == 1) && (pageInfo != null) && (pageInfo
                        .hasMediaContent())) {
                    chapterIndex = pageInfo.getLayout().getChapterIndex() + direction;
                } else if ((direction == -1)
                        && (pageInfo != null)
                        && (pageInfo
                        .isFull())) {
                    chapterIndex = pageInfo.getLayout()
                            .getChapterIndex() + direction;
                } else {
                    Logger.e(TT, "onTouch(4-1)");
                    return false;
                }
                if (chapterIndex >= helper.getChapterCount()) {
                    Logger.e(TT, "onTouch(4-2)");
                    return false;
                } else if (chapterIndex < 0) {
                    Logger.e(TT, "onTouch(4-3),chapterIndex=" + chapterIndex);
                    return false;
                }
                if (helper.getLoadStatus(chapterIndex) != DownloadOnLineFreeBookTask.STATUS_OK) {
                    // 需要购买
                    if (helper.getBook().isNeedBuyAll()) {
                        Logger.e(TT, "onTouch(5-a)");
                        isNeedBuyFlag = true;
                    } else if (helper.getBook().getBookType() == Book.BookType.ONLINE) {
                        Logger.e(TT, "onTouch(6-a)");
                        isNeedBuyFlag = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isNeedBuyFlag) {
            //屏蔽了该事件,分发给它的父类们
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs on the Timer thread and only posts a message, so the page offsets change on the
     * handler's thread.
     */
    private static class PageTimerTask extends TimerTask {
        private Handler handler;
        private int message = 0;

        public PageTimerTask(Handler handler, int message) {
            this.handler = handler;
            this.message = message;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(message);
        }
    }

    /**
     * Moves a view horizontally to offsetX, keeping its top and size, then shows it; does nothing
     * if the view was collected.
     */
    private static class LayoutRunnable implements Runnable {
        int offsetX;
        private WeakReference<View> viewRef;

        public LayoutRunnable(View obj, int offsetX) {
            this.viewRef = new WeakReference<View>(obj);
            this.offsetX = offsetX;
        }

        @Override
        public void run() {
            View obj = viewRef.get();
            if (obj == null) {
                return;
            }
            obj.layout(offsetX, obj.getTop(), offsetX + obj.getWidth(), obj.getTop() + obj.getHeight());
            obj.setVisibility(VISIBLE);
        }
    }

    /**
     * Holds the view weakly so queued ticks do not keep a discarded view alive; all page movement
     * and rotation run in handleMessage.
     */
    private static class UpdateHandler extends Handler {
        WeakReference<SimpleReaderView> viewRef = null;

        public UpdateHandler(SimpleReaderView sr) {
            viewRef = new WeakReference<SimpleReaderView>(sr);
        }

        @Override
        public void handleMessage(Message msg) {
            SimpleReaderView sr = viewRef.get();
            if (sr == null) {
                return;
            }
            // Rotation messages run whatever the animation state is; errors go to
            // exceptionHandler.
            if (msg.what == WHAT_ADD_NEXT) {
                try {
                    sr.addNextPage();
                } catch (Exception eee) {
                    sr.exceptionHandler.handleError(eee);
                }
                return;
            }
            if (msg.what == WHAT_ADD_PRE) {
                try {
                    sr.addPrePage();
                } catch (Exception eee) {
                    sr.exceptionHandler.handleError(eee);
                }
                return;
            }
            // Step messages are ignored once the animation has stopped.
            if (sr.state != STATE_MOVE) {
                return;
            }
            Page pageInfo = sr.currPage.getPageInfo();
            if (pageInfo == null) {
                return;
            }
            boolean isVis = pageInfo.isVisible();
            boolean isLocked = pageInfo.isLocked();
            // After a drag, a partly shown previous page with no rightward fling completes only if
            // the finger went over a fifth of the screen right (216 px on 1080), else retracts. A
            // partly moved current page with no leftward fling completes past a fifth leftward,
            // else returns. Otherwise the fling sign decides.
            if (msg.what == WHAT_LOAD_AUTO) {
                if (sr.prePageLeft > -sr.mWidth && sr.speed <= 0) {
                    if (sr.curX - sr.startX > sr.SCREEN_WIDTH / 5 && !isVis) {
                        sr.moveRight(PRE);
                        if (sr.prePageLeft == 0) {
                            sr.sendAddPageEmptyMessage(PageOrientation.PRE);
                        }
                    } else {
                        sr.moveLeft(PRE);
                    }
                } else if (sr.currPageLeft < 0 && sr.speed >= 0) {
                    if (sr.curX + sr.SCREEN_WIDTH / 5 < sr.startX && !isLocked) {
                        sr.moveLeft(CURR);
                        if (sr.currPageLeft == -sr.mWidth) {
                            sr.sendAddPageEmptyMessage(PageOrientation.NEXT);
                        }
                    } else {
                        sr.moveRight(CURR);
                    }
                } else if (sr.speed < 0 && !isLocked) {
                    sr.moveLeft(CURR);
                    if (sr.currPageLeft == -sr.mWidth) {
                        sr.sendAddPageEmptyMessage(PageOrientation.NEXT);
                    }
                } else if (sr.speed > 0 && !isLocked) {
                    sr.moveRight(PRE);
                    if (sr.prePageLeft == 0) {
                        sr.sendAddPageEmptyMessage(PageOrientation.PRE);
                    }
                }
            } else if (msg.what == WHAT_LOAD_NEXT) {
                // Forward tap moves the current page out, or runs gotoActivity when the page is
                // locked.
                if (!isLocked) {
                    sr.moveLeft(CURR);
                    if (sr.currPageLeft == -sr.mWidth) {
                        sr.sendAddPageEmptyMessage(PageOrientation.NEXT);
                    }
                } else {
                    //跳转到BookReCommendationActivity
                    sr.gotoActivity();
                }
            } else if (msg.what == WHAT_LOAD_PRE) {
                // Backward tap shows a toast instead when the current page reports isVisible().
                if (!isVis) {
                    sr.moveRight(PRE);
                    if (sr.prePageLeft == 0) {
                        sr.sendAddPageEmptyMessage(PageOrientation.PRE);
                    }
                } else {
                    ToastUtils.show(sr.getContext(), "当前已经是第一页!");
                }
            }
            // Right at 0 or at the full width means a step sequence has ended: the timer stops and
            // the state returns to STOP, after any rotation message has been queued.
            if (sr.right == 0 || sr.right == sr.mWidth) {
                sr.releaseMoving();
                sr.quitMove();
                sr.state = STATE_STOP;
            }
            if (sr.getCurrentAnimationType() == AnimationType.OVERLAP_LEFT_RIGHT
                    || sr.getCurrentAnimationType() == AnimationType.SLIDE_LEFT_RIGHT) {
                sr.requestLayout();
            }

        }

    }

    /**
     * 已是最后一页时: 下载的书跳转到BookReCommendationActivity, 否则提示
     */
    private void gotoActivity() {
        // Downloaded books open the recommendation screen for the book; anything else, including a
        // missing loader or book, only shows a toast.
        if (helper != null && helper.getBook() != null) {
            if (helper.getBook().isDownloadBook()) {
                getContext().startActivity(BookReCommendationActivity.createIntent(getContext(), helper.getBook()));
            } else {
                ToastUtils.show(getContext(), "当前已经是最后一页。");
            }
        } else {
            ToastUtils.show(getContext(), "当前已经是最后一页。");
        }
    }
}
