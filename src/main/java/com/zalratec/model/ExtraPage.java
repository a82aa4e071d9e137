package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of BookSummary results. isEnd starts false and changes only through setEnd.
 */
public class ExtraPage implements Serializable {

	/**
	 * Keep this value fixed, or stored ExtraPage objects will no longer deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int num; //页码

	private int count;

	private boolean isEnd = false;

	/**
	 * exs is null until setExs is called. The list and its BookSummary items must be Serializable
	 * for the page to serialize.
	 */
	private List<BookSummary> exs;
/**
 * @return the num
 */
public int getNum() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
	return num;
}
/**
 * @param num the num to set
 */
public void setNum(int num) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
	this.num = num;
}
/**
 * @return the count
 */
public int getCount() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
	return count;
}
/**
 * @param count the count to set
 */
public void setCount(int count) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
	this.count = count;
}
/**
 * @return the isEnd
 */
public boolean isEnd() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
	return isEnd;
}
/**
 * @param isEnd the isEnd to set
 */
public void setEnd(boolean isEnd) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
	this.isEnd = isEnd;
}
/**
 * @return the exs
 */
public List<BookSummary> getExs() {
	// Returns the stored list itself, so changes made by the caller show up in this page.
	return exs;
}
/**
 * @param exs the exs to set
 */
public void setExs(List<BookSummary> exs) {
	this.exs = exs;
}
	

}
