/*
 * Keeps book groups in the database through an ORMLite Dao and mirrors the whole table as JSON to
 * a file after writes. Every method reaches the Dao through getDao, which fetches it from DBHelper
 * on first use and caches it in the dao field. createOrUpdateBookGroup and deleteGroupList rewrite
 * the file after changing rows. updateBookGroupByTagId finds a group by tagId, renames it and
 * saves it through createOrUpdateBookGroup.
 */
package com.app.db;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.zalratec.model.BookGroup;
import com.app.util.PathUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.StringUtils;

@Singleton
public class BookGroupDao {
	@Inject
	DBHelper dbHelper;

	/**
	 * Stays null until the first getDao call fills it.
	 */
	Dao<BookGroup, Integer> dao = null;

	public List<BookGroup> getBookGroupList() throws Exception {
		return getDao().queryForAll();
	}

	public Map<String, BookGroup> getBookGroupMap() throws Exception {
		Map<String, BookGroup> map = new HashMap<>();
		List<BookGroup> list = getDao().queryForAll();
		// Keys are group ids as strings, so groupId 7 gives "7". A later row with the same key
		// replaces an earlier one, and an empty table gives an empty map.
		if (list != null && list.size() > 0) {
			for (BookGroup bookGroup : list) {
				map.put(String.valueOf(bookGroup.getGroupId()), bookGroup);
			}
		}
		return map;
	}

	public BookGroup getBookGroup(int id) throws Exception {
		return getDao().queryForId(id);
	}

	public Map<String, String> getAllBookGroupIdMap() {
		Map<String, String> map = new HashMap<>();
		// The "0" entry is present even when the query fails or the table is empty. The other keys
		// map to null, so only the key set carries information.
		map.put("0", "0");
		try {
			List<String[]> results = getDao().queryRaw("select groupId from _book_group").getResults();
			if (results != null && results.size() > 0) {
				for (String[] data : results) {
					// Ids are lowercased before use as keys.
					map.put(StringUtils.toLowerCase(data[0]), null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public List<BookGroup> getBookGroupList(String groupName) throws Exception {
		List<BookGroup> list = null;
		try {
			Map<String, Object> map = new HashMap<>();
			map.put("groupName", groupName);
			// On a query error the exception is printed and null is returned, not an empty list.
			list = getDao().queryForFieldValues(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Groups are matched by exact groupName. When one already has the name, that stored row is
	 * returned and nothing is written or saved to file. Only otherwise is the given object created
	 * or updated and returned. A failed name lookup counts as no match.
	 */
	public BookGroup createOrUpdateBookGroup(BookGroup bookGroup) throws Exception {
		if (bookGroup != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("groupName", bookGroup.getGroupName());
			List<BookGroup> list = null;
			try {
				list = getDao().queryForFieldValues(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
			getDao().createOrUpdate(bookGroup);
			saveListToSDCard();
		}
		return bookGroup;
	}

	public void deleteGroupList(List<Integer> idList) throws Exception {
		getDao().deleteIds(idList);
		saveListToSDCard();
	}

	/**
	 * 保存到SD卡文件
	 */
	private void saveListToSDCard() {
		// Errors in reading the table or writing the file are printed, not thrown, so a database
		// change stands even when the file is not updated.
		try {
			List<BookGroup> bookGroupList = getBookGroupList();
			// With no groups an empty list is written, so the file matches the table.
			if (bookGroupList == null) {
				return;
			}
			Gson gson = JsonUtil.getGson();
			String json = gson.toJson(bookGroupList);
			FileUtil2.saveFileForText(PathUtil.getBookGroupPath(), json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Dao<BookGroup, Integer> getDao() throws Exception {
		if (dao == null) {
			dao = dbHelper.getDao(BookGroup.class);
		}
		return dao;
	}

	public BookGroup getBookGroupByTagId(String tagId) {
		List<BookGroup> list = null;
		BookGroup bookGroup = null;
		try {
			Map<String, Object> map = new HashMap<>();
			map.put("tagId", tagId);
			list = getDao().queryForFieldValues(map);
			// Only the first group with the tagId is used.
			if (list != null && list.size() > 0) {
				bookGroup = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookGroup;
	}

	/**
	 * 通过tagId更新本地的groupName
	 *
	 * @param tagId
	 * @param groupName
	 */
	public boolean updateBookGroupByTagId(String tagId, String groupName) {
		// An unknown tagId or an empty groupName returns false without saving.
		BookGroup bookgroup = getBookGroupByTagId(tagId);
		boolean flag = false;
		if (bookgroup != null) {
			if (!StringUtils.isEmptyV2(groupName)) {
				// A name equal to the current one, ignoring case, counts as no change and returns
				// false.
				if (groupName.equalsIgnoreCase(bookgroup.getGroupName())) {
					return false;
				}
				bookgroup.setGroupName(groupName);
				try {
					// When another group already holds the new name, createOrUpdateBookGroup
					// returns that other object, so flag is true only when this group itself was
					// saved. The in-memory name is already changed either way.
					flag = createOrUpdateBookGroup(bookgroup) == bookgroup;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}
}
