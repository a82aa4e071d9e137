/*
 * Loads the server configuration using a copy cached in preferences. Its static helpers read that
 * cached copy without any network call. getConfigInfo falls back to a new default instance when
 * nothing is cached.
 */
package com.app.task;

import android.app.AlarmManager;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.UpdateConfig;
import com.app.util.PreferenceStore;

import app.api.BookApi;

import java.util.ArrayList;
import java.util.List;

public class ConfigInfoLoadTask extends BaseRoboAsyncTask {

	public ConfigInfoLoadTask(Context context) {
		super(context);
	}

	@Inject
	BookApi apiClient;

	/**
	 * 获取配置信息 <br>
	 * 如果上次更新距今不超过4小时，直接返回上次数据<br>
	 * 否则按上次的版本号向服务端请求，请求失败时返回上次数据
	 */
	public UpdateConfig loadConfigInfo() throws Exception {
		UpdateConfig opdsSource = PreferenceStore.getOpdsConfig();
		if (opdsSource != null) {
			long cha = System.currentTimeMillis() - opdsSource.getLastUpdateTime();
			// AlarmManager.INTERVAL_HOUR is 3,600,000 ms, so a copy saved 3 hours 59 minutes ago
			// is reused and one saved 4 hours 1 minute ago is refreshed.
			if (cha <= AlarmManager.INTERVAL_HOUR * 4) {
				return opdsSource;
			}
		}
		// Version 0 is requested when nothing is cached.
		int ver = 0;
		if (opdsSource != null) {
			ver = opdsSource.getVer();
		}

		UpdateConfig r = null;
		// Request errors are dropped, so the stale cached copy is returned instead, or null when
		// there is none.
		try {
		    r = apiClient.getConfigInfo(ver);
        } catch (Exception e) {
		}
		if (r != null) {
			PreferenceStore.setOpdsConfig(r);
			return r;
		}
		if (opdsSource != null) {
			return opdsSource;
		}
		return null;
	}

	@Override
	public Object run() throws Exception {
		return loadConfigInfo();
	}

	public static UpdateConfig getConfigInfo() {
		UpdateConfig config = PreferenceStore.getOpdsConfig();
		if (config == null) {
			config = UpdateConfig.getNewInstance();
		}
		return config;
	}

	public static List<String> getDownloadUrlPrefixes() {
		String string = getConfigInfo().getDownloadurlprefix();
		String[] split = string.split(";");
		ArrayList<String> list = new ArrayList<>();
		try {
			for (String aa:
				 split) {
				// Each entry separated by ';' keeps only its text before the first ':', so 'a:1;b'
				// gives [a, b].
				if (aa.contains(":")){
					list.add(aa.split(":")[0]);
				}else{
					list.add(aa);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected boolean isOpened() {
		return false;
	}

	@Override
	protected int getRetryCount() {
		return 1;
	}

}
