/*
 * Builds a search URL for a book name. The base comes from the "search_url" entry of the JSON
 * stored under the local config key "all_intent_search_url", with a fixed search address as
 * fallback, and the keyword is UTF-8 URL encoded and appended to it.
 */
package com.app.task;

import android.content.Context;

import app.api.AppConfigManager;
import com.kk.base.BaseRoboAsyncTask;
import app.util.StringUtils;

import org.json.JSONObject;

import java.net.URLEncoder;

public class SearchUrlTask extends BaseRoboAsyncTask {
    private Context context;
    private String keyword;

    public SearchUrlTask(Context context, String bookName) {
        super(context);
        this.context = context;
        this.keyword = bookName;
    }

    @Override
    protected Object run() throws Exception {
        return buildSearchUrl();
    }

    protected String buildSearchUrl()throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The keyword is appended URL encoded, after the trailing space.
        String defaultSearchUrl = "http://cn.bing.com/search?q=site:pan.baidu.com ";
        String urlJson = AppConfigManager
                .readLocalConfig(
                        context, "all_intent_search_url");
        // URLEncoder encodes a space as "+", so a keyword with spaces becomes one query token.
        String encodedKeyword = keyword == null ? null : URLEncoder.encode(keyword, "UTF-8");
        if (StringUtils.isEmptyV2(urlJson)) {
            return defaultSearchUrl + encodedKeyword;
        } else {
            String searchUrl = defaultSearchUrl;
            try {
                JSONObject json = new JSONObject(urlJson);
                // If the JSON cannot be parsed or has no such key, the exception is swallowed and
                // the default base stays; a configured value is used as is, so it must end where
                // the keyword belongs.
                searchUrl = json.get("search_url").toString();
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
            }
            return searchUrl + encodedKeyword;
        }
    }
}
