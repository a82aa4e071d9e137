package com.kk.task.bookclub;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.CommentPage;

import app.api.ForumApi;

/**
 * Fetches the good-comments page for infoId.
 */
public class BookClubInfoTask extends BaseRoboAsyncTask {
    @Inject
    ForumApi bookClubService;
    /**
     * The default of 1 is always replaced by the constructor's value.
     */
    private int infoId = 1;

    @Override
    protected Object run() throws Exception {
        return fetchInfo();
    }

    public BookClubInfoTask(final Context context,int infoId) {
        super(context);
        this.infoId = infoId;
    }

    protected CommentPage fetchInfo() throws Exception {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return bookClubService.getGoodComments(infoId);
    }
    /**
     * Returns false, while BookClubPostTask returns true.
     */
    @Override
    protected boolean isOpened() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return false;
    }

    public int getInfoId() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return infoId;
    }
}
