/*
 * Loads recommended books for one book id from BookApi unless the local config key
 * everybody_is_watching is set to "0".
 */
package com.app.task;

import android.content.Context;

import app.api.AppConfigManager;
import app.api.BookApi;
import app.book.BookInfo;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import java.util.List;

public class ListChaptersTask extends BaseRoboAsyncTask {
    @Inject
    BookApi api;
    private String bookId;
    private Context context;

    @Override
    public Object run() throws Exception {
        return loadRecommendBooks();
    }

    public ListChaptersTask(Context ctx, String readerId) {
        super(ctx);
        this.context = ctx;
        this.bookId = readerId;
    }

    public List<BookInfo> loadRecommendBooks() throws Exception {
        // Starts as "1", so a failed config read leaves the list on. Any value other than "0",
        // including null, also keeps it on.
        String localSetting = "1";
        try {
            localSetting = AppConfigManager.readLocalConfig(context, "everybody_is_watching");
        } catch (Exception e) {
        }
        // a config value of "0" switches the list off
        if ("0".equals(localSetting)) {
            // Callers get null rather than an empty list when the list is switched off.
            return null;
        }
        return api.getRecommendBooks(bookId);
    }

    @Override
    protected boolean isOpened() {
        return false;
    }
}
