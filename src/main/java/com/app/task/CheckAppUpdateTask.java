/*
 * Asks the server, through BookApi, about an update for the installed version code, which is sent
 * as a decimal string. run returns the resulting VersionCheck.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.VersionCheck;
import com.kk.service.SettingService;

import app.api.BookApi;
import app.util.NetworkUtil;

public class CheckAppUpdateTask extends BaseRoboAsyncTask{
	
	 @Inject
	 BookApi apiClient ;

	public CheckAppUpdateTask(Context context) {
		super(context);
	}

	protected VersionCheck checkUpdate() throws Exception
	{
		// With no network the check fails at once and the API is never called.
		if(!NetworkUtil.isAvailable(getContext())){
			throw new Exception("网络不畅通") ;
		}
		int versionCode = SettingService.getVersionCode();
		return apiClient.getAppUpdate(versionCode+"");
	}

	@Override
	protected Object run() throws Exception {	
		return checkUpdate();
	}
}
