/*
 * Background task with no parameters that returns the map of comment counts from
 * ForumApi.getTotalCommentCount. run delegates to fetchTotalCommentCount, which returns that map
 * unchanged and lets any exception from the API end the task.
 */
package com.kk.task.bookclub;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.ForumApi;

import java.util.HashMap;

/**
 * 获取精彩讨论与发现Task。
 */
public class BookClubGetFancyAndSeekTask extends BaseRoboAsyncTask {
    @Inject
    ForumApi bookClubService;

    @Override
    protected Object run() throws Exception {
        return fetchTotalCommentCount();
    }

    public BookClubGetFancyAndSeekTask(Context context) {
        super(context);
    }

    /**
     * 获得精彩讨论与发现。
     * 
     * @return 精彩讨论与发现
     */
    protected HashMap<String, Integer> fetchTotalCommentCount() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return bookClubService.getTotalCommentCount();
    }
}
