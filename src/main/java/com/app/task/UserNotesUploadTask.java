/*
 * Uploads the user's new, changed and deleted notes to the server in one request, then records the
 * upload locally. Records from the note DAO are selected when they were never synced or were
 * modified after their last sync. They are converted into annotation objects, serialised to JSON
 * with the shared Gson and sent with the user id. On success, every sent record gets the same sync
 * time and notes marked deleted are removed from the local store. The Boolean result is false when
 * nothing was sent or the call failed.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import com.aa.sdk.core.Logger;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.db.PageInfoRecordDao;
import com.zalratec.model.BookAnnotation;
import com.zalratec.model.PagePositionRecord;
import app.util.DateUtils;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserNotesUploadTask extends AccountAuthenticatedTask {

    @Inject
    PageInfoRecordDao noteDao;
    @Inject
    RemoteApi cloudService;

    public UserNotesUploadTask(Context context) {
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
        return uploadNotes(account);
    }

    /**
     * 上传笔记
     */
    protected Boolean uploadNotes(Account account) throws Exception {
        String userId = account.name;
        // An empty account name ends the upload with false before the database is read.
        if (StringUtils.isEmptyV2(userId)) {
            return false;
        }
        //1.首先查询本地笔记是否还有需要上传的数据
        List<PagePositionRecord> remoteModifyRecordList = noteDao.getAllOnlinePageInfoRecord();
        if (remoteModifyRecordList == null || remoteModifyRecordList.size() == 0) {
            //无需要上传的笔记
            return false;
        }
        //过滤需要上传到服务器的笔记
        List<PagePositionRecord> uploadRecordList = new ArrayList<PagePositionRecord>();
        for (PagePositionRecord record : remoteModifyRecordList) {
            // The two times are compared as raw numbers, so a note modified at 5000 and synced at
            // 4000 is sent again, while equal times are skipped. After upload the sync time comes
            // from System.currentTimeMillis, so modify times must use the same unit.
            long modifyTime = record.getLastModifyTime();
            long uploadTime = record.getLastSyncTime();

            //还未上传
            if (uploadTime == 0) {
                uploadRecordList.add(record);
                continue;
            }
            //需要上传的数据
            if (modifyTime > uploadTime) {
                uploadRecordList.add(record);
                continue;
            }
        }

        //2.开始上传笔记
        if (uploadRecordList.size() == 0) {
            Logger.d(tag, "本次无上传的笔记!");
            return false;
        }

        List<BookAnnotation> noteIemList = new ArrayList<BookAnnotation>();
        //需要根据id删除的笔记
        Map<String, String> removeIds = new HashMap<String, String>();

        for (PagePositionRecord record : uploadRecordList) {
            BookAnnotation note = new BookAnnotation();
            note.setBookID(record.getBookId());
            note.setRawID(record.getRid());
            // The action type is sent as its decimal text, so 1 becomes "1".
            note.setRawType(record.getActionType() + "");
            note.setRawPosition(buildRawPosition(record));
            note.setChapterID("");
            //状态2为已删除
            if (record.getOpState() == 2) {
                // Deleted notes are still sent, with chapter index -1, and their ids are queued so
                // that the local rows are removed only after the server accepts the batch. The map
                // serves as a set, so a repeated id is deleted once.
                note.setChapterIndex(-1);
                removeIds.put(record.getRid(), "");
            } else {
                note.setChapterIndex(record.getChapterIndex());
            }
            //批注
            if (record.getActionType() == 1) {
                // Only notes of action type 1 carry their remark text; every other type sends an
                // empty remark.
                note.setRemark(record.getRemarksText());
            } else {
                note.setRemark("");
            }
            // Both times are formatted as yyyy-MM-dd HH:mm:ss strings for the payload.
            note.setLastupdateDate(DateUtils.formatDateV2(record.getLastModifyTime(), "yyyy-MM-dd HH:mm:ss"));
            note.setCreateDate(DateUtils.formatDateV2(record.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            note.setBookName(record.getBookTitle());
            note.setChapterName(record.getChapterTitle());
            note.setOrigText(record.getOriginalText());
            note.setPersent(0.0F);
            note.setFileName("");
            noteIemList.add(note);
        }
        String notes = JsonUtil.getGson().toJson(noteIemList);

        // All selected notes go out in one JSON array. A failed call leaves every sync time
        // unchanged and keeps the deleted notes, so all of them are sent again on the next run.
        boolean uploadResult = cloudService.updateNoteProgress(userId, notes);
        if (uploadResult) {
            //3.更新同步时间
            long syncTime = System.currentTimeMillis();
            for (PagePositionRecord record : uploadRecordList) {
                // One timestamp is shared by the whole batch, so every record in it is later
                // compared against the same sync time. Deleted notes are saved here too and then
                // removed by the following call.
                record.setLastSyncTime(syncTime);
                noteDao.saveOrUpdate(record);
            }
            //4.删除本地已标记删除的笔记
            deleteNotesByIds(removeIds);
        }
        return uploadResult;
    }

    /**
     * 根据集合中的id删除本地的笔记记录
     */
    private void deleteNotesByIds(Map<String, String> idList) {
        // A null or empty id map means no note in the batch was marked deleted, so nothing is
        // removed.
        if (idList == null || idList.size() == 0) {
            return;
        }
        for (String id : idList.keySet()) {
            noteDao.deleteById(id);
        }
    }

    /**
     * 构建笔记的位置信息
     */
    private String buildRawPosition(PagePositionRecord record) throws Exception {
        if (record == null) {
            return "";
        }
        // The six index getters are joined with underscores in the order shown, so values 3, 10,
        // 5, 2, 3 and 0 give "3_10_5_2_3_0"; a null record gives an empty string.
        return String.valueOf(record.getStartShowableIndex()) + "_" + record.getStartIndexOfShowable() + "_"
                + record.getEndShowableIndex() + "_" + record.getEndIndexOfShowable() + "_"
                + record.getPageStartShowableIndex() + "_" + record.getPageStartIndexOfShowable();
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }
}
