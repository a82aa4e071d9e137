/*
 * run passes the BookInfo list from BookApi.getSignRecommendBooks straight through as the task
 * result, with no caching or filtering.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.BookApi;
import app.book.BookInfo;

import java.util.List;

/**
 * 获取签到推荐书籍
 */
public class GetAwardRecommendConfigTask extends BaseRoboAsyncTask {

    @Inject
    BookApi apiClient;

    protected List<BookInfo> loadAwardRecommendConfigs() throws Exception {
        return apiClient.getSignRecommendBooks();
    }

    @Override
    protected Object run() throws Exception {
        return loadAwardRecommendConfigs();
    }

    public GetAwardRecommendConfigTask(Context context) {
        super(context);
    }
}
