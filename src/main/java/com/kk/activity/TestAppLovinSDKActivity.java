/*
 * Shows a waiting message, asks the AppLovin SDK to initialize with this activity as context, and
 * replaces the message once the SDK's initialization callback arrives.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.kk.base.SupperActivity;

import roboguice.inject.InjectView;

/**
 * Self-check page for the AppLovin SDK: starts it and shows whether it came up.
 */
public class TestAppLovinSDKActivity extends SupperActivity {

    @InjectView(R.id.act_text_info)
    TextView infoView;

    public static Intent buildIntent(Context context) {
        return new Intent(context, TestAppLovinSDKActivity.class);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("AppLovin SDK");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_text_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoView.setText("AppLovin SDK 初始化中...");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // The callback can come after the screen is closed; the inherited destroyed flag
                // keeps it from writing to a view that is gone.
                if (!destroyed) {
                    infoView.setText("AppLovin SDK 已初始化");
                }
            }
        });
    }
}
