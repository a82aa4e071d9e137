/*
 * Defines a record of a text span within a chapter, stored by ORMLite in table
 * _PageInfoPositionRecord with rid as the id column. Each position is a pair: a showable index
 * plus an offset inside that showable. A record holds a start pair, an end pair and the pair where
 * its page starts, along with note, book and sync data. The three constructors fill different
 * subsets: positions only, every stored column, or book and note fields for list display. isEq and
 * toStr read only position fields, clone makes a shallow copy, and toBookMark copies identity and
 * the start pair into a Bookmark. Fields without @DatabaseField live only in memory.
 */
package com.zalratec.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

/**
 * 记录章节内页码信息的类，实现 {@link ListItem} 接口
 * 
 */
@DatabaseTable(tableName = "_PageInfoPositionRecord")
public class PagePositionRecord implements ListItem, Serializable, Cloneable {

	/**
	 * Fixed at 1 and also returned by getSerialVersionUID; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	// 书籍和章节相关信息
	@DatabaseField(columnName = "chapterIndex")
	private int chapterIndex = 0; // 章节号
	/**
	 * Positions are always read as a pair: first which showable, then the offset inside it. The
	 * start and end pairs together bound the span, and isEq compares both pairs plus chapterIndex.
	 */
	@DatabaseField(columnName = "startShowableIndex")
	private int startShowableIndex = 0; // 属于第几个showable
	@DatabaseField(columnName = "startIndexOfShowable")
	private int startIndexOfShowable = 0; // 在showable中的索引
	@DatabaseField(columnName = "endShowableIndex")
	private int endShowableIndex = 0; // 属于第几个showable
	@DatabaseField(columnName = "endIndexOfShowable")
	private int endIndexOfShowable = 0; // 在showable中的索引
	/**
	 * Defaults to -1, which matches none of the ACTION_TYPE_* constants, so a record whose type
	 * was never set can be told apart from one with a real type.
	 */
	@DatabaseField(columnName = "actionType")
	private int actionType = -1; // 笔记的类型，见 ACTION_TYPE_* 常量

	// 所在页起始位置
	@DatabaseField(columnName = "pageStartShowableIndex")
	private int pageStartShowableIndex = 0; // 属于第几个showable
	/**
	 * The page-start pair is stored and printed by toStr but ignored by isEq. Two records with the
	 * same chapter and span on pages that start at different places therefore compare equal.
	 */
	@DatabaseField(columnName = "pageStartIndexOfShowable")
	private int pageStartIndexOfShowable = 0; // 在showable中的索引

	// 笔记事件类型
	private int clickType = 0;

	private boolean showDivider = true;

	/**
	 * Id column of the table, so it identifies the row. It stays null unless a rid-taking
	 * constructor or setRid sets it.
	 */
	@DatabaseField(columnName = "rid", id = true)
	private String rid; // 书签的唯一ID
	@DatabaseField(columnName = "bookId")
	private String bookId; // 所属的书籍ID
	@DatabaseField(columnName = "chapterTitle")
	private String chapterTitle; // 该笔记所在章节的标题
	@DatabaseField(columnName = "originalText")
	private String originalText; // 该笔记的标注原文
	@DatabaseField(columnName = "remarksText")
	private String remarksText; // 该笔记批注的文本
	@DatabaseField(columnName = "createTime")
	private long createTime; // 该笔记生成的时刻
	@DatabaseField(columnName = "selectText")
	private String selectText; // 选择文字的内容
	@DatabaseField(columnName = "bookTitle")
	private String bookTitle; // 书籍标题
	@DatabaseField(columnName = "bookAuthor")
	private String bookAuthor; // 书籍作者
	@DatabaseField(columnName = "bookCoverUrl")
	private String bookCoverUrl; // 书籍封面链接
	@DatabaseField(columnName = "bookFrom")
	private String bookFrom; // 书籍来源
	@DatabaseField(columnName = "extraInfo")
	private String extraInfo; // 其他附加信息
	/**
	 * opState and lastModifyTime are carried into the Bookmark by toBookMark; lastSyncTime is not.
	 */
	@DatabaseField(columnName = "opState")
	private int opState; // 操作记录的状态

	/**
	 * Both timestamps are plain longs with 0 as the unset value; nothing in this class compares or
	 * updates them on its own.
	 */
	@DatabaseField(columnName = "lastModifyTime")
	private long lastModifyTime; // 最后修改时间戳
	@DatabaseField(columnName = "lastSyncTime")
	private long lastSyncTime; // 最后同步时间戳

