/*
 * Ties a book chapter to a distributor id and turns the three ids into a parameter map for an
 * upload request.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 章节分销对象
 * @ClassName: ChapterDistribution
 * @Description: 章节分销
 */
public class ChapterDistribution implements Serializable{
	private static final long serialVersionUID = 1L;
	private String bookId;//书籍的ID
	private String chapterId; // 章节ID
	private String distributor; // 分销商ID

	/**
	 * The empty constructor leaves all three ids null until the setters are called.
	 */
	public ChapterDistribution(){

	}
	public ChapterDistribution(String bookId, String chapterId, String distributor){
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.distributor = distributor;
	}
	
	public String getBookId() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return bookId;
	}

	public void setBookId(String bookId) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.bookId = bookId;
	}

	public String getChapterId() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.chapterId = chapterId;
	}

	public String getDistributor() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return distributor;
	}

	public void setDistributor(String distributor) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.distributor = distributor;
	}

	public Map<String, Object> buildUploadParams(){

		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		// Each call builds a new HashMap with the keys book_id, chapter_id and distributor_id.
		// HashMap accepts null values, so unset fields go in as nulls and all three keys are
		// present in every map.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("book_id", bookId);
		params.put("chapter_id", chapterId);
		params.put("distributor_id", distributor);

		return params;
	}
}
