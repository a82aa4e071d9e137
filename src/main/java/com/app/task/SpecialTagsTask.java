/*
 * Background task that fetches the special-topic tag list: run delegates to loadBookList, which
 * asks the injected SeriesService for the tags under the fixed key "BookList".
 */
package com.app.task;

import android.content.Context;

import app.api.SeriesService;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookTag2;

import java.util.List;

/**
 * 专题标签列表
 */
public class SpecialTagsTask extends BaseRoboAsyncTask<List<BookTag2>> {

    @Inject
    SeriesService bookListRepository;


    public SpecialTagsTask(Context context) {
        super(context);
    }

    @Override
    protected List<BookTag2> run() throws Exception {
        return loadBookList();
    }

    protected List<BookTag2> loadBookList() throws Exception {
        long curTime = System.currentTimeMillis();
        if(curTime < 0){
            curTime = System.currentTimeMillis();
            System.out.println(curTime);
        }
        // The page key is constant, so every instance of this task requests the same tag set.
        return bookListRepository.getTagsByPage("BookList");
    }
}
