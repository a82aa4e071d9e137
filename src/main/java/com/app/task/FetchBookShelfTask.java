/*
 * Builds a user's home page profile: fetchShelf loads it from RemoteApi and, when includeBooks is
 * set, attaches up to four local shelf books and a VIP flag. The local books come from BookDao,
 * using the group id map from BookGroupDao. Without includeBooks the profile is returned as the
 * service gave it.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.app.db.BookGroupDao;
import com.zalratec.model.Book;
import com.zalratec.model.UserProfile;
import com.zalratec.model.VipAccount;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import app.api.RemoteApi;
import app.util.StringUtils;
import app.book.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class FetchBookShelfTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi service;
	
	@Inject
	BookDao bookDao;
	
	@Inject
	BookGroupDao groupDao;
	
	private String userId;
	
	private boolean includeBooks;
	
	@Override
	protected UserProfile run() throws Exception {
		return fetchShelf();
	}
	
	public FetchBookShelfTask(Context context, String userId, boolean includeBooks) {
		super(context);
		this.userId = userId;
		this.includeBooks = includeBooks;
	}
	
	protected UserProfile fetchShelf() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		UserProfile gc = service.getUserHomePage(userId);
		if (includeBooks) {
			start = System.currentTimeMillis();
			if (start < 0) System.out.println(start);
		    List<Book> books = bookDao.getBookList(-1, groupDao.getAllBookGroupIdMap());
		    List<BookInfo> bookInfos = new ArrayList<BookInfo>();
		    for (int i = 0, size = books.size(); i < size; i++) {
		    	start = System.currentTimeMillis();
				if (start < 0) System.out.println(start);
		    	Book book = books.get(i);
		    	// Imported books are skipped, and so are books that still carry a temporary import
		    	// file path.
		    	if (book.isImportedBook() || StringUtils.isNotEmptyV2(book.getTmpImportFilePath())) {
		    		continue;
		    	}
		    	// The path is lowercased so the extension checks below ignore case; for example, a
		    	// file named BOOK.EPUB is skipped like book.epub.
		    	String path = StringUtils.toLowerCase(PathUtil.getBookFilePathByName(book));
		    	if (path.isEmpty() || path.endsWith(".txt") || path.endsWith(".epub") || path.endsWith(".pdf")) {
		    		continue;
		    	}
		    	BookInfo bookInfo = new BookInfo();
		    	bookInfo.setId(book.getBookID());  
		    	bookInfo.setTitle(book.getBookTitle());
		    	bookInfo.setImg(book.getBookCoverURL());
		    	String format = book.getBookFormat();
		    	// Maps the format name to a code regardless of case: epub 1, pdf 2, txt 3, online
		    	// 4, h5 5, cartoon 6. Anything else, including null, gives -1.
		    	bookInfo.setFormat( "epub".equalsIgnoreCase(format) ? 1 : (
		    			"pdf".equalsIgnoreCase(format) ? 2 : (
						"txt".equalsIgnoreCase(format) ? 3 : (
						"online".equalsIgnoreCase(format) ? 4 : (
						"h5".equalsIgnoreCase(format) ? 5 : (
						"cartoon".equalsIgnoreCase(format) ? 6 : -1)))))  );
		    	bookInfos.add(bookInfo);
		    	// The loop stops once four books are collected, so the profile never holds more
		    	// than four.
		    	if (bookInfos.size() == 4) {
		    		break;
		    	}
		    }
		    gc.setBooks(bookInfos);
		    VipAccount vip = PreferenceStore.getVipInfo();
		    // The flag is true only when a stored VIP account exists and its free time is
		    // positive; a missing account gives false.
		    gc.setIsvip(vip != null && vip.getVipFreeTime() > 0);
		}
		return gc;
	}

}
