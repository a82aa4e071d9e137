/*
 * Resolves chapters for a book and searches them for a chapter id. When no chapter list was passed
 * in, loadChapters rebuilds one: it gets or creates a read record, picks a page loader by book
 * type and takes the loader's chapters. The constructor's handler goes both to the base task and
 * to BookSearchUtil.
 */
package com.app.task;

import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.reader.core.BookChapter;
import com.kk.reader.core.BookReadRecord;
import com.app.db.BookDao;
import com.app.db.BookExtraInfoDao;
import com.app.db.BuyRecordDao;
import com.app.db.ReadRecordDao;
import com.zalratec.model.Book;
import com.app.util.BookSearchUtil;
import com.app.util.BookSearchUtil.SearchResult;
import com.app.util.PathUtil;

import app.ebook.EbkBookLoader;
import app.ebook.EpubAnalysis;
import app.ebook.FileChapterLoader;
import app.ebook.OnlineChapterLoader;
import app.ebook.PageLoader;
import app.ebook.UmdPageLoader;

import java.util.List;

public class LoadChapterTask extends BaseRoboAsyncTask {
	
	@Inject
	ReadRecordDao bookDao;
	
	@Inject
	BookDao bookStore;

	@Inject
	BuyRecordDao epubStore;

	@Inject
	BookExtraInfoDao epubIndex;
	
	Book book;

	Handler handler;

	String chapterId;

	List<BookChapter> chapters;

	public LoadChapterTask(Context context, Handler handler, String chapterId, Book book, List<BookChapter> chapters) {
		super(context, handler);
		this.handler = handler;
		this.book = book;
		this.chapterId = chapterId;
		this.chapters = chapters;
	}
	
	public List<SearchResult> loadChapters() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
	    // A non-empty list from the caller skips all loading and database access.
	    if (chapters == null || chapters.size() == 0) {
	    	String bookId = book.getBookID();
			BookReadRecord calog = bookDao.getReadRecord(bookId);
			if (calog == null) {
				calog = BookReadRecord.createForBook(book.getBookID());
			}
			// A negative stored chapter index is raised to 0, so loading starts at the first
			// chapter.
			if (calog.getChapterIndex() < 0) {
				calog.setChapterIndex(0);
			}
			// The book is no longer on the shelf: drop its stale record and start from the beginning
			if (bookStore.getBook(bookId) == null) {
				// A failed delete is only printed; the record is replaced below either way.
				try {
					bookDao.deleteReadRecord(bookId);
				} catch (Exception e) {
					start = System.currentTimeMillis();
					if (start < 0) System.out.println(start);
					e.printStackTrace();
				}
				calog = new BookReadRecord();
				calog.setBookId(bookId);
				calog.setChapterIndex(0);
			}
			PageLoader loader = null;
			Book.BookType type = book.getBookType();
			String path = PathUtil.getBookFilePath(book);
			if (type == Book.BookType.TXT) {
				loader = new FileChapterLoader(getContext(), null, calog, path, book);
				loader.loadChapters();
			} else if (type == Book.BookType.EPUB) {
				loader = new EpubAnalysis(getContext(), null, calog, book, epubIndex, epubStore);
				loader.loadChapters();
			} else if (type == Book.BookType.ONLINE) {
				loader = new OnlineChapterLoader(getContext(), null, calog, book);
				loader.loadChapters();
			} else if (type == Book.BookType.EBK2) {
				loader = new EbkBookLoader(getContext(), null, calog, book);
				loader.loadChapters();
			} else if (type == Book.BookType.UMD) {
				// UMD books use the path built from the book name instead of getBookFilePath.
				path = PathUtil.getBookFilePathByName(book);
				loader = new UmdPageLoader(getContext(), null, calog, path, book);
				loader.loadChapters();
			}
			chapters = loader.getChapters();
	    }
		// Thrown when loading still yields no chapters, so the task fails instead of searching an
		// empty list.
		if (chapters == null || chapters.size() == 0) {
			throw new Exception("章节内容加载失败!");
		}
		return BookSearchUtil.searchChapters(chapterId, book, chapters, this.handler);
	}

	@Override
	public Object run() throws Exception {
		// Returns the search results from loadChapters; any exception propagates to the base task.
		return loadChapters();
	}

}
