/*
 * Runs one database change on a book record in the background and returns the DAO's Boolean
 * result.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.PageInfoRecordDao;

/**
 * 删除书籍记录或更新书籍操作状态
 */
public class BookOpStateTask extends BaseRoboAsyncTask<Boolean> {

    @Inject
    PageInfoRecordDao bookDao;
    private String bookId;
    private boolean delete;
    private String scope;

    public BookOpStateTask(Context context,String bookId, boolean delete, String scope) {
        super(context);
        this.bookId = bookId;
        this.delete = delete;
        this.scope = scope;
    }
    @Override
    protected Boolean run() throws Exception {
        return this.updateState();
    }

    /**
     * A scope of "0" removes the record, with deleteByBookId when delete is true and deleteById
     * otherwise. Any other scope updates the operation state, with updateOpStateOfBook when delete
     * is true and updateOpState otherwise. scope must be non-null, or equals throws
     * NullPointerException.
     */
    protected Boolean updateState() throws Exception {
        boolean state;
        if (scope.equals("0")) {
            if (delete) {
                state = bookDao.deleteByBookId(bookId);
            } else {
                state = bookDao.deleteById(bookId);
            }

        } else {
            if (delete) {
                state = bookDao.updateOpStateOfBook(bookId);
            } else {
                state = bookDao.updateOpState(bookId);
            }
        }
        return state;
    }

    public boolean isDelete() {
        return delete;
    }
}
