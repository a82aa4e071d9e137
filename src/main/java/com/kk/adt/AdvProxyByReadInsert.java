/*
 * Configures AdvProxyByChapterPage for an insert ad shown during reading. Slots come from the
 * stored config's page selector. The statistics callbacks for Google and Facebook take their label
 * from BookReadingActivityV2.getInterstitialContentType(1) and report on the yu_du page. Requests
 * carry KEY_BANNER_READING_TYPE 2, and ADUtil's chapter-insert factories build the ads.
 */
package com.kk.adt;

import android.app.Activity;
import android.os.Bundle;

import app.ad.AdConfig2;
import app.ad.AdSelector;

import app.event.PageId;

import com.kk.activity.BookReadingActivityV2;
import com.app.util.PreferenceStore;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.ADUtil;
import com.zz.adt.Adv_Type;

/**
 * 阅读插图广告封装
 */
public class AdvProxyByReadInsert extends AdvProxyByChapterPage {
    public AdvProxyByReadInsert(Activity ctx) {
        super(ctx);
    }

    @Override
    public String getTAG() {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // The tag is taken from the class, so it tracks a rename.
        return AdvProxyByReadInsert.class.getSimpleName();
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
        // This reads the page selector rather than a banner one, and returns null when no config
        // is stored.
        return config.getPage();
    }

    @Override
    protected ADCallback getStatAdCallbackByGoogle() {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // The label is not a constant: it is fetched from the reading activity with argument 1 on
        // each call, so any change in that method's result changes what is reported.
        return new AdvProxyAdCallback(BookReadingActivityV2.getInterstitialContentType(1), Adv_Type.gg, PageId.yu_du, (this));
    }

    @Override
    protected ADCallback getStatAdCallbackByFacebook() {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        return new AdvProxyAdCallback(BookReadingActivityV2.getInterstitialContentType(1), Adv_Type.fb, PageId.yu_du, (this));
    }

    @Override
    protected void setCustomExtra(ADRunnable req) {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        Bundle bundle = new Bundle();
        // Type 2 is used here, where the reading banners pass 1. req must be non-null because it
        // is used unchecked.
        bundle.putInt("KEY_BANNER_READING_TYPE", 2);

        req.setExtra(bundle);
    }

    @Override
    protected ADRunnable createAdByGoogle(String source_key, String AdId, int w, int h) {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // Width and height are dropped because the chapter-insert factory takes no size.
        // wrAct.get() may be null once the Activity is gone.
        return ADUtil.getChapterInsertADForGG(wrAct.get(), source_key, AdId, null);
    }

    @Override
    protected ADRunnable createAdByFacebook(String source_key, String AdId) {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        return ADUtil.getChapterInsertADForFB(wrAct.get(), source_key, AdId, null);
    }
}
