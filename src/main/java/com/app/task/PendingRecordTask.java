/*
 * Restores a user's list of books from a JSON array of book ids cached in a per-user file, looking
 * the books up through BookDao. A missing file, blank text, or any read, parse or lookup error
 * yields null rather than an exception.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import app.util.FileUtil;
import com.app.util.PathUtil;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.zalratec.model.Book;
import app.util.JsonUtil;
import app.util.FileUtil2;
import app.util.StringUtils;

import java.util.List;

/**
 * 读取本地缓存的书籍ID列表并加载对应书籍
 *
 */
public class PendingRecordTask extends BaseRoboAsyncTask{
	
	@Inject
	BookDao bookDao;
	
	private String userId;
	
	public PendingRecordTask(Context context,String userId){
		super(context);
		this.userId = userId;
	}
	
	/**
	 * The file name is the user id followed by a fixed suffix inside the cache directory, so each
	 * user has a separate list. The method is public and static, so the path can be built without
	 * a task instance.
	 */
	public static String getCachePath(String userId){
		return PathUtil.getCacheDir()+userId+"_bfr_add_record_lst.data";
	}
	
	protected List<Book> loadPendingBooks() throws Exception{
		List<Book> bookList = null;
		String cachePath = getCachePath(userId);
		if (FileUtil2.fileExist(cachePath)) {
			try {
				String text = FileUtil.getTextByFilePath(cachePath);
				if(StringUtils.isNotEmptyV2(text)){
					// TypeToken gives Gson the generic List<String> type, which a plain class
					// literal cannot express.
					List<String> bookIds = JsonUtil.getGson().fromJson(text, new TypeToken<List<String>>(){}.getType());
					bookList = bookDao.getBookListByIds(bookIds);
				}
			} catch (Exception e) {
				// 读取或解析失败时返回 null
			}
		}
		return bookList;
	}
	
	@Override
	protected Object run() throws Exception {
		return loadPendingBooks();
	}
	
	
}
