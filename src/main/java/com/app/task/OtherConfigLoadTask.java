/*
 * Loads the locally stored OtherConfig. When one exists, its sort type is copied into
 * PreferenceStore as the last sort type, and the config is returned. When none exists, it returns
 * null and leaves the stored sort type as it was.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.OtherConfigDao;
import com.zalratec.model.OtherConfig;
import com.app.util.PreferenceStore;

public class OtherConfigLoadTask extends BaseRoboAsyncTask {

    @Inject
    OtherConfigDao configDao;

    @Override
    protected Object run() throws Exception {
        return loadOtherConfig();
    }

    public OtherConfigLoadTask(Context context) {
        super(context);
    }

    protected OtherConfig loadOtherConfig() throws Exception {

        OtherConfig config = configDao.getOtherConfig();
        if (config != null) {
            int sortType = config.getSortType();
            PreferenceStore.setLastSortType(sortType);
        }

        return config;
    }

}
