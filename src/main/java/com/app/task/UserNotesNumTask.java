/*
 * Returns, as the task result, the map of book ids to note summaries built by the note DAO; unlike
 * the load-all task, it makes no server request itself.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.PageInfoRecordDao;
import com.app.db.PageInfoRecordDao.BookSummary;

import java.util.Map;

public class UserNotesNumTask extends BaseRoboAsyncTask {

    @Inject
    PageInfoRecordDao noteDao;

    public UserNotesNumTask(Context context) {
        super(context);
    }

    @Override
    public Object run() throws Exception {
        return getNoteBooks();
    }


    /**
     * 获取本地有笔记的书籍信息
     */
    public Map<String, BookSummary> getNoteBooks() throws Exception {
        return noteDao.getPageInfoPositionRecordAllBookId();
    }
}
