/*
 * Loads the search hot-word list from RemoteApi for the stored bigTagType and gives each entry a
 * display position.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.SearchHotWord;

import java.util.List;

public class ChapterIndexTask extends BaseRoboAsyncTask<List<SearchHotWord>> {

    @Inject
    RemoteApi userBookService;
    private int bigTagType;

    @Override
    public List<SearchHotWord> run() throws Exception {
        return loadSearchHotWords();
    }

    /**
     * bigTagType is passed to getSearchHotWords2 unchanged.
     */
    public ChapterIndexTask(Context ctx, int bigTagType) {
        super(ctx);
        this.bigTagType = bigTagType;
    }


    public List<SearchHotWord> loadSearchHotWords() throws Exception {
        List<SearchHotWord> result = userBookService.getSearchHotWords2(bigTagType);
        if (result != null && result.size() > 0) {
            // number the entries starting from 1
            int index = 0;
            // Positions follow list order, so a list of three words gets 1, 2 and 3. A null or
            // empty result skips this and is returned as is.
            for (SearchHotWord searchHotWord : result) {
                index++;
                searchHotWord.setIndex(index);
            }
        }
        return result;
    }

    public int getBigTagType() {
        return bigTagType;
    }
}
