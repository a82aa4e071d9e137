package com.kk.common;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kk.activity.BookListActivityV2;

import java.util.Map;

import app.util.JsonUtil;
import app.util.StringUtils;

/**
 * <protocol://partnerbook?jsondata={"partnerid”:”2"}>
 * 打开合作伙伴书籍列表
 */
public class PartnerBookUrlHandler implements UrlHandler {
    @Override
    public boolean handUrl(WebView view, String url, Activity activity, Map<String, String> headers) {
        if (url.startsWith("protocol://partnerbook")) {
            String jsondata = Uri.parse(url).getQueryParameter("jsondata");
            // The URL is left unclaimed if jsondata is missing, if the JSON fails to parse (a
            // stack trace is printed), if the object is empty, or if partnerid is empty.
            if (StringUtils.isEmptyV2(jsondata)) return false;
            Map<String, String> extras = null;
            try {
                extras = JsonUtil.getGson().fromJson(jsondata, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (extras != null && extras.size() != 0) {
                String id = extras.get("partnerid");
                if (StringUtils.isEmptyV2(id)) return false;
                // The third argument is always an empty string here.
                activity.startActivity(BookListActivityV2.partnerIntent(activity, id, ""));
                return true;
            }
        }
        return false;
    }
}
