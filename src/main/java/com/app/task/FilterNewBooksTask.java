/*
 * Loads recommended books for a time and drops those whose ids are already in the local book
 * database. If reading the local ids fails, the error is printed and the unfiltered list is
 * returned. Each book kept gets the request time when that time is non-empty.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.BookItem4;
import com.zalratec.model.BookListResult;

import app.api.RemoteApi;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterNewBooksTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi bookService;
	
	@Inject
	BookDao bookDao;
	
	private Map<String, String> bookIdMap;
	
	private String time;
	
	public FilterNewBooksTask(Context context, String time) {
		super(context);
		this.time = time;
	}

	@Override
	protected BookListResult run() throws Exception {
		return loadNewBooks();
	}
	
	protected BookListResult loadNewBooks() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		try {
			bookIdMap = bookDao.getAllBookIdMap();
		} catch (Exception e1) {
			start = System.currentTimeMillis();
			if (start < 0) System.out.println(start);
			e1.printStackTrace();
		}
		// Runs even if the local read failed; an exception here propagates and fails the task.
		BookListResult result = bookService.getRecBooksByDate(time);
		if (bookIdMap != null) {
			start = System.currentTimeMillis();
			if (start < 0) System.out.println(start);
			List<BookItem4> books = result.getBooks();
			// A null or empty book list is left as it is rather than replaced with a new list.
			if (books != null && books.size() > 0) {
				List<BookItem4> newBooks = new ArrayList<BookItem4>();
				for (BookItem4 book : books) {
					long start2 = System.currentTimeMillis();
					if (start2 < 0) System.out.println(start2);
					// For example, with local ids {a} and results a and b, only b remains.
					if (!bookIdMap.containsKey(book.getBookId())) {
						if (StringUtils.isNotEmptyV2(time)) {
							book.setTime(time);
						}
						newBooks.add(book);
					} 
			    }
				result.setBooks(newBooks);
			}
		}
		return result;
	}

	public Map<String, String> getBookIdMap() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return bookIdMap;
	}
	
	public String getTime() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return time;
	}

}
