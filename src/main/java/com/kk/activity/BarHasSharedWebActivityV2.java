package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.DensityUtil;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;

/**
 * The in-app web page with a share button on its bar: the button shares the page shown (title,
 * link, app icon) through the share panel of {@link WebViewActivityV2}.
 */
public class BarHasSharedWebActivityV2 extends WebViewActivityV2 {

    public static Intent createIntent(Context ctx, String title, String url, boolean checkLogin) {
        return newIntentWithScheme(ctx, title, url, checkLogin, null);
    }

    public static Intent newIntent(Context ctx, String title, String url, boolean checkLogin) {
        return createIntent(ctx, title, url, checkLogin);
    }

    public static Intent newIntentWithUrl(Context ctx, String title, String url, boolean checkLogin) {
        return createIntent(ctx, title, url, checkLogin);
    }

    /** prefix (e.g. "scheme://") is put before the url unless it already starts with it. */
    public static Intent newIntentWithScheme(Context ctx, String title, String url, boolean checkLogin, String prefix) {
        Intent intent = new Intent(ctx, BarHasSharedWebActivityV2.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("check_login", checkLogin);
        if (prefix != null) {
            intent.putExtra("prefix", prefix);
        }
        return intent;
    }

    @Override
    protected void onActionBarPrepared(ActionBarConfig config) {
        super.onActionBarPrepared(config);
        ImageView share = new ImageView(this);
        int side = DensityUtil.dip2px(this, 40);
        int space = side / 4;
        share.setLayoutParams(new ViewGroup.LayoutParams(side, side));
        share.setPadding(space, space, space, space);
        share.setScaleType(ImageView.ScaleType.FIT_CENTER);
        share.setImageResource(R.drawable.icon_share_web);
        shareView = share;
        ActionBarConfig.ActionBarItem item = new ActionBarConfig.ActionBarItem(share);
        item.setClickable(true);
        config.addItemView(item);
    }
}
