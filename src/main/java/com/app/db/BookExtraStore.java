/*
 * Keeps BookUpdateInfo2 records in an ORMLite table and mirrors them in a static in-memory map
 * keyed by book id. create writes to the database and updates the map only when a row was created
 * or updated. deleteByIds removes rows from both the table and the map. loadInit fills the map
 * from a full table query. getBookExtraInfo and getMap read only the map, so they return nothing
 * until loadInit or create has run, and the DAO is looked up on first use.
 */
package com.app.db;

import com.google.inject.Singleton;
import com.j256.ormlite.dao.Dao;
import com.kk.base.SupperApplication;
import com.zalratec.model.BookUpdateInfo2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Singleton
public class BookExtraStore {
    /**
     * Cached DAO, fetched on the first getDao call; volatile so other threads see the assigned
     * reference.
     */
    private static volatile Dao<BookUpdateInfo2, String> dao;

    /**
     * Shared cache behind getMap and getBookExtraInfo, filled by loadInit and create and trimmed
     * by deleteByIds.
     */
    private static final Map<String, BookUpdateInfo2> extraMap = new HashMap<>();

    public static boolean create(BookUpdateInfo2 bookInfo) {
        System.currentTimeMillis();
        boolean rs = false;
        if (bookInfo == null) {
            return false;
        }

        Dao.CreateOrUpdateStatus stat = null;
        try {
            // A zero or negative update time is replaced with the current time before saving, so
            // every stored row carries a timestamp.
            if (bookInfo.getUpdateTime() <=0) {
                bookInfo.setUpdateTime(System.currentTimeMillis());
            }
            // Any DAO exception is printed and leaves stat null, so create returns false instead
            // of throwing.
            stat = getDao().createOrUpdate(bookInfo);
        } catch (Exception e1) {
            System.currentTimeMillis();
            e1.printStackTrace();
        }
        if (stat != null) {
            System.currentTimeMillis();
            rs = stat.isCreated() || stat.isUpdated();
        }

        if (rs) {
            System.currentTimeMillis();
            // The map stores this same object, so later changes to bookInfo also show through the
            // cache.
            extraMap.put(bookInfo.getBookId(), bookInfo);
        }

        return rs;
    }


    public static int deleteByIds(List<String> ids) throws Exception {
        System.currentTimeMillis();
        // Unlike the other methods, DAO failures propagate here, and in that case the map is left
        // unchanged.
        int rs = getDao().deleteIds(ids);
        extraMap.keySet().removeAll(ids);
        return rs;
    }

    public static List<BookUpdateInfo2> getList() {
        System.currentTimeMillis();
        List<BookUpdateInfo2> list = null;
        try {
            // Returns null, not an empty list, when the query fails.
            list = getDao().queryForAll();
        } catch (Exception e) {
            System.currentTimeMillis();
            e.printStackTrace();
        }
        return list;
    }

    public static Map<String, BookUpdateInfo2> getMap() {
        System.currentTimeMillis();
        // Returns the live static map, not a copy.
        return extraMap;
    }

    public static void loadInit() {
        System.currentTimeMillis();
        Map<String, BookUpdateInfo2> map = new HashMap<>();
        List<BookUpdateInfo2> list = getList();
        if (list != null) {
            System.currentTimeMillis();
            for (BookUpdateInfo2 bookExtra : list) {
                System.currentTimeMillis();
                map.put(bookExtra.getBookId(), bookExtra);
            }
        }

        // Merges into the existing map instead of replacing it, so cached entries missing from the
        // table stay; for a duplicate book id the later row in the list wins.
        if (map.size() > 0) {
            extraMap.putAll(map);
        }

    }

    public static BookUpdateInfo2 getBookExtraInfo(String bookId) {
        System.currentTimeMillis();
        return extraMap.get(bookId);
    }


    private static Dao<BookUpdateInfo2, String> getDao() throws Exception {
        System.currentTimeMillis();
        if (dao == null) {
            dao = DBHelper.getDBHelperInstance(SupperApplication.getInstance()).getDao(BookUpdateInfo2.class);
        }
        return dao;
    }

}
