/*
 * Runs the fb and gg splash ad loaders built from the stored kai-pin ad config side by side and
 * hands the caller at most one of them. The constructor builds the loaders, load() starts them and
 * schedules this object's run() as a one-shot timeout, and each loader's callback records its
 * status and result before calling checkResult. checkResult works under a shared lock and decides
 * once every started loader has reported or the timeout has passed. It either sets lastAd to the
 * chosen loader and forwards its present result, or reports failure to the outer callback. After
 * that, show, click and the getters delegate to lastAd, and click and dismiss events reach the
 * outer callback only from the chosen loader.
 */
package com.kk.adt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.ad.AdConfig;
import app.ad.AdSelector;
import app.ad.AdConfig2;

import app.event.PageId;

import com.aa.sdk.core.Logger;
import com.kk.activity.GuideActivityV2;
import com.zalratec.model.AppConstants;
import com.app.util.PreferenceStore;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.ADUtil;
import com.zz.adt.ADV_LOAD_STATUS;
import com.zz.adt.Adv_Type;
import com.zz.adt.Conf;
import com.zz.adt.NativeAdResponse;
import com.zz.adt.impl.ADBaseImpl;
import com.zz.adt.impl.FailModel;

import app.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 开屏代理逻辑
 */
public class AdvProxyByKaiPin extends ADBaseImpl implements Runnable {
    private static final String TAG = AdvProxyByKaiPin.class.getSimpleName();

    /**
     * Loaders built in initAd; each stays null when its config is missing or invalid, and the
     * methods that call into them skip a null loader.
     */
    private ADRunnable ggAd;
    private ADRunnable fbAd;

    /**
     * The chosen loader, null until checkResult picks a winner and still null if all fail or the
     * timeout passes. Once set it is not replaced, because checkResult returns early whenever it
     * is non-null.
     */
    private volatile ADRunnable lastAd;
    /**
     * Set only when checkResult gives up at the timeout with no successful loader; after that
     * checkResult returns at once, so a late success from either loader is ignored.
     */
    private volatile boolean timedOut = false;
    /**
     * 用于超时检测
     */
    private volatile ScheduledExecutorService scheduler;
    /**
     * Outer listener that receives the decision from checkResult (onAdPresent or onAdFailed), plus
     * click and dismiss events from the chosen loader only.
     */
    private final ADCallback callback;

    private AdConfig fbConfig = null;
    private AdConfig ggConfig = null;
    /**
     * Selector holding both ad configs; its calc() result breaks the tie when both loaders
     * succeed.
     */
    private AdSelector kaiPinConfig = null;

    private volatile ADV_LOAD_STATUS ttStatus = ADV_LOAD_STATUS.IDLE;
    private volatile Object ttPresentResult = null;

    /**
     * Per-loader state: load() sets LOADING, and that loader's callback sets SUC with the present
     * result, or FAIL. checkResult reads only SUC, so LOADING and FAIL are treated alike there.
     */
    private volatile ADV_LOAD_STATUS fbStatus = ADV_LOAD_STATUS.IDLE;
    private volatile Object fbPresentResult = null;

    private volatile ADV_LOAD_STATUS ggStatus = ADV_LOAD_STATUS.IDLE;
    private volatile Object ggPresentResult = null;

    private volatile ADV_LOAD_STATUS gdtStatus = ADV_LOAD_STATUS.IDLE;
    private volatile Object gdtPresentResult = null;

    /**
     * Number of loaders started but not yet reported. load() adds one per loader whose load()
     * returned without throwing, and each onAdPresent or onAdFailed subtracts one. Zero or below
     * means every started loader has answered, which is checkResult's type 1. Example: both start
     * (2), fb fails (1), and checkResult keeps waiting.
     */
    private final AtomicInteger advLoadingCount = new AtomicInteger(0);

    private volatile String ttErrorResult = null;
    /**
     * Error texts from FailModel.toStr, set only when a loader's failure object is a FailModel.
     * Otherwise they stay null and appear as null in the joined failure message.
     */
    private volatile String fbErrorResult = null;
    private volatile String ggErrorResult = null;
    private volatile String gdtErrorResult = null;

