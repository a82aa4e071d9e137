/*
 * Configures AdvProxyByChapterPage for a feed-style card ad on the bookshelf. Slots come from the
 * stored config's list-ad selector, and statistics callbacks for Google and Facebook share one
 * label on the shu_jia page. Each request carries KEY_BANNER_READING_TYPE 1. ADUtil's shelf-card
 * factories build the ads without using the width and height the parent passes.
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
import com.zz.adt.ADUtil;
import com.zz.adt.Adv_Type;

/**
 * 书架信息流广告封装
 */
public class AdvProxyByShelfCard extends AdvProxyByChapterPage{

    public AdvProxyByShelfCard(Activity act) {
       super(act);
    }

    @Override
    public String getTAG(){
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // The tag is the class's simple name, so it changes with a rename.
        return AdvProxyByShelfCard.class.getSimpleName();
    }

    @Override
    protected AdSelector getAdvPosLst() {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        AdConfig2 config = PreferenceStore.getAdvertConfig();
        if (config == null) {
            return null;
        }
        // A missing config gives null; otherwise the list-ad selector is handed back as is.
        return config.getBookSelfListAd();
    }

    @Override
    protected ADCallback getStatAdCallbackByGoogle() {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // Google and Facebook use the same label, so card statistics group under one shelf
        // position.
        return new AdvProxyAdCallback("\u4fe1\u606f\u6d41\u5e7f\u544a", Adv_Type.gg, PageId.shu_jia, (this));
    }

    /**
     * 统计Facebook广告数据
     * @return	ADCallback	广告回调接口
     */
    @Override
    protected ADCallback getStatAdCallbackByFacebook() {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }
        return new AdvProxyAdCallback("\u4fe1\u606f\u6d41\u5e7f\u544a", Adv_Type.fb, PageId.shu_jia, (this));
    }
    

    @Override
    protected void setCustomExtra(ADRunnable req) {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_BANNER_READING_TYPE", 1);
        // Type 1 is set on every request. req must be non-null because it is dereferenced
        // directly.
        req.setExtra(bundle);
    }

    @Override
    protected ADRunnable createAdByGoogle(String source_key, String AdId, int w, int h) {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // w and h are ignored because the shelf-card factory takes no size. wrAct.get() may return
        // null once the Activity is collected.
        return ADUtil.getShelfCardForGG(wrAct.get(), source_key, AdId, null);

    }

    @Override
    protected ADRunnable createAdByFacebook(String source_key, String AdId) {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }
        return ADUtil.getShelfCardForFB(wrAct.get(), source_key, AdId, null);
    }
}
