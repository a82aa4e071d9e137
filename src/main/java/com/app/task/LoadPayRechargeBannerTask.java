/*
 * Fetches the recharge banner PopupItem for the current user. The id sent is the logged-in user's
 * id, or the device id when nobody is logged in or the user id is empty. A failed request is
 * logged and yields null instead of failing the task. A null result therefore means either no
 * banner or a failed call, and callers cannot tell these apart.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.util.PreferenceStore;

import app.api.RemoteApi;
import app.recharge.PopupItem;
import app.util.StringUtils;

/**
 * 充值点banner
 */
public class LoadPayRechargeBannerTask extends BaseRoboAsyncTask {


    @Inject
    RemoteApi service;

    public LoadPayRechargeBannerTask(Context context) {
        super(context);
    }


    @Override
    protected PopupItem run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        String userId = null;
        User loginUser = PreferenceStore.getUserInfo();
        if (null == loginUser || StringUtils.isEmptyV2(loginUser.getUserID())) {
            userId = SettingService.getAppDeviceId();
        } else {
            userId = loginUser.getUserID();
        }
        PopupItem result = null;
        try {
            result = service.getRechargeBanner(userId);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            e.printStackTrace();
        }
        return result;
    }
}
