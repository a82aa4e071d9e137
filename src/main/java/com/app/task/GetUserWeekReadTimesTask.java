/*
 * Fetches this week's read-times exchange status for the user. run calls loadWeekReadTimes, which
 * returns RemoteApi.getUserWeekReadTimes directly, with no caching or null handling.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.ExchangeStatus;

import app.api.RemoteApi;

public class GetUserWeekReadTimesTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi serverApi;

    @Override
    protected Object run() throws Exception {
        return loadWeekReadTimes();
    }

    public GetUserWeekReadTimesTask(Context context) {
        super(context);
    }

    protected ExchangeStatus loadWeekReadTimes() throws Exception {
        return serverApi.getUserWeekReadTimes();
    }
}
