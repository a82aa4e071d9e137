/*
 * Saves and loads book extension records through an ORMLite Dao that getDao fetches lazily from
 * the injected DBHelper and caches. Both operations print and swallow exceptions instead of
 * throwing.
 */
package com.app.db;

import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.zalratec.model.BookExtraInfo;

/**
 * 书籍扩展信息表
 */
public class BookExtraInfoDao {
    @Inject
    DBHelper dbHelper;
    Dao<BookExtraInfo, String> dao = null;

    public Dao<BookExtraInfo, String> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(BookExtraInfo.class);
        }
        return dao;
    }

	/**
	 * 保存或更新一条书籍扩展记录
	 */
    public boolean saveOrUpdate(BookExtraInfo item) {
        // createOrUpdate inserts or replaces by ID; any exception gives false.
        try {
            getDao().createOrUpdate(item);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 根据ID获取书籍扩展记录
     */
    public BookExtraInfo getBookExtraInfo(String bookId){
    	BookExtraInfo result = null;
    	try {
			// Null means no record or a swallowed query failure.
			result = getDao().queryForId(bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return result;
    }
}
