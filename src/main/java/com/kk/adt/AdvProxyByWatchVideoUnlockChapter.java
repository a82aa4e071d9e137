/*
 * Reuses AdvProxyByRewardVideo unchanged except for the slot list. That list is the stored
 * config's chapter-end selector, so the parent's callbacks, label and extras all still apply.
 */
package com.kk.adt;

import android.app.Activity;

import app.ad.AdConfig2;
import app.ad.AdSelector;

import com.app.util.PreferenceStore;

/**
 * 看视频解锁章节
 */
public class AdvProxyByWatchVideoUnlockChapter extends AdvProxyByRewardVideo{
    public AdvProxyByWatchVideoUnlockChapter(Activity ctx) {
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
        // This shares the chapter-end selector with AdvProxyByChapterEnd; null is returned when no
        // config is stored.
        return config.getChapterEnd();
    }
}
