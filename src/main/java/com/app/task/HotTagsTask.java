/*
 * Loads the hot book tags. run delegates to loadHotTags, which returns BookApi.getHotTags as is,
 * so a null or empty list reaches the caller unchanged.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookTagInfo;

import app.api.BookApi;

import java.util.List;

public class HotTagsTask extends BaseRoboAsyncTask {
    @Inject
    BookApi contentApi;

    @Override
    protected Object run() throws Exception {
        return loadHotTags();
    }

    public HotTagsTask(Context context) {
        super(context);
    }

    protected List<BookTagInfo> loadHotTags() throws Exception {
        return contentApi.getHotTags();
    }
}
