/*
 * Deletes a book record by id, or updates its operation state, in the background.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.PageInfoRecordDao;

/**
 * 删除书籍记录或更新书籍操作状态
 */
public class UpdateBookOpStateTask extends BaseRoboAsyncTask {

    @Inject
    PageInfoRecordDao bookDao;
    String id;
    /**
     * delete is a boxed Boolean filled from the primitive constructor argument, so it is never
     * null here.
     */
    Boolean delete;

    public UpdateBookOpStateTask(Context context,String id, boolean delete) {
        super(context);
        this.id = id;
        this.delete = delete;
    }

    @Override
    protected Object run() throws Exception {
        return this.updateState();
    }

    /**
     * Returns true whenever the DAO call does not throw, and the DAO's own result is not checked.
     */
    protected Boolean updateState() throws Exception {
        if (delete) {
            bookDao.deleteById(id);//删除
        } else {
            bookDao.updateOpState(id);
        }
        return true;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }
}
