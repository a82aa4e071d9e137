/*
 * Fetches hobby recommendation tags and reshapes them into a two-item list, with the type 2 tag
 * first and the type 1 tag second. getDefaultHobbyTags builds the same order from locally made
 * tags.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import app.model.BookTag;

import app.api.BookApi;

import java.util.ArrayList;
import java.util.List;

public class HobbyRecommendBooksTask extends BaseRoboAsyncTask {
    @Inject
    BookApi contentApi;

    @Override
    protected Object run() throws Exception {
        return loadHobbyBooks();
    }

    public HobbyRecommendBooksTask(Context context) {
        super(context);
    }

    protected List<BookTag> loadHobbyBooks() throws Exception {
        List<BookTag> tags = contentApi.getHobbyRecommendBooks();
        if(tags==null) return null;
        BookTag headerTag = null, searchTag = null;
        // If several tags share a type, the last one wins, and tags of other types are ignored.
        for (BookTag tag : tags) {
            int type = tag.getTagType();
            if (type == 1) headerTag = tag;
            if (type == 2) searchTag = tag;
        }
        // sure api is return two
        if (searchTag != null && headerTag != null) {
            // The server's list is reused by clearing and refilling it, so any other tags it held
            // are dropped.
            tags.clear();
            tags.add(searchTag);
            tags.add(headerTag);
            return tags;
        }
        // If either type is missing, the result is null rather than a partial list.
        return null;
    }

    public List<BookTag> getDefaultHobbyTags() {
        List<BookTag> tags = new ArrayList<>(3);
        BookTag tag = new BookTag(2);
        tags.add(tag);
        tag = new BookTag(1);
        tags.add(tag);
        return tags;
    }
}
