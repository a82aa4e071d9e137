/*
 * Fetches the list of prize winners from RemoteApi.getSignLuckyDetails and returns it unchanged.
 * Errors pass up through run.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.PrizeWinner;
import app.api.RemoteApi;

import java.util.List;

public class PunchOutGetLuckyUsersTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi userService;

    @Override
    protected Object run() throws Exception {
        return getLuckyUsers();
    }

    public PunchOutGetLuckyUsersTask(Context context) {
        super(context);
    }

    protected List<PrizeWinner> getLuckyUsers() throws Exception {

        return userService.getSignLuckyDetails();
    }

}
