/*
 * Builds a Bookmark for a reading position in a book and stores it through BookMarkDao, returning
 * true whenever no exception is thrown.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.reader.core.BookReadRecord;
import com.app.db.BookMarkDao;
import com.zalratec.model.Bookmark;

public class AddBookMarkTask extends BaseRoboAsyncTask {
	
	BookReadRecord chapter=null;
	String bookId=null;
	String title=null;
	String descStr=null;
	@Inject BookMarkDao bookDao;
	
	@Override
	public Object run() throws Exception{
		return addBookMark();
	}
	
	public AddBookMarkTask(Context context, BookReadRecord chapter,
			String bookId, String title, String descStr) {
		super(context);
		this.chapter = chapter;
		this.bookId = bookId;
		this.title = title;
		this.descStr = descStr;
	}

	
	public Boolean addBookMark()
			throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}

		// The id joins the book id and the three position indexes, e.g. book "b1", chapter 3,
		// showable 2, index 5 gives "b1_3_2_5", so the same position always yields the same id.
		String id = bookId + "_" + chapter.getChapterIndex() + "_"
				+ chapter.getShowableIndex() + "_" + chapter.getIndexOfShowable();
		Bookmark bookMark = new Bookmark(id);
		bookMark.setTitle(title);
		bookMark.setBookId(bookId);
		bookMark.setChapterIndex(chapter.getChapterIndex());
		bookMark.setScale(0.0f);

		if (descStr != null) {
			
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			// The length test uses the trimmed text but the cut uses the untrimmed one, which is
			// at least as long, so substring(0, 100) cannot go out of range; the result is 100
			// characters plus "...".
			if (descStr.trim().length() > 100) {
				descStr = descStr.substring(0, 100) + "...";
			}
			bookMark.setDescStr(descStr);
		}
		bookMark.setShowableIndex(chapter.getShowableIndex());
		bookMark.setIndexOfShowable(chapter.getIndexOfShowable());

		bookDao.addBookMark(bookMark);
		return true;
	}
}
