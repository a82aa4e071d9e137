/*
 * Background task that fetches the Tag2 list for one category id through the injected BookApi and
 * returns that list unchanged as the result of run.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Tag2;

import app.api.BookApi;

import java.util.List;

public class BookListTask2 extends BaseRoboAsyncTask {

    @Inject
    BookApi service;

    public BookListTask2(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
    }
    private String categoryId;

    @Override
    protected Object run() throws Exception {
        return loadTags();
    }

    protected List<Tag2> loadTags() throws Exception {
        return service.getTagsByCategoryId(categoryId);
    }

}
