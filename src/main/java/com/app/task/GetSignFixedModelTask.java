/*
 * Loads the fixed sign-in entrance models from the injected SeriesService. run returns the list
 * from getSignFixedEntrance2 unchanged and passes any exception up to the base task.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import app.model.SignEntrance;

import app.api.SeriesService;

import java.util.List;

public class GetSignFixedModelTask extends BaseRoboAsyncTask {

    @Inject
    SeriesService signVipApi;

    @Override
    protected Object run() throws Exception {
        return loadSignModels();
    }

    public GetSignFixedModelTask(Context context) {
        super(context);
    }

    protected List<SignEntrance> loadSignModels() throws Exception {
        return signVipApi.getSignFixedEntrance2();
    }
}
