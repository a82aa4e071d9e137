/*
 * Posts a sign for the stored user through RemoteApi.sign and returns the RewardInfo. It returns
 * null when no user is stored or the id is empty. The id used is kept in a field so getUserId can
 * read it after the task has run.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.RewardInfo;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;
import app.util.StringUtils;
import app.api.RemoteApi;

public class PostPunchTodayTask extends BaseRoboAsyncTask {

    private String userId;
    @Inject
    RemoteApi userService;

    @Override
    protected Object run() throws Exception {
        return postPunchToday();
    }

    public PostPunchTodayTask(Context context) {
        super(context);
    }

    protected RewardInfo postPunchToday() throws Exception {

        User user = null;
        user = PreferenceStore.getUserInfo();
        if (user == null)
            return null;

        // The field is set before the empty check. So after an early return, getUserId gives the
        // empty id, or null if no user was stored.
        userId = user.getUserID();

        if (StringUtils.isEmptyV2(userId)) {
            return null;
        }

        return userService.sign(userId);
    }

    public String getUserId() {
        return userId;
    }
}
