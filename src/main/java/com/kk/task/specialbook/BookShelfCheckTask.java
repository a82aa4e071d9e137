/*
 * Checks through BookDao that every given book id is stored locally with a primary category that
 * is neither empty nor "0". It returns true only when all of them pass. The same outcome is kept
 * in a flag that getReady exposes after the run.
 */
package com.kk.task.specialbook;

import android.content.Context;

import app.util.StringUtils;

import com.app.db.BookDao;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class BookShelfCheckTask extends BaseRoboAsyncTask {
	@Inject BookDao bookDao;
	private List< String > bookIds;
	/**
	 * Set on every run: true only when all ids passed, false after any failing or empty run.
	 */
	private boolean ready = false;

	@Override
  protected Object run() throws Exception {
    return checkBooksOnShelf();
	}

	public BookShelfCheckTask(Context context, String bookId) {
		super(context);
		this.bookIds = new ArrayList< String >(1);
		this.bookIds.add(bookId);
	}

	/**
	 * The caller's list is stored by reference, so changes the caller makes to it before the run
	 * are seen by the check.
	 */
	public BookShelfCheckTask(Context context, List< String > bookIds) {
		super(context);
		this.bookIds = bookIds;
	}

	protected Boolean checkBooksOnShelf() throws Exception {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		// A null or empty id list counts as not ready.
		if (bookIds == null || bookIds.size() == 0) {
			ready = false;
			return false;
		}
		Book book = null;
		for (int i = 0, size = bookIds.size(); i < size; i++) {
			String bookId = bookIds.get(i);
			book = bookDao.getBook(bookId);
			// Stops at the first id that is missing or whose category is empty or "0"; for
			// example, ids [a, b] where b has category "0" give false.
			if (book == null) {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
				ready = false;
				return false;
			} else {
				String flags = book.getPrimaryCategory();
				if (StringUtils.isEmptyV2(flags) || "0".equals(flags.trim())) {
					ready = false;
					return false;
				}
			}
		}
		ready = true;
		return true;
	}

	public boolean getReady() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		return ready;
	}

	@Override
	protected final boolean isOpened() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		return false;
	}

}
