/*
 * Static entry point for obtaining ad runnables. Five factory getters each load one ADFactory
 * implementation by reflection on first use. Each caches the result in a volatile static field,
 * guarded by a matching inited flag and a single lock on ADUtil.class that all five share. Every
 * ad getter from getBannerADForBD onward asks one of these getters for its factory and returns
 * null when no factory could be created. Otherwise it calls exactly one create method and passes
 * the result to ADProxy.bind, which sets the callback and triggers load only if the callback is
 * non-null. There is no instance state.
 */
package com.zz.adt;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

public class ADUtil {
    public static boolean DEBUG = false;


    /**
     * Cached factories, one per source; each remains null until its getter succeeds, and remains
     * null after a failed load. Volatile, so the unlocked fast path in each getter reads a fully
     * published reference.
     */
    private volatile static ADFactory mFactory_tt;
    private volatile static ADFactory mFactory_gdt;
    private volatile static ADFactory mFactory_google;
    private volatile static ADFactory mFactory_facebook;
    private volatile static ADFactory mFactory_baidu;
    /**
     * Each flag is set in its getter's finally block after the load attempt, whether it succeeded
     * or not. Once a flag is true, its getter returns the cached field without locking or
     * reloading. Both fields are volatile and the flag is written after the factory field, so a
     * reader that sees true also sees the assignment.
     */
    private volatile static boolean inited_tt = false;
    private volatile static boolean inited_baidu = false;
    private volatile static boolean inited_facebook = false;
    private volatile static boolean inited_google = false;
    private volatile static boolean inited_gdt = false;

    /**
     * Returns a constant false regardless of any field.
     */
    public static boolean isDebugModel() {
        return false;
    }

    /**
     * Lazily creates com.zz.adt.impl.ADFactoryImplByGDT with double-checked locking on
     * ADUtil.class. Because all five getters use that same monitor, first-time loads of different
     * factories run one at a time. The result is null if the class is absent, cannot be
     * instantiated, or does not implement ADFactory.
     */
    public static ADFactory getFactoryByGDT() {
        // Fast path: after any finished attempt, return the cached result, which may be null,
        // without taking the lock.
        if (inited_gdt) {
            return mFactory_gdt;
        }
        // A non-null field means a load already succeeded, possibly just before the flag was
        // written, so the lock is skipped.
        if (mFactory_gdt == null) {
            synchronized (ADUtil.class) {
                // Rechecked under the lock so a thread that waited while another thread loaded
                // does not build a second instance. If that earlier attempt failed, this check
                // still sees null, and the waiting thread tries the load once more.
                if (mFactory_gdt == null) {
                    try {
                        Class<?> cls = Class.forName("com.zz.adt.impl.ADFactoryImplByGDT");
                        // newInstance needs an accessible no-argument constructor. Its checked
                        // exceptions and a failed cast are all Exceptions, so they are caught
                        // below and leave the field null.
                        mFactory_gdt = (ADFactory) cls.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // In finally so it runs even when the load throws, which stops callers
                        // arriving later from retrying. An Error that is not an Exception still
                        // propagates to the caller after this assignment.
                        inited_gdt = true;
                    }
                }

            }
        }
        return mFactory_gdt;
    }

    /**
     * Same lazy pattern as getFactoryByGDT, loading com.zz.adt.impl.ADFactoryImpl into
     * mFactory_tt; every TT ad getter below depends on it.
     */
    public static ADFactory getFactoryByTT() {
        if (inited_tt) {
            return mFactory_tt;
        }
        if (mFactory_tt == null) {
            synchronized (ADUtil.class) {
                if (mFactory_tt == null) {
                    try {
                        Class<?> cls = Class.forName("com.zz.adt.impl.ADFactoryImpl");
                        mFactory_tt = (ADFactory) cls.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        inited_tt = true;
                    }
                }

            }
        }
        return mFactory_tt;
    }

    /**
     * Same pattern, loading ADFactoryImplByBaidu into mFactory_baidu for the BD getters.
     */
    public static ADFactory getFactoryByBaidu() {
        if (inited_baidu) {
            return mFactory_baidu;
        }
        if (mFactory_baidu == null) {
            synchronized (ADUtil.class) {
                if (mFactory_baidu == null) {
                    try {
                        Class<?> cls = Class.forName("com.zz.adt.impl.ADFactoryImplByBaidu");
                        mFactory_baidu = (ADFactory) cls.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        inited_baidu = true;
                    }
                }
            }
        }
        return mFactory_baidu;
    }

