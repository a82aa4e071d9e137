/*
 * Fetches the remote app list, passing whether the device is on Wi-Fi, and keeps only entries that
 * are not installed, whose start/end window contains the current time, and whose launch type
 * matches the hobby preference. The filtered list replaces the static cachedApps, which all
 * instances share and getCachedApps() exposes.
 */
package com.app.task;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.util.PreferenceStore;
import com.zalratec.model.AppLaunchInfo;

import app.api.RemoteApi;
import app.util.DateUtils;
import app.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class AppInfoLoadTask extends BaseRoboAsyncTask{
	@Inject
	RemoteApi appService;
	/**
	 * Static, so it outlives each task; it stays null until a fetch returns a non-empty list.
	 */
	private static List<AppLaunchInfo> cachedApps = null;
	@Override
	public Object run() throws Exception {
		return loadApps();
	}
	public AppInfoLoadTask(Context context) {
		super(context);
	}
	public List<AppLaunchInfo> loadApps() throws Exception{
		Boolean wifi = NetworkUtil.isWifi(getContext());
		List<AppLaunchInfo> lst = appService.getApps(wifi);
		// A null or empty response leaves the previous filtered list in place and returns it,
		// which may be null.
		if(lst == null || lst.size() == 0){
			return cachedApps;
		}
		
		cachedApps = new ArrayList<AppLaunchInfo>();
		// Hobby selected keeps launch type "0"; otherwise "1" is kept.
		String targetType = PreferenceStore.isHobbySelected() ? "0" : "1";
		for(AppLaunchInfo ai :lst){
			if(isInstalled(ai.getPackageName())){
				continue;
			}
			
			long t1 = 0;
			long t2 = 0;
			try {
				t1 = DateUtils.getMillonsByDateStrV2(ai.getStartTime(), "yyyy/MM/dd HH:mm:ss");
				t2 = DateUtils.getMillonsByDateStrV2(ai.getEndTime(), "yyyy/MM/dd HH:mm:ss");
			} catch (Exception e) {
				continue;
			}

			long n = System.currentTimeMillis();
			// Both bounds are inclusive, so an entry is kept when start <= now <= end.
			if(n < t1 || n > t2){
				continue;
			}
			if(!targetType.equals(ai.getLaunchType())){
				continue;
			}
			
			cachedApps.add(ai);
		}
		return cachedApps;
	}
	
	@Override
    protected boolean isOpened() {
    	return false;
    }
	
	public static List<AppLaunchInfo> getCachedApps() {
		return cachedApps;
	}
	
    private boolean isInstalled(String packageName){
        PackageManager pm=getContext().getPackageManager();  
        boolean installed=false;  
        try{  
            // getPackageInfo throws when the package is not present, and that is mapped to false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);  
            installed=true;  
        }catch(Exception e){  
            installed=false;  
        }  
        return installed;  
    }  
    
}
