/*
 * Serializable bean pairing a numeric book app status code with its description text, each stored
 * and returned by plain accessors; BookDetail keeps one in its bookApp field.
 */
package app.book;

import java.io.Serializable;

public class BookAppStatus implements Serializable{

	private static final long serialVersionUID = 1L;
	private int bookAppStatus;
	private String bookAppStatusDesc;
	public int getBookAppStatus() {
		return bookAppStatus;
	}
	public void setBookAppStatus(int bookAppStatus) {
		this.bookAppStatus = bookAppStatus;
	}
	public String getBookAppStatusDesc() {
		return bookAppStatusDesc;
	}
	public void setBookAppStatusDesc(String bookAppStatusDesc) {
		this.bookAppStatusDesc = bookAppStatusDesc;
	}
	
}
