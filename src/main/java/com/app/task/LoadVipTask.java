/*
 * When a stored user exists but its user id is empty, calls SignInTask.saveLastUserIdWithFlag with
 * an empty id and true. The task always returns null.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;
import app.util.StringUtils;

public class LoadVipTask extends BaseRoboAsyncTask<Void> {

    @Override
    protected Void run() throws Exception {
        return loadVip();
    }

    public LoadVipTask(Context context) {
        super(context);
    }

    protected Void loadVip() throws Exception {

        User user = PreferenceStore.getUserInfo();
        // The negated isNotEmptyV2 means the branch runs only for an empty user id. A missing user
        // does nothing.
        if (null != user && !StringUtils.isNotEmptyV2(user.getUserID())) {
            SignInTask.saveLastUserIdWithFlag("", true);
        }
        return null;
    }
}
