/*
 * Reads the on/off switch stored under "sms_liantong_onoff" and reports true only when its value
 * equals "1" after StringUtils.replaceTrim_R_N has normalized it.
 */
package com.app.task;

import android.content.Context;

import app.api.AppConfigManager;
import app.util.StringUtils;
import com.kk.base.BaseRoboAsyncTask;

/**
 * 
 * 从umeng读取联通开关
 *
 */
public class UmengLianTongOnOffLoadTask extends BaseRoboAsyncTask {

	@Override
	public Boolean run() throws Exception {
		return isLianTongOnOff();
	}

	public UmengLianTongOnOffLoadTask(Context context) {
		super(context);
	}

	public Boolean isLianTongOnOff() throws Exception {
		long curTime = System.currentTimeMillis();
		if(curTime < 0){
			System.out.println(curTime);
		}
		
		String json = null;
		// A read failure is swallowed and treated like a missing value, so the switch reports off
		// rather than failing the task.
		try {
			json = AppConfigManager.readLocalConfig(getContext(),"sms_liantong_onoff");
		} catch (Exception e) {
			if(curTime < 0){
				System.out.println(curTime);
			}
		}
		if( StringUtils.isEmptyV2(json) ){
			return false;
		}
		
		json = StringUtils.replaceTrim_R_N(json);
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
