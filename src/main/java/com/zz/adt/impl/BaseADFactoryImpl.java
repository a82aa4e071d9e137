/*
 * Gives ADFactory a do-nothing default: init ignores its arguments and every create method returns
 * null. A provider factory subclass overrides only the ad kinds it supports, and callers get null
 * for the rest. A runner taken from any factory must therefore be null-checked before use.
 */
package com.zz.adt.impl;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zz.adt.ADFactory;
import com.zz.adt.ADRunnable;

import java.util.Map;

public class BaseADFactoryImpl implements ADFactory {
    /**
     * Does no setup here; the context and the appIds varargs, which may be empty, are ignored
     * unless a subclass overrides this.
     */
    @Override
    public void init(Context ctx, String... appIds) {

    }

    /**
     * ADFactoryImplByGG overrides this; through the base or ADFactoryImplFB a GG splash request
     * yields null.
     */
    @Override
    public ADRunnable createSplashForGG(Activity activity, String appId, String adId) {
        return null;
    }

    /**
     * Among these factories only ADFactoryImplFB overrides this, so the GG factory returns null
     * for an FB shelf banner.
     */
    @Override
    public ADRunnable createShelfBannerForFB(Activity activity, String appId, String adId) {
        return null;
    }

    /**
     * Width and height are unused here; ADFactoryImplByGG forwards both to the banner it builds.
     */
    @Override
    public ADRunnable createReadingBannerForGG(Activity activity, String appId, String adId, int width, int height) {
        return null;
    }



    /**
     * The container and skipView are ignored; neither ADFactoryImplByGG nor ADFactoryImplFB
     * overrides this GDT splash, so both return null for it.
     */
    @Override
    public ADRunnable createSplashForGDT(Activity ctx, ViewGroup container, TextView skipView, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createSplashForBD(Activity ctx, ViewGroup container, String appId, String adId) {
        return null;
    }

    /**
     * The TT splash takes its ViewGroup last, while the GDT and BD splashes take it second, so an
     * override must keep this parameter order.
     */
    @Override
    public ADRunnable createSplashForTT(Activity ctx, String appId, String adId, ViewGroup sourceView) {
        return null;
    }

    /**
     * The width is ignored, and a TT banner with a container is null through every factory here.
     */
    public ADRunnable createBannerForTT(Activity ctx, ViewGroup container, String appId, String adId, int width) {
        return null;
    }

    @Override
    public ADRunnable createBannerForTTReading(Activity ctx, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createChapterMiddleForTT(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createChapterForTT(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createPageForTT(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createSplashPageForTT(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createVideoPageForTT(Activity activity, String appId, String adId) {
        return null;
    }

    /**
     * The map is an extra argument only the TT reward video takes; the base ignores it.
     */
    @Override
    public ADRunnable createTTRewardVideo(Activity activity, String appId, String adId, Map<String, Object> map) {
        return null;
    }

    @Override
    public ADRunnable createTTBookCover(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createBookCityForGDT(Activity ctx, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createBookCityForBD(Activity ctx, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createPageForGDT(Activity ctx, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createSplashPageForGDT(Activity ctx, String appId, String adId) {
        return null;
    }

    /**
     * showAdNum is a String here and in createSplashPageForBD, not an int; the base ignores it.
     */
    @Override
    public ADRunnable createPageForBD(Activity ctx, String appId, String adId, String showAdNum) {
        return null;
    }

    @Override
    public ADRunnable createSplashPageForBD(Activity ctx, String appId, String adId, String showAdNum) {
        return null;
    }

    @Override
    public ADRunnable createChapterForGDT(Activity ctx, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createChapterForBD(Activity ctx, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createPubForBD(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createPubForGdt(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createChapterMiddleForGDT(Activity ctx, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createChapterMiddleForBD(Activity ctx, String appId, String adId) {
        return null;
    }

    /**
     * Banner methods come in two shapes: those taking a container (GDT, BD, TT) and the Reading
     * ones that take only ids. Both shapes return null here.
     */
    @Override
    public ADRunnable createBannerForGDT(Activity ctx, ViewGroup container, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createBannerForGDTReading(Activity ctx, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createBannerForBDReading(Activity ctx, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createBannerForBD(Activity ctx, ViewGroup container, String appId, String adId, int width) {
        return null;
    }

    /**
     * From here to the end, each GG and FB method has a concrete override in ADFactoryImplByGG or
     * ADFactoryImplFB. These null defaults apply only when the other factory is asked.
     */
    @Override
    public ADRunnable createRewardVideoForGG(Activity activity, String appId, String adId) {
        return null;
    }

    /**
     * The GG shelf banner carries width and height, while createShelfBannerForFB takes only ids.
     */
    @Override
    public ADRunnable createShelfBannerForGG(Activity activity, String appId, String adId, int width, int height) {
        return null;
    }

    @Override
    public ADRunnable createReadBannerForFB(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createRewardVideoForFB(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createNativeBannerForFB(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createNativeBannerForGG(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createReadInsertForGG(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createShelfCardForGG(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createReadInsertForFB(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createShelfCardForFB(Activity activity, String appId, String adId) {
        return null;
    }

    @Override
    public ADRunnable createSplashForFB(Activity activity, String appId, String adId) {
        return null;
    }
}
