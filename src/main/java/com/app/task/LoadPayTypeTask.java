/*
 * Loads the recharge configuration for the current user, identified by user id or else by device
 * id. A failed or empty response is replaced by RechargeConfig.getDefault(). A non-empty one is
 * published in the static pendingPayTypes and then adjusted. With a discount, it saves the
 * discount, marks the user as recharged, and clears every save-money label except "首充". Without a
 * discount, it invalidates the read duration record.
 */
package com.app.task;

import android.content.Context;
import android.os.Bundle;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.util.PreferenceStore;

import app.api.RemoteApi;
import app.recharge.RechargeConfig;
import app.recharge.RechargeItem;
import app.util.StringUtils;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 加载可用渠道进行显示
 */
public class LoadPayTypeTask extends BaseRoboAsyncTask {

    //处理好的支付配置
    public static volatile AtomicReference<RechargeConfig> pendingPayTypes = new AtomicReference<RechargeConfig>();
    @Inject
    RemoteApi service;
    /**
     * Volatile holder for extra arguments. It is set through the chainable setBundle and read back
     * with getBundle, and run does not use it.
     */
    volatile Bundle bundle;

    public Bundle getBundle() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return bundle;
    }

    public LoadPayTypeTask setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public LoadPayTypeTask(Context context) {
        super(context);
    }

    @Override
    protected RechargeConfig run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        String userId = null;
        User loginUser = PreferenceStore.getUserInfo();
        if (null == loginUser || StringUtils.isEmptyV2(loginUser.getUserID())) {
            userId = SettingService.getAppDeviceId();
        } else {
            userId = loginUser.getUserID();
        }
        RechargeConfig placeholder = null;
        try {
            placeholder = service.loadPlaceholder(userId);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            e.printStackTrace();
        }
        // The default config is returned but not stored in pendingPayTypes, so that reference
        // keeps its previous value.
        if (null == placeholder || placeholder.getConfigs() == null || placeholder.getConfigs().size() == 0) {
            placeholder = RechargeConfig.getDefault();
        } else {
            try {
                // Set before the label edits below and holding the same object, so readers of
                // pendingPayTypes also see the cleared labels.
                pendingPayTypes.set(placeholder);
                if (placeholder.getDiscount() != null) {
                    PreferenceStore.saveDiscount(placeholder.getDiscount());
                    PreferenceStore.setRechargedByUser(true);
                    for (RechargeItem item : placeholder.getConfigs()) {
                        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                        // Items labelled "首充" keep their label; every other item's label becomes
                        // an empty string.
                        if ("首充".equals(item.getSaveMoneyLabel())) {
                            continue;
                        }
                        item.setSaveMoneyLabel("");
                    }
                } else {
                    PreferenceStore.invalidateReadDurationRecord();
                }
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                e.printStackTrace();
            }
        }
        return placeholder;
    }
}
