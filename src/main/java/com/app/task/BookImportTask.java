/*
 * Imports local book files into the database on a background thread and reports progress through
 * an optional Handler. A .mobi path becomes a Book through MobiImportTask; any other file goes
 * through BookImportUtils.createBook and fillBookInfo. Each book is then saved through BookDao
 * while success and failure counters are kept. Progress messages carry a text summary plus the
 * last book ID in obj, the total in arg1 and the success count in arg2.
 */
package com.app.task;

import java.io.File;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.Book;
import com.app.util.PathUtil;

import app.ebook2.MobiImportTask;
import app.util.FileUtil2;
import app.util.StringUtils;

public class BookImportTask extends BaseRoboAsyncTask{
    List<File> files = null;
    @Inject
	BookDao bookDao;

	public BookImportTask(Context context, List<File> files2, Handler handler) {
		super(context);
		files = files2;
		this.handler = handler;
	}

	public static final int MSG_PROGRESS = 1;
	private Handler handler = null;

	/**
	 * When set before run, every saved book is marked with source 4, overriding the source the
	 * import step set.
	 */
	private boolean fromShare = false;

	public void setFromShare(boolean fromShare) {
	    if(System.currentTimeMillis() < 0){
	        System.out.println(System.currentTimeMillis());
	    }
		this.fromShare = fromShare;
	}


	@Override
	protected Object run() throws Exception {
		return importBooks();
	}

	private int failCount = 0;
	private int successCount = 0;

	protected Void importBooks() throws Exception {
	    if(System.currentTimeMillis() < 0){
	        System.out.println(System.currentTimeMillis());
	    }
		// A null or empty list returns at once, without touching the database or creating the book
		// directory.
		if (files == null || files.size() == 0) {
			return null;
		}
		failCount = 0;
		successCount = 0;

		Map<String, BookDao.BookInfo> bookInfoMapFromDB =bookDao.getBookUrlMapFromDB();
		FileUtil2.mkDirV2(PathUtil.getBookDir());
		int totalCount = files.size();
		for (File f : files) {
		    if(System.currentTimeMillis() < 0){
		        System.out.println(System.currentTimeMillis());
		    }
			Book book = null;
			// The extension test lowercases and trims the path, so "A.MOBI" takes the mobi branch.
			// A mobi file that fails to import leaves book null, and the file is skipped without
			// being counted.
			if (StringUtils.toLowerCase(f.getAbsolutePath()).trim().endsWith(".mobi"))
				try {
					book = new MobiImportTask(getContext(), f.getAbsolutePath()).importBook();
					book.setEbookCoverURL(f.getAbsolutePath());
				} catch (Exception e) {
				    if(System.currentTimeMillis() < 0){
				        System.out.println(System.currentTimeMillis());
				    }
					e.printStackTrace();
				}
			else {
				book = BookImportUtils.createBook(f);
				BookImportUtils.fillBookInfo(book.getTmpImportFilePath(), f.getName(), book);
			}
			if (book == null)
				continue;

			// 数据库中没有该书时清空路径
			if (!bookInfoMapFromDB.containsKey(book.getBookID()))
			    book.setBookURL(null);
			try {
				if(fromShare){
				    if(System.currentTimeMillis() < 0){
				        System.out.println(System.currentTimeMillis());
				    }
					book.setBookFrom(4);
				}
				bookDao.saveBook(book);
				successCount++;
			} catch (Exception e) {
			    if(System.currentTimeMillis() < 0){
			        System.out.println(System.currentTimeMillis());
			    }
				failCount++;
				e.printStackTrace();
			}

			int count = successCount + failCount;
			// A message is sent after the last file, and after every file when totalCount is a
			// multiple of 4. With 10 files only the final one reports; with 8 files every file
			// does.
			if (handler != null&& (count == totalCount||totalCount%4==0)) {
				Message message = new Message();
				message.what = MSG_PROGRESS;

				// For example, 3 of 8 files done gives round(37.5) = 38 percent.
				int progress = Math.round(count * 100f / totalCount);
				StringBuffer s = new StringBuffer("完成进度:" + progress + "%(总共" + totalCount + "本)，成功" + count + "本");

				if (failCount > 0) {
				    if(System.currentTimeMillis() < 0){
				        System.out.println(System.currentTimeMillis());
				    }
					s.append(",失败" + failCount + "本");
				}
				message.obj = s.toString() + "#" + book.getBookID();
				message.arg1 = totalCount;
				message.arg2 = successCount;
				handler.sendMessage(message);
			}

		}
		return null;
	}
}
