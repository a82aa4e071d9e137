/*
 * Shows the app's name and installed version, and opens the user agreement or privacy policy in
 * the in-app web page. Views are injected from the layout ids before onCreate uses them. onCreate
 * fills in the text and registers this activity as the click listener for both links.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.model.WebUrls;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.base.SupperActivity;

import roboguice.inject.InjectView;

/**
 * "About" page from the settings of the "me" tab: app name and version, and the user agreement
 * and privacy policy pages.
 */
public class AboutActivityV2 extends SupperActivity implements View.OnClickListener {

    @InjectView(R.id.act_about_name)
    TextView nameView;
    @InjectView(R.id.act_about_version)
    TextView versionView;
    @InjectView(R.id.act_about_agreement)
    View agreementView;
    @InjectView(R.id.act_about_privacy)
    View privacyView;

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutActivityV2.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_about;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("关于我们");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameView.setText(getString(R.string.app_name));
        // The version comes from the package manager's record for this app's own package; if that
        // lookup throws, the version row is hidden rather than left with an empty label.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionView.setText("版本 " + pi.versionName);
        } catch (Exception e) {
            versionView.setVisibility(View.GONE);
        }
        agreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both links share one listener, so the clicked view is matched by identity; each link
        // opens the web page without a login check.
        if (v == agreementView) {
            startActivity(WebViewActivityV2.createIntent(this, "用户协议", WebUrls.DEFAULT_USE_AND_SERVER_URL, false));
        } else if (v == privacyView) {
            startActivity(WebViewActivityV2.createIntent(this, "隐私政策", WebUrls.DEFAULT_PRIVACY_POLICY_URL, false));
        }
    }
}
