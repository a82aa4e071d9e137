/*
 * Fetches the search tag group from BookApi in the background and returns its tags, or null when
 * no group comes back.
 */
package com.app.task;

import java.util.List;

import com.aa.sdk.task.SdkTask;
import com.zalratec.model.Tag;
import com.zalratec.model.TagGroup;

import app.api.BookApi;

public class FetchTagsTask extends SdkTask<List<Tag>> {

    @Override
    protected List<Tag> doInBackground() throws Exception {
        final TagGroup group = BookApi.create().getSearchTags();

        return group != null ?group.tags:null;
    }
}