	/**
	 * Not persisted. It is false unless the ten-argument constructor or setCanScroll sets it.
	 */
	private boolean canScroll;

	/**
	 * Values meant for actionType; nothing in this class checks that actionType actually holds one
	 * of them.
	 */
	public static final int ACTION_TYPE_HIGH = 2; // 笔记类型：高亮
	public static final int ACTION_TYPE_NOTES = 1; // 笔记类型：批注
	public static final int ACTION_TYPE_ALL = 100; // 笔记类型：批注和精华

	/**
	 * ORMLite creates loaded rows through this no-argument constructor, so the initializers
	 * (actionType -1, showDivider true) apply before stored columns overwrite the persisted
	 * fields.
	 */
	public PagePositionRecord() {
	}

	/**
	 * 用翻页位置，构建翻页记录实例
	 * 
	 * @param currentChapterIndex
	 *            当前章节号
	 * @param currentStartShowableIndex
	 *            属于第几个showable
	 * @param currentStartIndexOfShowable
	 *            在showable中的索引
	 * @param currentEndShowableIndex
	 *            属于第几个showable
	 * @param currentEndIndexOfShowable
	 *            在showable中的索引
	 */
	public PagePositionRecord(int currentStartShowableIndex, int currentStartIndexOfShowable,
			int currentEndShowableIndex, int currentEndIndexOfShowable, int currentChapterIndex,
			int pageStartShowableIndex, int pageStartIndexOfShowable) {
		// chapterIndex arrives as the fifth argument, after the start and end pairs and before the
		// page-start pair. rid, the texts and actionType keep their defaults (null and -1).
		this.startShowableIndex = currentStartShowableIndex;
		this.startIndexOfShowable = currentStartIndexOfShowable;
		this.endShowableIndex = currentEndShowableIndex;
		this.endIndexOfShowable = currentEndIndexOfShowable;
		this.chapterIndex = currentChapterIndex;
		this.pageStartShowableIndex = pageStartShowableIndex;
		this.pageStartIndexOfShowable = pageStartIndexOfShowable;
	}

	/**
	 * 用位置和内容信息构造一个实例
	 * 
	 * @param rid
	 *            笔记ID
	 * @param bookId
	 *            所属书ID
	 * @param chapterIndex
	 *            当前章节号
	 * @param startShowableIndex
	 *            属于第几个showable
	 * @param startIndexOfShowable
	 *            在showable中的索引
	 * @param endShowableIndex
	 *            属于第几个showable
	 * @param endIndexOfShowable
	 *            在showable中的索引
	 * @param pageStartShowableIndex
	 *            属于第几个showable
	 * @param pageStartIndexOfShowable
	 *            在showable中的索引
	 * @param chapterTitle
	 *            章节标题
	 * @param originalText
	 *            笔记标注原文
	 * @param remarksText
	 *            笔记批注文本
	 * @param createTime
	 *            笔记创建时间
	 * @param bookTitle
	 *            书籍标题
	 * @param bookAuthor
	 *            书籍作者
	 * @param bookCoverUrl
	 *            书籍封面链接
	 */
	public PagePositionRecord(String rid, String bookId, int chapterIndex, int startShowableIndex,
			int startIndexOfShowable, int endShowableIndex, int endIndexOfShowable, int actionType,
			int pageStartShowableIndex, int pageStartIndexOfShowable, String chapterTitle, String originalText,
			String remarksText, long createTime, String selectText, String bookTitle, String bookAuthor,
			String bookCoverUrl, String bookFrom, String extraInfo, int opState, long lastModifyTime, long lastSyncTime,
			int clickType) {
		// Sets every persisted column plus clickType; only canScroll, showDivider and itemType
		// keep their defaults.
		this.rid = rid;
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
		this.startShowableIndex = startShowableIndex;
		this.startIndexOfShowable = startIndexOfShowable;
		this.endShowableIndex = endShowableIndex;
		this.endIndexOfShowable = endIndexOfShowable;
		this.actionType = actionType;
		this.pageStartShowableIndex = pageStartShowableIndex;
		this.pageStartIndexOfShowable = pageStartIndexOfShowable;
		this.chapterTitle = chapterTitle;
		this.originalText = originalText;
		this.remarksText = remarksText;
		this.createTime = createTime;
		this.selectText = selectText;
		this.bookTitle = bookTitle;
		this.bookAuthor = bookAuthor;
		this.bookCoverUrl = bookCoverUrl;
		this.bookFrom = bookFrom;
		this.extraInfo = extraInfo;
		this.opState = opState;
		this.lastModifyTime = lastModifyTime;
		this.lastSyncTime = lastSyncTime;
		this.clickType = clickType;
	}

