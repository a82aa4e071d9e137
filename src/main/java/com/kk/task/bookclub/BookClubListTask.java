/*
 * Background task that returns a list of UserBrief records from the injected ForumApi for one
 * identifier. It uses one of two praise queries, picked by a flag fixed at construction. Neither
 * argument is checked, so a null bookId reaches the API as is. isOpened is overridden to return
 * false.
 */
package com.kk.task.bookclub;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.UserBrief;

import app.api.ForumApi;

import java.util.List;

public class BookClubListTask extends BaseRoboAsyncTask {
    @Inject
    ForumApi bookClubService;
    /**
     * The false default is always replaced by the constructor argument.
     */
    private boolean useComments = false;
    private String bookId;

    @Override
    protected Object run() throws Exception {
        return fetchList();
    }

    public BookClubListTask(Context context, String bookId, boolean useComments) {
        super(context);
        this.useComments = useComments;
        this.bookId = bookId;
    }

    protected List<UserBrief> fetchList() throws Exception {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // A true useComments calls getCommentPraises and a false one calls getPostPraises. bookId
        // is passed unchanged either way.
        if (useComments) {
            return bookClubService.getCommentPraises(bookId);
        } else {
            return bookClubService.getPostPraises(bookId);
        }
    }

    @Override
    protected boolean isOpened() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return false;
    }
}
