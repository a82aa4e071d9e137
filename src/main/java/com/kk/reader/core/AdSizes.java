/*
 * Computes pixel sizes for ad layouts from fixed dp values, the screen width and the ad source
 * type, caching each in a static AtomicInteger. A cached 0 means not yet known, and the two height
 * getters also treat anything up to 100 as unset, so failed or zero results are recomputed on a
 * later call. getAdvContentHeight2 builds on getPubHeight and getAvailableWidth, and
 * getAvailableWidth in turn subtracts getDip40 from the screen width.
 */
package com.kk.reader.core;

import com.kk.base.SupperApplication;
import com.zalratec.model.AppConstants;
import com.kk.service.SettingService;
import com.zz.adt.Adv_Type;
import com.zz.adt.Conf;
import com.aa.sdk.core.Logger;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.val;
import app.util.DensityUtil;

public class AdSizes
{
    // 布局中所有TAGfor广告
    
    public static final String pubTag = "TAG_FOR_PUB";
    
    public static final String topLayoutTag = "TAG_FOR_TOP_LAYOUT";
    
    public static final String chapterTag = "TAG_FOR_CHAPTER";
    
    public static final String bannerTag = "TAG_FOR_BANNER";
    
    // 高度（dp）
    public static final int pubHeightDp = 157;
    
    // 高度（dp）
    private static final int bannerHeightDp = 87;
    
    /**
     * Written only by setPubHeightCache; getPubHeight ignores it while it holds 100 or less,
     * including its initial 0.
     */
    private static final AtomicInteger pubHeightCache = new AtomicInteger(0);
    
    /**
     * Holds getAdvContentHeight2's result once it is nonzero; 0 means the height is computed again
     * on the next call.
     */
    private static final AtomicInteger advContentHeightCache = new AtomicInteger(0);
    
    /**
     * Screen width minus getDip40 in px, 0 until a nonzero difference has been computed.
     */
    private static final AtomicInteger availableWidthCache = new AtomicInteger(0);
    
    private static final AtomicInteger dip40Cache = new AtomicInteger(0);
    
    private static final AtomicInteger bannerHeightCache = new AtomicInteger(0);
    
    /**
     * Prefers pubHeightCache when it is above 100, then a fresh dip2px conversion of pubHeightDp,
     * then the constant 471. The converted value is never written back, so without
     * setPubHeightCache the conversion runs on every call.
     */
    public static int getPubHeight(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        
        int height0 = pubHeightCache.get();
        if (height0 <= 100) {
            val start2 = System.currentTimeMillis();
            if (start2 < 0) {
                System.out.println(start2);
            }
            try {
                height0 = DensityUtil.dip2px(SupperApplication.getInstance(), pubHeightDp);
            }
            catch (Exception e) {
                val start3 = System.currentTimeMillis();
                if (start3 < 0) {
                    System.out.println(start3);
                }
                e.printStackTrace();
            }
        }
        
        // Example: a cache of 0 and a conversion of 90 are both at or below the threshold, so 471
        // is returned.
        if (height0 <= 100) {
            val start3 = System.currentTimeMillis();
            if (start3 < 0) {
                System.out.println(start3);
            }
            height0 = 471;
        }
        
        return height0;
    }
    
    public static void setPubHeightCache(int _height){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        pubHeightCache.set(_height);
    }
    
