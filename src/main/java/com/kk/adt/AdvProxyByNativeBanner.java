/*
 * Configures AdvProxyByChapterPage for a native banner on the reading page. Slots come from the
 * stored config's banner selector. Google and Facebook statistics callbacks share one label on the
 * yu_du page. Each request carries KEY_BANNER_READING_TYPE 1, and the ads are built by ADUtil's
 * native-banner factories.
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
 * 原生广告模板插图
 */
public class AdvProxyByNativeBanner extends AdvProxyByChapterPage {
    public AdvProxyByNativeBanner(Activity ctx) {
        super(ctx);
    }

    @Override
    public String getTAG() {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // A fixed string, not derived from the class, so renaming the class leaves the tag
        // unchanged.
        return "AdvProxyByNativeBanner";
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
        // This is the same banner selector that AdvProxyByReadingBanner reads, so both draw from
        // one configured slot list.
        return config.getBanner();
    }

    @Override
    protected ADCallback getStatAdCallbackByGoogle() {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // Google and Facebook use the same label, so their statistics group under one position.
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


        // req is used without a null check, so callers must pass a non-null request.
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_BANNER_READING_TYPE", 1);

        req.setExtra(bundle);
    }

    @Override
    protected ADRunnable createAdByGoogle(String source_key, String AdId, int w, int h) {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

         // w and h are accepted but not passed on, because the native-banner factory takes no
         // size. wrAct.get() yields null once the Activity is collected.
         return ADUtil.getNativeBannerADForGG(wrAct.get(), source_key, AdId, null);
    }

    @Override
    protected ADRunnable createAdByFacebook(String source_key, String AdId) {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

         return ADUtil.getNativeBannerADForFB(wrAct.get(), source_key, AdId, null);
    }
}