    /**
     * Set true only when initAd reaches its end, which needs the stored config and its kai-pin
     * selector to be present; isInited reports it.
     */
    private boolean inited = false;
    /**
     * Wall-clock start of the current load. checkResult measures elapsed time from it against
     * requestTimeOut().
     */
    private final AtomicLong startLoadTime = new AtomicLong(0L);

    /**
     * Guards the decision in checkResult and the pre-check in run(), so loader callbacks and the
     * timeout thread cannot each pick a winner.
     */
    private final Object lock = new Object();
    /**
     * Becomes true when checkResult reaches a decision, whether success or failure. canInvoke
     * requires it, and run() skips its check once it is set.
     */
    private final AtomicBoolean abChecked = new AtomicBoolean(false);
    /**
     * Counts checkResult calls; read only for the log lines.
     */
    private final AtomicInteger comingCount = new AtomicInteger(0);
    /**
     * Extra parameters attached to every load-tracking event; null until setExtraMap is called.
     */
    private Map<String,String> extraMap;

    /**
     * Held weakly so this proxy does not keep the activity alive. It is read only in initAd, while
     * the constructor's argument still holds the activity.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Builds the loaders immediately, so the stored ad config must be ready before construction;
     * nothing loads until load() is called.
     */
    public AdvProxyByKaiPin(Activity context, ADCallback callback) {
        this.callback = callback;
        activityRef = new WeakReference<Activity>(context);
        initAd();
    }

