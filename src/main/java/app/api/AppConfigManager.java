/*
 * Synchronizes remote configuration into local storage and serves it back to the app.
 * fetchAndCacheConfigs pulls a key-to-text map from RemoteApi and writes each value to a per-key
 * file under the conf directory. It also reacts to two keys: one is parsed as NavItem2 to download
 * two icons, the other as AppConfig, which is stored in PreferenceStore and announced by an event.
 * readLocalConfig reads those files back, and getConfig parses and memoizes the NavItem2 file in a
 * static field. syncSaltsAndApprenticeConfig stores salts, SignConfig and invitation settings in
 * PreferenceStore, and the salt and URL getters read them from there.
 */
package app.api;

import android.content.Context;

import app.model.SignConfig;
import app.model.WebUrls;
import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseActivity;
import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.Logger;
import com.aa.sdk.task.TaskService;
import com.google.gson.reflect.TypeToken;
import com.kk.base.SupperApplication;
import com.kk.reader.core.DownloadTask;
import com.kk.fragment.UserCenterFragment;
import com.zalratec.model.AppConfig;
import com.zalratec.model.AppConstants;
import com.zalratec.model.InviteInfo;
import com.zalratec.model.NavItem2;
import com.kk.service.SettingService;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppConfigManager extends BaseApi{

	private static final String TAG = "UmengService";

	/**
	 * Remote key whose value is NavItem2 JSON; it also names that value's cache file and is the
	 * object getConfig locks on.
	 */
	private static final String CONFIG_KEY ="_sc_config_v1";

	/**
	 * Fetches every remote config, caches each value to disk, and returns the fetched map, or null
	 * when the fetch itself throws. Failures inside the loop are contained: a failed file write or
	 * parse is logged and the loop moves on to the next entry.
	 */
	public static Map<String,String> fetchAndCacheConfigs(){
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		Map<String,String> map =null;
		try {
			map = new RemoteApi().getAppConfigs();
			if(map!=null&&map.size()>0){

				Set<Map.Entry<String, String>> set = map.entrySet();
				for(Map.Entry<String, String> entry: set){
					String key = entry.getKey();
					String str = entry.getValue();
					
					// 把获取的内容保存到文件中作为缓存
					String path = PathUtil.getConfDir()+"lol_"+key+".lol";
					try{
						FileUtil.saveTextToFilePath(path, str);
					}catch(Exception e){
						if(System.currentTimeMillis()<0){
							System.out.println(System.currentTimeMillis());
						}
						e.printStackTrace();
					}
						
					// The icon download finishes before the loop continues, because downloadIcons
					// blocks this thread until both downloads count down their latch.
					if(key.equalsIgnoreCase(CONFIG_KEY) && StringUtils.isNotEmptyV2(str)){
						downloadIcons(str);
					}
					// Matched case-insensitively. Only a value that parses into a non-null
					// AppConfig is stored, so an empty or unparsable payload leaves the previously
					// stored config in place.
					if(key.equalsIgnoreCase("cfg_by_all_online_param")){

						try{
							AppConfig config = null;
							if(StringUtils.isNotEmptyV2(str)){
								try{
									config = JsonUtil.getGson().fromJson(str, AppConfig.class);
								}catch(Exception e){
									if(System.currentTimeMillis()<0){
										System.out.println(System.currentTimeMillis());
									}
								}
							}
							if(config!=null){
								if(System.currentTimeMillis()<0){
									System.out.println(System.currentTimeMillis());
								}
								// The stored config carries the local time of this fetch, not a
								// time taken from the server.
								config.setLastUpdateTime(System.currentTimeMillis());
								
								PreferenceStore.setUmengConfig(config);
								// Posts messageCodeAb to the location found for
								// UserCenterFragment, and does so after the new config is already
								// in PreferenceStore.
								AppEvent event = new AppEvent(BaseActivity.findLocation(UserCenterFragment.class), SettingService.messageCodeAb);
								BaseApplication.getDefaultMessageSender().sendEvent(event);
							}
						}catch(Exception e){
							if(System.currentTimeMillis()<0){
								System.out.println(System.currentTimeMillis());
							}
							e.printStackTrace();
						}
					}
				}
				
			}

		} catch (Exception e) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
			Logger.e(TAG, "str="+null);
		}
		Logger.d(TAG, "map.size()="+ ((map!=null&&map.size()>0)?map.size():0));

		// 读取并保存分享短信接口标志
		loadShareSmsSwitch();
		
		return map;
	}
	
	/**
	 * 把分享短信接口标志读取和保存
	 */
	private static void loadShareSmsSwitch(){
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		try {
			Context context = SupperApplication.getInstance();
			// Reads the cached is_open_share_smssdk value. A missing, empty or blank value leaves
			// the stored flag untouched; otherwise the trimmed text is saved.
			String val = readLocalConfig(context, "is_open_share_smssdk");
			
			if(val==null || val.trim().length()==0){
				return;
			}
			PreferenceStore.setShareSmsFlag(val.trim());
			return;
		} catch (Exception e) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the file that fetchAndCacheConfigs wrote for configKey and never contacts the server.
	 * It returns the file text when StringUtils.isNotEmptyV2 accepts it. A read error, or text
	 * that is rejected, falls back to the empty string.
	 */
	public static String readLocalConfig(Context context, String configKey){
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		String jsonStr = "";
		//先找缓存文件
		String path = PathUtil.getConfDir()+"lol_"+configKey+".lol";
		try{
			jsonStr = FileUtil.getTextByFilePath(path);
			if(StringUtils.isNotEmptyV2(jsonStr)){
				return jsonStr;
			}
		}catch(Exception e){
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
		if(!StringUtils.isEmptyV2(jsonStr)){
			return jsonStr;
		}
		return "";
	}

	/**
	 * Memoized parse of the CONFIG_KEY cache file. Being volatile and written under the lock in
	 * getConfig, a parse done on one thread is seen by all threads. Only getConfig assigns it, so
	 * a newer file written by fetchAndCacheConfigs is not picked up once a value is held.
	 */
	volatile static NavItem2 cachedConfig;

	/**
	 * Returns the memoized NavItem2, parsing the cache file on first use. The parse happens under
	 * the CONFIG_KEY lock, so concurrent first callers wait on one another instead of each storing
	 * its own parse.
	 */
	public static NavItem2 getConfig() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		synchronized(CONFIG_KEY) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			if(cachedConfig == null) {
				Context context = SupperApplication.getInstance();
				String json = AppConfigManager.readLocalConfig(context, CONFIG_KEY);
				NavItem2 ret = parseConfig(json);
				//this is debug model
				if(AppConstants.isDebugModel() && ret == null){
					if(System.currentTimeMillis()<0){
						System.out.println(System.currentTimeMillis());
					}
					return NavItem2.getDefault();
				}else{
					cachedConfig = ret;
					return cachedConfig;
				}

			} else {
				if(System.currentTimeMillis()<0){
					System.out.println(System.currentTimeMillis());
				}
				return cachedConfig;
			}
		}
	}

	/**
	 * Returns null for empty input and for JSON that Gson fails to parse; the parse error is only
	 * printed.
	 */
	private static NavItem2 parseConfig(String json) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		if(StringUtils.isEmptyV2(json)) return null;
		NavItem2 ret = null;
		try {
			ret = JsonUtil.getGson().fromJson(json,new TypeToken<NavItem2>(){}.getType());
		} catch (Exception e) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Downloads the normal and selected icon URLs in parallel to the save paths the NavItem2
	 * supplies, and does nothing when the JSON does not parse.
	 */
	private static void downloadIcons(String json) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		NavItem2 config = parseConfig(json);
		if(config == null ) return;
		try {
			// A new pool is created for each call, sized at TaskService.getCorePoolSize plus one.
			ExecutorService service = Executors.newFixedThreadPool(TaskService.getCorePoolSize()+1);
			CountDownLatch latch = new CountDownLatch(2); //两个url同时下载
			service.submit(new DownloadTask(config.getItemNormalUrl(), config.getSavePathByNoramlUrl(), latch));
			service.submit(new DownloadTask(config.getItemSelectUrl(), config.getSavePathBySelectedUrl(), latch));
			// Blocks until the latch handed to both tasks reaches zero; it starts at 2, one count
			// per task.
			latch.await();
			service.shutdown();
		} catch (Exception e) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}
	}

	/**
	 * Fetches signing info and invitation settings and stores both. The two halves fail
	 * independently, so an error in the first still lets the second run.
	 */
	public static void syncSaltsAndApprenticeConfig(){
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		RemoteApi remoteApi = new RemoteApi();
		//同步ircgeneralinfo
		try{
			SignConfig signInfo = remoteApi.getIrcGeneralInfo();
			try{
				// A salt is overwritten only when the server sends a non-empty one, so an empty
				// field keeps the previously stored salt. A null SignConfig makes these calls
				// throw; that is caught below and leaves all stored values as they were.
				if(StringUtils.isNotEmptyV2(signInfo.getSalt1())){
					PreferenceStore.setIrcKey("salt1", signInfo.getSalt1());
				}
				if(StringUtils.isNotEmptyV2(signInfo.getSalt2())){
					PreferenceStore.setIrcKey("salt2", signInfo.getSalt2());
				}
				PreferenceStore.setIrcGeneralInfo(signInfo);
			}catch(Exception ex){
				if(System.currentTimeMillis()<0){
					System.out.println(System.currentTimeMillis());
				}
				ex.printStackTrace();
			}
		}catch(Exception ex){
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			ex.printStackTrace();
		}

		//同步收徒配置，获取失败或为空时使用默认配置
		InviteInfo appConfig = null;
		try {
			appConfig = remoteApi.getInvitationConfig();
		} catch (Exception e) {
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			e.printStackTrace();
		}finally{
			// Exactly one of two writes happens. This finally block stores the built-in default
			// when the fetch threw or returned null, and the check after it stores the fetched
			// config otherwise.
			if(appConfig==null){
				if(System.currentTimeMillis()<0){
					System.out.println(System.currentTimeMillis());
				}
				InviteInfo storedInfo = InviteInfo.getDefaultApprenticeConfigInfo();
				PreferenceStore.setApprenticeConfig(storedInfo);
			}
		}
		if(appConfig!=null){
			PreferenceStore.setApprenticeConfig(appConfig);
		}
	}

	/**
	 * Reads any key from the same store the salts are written to.
	 */
	public static String getStoredValue(String key){
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return PreferenceStore.getIrcKey(key);
	}
	
	public static String getSalt1(){
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		String key = PreferenceStore.getIrcKey("salt1");
		// When no salt is stored, a fixed built-in value is returned instead.
		if(StringUtils.isEmptyV2(key)){
			key = "SALT1_PLACEHOLDER";
		}
		return key;
	}
	
	public static String getSalt2(){
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		String key = PreferenceStore.getIrcKey("salt2");
		if(StringUtils.isEmptyV2(key)){
			key = "SALT2_PLACEHOLDER";
		}
		return key;
	}
	
	/**
	 * Returns the URL info of the last stored SignConfig, or null when
	 * syncSaltsAndApprenticeConfig has never stored one.
	 */
	public static WebUrls getUrlInfo(){
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		SignConfig irc = PreferenceStore.getIrcGeneralInfo();
		if(irc==null){
			return null;
		}
		return irc.getUrlInfo();
	}
	
}
