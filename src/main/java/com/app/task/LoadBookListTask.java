/*
 * Loads a page of books for a RankItem, choosing between the type endpoint and the rank endpoint
 * of BookApi by the item's isServices value.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;
import com.zalratec.model.RankItem;

import java.util.List;

public class LoadBookListTask extends BaseRoboAsyncTask {
	@Inject
	BookApi service;
	private RankItem source;

	private int mode; 

    @Override
    public Object run() throws Exception {
        return loadBooks();
    }

	public LoadBookListTask(Context context, RankItem source, int mode) {
		super(context);
		this.source = source;
		this.mode = mode;
	}

    public List<Book> loadBooks() throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Concatenating with "" turns a null value into "null", so only a value that trims to
		// exactly "1" takes the type endpoint; null, "0" or anything else goes to
		// getBooksByRankId.
		if ("1".equals((""+source.getIsServices()).trim())) {
			return service.getBooksByType(source.getID(), mode);
		}else{
			return service.getBooksByRankId(source.getID(), mode);
		}
    }

	public int getMode() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return mode;
	}
}
