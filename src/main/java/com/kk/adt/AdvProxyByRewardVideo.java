/*
 * Builds reward-video requests through AdvProxyByChapterPage. Google and Facebook ads come from
 * ADUtil's reward-video factories, statistics callbacks share one label on yu_du, and requests
 * carry KEY_BANNER_READING_TYPE 2. It supplies no slot list of its own. AdvProxyByWatchVideoNoad
 * and AdvProxyByWatchVideoUnlockChapter override getAdvPosLst to choose a configured selector and
 * inherit everything else.
 */
package com.kk.adt;

import android.app.Activity;
import android.os.Bundle;

import app.ad.AdSelector;

import app.event.PageId;

import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.ADUtil;
import com.zz.adt.Adv_Type;

/**
 * 创建激励视频
 */

public class AdvProxyByRewardVideo extends AdvProxyByChapterPage{

    public AdvProxyByRewardVideo(Activity ctx) {
        super(ctx);
    }

    @Override
    public String getTAG() {
        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        return "AdvProxyByRewardVideo";
    }

    @Override
    protected AdSelector getAdvPosLst() {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // This always returns null; the subclasses override it to return a selector from the
        // stored config.
        return null;
    }

    @Override
    protected ADCallback getStatAdCallbackByGoogle() {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // The callback type is qualified with its outer class. Subclasses inherit this label
        // unless they override the method, as AdvProxyByWatchVideoNoad does.
        return new AdvProxyByChapterPage.AdvProxyAdCallback("\u7ae0\u8282\u5f00\u59cb-\u770b\u89c6\u9891\u89e3\u7ae0\u8282", Adv_Type.gg, PageId.yu_du, (this));
    }

    @Override
    protected ADCallback getStatAdCallbackByFacebook() {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        return new AdvProxyByChapterPage.AdvProxyAdCallback("\u7ae0\u8282\u5f00\u59cb-\u770b\u89c6\u9891\u89e3\u7ae0\u8282", Adv_Type.fb, PageId.yu_du, (this));
    }

    @Override
    protected void setCustomExtra(ADRunnable req) {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        Bundle bundle = new Bundle();
        // Type 2 is inherited by both reward subclasses; req must be non-null.
        bundle.putInt("KEY_BANNER_READING_TYPE", 2);

        req.setExtra(bundle);
    }

    @Override
    protected ADRunnable createAdByGoogle(String source_key, String AdId, int w, int h) {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

         // w and h are not used, because the reward-video factories take no size. wrAct.get() may
         // be null once the Activity is gone.
         return ADUtil.getGGRewardVideo(wrAct.get(), source_key, AdId, null);
    }

    @Override
    protected ADRunnable createAdByFacebook(String source_key, String AdId) {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

         return ADUtil.getFBRewardVideo(wrAct.get(), source_key, AdId, null);
    }
}
