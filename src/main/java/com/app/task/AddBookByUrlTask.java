/*
 * Fetches book info for a URL through BookApi, saves the first returned book through BookDao and
 * returns a status message built from its title. When the save succeeds and autoSave is on, the
 * saved book is kept for getBook and its id is appended to a per-day JSON list file whose path
 * comes from PendingRecordTask.getCachePath. A TaggedCode given through setBookSF before the task
 * runs is attached to the book ahead of the save.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.Book;
import app.stats.TaggedCode;
import app.util.DateUtils;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddBookByUrlTask extends BaseRoboAsyncTask {
	@Inject
	BookApi service;
	@Inject
	BookDao bookDao;
	private String bookUrl;
	/**
	 * False with the two-argument constructor; the book is then saved but neither kept nor
	 * recorded.
	 */
	private boolean autoSave;
	/**
	 * Set only after a successful save with autoSave on; in every other case getBook returns null.
	 */
	private Book book;

	private TaggedCode bookSF = null;

	@Override
	protected Object run() throws Exception {
		return addBook();
	}

	public AddBookByUrlTask(Context context, String bookUrl) {
		super(context);
		this.bookUrl = bookUrl;
	}

	public AddBookByUrlTask(Context context, String bookUrl, boolean autoSave) {
		super(context);
		this.bookUrl = bookUrl;
		this.autoSave = autoSave;
	}

	protected String addBook() throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Only the first returned book is used; a null or empty list returns the failure message
		// and nothing is saved.
		List<Book> books = service.getBookInfos(bookUrl);
		Book book = null;
		if (books == null || books.size() == 0) {
			return "书籍信息获取失败";
		}
		book = books.get(0);
		book.setPrimaryCategory("1");
		book.setDownloadTime(System.currentTimeMillis());

		book.setBookSF(bookSF);

		boolean result = bookDao.saveBook(book);
		if (result && autoSave) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			this.book = book;
			recordAddedBook(book.getBookID());
		}
		return result ? book.getBookTitle() + "添加成功" : book.getBookTitle()
				+ "添加失败";
	}

	/**
	 * 将书籍ID记录到当天的添加列表文件中
	 * 
	 * @param bookId
	 */
	private void recordAddedBook(String bookId) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Any read, parse or write failure is swallowed, so the returned success message does not
		// depend on this step.
		try {
			// The yyyy-MM-dd key makes every add on the same calendar day share one file.
			String today = DateUtils.formatDateV2(System.currentTimeMillis(),
					"yyyy-MM-dd");
			String path = PendingRecordTask.getCachePath(today);
			List<String> addedBooks = null;
			if (FileUtil2.fileExist(path)) {
				String booksGroupJson = FileUtil.getTextByFilePath(path);
				Type type = new TypeToken<List<String>>() {
				}.getType();
				addedBooks = JsonUtil.getGson()
						.fromJson(booksGroupJson, type);
			}
			if (addedBooks == null) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				addedBooks = new ArrayList<String>();
			}
			// There is no duplicate check, so adding the same id twice on one day stores it twice.
			addedBooks.add(bookId);
			FileUtil.saveTextToFilePath(path,
					JsonUtil.getGson().toJson(addedBooks));
		} catch (Exception e) {
			// nothing to do
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
		}
	}

	/**
	 * Returns this for chaining; it has to be called before the task runs for the tag to reach the
	 * saved book.
	 */
	public AddBookByUrlTask setBookSF(TaggedCode bookSF) {
		this.bookSF = bookSF;
		return this;
	}

	public Book getBook() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return book;
	}

	public String getBookUrl() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return bookUrl;
	}
}
