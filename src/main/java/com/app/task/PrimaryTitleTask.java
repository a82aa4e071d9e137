/*
 * Background task that fetches the primary title list for a tag id from BookApi and returns the
 * TitleItem list as an untyped result.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.TitleItem;
import com.zalratec.model.TitleList;

import java.util.List;

import app.api.BookApi;

/**
 * 加载一级Tab
 */
public class PrimaryTitleTask extends BaseRoboAsyncTask {

    @Inject
    BookApi bookApi;

    private final String tagId;

    public PrimaryTitleTask(Context context, String tagId) {
        super(context);
        this.tagId = tagId;
    }

    protected List<TitleItem> loadPrimaryTitles() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // A null response, a missing list and an empty list all raise the same exception. A
        // successful run therefore always delivers at least one title.
        TitleList titleList = bookApi.getPrimaryTitle(tagId);
        if (titleList == null || titleList.getPrimaryTitle() == null || titleList.getPrimaryTitle().size() == 0) {
            throw new Exception("loadPrimayTitle() result is empty");
        }
        return titleList.getPrimaryTitle();
    }


    @Override
    protected Object run() throws Exception {
        return loadPrimaryTitles();
    }

}
