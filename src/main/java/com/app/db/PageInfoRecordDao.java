/*
 * Manages page position records, each holding original and remark text plus index ranges into a
 * book, in the _PageInfoPositionRecord table. Deletion is mostly soft: updateOpState and
 * updateOpStateOfBook set opState to 2, and the read methods skip those rows, while deleteById and
 * deleteByBookId remove rows outright. getAllOnlinePageInfoRecord uses BookDao to resolve a
 * record's source when the record has none. getPageInfoPositionRecordAllBookId folds records into
 * one BookSummary per book for list display. The Dao is fetched from DBHelper once and cached.
 */
package com.app.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.model.PagePositionRecord;
import com.zalratec.model.Book;
import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.api.ImageUrlUtil;
import app.util.StringUtils;

@Singleton
public class PageInfoRecordDao {
	@Inject
	BookDao bkDao;

	@Inject
	DBHelper dbHelper;

	Dao<PagePositionRecord, String> dao = null;

	public List<PagePositionRecord> getPageInfoPositionRecordListByBookId(String bookId) throws Exception {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("bookId", bookId);
		List<PagePositionRecord> list = getDao().queryForFieldValues(values);
		// A null or empty result is returned as it is.
		if (list == null || list.size() == 0) {
			return list;
		}
		List<PagePositionRecord> result = new ArrayList<>();
		/* 倒序返回，跳过已删除的记录 */
		for (int i = list.size() - 1; i >= 0; i--) {
			// Walks backwards, so the result reverses the stored order, and records with opState 2
			// are skipped.
			PagePositionRecord record = list.get(i);
			if (record.getOpState() != 2) {
				result.add(record);
			}
		}
		return result;
	}

	/**
	 * @描述 获取所有的rid
	 * @throws Exception
	 */
	public Map<String, String> getAllRid() throws Exception {
		List<String[]> list = getDao().queryRaw("select rid from _PageInfoPositionRecord").getResults();
		Map<String, String> map = new HashMap<String, String>();
		if (list != null && list.size() > 0) {
			for (String[] data : list) {
				// Only the keys matter, since each rid maps to null.
				map.put(data[0], null);
			}
		}
		return map;
	}

	public int update(PagePositionRecord record) throws Exception {
		// Builds the UPDATE from a HashMap, whose key order is arbitrary. Each key's placeholder
		// and its value are appended in the same loop, so they stay aligned.
		StringBuilder result = new StringBuilder();
		result.append("update _PageInfoPositionRecord set ");
		Map<String, String> map = new HashMap<String, String>();
		map.put("originalText", record.getOriginalText());
		map.put("remarksText", record.getRemarksText());
		// createTime and lastModifyTime are set only when positive, so a zero keeps the stored
		// value.
		if (record.getCreateTime() > 0) {
			map.put("createTime", record.getCreateTime() + "");
		}
		if (record.getLastModifyTime() > 0) {
			map.put("lastModifyTime", record.getLastModifyTime() + "");
		}
		map.put("lastSyncTime", record.getLastSyncTime() + "");
		map.put("startShowableIndex", record.getStartShowableIndex() + "");
		map.put("startIndexOfShowable", record.getStartIndexOfShowable() + "");
		map.put("endShowableIndex", record.getEndShowableIndex() + "");
		map.put("endIndexOfShowable", record.getEndIndexOfShowable() + "");
		map.put("pageStartShowableIndex", record.getPageStartShowableIndex() + "");
		map.put("pageStartIndexOfShowable", record.getPageStartIndexOfShowable() + "");
		int sum = 0;
		int all = map.keySet().size();
		List<String> values = new ArrayList<String>();
		for (String key : map.keySet()) {
			result.append(key);
			result.append("=?");
			values.add(map.get(key));
			// The last column is followed by a space and the others by a comma. With both times
			// positive there are 11 columns, so the key reached at sum 10 ends the list.
			if (sum == all - 1) {
				result.append(" ");
			} else {
				result.append(",");
			}
			sum++;
		}
		// The row changes only if its stored lastModifyTime is older than the record's. With a
		// record time of 1000, a stored 900 is overwritten, but a stored 1000 is not and the call
		// returns 0. rid and time fill the last two placeholders in that order.
		result.append(" where rid = ? and lastModifyTime < ?");
		values.add(record.getRid());
		values.add(record.getLastModifyTime() + "");
		return getDao().updateRaw(result.toString(), values.toArray(new String[values.size()]));
	}

