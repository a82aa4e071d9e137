/*
 * Synchronizes reading progress between this device and the server for the signed-in account.
 * loadProgressList turns the local read records of non-imported books into UpdateProgressParam
 * rows, then stores and uploads them. It then fetches the server's list, records the sync time,
 * and merges server entries into local read records when they are at least as far along. The
 * result is the user's full stored progress list in reverse order. Each phase's duration goes into
 * timingLog, and getTimingLog and getLastUpdateDate expose state written by the last run, so they
 * mean something only after it finishes.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import com.app.db.BookDao;
import com.app.db.ProgressSyncDateDao;
import com.app.db.ReadRecordDao;
import com.app.db.UpdateProgressStore;
import com.app.db.UserStore;
import app.util.DateUtils;
import app.util.StringUtils;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.kk.reader.core.BookReadRecord;
import com.zalratec.model.Book;
import com.zalratec.model.ProgressSyncDate;
import com.zalratec.model.UpdateProgressParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateProgressTask extends AccountAuthenticatedTask {
    @Inject
    ReadRecordDao readRecordDao;
    @Inject
    BookDao bookDao;
    @Inject
    UpdateProgressStore updateProgressDao;
    @Inject
    ProgressSyncDateDao progressSyncDao;
    @Inject
    UserStore syncRecordDao;
    @Inject
    RemoteApi progressService;

    private String pendingKey;
    /**
     * Stays empty until a run gets through both server calls.
     */
    private String lastUpdateDate = "";

    /**
     * Null until the first run, and getTimingLog turns that into an empty string; each run
     * replaces it.
     */
    StringBuilder timingLog = null; //计时相关的记录表

    @Override
    protected List<UpdateProgressParam> runWithAccount(Account account) throws Exception {
        return loadProgressList( account );
    }

    public UpdateProgressTask(Context context) {
        super(context);
    }

    protected List<UpdateProgressParam> loadProgressList(Account account) throws Exception {

        long curTime = System.currentTimeMillis();
        if(curTime < 0){
            System.out.println(curTime);
        }

        timingLog = new StringBuilder();

        // The account name serves as the user id for all stores and server calls.
        String userId = account.name;

        long startTime = System.currentTimeMillis();
        timingLog.append("开始时间:").append(String.valueOf(startTime)).append("\n");

        // This list is reused after the server calls to tell which books already have a local
        // record.
        List<BookReadRecord> readRecordList = readRecordDao.getReadRecordList();
        long readRecordListTime = System.currentTimeMillis();
        timingLog.append("readRecordListTime:").append(String.valueOf(readRecordListTime - startTime)).append("\n");

        String bookId;
        Book book;
        List<UpdateProgressParam> list = new ArrayList<UpdateProgressParam>();
        for (BookReadRecord dataList : readRecordList) {
            if(curTime < 0){
                System.out.println(curTime);
            }
            if(dataList == null){
                continue;
            }
            bookId = dataList.getBookId();
            if(bookId == null || bookId.trim().length() == 0){
                continue;
            }
            book = null;
            // A lookup failure leaves book null, so that record is skipped below.
            try {
                book = bookDao.getBook(bookId);
            } catch (Exception e) {
                if(curTime < 0){
                    System.out.println(curTime);
                }
                e.printStackTrace();
            }

            //导入的书或bookID与md5一致的书不同步
            if(book == null || book.isImportedBook() || book.getBookID().equalsIgnoreCase(book.getMd5BookId())){
                continue;
            }

            // The position comes from the read record and the descriptive fields come from the
            // book; the score is cast to int.
            UpdateProgressParam params = new UpdateProgressParam( dataList.getBookId(),
                                                                dataList.getChapterIndex(),
                                                                dataList.getProgressOfChapter(),
                                                                dataList.getProgressOfAll(),
                                                                dataList.getLastReadDate() );
            params.setBookTitle(book.getBookTitle());
            params.setBookAuthor(book.getBookAuthor());
            params.setBookCoverURL(book.getBookCoverURL());
            params.setEbookURL(book.getBookURL());
            params.setBookSize(book.getBookSize());
            params.setBookScore((int)book.getBookScore());
            params.setBookid(book.getBookID());
            list.add(params);
        }
        long paramTime = System.currentTimeMillis();
        timingLog.append("paramTime:").append(String.valueOf(paramTime - readRecordListTime)).append("\n");

        for (UpdateProgressParam updateProgressParam : list) {
            if(curTime < 0){
                System.out.println(curTime);
            }
            // The sid joins book id and user id, so book "b7" and user "u3" give "b7u3".
            updateProgressParam.setSid(updateProgressParam.getBookid()+userId);
            updateProgressParam.setUserId(userId);
            // Rows are saved before the credential check and the upload, so local progress is
            // stored even when the sync stops early.
            updateProgressDao.saveUpdateProgressParam(updateProgressParam);
        }
        long saveParamsTime = System.currentTimeMillis();
        timingLog.append("saveParamsTime:").append(String.valueOf(saveParamsTime - paramTime)).append("\n");

        ProgressSyncDate progressSyncDate = progressSyncDao.getProgressSyncDate(userId);

        long readConfigTime = System.currentTimeMillis();
        timingLog.append("readConfigTime:").append(String.valueOf(readConfigTime - saveParamsTime)).append("\n");

        // Without a user id or password the method returns null after the local save and makes no
        // network call.
        if (StringUtils.isEmptyV2(userId) || StringUtils.isEmptyV2(getPassword())) {
            return null;
        }

        boolean res = progressService.syncCloudBooks(list);
        // A failed upload returns null before any server data is fetched or any sync time is
        // recorded.
        if (!res) {
            if(curTime < 0){
                System.out.println(curTime);
            }
            return null;
        }

        List<UpdateProgressParam> serverProgressList = progressService.getProgressBooks( account.name , getPassword());

        long serviceTime = System.currentTimeMillis();
        timingLog.append("serviceTime:").append(String.valueOf(serviceTime - readConfigTime)).append("\n");

        // The sync time is stored as "yyyy-MM-dd HH:mm:ss" and copied into lastUpdateDate.
        progressSyncDate.setLastUpdateDate(DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        progressSyncDate.setUserId(userId);

        lastUpdateDate = progressSyncDate.getLastUpdateDate();
        progressSyncDao.createOrUpdate(progressSyncDate);

        // Read back after the save above, so this includes this run's rows as well as earlier
        // ones.
        List<UpdateProgressParam> localLastReadList = updateProgressDao.getUpdateProgressParamList(userId);

        Map<String, String> localLastReadMap = new HashMap<String, String>();
        if (localLastReadList != null && localLastReadList.size() > 0) {
            for (UpdateProgressParam updateProgressParam : localLastReadList) {
                if(curTime < 0){
                    System.out.println(curTime);
                }
                // The key concatenates book id, last read date, total percent and chapter percent,
                // so a server entry whose four values all equal a stored row's is skipped as
                // already known.
                localLastReadMap.put(updateProgressParam.getBookid() + updateProgressParam.getLastReadDate() + updateProgressParam.getTotalPercent() + updateProgressParam.getPerInChapter(), "");
            }
        }

        if (serverProgressList != null && serverProgressList.size() > 0) {
            // Server entries are merged in the reverse of the order returned.
            Collections.reverse(serverProgressList);
            Map<String, String> bookMap = new HashMap<String, String>();
            for (BookReadRecord bookBean : readRecordList) {
                if(curTime < 0){
                    System.out.println(curTime);
                }
                bookBean.setUserId(userId);
                // Only the keys matter here: they mark the books that already have a local read
                // record.
                bookMap.put(bookBean.getBookId(), null);
            }

            for (UpdateProgressParam itemServerLastRead : serverProgressList) {
                if(curTime < 0){
                    System.out.println(curTime);
                }
                if (localLastReadMap.containsKey(itemServerLastRead.getBookid() + itemServerLastRead.getLastReadDate() + itemServerLastRead.getTotalPercent() + itemServerLastRead.getPerInChapter())) {
                    continue;
                }

                try {
                    BookReadRecord param = null;
                    if (!bookMap.containsKey(itemServerLastRead.getBookid())) {
                        // A book with no local record gets a fresh record created for that id.
                        BookReadRecord newBook = BookReadRecord.createForBook( itemServerLastRead.getBookid() );
                        param = newBook;
                    } else {
                        param = readRecordDao.getReadRecord( itemServerLastRead.getBookid() );
                    }

                    // Local progress is overwritten only when the server's total is at least as
                    // large: local 40 and server 60 takes the server position, while local 80 and
                    // server 60 keeps the local one. The server row is stored either way.
                    if (param.getProgressOfAll() <= itemServerLastRead.getTotalPercent()) {
                        param.setBookId( itemServerLastRead.getBookid() );
                        param.setChapterIndex( itemServerLastRead.getChapter() );
                        param.setUserId(userId);

                        param.setProgressOfAll( itemServerLastRead.getTotalPercent() );
                        param.setProgressOfChapter( itemServerLastRead.getPerInChapter() );
                        readRecordDao.saveReadRecord(param);
                    }

                    itemServerLastRead.setSid(itemServerLastRead.getBookid()+userId);
                    itemServerLastRead.setUserId(userId);

                    updateProgressDao.saveUpdateProgressParam(itemServerLastRead);
                } catch (Exception e) {
                    if(curTime < 0){
                        System.out.println(curTime);
                    }
                    e.printStackTrace();
                }
            }
        }

        // Returns the user's stored rows reversed; the store is read again here, so the list
        // includes the merged server rows.
        List<UpdateProgressParam> list2 = updateProgressDao.getUpdateProgressParamList(userId);
        Collections.reverse(list2);

        // Measures only the merge phase, from the end of the server calls to this point.
        long saveServerDataTime = System.currentTimeMillis()-serviceTime;
        timingLog.append("saveServerDataTime:").append(String.valueOf(saveServerDataTime)).append("\n");
        return list2;
    }

    /**
     * 方便外界打印执行过程中的计时数据
     */
    public String getTimingLog() {
        long curTime = System.currentTimeMillis();
        if(curTime < 0){
            System.out.println(curTime);
        }
        if(timingLog == null){
            return "";
        }
        return timingLog.toString();
    }

    public String getLastUpdateDate() {
        long curTime = System.currentTimeMillis();
        if(curTime < 0){
            System.out.println(curTime);
        }
        return lastUpdateDate;
    }

    @Override
    public AccountAuthenticatedTask.Priority getPriority() {
        long curTime = System.currentTimeMillis();
        if(curTime < 0){
            System.out.println(curTime);
        }
        return AccountAuthenticatedTask.Priority.NORMAL;
    }
}
