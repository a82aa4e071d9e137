/*
 * Uploads local reading progress to the server for books read since the last successful upload. It
 * reads the user's last sync time and, unless forced, throttles by network type. It then keeps
 * records read after that time, joins them with local book metadata to drop imported or unknown
 * books, and sends the rest in one call. Only a successful call moves the stored sync time forward
 * and exposes it through getLastSyncDate. Timing notes accumulate in a log readable through
 * getLog. The result is null when nothing is sent, otherwise the server's Boolean answer.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.kk.reader.core.BookReadRecord;
import com.app.db.BookDao;
import com.app.db.ProgressSyncDateDao;
import com.app.db.ReadRecordDao;
import com.app.db.UserStore;
import com.zalratec.model.Book;
import com.zalratec.model.ProgressSyncDate;
import com.zalratec.model.UpdateProgressParam;
import com.app.util.PreferenceStore;
import app.util.DateUtils;
import app.util.NetworkUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCloudUpdateProgressTask extends AccountAuthenticatedTask {

    @Inject
    ReadRecordDao readRecordDao;
    @Inject
    BookDao bookDao;
    @Inject
    ProgressSyncDateDao progressSyncDao;
    @Inject
    UserStore accountDao;
    @Inject
    RemoteApi cloudService;

    /**
     * Collects timing lines for each phase; it is never cleared, so running the same instance
     * again appends to the earlier text.
     */
    private StringBuilder log = new StringBuilder();
    /**
     * Stays empty until an upload succeeds, then holds the formatted time written to the sync-date
     * store.
     */
    private String lastSyncDate = "";
    private boolean forceSync = false;

    public UserCloudUpdateProgressTask(Context context) {
        super(context);
    }

    /**
     * Passing true skips the network-based throttle and also makes the task non-single (see
     * isSingleTask).
     */
    public UserCloudUpdateProgressTask(Context context, boolean force) {
        super(context);
        this.forceSync = force;
    }

    @Override
    public boolean isSingleTask() {
        // A forced sync is not treated as a single task, while the throttled background sync is.
        return !forceSync;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return syncProgress(account);
    }

    /**
     * 同步用户的阅读进度到服务器
     */
    protected Boolean syncProgress(Account account) throws Exception {
        //用户id
        String userId = account.name;
        //1.获取上一次同步的日期
        ProgressSyncDate progressSyncDate = progressSyncDao.getProgressSyncDate(userId);
        // The stored date is read before the user and password are checked, so the DAO lookup runs
        // even when the method then returns null.
        String lastSyncDateStr = progressSyncDate.getLastUpdateDate();

        if (StringUtils.isEmptyV2(userId) || StringUtils.isEmptyV2(getPassword())) {
            return null;
        }
        //2. 判断同步的时间，是否需要同步
        long nowTimeLmillis = System.currentTimeMillis();
        //上一次同步时间的毫秒数
        long lastSyncTimeMills = DateUtils.getMillonsByDateStrV2(lastSyncDateStr, "yyyy-MM-dd HH:mm:ss");
        // Throttle window: 7,200,000 ms is two hours on Wi-Fi and 14,400,000 ms is four hours
        // otherwise. For example, a last sync at 10:00 and now 11:30 on Wi-Fi gives 5,400,000 ms,
        // under two hours, so the method returns null without reading the records.
        if (!forceSync) {
            if (NetworkUtil.isWifi(getContext())) {
                //WiFi下距上次同步不足两小时，不同步
                if (nowTimeLmillis - lastSyncTimeMills < 7200000L) {
                    return null;
                }
            } else {
                //非WiFi下距上次同步不足四小时，不同步
                if (nowTimeLmillis - lastSyncTimeMills < 14400000L) {
                    return null;
                }
            }
        }

        // This start time, not the finish time, becomes the new sync time on success. A book read
        // while the upload is in flight therefore has a later read date and is picked up by the
        // next run.
        long startTime = System.currentTimeMillis(); //获取开始时间

        //3.读取系统的阅读进度记录
        List<BookReadRecord> pageRecordList = readRecordDao.getReadRecordList();

        long endGetReadRecord = System.currentTimeMillis(); //读取阅读记录的结束时间

        log.append("读取本地阅读记录耗时:").append(endGetReadRecord - startTime).append("\n");

        //4.开始对比，找出需要同步的阅读进度信息
        List<UpdateProgressParam> syncList = new ArrayList<UpdateProgressParam>();
        List<BookReadRecord> localRecordList = new ArrayList<BookReadRecord>();
        List<String> bookIds = new ArrayList<>();
        for (BookReadRecord record : pageRecordList) {
            if (record == null || StringUtils.isEmptyV2(record.getBookId())) {
                continue;
            }
            //判断是否需要提交，如果最后阅读日期在上次提交时间的前面，则不需要同步
            if (StringUtils.isNotEmptyV2(record.getLastReadDate())) {
                // Records with no last-read date are always kept. A dated record is kept only if
                // it was read strictly after the last sync, so a read date equal to it is skipped.
                long lastReadDateTimeMills = DateUtils.getMillonsByDateStrV2(record.getLastReadDate(), "yyyy-MM-dd HH:mm:ss");
                //不需要提交
                if (lastReadDateTimeMills <= lastSyncTimeMills) {
                    continue;
                }
            }
            localRecordList.add(record);
            bookIds.add(record.getBookId());
        }
        // Nothing read since the last sync means no upload and no change to the stored sync date.
        if (bookIds.size() == 0) {
            return null;
        }
        // Metadata for all candidate ids is fetched in one query and indexed by book id; if none
        // of them is found locally, the run stops with null.
        List<Book> localBooks = bookDao.getBookListByIds(bookIds);
        Map<String, Book> localBookMap = new HashMap<String, Book>();
        for (Book book : localBooks) {
            localBookMap.put(book.getBookID(), book);
        }
        if (localBookMap.size() == 0) {
            return null;
        }
        //5.将本地的阅读进度书籍，与系统的阅读记录进行对比,找出符合条件的书籍
        for (BookReadRecord record : localRecordList) {
            String bookId = record.getBookId();
            // The first loop already dropped empty ids; this check also drops ids made only of
            // whitespace.
            if (bookId == null || bookId.trim().length() == 0) {
                continue;
            }
            //查询阅读书籍
            Book book = localBookMap.get(bookId);
            if (book == null) {
                continue;
            }
            //如果是导入书籍，不提交阅读进度(导入书籍的bookId与MD5相同)
            if (book.isImportedBook() || book.getBookID().equalsIgnoreCase(book.getMd5BookId())) {
                // Imported books are recognised either by their flag or by a book id equal to the
                // MD5-based id, and their progress stays local.
                continue;
            }
            //组装阅读进度数据
            UpdateProgressParam currentBook = new UpdateProgressParam(record.getBookId(),
                    record.getChapterIndex(), record.getProgressOfChapter(), record.getProgressOfAll(),
                    record.getLastReadDate());
            //设置书籍的相关信息
            currentBook.setBookTitle(book.getBookTitle());
            currentBook.setBookAuthor(book.getBookAuthor());
            currentBook.setBookCoverURL(book.getBookCoverURL());
            currentBook.setEbookURL(book.getBookURL());
            currentBook.setBookSize(book.getBookSize());
            // The score is cast to int, dropping any fraction, so 4.7 becomes 4.
            currentBook.setBookScore((int) book.getBookScore());
            currentBook.setBookid(book.getBookID());
            syncList.add(currentBook);
        }

        long endTime = System.currentTimeMillis(); //获取结束时间
        log.append("获取可符合条件数据耗时:").append(endTime - endGetReadRecord).append("\n");
        log.append("本次同步进度书籍:").append(syncList.size()).append("\n");

        //6.开始提交数据到服务器
        if (syncList.size() == 0) {
            return null;
        }
        // All qualifying books go out in one call. On false, the stored sync date is left as it
        // was, so the same records are selected again next time.
        boolean result = cloudService.syncCloudBooks(syncList);
        long endNetwork = System.currentTimeMillis(); //获取结束时间
        log.append("服务器耗时:").append(endNetwork - endTime).append("\n");
        //7.保存最后提交时间
        if (result) {
            // The start time is written with the same yyyy-MM-dd HH:mm:ss pattern used to parse
            // the stored date at the beginning, and is saved against this user id.
            progressSyncDate.setLastUpdateDate(DateUtils.formatDateV2(startTime, "yyyy-MM-dd HH:mm:ss"));
            progressSyncDate.setUserId(userId);
            lastSyncDate = progressSyncDate.getLastUpdateDate();
            progressSyncDao.createOrUpdate(progressSyncDate);
            // A sync time is also recorded in preferences, separately from the per-user sync-date
            // row.
            PreferenceStore.setUserSyncTime();
        }
        long startSaveTime = System.currentTimeMillis(); //获取结束时间
        log.append("保存最后同步时间耗时:").append(startSaveTime - endNetwork).append("\n");
        return result;
    }

    /**
     * Returns the empty string unless this instance completed a successful upload.
     */
    public String getLastSyncDate() {
        return lastSyncDate;
    }

    /**
     * Holds the timing lines from every run of this instance, separated by newlines.
     */
    public String getLog() {
        return log.toString();
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

}
