/*
 * A clickable text span, drawn light blue without underline, that opens the user agreement in an
 * in-app web screen when tapped and then forwards the click to an optional listener. It also has a
 * static helper that makes sure a URL carries a given app query parameter.
 */
package com.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.api.AppConfigManager;
import app.model.WebUrls;
import app.util.HttpClient;
import app.util.StringUtils;

import com.kk.activity.BarHasSharedWebActivityV2;

import java.util.HashMap;
import java.util.Map;

public class CustomClickableSpan extends ClickableSpan {

    private Context context;
    private View.OnClickListener clickListener;

    public CustomClickableSpan(Context mContext) {
        this.context = mContext;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#00c6ff"));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        try {
            WebUrls urlData = AppConfigManager.getUrlInfo();
            // This fallback is used only when the config returns no URL data; any non-null WebUrls
            // replaces it, even if its agreement URL is empty.
            String url = "https://act.bookapp.example/app-service-agreement?hostsdk=unshareable";
            if (urlData != null) {
                url = urlData.getUserAgreement();
            }
            Intent i = BarHasSharedWebActivityV2.createIntent(context, "用户协议", url, false);
            i.putExtra("IS_USER_AGREE_MENT", true);
            context.startActivity(i);
            // The extra listener runs only after startActivity returns; an exception while
            // building or starting the intent skips it.
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String appendAppParam(String url, String nameStr) {
        if (StringUtils.isNotEmptyV2(url)) {
            url = url.trim();
            try {
                Uri builtUri = Uri.parse(url);
                if (builtUri != null) {
                    String appParam = builtUri.getQueryParameter("app");
                    // Returns the trimmed URL unchanged when app already equals nameStr ignoring
                    // case, e.g. ...?app=Reader with nameStr "reader". Any other value, or none,
                    // falls through and HttpClient.appendParams adds app=nameStr.
                    if (StringUtils.isNotEmptyV2(appParam) && nameStr.equalsIgnoreCase(appParam)) {
                        return url;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("app", nameStr);
        url = HttpClient.appendParams(url, params);
        return url;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
