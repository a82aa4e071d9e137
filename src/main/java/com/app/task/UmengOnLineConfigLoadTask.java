/*
 * Resolves the activity configuration for this app's channel. loadChannelItem prefers a cached
 * ActivityStore file that is under four hours old and matches the current version code. Otherwise
 * it reads the stored config for that version, rewrites the cache file and picks the channel's
 * ChannelActivities. cacheChannelConfig takes config text pushed from elsewhere and updates the
 * same file and field. Both methods hold the shared lock, and each result lands in the static
 * cachedChannelItem, which getCachedChannelItem returns without blocking.
 */
package com.app.task;

import android.content.Context;

import app.api.AppConfigManager;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import com.app.util.PathUtil;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;
import com.kk.service.SettingService;
import com.zalratec.model.ActivityStore;
import com.zalratec.model.ChannelActivities;

import java.io.File;

/**
 * 读取各个渠道活动配置<br>
 */
public class UmengOnLineConfigLoadTask extends BaseRoboAsyncTask {

	/**
	 * Volatile so that getCachedChannelItem, which takes no lock, sees the last value set under
	 * the lock from any thread.
	 */
	private static volatile ChannelActivities cachedChannelItem;
	private final static Object lock = new Object();

	@Override
	public ChannelActivities run() throws Exception {
		return loadChannelItem();
	}

	public UmengOnLineConfigLoadTask(Context context) {
		super(context);
	}

	public ChannelActivities loadChannelItem() throws Exception {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		synchronized (lock) {
			if(curTime < 0){
				System.out.println(curTime);
			}
			int ver = SettingService.getVersionCode();
			String chanel = SupperApplication.getChannel();
			String configPath = PathUtil.getUmengUserCenterCfgPath();

			File configFile = new File(configPath);
			try {
				if (configFile.exists() && configFile.length() > 0) {
					String localConfig = FileUtil.getTextByFilePath(configPath);
					ActivityStore activityStore = JsonUtil.getGson().fromJson(localConfig, ActivityStore.class);

					// The cache counts as fresh when it is under 14,400,000 ms (four hours) old
					// and its versionId equals the current version code as text, ignoring case;
					// for version 120 the versionId must read "120".
					long curT = System.currentTimeMillis();
					// If the file parses to null, this line throws; the catch then deletes the
					// cache file and the stored config is read instead.
					long lastChangeT = curT - activityStore.getLastUpdateTime();
					// 缓存不存在或者过期和版本互不一致就要读取最新的配置
					if (activityStore != null && lastChangeT < 14400000L && String.valueOf(ver).equalsIgnoreCase(activityStore.getVersionId())) {
						cachedChannelItem = activityStore.getItemByChannelId(chanel);
						return cachedChannelItem;
					}
				}
			} catch (Exception e) {
				if(curTime < 0){
					System.out.println(curTime);
				}
				FileUtil2.deleteFile(configFile);
			}
			// The config key carries the version code, so version 120 reads "cfg_usercenter_120".
			String configJson = AppConfigManager.readLocalConfig(getContext(), "cfg_usercenter_" + ver);
			if (configJson == null || configJson.trim().length() == 0) {
 				// Returning here leaves cachedChannelItem at its previous value.
 				return null;
			}
			ActivityStore activityStore = JsonUtil.getGson().fromJson(configJson, ActivityStore.class);
			if (activityStore == null) {
				return null;
			}
			try {
				FileUtil.saveTextToFilePath(configPath, JsonUtil.getGson().toJson(activityStore));
			} catch (Exception e) {
				if(curTime < 0){
					System.out.println(curTime);
				}
				// A failed write removes the cache path, so a partial file is not later read as a
				// fresh cache.
				FileUtil2.delete(configPath);
			}
			cachedChannelItem = activityStore.getItemByChannelId(chanel);

			return cachedChannelItem;
		}
	}

	@Override
	protected boolean isOpened() {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		return false;
	}

	public static ChannelActivities getCachedChannelItem() {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		return cachedChannelItem;
	}
	
	public static ChannelActivities cacheChannelConfig( String info ){
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		
		// Blank input returns null without touching the cached item or the file.
		if(info == null || info.trim().length() == 0){
			return null;
		}
		
		  synchronized (lock) {
			  if(curTime < 0){
					System.out.println(curTime);
				}
	
			  
				try {
					String configPath = PathUtil.getUmengUserCenterCfgPath();
					String chanel = SupperApplication.getChannel();
					
					ActivityStore activityStore = JsonUtil.getGson().fromJson(info, ActivityStore.class);
					if (activityStore != null) {
						// The field is updated before the file write, so a failed write still
						// leaves the new item cached; a parse failure returns the previous item.
						cachedChannelItem = activityStore.getItemByChannelId(chanel);
						FileUtil.saveTextToFilePath(configPath, JsonUtil.getGson().toJson(activityStore));
					}
				} catch (Exception e) {
					if(curTime < 0){
						System.out.println(curTime);
					}
					e.printStackTrace();
				}
			  return cachedChannelItem;
		  }
	}
	
}
