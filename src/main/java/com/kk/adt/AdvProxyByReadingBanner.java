/*
 * Configures AdvProxyByChapterPage for the banner at the bottom of the reading page. Slots come
 * from the stored config's banner selector, and Google and Facebook statistics callbacks share one
 * label on yu_du. Each request carries KEY_BANNER_READING_TYPE 1. Google ads are built sized to
 * the w and h the parent supplies, while Facebook uses the reading-banner factory, which takes no
 * size.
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
 * 广告模板阅读页面底部banner
 */
public class AdvProxyByReadingBanner extends AdvProxyByChapterPage {
    public AdvProxyByReadingBanner(Activity ctx) {
        super(ctx);
    }

    @Override
    public String getTAG() {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // A fixed string rather than the class name, so a rename does not change the tag.
        return "AdvProxyByReadingBanner";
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
        // This is the same banner selector AdvProxyByNativeBanner reads; null comes back when no
        // config has been stored.
        return config.getBanner();
    }

    @Override
    protected ADCallback getStatAdCallbackByGoogle() {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // Both networks report under the same label, so bottom-banner statistics add up across
        // Google and Facebook.
        return new AdvProxyAdCallback("\u9605\u8bfb\u9875\u5e95\u90e8banner", Adv_Type.gg, PageId.yu_du, (this));
    }

    @Override
    protected ADCallback getStatAdCallbackByFacebook() {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        return new AdvProxyAdCallback("\u9605\u8bfb\u9875\u5e95\u90e8banner", Adv_Type.fb, PageId.yu_du, (this));
    }

    @Override
    protected void setCustomExtra(ADRunnable req) {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        Bundle bundle = new Bundle();
        // Type 1, as in the native banner. req is used unchecked and must not be null.
        bundle.putInt("KEY_BANNER_READING_TYPE", 1);

        req.setExtra(bundle);
    }

    @Override
    protected ADRunnable createAdByGoogle(String source_key, String AdId, int w, int h) {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

         // Only the Google factory receives w and h, so this banner's size follows the caller's
         // dimensions. wrAct.get() may be null after the Activity is collected.
         return ADUtil.getBannerADForGG(wrAct.get(), source_key, AdId, null,w,h);
    }

    @Override
    protected ADRunnable createAdByFacebook(String source_key, String AdId) {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

         return ADUtil.getReadBannerADForFB(wrAct.get(), source_key, AdId, null);
    }
}