	public PagePositionRecord(String rid, String bookId, String bookTitle, String bookAuthor, boolean canScroll,
			String remarksText, String originalText, int actionType, long createTime, String bookFrom) {
		// Fills book and note fields plus canScroll. All position fields stay 0, and chapterTitle,
		// selectText, bookCoverUrl and extraInfo stay null, so isEq and toStr on such a record see
		// only zeros.
		this.rid = rid;
		this.bookId = bookId;
		this.bookTitle = bookTitle;
		this.bookAuthor = bookAuthor;
		this.canScroll = canScroll;
		this.remarksText = remarksText;
		this.originalText = originalText;
		this.actionType = actionType;
		this.createTime = createTime;
		this.bookFrom = bookFrom;
	}

	/**
	 * 获得标记的唯一ID
	 * 
	 * @return 标记的唯一ID
	 */
	public String getRid() {
		return rid;
	}

	/**
	 * 设置标记的唯一ID
	 * 
	 * @param rid 标记的唯一ID
	 */
	public void setRid(String rid) {
		this.rid = rid;
	}

	/**
	 * 获得所属的书籍ID
	 * 
	 * @return 所属的书籍ID
	 */
	public String getBookId() {
		return bookId;
	}

	/**
	 * 设置所属的书籍ID
	 * 
	 * @param bookId
	 *            所属的书籍ID
	 */
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	/**
	 * 获得本页起始字符所在showable索引
	 * 
	 * @return 本页起始字符所在showable索引
	 */
	public int getStartShowableIndex() {
		return startShowableIndex;
	}

	/**
	 * 获得本页起始字符在所在showable中的索引
	 * 
	 * @return 字符在所在showable中的索引
	 */
	public int getStartIndexOfShowable() {
		return startIndexOfShowable;
	}

	/**
	 * 获得本页最后一个字符所在showable索引
	 * 
	 * @return 最后一个字符所在showable索引
	 */
	public int getEndShowableIndex() {
		return endShowableIndex;
	}

	/**
	 * 获得本页最后一个字符在所在showable中的索引
	 * 
	 * @return 字符在所在showable中的索引
	 */
	public int getEndIndexOfShowable() {
		return endIndexOfShowable;
	}

	/**
	 * 设置本页起始字符所在showable索引
	 * 
	 * @param startShowableIndex 本页起始字符所在showable索引
	 */
	public void setStartShowableIndex(int startShowableIndex) {
		this.startShowableIndex = startShowableIndex;
	}

	/**
	 * 设置本页起始字符在所在showable中的索引
	 * 
	 * @param startIndexOfShowable 字符在所在showable中的索引
	 */
	public void setStartIndexOfShowable(int startIndexOfShowable) {
		this.startIndexOfShowable = startIndexOfShowable;
	}

	/**
	 * 设置本页最后一个字符所在showable索引
	 * 
	 * @param endShowableIndex 最后一个字符所在showable索引
	 */
	public void setEndShowableIndex(int endShowableIndex) {
		this.endShowableIndex = endShowableIndex;
	}

	/**
	 * 设置本页最后一个字符在所在showable中的索引
	 * 
	 * @param endIndexOfShowable 最后一个字符在所在showable中的索引
	 */
	public void setEndIndexOfShowable(int endIndexOfShowable) {
		this.endIndexOfShowable = endIndexOfShowable;
	}

	/**
	 * 获得章节号
	 * 
	 * @return 章节号
	 */
	public int getChapterIndex() {
		return chapterIndex;
	}

	/**
	 * 设置章节号
	 * 
	 * @param chapterIndex
	 *            章节号
	 */
	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	/**
	 * 获得行为类型编号
	 * 
	 * @return 行为类型编号
	 */
	public int getActionType() {
		return actionType;
	}

	/**
	 * 设置行为类型编号
	 * 
	 * @param actionType
	 *            行为编号
	 */
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * 获得所在页起始showable索引
	 * 
	 * @return showable索引
	 */
	public int getPageStartShowableIndex() {
		return pageStartShowableIndex;
	}