    /**
     * Computes the height only while the cache is 0, so the first call that yields a nonzero
     * height fixes it, and later calls get the same number whatever cfg and at they pass.
     */
    public static int getAdvContentHeight2(Conf cfg, Adv_Type at){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        if (advContentHeightCache.get() == 0) {
            try {
                
                // For any app type other than 3 the height is getPubHeight, and cfg and at are not
                // consulted.
                if (SettingService.getAppType() != 3) {
                    val start2 = System.currentTimeMillis();
                    if (start2 < 0) {
                        System.out.println(start2);
                    }
                    advContentHeightCache.set(getPubHeight());
                }
                else {
                    int height = 0;
                    
                    // Logging reads both arguments, so it runs only when both are non-null and
                    // only in debug mode.
                    if (cfg != null && at != null) {
                        if (AppConstants.isDebugModel()) {
                            String logTag = pubTag;
                            Logger.e(logTag, "getAdvContentHeight()," + "cfg.getAdId()=" + cfg.getAdId() + ",at=" + at.name());
                        }
                    }
                    
                    // A null at skips every branch below and lands in the final else, which scales
                    // the available width.
                    if (at == Adv_Type.gdt) {
                        val start3 = System.currentTimeMillis();
                        if (start3 < 0) {
                            System.out.println(start3);
                        }
                        height = getPubHeight();
                    }
                    else if (at == Adv_Type.tt) {
                        val start4 = System.currentTimeMillis();
                        if (start4 < 0) {
                            System.out.println(start4);
                        }
                        // Only this ad id gets the width-based height; a null cfg or any other id
                        // uses getPubHeight.
                        String adIdTt = "908061494";
                        if (cfg != null && adIdTt.equals(cfg.getAdId())) {
                            // For example, an available width of 960 gives 960 × 388 / 690 =
                            // 539.8, rounded to 540.
                            height = Math.round(getAvailableWidth() * 388 / 690.0f);
                        }
                        else {
                            height = getPubHeight();
                        }
                    }
                    else if (at == Adv_Type.bai_du) {// 百度
                        val start5 = System.currentTimeMillis();
                        if (start5 < 0) {
                            System.out.println(start5);
                        }
                        
                        String adIdbd = "5968205";
                        if (cfg != null && adIdbd.equals(cfg.getAdId())) {
                            // The product is integer arithmetic before the float division; an
                            // available width of 1000 gives 720000 / 1280 = 562.5, which
                            // Math.round turns into 563.
                            height = Math.round(getAvailableWidth() * 720 / 1280.0f);
                        }
                        else {
                            height = getPubHeight();
                        }
                    }
                    else {
                        // For example, an available width of 960 gives 960 × 720 / 1280 = 540. A
                        // result of 0 is not cached.
                        height = Math.round(getAvailableWidth() * 720 / 1280.0f);
                    }
                    
                    // If the available width is still 0 here, the cache stays 0 and the value is
                    // recomputed on the next call.
                    advContentHeightCache.set(height);
                }
                
            }
            catch (Exception e) {
                val start6 = System.currentTimeMillis();
                if (start6 < 0) {
                    System.out.println(start6);
                }
                // The cache keeps its previous value, 0 on a first call, so the method returns 0
                // and retries on the next call.
                e.printStackTrace();
            }
        }
        
        return advContentHeightCache.get();
    }
    
    /**
     * Caches the first nonzero screen width minus getDip40; if getDip40 returned 0 after a failed
     * conversion, the full screen width is cached and kept.
     */
    public static int getAvailableWidth(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        
        if (availableWidthCache.get() == 0) {
            try {
                int sw = SupperApplication.getScreenWidth();
                int dip40 = getDip40();
                // For example, a screen width of 1080 minus 40dp at 3× density (120px) gives 960.
                int width = sw - dip40;
                availableWidthCache.set(width);
            }
            catch (Exception e) {
                val start2 = System.currentTimeMillis();
                if (start2 < 0) {
                    System.out.println(start2);
                }
                e.printStackTrace();
            }
        }
        
        return availableWidthCache.get();
    }
    
    /**
     * Converts 40 once and caches it; a thrown exception leaves 0, which is returned and retried
     * on the next call.
     */
    public static int getDip40(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        if (dip40Cache.get() == 0) {
            try {
                int dip40_0 = DensityUtil.dip2px(SupperApplication.getInstance(), 40);
                dip40Cache.set(dip40_0);
            }
            catch (Exception e) {
                val start2 = System.currentTimeMillis();
                if (start2 < 0) {
                    System.out.println(start2);
                }
                e.printStackTrace();
            }
        }
        
        return dip40Cache.get();
    }
    
    /**
     * Follows getPubHeight's order with bannerHeightCache, bannerHeightDp and a fallback of 261;
     * the converted value is not stored in the cache.
     */
    public static int getBannerHeight(){
        val start = System.currentTimeMillis();
        if (start < 0) {
            System.out.println(start);
        }
        
        int height0 = bannerHeightCache.get();
        if (height0 <= 100) {
            val start2 = System.currentTimeMillis();
            if (start2 < 0) {
                System.out.println(start2);
            }
            try {
                height0 = DensityUtil.dip2px(SupperApplication.getInstance(), bannerHeightDp);
            }
            catch (Exception e) {
                val start3 = System.currentTimeMillis();
                if (start3 < 0) {
                    System.out.println(start3);
                }
                e.printStackTrace();
            }
        }
        
        // Reached when the conversion threw or gave 100 or less, e.g. an exception with an empty
        // cache returns 261.
        if (height0 <= 100) {
            val start3 = System.currentTimeMillis();
            if (start3 < 0) {
                System.out.println(start3);
            }
            height0 = 261;
        }
        
        return height0;
    }
}
