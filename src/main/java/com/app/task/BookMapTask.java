/*
 * Loads the books for the ids given at construction through the injected BookDao and returns them
 * as a map keyed by book id; getBookIds returns the id list that was passed in.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.Book;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取指定书籍的map结构表
 */
public class BookMapTask extends BaseRoboAsyncTask<Map<String,Book>> {
	@Inject	BookDao bookDao;
	private List<String> bookIds;
	public BookMapTask(Context context, List<String> bookIds) {
		super(context);
		this.bookIds = bookIds;
	}

	@Override
	protected Map<String, Book> run() throws Exception {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		List<Book> list=bookDao.getBookListByIds(bookIds);
		// A null or empty query result gives null rather than an empty map, so callers must handle
		// a null result.
		if(list==null||list.size()==0){
		    return null;
		}
		Map<String, Book> map = new HashMap<String,Book>();
		for (Book book : list) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			// If two books in the list share an id, the later one replaces the earlier in the map.
			map.put(book.getBookID(), book);
		}
		return map;
	}

	public List<String> getBookIds() {
	    if(System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
		return bookIds;
	}

}
