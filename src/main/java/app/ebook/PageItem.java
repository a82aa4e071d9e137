/*
 * Defines the abstract base for one laid-out element of a reading page. Each item keeps its text
 * or image source, its vertical start and row-end positions, its chapter, and its own and start
 * and end showable indices. Integer constants classify items by role and by content kind. Every
 * field is changed through plain setters with no validation, so callers keep positions and indices
 * consistent. Only setCt returns the item, which lets it be chained right after construction.
 */
package app.ebook;

import java.util.Map;

public abstract class PageItem {

	//普通内容
	public static final int FLAG_BOOK_CONTENT = 0;

	//评论
	public static final int FLAG_COMMENTS_TYPE = 1;

	public static final int FLAG_RE_PULL_TYPE = 2;

	//章节标题
	public static final int FLAG_BOOK_TITLE_TYPE = 3;

	//最后一条
	public static final int FLAG_LAST_PAGE_OF_CHAPTER = 0x3e8;

	//文字类型
	public static final int TPYE_TXT = 0x1;
	//图片类型
	public static final int TPYE_IMG = 0x2;

	//原始的广告类型
	public static final int TPYE_ADVERT = 0x3;
	//新的迷你广告类型
	public static final int TPYE_ADVERT_SMALL = 0x4;

	//自身的行索引
	protected int showableIndex;

	//原来的内容
	protected String content;

	//内容的起始Y坐标
	protected float rawStartY;

	//内容占用的行结尾高度
	private float rowEndY;

	//所在的章节索引
	protected int chapterIndex;

	//起始,结束索引
	protected int startIndexOfShowable;
	protected int endIndexOfShowable;

	// 平均字符padding
	protected float avgWordPadding = 0;

	// 类型
	private int ct = 0;

	/**
	 * Stays null until setCtMap is called; the setter keeps the caller's map reference and the
	 * getter returns that same map, so later changes made through either side are visible to both.
	 */
	private Map<String, String> ctMap;

	/**
	 * Unlike the neighbouring protected fields, rowEndY is private, so subclasses read and write
	 * it only through this getter and setRowEndY.
	 */
	public float getRowEndY() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return rowEndY;
	}

	public void setRowEndY(float rowEndY) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		this.rowEndY = rowEndY;
	}

	public void setContent(String content){
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		this.content = content;
	}

	public String getContent(){
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return this.content;
	}

	public void setRawStartY(float rawStartY){
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		this.rawStartY = rawStartY;
	}

	public float getRawStartY(){
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return this.rawStartY;
	}

	/**
	 * Implemented by each concrete subclass; no field in this class backs it, so the value is
	 * whatever the subclass returns.
	 */
	public abstract int getContentType();

	public int getChapterIndex() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		this.chapterIndex = chapterIndex;
	}

	public int getShowableIndex() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return showableIndex;
	}

	public void setShowableIndex(int showableIndex) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		this.showableIndex = showableIndex;
	}

	public int getStartIndexOfShowable() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return startIndexOfShowable;
	}

	/**
	 * Stored as given: nothing checks that the start index is non-negative or that it does not
	 * pass the end index set through setEndIndexOfShowable.
	 */
	public void setStartIndexOfShowable(int startIndexOfShowable) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		this.startIndexOfShowable = startIndexOfShowable;
	}

	public int getEndIndexOfShowable() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return endIndexOfShowable;
	}

	public void setEndIndexOfShowable(int endIndexOfShowable) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		this.endIndexOfShowable = endIndexOfShowable;
	}

	/**
	 * Starts at 0, so an item whose padding was never set reports none.
	 */
	public float getAvgWordPadding() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return avgWordPadding;
	}

	public void setAvgWordPadding(float avgWordPadding) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		this.avgWordPadding = avgWordPadding;
	}

	public int getCt() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return ct;
	}


	/**
	 * Unlike the other setters this returns the item itself, so the flag can be set inside an
	 * expression, as in new RewardTipItem("").setCt(1) in UmdPageLoader; ct starts at 0.
	 */
	public PageItem setCt(int ct) {
		this.ct  = ct;
		return this;
	}


	public Map<String, String> getCtMap() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return ctMap;
	}

	public void setCtMap(Map<String, String> ctMap) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		this.ctMap = ctMap;
	}
}
