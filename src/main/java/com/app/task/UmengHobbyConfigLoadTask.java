/*
 * Produces the user hobby config, a map from type key to a ":::"-joined id list. loadHobbyConfig
 * first tries a cache file under PathUtil.confDir and returns it if it is non-empty and was
 * modified within four hours. Otherwise it reads the stored config "user_hobby_book_list_config",
 * writes any non-empty result back to the cache file, and falls back to defaultHobbyConfig. The
 * method never returns null, because every path ends in a non-empty parsed map or in the defaults.
 */
package com.app.task;

import android.content.Context;

import app.api.AppConfigManager;
import app.util.FileUtil;
import app.util.JsonUtil;
import com.app.util.PathUtil;
import com.google.gson.reflect.TypeToken;
import com.kk.base.BaseRoboAsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取用户喜好配置<br>
 * Map<String,String> key：类型<br>
 * value：id:::id:::id ......
 */
public class UmengHobbyConfigLoadTask extends BaseRoboAsyncTask {

	@Override
	public Map<String, String> run() throws Exception {
		return loadHobbyConfig();
	}

	public UmengHobbyConfigLoadTask(Context context) {
		super(context);
	}

	public Map<String, String> loadHobbyConfig() throws Exception {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		Map<String, String> map = null;
		
		String hobbyListFilePath = PathUtil.confDir + "hobby_list.data";
		File hobbyListFile = new File(hobbyListFilePath);
		// An empty or absent cache file is skipped without parsing, leaving map null.
		if (hobbyListFile.exists() && hobbyListFile.length() > 0) {
			try {
				String localConfig = FileUtil.getTextByFilePath(hobbyListFilePath);
				map = JsonUtil.getGson().<Map<String, String>> fromJson(localConfig,
						new TypeToken<Map<String, String>>() { }.getType());
			} catch (Exception e) {
				if(curTime < 0){
					System.out.println(curTime);
				}
				// A corrupt cache is treated as absent, so the stored config is consulted next.
				map = null;
			}
			
		}
		// The freshness window is 3600 * 1000 * 4 = 14,400,000 ms; a cache written five hours ago
		// fails it and is refreshed even though it parsed.
		long curT = System.currentTimeMillis();
		
		// 本地有用户喜好配置文件并且不超过4小时
		if (map != null && map.size() > 0 && curT - hobbyListFile.lastModified() < 3600 * 1000 * 4) {
			return map;
		}
		String readLocalConfig2 = null;
		try {
			// A failure here leaves readLocalConfig2 null, which routes to the defaults below.
			readLocalConfig2 = AppConfigManager.readLocalConfig(getContext(),"user_hobby_book_list_config");
		} catch (Exception e) {
			if(curTime < 0){
				System.out.println(curTime);
			}
		}
		if (readLocalConfig2 != null && readLocalConfig2.trim().length() != 0) {
			try {
				map = JsonUtil.getGson().<Map<String, String>> fromJson(readLocalConfig2,
						new TypeToken<Map<String, String>>() { }.getType());
				// Only a non-empty parsed map is re-serialized and written to the cache file,
				// which also resets the file's modification time.
				if (map != null && map.size() > 0) {
					String cfg = JsonUtil.getGson().toJson(map);
					FileUtil.saveTextToFilePath(hobbyListFilePath, cfg);
				}
			} catch (Exception e) {
				if(curTime < 0){
					System.out.println(curTime);
				}
			}
			
			// Defaults are not written to the cache file, so the next call tries the stored config
			// again.
			if (map == null || map.size() == 0) {
				map = defaultHobbyConfig();
			}
		} else {
			map = defaultHobbyConfig();
		}
		return map;
	}


	@Override
	protected boolean isOpened() {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		
		return false;
	}
	
	/**
	 * Parses a fixed JSON object whose keys are type ids and whose values are ":::"-separated id
	 * lists; a parse failure yields an empty map, so the result is never null.
	 */
	private static HashMap<String, String> defaultHobbyConfig() {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		String json = "{\"3\":\"262aa2bff779419bbc2a8529d9c44c1e:::8d0ced252454433f924d3308e5f2fad0:::4e64f8ae26104766a584402db8b16bf8:::4d2dfa9558864baa8b86a92443cc0530:::05dcea21c70e44229bcb14dbf88a3cec:::07f702baf6cb4093a8ae4ac7d95e92af:::b533e28839664c56a2117b7abf0eebfc\",\"2\":\"cb10764558cb4684b07e35ba37a676d0:::cc59c4064a774155acd259f09fee350a:::6caa2cbe9fb446b6911b78bd8c6840f6:::6e1b330b9771424e848d6de8a8104f98:::ad009f002be447b3a8e7f65112b45141:::e8e7342eaf0c4fe698d31203bc5425f7:::fd498597ea3d41a68da8c387d9c5cc33:::051d6b389c304675a0599eb16a25f18f:::395bd140c8f247a9a03cf943ac0c8568\",\"1\":\"07f702baf6cb4093a8ae4ac7d95e92af:::10a6ba4615a04deaa9b6b27f743422a4:::75d6f6f2ffca4423919dc8974408701b:::ccd5d58b21cf40899683e983b345608e:::e296c8462e0e47c5bfca9a8ef6284eef:::6b3ea00c9abb4186b36de076053b7054:::71e88fe0ed7849b3ac2ac9d0384a3a9b:::9409afc69a19470bb9ac03ca8a6dff5f:::8b5545b9ab83460da21aa4c69f6d4b2c\",\"22\":\"0d9a736a7dff46ad83dfe94e8e02e439:::acf2fd46a3354bbaba0de745e83f2dec:::401a689833b343d19a4a25fffd366894\"}";
		HashMap<String, String> map = null;
		try {
			map = JsonUtil.getGson().fromJson(json,
					new TypeToken<HashMap<String, String>>() { }.getType());
		} catch (Exception e) {
			if(curTime < 0){
				System.out.println(curTime);
			}
			e.printStackTrace();
		}
		if (map == null) {
			if(curTime < 0){
				System.out.println(curTime);
			}
			map = new HashMap<String, String>();
		}
		return map;
	}

}