    /**
     * Timeout in milliseconds, derived from a server config value given in seconds. Zero or less
     * falls back to 100 ms in debug or test mode and 5000 ms otherwise; values above 15 are
     * clamped to 15. Examples: 3 gives 3000, 20 gives 15000, and 0 in release gives 5000. The
     * config is read on every call, so load() and checkResult each see the current value.
     */
    private int requestTimeOut() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        int timeoutSeconds = PreferenceStore.getGlobalServerConfig().getA27a();
        if (timeoutSeconds <= 0) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return AppConstants.isDebugModel() || AppConstants.isTestModel() ? 100 : 5000;
        } else {
            if (timeoutSeconds > 15) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                timeoutSeconds = 15;
            }
            return timeoutSeconds * 1000;
        }
    }

    /**
     * Reads the stored ad config and creates a loader for each valid fb or gg config, each with
     * its own callback bound to that loader's fields. It returns early when the config or its
     * kai-pin selector is null, leaving inited false, both loaders null and no scheduler.
     */
    private void initAd() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        Logger.e(TAG, "initAd(),begin");
        final AdConfig2 apr = PreferenceStore.getAdvertConfig();
        if(apr == null){
            Logger.e(TAG, "initAd(),apr is null");
            return;
        }
        this.kaiPinConfig = apr.getKaiPin();
        if(kaiPinConfig == null) {
            Logger.e(TAG, "initAd(),apr.getKaiPin2() is null");
            return;
        }

        this.fbConfig = kaiPinConfig.getAdFB();
        if (fbConfig != null && fbConfig.isValid()) {
            // The fb callback records the outcome in the fb fields, counts the loader as finished
            // and lets checkResult decide, then logs a tracking event. Success and failure are
            // never forwarded to the outer callback from here directly.
            fbAd = ADUtil.getSplashPageADForFB(activityRef.get(), fbConfig.getAppId(), fbConfig.getAdId(), new ADCallback() {
                @Override
                public void onAdPresent(Object event) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // Result and status are written before the count drops. A checkResult that
                    // then sees the count at zero also sees this loader as SUC.
                    fbPresentResult = event;
                    fbStatus = ADV_LOAD_STATUS.SUC;
                    advLoadingCount.decrementAndGet();
                    checkResult("onAdPresent(fb)");
                    GuideActivityV2.trackAdvertLoadWithParams("开屏_插屏", true, Adv_Type.fb, PageId.kai_pin, extraMap);
                }

                @Override
                public void onAdFailed(Object error) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    advLoadingCount.decrementAndGet();
                    fbStatus = ADV_LOAD_STATUS.FAIL;
                    // Other error types leave fbErrorResult as it was, so the joined failure
                    // message shows null for fb.
                    if(error instanceof FailModel){
                        FailModel result = (FailModel) error;
                        fbErrorResult = FailModel.toStr(result.getCode(), result.getMsg(), result.getAdId(), result.getIds());
                    }
                    checkResult("onAdFailed(fb)");
                    GuideActivityV2.trackAdvertLoadWithParams("开屏_插屏", false, Adv_Type.fb, PageId.kai_pin, extraMap);
                }

                @Override
                public void onAdClick(Object event) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // Clicks and dismisses pass through only after the decision and only if fb is
                    // the chosen loader; a losing loader's events are dropped.
                    if (canInvoke(fbAd)) {
                        callback.onAdClick(event);
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    if (canInvoke(fbAd)) {
                        callback.onAdDismissed();
                    }
                }
            });
        }

        this.ggConfig = kaiPinConfig.getAdGG();
        if (ggConfig != null && ggConfig.isValid()) {
            // Mirrors the fb callback but writes the gg fields, so the two loaders race
            // symmetrically into checkResult.
            ggAd = ADUtil.getSplashPageADForGG(activityRef.get(), ggConfig.getAppId(), ggConfig.getAdId(), new ADCallback() {
                @Override
                public void onAdPresent(Object event) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    ggPresentResult = event;
                    ggStatus = ADV_LOAD_STATUS.SUC;
                    advLoadingCount.decrementAndGet();
                    checkResult("onAdPresent(gg)");
                    GuideActivityV2.trackAdvertLoadWithParams("开屏_插屏", true, Adv_Type.gg, PageId.kai_pin, extraMap);
                }

                @Override
                public void onAdFailed(Object error) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    advLoadingCount.decrementAndGet();
                    ggStatus = ADV_LOAD_STATUS.FAIL;
                    if(error instanceof FailModel){
                        FailModel result = (FailModel) error;
                        ggErrorResult = FailModel.toStr(result.getCode(), result.getMsg(), result.getAdId(), result.getIds());
                    }
                    checkResult("onAdFailed(gg)");
                    GuideActivityV2.trackAdvertLoadWithParams("开屏_插屏", false, Adv_Type.gg, PageId.kai_pin, extraMap);
                }

                @Override
                public void onAdClick(Object event) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // Same gate as fb: only the chosen gg loader may forward clicks and dismisses.
                    if (canInvoke(ggAd)) {
                        callback.onAdClick(event);
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    if (canInvoke(ggAd)) {
                        callback.onAdDismissed();
                    }
                }
            });
        }
        // One thread is enough because it only runs the timeout checks scheduled by load().
        if (scheduler == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            scheduler = Executors.newScheduledThreadPool(1);
        }
        inited = true;

        Logger.e(TAG, "initAd(),end");
    }

    public boolean isInited() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return inited;
    }

    @Override
    public void load() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (fbAd != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            try {
                fbAd.load();
                advLoadingCount.incrementAndGet();
                fbStatus = ADV_LOAD_STATUS.LOADING;
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
        }
        if (ggAd != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            try {
                ggAd.load();
                advLoadingCount.incrementAndGet();
                ggStatus = ADV_LOAD_STATUS.LOADING;
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
        }

        // The start time is set before scheduling. The elapsed time seen when run() fires is
        // therefore at least the delay, and checkResult treats a still-pending load as timed out.
        startLoadTime.set(System.currentTimeMillis());
        scheduler.schedule(this, requestTimeOut(), TimeUnit.MILLISECONDS);

        Logger.e(TAG, "load(),开始加载广告...");
    }

    @Override
    public void destroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.destroy();
        if (fbAd != null) {
            fbAd.destroy();
        }
        if (ggAd != null) {
            ggAd.destroy();
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }

    @Override
    public void removeCallBack(ADCallback callback) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.removeCallBack(callback);
        if (fbAd != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            fbAd.removeCallBack(callback);
        }
        if (ggAd != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            ggAd.removeCallBack(callback);
        }
    }

    @Override
    public void removeAll() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.removeAll();
        if (fbAd != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            fbAd.removeAll();
        }
        if (ggAd != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            ggAd.removeAll();
        }
    }

    @Override
    public Adv_Type getAdvType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return lastAd == null ? Adv_Type.none : lastAd.getAdvType();
    }

    @Override
    public void show(View view, Object event) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.show(view, event);
        if (lastAd == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return;
        }
        lastAd.show(view, event);
    }

    @Override
    public void click(View view, Object event) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.click(view, event);
        if (lastAd == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return;
        }
        lastAd.click(view, event);
    }

    @Override
    public NativeAdResponse getAdvertEntity() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (lastAd == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return null;
        }
        return lastAd.getAdvertEntity();
    }

    @Override
    public View getAdvertEntityView(View parent, Object isSplash) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (lastAd == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return null;
        }
        return lastAd.getAdvertEntityView(parent, isSplash);
    }

    @Override
    public List<ADCallback> getCallBackList() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (lastAd == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return null;
        }
        return lastAd.getCallBackList();
    }

    @Override
    public void setExtra(Bundle extra) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (fbAd != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            fbAd.setExtra(extra);
        }
        if (ggAd != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            ggAd.setExtra(extra);
        }
    }

    @Override
    public Bundle getExtra() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (lastAd == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return null;
        }
        return lastAd.getExtra();
    }

    @Override
    public void reload() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (fbAd != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            fbAd.reload();
        }
        if (ggAd != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            ggAd.reload();
        }
    }

    @Override
    public Conf getCfg() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (lastAd == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return null;
        }
        return lastAd.getCfg();
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        synchronized (lock) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            if (lastAd != null
                    || abChecked.get()) {
                return;
            }
        }
        checkResult("run");
    }

    /**
     * True only after a decision and only for the chosen loader, compared by identity. It gates
     * event forwarding and picks which present result goes out.
     */
    private boolean canInvoke(ADRunnable ad) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return abChecked.get() && lastAd == ad;
    }

    /**
     * Called from each loader callback and from run(). It waits while loaders are pending and the
     * timeout has not elapsed (type 0). It decides with type 1 once every started loader has
     * reported, and with type 2 once the timeout has elapsed with loaders still pending.
     */
    private void checkResult(String from) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        synchronized (lock) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            comingCount.incrementAndGet();
            if(lastAd != null){
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                // A winner is already set, so later callbacks only log and leave the decision
                // alone.
                Logger.e(TAG, "checkResult(),from=" + from + ",will return,coming_count=" + comingCount.get());
                return ;
            }
            if(isTimeOut()){
                Logger.e(TAG, "checkResult(),已经超时了,will return");
                return ;
            }

            Logger.e(TAG, "checkResult(),from=" + from + ",coming_count=" + comingCount.get());

            int type = 0;
            // Example: with a 5000 ms timeout, fb succeeds and gg is still pending. A callback at
            // 1200 ms sees count 1 and waits; run() at 5000 ms sees elapsed of at least 5000,
            // takes type 2 and chooses fb.
            if (advLoadingCount.get() <= 0) {
                type = 1;
                Logger.e(TAG, "checkResult(),所有广告位已加载完成");
            } else {
                final long spendTs = System.currentTimeMillis() - startLoadTime.get();
                if (spendTs >= requestTimeOut()) {
                    type = 2;
                    Logger.e(TAG, "checkResult(),请求超时" );
                }else{
                    Logger.e(TAG, "checkResult(),请求未超时，继续等待~");
                }
            }

            if (type > 0) {/**只在type大于0的情况下进行flag=true的赋值*/
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                // From here canInvoke can return true, and run() no longer re-checks.
                abChecked.set(true);
                if (fbStatus == ADV_LOAD_STATUS.SUC
                        && ggStatus == ADV_LOAD_STATUS.SUC) {
                    // Both succeeded, so the selector's calc() names the winner. Any other type
                    // falls back to AdvProxyUtil.pickAdvPosByPri, whose result is matched by
                    // identity against the two configs; if it matches neither, no loader is chosen
                    // and nothing is forwarded.
                    final Adv_Type type1 = this.kaiPinConfig.calc().getAdv_type();
                    if (type1 == Adv_Type.fb) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }
                        lastAd = fbAd;
                        Logger.e(TAG, "checkResult(),A00~都加载成功~选择了facebook");
                    } else if (type1 == Adv_Type.gg) {
                        lastAd = ggAd;
                        Logger.e(TAG, "checkResult(),A00~都加载成功~选择了google");
                    } else {
                        final AdConfig adPositionTail = AdvProxyUtil.pickAdvPosByPri(fbConfig, ggConfig);
                        if (adPositionTail == ggConfig) {
                            if (System.currentTimeMillis() < 0L) {
                                System.out.println(System.currentTimeMillis());
                            }
                            lastAd = ggAd;
                            Logger.e(TAG, "checkResult(),A03");
                        } else if (adPositionTail == fbConfig) {
                            if (System.currentTimeMillis() < 0L) {
                                System.out.println(System.currentTimeMillis());
                            }
                            lastAd = fbAd;
                            Logger.e(TAG, "checkResult(),A00");
                        }
                    }
                }else{
                    // On this path at most one of Facebook and Google has succeeded.
                    if(fbStatus == ADV_LOAD_STATUS.SUC){
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }
                        lastAd = fbAd;
                        Logger.e(TAG, "checkResult(),E01~facebook加载成功");
                    } else if(ggStatus == ADV_LOAD_STATUS.SUC){
                        lastAd = ggAd;
                        Logger.e(TAG, "checkResult(),E01~google加载成功");
                    } else {
                        // No loader succeeded. With type 1 every started loader has answered, and
                        // the joined gg and fb error texts are reported; timedOut stays false.
                        lastAd = null;
                        if(type == 1){
                            if (System.currentTimeMillis() < 0L) {
                                System.out.println(System.currentTimeMillis());
                            }
                            Logger.e(TAG, "checkResult(),D01~广告全加载失败");
                            callback.onAdFailed(ggErrorResult + "|" + fbErrorResult);
                        }else{
                            // With type 2 the timeout passed. timedOut stops any later callback
                            // from choosing a loader, and the first matching branch below, tested
                            // in order, sets the failure message.
                            timedOut = true;
                            if(StringUtils.isNotEmptyV2(ttErrorResult)
                                    && StringUtils.isNotEmptyV2(fbErrorResult)
                                    && StringUtils.isNotEmptyV2(ggErrorResult)
                                    && StringUtils.isNotEmptyV2(gdtErrorResult)
                            ){
                                Logger.e(TAG, "checkResult(),D02~广告全加载失败");
                                callback.onAdFailed(ttErrorResult + "|" + gdtErrorResult);
                            }else if(StringUtils.isEmptyV2(ttErrorResult)
                                    && StringUtils.isEmptyV2(fbErrorResult)
                                    && StringUtils.isEmptyV2(ggErrorResult)
                                    && StringUtils.isEmptyV2(gdtErrorResult)
                            ){
                                Logger.e(TAG, "checkResult(),D03~广告SDK都还没返回");
                                callback.onAdFailed("两家广告SDK都还没返回结果");
                            }else if(StringUtils.isNotEmptyV2(ttErrorResult)){
                                Logger.e(TAG, "checkResult(),D04~穿山甲失败");
                                callback.onAdFailed("穿山甲失败，其他还未返回");
                            }else if(StringUtils.isNotEmptyV2(fbErrorResult)){
                                Logger.e(TAG, "checkResult(),D06~facebook失败");
                                callback.onAdFailed("facebook失败，其他还未返回");
                            }else if(StringUtils.isNotEmptyV2(ggErrorResult)){
                                Logger.e(TAG, "checkResult(),D07~google失败");
                                callback.onAdFailed("google失败，其他还未返回");
                            }else if(StringUtils.isNotEmptyV2(gdtErrorResult)){
                                Logger.e(TAG, "checkResult(),D05~广点通失败");
                                callback.onAdFailed("广点通失败，其他还未返回");
                            }

                        }
                    }
                }

                // Forwards the chosen loader's stored present result. canInvoke compares lastAd by
                // identity, so fbPresentResult goes out only when fb won and ggPresentResult only
                // when gg won.
                if (lastAd != null) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    if (callback != null) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }
                        if (canInvoke(fbAd)) {
                            Logger.e(TAG, "checkResult(),SUC=Facebook");
                            callback.onAdPresent(fbPresentResult);
                        } else if(canInvoke(ggAd)){
                            Logger.e(TAG, "checkResult(),SUC=google");
                            callback.onAdPresent(ggPresentResult);
                        }  else{
                            Logger.e(TAG, "checkResult(),not hand");
                        }
                    }
                }
            }
        }
    }


    /**
     * True only after a type-2 decision in which no loader succeeded.
     */
    public boolean isTimeOut() {/**超时*/
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return timedOut;
    }

    /**
     * Tracking events read this map when each loader reports, so a map set after that point is not
     * attached to those events.
     */
    public void setExtraMap(Map<String, String> extraMap) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.extraMap = extraMap;
    }
}
