/*
 * Describes one book entry: id, an int layout code, title, intro, category name, tag name, a list
 * of image strings and a LandTarget. It declares no constructor, so the implicit one leaves every
 * reference null and layout 0. Setters store the caller's objects directly, so a list passed to
 * setImgs and later changed by the caller shows those changes through getImgs. BookListPage
 * carries lists of these objects.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍对象2
 * 
 */
public class BookItem2 implements Serializable {

	/**
	 * Kept at 1L; the serialized form must stay compatible for older streams to read back.
	 */
	private static final long serialVersionUID = 1L;

	private String bookId; //书籍id

	/**
	 * Defaults to 0 when never set, so 0 is what callers see for an unset layout.
	 */
	private int layout; //界面表现样式

	private String bookTitle;

	private String bookIntro;

	private String categoryName;

	private String tagName;

	/**
	 * The field is not transient, so Java serialization of a BookItem2 fails with
	 * NotSerializableException if the runtime list class is not serializable.
	 */
	private List<String> imgs;

	/**
	 * Also non-transient: the LandTarget object held here must itself be serializable for a
	 * BookItem2 to serialize.
	 */
	private LandTarget land;

	public String getBookId() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return bookId;
	}

	public void setBookId(String bookId) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.bookId = bookId;
	}

	public String getBookTitle() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.bookTitle = bookTitle;
	}

	public String getTagName() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return tagName;
	}

	public void setTagName(String tagName) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.tagName = tagName;
	}

	public String getCategoryName() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.categoryName = categoryName;
	}

	public int getLayout() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return layout;
	}

	public void setLayout(int layout) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.layout = layout;
	}

	/**
	 * Returns the stored list itself, not a copy, and returns null when setImgs was never called.
	 */
	public List<String> getImgs() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return imgs;
	}

	/**
	 * Keeps the given reference; passing null clears the images.
	 */
	public void setImgs(List<String> imgs) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.imgs = imgs;
	}

	public String getBookIntro() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return bookIntro;
	}

	public void setBookIntro(String bookIntro) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.bookIntro = bookIntro;
	}

	public LandTarget getLand() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return land;
	}

	public void setLand(LandTarget land) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.land = land;
	}

}
