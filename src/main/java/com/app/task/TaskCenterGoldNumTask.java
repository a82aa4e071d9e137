/*
 * Loads the task-center reward amounts as a map from task key to coin count. loadGoldNums reads
 * the locally stored config "taskcenter_goldnum" and parses it with Gson. It falls back to
 * defaultGoldNums when that text is empty or fails to parse.
 */
package com.app.task;

import android.content.Context;
import android.text.TextUtils;

import app.api.AppConfigManager;
import app.util.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.kk.base.BaseRoboAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务中心配置
 */
public class TaskCenterGoldNumTask extends BaseRoboAsyncTask{

	/**
	 * Kept because loadGoldNums passes it to AppConfigManager.readLocalConfig.
	 */
	private Context context;
	@Override
	protected Map<String, Integer> run() throws Exception {
		return loadGoldNums();
	}

	public TaskCenterGoldNumTask(Context context) {
		super(context);
		this.context = context;
	}
	protected Map<String, Integer> loadGoldNums() throws Exception {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		String jsonData = AppConfigManager.readLocalConfig(context, "taskcenter_goldnum");
		Map<String, Integer> result = null;
		// Text that parses to JSON null yields a null result rather than the defaults.
		if(!TextUtils.isEmpty(jsonData)){
			try {
				 result = JsonUtil.getGson().fromJson(jsonData,
						new TypeToken<HashMap<String, Integer>>() {}.getType());
			} catch (Exception e) {
				if(curTime < 0){
					System.out.println(curTime);
				}
				result = defaultGoldNums();
			}
		}else{
			result = defaultGoldNums();
		}
		return result;
	}
	/**
	 * Builds a new map on each call, so callers may modify it; it holds five keys.
	 */
	public static Map<String, Integer> defaultGoldNums() {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("share_new", 5);
		map.put("share", 5);
		map.put("bind_cel", 100);
		map.put("recharge", 100);
		map.put("follow_wexin", 100);
		return map;
	}
}
