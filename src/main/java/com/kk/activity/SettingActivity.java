package com.kk.activity;

import com.aa.sdk.core.ActionBarConfig;
import com.kk.base.SupperActivity;

/**
 * The settings screen; the settings themselves live in the reader menu and the "me" tab.
 */
public class SettingActivity extends SupperActivity {

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("设置");
    }

    @Override
    protected int getContentView() {
        return 0;
    }
}
