package com.kk.common;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kk.activity.BookDetailsActivityV2;

import java.util.Map;

import app.util.JsonUtil;
import app.util.StringUtils;

/**
 * <protocol://openbook?jsondata={bookid:2}>
 * 打开书籍详情页
 */
public class OpenBookUrlHandler implements UrlHandler {
    @Override
    public boolean handUrl(WebView view, String url, Activity activity, Map<String, String> headers) {
        if (url.startsWith("protocol://openbook")) {
            String jsondata = Uri.parse(url).getQueryParameter("jsondata");
            // The URL is left unclaimed if jsondata is missing, if the JSON does not parse as a
            // string-to-string object, if the object is empty, or if bookid is empty. Parse errors
            // are swallowed.
            if (StringUtils.isEmptyV2(jsondata)) return false;
            Map<String, String> extras = null;
            try {
                extras = JsonUtil.getGson().fromJson(jsondata, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {

            }
            if (extras != null && extras.size() != 0) {
                String id = extras.get("bookid");
                if (StringUtils.isEmptyV2(id)) return false;
                activity.startActivity(BookDetailsActivityV2.intentFromIds(activity, id, "", getClass().getSimpleName()));
                return true;
            }
        }
        return false;
    }
}
