/*
 * Pulls a book's annotated reading positions from the server into the local page-record table when
 * sync is enabled, then returns the local records for that book. The remote step runs only for a
 * stored, non-temporary user. Annotations become position records through
 * BookPositionSyncTask.convertPositions, and each record is updated or inserted. A failure
 * anywhere in the remote step is printed and ignored, so the local query still runs.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.PageInfoRecordDao;
import com.zalratec.model.BookAnnotation;
import com.zalratec.model.PagePositionRecord;
import com.zalratec.model.User;
import app.api.RemoteApi;
import com.app.util.PreferenceStore;

import java.util.List;
import java.util.Map;

/**
 * 同步带标注的阅读记录到本地!
 */
public class PageRecordSyncTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi apiClient;
    @Inject
    PageInfoRecordDao bookDao;
    private boolean syncEnabled = false;

    String bookId = null;

    public PageRecordSyncTask(Context context, String bookId, boolean syncEnabled) {
        super(context);
        this.bookId = bookId;
        this.syncEnabled = syncEnabled;
    }

    @Override
    public Object run() throws Exception  {
        return loadPageRecords();
    }

    public List<PagePositionRecord> loadPageRecords() throws Exception {
        if(syncEnabled) {
            try {
                /*1.同步远程记录！*/
                User user = PreferenceStore.getUserInfo();
                // When no user is stored, or the user is temporary, the remote step is skipped.
                if(user!=null&&!user.isTempUser()) {
                    String userId = user.getUserID();
                    //查询用户的阅读进度！
                    List<BookAnnotation> annotations = apiClient.getUserNoteProgress(userId, bookId);

                    //得到数据库中的阅读记录记录！
                    Map<String , String> recordStr = bookDao.getAllRid();
                    //把远程记录转换为位置记录列表！
                   List<PagePositionRecord> records = BookPositionSyncTask.convertPositions(annotations);
                    // Presence is checked against the rid map read once before the loop: a known
                    // rid is updated and any other record is saved. A null or empty conversion
                    // leaves local data unchanged.
                    if(records!=null&&records.size()>0) {
                        //更新同步的数据！
                        for (PagePositionRecord record : records) {
                            //看是否存在
                            if(recordStr!=null&&recordStr.containsKey(record.getRid())) {
                                //存在则更新
                                bookDao.update(record);
                            }else {
                                //不存在则插入
                                bookDao.saveOrUpdate(record);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //最后，查询本地数据，返回显示！
        List<PagePositionRecord> pageInfoPositionRecords = bookDao.getPageInfoPositionRecordListByBookId(bookId);
        return pageInfoPositionRecords;
    }
}
