/*
 * Holds a lazily created single instance with a map of ad unit ids to small integers. Static
 * members provide logging gated by the debug flag, fixed test ad unit ids, and a guard that runs
 * Mobile Ads initialization once.
 */
package com.zz.adt.impl;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.zz.adt.ADUtil;

import java.util.HashMap;

final class GGConf {
    private static GGConf INSTANCE;
    final HashMap<String,Integer> VALID_AD=new HashMap<>();
    final static boolean TEST = ADUtil.DEBUG;
    private static boolean AD_INITED = false;

    public static GGConf getInstance() {
        if(INSTANCE==null){
            INSTANCE=new GGConf();
        }
        return INSTANCE;
    }

    private GGConf() {
        VALID_AD.put("ca-app-pub-0000000000000000/0000000001",1);
        VALID_AD.put("ca-app-pub-0000000000000000/0000000002",2);
    }

    static final String TAG = "GoogleAdv";
    static void GGLog(String msg) {
        // Messages are logged at error level, and only when TEST is on.
        if (TEST) {
            Log.e(TAG, msg);
        }
    }

    final static String INTER_TEST="ca-app-pub-3940256099942544/1033173712";
    final static String NATIVE_TEST="ca-app-pub-3940256099942544/2247696110";
    final static String BANNER_TEST="ca-app-pub-3940256099942544/6300978111";
    final static String REWARD_TEST="ca-app-pub-3940256099942544/5224354917";

    /**
     * After the first call sets AD_INITED, later calls do nothing, even with a different context
     * or appId.
     */
    static void checkInit(Context context,String appId){
        if(!AD_INITED){
            MobileAds.initialize(context,appId);
            AD_INITED=true;
        }
    }

}
