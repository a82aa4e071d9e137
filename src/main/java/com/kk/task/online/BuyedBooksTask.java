/*
 * Loads the ids of the chapters of one book that the user has bought, as keys of a map with null
 * values, and on success hands the map to BookReadingActivityV2 as its buy history. The lookup
 * starts from the saved list. Auto mode then chooses between file and server from the "buyed_cfg"
 * config, read with the task's context, and from the cache file's age. A non-empty server reply
 * replaces the list and is saved again.
 */
package com.kk.task.online;

import android.content.Context;

import app.api.AppConfigManager;
import app.api.BookApi;
import app.flags.LoadMode;

import com.google.gson.reflect.TypeToken;
import com.kk.activity.BookReadingActivityV2;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.User;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.JsonUtil;
import app.util.StringUtils;

public class BuyedBooksTask extends BaseRoboAsyncTask<HashMap<String, String>> {


    LoadMode loadMode = LoadMode.load_by_server;

    public BuyedBooksTask(Context context, String bookId, LoadMode loadMode) {
        super(context);
        this.bookId = bookId;
        this.loadMode = loadMode;
    }

    String bookId;

    @Override
    protected void onSuccess(HashMap<String, String> result) throws Exception {
        // Success is routed through deliverResult, which runs the base class handling first and
        // then publishes the map.
        this.deliverResult(result);
    }

    @Override
    public HashMap<String, String> run() throws Exception {

        return loadBuyedBookIds();
    }

    public HashMap<String, String> loadBuyedBookIds() throws Exception {

        User userInfo = PreferenceStore.getUserInfo();
        String userId = "";
        if (userInfo != null) {
            userId = userInfo.getUserID();
        }
        List<String> buyedBookIdList0 = DownloadOnLineFreeBookTask.getBuyedList(bookId);
        if (buyedBookIdList0 == null) {
            buyedBookIdList0 = new ArrayList<String>();
        }

        HashMap<String, String> buyedBookIdMap0 = new HashMap<String, String>();
        if (buyedBookIdList0.size() > 0) {
            for (String bookId : buyedBookIdList0) {
                buyedBookIdMap0.put(bookId, null);
            }
        }
        // When auto mode is resolved, the field is overwritten with the file or server mode, so a
        // rerun of the same task does not consult the config again.
        if (loadMode == LoadMode.load_by_auto) {
            String buyedJson = "";
            Map<String, Long> flags = null;
            try {
                buyedJson = AppConfigManager.readLocalConfig(this.getContext(), "buyed_cfg");
            } catch (Exception e) {
            }
            //解析appConfig
            if (StringUtils.isNotEmptyV2(buyedJson)) {
                try {
                    Type type = new TypeToken<Map<String, Long>>() {
                    }.getType();
                    flags = JsonUtil.getGson().fromJson(buyedJson, type);
                } catch (Exception e) {
                }
            }
            //如果从本地获取默认规则不存在，则走默认规则,统一走缓存。
            if (flags == null || flags.size() == 0) {
                // The fallback freshness window is 30,000 ms. A list saved 20 s ago is served from
                // file, while one saved 40 s ago triggers a server request.
                flags = new HashMap<String, Long>();
                flags.put("need_request", 1L);
                flags.put("cache_time", 30000L);
            }
            long needRequest = flags.get("need_request");
            if (needRequest != 1) {
                return buyedBookIdMap0;
            }
            String filePath = PathUtil.getBuyedListPath(bookId);
            File cacheFile = new File(filePath);
            long cacheTime = flags.get("cache_time");
            // A missing cache file has lastModified 0, which makes its age the whole current time
            // and forces the server path.
            if (System.currentTimeMillis() - cacheFile.lastModified() <= cacheTime) {
                loadMode = LoadMode.load_by_file;
            } else {
                loadMode = LoadMode.load_by_server;
            }
        }

        if (loadMode == LoadMode.load_by_file) {
            return buyedBookIdMap0;
        }
        //默认走缓存：优先从本地读取，本地读取不到时，直接去服务器加上。
        BookApi bookApi = new BookApi();
        List<String> buyedBookIdList = bookApi.getPurchasedChapterIds(bookId, userId, buyedBookIdList0.size());
        if (buyedBookIdList != null && buyedBookIdList.size() > 0) {
            // A non-empty server list replaces the local ids rather than merging with them. The
            // local count was passed along with the request.
            buyedBookIdMap0.clear();
            for (String bookId : buyedBookIdList) {
                buyedBookIdMap0.put(bookId, null);
            }
            DownloadOnLineFreeBookTask.addAndSaveBuyedListNew(buyedBookIdList, bookId);
        }
        return buyedBookIdMap0;
    }

    @Override
    protected boolean isOpened() {
        return true;
    }

    protected void deliverResult(HashMap<String, String> result) throws Exception {
        super.onSuccess(result);
        // An empty or null result still reaches the base class but does not overwrite the
        // activity's buy history.
        if (result != null && result.size() > 0) {
            BookReadingActivityV2.setBuyHistory(result);
        }

    }

}
