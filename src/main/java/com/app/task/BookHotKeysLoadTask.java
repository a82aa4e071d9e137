/*
 * Returns hot search keywords, preferring a serialized list at PathUtil.getHotKeysPath() that is
 * younger than four hours; otherwise it fetches from BookApi and writes the fresh list back. A
 * failed or empty fetch falls back to the cached list even when it is stale, and throws only when
 * no cached keys exist.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PathUtil;

import app.api.BookApi;
import app.util.FileUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class BookHotKeysLoadTask extends BaseRoboAsyncTask{
	@Inject
	BookApi bookService;

	@Override
	public Object run() throws Exception {
		return loadHotKeys();
	}
	public BookHotKeysLoadTask(Context context) {
		super(context);
	}
	public ArrayList<String> loadHotKeys() throws Exception{
		String filePath = PathUtil.getHotKeysPath();
		File dataFile = new File(filePath);
		ArrayList<String> cachedKeys = null;
		ArrayList<String> hotKeys = null;
		if (dataFile.exists() && dataFile.length() > 0) {
			try {
				// A corrupt file leaves cachedKeys null, which forces a server fetch.
				Object obj = FileUtil2.unSerialize(new FileInputStream(dataFile));
				cachedKeys = (ArrayList<String>) obj;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// check cached
			long n = System.currentTimeMillis();
			// 4 hours
			if (cachedKeys != null && cachedKeys.size() > 0 && (n - dataFile.lastModified()) < 4 * 60 * 60 * 1000) {
				return cachedKeys;
			}
		}
		Exception thisEx = null;
		try {
			hotKeys = bookService.getHotKeywords();
		} catch (Exception ex) {
			// The exception is held so that a stale cache can still be returned before it would be
			// rethrown.
			thisEx = ex;
		}

		if (hotKeys == null || hotKeys.size() == 0) {
			if (cachedKeys != null && cachedKeys.size() > 0) {
				return cachedKeys;
			}
			if (thisEx != null) {
				throw thisEx;
			} else {
				throw new Exception("获取热门关键词失败");
			}
		}

		if (hotKeys != null) {
			// save to cached
			try {
				// Rewriting the file also resets its last-modified time, which starts a new
				// four-hour window.
				FileUtil2.serialize(hotKeys, filePath);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return hotKeys;
	}
}
