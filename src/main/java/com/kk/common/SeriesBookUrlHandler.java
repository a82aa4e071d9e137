package com.kk.common;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kk.activity.BookListActivityV2;
import com.zalratec.model.SeriesInfo;

import java.util.Map;

import app.util.JsonUtil;
import app.util.StringUtils;

/**
 * <protocol://seriesbook?jsondata={"seriesid”:”2"}>
 * 打开系列书籍列表
 */
public class SeriesBookUrlHandler implements UrlHandler {
    @Override
    public boolean handUrl(WebView view, String url, Activity activity, Map<String, String> headers) {
        if (url.startsWith("protocol://seriesbook")) {
            String jsondata = Uri.parse(url).getQueryParameter("jsondata");
            // The URL is left unclaimed if jsondata is missing, if the JSON fails to parse (a
            // stack trace is printed), if the object is empty, or if seriesid is empty.
            if (StringUtils.isEmptyV2(jsondata)) return false;
            Map<String, String> extras = null;
            try {
                extras = JsonUtil.getGson().fromJson(jsondata, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (extras != null && extras.size() != 0) {
                String id = extras.get("seriesid");
                if (StringUtils.isEmptyV2(id)) return false;
                // The list title is a fixed string and is never read from the link.
                activity.startActivity(BookListActivityV2.specialIntent(activity, new SeriesInfo(id, "专题列表")));
                return true;
            }
        }
        return false;
    }
}