	/**
	 * 设置所在页起始showable索引
	 * 
	 * @param pageStartShowableIndex
	 *            showable索引
	 */
	public void setPageStartShowableIndex(int pageStartShowableIndex) {
		this.pageStartShowableIndex = pageStartShowableIndex;
	}

	/**
	 * 获得所在页起始字符showable内索引
	 * 
	 * @return 字符showable内索引
	 */
	public int getPageStartIndexOfShowable() {
		return pageStartIndexOfShowable;
	}

	/**
	 * 设置所在页起始字符showable内索引
	 * 
	 * @param pageStartIndexOfShowable
	 *            字符showable内索引
	 */
	public void setPageStartIndexOfShowable(int pageStartIndexOfShowable) {
		this.pageStartIndexOfShowable = pageStartIndexOfShowable;
	}

	/**
	 * 获得章节标题
	 * 
	 * @return 章节标题
	 */
	public String getChapterTitle() {
		return chapterTitle;
	}

	/**
	 * 设置章节标题
	 * 
	 * @param chapterTitle
	 *            章节标题
	 */
	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	/**
	 * 获得标注原文
	 * 
	 * @return 标注原文
	 */
	public String getOriginalText() {
		return originalText;
	}

	/**
	 * 设置标注原文
	 * 
	 * @param originalText
	 *            标注原文
	 */
	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}

	/**
	 * 获得笔记批注文本
	 * 
	 * @return 笔记批注文本
	 */
	public String getRemarksText() {
		return remarksText;
	}

	/**
	 * 设置笔记批注文本
	 * 
	 * @param remarksText
	 *            笔记批注文本
	 */
	public void setRemarksText(String remarksText) {
		this.remarksText = remarksText;
	}

	/**
	 * 获得笔记创建的时间戳
	 * 
	 * @return 笔记创建的时间戳
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * 设置笔记创建的时间戳
	 * 
	 * @param createTime
	 *            创建时间戳
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * 获得该笔记对选择文字的记录
	 * 
	 * @return 笔记对选择文字的记录
	 */
	public String getSelectText() {
		return selectText;
	}

	/**
	 * 设置该笔记对选择文字的记录
	 * 
	 * @param selectText
	 *            笔记对选择文字的记录
	 */
	public void setSelectText(String selectText) {
		this.selectText = selectText;
	}

	/**
	 * 判断是否与给定的 <code>PagePositionRecord</code> 记录相同
	 * 
	 * @param position
	 * @return 代表比较结果的布尔值
	 */
	public boolean isEq(PagePositionRecord position) {
		// Compares the chapter and both the start and end pairs. rid, texts, actionType and the
		// page-start pair are ignored. A null argument throws NullPointerException. Example: two
		// records for chapter 3 spanning 2:10 to 4:5 are equal even if their pages start at 2:0
		// and 1:40.
		return this.startShowableIndex == position.getStartShowableIndex()
				&& this.startIndexOfShowable == position.getStartIndexOfShowable()
				&& this.endShowableIndex == position.getEndShowableIndex()
				&& this.endIndexOfShowable == position.getEndIndexOfShowable()
				&& this.chapterIndex == position.getChapterIndex();
	}

	/**
	 * 获得在容器中的位置的字符串表达，格式为：“章节索引-起始showable索引-终止showable索引-起始字符showable内索引-终止字符showable内索引
	 * [本页起始showable索引,本页起始字符showable内索引]”
	 * 
	 * @return 在容器中的位置的字符串表达
	 */
	public String toStr() {
		// Both showable indexes come before both offsets. Example: chapter 3, start showable 2
		// offset 10, end showable 4 offset 5, page start 2,0 gives "3-2-4-10-5[2,0]".
		return getChapterIndex() + "-" + getStartShowableIndex() + "-" + getEndShowableIndex() + "-"
				+ getStartIndexOfShowable() + "-" + getEndIndexOfShowable() + "["
				+ getPageStartShowableIndex() + "," + getPageStartIndexOfShowable() + "]";
	}

	/**
	 * Shallow copy through Object.clone: int and long fields are duplicated, while String fields
	 * refer to the same objects as the source record.
	 */
	@Override
	public PagePositionRecord clone() {
		Object object = null;
		try {
			// The class implements Cloneable, so super.clone is expected to succeed. Any exception
			// is printed and null is returned, so callers receive null rather than an exception.
			object = super.clone();
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return (PagePositionRecord) object;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * 获得该笔记所在书籍标题
	 * 
	 * @return 该笔记所在书籍标题
	 */
	public String getBookTitle() {
		return bookTitle;
	}

	/**
	 * 设置该笔记所在书籍标题
	 * 
	 * @param bookTitle
	 *            该笔记所在书籍标题
	 */
	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	/**
	 * 获得该笔记所在书籍作者
	 * 
	 * @return 该笔记所在书籍作者
	 */
	public String getBookAuthor() {
		return bookAuthor;
	}

	/**
	 * 设置该笔记所在书籍作者
	 * 
	 * @param bookAuthor
	 *            该笔记所在书籍作者
	 */
	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}

	/**
	 * 获得该笔记所在书籍的封面图片连接
	 * 
	 * @return 该笔记所在书籍的封面图片连接
	 */
	public String getBookCoverUrl() {
		return bookCoverUrl;
	}

	/**
	 * 设置该笔记所在书籍的封面图片连接
	 * 
	 * @param bookCoverUrl
	 *            该笔记所在书籍的封面图片连接
	 */
	public void setBookCoverUrl(String bookCoverUrl) {
		this.bookCoverUrl = bookCoverUrl;
	}

	/**
	 * 获得额外信息
	 * 
	 * @return 额外信息
	 */
	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * 设置额外信息
	 * 
	 * @param extraInfo
	 *            额外信息
	 */
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * 获得书籍来源
	 * 
	 * @return 书籍来源
	 */
	public String getBookFrom() {
		return bookFrom;
	}

	/**
	 * 设置书籍来源
	 * 
	 * @param bookFrom
	 *            书籍来源
	 */
	public void setBookFrom(String bookFrom) {
		this.bookFrom = bookFrom;
	}

	/**
	 * 获得本地操作记录状态
	 * 
	 * @return 操作记录状态
	 */
	public int getOpState() {
		return opState;
	}

	/**
	 * 设置本地操作记录状态
	 * 
	 * @param opState
	 *            操作记录状态
	 */
	public void setOpState(int opState) {
		this.opState = opState;
	}

	/**
	 * 获得最后修改时间戳
	 * 
	 * @return 最后修改时间戳
	 */
	public long getLastModifyTime() {
		return lastModifyTime;
	}

	/**
	 * 设置最后修改时间戳
	 * 
	 * @param lastModifyTime
	 *            最后修改时间戳
	 */
	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	/**
	 * 转换为Bookmark实例
	 * 
	 * @return Bookmark实例
	 */
	public Bookmark toBookMark() {
		// Copies identity, sync state and the start position only. The end pair, the page-start
		// pair, the texts, createTime and lastSyncTime are not passed on.
		Bookmark bookmark = new Bookmark();
		bookmark.setOpState(getOpState());
		bookmark.setLastModifyTime(getLastModifyTime());
		bookmark.setBookId(getBookId());
		// rid becomes the bookmark uuid.
		bookmark.setUuid(getRid());
		bookmark.setChapterIndex(getChapterIndex());
		// Only the start pair maps to the bookmark's single showable position.
		bookmark.setShowableIndex(getStartShowableIndex());
		bookmark.setIndexOfShowable(getStartIndexOfShowable());
		// extraInfo, not chapterTitle, supplies the bookmark title.
		bookmark.setTitle(getExtraInfo());
		return bookmark;
	}

	/**
	 * 获得笔记事件类型
	 * 
	 * @return 笔记事件类型
	 */
	public int getClickType() {
		return clickType;
	}

	/**
	 * 设置笔记事件类型
	 * 
	 * @param clickType 笔记事件类型
	 */
	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	/**
	 * A stored column, but toBookMark, isEq and toStr never read it.
	 */
	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	/**
	 * An in-memory flag, set only through the ten-argument constructor or this setter.
	 */
	public boolean isCanScroll() {
		return canScroll;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	/**
	 * Defaults to true and is never persisted, so each loaded record starts at true.
	 */
	public boolean isShowDivider() {
		return showDivider;
	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	/**
	 * Not persisted. It defaults to 0 and no constructor sets it, so any other value has to come
	 * from setItemType.
	 */
	private int itemType;// 列表项类型

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

}
