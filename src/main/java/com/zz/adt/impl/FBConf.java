/*
 * Holds FB test placement settings and a debug-only logger. TEST starts from ADUtil.DEBUG and
 * decides whether FBLog writes at error level under the FBConf tag.
 */
package com.zz.adt.impl;

import android.content.Context;
import android.util.Log;

import com.zz.adt.ADUtil;

final class FBConf {
    /**
     * TEST_PLACEMENT_ID 为placement id全称 ，势必和Type有关
     * 若placement id是debug,TEST_TYPE请指定placement id 匹配的type
     * <p>
     * 若为release : TEST = false
     */
    static boolean TEST = ADUtil.DEBUG;

    static final String TAG = "FBConf";
    /**
     * TEST PID
     */
    static final String TEST_PLACEMENT_ID = "IMG_16_9_LINK#282305486016490_307402893506749";

    static final String TEST_BANNER_TYPE = "IMG_16_9_LINK";

    static final String TEST_SPLASH_TYPE = "VID_HD_9_16_39S_APP_INSTALL";
    static final String TEST_NATIVE_TYPE = "CAROUSEL_IMG_SQUARE_LINK";
    static final String TEST_VIDEO_TYPE = "VID_HD_9_16_39S_LINK";


    static void checkInit(Context ctx){
    }

    static void initialize(Context ctx){
    }

    static void FBLog(String msg){
        if(TEST){
            Log.e(TAG,msg);
        }
    }

}
