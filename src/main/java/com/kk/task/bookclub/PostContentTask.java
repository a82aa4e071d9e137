/*
 * Posts a piece of content through ForumApi.addPost as a background task. run delegates to
 * submitPost, which rejects null or empty content with IllegalArgumentException before any API
 * call and returns the API's Boolean result.
 */
package com.kk.task.bookclub;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.ForumApi;
import app.util.StringUtils;

public class PostContentTask extends BaseRoboAsyncTask<Boolean> {

    @Inject ForumApi api;
    private final String content;

    public PostContentTask(Context context, String content) {
        super(context);
        this.content = content;
    }


    @Override
    protected Boolean run() throws Exception {
        return submitPost();
    }

    protected Boolean submitPost()
            throws Exception {
        if (StringUtils.isEmptyV2(content)){
            throw new IllegalArgumentException("Post content is null");
        }
        return api.addPost(content);
    }

    @Override
    protected boolean isOpened() {
        return false;
    }
}
