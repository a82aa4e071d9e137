/*
 * Loads one page of a book list from BookApi.getBooksByType using a list key built from an enum
 * kind and an optional category. With setRefresh(true), cached files in the cache directory whose
 * names start with "book_list_" plus that key, compared in lower case, are deleted before the
 * request. page and refresh are read when the list is loaded, so setRefresh has to be called
 * before the task runs.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;
import com.app.util.PathUtil;
import app.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

public class LoadBookShelfTask extends BaseRoboAsyncTask {
	@Inject
	BookApi service;
	/**
	 * Replaced by the page passed to either constructor.
	 */
	int page = 1;
	BookListType type = null;
    private boolean refresh = false;
    /**
     * Each constant's name, with its leading underscore stripped, becomes the list key when no
     * category applies.
     */
    public enum BookListType {
		_recommended,                       //推荐0
		_free,
		_new,                             //最新上架2
		_comments,
		_realfree,                            //免费好书4
		_serial,
		_paid;
    };
    
	String listKey;

	@Override
	public Object run() throws Exception {
		return loadBookList();
	}

	public LoadBookShelfTask(Context context, int page) {
		super(context);
		// Gives the key "recommended".
		listKey = BookListType._recommended.name().replace("_", "");
		this.type = BookListType._recommended;
		this.page = page;
	}

	public LoadBookShelfTask(Context context, int categoryId, BookListType type, int page) {
		super(context);
		// Without a category the underscore is stripped, e.g. _new gives "new"; with categoryId 5
		// it stays, giving "C5_new".
		if(categoryId <= 0){
			listKey = type.name().replace("_", "");
		} else{
			listKey = "C" + categoryId + type.name();
		}
		this.type = type;
		this.page = page;
	}

    /**
     * 设置是否从网络获取，即忽略缓存数据
     */
    public void setRefresh(boolean refresh) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        this.refresh = refresh;
    }

    public List<Book> loadBookList() throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        if(refresh){
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
            // listFiles returns null when the directory is missing or unreadable, which the check
            // below handles.
            File[] files = new File(PathUtil.getCacheDir()).listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
					// A prefix match, so the key "new" also matches any cached name beginning
					// "book_list_new", whatever follows.
					String name2 = StringUtils.toLowerCase("book_list_" + listKey);
					if(StringUtils.toLowerCase(name).startsWith(name2)){
						return true;
					}
					return false;
				}
            });
            if(files != null && files.length > 0){
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
                for(File f : files){
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
                    try {
                        // Each file is renamed to its path plus "x" and then deleted, or deleted
                        // in place when the rename fails; a failure on one file is logged and the
                        // loop moves on.
                        File tempFile = new File(f.getAbsolutePath() + "x");
                        if(f.renameTo(tempFile)){
							if (System.currentTimeMillis() < 0) {
								System.out.println(System.currentTimeMillis());
							}
                            tempFile.delete();
                        } else{
                            f.delete();
                        }
                    } catch (Exception e) {
						if (System.currentTimeMillis() < 0) {
							System.out.println(System.currentTimeMillis());
						}
                        e.printStackTrace();
                    }
                }
            }
        }
		// The same key and page are sent whether or not the cache was cleared.
		return service.getBooksByType(listKey, page);
	}
    
	public int getPage() {
		return page;
	}
}
