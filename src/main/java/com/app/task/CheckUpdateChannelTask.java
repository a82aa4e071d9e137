/*
 * Reads the update channel from the local app config key update_channel and returns it as an
 * Integer.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;

import app.api.AppConfigManager;
import app.util.StringUtils;

/**
 * 获取应用更新渠道，默认为2
 */

public class CheckUpdateChannelTask extends BaseRoboAsyncTask {

    public CheckUpdateChannelTask(Context context) {
        super(context);
    }

    protected Integer getUpdateChannel() throws Exception {
        // Stays 2 when the key is missing or empty, and also when reading or parsing fails; for
        // example, a value of 'beta' makes parseInt throw, so 2 is returned.
        int c = 2;
        try {
            String channel = AppConfigManager.readLocalConfig(getContext(), "update_channel");
            if (StringUtils.isNotEmptyV2(channel)) {
                c = Integer.parseInt(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    @Override
    protected Object run() throws Exception {
        return getUpdateChannel();
    }
}
