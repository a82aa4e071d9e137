/*
 * Fetches the user's unread message count from the injected ForumApi. run just calls
 * loadMessageCount, so the result and any thrown exception come straight from
 * getUnreadMessageCount.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.google.inject.Inject;

import app.api.ForumApi;

public class GetCommunityMsgByUserTask extends BaseRoboAsyncTask<Integer> {
    @Inject
    ForumApi messageApi;

    @Override
    protected Integer run() throws Exception {
        return loadMessageCount();
    }

    public GetCommunityMsgByUserTask(Context context) {
        super(context);
    }

    protected Integer loadMessageCount() throws Exception {
        return messageApi.getUnreadMessageCount();
    }
}
