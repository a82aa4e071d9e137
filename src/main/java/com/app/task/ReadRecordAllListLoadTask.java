/*
 * Loads every read record from the DAO and adds each one to a static cache keyed by book id. The
 * cache is shared across the whole process. Other code reads it and adds to it through the static
 * methods without any task instance. Loading only adds or replaces entries; nothing in this class
 * removes them.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.ReadRecordDao;
import com.kk.reader.core.BookReadRecord;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.List;

public class ReadRecordAllListLoadTask extends BaseRoboAsyncTask {

    private static HashMap<String, BookReadRecord> readRecordCache = new HashMap<String, BookReadRecord>();

    @Inject
    ReadRecordDao readRecordDao;

    @Override
    public Object run() throws Exception {
        return loadReadRecordList();
    }

    public ReadRecordAllListLoadTask(Context context) {
        super(context);
    }

    public List<BookReadRecord> loadReadRecordList() throws Exception {

        List<BookReadRecord> readRecordList = readRecordDao
                .getReadRecordList();
        if (readRecordList != null && readRecordList.size() > 0) {
            for (BookReadRecord bookReadRecord : readRecordList) {
                // A later record with the same book id replaces the earlier one in the cache.
                readRecordCache.put(bookReadRecord.getBookId(), bookReadRecord);
            }
        }
        return readRecordList;
    }

    public static HashMap<String, BookReadRecord> getReadRecordCache() {
        return readRecordCache;
    }

    public static void putReadRecord(String bookId, BookReadRecord readRecord) {
        // An empty id or null record is ignored, so the cache never holds empty keys or null
        // values put here.
        if (StringUtils.isEmptyV2(bookId))
            return;
        if (readRecord == null)
            return;
        readRecordCache.put(bookId, readRecord);
    }

    public static BookReadRecord getReadRecord(String bookId) {
        return readRecordCache.get(bookId);
    }

    /**
     * Callers get 1 for any book not in the cache, including every book before loadReadRecordList
     * has run.
     */
    public static int getReadChapterIndex(String bookId) {

        BookReadRecord record = getReadRecord(bookId);

        if (record == null) {
            return 1;
        } else {
            return record.getChapterIndex();
        }
    }
}
