/*
 * run returns only the group-item list from the BookGroupConfig that RemoteApi.getFoundConfigs
 * supplies, and the rest of that object is dropped.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.RemoteApi;
import app.ad.BookGroupConfig;

import java.util.List;

/**
 * 从服务端加载发现控制数据
 */
public class FoundsLoadTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi dataProvider;

    protected List<BookGroupConfig.GroupItem> loadFounds() throws Exception {
        BookGroupConfig foundConfigs = dataProvider.getFoundConfigs();
        return foundConfigs.getConfigs();
    }

    @Override
    protected Object run() throws Exception {
        return loadFounds();
    }

    public FoundsLoadTask(Context context) {
        super(context);
    }
}
