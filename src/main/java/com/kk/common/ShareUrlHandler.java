package com.kk.common;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.app.R;
import com.kk.activity.ShareHelper;

import java.util.Map;

import org.json.JSONObject;

import app.util.JsonUtil;
import app.util.StringUtils;

/**
 * <protocol://share?jsondata={"title":"xxx","coin":"2","desc":"kkkkkkk"}>
 */
public class ShareUrlHandler implements UrlHandler {
    @Override
    public boolean handUrl(WebView view, final String url, final Activity activity, Map<String, String> headers) {
        if (url.startsWith("protocol://share")) {
            try {
                String decode = Uri.decode(url);
                // Takes everything from the first '{', so the JSON need not sit in a jsondata
                // parameter. With no '{' the substring throws and the fallback runs, which fails
                // the same way and returns false.
                String json = decode.substring(decode.indexOf("{"));
                Map<String, String> shareinfo = JsonUtil.getGson().fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
                if (shareinfo == null || shareinfo.size() == 0) return false;
                String desc = shareinfo.get("desc");
                String coin = shareinfo.get("coin");
                String title = shareinfo.get("title");
                // A non-empty coin or a missing title makes the method return false without
                // sharing and without trying the fallback.
                if (StringUtils.isNotEmptyV2(title) && StringUtils.isEmptyV2(coin)) {
                    ShareHelper shareHelper = new ShareHelper(activity);
                    shareHelper.setTitle(title);
                    shareHelper.setShareInfoWithThumbnail(desc, ShareHelper.getAppShareUrl(),
                            BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_icon_shuxiang));
                    shareHelper.share();
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return handException(url, activity);
            }
        }
        return false;
    }

    private boolean handException(final String url, final Activity activity) {
        boolean handResult = false;
        try {
            String decode = Uri.decode(url);
            String json = decode.substring(decode.indexOf("{"));
            // getString throws when title or desc is absent, so in that case the fallback returns
            // false.
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.getString("title");
            String desc = jsonObject.getString("desc");
            ShareHelper shareHelper = new ShareHelper(activity);
            shareHelper.setTitle(title);
            shareHelper.setShareInfoWithThumbnail(desc, ShareHelper.getAppShareUrl(),
                    BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_icon_shuxiang));
            shareHelper.share();
            handResult = true;
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return handResult;
    }

}
