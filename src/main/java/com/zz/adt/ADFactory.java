/*
 * Declares one creation method per ad source and placement, each returning an ADRunnable that a
 * caller later binds to a callback and loads. ADUtil obtains five implementations of this
 * interface by reflection, one per source. It is the caller of many of these methods, usually
 * forwarding its own pageName and chapterId arguments into the positional parameters declared
 * here. Because most parameters are plain Strings in a fixed order, a swapped argument still
 * compiles, so ADUtil's call sites are the reference for which value lands in each slot.
 */
package com.zz.adt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

public interface ADFactory {

    /**
     * Varargs, so appid may arrive as an empty array when a caller passes only a context.
     */
    void init(Context context, String... appid);

    //**********百度SDK*********
    ADRunnable createBannerForBD(Activity activity, ViewGroup container,
                                 String adPlaceId, String appKey, int type);

    /**
     * 创建百度开屏广告
     */
    ADRunnable createSplashForBD(Activity activity, ViewGroup container, String adPlaceId,
                                 String appKey);

    /**
     * 阅读页的banner广告
     */
    ADRunnable createBannerForBDReading(
            Activity activity, String pageName, String chapterId);

    /**
     * 创建百度 分页广告
     */
    ADRunnable createPageForBD(
            Activity activity, String pageName, String chapterId, String type);

    /**
     * Called by ADUtil.getSplashPageADForBD, which forwards its own fromType string as type.
     */
    ADRunnable createSplashPageForBD(
            Activity activity, String pageName, String chapterId, String type);

    /**
     * 创建百度  章节广告
     */
    ADRunnable createChapterForBD(Activity activity, String pageName, String chapterId);

    /**
     * 创建百度  章节中广告
     */
    ADRunnable createChapterMiddleForBD(Activity activity, String pageName, String chapterId);

    /**
     * 创建百度 Pub 广告
     */
    ADRunnable createPubForBD(Activity activity, String pageName, String chapterId);

    /**
     * Called by ADUtil.getBookCityFragmentADForBD with its pageName and chapterId passed straight
     * through.
     */
    ADRunnable createBookCityForBD(
            Activity activity, String pageName, String chapterId);

    /***********百度sdk.end *********/


    ADRunnable createSplashForTT(Activity activity, String appId, String pageName,
                                 ViewGroup container);

    /**
     * 创建广点通开屏广告
     */
    ADRunnable createSplashForGDT(Activity activity, ViewGroup container,
                                  TextView skipContainer, String appId, String posId);

    /**
     * 创建广点通banner广告
     */
    ADRunnable createBannerForGDT(Activity activity, ViewGroup container, String appId, String posId);

    ////////////////google

    ADRunnable createSplashForGG(Activity activity, String appId, String pageName);

    /**
     * Called by ADUtil.getBannerADForGG, which passes its pageName as appId, its chapterId as
     * pageName, and its w and h unchanged.
     */
    ADRunnable createReadingBannerForGG(Activity activity, String appId, String pageName, int w, int h);

    /**
     * Shelf counterpart of the reading banner, called by ADUtil.getShelfBannerADForGG with the
     * same argument mapping and size values.
     */
    ADRunnable createShelfBannerForGG(Activity activity, String appId, String pageName, int w, int h);

    /**
     * Reached from ADUtil.getChapterInsertADForGG.
     */
    ADRunnable createReadInsertForGG(Activity activity, String appId, String pageName);

    /**
     * Reached from ADUtil.getShelfCardForGG.
     */
    ADRunnable createShelfCardForGG(Activity activity, String appId, String pageName);

    /**
     * Reached from ADUtil.getGGRewardVideo; there is no callback parameter, because ADProxy.bind
     * attaches the callback after creation.
     */
    ADRunnable createRewardVideoForGG(Activity activity, String appId, String pageName);

    /**
     * Takes chapterId in the third slot, while ADUtil.getNativeBannerADForGG fills appId with its
     * pageName.
     */
    ADRunnable createNativeBannerForGG(Activity activity, String appId, String chapterId);

    /**
     * 创建facebook 开屏广告
     */
    ADRunnable createSplashForFB(Activity activity, String appId, String pageName);

    /**
     * Used by ADUtil.getBannerADForFB.
     */
    ADRunnable createShelfBannerForFB(Activity activity, String appId, String pageName);

    /**
     * Used by ADUtil.getReadBannerADForFB.
     */
    ADRunnable createReadBannerForFB(Activity activity, String appId, String pageName);

    /**
     * Used by ADUtil.getChapterInsertADForFB.
     */
    ADRunnable createReadInsertForFB(Activity activity, String appId, String pageName);

    /**
     * 创建fb 激励视频
     */
    ADRunnable createRewardVideoForFB(Activity activity, String appId, String pageName);

    /**
     * Counterpart of createNativeBannerForGG, called from ADUtil.getNativeBannerADForFB with the
     * same argument mapping.
     */
    ADRunnable createNativeBannerForFB(Activity activity, String appId, String chapterId);


    /**
     * ADUtil.getTTBookCover supplies its pageName as appId and its chapterId as posId.
     */
    ADRunnable createTTBookCover(Activity activity, String appId, String posId);

    /**
     * localExtraData arrives unchanged from ADUtil.getTTRewardVideo, so it may be any map, or
     * null, that its caller passed.
     */
    ADRunnable createTTRewardVideo(Activity activity, String appId, String posId, Map<String, Object> localExtraData);

    /**
     * Called from ADUtil.getShelfCardForFB.
     */
    ADRunnable createShelfCardForFB(Activity activity, String appId, String pageName);

    /**
     * 创建广点通书城广告
     */
    ADRunnable createBookCityForGDT(Activity activity, String pageName, String codeId);

    /**
     * 创建广点通章节广告
     */
    ADRunnable createChapterForGDT(Activity activity, String pageName, String codeId);

    /**
     * 创建广点通 分页广告
     */
    ADRunnable createPageForGDT(Activity activity, String pageName, String codeId);

    /**
     * 创建广点通章节中广告
     */
    ADRunnable createChapterMiddleForGDT(Activity activity, String pageName, String chapterId);

    /**
     * 创建广点通reader页面广告
     */
    ADRunnable createBannerForGDTReading(Activity activity, String pageName, String codeId);

    /**
     * 创建广点通 Pub 广告
     */
    ADRunnable createPubForGdt(Activity activity, String pageName, String chapterId);

    /**
     * 开屏页面广告 分页广告
     */
    ADRunnable createSplashPageForGDT(Activity activity, String pageName, String chapterId);

    /**
     * 创建tt 阅读页 Banner
     */
    ADRunnable createBannerForTTReading(Activity activity, String pageName, String chapterId);

    /**
     * 创建tt 分页广告
     */
    ADRunnable createPageForTT(Activity activity, String pageName, String chapterId);

    /**
     * 创建tt 分页视频页
     */
    ADRunnable createVideoPageForTT(Activity activity, String pageName, String chapterId);

    /**
     * 创建tt 章节广告
     */
    ADRunnable createChapterForTT(Activity activity, String pageName, String chapterId);

    /**
     * 创建tt 开屏页面广告
     */
    ADRunnable createSplashPageForTT(Activity activity, String pageName, String chapterId);

    /**
     * 创建tt 章节中广告
     */
    ADRunnable createChapterMiddleForTT(Activity activity, String pageName, String chapterId);

}
