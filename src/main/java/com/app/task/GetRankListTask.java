/*
 * Returns the ranking list, using a JSON file in the config directory as a four-hour cache. The
 * list is refreshed from BookApi when the cache is stale or unusable.
 */
package com.app.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import com.app.util.PathUtil;
import com.zalratec.model.RankItem;

import app.api.BookApi;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class GetRankListTask extends BaseRoboAsyncTask {
    @Inject
    BookApi contentApi;

    @Override
    protected Object run() throws Exception {
        return loadRankList();
    }

    public GetRankListTask(Context context) {
        super(context);
    }

    protected List<RankItem> loadRankList() throws Exception {
        List<RankItem> rankItems = null;
        String path = PathUtil.getConfDir() + "cfg_rank.data";

        File indexFile = new File(path);
        String jsonStr = null;
        // An empty or missing file skips reading. A read failure deletes the file, so the next run
        // starts over.
        if (indexFile.exists()
                && indexFile.length() > 0) {
            try {
                jsonStr = FileUtil.getTextByFilePath(indexFile.getAbsolutePath());
            } catch (Exception ex) {
                FileUtil2.deleteFile(indexFile);
            }
        }
        if (jsonStr != null && jsonStr.trim().length() > 0) {
            try {
                Type tt = new TypeToken<List<RankItem>>() {
                }.getType();
                rankItems = JsonUtil.getGson().fromJson(jsonStr, tt);
                if (rankItems != null && rankItems.size() > 0) {
                    long now = System.currentTimeMillis();
                    long lastModify = indexFile.lastModified();
                    long interval = now - lastModify;
                    // Four hours in milliseconds is 14,400,000. A file modified three hours ago is
                    // returned from cache, while one five hours old falls through to the server
                    // with its parsed list kept.
                    long threshold = 4 * 60 * 60 * 1000;
                    if (interval < threshold) return rankItems;
                }
            } catch (Exception ex) {
                // Unparseable JSON deletes the file, and rankItems then stays null.
                FileUtil2.deleteFile(indexFile);
            }
        }
        // fall back to the cached list when the server gives nothing
        List<RankItem> remoteItems = null;
        try {
            remoteItems = contentApi.getAllRanks();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only a non-empty server list overwrites the file and the result. Writing the file also
        // refreshes its modification time, which restarts the four-hour window.
        if (remoteItems != null && remoteItems.size() > 0) {
            FileUtil2.saveFileForText(path, JsonUtil.getGson().toJson(remoteItems));
            rankItems = remoteItems;
        }
        return rankItems;
    }
}
