/*
 * Decides whether the temporary-account switch is on for the current user. A missing user or a
 * user who is already temporary gets false without any config read. Otherwise the local config
 * value "cfg_account_tmp_on_off_2" must equal "1" after trimming.
 */
package com.app.task;

import android.content.Context;

import app.api.AppConfigManager;
import com.app.util.PreferenceStore;
import app.util.StringUtils;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.User;

/**
 * 
 * 从umeng读取临时账号切换开关
 *
 */
public class UmengChangeToTempAccountLoadTask extends BaseRoboAsyncTask {

	@Override
	public Boolean run() throws Exception {
		return isTempAccountSwitchOn();
	}

	public UmengChangeToTempAccountLoadTask(Context context) {
		super(context);
	}

	public Boolean isTempAccountSwitchOn() throws Exception {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		
		User user = PreferenceStore.getUserInfo();
		if( user == null || user.isTempUser() ){
			return false;
		}
		
		String json = AppConfigManager.readLocalConfig(getContext(),"cfg_account_tmp_on_off_2");
		if( StringUtils.isEmptyV2(json) ){
			return false;
		}
		
		// Trimming lets a "1" with surrounding spaces or newlines count as on, while values such
		// as "true" or "01" count as off.
		json = json.trim();
		return "1".equals(json);
	}

	@Override
	protected boolean isOpened() {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		
		return false;
	}
}
