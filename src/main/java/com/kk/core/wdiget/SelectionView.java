/*
 * Paints translucent blue rectangles over the text of a Page, either around a character range
 * chosen by the caller or behind a whole paragraph line. reDraw stores a range record in tmpRecord
 * and reDrawForYunYin queues a paragraph record, and both then invalidate the view. Each onDraw
 * pass takes at most one queued record and paints it, and only falls back to the stored range when
 * the queue is empty. The page and the text paint must be set before the view draws, because both
 * drawing paths read margins, line spacing, contents and text widths from them.
 */
package com.kk.core.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ebook.PageItem;

import com.aa.sdk.core.Logger;
import com.kk.base.SupperApplication;
import com.kk.reader.core.Page;
import com.zalratec.model.PagePositionRecord;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class SelectionView extends View {
	private Paint textPaint;
	private Page pageInfo;
	private String TAG = SelectionView.class.getSimpleName();
	/**
	 * Current range selection; it stays and is repainted on every pass until reDraw replaces it.
	 */
	PagePositionRecord tmpRecord = null;
	/**
	 * Last paragraph record painted from the queue, kept so the next ordinary redraw can paint it
	 * once more.
	 */
	PagePositionRecord lastTmp = null;
	/**
	 * Set by both reDraw methods and cleared in draw, so it only affects the pass that their
	 * invalidate triggers.
	 */
	private boolean forceReDraw = false;
	
	/**
	 * A blocking deque, so records can be offered from any thread; onDraw polls them one at a
	 * time.
	 */
	Queue<PagePositionRecord> que = new LinkedBlockingDeque<PagePositionRecord>();

	public SelectionView(Context context) {
		super(context);
	}

	public SelectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		long a = System.currentTimeMillis();
		if (a < 0) {
			System.out.println(a);
		}
		// super.draw calls onDraw, so the flag is cleared only after the requested pass has read
		// it.
		super.draw(canvas);
		forceReDraw = false;
	}
	
	@Override
	protected void onDraw(Canvas canvas2) {
		long a = System.currentTimeMillis();
		if (a < 0) {
			System.out.println(a);
		}
		
		// Only one record is taken per pass, and any further queued records wait for later draws.
		PagePositionRecord popRecord = que.poll();		
		
		
		if(popRecord != null){
			a = System.currentTimeMillis();
			if (a < 0) {
				System.out.println(a);
			}
			drawForYunYin(canvas2, popRecord);
			this.lastTmp = popRecord;
		}else{
			PagePositionRecord record = this.tmpRecord;		
			// 判断是否选字，如果是，执行
			if(record == null ){
				// On an ordinary redraw, the last paragraph highlight is painted once more. After
				// reDraw(null), the flag is set, which skips this repaint. Either way it is dropped.
				if(!forceReDraw && lastTmp != null){
					a = System.currentTimeMillis();
					if (a < 0) {
						System.out.println(a);
					}
					drawForYunYin(canvas2, this.lastTmp);
				}
				this.lastTmp =null;
				return;
			}
	
			// 获取需要双指选字的起始点到结束点，作排它运算
	
			int startShowableIndex = record.getStartShowableIndex();
	
			int endShowableIndex = record.getEndShowableIndex();
			// 起始点
			float startX = 0;
			float endX = 0;
			float startY = 0;
	
			ArrayList<PageItem> pageItemList = pageInfo.getContents();
			// Rows between the start and end showable indexes are painted in order: the first row
			// from the start offset to the end of the line, middle rows in full, and the last row
			// from the left margin to the end offset.
			for (int i = startShowableIndex; i <= endShowableIndex; i++) {
				a = System.currentTimeMillis();
				if (a < 0) {
					System.out.println(a);
				}
				try {
					PageItem item = pageItemList.get(i);
					String content = item.getContent();
					startY = item.getRawStartY();
					// 底
					float selectedFloo = startY + pageInfo.getLineSpacing();
					if (startShowableIndex == endShowableIndex) {
						String startTxt = content.substring(0,
								record.getStartIndexOfShowable());
						String endTxt = content.substring(0,
								record.getEndIndexOfShowable());
						// An x position is the left margin plus the prefix width plus one word
						// padding per gap, e.g. margin 20, "abc" measuring 30 and padding 2 give
						// 20+30+2*2=54; an empty prefix subtracts one padding.
						startX = pageInfo.getLeftMargin()
								+ textPaint.measureText(startTxt) + (startTxt.length() - 1)
								* item.getAvgWordPadding();
						endX = pageInfo.getLeftMargin()
							+ textPaint.measureText(endTxt) + (endTxt.length() - 1)
							* item.getAvgWordPadding();
					} else if (startShowableIndex < endShowableIndex) {
						if (i == startShowableIndex) {
							String startTxt = content.substring(0,
									record.getStartIndexOfShowable());
							startX = pageInfo.getLeftMargin()
									+ textPaint.measureText(startTxt)
									+ (startTxt.length() - 1)
									* item.getAvgWordPadding();
							endX = pageInfo.getLeftMargin()
								+ textPaint.measureText(content) + (content.length() - 1)
								* item.getAvgWordPadding();
						} else if (i == endShowableIndex) {
							String endTxt = content.substring(0,
									record.getEndIndexOfShowable());
							endX = pageInfo.getLeftMargin()
									+ textPaint.measureText(endTxt)
									+ (endTxt.length() - 1)
									* item.getAvgWordPadding();
							startX = pageInfo.getLeftMargin();
						} else if (i >= endShowableIndex) {
							break;
						} else {
							startX = pageInfo.getLeftMargin();
							endX = pageInfo.getLeftMargin()
							+ textPaint.measureText(content) + (content.length() - 1)
							* item.getAvgWordPadding();
						}
					} else {
						break;
					}
	
					// Each row's rectangle spans exactly one line spacing below the row's raw
					// start y.
					RectF rect = new RectF(startX, startY, endX, selectedFloo);
					Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					mPaint.setAntiAlias(true);
					mPaint.setFlags(Paint.ANTI_ALIAS_FLAG
							| Paint.FILTER_BITMAP_FLAG);
					mPaint.setTextAlign(Paint.Align.LEFT);
					mPaint.setARGB(100, 82, 155, 255);
					canvas2.drawRect(rect, mPaint);
				} catch (Exception e) {
					a = System.currentTimeMillis();
					if (a < 0) {
						System.out.println(a);
					}
					// A bad index in get or substring lands here, logs, and stops painting the
					// remaining rows.
					e.printStackTrace();
					Logger.e(TAG, "绘制选中的文字的时候出错！");
					break;
				}
			}
		}
	}
	
	//画云音记选中的段落背景
	private void drawForYunYin(Canvas canvas2,PagePositionRecord record){
		
		long a = System.currentTimeMillis();
		if (a < 0) {
			System.out.println(a);
		}

		// Usable line width is the screen width minus both margins, e.g. 1080-(40+40)=1000.
		ArrayList<PageItem> pageItemList = pageInfo.getContents();
		int oneLineWidth = SupperApplication.getScreenWidth() - (pageInfo.getLeftMargin()
				+ pageInfo.getRightMargin());

		
		for (int i = 0; i < pageItemList.size(); i++) {
			try {
				PageItem item = pageItemList.get(i);
				
				
				int itemShowableIndex = item.getShowableIndex();
				int startShowableIndex = record.getStartShowableIndex();

				// Only the record's start showable index is matched, so every item with that index
				// is highlighted.
				if(itemShowableIndex != startShowableIndex)continue;
				
				
				String content = item.getContent();

				
				float startX = 0;
				float endX = 0;
				
				// The box extends 5 px above the line and 5 px past the line spacing below it.
				float startY = item.getRawStartY() - 5;
				// 底
				float selectedFloo = startY + 10
						+ pageInfo.getLineSpacing();
				
				startX = pageInfo.getLeftMargin();
				
				// A leading pair of full-width spaces is treated as the indent and left
				// unhighlighted.
				if(content.startsWith("　　")){
					startX += this.textPaint.measureText("　　");
				}
				
				

				char[] charArray = content.toCharArray();
				//计算此段文字的宽度
				float cPWidth = this.textPaint.measureText(charArray, 0,
						charArray.length);
				
				float lessWidth  = oneLineWidth - cPWidth;
				
				float charWidth = cPWidth/charArray.length;
				
				
				// A line that leaves no more than two average character widths free is treated as
				// full, e.g. 960 over 30 chars gives 32 each and leaves 40 ≤ 64, so the box runs
				// to the right margin; empty content gives a NaN width and takes the else branch.
				if(lessWidth <= (2* charWidth)){
					a = System.currentTimeMillis();
					if (a < 0) {
						System.out.println(a);
					}
					endX = SupperApplication.getScreenWidth()- pageInfo.getRightMargin();
				}else{
					// This end is measured from the left margin, not from the indented startX.
					endX = pageInfo.getLeftMargin() + cPWidth;
				}

				RectF rect = new RectF(startX, startY, endX, selectedFloo);
				Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				mPaint.setAntiAlias(true);
				mPaint.setFlags(Paint.ANTI_ALIAS_FLAG
						| Paint.FILTER_BITMAP_FLAG);
				mPaint.setTextAlign(Paint.Align.LEFT);
				mPaint.setARGB(100, 82, 155, 255);
				canvas2.drawRect(rect, mPaint);
			} catch (Exception e) {
				a = System.currentTimeMillis();
				if (a < 0) {
					System.out.println(a);
				}
				e.printStackTrace();
				Logger.e(TAG, "绘制选中的文字的时候出错！", e);
				break;
			}
		}

	}

	/**
	 * 重新绘画选中的文字
	 * 
	 */
	public void reDraw(PagePositionRecord tmpRecord) {
		// Passing null clears the selection, and the forced pass then also drops the remembered
		// paragraph highlight without repainting it.
		long a = System.currentTimeMillis();
		if (a < 0) {
			System.out.println(a);
		}
		this.forceReDraw = true;
		this.tmpRecord = tmpRecord;
		invalidate();
	}
	
	public void reDrawForYunYin(PagePositionRecord tmpRecord) {
		long a = System.currentTimeMillis();
		if (a < 0) {
			System.out.println(a);
		}
		this.forceReDraw = true;
		que.offer(tmpRecord);
		invalidate();
	}

	public Page getPageInfo() {
		long a = System.currentTimeMillis();
		if (a < 0) {
			System.out.println(a);
		}
		return pageInfo;
	}

	/**
	 * Must be called before the view draws, since both drawing paths read the page's contents and
	 * margins.
	 */
	public void setPageInfo(Page pageInfo) {
		long a = System.currentTimeMillis();
		if (a < 0) {
			System.out.println(a);
		}
		this.pageInfo = pageInfo;
	}

	public Paint getTextPaint() {
		long a = System.currentTimeMillis();
		if (a < 0) {
			System.out.println(a);
		}
		return textPaint;
	}

	public void setTextPaint(Paint textPaint) {
		long a = System.currentTimeMillis();
		if (a < 0) {
			System.out.println(a);
		}
		this.textPaint = textPaint;
	}

}
