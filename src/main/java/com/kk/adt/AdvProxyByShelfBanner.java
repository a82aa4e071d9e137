/*
 * Configures AdvProxyByChapterPage for the bookshelf banner. Slots come from the stored config's
 * bookshelf-banner selector. Requests carry KEY_BANNER_READING_TYPE 2, and statistics callbacks
 * report on the shu_jia page under one shared label. Google ads are built with the caller's width
 * and height through the shelf-banner factory, and Facebook uses ADUtil's general banner factory.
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
 * 书架Banner广告封装
 */
public class AdvProxyByShelfBanner extends AdvProxyByChapterPage {
    public AdvProxyByShelfBanner(Activity ctx) {
        super(ctx);
    }

    @Override
    public String getTAG() {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // A fixed tag string that does not follow class renames.
        return "AdvProxyByShelfBanner";
    }

    @Override
    protected AdSelector getAdvPosLst() {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        AdConfig2 config = PreferenceStore.getAdvertConfig();
        if (config == null) {
            if(System.currentTimeMillis()<0) {
                System.out.println(System.currentTimeMillis());
            }

            return null;
        }
        // Only a missing config yields null; otherwise the bookshelf-banner selector is returned
        // unchanged.
        return config.getBookShelfBanner();
    }
    
    @Override
    protected void setCustomExtra(ADRunnable req){
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        Bundle bundle = new Bundle();
        // Type 2 is passed here, while the reading banners pass 1. req is used unchecked and must
        // not be null.
        bundle.putInt("KEY_BANNER_READING_TYPE", 2);

        req.setExtra(bundle);
    }

    @Override
    protected ADCallback getStatAdCallbackByGoogle() {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // The callbacks report on shu_jia instead of yu_du, which keeps shelf statistics apart
        // from reading-page ones.
        return new AdvProxyAdCallback("\u4e66\u67b6Banner", Adv_Type.gg, PageId.shu_jia, (this));
    }

    @Override
    protected ADCallback getStatAdCallbackByFacebook() {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        return new AdvProxyAdCallback("\u4e66\u67b6Banner", Adv_Type.fb, PageId.shu_jia, (this));
    }

    @Override
    protected ADRunnable createAdByGoogle(String source_key, String AdId, int w, int h) {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

         // w and h are forwarded, so the shelf banner is sized by the caller, as the reading
         // banner is.
         return ADUtil.getShelfBannerADForGG(wrAct.get(), source_key, AdId, null,w,h);
    }

    @Override
    protected ADRunnable createAdByFacebook(String source_key, String AdId) {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

         // Facebook uses the general banner factory, not a shelf-specific one, and passes no size.
         return ADUtil.getBannerADForFB(wrAct.get(), source_key, AdId, null);
    }
}
