/*
 * Fetches the new recommended books for one category from BookApi and writes them straight into
 * the ORMLite Book table, then marks the hobby book list as downloaded. syncCategoryBooks returns
 * true on every path, so callers cannot tell success from failure by the result.
 */
package com.app.task;

import app.api.BookApi;
import com.aa.sdk.task.SdkTask;
import com.j256.ormlite.dao.Dao;
import com.kk.base.SupperApplication;
import com.app.db.DBHelper;
import com.zalratec.model.Book;
import com.app.util.PreferenceStore;
import app.stats.TaggedCode;

import java.sql.SQLException;
import java.util.List;

/**
 * @description：同步书籍任务
 * @rewrite_methods {@link SdkTask#doInBackground()}
 */
public class SyncBooksTask extends SdkTask {
    // 分类ID
    final int categoryId;

    @Override
    protected Object doInBackground() throws Exception {
        return syncCategoryBooks();
    }

    /**
     * 同步分类信息
     *
     * @throws Exception
     */
    protected Boolean syncCategoryBooks() throws Exception {
        List<Book> list = null;
        try {
            // A null response from getNewRecommendBooks throws here and is handled like a network
            // error: nothing is saved and the downloaded flag is left unset.
            list = new BookApi().getNewRecommendBooks(categoryId).getBooks();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        if (list == null || list.size() <= 0) {
            return true;
        }
        try {
            saveBooksLocally(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after any non-empty fetch, even when saving failed in part or in full.
        PreferenceStore.setHobbyListDownloaded();
        return true;
    }

    /**
     * @param categoryId 分类ID
     */
    public SyncBooksTask(int categoryId) {
        super();
        this.categoryId = categoryId;
    }

    private void saveBooksLocally(List<Book> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        DBHelper helper = DBHelper.getDBHelperInstance(SupperApplication
                .getInstance());
        if (helper == null) {
            return;
        }
        Dao<Book, String> dao = null;
        try {
            dao = helper.getDao(Book.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (dao == null) {
            return;
        }
        // One TaggedCode is created and shared by every book in the batch.
        TaggedCode tc = TaggedCode
                .create("006");
        for (Book b : list) {
            try {
                b.setPrimaryCategory("1");
                b.setBookSF(tc);
                // createOrUpdate overwrites an existing row with the same id or inserts a new one.
                // A book that throws is logged, and the rest continue.
                dao.createOrUpdate(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
