/*
 * Fetches a count from the remote API for the signed-in user at most once every thirty days,
 * unless debug mode is on. The time of each fetch is stored in the preference store under the user
 * id. The result is -2 when no user id is stored and -1 when the last fetch was too recent, so
 * callers can tell these cases apart from a real count.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.AppConstants;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;
import app.util.StringUtils;
import app.api.RemoteApi;

public class LoadUserNewHobbyTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi userService;

    @Override
    protected Object run() throws Exception {

        return getNewHobbyCount();
    }

    public LoadUserNewHobbyTask(Context context) {
        super(context);
    }

    protected Integer getNewHobbyCount() throws Exception {

        int count = -2;

        String userId = null;

        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            userId = user.getUserID();
        }

        if (StringUtils.isEmptyV2(userId)) {
            return count;
        }


        boolean isDebug = AppConstants.isDebugModel();
        if (!isDebug) {
            long lastTime = PreferenceStore.getUidValue(userId);

            // 2592000000 ms is 30 × 24 × 3600 × 1000. Because of abs, a stored time up to thirty
            // days in the future also counts as recent.
            if (Math.abs(System.currentTimeMillis() - lastTime) < 2592000000L) {
                // less than thirty days since the last time
                return -1;
            }
        }

        count = userService.getMonthPreferBigTag();
        // The timestamp is written only after the call returns, so if getMonthPreferBigTag throws,
        // the next run tries again.
        PreferenceStore.setUidValue(userId, System.currentTimeMillis());

        return count;
    }
}
