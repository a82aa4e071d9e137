/*
 * Adds or removes a book either in favorites or in the seen special-book set for the signed-in
 * account. updateFavorite always calls the API first and then mirrors the change locally. For
 * favorites, analytics and the SyncBookListTask id list change only when the API reported success.
 * The seen set changes whatever the result.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.kk.task.specialbook.SeenSeriesTask;
import com.app.util.Analytics;

import app.api.BookApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏书籍任务
 */

public class FavoriteTask extends AccountAuthenticatedTask {

    /**
     * type picks between these two kinds and action between add and remove. A type other than
     * these two only reaches the API, and any action other than ACTION_ADD is handled locally as a
     * removal.
     */
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_SPECIAL_BOOK = 2;
    public static final int ACTION_ADD = 1;
    public static final int ACTION_REMOVE = 2;
    @Inject
    BookApi favoriteService;
    private String bookId;
    private int type;
    private int action;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return updateFavorite(account);
    }

    public FavoriteTask(Context context, String bookId, int type, int action) {
        super(context);
        this.bookId = bookId;
        this.type = type;
        this.action = action;
    }

    protected Boolean updateFavorite(Account account) throws Exception {
        boolean result = favoriteService.addOrRemoveFavourite(bookId, type, action);
        if (type == TYPE_FAVORITE) {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("uid", account.name);
            paramMap.put("iid", bookId);

            if(result) {

                if (action == ACTION_ADD) {
                    Analytics.onEvent(getContext(),
                            "MAddFav", paramMap);
                    SyncBookListTask.addBookId(bookId);
                } else {
                    Analytics.onEvent(getContext(),
                            "MRmFav", paramMap);
                    SyncBookListTask.removeBookId(bookId);
                }
            }

        } else if (type == TYPE_SPECIAL_BOOK) {
            if (action == ACTION_ADD) {
                SeenSeriesTask.addSeen(bookId);
            } else if(type == TYPE_SPECIAL_BOOK) {
                SeenSeriesTask.removeSeen(bookId);
            }
        }
        return result;
    }


    @Override
    public AccountAuthenticatedTask.Priority getPriority() {
        return AccountAuthenticatedTask.Priority.HIGH;
    }

    public String getBookId() {
        return bookId;
    }

    public int getAction(){
        return action;
    }
}
