/*
 * Pulls built-in books from the server at most once per span (a day, or two seconds in debug
 * mode), and only when the config value getA13 equals 1. It then stores the books not yet in the
 * local database. The remote fetch runs on a single-thread executor while this method blocks on a
 * latch until it finishes. Ids saved through saveHandedId are filtered out of the fetch. A second
 * JSON map, read by loadHandedMap, decides whether a saved book counts toward hasNewBooks.
 */
package com.kk.task.specialbook;

import android.content.Context;

import app.api.BookApi;
import app.ad.BookList;
import app.stats.TaggedCode;
import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.AppConstants;
import com.zalratec.model.Book;
import com.app.util.PlatformHelper;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// 内置书籍加载
public class BuildInBookLoadTask extends BaseRoboAsyncTask {
	@Inject BookDao bookDao;

	public BuildInBookLoadTask(Context context) {
		super(context);
	}

	/**
	 * Recomputed by each run: true when at least one saved book was absent from both the database
	 * and the handed map.
	 */
	private boolean hasNewBooks = false;

	public boolean getHasNewBooks() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		return hasNewBooks;
	}

	@Override protected Object run() throws Exception {
		return loadBuildInBooks();
	}


	protected List<Book> loadBuildInBooks() throws Exception {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		long lastTime = PreferenceStore.getLastPullBuiltInTime();
		// Uses the absolute difference, so a stored time in the future still gives a positive gap;
		// for example, a last pull 25 hours ago gives 90,000,000 ms, which is more than the
		// one-day span of 86,400,000 ms.
		long during = Math.abs(System.currentTimeMillis() - lastTime);
		long span = AppConstants.isDebugModel() ? 1000 * 2 : 1000 * 60 * 60 * 24;
		ExecutorService tasksExecutor = null;
		CountDownLatch completeSignal = null, lock = null;
		Future<List<Book>> future = null;
		// Both conditions must hold to start a fetch; otherwise completeSignal stays null, the
		// result is an empty list and hasNewBooks ends up false.
		if (during > span && PreferenceStore.getUmengConfig().getA13() == 1) {
			tasksExecutor = Executors.newFixedThreadPool(1);
			lock = new CountDownLatch(1);
			future = tasksExecutor.submit(new RemoteBookFetchTask(PreferenceStore.getHobbyLastSendTagId(), lock));
			completeSignal = lock;
		}
		List<Book> remoteResults = null;
		if (completeSignal != null) {
      if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
			try {
				// fetchBooks counts the latch down in its finally block on both success and
				// failure, so this wait ends; future.get in the finally clause then takes the
				// fetched list.
				completeSignal.await();
				tasksExecutor.shutdown();
			} catch (Exception e) {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
				e.printStackTrace();
			} finally {
				remoteResults = future.get();
			}
		}
		Map< String, String > handedMap = loadHandedMap();
		long now = System.currentTimeMillis();
		int addNum = 0;
		List< Book > results = new ArrayList< Book >();
		if (remoteResults != null && remoteResults.size() > 0) {
			TaggedCode sf = TaggedCode.create("7");
			// The pull time is updated only when at least one book came back, so an empty or
			// failed fetch is tried again on the next run.
			PreferenceStore.setLastPullBuiltInTime();
			Map<String, String > bookIds = bookDao.getAllBookIdMap();
			for (Book book : remoteResults) {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
				if (book != null) {
					// A null id map from the DAO makes every fetched book count as not yet stored.
					if (bookIds == null || !bookIds.containsKey(book.getBookID())) {
						// Books already in the handed map are still saved but do not count as new.
						if (!handedMap.containsKey(book.getBookID())) {
							addNum++;
						}
						// The book is added to results before saving, so it is returned even if
						// saving throws; the failure is only logged.
						try {
							results.add(book);
							book.setBookSF(sf);
							// Category "1" passes BookShelfCheckTask's non-empty, non-"0" test,
							// and the download time is the value GroupBookListLoadTask compares
							// with its one-week limit for the books it gets from
							// getBookIdListByBuildIn.
							book.setPrimaryCategory("1");
							book.setDownloadTime(now);
							PlatformHelper.trackEventWithParam("Shelf_Inside_Book_Done", book.getBookTitle() + "_" + book.getBuiltText());
							bookDao.saveBook(book);
						} catch (Exception e) {
              if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
							e.printStackTrace();
						}
					}
				}
			}
		}
		if (addNum > 0) {
			hasNewBooks = true;
		} else {
			hasNewBooks = false;
		}
		return results;
	}

	/**
	 * Runs on the executor and must count down the latch on every path, because loadBuildInBooks
	 * waits on it with no timeout.
	 */
	public static class RemoteBookFetchTask implements Callable< List< Book > > {
		private final CountDownLatch doneLatch;
		private final int groupId;

		public RemoteBookFetchTask(int groupId, CountDownLatch signal) {
			this.groupId = groupId;
			this.doneLatch = signal;
		}

		@Override
		public List<Book> call() throws Exception {
			return fetchBooks();
		}

		public List<Book> fetchBooks() throws Exception {
			List< Book > results = new ArrayList< Book >();
			try {
				BookApi api = new BookApi();
				BookList bookList = api.getBuiltInBooks(groupId);
				List< Book > books = bookList != null? bookList.getBooks() : null;
				// Returns null when the remote list is missing or empty, and a possibly empty list
				// otherwise, including when the request throws; in every one of these cases
				// loadBuildInBooks saves nothing.
				if (books != null && books.size() > 0) {
					List< String > filtered = null;
					filtered = loadHandedIds();
					if (filtered == null) {
						filtered = new ArrayList< String >();
					}
					for (Book tmp : books) {
						if (filtered.contains(tmp.getBookID())) {
							continue;
						}
						results.add(tmp);
					}
					return results;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				doneLatch.countDown();
			}
			return results;
		}
	}

	@Override
	protected final boolean isOpened() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		return false;
	}

	/**
	 * Returns an empty list, never null, when the file is unreadable, empty, or not a JSON string
	 * array.
	 */
	public static List<String> loadHandedIds() {
		String file = PathUtil.getPushRemoveIdListPath();
		List<String > results = null;
		String str = null;
		try {
			str = FileUtil.getTextByFilePath(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmptyV2(str)) {
			return new ArrayList<String>();
		}
		try {
			results = JsonUtil.getGson().fromJson(str, new TypeToken< List< String > >(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results == null? new ArrayList<String>() : results;
	}

	/**
	 * Appends one id and keeps at most the newest 50 by dropping the first entry; for example, 50
	 * stored ids plus one new id drops the oldest. Blank ids are ignored, and duplicates are not
	 * checked.
	 */
	public static void saveHandedId(String id) {
		if (id == null || id.trim().length() == 0) {
			return;
		}
		List< String > ids = loadHandedIds();
		if (ids == null) {
			ids = new ArrayList< String >();
		}
		ids.add(id);
		if (ids.size() > 50) {
			ids.remove(0);
		}
		try {
			String conf = JsonUtil.getGson().toJson(ids);
			String file = PathUtil.getPushRemoveIdListPath();
			FileUtil.saveTextToFilePath(file, conf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty map when the file is missing, unreadable or malformed, so callers can call
	 * containsKey without a null check.
	 */
	public static Map< String, String > loadHandedMap() {
		String file = PathUtil.getConfDir() + "build_in_handed_map.data";
		Map< String, String > results = new HashMap< String, String >();
		String str = null;
		try {
			str = FileUtil.getTextByFilePath(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (StringUtils.isNotEmptyV2(str)) {
			try {
				results = JsonUtil.getGson().fromJson(str, new TypeToken< Map< String, String > >(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				results = results == null? new HashMap< String, String >() : results;
			}
		}
		return results;
	}

	public static void saveHandedMap(Map< String, String > map) {
		String file = PathUtil.getConfDir() + "build_in_handed_map.data";
		String str = null;
		try {
			str = JsonUtil.getGson().toJson(map);
			FileUtil.saveTextToFilePath(file, str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
