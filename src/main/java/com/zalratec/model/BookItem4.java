/*
 * Serializable book entry that is also a list item and a parameter source. Its fields are plain
 * values set and read through accessors. Of them, only bookId, requestId and replaceType feed
 * buildParamsMap, which turns them into a request parameter map. The remaining fields are just
 * stored and returned.
 */
package com.zalratec.model;

import app.event.ParamsSource;
import app.util.StringUtils;
import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookItem4 implements ParamsSource, ListItem, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 书籍Id
	 */
	private String bookId;
	/**
	 * 书籍名称
	 */
	private String bookName;
	/**
	 * 书籍推荐语
	 */
	private String recommendTxt;
	/**
	 * 书籍角标
	 */
	private int subscript;
	/**
	 * 分类信息
	 */
	private List<String> categories;
	/**
	 * 标签信息
	 */
	private List<String> tags;
	/**
	 * 限免时效
	 */
	private String expire;
	/**
	 * 书籍评分
	 */
	private float bookScore;
	/**
	 * 书籍作者
	 */
	private String bookAuthor;

	/**
	 * 书籍封面url
	 */
	private String bookCover;

	/**
	 * 阅读人数
	 */
	private int readPeopleCount;

	/**
	 * 更新时间描述
	 */
	private String time;

	/**
	 * 书籍请求Id
	 */
	private String requestId;

	/**
	 * 书籍标题
	 */
	private String title;

	/**
	 * 替换标志
	 */
	private int replaceType;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getReadPeopleCount() {
		return readPeopleCount;
	}

	public void setReadPeopleCount(int readPeopleCount) {
		this.readPeopleCount = readPeopleCount;
	}

	public String getBookCover() {
		return bookCover;
	}

	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getRecommendTxt() {
		return recommendTxt;
	}

	public void setRecommendTxt(String recommendTxt) {
		this.recommendTxt = recommendTxt;
	}

	public int getSubscript() {
		return subscript;
	}

	public void setSubscript(int subscript) {
		this.subscript = subscript;
	}

	public List<String> getCategories() {
		return categories;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public float getBookScore() {
		return bookScore;
	}

	public void setBookScore(float bookScore) {
		this.bookScore = bookScore;
	}

	/**
	 * These author accessors are named getAuthor and setAuthor but read and write the bookAuthor
	 * field, so the bean property name differs from the field name.
	 */
	public String getAuthor() {
		return bookAuthor;
	}

	public void setAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Builds a fresh HashMap on each call, so callers may change it freely. It holds two entries
	 * (book_id and repeat) or three when a request id is present.
	 */
	@Override
	public Map<String, Object> buildParamsMap() {

		Map<String, Object> params = new HashMap<String, Object>();

		// book_id is put unconditionally; if bookId was never set, the entry holds null, which
		// HashMap accepts.
		params.put("book_id", getBookId());


		// request_id is added only when StringUtils.isNotEmptyV2 accepts the value; otherwise the
		// key is absent rather than mapped to null.
		if(StringUtils.isNotEmptyV2(getRequestId())){
			params.put("request_id", getRequestId());
		}

		// The key is "repeat" although the value comes from replaceType. The int is boxed to an
		// Integer and is 0 when setReplaceType was never called.
		params.put("repeat", getReplaceType());

		return params;
	}

	/**
	 * replaceType defaults to 0 and is read by buildParamsMap as the repeat parameter.
	 */
	public int getReplaceType() {
		return replaceType;
	}

	public void setReplaceType(int replaceType) {
		this.replaceType = replaceType;
	}

}