    /**
     * Same pattern, loading ADFactoryImplByGG into mFactory_google for the GG getters.
     */
    public static ADFactory getFactoryByGoogle() {
        if (inited_google) {
            return mFactory_google;
        }
        if (mFactory_google == null) {
            synchronized (ADUtil.class) {
                if (mFactory_google == null) {
                    try {
                        Class<?> cls = Class.forName("com.zz.adt.impl.ADFactoryImplByGG");
                        mFactory_google = (ADFactory) cls.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        inited_google = true;
                    }
                }
            }
        }
        return mFactory_google;
    }

    /**
     * Same pattern, loading ADFactoryImplFB into mFactory_facebook for the FB getters.
     */
    public static ADFactory getFactoryByFacebook() {
        if (inited_facebook) {
            return mFactory_facebook;
        }
        if (mFactory_facebook == null) {
            synchronized (ADUtil.class) {
                if (mFactory_facebook == null) {
                    try {
                        Class<?> cls = Class.forName("com.zz.adt.impl.ADFactoryImplFB");
                        mFactory_facebook = (ADFactory) cls.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        inited_facebook = true;
                    }
                }
            }
        }
        return mFactory_facebook;
    }

    /**
     * Treats null, empty and whitespace-only strings as empty. For example, "  " trims to length 0
     * and gives true, while " a " trims to "a" and gives false.
     */
    public static boolean textEmpty(String str) {
        return (str == null || str.trim().length() == 0);
    }


