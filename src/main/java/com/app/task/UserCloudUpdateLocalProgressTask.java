/*
 * Pulls the user's reading progress from the server and writes it into the local read-record
 * store, letting server data win whenever its overall percentage is at least the local one. The
 * account name and stored password authenticate the fetch. Local records are loaded only to learn
 * which book ids already exist. Each server entry is then either loaded from the DAO or created
 * fresh, compared and saved. The task runs as a single, high-priority task, and its Boolean result
 * reports whether any server entry was processed.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.kk.reader.core.BookReadRecord;
import com.app.db.ReadRecordDao;
import com.zalratec.model.UpdateProgressParam;
import app.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCloudUpdateLocalProgressTask extends AccountAuthenticatedTask {

    @Inject
    ReadRecordDao readRecordDao;
    @Inject
    RemoteApi cloudService;

    public UserCloudUpdateLocalProgressTask(Context context) {
        super(context);
    }

    @Override
    public boolean isSingleTask() {
        return true;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return syncLocalProgress(account);
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    /**
     * 同步本地阅读进度
     */
    protected Boolean syncLocalProgress(Account account) throws Exception {
        //用户id
        String userId = account.name;
        // Both the account name and the password held by the base task are needed for the server
        // call; if either is empty the sync ends with false before any network or database work.
        if (StringUtils.isEmptyV2(userId) || StringUtils.isEmptyV2(getPassword())) {
            return false;
        }
        //1. 获取服务器的原有阅读进度信息
        List<UpdateProgressParam> progressServerInfoList = cloudService.getProgressBooks(account.name, getPassword());
        // A null or empty server list leaves nothing to merge and is reported as false.
        if (progressServerInfoList == null || progressServerInfoList.size() == 0) {
            return false;
        }
        //2. 查询本地的阅读进度记录
        List<BookReadRecord> pageRecordList = readRecordDao.getReadRecordList();

        //3.反转服务器返回的列表，后处理的记录覆盖先处理的
        Collections.reverse(progressServerInfoList);

        //4. 组装到map中，便于查询，同时将用户id也设置进去
        Map<String, BookReadRecord> progressMap = new HashMap<>();
        for (BookReadRecord record : pageRecordList) {
            //设置userid
            record.setUserId(userId);
            // Only the keys matter here: they mark which book ids already have a local record. The
            // map is filled once before the merge loop and is not changed while merging.
            progressMap.put(record.getBookId(), null);
        }

        int updateCount = 0;

        //5.以后台记录为主，更新本地数据
        for (UpdateProgressParam cloudParam : progressServerInfoList) {
            BookReadRecord readRecord = null;
            try {
                //还没有该数据则需要新建一条数据
                if (!progressMap.containsKey(cloudParam.getBookid())) {
                    readRecord = BookReadRecord.createForBook(cloudParam.getBookid());
                } else {
                    //在本地查询该数据
                    readRecord = readRecordDao.getReadRecord(cloudParam.getBookid());
                }
                //如果服务器的阅读进度不小于本地，则更新，否则忽略
                if (readRecord.getProgressOfAll() <= cloudParam.getTotalPercent()) {
                    // Equal percentages also overwrite, so the chapter index and in-chapter
                    // progress follow the server. For example, local and server both at 40 saves
                    // the server's chapter, while local 55 against server 40 leaves the record
                    // untouched.
                    readRecord.setBookId(cloudParam.getBookid());
                    readRecord.setChapterIndex(cloudParam.getChapter());
                    readRecord.setUserId(userId);
                    readRecord.setProgressOfAll(cloudParam.getTotalPercent());
                    readRecord.setProgressOfChapter(cloudParam.getPerInChapter());
                    readRecordDao.saveReadRecord(readRecord);
                }
                // The sid is the book id followed directly by the user id, so book "b7" for user
                // "u1" gives "b7u1".
                cloudParam.setSid(cloudParam.getBookid() + userId);
                cloudParam.setUserId(userId);
                // Counted whenever the entry got through without an exception, whether or not the
                // local record was actually overwritten.
                updateCount++;
            } catch (Exception ex) {
                // A failure on one book is only printed, so the remaining server entries are still
                // merged.
                ex.printStackTrace();
            }
        }

        // True means at least one entry was processed; if every entry throws, for example because
        // each DAO call fails, the result is false.
        if (updateCount > 0) {
            return true;
        }

        return false;
    }
}
