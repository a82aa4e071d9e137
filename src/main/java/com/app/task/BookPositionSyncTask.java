/*
 * Returns the stored page position records for one book, optionally after pulling the user's
 * remote records into the local table. syncPositions needs a non-empty account name and a book
 * summary. It reads the local table directly for books whose bookFrom is "0" or when remoteSync is
 * false. Otherwise it downloads annotations, converts them with the static convertPositions,
 * inserts or updates each by rid, and then rereads the local list. convertPositions parses each
 * annotation's underscore-separated position string into six index fields.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.db.PageInfoRecordDao;
import com.app.db.PageInfoRecordDao.BookSummary;
import com.zalratec.model.BookAnnotation;
import com.zalratec.model.PagePositionRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.api.RemoteApi;
import app.util.DateUtils;
import app.util.StringUtils;

public class BookPositionSyncTask extends AccountAuthenticatedTask<List<PagePositionRecord>> {
    @Inject
    PageInfoRecordDao pageDao;
    @Inject
    RemoteApi apiService;
    /**
     * When true, syncPositions merges remote annotations before reading the local table; books
     * with bookFrom "0" ignore it.
     */
    private boolean remoteSync;
    private BookSummary book;

    public BookPositionSyncTask(Context context, BookSummary book, boolean remoteSync) {
        super(context);
        this.book = book;
        this.remoteSync = remoteSync;
    }

    @Override
    protected List<PagePositionRecord> runWithAccount(Account account) throws Exception {
        return syncPositions(account);
    }

    @Override
    public AccountAuthenticatedTask.Priority getPriority() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return AccountAuthenticatedTask.Priority.HIGH;
    }

    @Override
    public boolean isSingleTask() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return true;
    }

    protected List<PagePositionRecord> syncPositions(Account account) throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The account name serves as the user id for the remote call; an empty name yields null
        // rather than an empty list.
        String userId = account.name;
        if (StringUtils.isEmptyV2(userId)) {
            return null;
        }
        if (book == null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return null;
        } else {
            // getBookFrom must be non-null here or equals throws; books from "0" are read only
            // from the local table, whatever remoteSync says.
            if (book.getBookFrom().equals("0")) {
                //本地书
                return pageDao.getPageInfoPositionRecordListByBookId(book.getBookId());
            }

            if (!remoteSync) {
                //无需同步,读取本地
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                return pageDao.getPageInfoPositionRecordListByBookId(book.getBookId());
            } else {
                //需要远程同步，合并远程=》本地
                List<BookAnnotation> localPositions = apiService.getUserNoteProgress(userId, book.getBookId());
                // With no remote records the method returns null without reading the local table,
                // so callers get null instead of the book's local list.
                if (localPositions == null || localPositions.size() == 0) return null;
                List<PagePositionRecord> records = convertPositions(localPositions);
                // The rid map is loaded once for the whole loop; whether it contains a record's
                // rid decides between saveOrUpdate and update.
                Map<String, String> pageRids = pageDao.getAllRid();
                for (PagePositionRecord record : records) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    String rid = record.getRid();
                    if (!pageRids.containsKey(rid)) {//本地无此记录,添加
                        pageDao.saveOrUpdate(record);
                    } else {//更新
                        pageDao.update(record);
                    }
                }
                // Rereads through the DAO so the result holds the merged remote records together
                // with this book's local-only ones.
                return pageDao.getPageInfoPositionRecordListByBookId(book.getBookId());
            }
        }
    }

    /**
     * Builds one record per annotation whose raw position contains "_" and splits into at least
     * six parts; others are skipped silently. Null or empty input returns null, not an empty list.
     * A non-numeric part or raw type makes Integer.parseInt throw out of the whole call.
     */
    public static List<PagePositionRecord> convertPositions(List<BookAnnotation> localPositions) throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (localPositions == null || localPositions.size() == 0) return null;
        List<PagePositionRecord> records = new ArrayList<PagePositionRecord>();
        for (BookAnnotation item : localPositions) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            PagePositionRecord pPositionRecord = null;
            String rawPosition = item.getRawPosition();
            // Example: "12_3_12_40_10_0" gives start showable index 12, start index 3, end
            // showable 12, end index 40, page start showable 10 and page start index 0; parts
            // after the sixth are ignored.
            if (!StringUtils.isEmptyV2(rawPosition) && rawPosition.contains("_")) {
                String[] positionStrings = rawPosition.split("_");
                if (positionStrings.length < 6) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    continue;
                }

                pPositionRecord = new PagePositionRecord();
                pPositionRecord.setRid(item.getRawID());
                pPositionRecord.setChapterIndex(item.getChapterIndex());
                pPositionRecord.setBookId(item.getBookID());
                pPositionRecord.setActionType(Integer.parseInt(item.getRawType()));
                pPositionRecord.setRemarksText(item.getRemark());
                // A createDate that fails to parse propagates, unlike the last-update date handled
                // below.
                pPositionRecord.setCreateTime(DateUtils.getMillonsByDateStrV2(item.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
                pPositionRecord.setStartShowableIndex(Integer.parseInt(positionStrings[0]));
                pPositionRecord.setStartIndexOfShowable(Integer.parseInt(positionStrings[1]));
                pPositionRecord.setEndShowableIndex(Integer.parseInt(positionStrings[2]));
                pPositionRecord.setEndIndexOfShowable(Integer.parseInt(positionStrings[3]));
                pPositionRecord.setPageStartShowableIndex(Integer.parseInt(positionStrings[4]));
                pPositionRecord.setPageStartIndexOfShowable(Integer.parseInt(positionStrings[5]));
                pPositionRecord.setBookTitle(item.getBookName());
                pPositionRecord.setChapterTitle(item.getChapterName());
                pPositionRecord.setOriginalText(item.getOrigText());
                pPositionRecord.setBookFrom("1");//远程拉取的书，默认为线上图书
                String lastUpdateTime = item.getLastupdateDate();//远程的更新时间
                // If the last-update date cannot be parsed, the stack trace is printed and both
                // timestamps fall back to 0.
                long lastUpdateMillions = 0;
                try {
                    lastUpdateMillions = DateUtils.getMillonsByDateStrV2(lastUpdateTime, "yyyy-MM-dd HH:mm:ss");
                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }
                // Sync and modify times get the same remote value, so the two match when the
                // record first arrives.
                pPositionRecord.setLastSyncTime(lastUpdateMillions);
                pPositionRecord.setLastModifyTime(lastUpdateMillions);
                records.add(pPositionRecord);
            }
        }
        return records;
    }

    public boolean isRemoteSync() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return remoteSync;
    }
}
