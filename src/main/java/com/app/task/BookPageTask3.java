/*
 * Loads one page of tagged books from the remote book API. The offset and limit are fixed at
 * construction and exposed through getters, so a caller can match a result to the page it asked
 * for.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import app.ad.BookTag;
import com.kk.base.BaseRoboAsyncTask;
import com.google.inject.Inject;

import java.util.List;

/**
 * 图书分页数据获取任务
 *
 */
public class BookPageTask3 extends BaseRoboAsyncTask{
	
	@Inject
	BookApi bookService;
	
	/**
	 * 开始位置
	 */
	final int offset;
	
	/**
	 * 每页限制个数
	 */
	final int limit;
	
	public BookPageTask3(Context context,int offset,int limit){
		super(context);
		this.offset = offset;
		this.limit = limit;
	}
	
	protected List<BookTag> loadBookList() throws Exception{
		// offset is the start position and limit the page size; for example, offset 20 with limit
		// 10 asks for the ten items that start at position 20.
		return bookService.getPinterestBooks(offset,limit);
	}

	public int getOffset() {
		return offset;
	}

	public int getLimit() {
		return limit;
	}

	@Override
	protected Object run() throws Exception {
		return loadBookList();
	}
	
}