    /**
     * Passes pageName and chapterId into createBannerForBD's adPlaceId and appKey slots, and
     * fromType as its int type; the container is where the banner is placed.
     */
    public static ADRunnable getBannerADForBD(Activity activity, String pageName, String chapterId, ViewGroup container, ADCallback callback, int fromType) {
        ADFactory factory = getFactoryByBaidu();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createBannerForBD(activity, container, pageName, chapterId, fromType);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * pageName and chapterId become createBannerForGDT's appId and posId, and the container goes
     * through unchanged.
     */
    public static ADRunnable getBannerADForGDT(Activity activity, String pageName, String chapterId, ViewGroup container, ADCallback callback) {
        ADFactory factory = getFactoryByGDT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createBannerForGDT(activity, container, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Width and height go unchanged to createReadingBannerForGG; with a null callback the banner
     * is created and returned but never loaded.
     */
    public static ADRunnable getBannerADForGG(Activity activity, String pageName, String chapterId, ADCallback callback, int w, int h) {
        ADFactory factory = getFactoryByGoogle();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createReadingBannerForGG(activity, pageName, chapterId, w, h);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Shelf variant of getBannerADForGG, with the same sizes and argument mapping, through
     * createShelfBannerForGG.
     */
    public static ADRunnable getShelfBannerADForGG(Activity activity, String pageName, String chapterId, ADCallback callback, int w, int h) {
        ADFactory factory = getFactoryByGoogle();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createShelfBannerForGG(activity, pageName, chapterId, w, h);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Builds through createShelfBannerForFB, while getReadBannerADForFB uses the reading-page
     * method.
     */
    public static ADRunnable getBannerADForFB(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByFacebook();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createShelfBannerForFB(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Reading-page banner through createReadBannerForFB; pageName fills that method's appId.
     */
    public static ADRunnable getReadBannerADForFB(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByFacebook();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createReadBannerForFB(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Native banner through createNativeBannerForGG, with pageName as appId and chapterId passed
     * as chapterId.
     */
    public static ADRunnable getNativeBannerADForGG(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByGoogle();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createNativeBannerForGG(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * FB counterpart of getNativeBannerADForGG with the same argument mapping.
     */
    public static ADRunnable getNativeBannerADForFB(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByFacebook();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createNativeBannerForFB(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }


    /**
     * Here fromType is a String forwarded as createPageForBD's type, unlike the int fromType of
     * getBannerADForBD.
     */
    public static ADRunnable getPageADForBD(Activity activity, String pageName, String chapterId, String fromType, ADCallback callback) {
        ADFactory factory = getFactoryByBaidu();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createPageForBD(activity, pageName, chapterId, fromType);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Page ad through createPageForGDT, which receives pageName and chapterId as pageName and
     * codeId.
     */
    public static ADRunnable getPageADForGDT(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByGDT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createPageForGDT(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Page ad through createPageForTT with arguments passed straight through.
     */
    public static ADRunnable getPageADForTT(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByTT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createPageForTT(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Chapter ad through createChapterForBD.
     */
    public static ADRunnable getChapterADForBD(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByBaidu();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createChapterForBD(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Chapter ad through createChapterForGDT, with chapterId landing in that method's codeId slot.
     */
    public static ADRunnable getChapterADForGDT(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByGDT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createChapterForGDT(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Chapter ad through createChapterForTT.
     */
    public static ADRunnable getChapterADForTT(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByTT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createChapterForTT(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Mid-chapter ad through createChapterMiddleForBD.
     */
    public static ADRunnable getChapterMiddleADForBD(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByBaidu();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createChapterMiddleForBD(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Mid-chapter ad through createChapterMiddleForGDT.
     */
    public static ADRunnable getChapterMiddleADForGDT(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByGDT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createChapterMiddleForGDT(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Mid-chapter ad through createChapterMiddleForTT.
     */
    public static ADRunnable getChapterMiddleADForTT(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByTT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createChapterMiddleForTT(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Maps to createReadInsertForGG, with pageName as appId and chapterId as pageName.
     */
    public static ADRunnable getChapterInsertADForGG(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByGoogle();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createReadInsertForGG(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Maps to createReadInsertForFB with the same argument mapping as the GG version.
     */
    public static ADRunnable getChapterInsertADForFB(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByFacebook();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createReadInsertForFB(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }


    /**
     * Book-city ad through createBookCityForBD with arguments passed straight through.
     */
    public static ADRunnable getBookCityFragmentADForBD(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByBaidu();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createBookCityForBD(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Book-city ad through createBookCityForGDT, with chapterId as codeId.
     */
    public static ADRunnable getBookCityFragmentADForGDT(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByGDT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createBookCityForGDT(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Like getPageADForBD, forwards its String fromType as type, but calls createSplashPageForBD.
     */
    public static ADRunnable getSplashPageADForBD(Activity activity, String pageName, String chapterId, String fromType, ADCallback callback) {
        ADFactory factory = getFactoryByBaidu();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createSplashPageForBD(activity, pageName, chapterId, fromType);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Splash-page ad through createSplashPageForGDT.
     */
    public static ADRunnable getSplashPageADForGDT(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByGDT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createSplashPageForGDT(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Splash-page ad through createSplashPageForTT.
     */
    public static ADRunnable getSplashPageADForTT(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByTT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createSplashPageForTT(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Calls createSplashForFB, passing pageName as appId and chapterId as pageName.
     */
    public static ADRunnable getSplashPageADForFB(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByFacebook();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createSplashForFB(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Calls createSplashForGG with the same argument mapping as the FB version.
     */
    public static ADRunnable getSplashPageADForGG(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByGoogle();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createSplashForGG(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Video page through createVideoPageForTT.
     */
    public static ADRunnable getVideoPageADForTT(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByTT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createVideoPageForTT(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }


    /**
     * 获取激励视频，失败返回null
     */
    public static ADRunnable getTTRewardVideo(Activity activity, String pageName, String chapterId, Map<String, Object> localExtraData, ADCallback callback) {
        // localExtraData is handed to createTTRewardVideo as is, and pageName and chapterId fill
        // appId and posId.
        ADFactory factory = getFactoryByTT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createTTRewardVideo(activity, pageName, chapterId, localExtraData);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Reward video through createRewardVideoForGG; the callback attached by bind is what receives
     * its results.
     */
    public static ADRunnable getGGRewardVideo(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByGoogle();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createRewardVideoForGG(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Reward video through createRewardVideoForFB, with pageName as appId.
     */
    public static ADRunnable getFBRewardVideo(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByFacebook();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createRewardVideoForFB(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Book cover through createTTBookCover, with pageName as appId and chapterId as posId.
     */
    public static ADRunnable getTTBookCover(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByTT();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createTTBookCover(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Shelf card through createShelfCardForGG.
     */
    public static ADRunnable getShelfCardForGG(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByGoogle();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createShelfCardForGG(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }

    /**
     * Shelf card through createShelfCardForFB.
     */
    public static ADRunnable getShelfCardForFB(Activity activity, String pageName, String chapterId, ADCallback callback) {
        ADFactory factory = getFactoryByFacebook();
        if (factory == null)
            return null;
        ADRunnable runnable = factory.createShelfCardForFB(activity, pageName, chapterId);
        return ADProxy.getInstance().bind(runnable, callback);
    }


}
