/*
 * Holds one book's data as read from JSON and exposes it through getters and setters, with Gson
 * annotations mapping a few JSON keys onto differently named fields. Beyond plain accessors,
 * getDesc prefers intro over desc, and isCartoonBook and isOnLineBook classify the book from
 * format, writingStatus and formatId. buildParamsMap turns id, requestId and replaceType into an
 * event parameter map. The land field refers to LandAction, which is also Serializable.
 */
package app.book;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.ParamsSource;
import app.util.StringUtils;
import com.aa.sdk.ui.adapter.ListItem;

/**
 * Acts as a ParamsSource through buildParamsMap. The fields stay mutable, so when a setter runs on
 * a shared instance, every holder sees the change.
 */
public class BookInfo implements ParamsSource, ListItem, Serializable {

	/**
	 * Fixed at 1; changing it makes streams written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id也是bookId
	 */
	private String id;
	private String img;
	private String title;
	private String intro;
	private String desc;
	private String author;

	/**
	 * Filled from the JSON key bookScore, or from price when that is the key present. A new
	 * instance starts at -1 rather than 0 until the field is set.
	 */
	@SerializedName(alternate = "price", value = "bookScore")
	private float bookScore = -1;

	private int currOrder;

	/**
	 * getTags and setTags pass the list reference straight through, so edits made through either
	 * side change this book's tags.
	 */
	private List<String> tags;

	private List<String> categories;

	private String activeTime;

	private int downloadCount;
	private float score;
	private int favouriteCount;

	private int subscript;
	/**
	 * isCartoonBook tests for 5 or 6 and isOnLineBook tests for 4; any other value leaves
	 * isCartoonBook false.
	 */
	private int format;// 4 连载书, 5/6 漫画类

	/**
	 * Stays null unless it is set or present in the JSON, and getLand then returns null.
	 */
	private LandAction land;// 动作

	/**
	 * Defaults to 0, so buildParamsMap reports repeat as 0 when nothing has set it.
	 */
	private int replaceType;// 以 repeat 参数上报
	/**
	 * 连载状态
	 */
	private int writingStatus;
	/**
	 * 04 连载书
	 */
	private String formatId;

	/**
	 * Copied into buildParamsMap only when StringUtils.isNotEmptyV2 accepts it.
	 */
	private String requestId;

	private int words;// 字数

	@SerializedName(value = "primePrice")
	private String row1;
	@SerializedName(value = "preferentialPrice")
	private String row2;

	public String getId() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return id;
	}

	public void setId(String id) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.id = id;
	}

	public LandAction getLand() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return land;
	}

	public void setLand(LandAction land) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.land = land;
	}

	public String getImg() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return img;
	}

	public void setImg(String img) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.img = img;
	}

	public String getTitle() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return title;
	}

	public void setTitle(String title) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.title = title;
	}

	public String getAuthor() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return author;
	}

	public void setAuthor(String author) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.author = author;
	}

	public String getDesc() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Falls back to desc only when intro is empty by StringUtils.isEmptyV2. With intro "A" and
		// desc "B" this returns "A", so setDesc has no visible effect while intro is set.
		return StringUtils.isEmptyV2(intro) ? desc : intro;
	}

	public void setDesc(String desc) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.desc = desc;
	}

	public String getIntro() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return intro;
	}

	public void setIntro(String intro) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.intro = intro;
	}

	public List<String> getTags() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return tags;
	}

	public void setTags(List<String> tags) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.tags = tags;
	}

	public List<String> getCategories() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return categories;
	}

	public void setCategories(List<String> categories) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.categories = categories;
	}

	public int getFormat() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return format;
	}

	public void setFormat(int format) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.format = format;
	}

	public boolean isCartoonBook() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Format 5 or 6 gives true. Format 4 gives false here, even though isOnLineBook counts it.
		return format == 6 || format == 5;
	}

	public int getSubscript() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return subscript;
	}

	public void setSubscript(int subscript) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.subscript = subscript;
	}

	public String getActiveTime() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.activeTime = activeTime;
	}

	public int getDownloadCount() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.downloadCount = downloadCount;
	}

	public float getScore() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return score;
	}

	public void setScore(float score) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.score = score;
	}

	public int getFavouriteCount() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return favouriteCount;
	}

	public void setFavouriteCount(int favouriteCount) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.favouriteCount = favouriteCount;
	}

	public int getCurrOrder() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return currOrder;
	}

	public void setCurrOrder(int currOrder) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.currOrder = currOrder;
	}

	public String getRow1() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return row1;
	}

	public void setRow1(String row1) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.row1 = row1;
	}

	public String getRow2() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return row2;
	}

	public void setRow2(String row2) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.row2 = row2;
	}

	public String getRequestId() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return requestId;
	}

	public void setRequestId(String requestId) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.requestId = requestId;
	}

	public int getWords() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return words;
	}

	public void setWords(int words) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.words = words;
	}

	public int getWritingStatus() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return writingStatus;
	}

	public void setWritingStatus(int writingStatus) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.writingStatus = writingStatus;
	}

	/**
	 * 是否是连载书
	 */
	public boolean isOnLineBook() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Any one of the four tests is enough. For example, format 0 with formatId "04" returns
		// true, and so does writingStatus 102 with any format.
		return writingStatus == 101 || writingStatus == 102 || format == 4 || "04".equals(formatId);
	}

	public int getReplaceType() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return replaceType;
	}

	public void setReplaceType(int replaceType) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.replaceType = replaceType;
	}

	public float getBookScore() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return bookScore;
	}

	public void setBookScore(float bookScore) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookScore = bookScore;
	}

	@Override
	public Map<String, Object> buildParamsMap() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		Map<String, Object> params = new HashMap<>();
		params.put("book_id", getId());
		if (StringUtils.isNotEmptyV2(getRequestId())) {
			params.put("request_id", getRequestId());
		}
		params.put("repeat", getReplaceType());
		return params;
	}

}