	public boolean deleteById(String rid) {
		int result = 0;
		try {
			result = getDao().deleteById(rid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false both when no row matched and when the delete threw.
		return result > 0 ? true : false;
	}

	/**
	 * 更新state=delete
	 *
	 * @param rid
	 */
	public boolean updateOpState(String rid) {
		int result = 0;
		try {
			// Marks the record deleted with opState 2 and stamps the current time, so the readers
			// in this class skip it.
			result = getDao().updateRaw("update _PageInfoPositionRecord set opState=?,lastModifyTime=? where rid=?",
					"2", System.currentTimeMillis() + "", rid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result > 0 ? true : false;
	}

	/**
	 * 根据bookid删除记录
	 *
	 * @param bookId
	 */
	public boolean updateOpStateOfBook(String bookId) {
		int result = 0;
		try {
			// Soft-deletes every record of the book the same way, in one statement.
			result = getDao().updateRaw("update _PageInfoPositionRecord set opState=?,lastModifyTime=? where bookId=?",
					"2", System.currentTimeMillis() + "", bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result > 0 ? true : false;
	}

	/**
	 * 根据bookid删除记录
	 *
	 * @param bookId
	 */
	public boolean deleteByBookId(String bookId) throws Exception {
		DeleteBuilder<PagePositionRecord, String> deleteBuilder = getDao().deleteBuilder();
		Where<PagePositionRecord, String> where = deleteBuilder.where();
		where.eq("bookId", bookId);
		deleteBuilder.setWhere(where);
		// This is a hard delete, and it returns true only if at least one row was removed.
		int result = deleteBuilder.delete();
		return result > 0;
	}

	public boolean checkExists(PagePositionRecord note) {
		// A null record or empty rid gives false without a query, and a lookup error also ends in
		// false.
		if (note == null || StringUtils.isEmptyV2(note.getRid())) {
			return false;
		}
		PagePositionRecord pageInfoPositionRecord = null;
		try {
			pageInfoPositionRecord = getDao().queryForId(note.getRid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pageInfoPositionRecord != null) {
			return true;
		}
		return false;
	}

	public boolean saveOrUpdate(PagePositionRecord record) {
		if (record == null) {
			return false;
		}
		try {
			// Only a null rid gets a new random UUID; an empty rid is kept.
			if (record.getRid() == null) {
				record.setRid(UUID.randomUUID().toString());
			}
			// Returns true when a row was created or updated, and false on an exception.
			Dao.CreateOrUpdateStatus result = getDao().createOrUpdate(record);
			if (result != null) {
				if (result.isCreated() || result.isUpdated()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private Dao<PagePositionRecord, String> getDao() throws Exception {
		if (dao == null) {
			dao = dbHelper.getDao(PagePositionRecord.class);
		}
		return dao;
	}

	/**
	 * 获取线上的笔记
	 * @throws Exception
	 */
	public List<PagePositionRecord> getAllOnlinePageInfoRecord() throws Exception {
		List<PagePositionRecord> records = getDao().queryForAll();
		List<PagePositionRecord> result = new ArrayList<>();
		for (PagePositionRecord record : records) {
			String bookFrom = record.getBookFrom();
			// Without a stored source, the record's book is loaded, and records whose book is
			// missing are skipped.
			if (bookFrom == null) {
				/* 在本地读取book信息 */
				Book book = bkDao.getBook(record.getBookId());
				if (book == null) {
					continue;
				}
				bookFrom = getBookFromByBook(book);
			}
			// Only records whose source resolves to "1" are kept.
			if (bookFrom.equals("1")) {
				/* 读取线上的笔记，过滤掉线下书籍的笔记 */
				result.add(record);
			}
		}
		return result;
	}

	private String getBookFromByBook(Book book) {
		int bt = book.getBookFrom();
		// Book source 0 or 1 maps to "1" and any other value to "0", so 2 gives "0".
		if (bt == 1 || bt == 0) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * @描述 bookFrom=0，加入opState!=2的查询条件
	 *
	 * @return Map<String,BookSummary>
	 */
	public Map<String, BookSummary> getPageInfoPositionRecordAllBookId() throws Exception {
		Map<String, BookSummary> map = new HashMap<>();
		// Groups records that are not deleted and have bookFrom 0 by bookId. Column 5 is each
		// book's record count, and the other columns come from one row of the group as the
		// database picks it.
		List<String[]> results = getDao().queryRaw(
				"select bookId ,bookTitle,bookAuthor,bookCoverUrl,bookFrom,count(bookId)," + "actionType,opState,lastModifyTime from "
						+ "_PageInfoPositionRecord where opState != 2 and bookFrom = 0 group by bookId").getResults();
		if (results == null || results.size() == 0) {
			// With no rows this returns null, not an empty map.
			return null;
		}
		for (String[] result : results) {
			// Rows whose opState column reads "2" are skipped.
			if (result[7].equals("2")) {
				continue;
			}
			BookSummary bookSummary = new BookSummary();
			bookSummary.setBookId(result[0]);
			bookSummary.setBookTitle(result[1]);
			bookSummary.setBookAuthor(result[2]);
			bookSummary.setBookCoverUrl(result[3]);
			bookSummary.setBookFrom(result[4]);
			// Parsing stops at the first bad number, so that field and the fields after it keep
			// their default of 0.
			try {
				bookSummary.setNoteCount(Integer.parseInt(result[5]));
				bookSummary.setActionType(Integer.parseInt(result[6]));
				bookSummary.setOpState(Integer.valueOf(result[7]));
				bookSummary.setLastModifyTime(Long.parseLong(result[8]));
			} catch (Exception e) {
			}
			// Books with an empty title are left out of the map.
			if (StringUtils.isEmptyV2(bookSummary.getBookTitle())) {
				continue;
			}
			map.put(result[0], bookSummary);
		}
		return map;
	}

	/**
	 * One book's entry in a list: its id, display data, note count, and the opState and
	 * lastModifyTime taken from the grouped query. showDivider starts true.
	 */
	public static class BookSummary implements ListItem, Serializable {
		private static final long	serialVersionUID	= 1L;
		private String				bookId;
		private String				bookTitle;
		private String				bookAuthor;
		private int					noteCount;
		private String				bookCoverUrl;
		private String				bookFrom;
		private int					actionType;
		private int					opState;
		private long				lastModifyTime;
		private boolean				showDivider			= true;

		public String getBookId() {
			return bookId;
		}

		public void setBookId(String bookId) {
			this.bookId = bookId;
		}

		public String getBookTitle() {
			return bookTitle;
		}

		public void setBookTitle(String bookTitle) {
			this.bookTitle = bookTitle;
		}

		public String getBookAuthor() {
			return bookAuthor;
		}

		public void setBookAuthor(String bookAuthor) {
			this.bookAuthor = bookAuthor;
		}

		public int getNoteCount() {
			return noteCount;
		}

		public void setNoteCount(int noteCount) {
			this.noteCount = noteCount;
		}

		public String getBookCoverUrl() {
			return bookCoverUrl;
		}

		public void setBookCoverUrl(String bookCoverUrl) {
			this.bookCoverUrl = bookCoverUrl;
		}

		public String getBookFrom() {
			return bookFrom;
		}

		public void setBookFrom(String bookFrom) {
			this.bookFrom = bookFrom;
		}

		public int getActionType() {
			return actionType;
		}

		public void setActionType(int actionType) {
			this.actionType = actionType;
		}

		public int getOpState() {
			return opState;
		}

		public void setOpState(int opState) {
			this.opState = opState;
		}

		public long getLastModifyTime() {
			return lastModifyTime;
		}

		public void setLastModifyTime(long lastModifyTime) {
			this.lastModifyTime = lastModifyTime;
		}

		public static long getSerialVersionUID() {
			return serialVersionUID;
		}

		public String getGenericBookCoverURL() {
			// The stored cover URL is passed through ImageUrlUtil.toGenericUrl on each call.
			return ImageUrlUtil.toGenericUrl(bookCoverUrl);
		}

		public boolean isShowDivider() {
			return showDivider;
		}

		public void setShowDivider(boolean showDivider) {
			this.showDivider = showDivider;
		}
	}

}
