/*
 * Adds one or more books to the local shelf. For each book it copies the image file to the cover
 * path when no cover exists yet, logs an analytics value event, stamps category "1" and the
 * current time, and saves the book through BookDao. A book whose group ID is not among the
 * existing groups is moved to group 0. run returns true only when every save succeeded, which also
 * holds for an empty list.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.app.db.BookGroupDao;
import com.app.util.Analytics;
import com.app.util.PathUtil;
import com.zalratec.model.Book;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.zeroturnaround.zip.commons.FileUtils;

public class DownloadBooksTask extends BaseRoboAsyncTask<Boolean> {

	@Inject
	BookDao bookDao;

	@Inject
	BookGroupDao groupDao;

	private List<Book> bookList = new ArrayList<Book>();

	boolean needClose = true;

	public DownloadBooksTask(Context context, Book book) {
		super(context);

		bookList.add(book);

	}

	public DownloadBooksTask(Context context, List<Book> bookList) {
		super(context);

		// A null or empty list leaves bookList empty rather than null, so run loops zero times.
		if (bookList != null && bookList.size() > 0) {

			this.bookList.addAll(bookList);
		}
	}

	public DownloadBooksTask(Context context, Book book, boolean needClose) {
		this(context, book);
		this.needClose = needClose;
	}

	@Override
	public Boolean run() throws Exception {
		Map<String, String> ids = groupDao.getAllBookGroupIdMap();
		int successCount = 0;
		for (Book book : bookList) {
			// A failed cover copy is printed and does not stop the book from being saved.
			try {
				File cover = new File(PathUtil.getBookCoverPath(book));
				if (!cover.exists()) {
					File pic = new File(PathUtil.getBookImagePath(book));
					if (pic.exists() && pic.length() > 0) {
						FileUtils.copyFile(pic, cover);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Analytics.onValueEvent(getContext(), book.getBookID(),book.getBookScore(),1);

			book.setPrimaryCategory("1");
			book.setDownloadTime(System.currentTimeMillis());
			if (!ids.containsKey(String.valueOf(book.getGroupId()))) {
				book.setGroupId(0);
			}

			if (bookDao.saveBook(book)) {
				successCount++;
			}
		}

		return successCount == bookList.size() ? true : false;
	}

	@Override
	protected boolean isOpened() {

		return false;
	}

	public boolean isNeedClose() {
		return needClose;
	}

	public List<Book> getBookList() {
		return bookList;
	}

}
