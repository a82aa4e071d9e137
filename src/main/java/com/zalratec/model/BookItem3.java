/*
 * Carries one book entry from a feed. Gson maps the JSON keys primePrice and preferentialPrice
 * onto row1 and row2. toBook copies the entry into a Book and takes only the first category and
 * the first tag. buildParamsMap gives the event layer a map of the book id, request id and replace
 * type, plus a source label chosen from tmpFromStatus.
 */
package com.zalratec.model;

import app.event.ParamsSource;
import app.stats.BookInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookItem3 implements ParamsSource, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String img;
	private String title;
	private String author;
	private LandTarget land;
	private String desc;
	private List<String> tags;
	private List<String> categories;
	private int subscript;
	private String intro;
	/**
	 * Gson reads and writes this field under the primePrice key, so renaming the Java field leaves
	 * the JSON mapping unchanged. row2 works the same way with preferentialPrice.
	 */
	@SerializedName("primePrice")
	private String row1;
	@SerializedName("preferentialPrice")
	private String row2;
	private String requestId;
	private String tempCardName;
	/**
	 * Held as Object and passed unchanged to Book.setTempCard.
	 */
	private Object tempCard;
	private int writingStatus;
	private int words;
	private String formatId;
	private int format;
	private int replaceType;
	/**
	 * Defaults to 1. It is passed on to Book in toBook and also read by buildParamsMap.
	 */
	private int tmpFromStatus = 1;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public LandTarget getLand() {
		return land;
	}

	public void setLand(LandTarget land) {
		this.land = land;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<String> getCategories() {
		return categories;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public int getSubscript() {
		return subscript;
	}

	public void setSubscript(int subscript) {
		this.subscript = subscript;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * Builds a fresh Book on each call. Null or empty categories and tags leave those Book fields
	 * unset. Otherwise only element 0 is used, so tags [a, b] gives the tag a.
	 */
	public Book toBook() {
		Book book = new Book();
		book.setBookID(getId());
		book.setBookCoverURL(getImg());
		book.setBookTitle(getTitle());
		book.setBookAuthor(getAuthor());
		book.setBookDesc(getDesc());
		book.setBookIntre(getIntro());
		if (categories != null && categories.size() > 0)
			book.setCategoryName(categories.get(0));
		book.setBookTag(subscript);
		if (tags != null && tags.size() > 0)
			book.setTags(tags.get(0));
		book.setTempRow1(getRow1());
		book.setTempRow2(getRow2());
		book.setTempCardName(getTempCardName());
		book.setTempCard(getTempCard());
		book.setRequestId(getRequestId());
		book.setWritestatus(writingStatus);
		// The int format is turned into its decimal text before conversion, so 2 is passed as "2".
		book.setBookFormat(BookInfo.convertFormat(format+""));
		book.setReplaceType(replaceType);
		book.setTmpFromStatus(tmpFromStatus);
		return book;
	}

	public String getRow1() {
		return row1;
	}

	public void setRow1(String row1) {
		this.row1 = row1;
	}

	public String getRow2() {
		return row2;
	}

	public void setRow2(String row2) {
		this.row2 = row2;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getTempCardName() {
		return tempCardName;
	}

	public void setTempCardName(String tempCardName) {
		this.tempCardName = tempCardName;
	}

	public Object getTempCard() {
		return tempCard;
	}

	public void setTempCard(Object tempCard) {
		this.tempCard = tempCard;
	}

	/**
	 * Returns a new HashMap on each call. A null id or request id is stored as a null value, which
	 * HashMap allows.
	 */
	@Override
	public Map<String, Object> buildParamsMap() {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("book_id", getId());
		map.put("request_id", getRequestId());
		map.put("repeat", getReplaceType());
		// Only a tmpFromStatus of 2 picks the first fixed label. 1, 0 or any other value picks the
		// second.
		map.put("type", getTmpFromStatus()==2?"\u5927\u6570\u636e":"\u8fd0\u8425\u914d\u7f6e");
		return map;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public int getWritingStatus() {
		return writingStatus;
	}

	public void setWritingStatus(int writingStatus) {
		this.writingStatus = writingStatus;
	}

	public String getFormatId() {
		return formatId;
	}

	public void setFormatId(String formatId) {
		this.formatId = formatId;
	}

	public int getWords() {
		return words;
	}

	public void setWords(int words) {
		this.words = words;
	}

	public int getReplaceType() {
		return replaceType;
	}

	public void setReplaceType(int replaceType) {
		this.replaceType = replaceType;
	}

	public int getTmpFromStatus() {
		return tmpFromStatus;
	}

	public void setTmpFromStatus(int tmpFromStatus) {
		this.tmpFromStatus = tmpFromStatus;
	}

}
