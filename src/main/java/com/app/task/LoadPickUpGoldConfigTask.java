/*
 * Loads the pick-up-gold activity configuration, preferring a JSON copy cached on disk while it is
 * less than a day old. Otherwise loadConfig fetches it from the remote API and rewrites the cache
 * through saveConfig. If the fetch fails, it falls back to the stale cache, or to a built-in
 * default when there is no cache at all. saveConfig stamps the current time before writing, so the
 * next call can measure the cache's age.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import app.util.FileUtil;
import app.util.JsonUtil;
import com.kk.base.BaseRoboAsyncTask;
import com.app.util.LoadState;
import com.app.util.PathUtil;
import app.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.zalratec.model.ReturnResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

//捡金币活动的配置
public class LoadPickUpGoldConfigTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi service;

    /**
     * Cache file under the config directory, read by loadConfig and written by saveConfig.
     */
    final String configPath = PathUtil.getConfDir() + "pick_up_gold_config.data";

    @Override
    protected Object run() throws Exception {
        return loadConfig();
    }

    public LoadPickUpGoldConfigTask(Context context) {
        super(context);
    }


    protected LoadState loadConfig() throws Exception {
        String localData = FileUtil.getTextByFilePath(configPath);
        LoadState localResult = null;
        // Parse errors are swallowed, so a corrupt file behaves like a missing one and localResult
        // stays null.
        if(StringUtils.isNotEmptyV2(localData)) {
            Type type = new TypeToken<LoadState>() {
            }.getType();
            try {
                localResult = JsonUtil.getGson().fromJson(localData,
                        type);
            } catch (Exception e) {
            }
        }
        LoadState retConfig = null;
        if(localResult != null) {
            retConfig = localResult;
            // Age in milliseconds, e.g. saved 3 hours ago gives 10,800,000 < 86,400,000, so the
            // cache is returned with no network call; a timestamp in the future gives a negative
            // age and also counts as fresh.
            long abs = System.currentTimeMillis() - retConfig.getTimestamp();
            // cached config is valid for one day
            if(abs < 86400000L) {
                return retConfig;
            }
        }
        LoadState onlineData = null;
        try {
            onlineData = service.getPickGoldConfig();
        } catch (Exception e) {
        }
        // A null result or a swallowed remote exception lands here, so a stale cache is preferred
        // over the default.
        if(onlineData == null) {
            if(retConfig == null) {
                return createDefaultConfig();
            } else {
                return retConfig;
            }
        } else {
            saveConfig(onlineData);
            return onlineData;
        }
    }

    /**
     * The default is stamped with the current time but never saved, so the next call tries the
     * network again.
     */
    private LoadState createDefaultConfig() {
        Map<String,Integer> detail = new HashMap<String, Integer>();
        detail.put("1",50);
        detail.put("2",40);
        detail.put("5",10);
        return new LoadState(detail,2000,5,System.currentTimeMillis());
    }

    private void saveConfig(LoadState onlineData) {
        // The stored timestamp is replaced with the device clock so the one-day check compares
        // like with like; write failures are ignored and the fetched value is still returned.
        onlineData.setTimestamp(System.currentTimeMillis());
        String json = JsonUtil.getGson().toJson(onlineData);
        try {
            FileUtil.saveTextToFilePath(configPath,json);
        } catch (Exception e) {
        }
    }

}
