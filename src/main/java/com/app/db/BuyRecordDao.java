/*
 * Saves book purchase records and checks whether a user has bought a book, through an ORMLite Dao
 * that getDao fetches lazily from the injected DBHelper. The purchase check is case-insensitive
 * because it lowercases both arguments in Java and both columns in SQL.
 */
package com.app.db;

import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.zalratec.model.BookPurchaseRecord;

import app.util.StringUtils;

public class BuyRecordDao {
    @Inject
    DBHelper dbHelper;
    Dao<BookPurchaseRecord, String> dao = null;

    public Dao<BookPurchaseRecord, String> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(BookPurchaseRecord.class);
        }
        return dao;
    }

    public boolean saveOrUpdate(BookPurchaseRecord bpr) {
        try {
            // Any exception is printed and reported as false.
            getDao().createOrUpdate(bpr);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isBuyed(String bookID, String nickName) {
        long count = 0;
        try {
        	String bookId = StringUtils.toLowerCase(bookID);
        	String userId = StringUtils.toLowerCase(nickName);
            final String SELECT_SQL = "select count(1) from _bk_extra_info_buy_record"
                    + " where LOWER(bookId)=? and LOWER(userId)=?";
            // A count above 0 means at least one matching record; a failed query leaves 0, which
            // reads as not bought.
            count = getDao().queryRawValue(SELECT_SQL, bookId, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count > 0;
    }
}
