/*
 * Runs the free-read reward video slot directly on AdvProxyBase. It reads the video free-read
 * reward selector from the stored config and turns each AdSlot into a Google or Facebook
 * reward-video request through ADUtil. loadAndShow is the public entry and hands control to the
 * base's loadAndShowAdv. The constructor is protected, so instances come from this package or from
 * subclasses.
 */
package com.kk.adt;

import android.app.Activity;

import app.ad.AdConfig2;
import app.ad.AdSelector;

import app.event.PageId;

import com.zalratec.model.AdSlot;
import com.app.util.PreferenceStore;
import com.zz.adt.ADRunnable;
import com.zz.adt.ADUtil;

public class AdvProxyByFreeReadRewardVideo extends AdvProxyBase {

    /**
     * 创建广告调度模块
     * param	ctx	activity封装
     * param	page		广告所在的页面
     */
	
    protected AdvProxyByFreeReadRewardVideo(Activity ctx, String source_key, PageId page) {
		super(ctx, source_key, page);
		
		// The log tag is a fixed field value here, not a getTAG override as in the chapter-page
		// proxies.
		TAG = "AdvProxyByFreeReadRewardVideo";
	}
    
    @Override
    protected AdSelector getAdvPosLst(){
    	
    	if(System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
    	
    	AdConfig2 config = PreferenceStore.getAdvertConfig();
        // A missing config and a missing selector both end in null, so callers need only one
        // check.
        if (config == null || config.getVideoFreeReadReward() == null) {
            return null;
        }
        return config.getVideoFreeReadReward();
    }
    
    /**
     * 创建广告请求
     * @param	posObj	广告位置信息
     * @return	广告请求
     */
    @Override
    protected ADRunnable getAdvRunnable(AdSlot posObj){
    	
    	if(System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
    	
    	if(posObj == null){
    		return null;
    	}
    	
    	ADRunnable runnable = null;
    	// Only gg and fb produce a request; any other network falls to default and yields null,
    	// the same as a null slot. activityWeakReference.get() is null once the Activity is
    	// collected, and that null is passed on to ADUtil.
    	switch(posObj.getAdvType()){//广告来源
	    	case gg:{
	    		runnable = ADUtil.getGGRewardVideo(activityWeakReference.get(), posObj.getAppId(), posObj.getAdId(), null);
	    		break;
	    	}
	    	case fb:{
	    		runnable = ADUtil.getFBRewardVideo(activityWeakReference.get(), posObj.getAppId(), posObj.getAdId(), null);
	    		break;
	    	}
			default:{//不支持其它广告源
	    		break;
	    	}
    	}
    	return runnable;
    }
    
    /**
     * 加载相应广告--请求广告
     */
    public boolean loadAndShow(){
    	
    	if(System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
    	
    	// The result is whatever the base returns; no state is kept here.
    	return loadAndShowAdv();
    }

}
