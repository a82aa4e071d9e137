/*
 * Fetches the signed-in user's weekly sign-in status from the remote API. A missing stored user or
 * an empty id throws CodedRetryException rather than returning null, so a missing login surfaces
 * as an exception; the id used is kept for getUserId.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import app.exception.CodedRetryException;
import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PreferenceStore;
import app.util.StringUtils;
import com.google.inject.Inject;
import com.zalratec.model.ReturnResult;
import com.zalratec.model.SignInStatus;
import com.zalratec.model.User;

public class LoadPunchWeekInfoTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi service;

    private String userId;

    @Override
    protected Object run() throws Exception {
        return loadPunchWeekInfo();
    }

    public LoadPunchWeekInfoTask(Context context) {
        super(context);
    }

    protected ReturnResult<SignInStatus> loadPunchWeekInfo() throws Exception {
        User user = PreferenceStore.getUserInfo();
        if(user == null) {
            throw new CodedRetryException("Not logged in.");
        }
        // Assigned before the emptiness check, so getUserId can return an empty id even when the
        // task then throws.
        userId = user.getUserID();
        if(StringUtils.isEmptyV2(userId)) {
            throw new CodedRetryException("User id is null.");
        }
        return service.findSignDetails(userId);
    }

    public String getUserId() {
        return userId;
    }
}
