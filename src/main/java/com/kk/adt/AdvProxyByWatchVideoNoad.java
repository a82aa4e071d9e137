/*
 * Reuses AdvProxyByRewardVideo's reward-video factories, tag and request extras. It points that
 * class at the stored config's free-read reward selector. Google and Facebook statistics are
 * reported under its own label on the yu_du page, replacing the parent's label.
 */
package com.kk.adt;

import android.app.Activity;

import app.ad.AdConfig2;
import app.ad.AdSelector;

import app.event.PageId;

import com.app.util.PreferenceStore;
import com.zz.adt.ADCallback;
import com.zz.adt.Adv_Type;

/**
 * 看视频免广告
 */
public class AdvProxyByWatchVideoNoad extends AdvProxyByRewardVideo {
    public AdvProxyByWatchVideoNoad(Activity ctx) {
        super(ctx);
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
        // This is the same selector AdvProxyByFreeReadRewardVideo reads, so both draw from one
        // configured list; null comes back when no config is stored.
        return config.getVideoFreeReadReward();
    }

    @Override
    protected ADCallback getStatAdCallbackByGoogle() {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        // This overrides the inherited label, so these events are counted apart from those of the
        // unlock-chapter subclass, which keeps the parent's label.
        return new AdvProxyAdCallback("\u770b\u89c6\u9891\u514d\u5e7f\u544a", Adv_Type.gg, PageId.yu_du, (this));
    }

    @Override
    protected ADCallback getStatAdCallbackByFacebook() {

        if(System.currentTimeMillis()<0) {
            System.out.println(System.currentTimeMillis());
        }

        return new AdvProxyAdCallback("\u770b\u89c6\u9891\u514d\u5e7f\u544a", Adv_Type.fb, PageId.yu_du, (this));
    }
}
