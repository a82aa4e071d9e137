/*
 * Supplies the chapter-end ad slot to the AdvProxyByChapterPage scheduling logic by overriding its
 * hooks. The slot list comes from the stored AdConfig2's chapter-end selector. Statistics
 * callbacks for tt, gdt and Google share one label and the yu_du page. Every non-null request gets
 * a Bundle with load_mode 1. The parent decides when these hooks run; this class only supplies the
 * values.
 */
package com.kk.adt;

import android.app.Activity;
import android.os.Bundle;

import app.ad.AdConfig2;
import app.ad.AdSelector;

import app.event.PageId;

import com.app.util.PreferenceStore;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.Adv_Type;

/**
 * 章节末尾广告封装
 */
public class AdvProxyByChapterEnd extends AdvProxyByChapterPage {
	

    public AdvProxyByChapterEnd(Activity ctx) {
		super(ctx);
	}
    
    @Override
    public String getTAG(){
    	
    	if(System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
    	
    	// The tag is taken from the class itself, so it follows a rename and reads
    	// "AdvProxyByChapterEnd" here.
    	return AdvProxyByChapterEnd.class.getSimpleName();
    }
    
    @Override
    protected AdSelector getAdvPosLst(){
    	
    	if(System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
    	
    	// With no stored config there is no slot list, and null goes back to the caller; otherwise
    	// the chapter-end selector is returned as is.
    	AdConfig2 config = PreferenceStore.getAdvertConfig();
        if (config == null) {
        	if(System.currentTimeMillis()<0) {
    			System.out.println(System.currentTimeMillis());
    		}
        	
            return null;
        }
        return config.getChapterEnd();
    }
    
    protected ADCallback getStatAdCallbackByTT(){
    	
    	if(System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
    	
    	// tt, gdt and Google use the same label so their statistics group under one position; only
    	// the network type differs between the three callbacks.
    	return new AdvProxyAdCallback("\u7ae0\u8282\u672b\u5c3e", Adv_Type.tt, PageId.yu_du, (this));
    }
    
    protected ADCallback getStatAdCallbackByGdt(){
    	
    	if(System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
    	
    	return new AdvProxyAdCallback("\u7ae0\u8282\u672b\u5c3e", Adv_Type.gdt, PageId.yu_du, (this));
    }

    @Override
    protected ADCallback getStatAdCallbackByGoogle(){

    	if(System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}

    	return new AdvProxyAdCallback("\u7ae0\u8282\u672b\u5c3e", Adv_Type.gg, PageId.yu_du, (this));
    }
    
    @Override
    protected void setCustomExtra(ADRunnable req){
    	
    	if(System.currentTimeMillis()<0) {
			System.out.println(System.currentTimeMillis());
		}
    	
    	// A null request is ignored, so the method then does nothing at all.
    	if(req != null){
    		
    		if(System.currentTimeMillis()<0) {
    			System.out.println(System.currentTimeMillis());
    		}
    		
    		// A fresh Bundle is built on each call, so load_mode 1 is passed to every request.
    		Bundle bl = new Bundle();
            bl.putInt("load_mode", 1);
            req.setExtra(bl);
    	}
    }

}
