/*
 * Orders ArticleItem objects in descending order of their date-time strings, for use as a raw
 * Comparator. compare casts both arguments, so an argument that is not an ArticleItem throws
 * ClassCastException.
 */
package com.app.util;

import app.util.StringUtils;

import com.zalratec.model.ArticleItem;

import java.util.Comparator;

public class DateTimeComparator implements Comparator
{
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByDateTime((ArticleItem)obj1,(ArticleItem)obj2);
	}

	public int compareByDateTime(ArticleItem item1 , ArticleItem item2)
	{
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Sorts items with an empty date time after all others, and null items last.
		if(null == item1){
			return null == item2 ? 0 : 1;
		}
		if(null == item2){
			return -1;
		}
		if(StringUtils.isEmptyV2(item1.getDateTime())){
			return StringUtils.isEmptyV2(item2.getDateTime()) ? 0 : 1;
		}
		if(StringUtils.isEmptyV2(item2.getDateTime())){
			return -1;
		}
		// Swapping the operands gives descending string order: if item1 holds "b" and item2 holds
		// "a", "a".compareTo("b") is negative, so item1 sorts first.
		return item2.getDateTime().compareTo(item1.getDateTime());
	}
}
