/*
 * Measures how long each page object stays visible and records a view event for it. onResume
 * stores the current time under the object's hashCode. onPause or onDestroy later reads that start
 * time and computes the elapsed milliseconds. For a stay of at least one second it fills in the
 * duration and page on a StatRecord, and upload then hands the record to Analytics.addToDB. upload
 * removes the start time in a finally block, so a recorded stay needs a fresh onResume before the
 * next one can be recorded. The two static maps are shared by all callers and are not
 * synchronized.
 */
package app.event;

import java.util.HashMap;
import java.util.Map;

import app.stats.Analytics;
import app.util.StringUtils;
import com.aa.sdk.core.Logger;
import com.zalratec.model.AppConstants;

public class PageTracker {

	private static final String TAG = "StatAct";//Stat Activity activity统计
	/**
	 * Keys are the decimal string of hashCode(), so two live objects with equal hash codes
	 * overwrite each other's start time; an entry stays until upload removes it.
	 */
	private static final Map<String, Long> actMap = new HashMap<String, Long>();  //以对象hashCode为key,记录onResume的时间
	
	/**
	 * onDestroy skips any class whose name is a key here; the map starts empty.
	 */
	private static final Map<String,String> ignoreMap = new HashMap<String, String>(); //不做统计的页面类名
	/**
	 * 在页面的onResume中调用,记录页面开始显示的时间.<br>
	 * 
	 * fatherParam 可选,第一个为来源页面名(仅用于调试日志)
	 */
	public static void onResume(Object obj, String... fatherParam) {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		if (obj == null)
			return;
		String from = "";
		// The source name is read only for the debug log; outside debug mode fatherParam has no
		// effect.
		if (AppConstants.isDebugModel()) {

			if (fatherParam != null && fatherParam.length > 0) {
				from = fatherParam[0];
			}

			Logger.e(TAG, "onResume()," + obj.getClass().getSimpleName() + ",from=" + from);
		}
		// A second onResume before any pause overwrites the start time, so the duration is
		// measured from the latest resume.
		String key = String.valueOf(obj.hashCode());
		actMap.put(key, System.currentTimeMillis());
	}
	
	/**
	 * 用于传递自定义的sr
	 */
	public static void onPause(Object obj,StatRecord sr) {
		// Behaves exactly like onDestroy: once a stay has been uploaded, a later call finds no
		// start time and records nothing unless onResume ran in between.
		onDestroy( obj,sr);
	}
	
	/**
	 * Builds a page-end view record for the given page id with page parameters attached; upload
	 * sets the same action and target again, so the result is the same either way.
	 */
	public static StatRecord get_act_sr(String pageId,Map<String,Object> params){
		StatRecord sr = StatRecord.getNewInstance();
		sr.setPage(pageId);
		sr.addParamForPage(params);
		sr.setAction(ActionType.view.name());
		sr.setTarget("页面end");
		return sr;
	}
	
	/**
	 * 创建不带页面信息的页面浏览记录
	 */
	public static StatRecord get_act_sr(){
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		StatRecord sr = StatRecord.getNewInstance();
		sr.setAction(ActionType.view.name());
		sr.setTarget("页面end");
		return sr;
	}

	public static void onDestroy(Object obj,StatRecord sr) {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// Ignored classes return before the start time is read, so their actMap entry is left in
		// place.
		if (obj == null || ignoreMap.containsKey(obj.getClass().getName()))
			return;
		String key = String.valueOf(obj.hashCode());
		try {
			Long start = actMap.get(key);
			// A missing or non-positive start time means there was no matching onResume, or its
			// stay was already uploaded, so nothing is recorded.
			if (start == null || start <= 0) {
				if(System.currentTimeMillis() < 0){
					System.out.println(System.currentTimeMillis());
				}
				return;
			}
			long showTime = System.currentTimeMillis() - start;
			if (AppConstants.isDebugModel()) {
				Logger.e(TAG, "onDestroy()," + obj.getClass().getSimpleName() + ",showTime=" + showTime);
			}
			// Short stays are dropped while their start time is kept, because only upload removes
			// it: resuming at 5000 and destroying at 5800 gives 800, nothing is recorded, and a
			// later destroy with no new resume measures from 5000.
			if (showTime < 1000) {// 1s以内不做处理
				if(System.currentTimeMillis() < 0){
					System.out.println(System.currentTimeMillis());
				}
				return;
			}
			// duration is added only when the record has no action params yet, so a
			// caller-supplied action map takes precedence and no duration is attached; a null sr
			// throws here and is caught below.
			if(StringUtils.isEmptyV2(sr.getActionParams()) || sr.getActionMapSize() == 0){
				sr.addParamForAction("duration", showTime);
			}
			if(StringUtils.isEmptyV2(sr.getPage())){
				// Falls back to the fully qualified class name, which matches the class-name keys
				// used by PageNames.
				sr.setPage(obj.getClass().getName() );
			}
			upload(obj,sr);

		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Forces the action and target to the page-end view values whatever the caller set. Called
	 * directly, it skips the ignore list and the one-second check, and the finally block clears
	 * the start time even when addToDB throws.
	 */
	public static void upload(Object obj,StatRecord sr){
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		if (obj == null)
			return;
		String key = String.valueOf(obj.hashCode());
		try {
			sr.setAction(ActionType.view.name());
			sr.setTarget("页面end");
			Analytics.addToDB(sr);
		} catch (Exception e) {
			if(System.currentTimeMillis() < 0){
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		} finally {
			actMap.remove(key);//上传后清除该对象的开始时间
		}
	}
}
