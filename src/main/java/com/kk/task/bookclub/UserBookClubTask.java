/*
 * Background task that fetches the current user's comment counts for a book as BookSummary2
 * records from ForumApi. The user comes from PreferenceStore at run time, not at construction.
 * page is only stored for getPage and is never sent with the request.
 */
package com.kk.task.bookclub;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookSummary2;
import com.app.util.PreferenceStore;

import app.api.ForumApi;
import app.util.StringUtils;

import java.util.List;

/**
 * 用户讨论标题Task。
 */
public class UserBookClubTask extends BaseRoboAsyncTask {
    @Inject
    ForumApi bookClubService;
    private int page;
    private String bookId;

    @Override
    protected Object run() throws Exception {
        return fetchUserItems();
    }

    public UserBookClubTask(final Context context,String bookId, int page) {
        super(context);
        this.bookId = bookId;
        this.page = page;
    }

    protected List<BookSummary2> fetchUserItems() throws Exception {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // No stored user info, or an empty user ID, returns null instead of a list, so callers
        // must treat null as a valid result.
        if(PreferenceStore.getUserInfo() == null){
            return null;
        }
        String userId = PreferenceStore.getUserInfo().getUserID();
        if(StringUtils.isEmptyV2(userId)){
            return null;
        }
        return bookClubService.getCommentCountList(userId,bookId);
    }
    @Override
    protected boolean isOpened() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return false;
    }

    public int getPage() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return page;
    }
}
