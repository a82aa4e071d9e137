/*
 * Works out which chapters of one book the current user has bought and returns them as the keys of
 * a map whose values are all null. It starts from the locally saved list. In auto mode, a
 * "buyed_cfg" config decides whether to ask the server at all and how long the saved list counts
 * as fresh. When the server is asked and returns a non-empty list, that list replaces the local
 * one and is saved through DownloadOnLineFreeBookTask.
 */
package com.kk.task.online;

import app.api.AppConfigManager;
import app.api.BookApi;
import app.flags.LoadMode;

import com.aa.sdk.task.SdkTask;
import com.google.gson.reflect.TypeToken;
import com.kk.base.SupperApplication;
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

public class BuyedBooksSdkTask extends SdkTask {


    LoadMode loadMode = LoadMode.load_by_server;

    public BuyedBooksSdkTask(String bookId, LoadMode loadMode) {
        this.bookId = bookId;
        this.loadMode = loadMode;
    }

    public static BuyedBooksSdkTask createTask(String bookId, LoadMode loadMode) {
        return new BuyedBooksSdkTask(bookId, loadMode);
    }

    String bookId;

    @Override
    public Object doInBackground() throws Exception {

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
        // Auto mode is resolved into file or server mode on the field itself, so a later call on
        // the same task skips this config check.
        if (loadMode == LoadMode.load_by_auto) {
            String buyedJson = "";
            Map<String, Long> flags = null;
            try {
                buyedJson = AppConfigManager.readLocalConfig(SupperApplication.getInstance(), "buyed_cfg");
            } catch (Exception e) {
            }
            if (StringUtils.isNotEmptyV2(buyedJson)) {
                try {
                    Type type = new TypeToken<Map<String, Long>>() {
                    }.getType();
                    flags = JsonUtil.getGson().fromJson(buyedJson, type);
                } catch (Exception e) {
                }
            }
            // With no readable config, the defaults ask for a request and treat the saved list as
            // fresh for 14,400,000 ms, which is four hours.
            if (flags == null || flags.size() == 0) {
                flags = new HashMap<String, Long>();
                flags.put("need_request", 1L);
                flags.put("cache_time", 14400000L);
            }
            long needRequest = flags.get("need_request");
            if (needRequest != 1) {
                return buyedBookIdMap0;
            }
            String filePath = PathUtil.getBuyedListPath(bookId);
            File cacheFile = new File(filePath);
            long cacheTime = flags.get("cache_time");
            // File.lastModified returns 0 for a missing file, so the age equals the current time
            // and the server path is taken. A list saved one hour ago is within four hours and is
            // served from file.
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
        // The number of local ids is sent along with the request. A null or empty reply leaves the
        // local map as it is.
        List<String> buyedBookIdList = bookApi.getPurchasedChapterIds(bookId, userId, buyedBookIdList0.size());
        if (buyedBookIdList != null && buyedBookIdList.size() > 0) {
            buyedBookIdMap0.clear();
            for (String bookId : buyedBookIdList) {
                buyedBookIdMap0.put(bookId, null);
            }
            // The loop variable is out of scope here, so bookId is the task's own book id again.
            DownloadOnLineFreeBookTask.addAndSaveBuyedListNew(buyedBookIdList, bookId);
        }
        return buyedBookIdMap0;
    }


}
