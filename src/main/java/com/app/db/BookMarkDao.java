/*
 * Stores bookmarks through an ORMLite Dao keyed by a String. Whenever an add or delete changes
 * rows, it rewrites a JSON copy of all bookmarks to a file. Reads leave out entries whose opState
 * is 2 and reverse the stored order. The Dao is fetched from DBHelper on first use and cached in
 * the dao field.
 */
package com.app.db;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalratec.model.Bookmark;
import com.app.util.PathUtil;

import java.util.ArrayList;
import java.util.List;

import app.util.FileUtil2;
import app.util.JsonUtil;

@Singleton
public class BookMarkDao {
	@Inject
	DBHelper dbHelper;
	
	Dao<Bookmark, String> dao = null;
	
	public List<Bookmark> getBookMarkListByBookId(String bookId) throws Exception {
		QueryBuilder<Bookmark, String> queryBuilder = getDao().queryBuilder();
		Where<Bookmark, String> where = queryBuilder.where();
		where.eq("bookId", bookId);
		queryBuilder.setWhere(where);
		List<Bookmark> list = queryBuilder.query();
		// A null or empty query result is returned as it is.
		if (list == null || list.size() == 0) {
			return list;
		}
		List<Bookmark> result = new ArrayList<>();
		/* 倒序返回，跳过已删除的书签 */
		for (int i = list.size() - 1; i >= 0; i--) {
			// Walks from the last row to the first, so the result reverses the query order, and
			// rows with opState 2 are left out.
			Bookmark bookmark = list.get(i);
			if (bookmark.getOpState() != 2) {
				result.add(bookmark);
			}
		}
		return result;
	}
	
	public void addBookMark(Bookmark bookMark) throws Exception {
		if (bookMark == null) {
			return;
		}
		Bookmark currentBookMark = null;
		try {
			// A bookmark whose uuid is already stored is left unchanged. A failed lookup counts as
			// not found, and the insert goes ahead.
			currentBookMark = getDao().queryForId(bookMark.getUuid());
		} catch (Exception e) {
		}
		if (currentBookMark != null) {
			return;
		}
		// New bookmarks start with opState 0 and the current time as their last modification.
		bookMark.setOpState(0);
		bookMark.setLastModifyTime(System.currentTimeMillis());
		Dao.CreateOrUpdateStatus result = getDao().createOrUpdate(bookMark);
		// The file is rewritten only when a row was actually created or updated.
		if (result != null && (result.isCreated() || result.isUpdated())) {
			saveListToSDCard();
		}
	}
	
	public void deleteBookMarkById(String id) throws Exception {
		int i = getDao().deleteById(id);
		// The file is rewritten only when at least one row was removed.
		if (i >= 1) {
			saveListToSDCard();
		}
	}
	
	/**
	 * 保存到SD卡文件
	 */
	private void saveListToSDCard() {
		try {
			List<Bookmark> bookMarkList = getDao().queryForAll();
			if (bookMarkList == null) {
				// A null result is written as an empty JSON array.
				bookMarkList = new ArrayList<>();
			}
			Gson gson = JsonUtil.getGson();
			String json = gson.toJson(bookMarkList);
			FileUtil2.saveFileForText(PathUtil.getBookMarkPath(), json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Dao<Bookmark, String> getDao() throws Exception {
		if (dao == null) {
			dao = dbHelper.getDao(Bookmark.class);
		}
		return dao;
	}
}
