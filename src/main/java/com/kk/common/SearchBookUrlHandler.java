package com.kk.common;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kk.activity.BookSearchActivityV2;

import java.util.Map;

import app.util.JsonUtil;
import app.util.StringUtils;

/**
 * <protocol://searchbook?jsondata={"keywords":"kk"}>
 * 搜索书籍
 */
public class SearchBookUrlHandler implements UrlHandler {
    @Override
    public boolean handUrl(WebView view, String url, Activity activity, Map<String, String> headers) {
        if (url.startsWith("protocol://searchbook")) {
            String jsondata = Uri.parse(url).getQueryParameter("jsondata");
            // The URL is left unclaimed if jsondata is missing, if the JSON fails to parse (a
            // stack trace is printed), if the object is empty, or if keywords is empty. The key
            // must match exactly, e.g. {"keyword":"kk"} is not claimed.
            if (StringUtils.isEmptyV2(jsondata)) return false;
            Map<String, String> extras = null;
            try {
                extras = JsonUtil.getGson().fromJson(jsondata, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (extras != null && extras.size() != 0) {
                String keywords = extras.get("keywords");
                if (StringUtils.isEmptyV2(keywords)) return false;
                activity.startActivity(BookSearchActivityV2.newIntentWithKeyword(activity, keywords));
                return true;
            }
        }
        return false;
    }

}
