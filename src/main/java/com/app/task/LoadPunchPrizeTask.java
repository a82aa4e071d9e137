/*
 * Fetches the signed-in user's sign-in lucky prize details from the remote API. It returns null,
 * without calling the API, when no stored user or user id exists; the id used is kept so callers
 * can read it through getUserId.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PreferenceStore;
import app.util.StringUtils;
import com.google.inject.Inject;
import com.zalratec.model.Prize;
import com.zalratec.model.User;

public class LoadPunchPrizeTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi service;

    private String userId;

    @Override
    protected Object run() throws Exception {
        return loadPunchPrize();
    }

    public LoadPunchPrizeTask(Context context) {
        super(context);
    }

    protected Prize loadPunchPrize() throws Exception {
        User user = PreferenceStore.getUserInfo();
        if(user == null) {
            return null;
        }
        userId = user.getUserID();
        if(StringUtils.isEmptyV2(userId)) {
            return null;
        }
        return service.findSignLuckyDetail(userId);
    }

    /**
     * Stays null until loadPunchPrize finds a stored user.
     */
    public String getUserId() {
        return userId;
    }
}
