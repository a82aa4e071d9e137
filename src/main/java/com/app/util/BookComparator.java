/*
 * Orders Book objects by one of four keys chosen at construction. compare casts both arguments to
 * Book and defers to compareBooks, which branches on sortType. Title and author orders use only
 * the first letter of the pinyin of the first character, via PinyinHelper and joinStrings. The two
 * time orders put larger timestamps first. Any other sortType, including the default 0, treats all
 * books as equal.
 */
package com.app.util;

import java.util.Comparator;

import com.zalratec.model.Book;
import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 说明：图书排序方法
 * 
 */
public class BookComparator implements Comparator {

	// 由标题正序排序（A-Z）
	public static final int SORT_BY_TITLE = 1;
	// 由作者正序排序（A-Z）
	public static final int SORT_BY_AUTHOR = 2;
	// 由下载时间排序
	public static final int SORT_BY_DOWNLOAD_TIME = 3;
	//由最后阅读时间排序
	public static final int SORT_BY_LAST_READ = 4;

	private int sortType = 0; 
  
	@Override
	public int compare(Object lhs, Object rhs) { 
		// Passing anything that is not a Book throws ClassCastException.
		return compareBooks((Book)lhs, (Book)rhs);
	}

	public BookComparator(int sortType) {
		this.sortType = sortType;
	}

	public int compareBooks(Book book1, Book book2) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}

		if (this.sortType == SORT_BY_TITLE) {
			// A null first book sorts first even when the second is also null; blank or missing
			// titles sort before non-blank ones and tie with each other.
			if (book1 == null) {
				return -1;
			} else if (book2 == null) {
				return 1;
			} else if (book1.getBookTitle() == null || book1.getBookTitle().trim().length() < 1) {
				return (book2.getBookTitle() == null || book2.getBookTitle().trim().length() < 1) ? 0 : -1;
			} else if (book2.getBookTitle() == null || book2.getBookTitle().trim().length() < 1) {
				return 1;
			}
			
			char titleChar1 = book1.getBookTitle().charAt(0);
			char titleChar2 = book2.getBookTitle().charAt(0);
			// pinyin4j returns null for characters that are not Chinese, so such titles sort
			// before Chinese ones and all tie among themselves, whatever the letter.
			String[] pinyinStringArray1 = PinyinHelper.toHanyuPinyinStringArray(titleChar1);
			String[] pinyinStringArray2 = PinyinHelper.toHanyuPinyinStringArray(titleChar2);
			
			if (pinyinStringArray2 == null) {
				return pinyinStringArray1 == null ? 0 : 1;
			} else if (pinyinStringArray1 == null) {
				return -1;
			}

			String spell1 = joinStrings(pinyinStringArray1);
			String spell2 = joinStrings(pinyinStringArray2);
			
			// Only the first letter of the first reading is kept, so 张 (zhang1) against 李 (li3)
			// compares z with l and returns a positive value, placing 张 later; titles sharing that
			// letter tie.
			String spellFirstChar1 = spell1.substring(0, 1);
			String spellFirstChar2 = spell2.substring(0, 1);
			
			if (spellFirstChar2.equalsIgnoreCase(spellFirstChar1)) {
				return 0;
			}
			return spellFirstChar1.compareTo(spellFirstChar2);
		} else if (this.sortType == SORT_BY_AUTHOR) {
			if (book1 == null) {
				return -1;
			} else if (book2 == null) {
				return 1;
			} else if (book1.getBookAuthor() == null || book1.getBookAuthor().trim().length() < 1) {
				return (book2.getBookAuthor() == null || book2.getBookAuthor().trim().length() < 1) ? 0 : -1;
			} else if (book2.getBookAuthor() == null || book2.getBookAuthor().trim().length() < 1) {
				return 1;
			}
			
			char authorChar1 = book1.getBookAuthor().charAt(0);
			char authorChar2 = book2.getBookAuthor().charAt(0);
			
			String[] pinyinStringArray1 = PinyinHelper.toHanyuPinyinStringArray(authorChar1);
			String[] pinyinStringArray2 = PinyinHelper.toHanyuPinyinStringArray(authorChar2);
			
			if (pinyinStringArray2 == null) {
				return pinyinStringArray1 == null ? 0 : 1;
			} else if (pinyinStringArray1 == null) {
				return -1;
			}

			String spell1 = joinStrings(pinyinStringArray1);
			String spell2 = joinStrings(pinyinStringArray2);

			String spellFirstChar1 = spell1.substring(0, 1);
			String spellFirstChar2 = spell2.substring(0, 1);
			
			if (spellFirstChar2.equalsIgnoreCase(spellFirstChar1)) {
				return 0;
			}
			return spellFirstChar1.compareTo(spellFirstChar2);
		} else if (this.sortType == SORT_BY_DOWNLOAD_TIME) {
			if (book1 == null) {
				return -1;
			} else if (book2 == null) {
				return 1;
			}
			
			// The order is descending: a later download time in book2 returns 1, which puts book1
			// after it.
			if (book2.getDownloadTime() == book1.getDownloadTime()) {
				return 0;
			} else if (book2.getDownloadTime() > book1.getDownloadTime()) {
				return 1;
			} else {
				return -1;
			}
		} else if (this.sortType == SORT_BY_LAST_READ) {
			if (book1 == null) {
				return -1;
			} else if (book2 == null) {
				return 1;
			}
			
			long compareValue = book2.getLastReadTime() - book1.getLastReadTime();
			
			//判断最后阅读时间
			if (compareValue > 0) {
				return 1;
			} else if (compareValue < 0) {
				return -1;
			}
			
			//判断大小
			if (book2.getBookSize() == book1.getBookSize()) {
				return 0;
			} else if (book2.getBookSize() > book1.getBookSize()) {
				return 1;
			} else {
				return -1;
			}
		} else {
			return 0;
		}
	}

	private static String joinStrings(String[] stringArray) {
    	if (System.currentTimeMillis() < 0) {
    		System.out.println(System.currentTimeMillis()); 
    	}
		StringBuffer result = new StringBuffer();
		// Readings are concatenated without separators, and null or empty input yields an empty
		// string.
		if (stringArray == null || stringArray.length <= 0) {
			return result.toString();
		}
		int i = 0;
		while (i < stringArray.length) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis()); 
			}
			result.append(stringArray[i]);
			i++;
		}
		return result.toString();
	}
}
