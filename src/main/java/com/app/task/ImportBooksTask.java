/*
 * Saves a list of books into BookDao. Before each save it copies the book's image to the cover
 * path when the cover is missing, sends an analytics event, and stamps category "1" and the
 * current time. run returns the number of books saved and records each outcome as the string
 * "true" or "false" keyed by book ID, which callers read back with getAddBookToDBStatus.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.app.util.Analytics;
import com.app.util.PathUtil;
import com.zalratec.model.Book;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zeroturnaround.zip.commons.FileUtils;

public class ImportBooksTask extends BaseRoboAsyncTask<Integer> {

	@Inject
	BookDao bookDao;

	private List<Book> bookList;

	private int successCount = 0;

	private Map<String, String> addBookToDBStatus = new HashMap<String, String>();

	public ImportBooksTask(Context context, List<Book> bookList) {
		super(context);

		this.bookList = bookList;

	}

	@Override
	protected Integer run() throws Exception {
		// A null or empty list fails the task with an exception instead of returning 0.
		if (this.bookList == null || this.bookList.size() == 0) {
			throw new Exception("bookList is null!");
		}

		for (Book book : bookList) {
			if(handleBookToDB(book)){
				successCount++;
				// When books share an ID, the map keeps only the last outcome.
				addBookToDBStatus.put(book.getBookID(), "true");
			}else{
				addBookToDBStatus.put(book.getBookID(), "false");
			}
		}
		return successCount;
	}

	public int totalCount() {

		return this.bookList == null ? 0 : this.bookList.size();
	}

	private boolean handleBookToDB(Book book) throws Exception {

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

		return bookDao.saveBook(book);
	}

	@Override
	protected boolean isOpened() {

		return false;
	}

	public Map<String, String> getAddBookToDBStatus() {
		return addBookToDBStatus;
	}

}
