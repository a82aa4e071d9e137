/*
 * TextView that shows a fixed sample passage and restyles it from a ReaderStyle to preview reading
 * settings. Its constructors run init, which sets the text and builds per-font extra line space in
 * px. setReaderStyle stores the style, sets typeface, size, bold and line spacing on the paint,
 * then invalidates. Line spacing is 42 px plus a text-size term, a line-space-rate term and a
 * per-font amount.
 */
package com.zalratec.model;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.DensityUtil;

import com.kk.reader.core.ReaderStyle;

import java.util.HashMap;
import java.util.Map;

public class LineSpacePreView extends TextView {
	private final String drawTxt = "就是因为年轻，所有的悲伤和快乐都显得那么深刻，轻轻一碰就惊天动地。时间在让你成长的同时，也让你"
			+ "看开了许多，没什么非你不可，也没什么不可失去，尽管艰难，依然坚强。";
	private Map<String, Integer> fontSizeMap = null;
	/**
	 * Pixels in 1 dp, filled by init; scales the per-font extras and each line-space-rate step.
	 */
	private int dpUnit = 0;
	private ReaderStyle readerStyle = null;

	public LineSpacePreView(final Context context) {
		// Switches to the application context before delegating, so the view never holds the
		// caller's context.
		this(context.getApplicationContext(), null);
		init();
	}

	public LineSpacePreView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public LineSpacePreView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.setText(drawTxt);
		dpUnit = DensityUtil.dip2px(this.getContext(), 1);
		// Extra line space per font label in multiples of 1 dp; "默认" adds 0, and labels not listed
		// add nothing.
		fontSizeMap = new HashMap<String, Integer>();
		fontSizeMap.put("方正宋刻本秀楷体", dpUnit * 2);
		fontSizeMap.put("方正萤雪体", dpUnit * 2);
		fontSizeMap.put("方正龙爪体", dpUnit * 1);
		fontSizeMap.put("方正喵呜体", dpUnit * 3);
		fontSizeMap.put("方正书宋体", dpUnit * 3);
		fontSizeMap.put("方正仿宋体", dpUnit * 3);
		fontSizeMap.put("方正楷体", dpUnit * 4);
		fontSizeMap.put("方正黑体", dpUnit * 3);
		fontSizeMap.put("默认", 0);

	}

	public void setReaderStyle(final ReaderStyle readerStyle) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.readerStyle = readerStyle;
		// The field must be set before this call, because getRowSpaceByReaderStyle reads
		// this.readerStyle, not the parameter.
		initTextPaintByReaderStyle(readerStyle);
		this.invalidate();
	}

	/**
	 * 根据阅读样式设定文字效果
	 * 
	 * @param readerStyle
	 */
	private void initTextPaintByReaderStyle(final ReaderStyle readerStyle) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// A null style leaves the paint as it was, though setReaderStyle still stores null and
		// invalidates.
		if (readerStyle == null) {
			return;
		}

		if (this.getPaint() != null) {
			// 设置字体样式
			this.getPaint().setTypeface(FontChoice.getTypeface(readerStyle.getFontStyle(), getContext()));
			// 设置字体的大小
			this.getPaint().setTextSize(readerStyle.getFontSize());
			// 如果是加租体的话，需要设置字体加租效果
			if (readerStyle.isBolded()) {
				// Setting false explicitly clears bold left over from a previous style.
				this.getPaint().setFakeBoldText(true);
			} else {
				this.getPaint().setFakeBoldText(false);
			}
			// 设置段落的行定距
			this.setLineSpacing(getRowSpaceByReaderStyle(), 1.0f);
		}

	}

	/**
	 * 根据readerStyle设置行与行间距 包括如下内容： 1.文字的默认行间距 2.根据文字的大小进行补偿 3.根据字体进行补偿
	 */
	private int getRowSpaceByReaderStyle() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}

		// 取默认的行间距
		int lineSpace = 42;

		// 根据readerStyle的 文字大小 设置行间距
		lineSpace += getRowSpaceByTextSize(readerStyle.getFontSize());

		// 根据readerStyle的 行距参数 设置行间距
		lineSpace += getRowSpaceByLineSpaceRate(readerStyle.getLineSpaceRate());

		// 根据不同字体补偿 行间距
		String fontStyleLable = FontChoice.getFontStyleLable(readerStyle);
		// Example at density 2: fontSize 60, rate 10.8, 方正楷体 gives 42 + 6 + 4 + 8 = 60 px.
		if (fontSizeMap.containsKey(fontStyleLable)) {
			lineSpace += fontSizeMap.get(fontStyleLable);
		}

		return lineSpace;
	}

	/**
	 * 根据文字大小设置行间距
	 */
	private static int getRowSpaceByTextSize(final int fontSize) {
		// Integer division: fontSize 54 adds 0, 60 adds (20-18)*3 = 6, 50 adds (16-18)*3 = -6, so
		// small text shrinks the spacing.
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}

		// 线性行间距
		return (fontSize / 3 - 18) * 3;

	}

	/**
	 * 根据行距的设置 设置行间距
	 */
	private int getRowSpaceByLineSpaceRate(final float lineSpaceRate) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Rates outside 10.1 to 11.1 add nothing; within it each 0.1 step from 10.6 adds or
		// removes one dp.
		if (!(lineSpaceRate < 10.1f) && !(lineSpaceRate > 11.1f)) {
			// 首先确定 中间值10.6f
			if (lineSpaceRate == 10.6f) {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				return 0;
			} else {
				float gap = lineSpaceRate - 10.6f;
				// Example: 10.3 gives gap about -0.3, rounding 3 steps, so 3 dp subtracted; 10.8
				// gives 2 dp added.
				int ogap = Math.round(Math.abs(gap) * 10) * dpUnit;
				if (gap > 0) {
					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
					return ogap;
				} else {
					return ogap * -1;
				}
			}

		} else {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			return 0;
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		super.onDraw(canvas);
	}
}
