/*
 * Loads the books of one shelf group from the local database and refreshes shared state on the
 * way. For group id 0, it also loads every group with its book count. It copies all read records
 * into ReadRecordAllListLoadTask's shared cache, then deletes built-in books that have no read
 * record and were downloaded more than a week ago. After the run, getGroups and getLastBookCount
 * expose these extras, and static helpers keep a short list of banner book ids in a JSON file.
 */
package com.kk.task.specialbook;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;
import com.zalratec.model.BookGroup;
import com.kk.reader.core.BookReadRecord;
import com.app.db.BookDao;
import com.app.db.BookGroupDao;
import com.app.db.ReadRecordDao;
import com.app.task.ReadRecordAllListLoadTask;
import app.util.FileUtil;
import app.util.JsonUtil;
import com.app.util.PathUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupBookListLoadTask extends BaseRoboAsyncTask {
	@Inject BookDao bookDao;
	@Inject BookGroupDao bookGroupDao;
	@Inject ReadRecordDao readRecordDao;
	private BookGroup group;
	/**
	 * Set only when the group id is 0; otherwise it stays null.
	 */
	List<BookGroup> groups = null;
	/**
	 * Read after the cleanup, so books deleted in this run are not counted.
	 */
	long lastBookCount = 0;

	@Override protected Object run() throws Exception {
		return loadGroupBooks();
	}

	public GroupBookListLoadTask(Context context, BookGroup group) {
		super(context);
		this.group = group;
	}

	// 读取书籍分组内的所有书籍
	protected List<Book> loadGroupBooks() throws Exception {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		List<Book> results = null;
		// Any failure is logged and becomes a null result instead of a task error.
		try {
			results = loadGroupBookListWithCleanup();
		} catch (Exception e) {
      if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Returns at once; the banner file is read, changed and written on a new thread.
	 */
	public static void addBannerRecord(String bookId) {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		new Thread(){
			@Override public void run() {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
				String file = PathUtil.getConfDir() + "adv_banner.dat";
				List< String > history = loadBannerRecords();
				// The oldest id is dropped only when more than 10 are stored, and before adding,
				// so the file settles at 11 ids; for example, 11 stored ids become 10 and then 11
				// again.
				if (history.size() > 10) {
					history.remove(0);
				}
				String str = null;
				history.add(bookId);
				str = JsonUtil.getGson().toJson(history);
				try {
					FileUtil.saveTextToFilePath(file, str);
				} catch (Exception e) {
          if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Returns an empty list when the file is missing, empty, or not valid JSON.
	 */
	public static List< String > loadBannerRecords() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		String file = PathUtil.getConfDir() + "adv_banner.dat";
		String str = null;
		List< String > ids = null;
		try {
			str = FileUtil.getTextByFilePath(file);
		} catch (Exception e) {
      if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
			e.printStackTrace();
		}
		if (StringUtils.isNotEmptyV2(str)) {
			try {
				ids = JsonUtil.getGson().fromJson(str, new TypeToken< List< String > >(){}.getType());
			} catch (JsonSyntaxException e) {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
				e.printStackTrace();
			}
		}
		if (ids == null) {
      if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
			ids = new ArrayList< String >();
		}
		return ids;
	}

	public List<BookGroup> getGroups() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		return groups;
	}

	public long getLastBookCount() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		return lastBookCount;
	}

	public BookGroup getGroup() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		return group;
	}

	@Override
	protected final boolean isOpened() {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		return false;
	}

	private List< Book > loadGroupBookListWithCleanup() throws Exception {
    if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
		// Counts are keyed by the group id as a string, hence the "" + id conversion; groups
		// missing from the map keep their current count.
		if (group.getGroupId() == 0) { //所有书籍分组
			groups = bookGroupDao.getBookGroupList();
			if (groups != null && groups.size() > 0) {
				Map< String, Integer > bookCount = bookDao.getBookCountByGroup();
				if (bookCount != null && bookCount.size() > 0) {
					for (BookGroup tmp : groups) {
            if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
						String id = "" + tmp.getGroupId();
						if (!bookCount.containsKey(id)) {
							continue;
						}
						tmp.setBookCount(bookCount.get(id));
					}
				}
			}
		}

		// The shared read-record cache is filled before the cleanup, which relies on it to spare
		// built-in books that have a read record; entries are only added here, never cleared.
		List<BookReadRecord> readRecords = readRecordDao.getReadRecordList();
		if (readRecords != null && readRecords.size() > 0) {
			for (BookReadRecord tmp : readRecords) {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
				ReadRecordAllListLoadTask.getReadRecordCache().put(tmp.getBookId(), tmp);
			}
		}
		// A cleanup failure is logged, so the group's book list below still loads.
		try {
			List< String > bookIds = bookDao.getBookIdListByBuildIn();
			List< Book > books = bookDao.getBookListByIds(bookIds);
			if (books != null && books.size() > 0) {
				for (Book tmp : books) {
          if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
					if (ReadRecordAllListLoadTask.getReadRecordCache().containsKey(tmp.getBookID())) {
						continue;
					}
					// One week is 604,800,000 ms, which fits in an int; the subtraction is done in
					// long because currentTimeMillis is long.
					if (System.currentTimeMillis() - tmp.getDownloadTime() > 1000 * 60 * 60 * 24 * 7) {
						// 超过一周的内置文件删除
						bookDao.deleteBookById(tmp.getBookID());
					}
				}
			}
		} catch (Exception e) {
      if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
			e.printStackTrace();
		}
		// Taken after the deletions, so the count reflects the cleaned database.
		lastBookCount = bookDao.getBookCount();
		return bookDao.getBookList(group.getGroupId(), bookGroupDao.getAllBookGroupIdMap());
	}

}
