/*
 * Describes one named section of books: an id, a name, a display-order string, a show-type string
 * and its book list. It can be used as a list item and sorted by its order. compareTo parses both
 * order strings as integers, so lower numbers sort first. getHobbyIdByName maps three fixed
 * section names to numeric ids.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.util.List;

public class BookSection2 implements ListItem, Comparable<BookSection2> {
	private String ID;
	private String Name;
	/**
	 * 显示优先级
	 */
	private String OrderNum;
	/**
	 * 显示样式
	 */
	private String ShowType;
	private List<Book> BookList;

	public BookSection2() {
	}

	/**
	 * Stores the given list reference as is, without copying, so later changes to that list show
	 * up in the section.
	 */
	public BookSection2(String id, String name, String orderNum,
			String ShowType, List<Book> BookList) {
		this.ID = id;
		this.Name = name;
		this.OrderNum = orderNum;
		this.ShowType = ShowType;
		this.BookList = BookList;
	}

	public String getID() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return ID;
	}

	public void setID(String iD) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		ID = iD;
	}

	public String getName() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return Name;
	}

	public void setName(String name) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		Name = name;
	}

	public String getOrderNum() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		OrderNum = orderNum;
	}

	public String getShowType() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return ShowType;
	}

	public void setShowType(String showType) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		ShowType = showType;
	}

	public List<Book> getBookList() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return BookList;
	}

	public void setBookList(List<Book> bookList) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		BookList = bookList;
	}

	@Override
	public int compareTo(BookSection2 another) {
		// Parses both OrderNum strings as ints and compares them numerically, so "10" sorts after
		// "9" instead of before it as a string compare would. For example, this "2" against
		// another "10" gives -1.
		try {
			return Integer.valueOf(Integer.parseInt(this.getOrderNum())).compareTo(Integer.valueOf(Integer.parseInt(another.getOrderNum())));
		} catch (Exception e) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
		}
		// Reached when either order string is null or is not a valid integer, and also when
		// another is null. Any such pair compares as equal.
		return 0;
	}

	public int getHobbyIdByName() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// -1000 is returned for any name other than the three matched below.
		int hobbyId = -1000;
		// Calling equals on the literal means a null name falls through every branch to -1000
		// instead of throwing. Matching is exact, so extra spaces around a name also give -1000.
		if ("女生偏好".equals(this.getName())) {
			hobbyId = 2;
		} else if ("男生偏好".equals(this.getName())) {
			hobbyId = 1;

		} else if ("出版偏好".equals(this.getName())) {
			hobbyId = 22;
		}
		return hobbyId;
	}
}
