/*
 * Decides whether ads should be shown. The background path, queryAdFreeState, combines the stored
 * VIP account, the global ad switch and a server query into an AdvConfig and persists the result.
 * The static path, getAdState, instead reads two stored expiry timestamps, member first and then
 * video reward, builds an AdvTips with a show flag and tip text, and caches it in static fields
 * for three seconds. getTips2 reads through that cache. The constructor only records the creation
 * time, which is used just for logging.
 */
package com.app.task;

import com.aa.sdk.core.Logger;
import com.aa.sdk.task.SdkTask;
import app.api.ImageUrlUtil;
import app.api.UserApi;
import com.app.util.PreferenceStore;
import com.zalratec.model.AdvTips;
import com.zalratec.model.AppSettings;
import com.zalratec.model.AppStatus;
import com.zalratec.model.VipAccount;
import app.ad.AdvConfig;
import app.util.DateUtils;
import app.util.ExceptionUtil;
import app.util.StringUtils;

import java.util.Locale;

public class AdFreeStateTask extends SdkTask {

    private final static String TAG = AdFreeStateTask.class.getSimpleName();
    /**
     * 静态属性
     */
    private volatile static AdvTips cachedAdState = null;
    /**
     * Time of the most recent construction, set by recordStartTime; it is only printed in the
     * getAdState log line and stays 0 if no task has been created.
     */
    private volatile static long appStartTime = 0;
    /**
     * Milliseconds at which cachedAdState was stored; getAdState compares it with the current time
     * to decide whether the cached value is still fresh.
     */
    private volatile static long cacheTime = 0;

    public AdFreeStateTask() {
        recordStartTime();
    }

    @Override
    protected Object doInBackground() throws Exception {
        return queryAdFreeState();
    }

    /**
     * true- 显示广告 false- 不显示广告
     */
    protected AdvConfig queryAdFreeState() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        // The AdvConfig keeps its default result if the server call below throws; in that case
        // nothing is written to PreferenceStore either.
        AdvConfig adConfig = new AdvConfig();
        VipAccount vipAI = PreferenceStore.getVipInfo();
        // 是否是会员,会员期间不显示广告
        boolean isVip = (vipAI != null && vipAI.getVipFreeTime() > 0);
        // Ads are considered only for non-members while the global ad switch is open; a VIP with
        // positive free time or a closed switch takes the else branch and stores false.
        if (!isVip && AppStatus.adv_is_opened()) {
            try {
                // 是否关闭了广告
                boolean state = UserApi.getInstance().isSpecificAdClosed();
                // The server reports whether the ad is closed, so the value is inverted: state
                // true gives result false, meaning no ads.
                adConfig.setResult(!state);
                Logger.e(TAG, "doInBackground(),state=" + state);
                // Stores the decision so later readers of PreferenceStore see the same value.
                PreferenceStore.setAdvertGdt(adConfig.isResult());
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                Logger.e(TAG, "doInBackground(),err=" + ExceptionUtil.getStackTrace(e));
                e.printStackTrace();
            }
        } else {
            adConfig.setResult(false);
            PreferenceStore.setAdvertGdt(adConfig.isResult());
        }
        return adConfig;
    }

    public static String getTips2() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Tip text from the cached or freshly built state; it is empty whenever the outcome is to
        // show ads.
        return getAdState().getTips();
    }

    private static void recordStartTime() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        appStartTime = System.currentTimeMillis();
    }

    /**
     * 3秒内重复请求直接返回缓存的广告状态;
     * 依次按会员免广告时间和看视频免广告时间判断是否显示广告
     */
    public static AdvTips getAdState() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Starts as true so the video expiry is still checked when no member expiry is stored.
        boolean showAdv = true;
        long curTime = System.currentTimeMillis();
        if (cachedAdState != null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            // Math.abs counts a clock that moved backwards as fresh too, so only a gap above 3000
            // ms in either direction rebuilds; e.g. cacheTime 10000 and curTime 12500 give 2500
            // and the cached object is returned.
            if (Math.abs(curTime - cacheTime) <= 3000) {
                return cachedAdState;
            }
        }

        String expireTime = PreferenceStore.getNoAdvExpireTime();
        String expireTimeByLookVideo = PreferenceStore.getNoAdvExpireTimeByLookVideo();
        Logger.e(TAG, "expireTime=" + expireTime + ",expireTimeByLookVideo=" + expireTimeByLookVideo);
        AdvTips ati = null;
        // Member expiry is checked first; if it already hides ads, showAdv becomes false, the
        // video check below is skipped and fromType stays 1.
        if (StringUtils.isNotEmptyV2(expireTime)) {
            ati = buildAdState(expireTime, 1/*会员广告时间*/);
            ati.setFromType(1);
            showAdv = ati.isNeedShowAdv();
        }

        // The video expiry matters only while ads would otherwise show, and its AdvTips replaces
        // the member one.
        if (showAdv && StringUtils.isNotEmptyV2(expireTimeByLookVideo)) {
            ati = buildAdState(expireTimeByLookVideo, 2/*视频广告时间*/);
            ati.setFromType(2);
            showAdv = ati.isNeedShowAdv();
        }

        // Whenever the outcome is to show ads, any tip built above is discarded for an empty
        // default with fromType 0.
        if (ati == null || showAdv == true) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            ati = new AdvTips();
            ati.setTips("");
            ati.setNeedShowAdv(true);
            ati.setFromType(0);
        }
        String curTimeStr = DateUtils.formatDateV2(curTime, "yyyy-MM-dd HH:mm:ss");
        String appStartTimeStr = DateUtils.formatDateV2(appStartTime, "yyyy-MM-dd HH:mm:ss");
        Logger.e(TAG, "curTime=" + curTimeStr + ",appStartTime=" + appStartTimeStr + ",expireTimeByLookVideo=" + expireTimeByLookVideo + ",ati.showAdv=" + ati.isNeedShowAdv() + ",ati.tips=" + ati.getTips());
        // The cache is refreshed on every rebuild, the default case included.
        AdFreeStateTask.cachedAdState = ati;
        AdFreeStateTask.cacheTime = curTime;
        return ati;
    }

    private static String formatRemaining(long expireTime, long curMillis) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            // An expiry at or before the current time yields an empty tip.
            if (curMillis >= expireTime) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                return "";
            }
            long remaining = Math.abs(expireTime - curMillis);
            // Whole days by integer division: 36 hours left gives 1 and the days-left message, 20
            // hours gives 0 and the less-than-one-day message.
            long remainDays = remaining / (1000 * 60 * 60 * 24);
            if (remainDays > 0) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                return String.format(Locale.CHINA, "免广告特权还剩%d天", remainDays);
            } else {
                return String.format(Locale.CHINA, "免广告特权不足%d天", 1);
            }
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        return "";
    }

    private static AdvTips buildAdState(String expireTime, int flag) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // These defaults are what is returned when anything below throws, e.g. a non-numeric year:
        // show ads, empty tip.
        boolean showAdv = true;
        String tips = "";
        String year = null;
        try {
            int len = expireTime.length();
            // Only strings longer than four characters have their first four characters read as a
            // year; a year of 2048 or later means permanent ad-free and skips date parsing.
            if (len > 4) {
                year = expireTime.substring(0, 4);
            }
            if (year != null && Integer.valueOf(year) >= 2048) {
                tips = "永久免广告中";
                showAdv = false;
            } else {
                long expireTimeMillis = DateUtils.getMillonsByDateStrV2(expireTime,
                        "yyyy-MM-dd HH:mm:ss");
                long curMillis = System.currentTimeMillis();
                // Ads are hidden only when ImageUrlUtil.isAdFreeAvailable() is true and the
                // current time has not passed the expiry; equality still counts as ad-free.
                if (!ImageUrlUtil.isAdFreeAvailable()
                        || curMillis > expireTimeMillis) {
                    showAdv = true;
                } else {
                    showAdv = false;
                }
                // flag 2 (video reward) shows the configured minutes from the server config; any
                // other flag shows remaining days through formatRemaining.
                if (flag == 2) {
                    //视频犒赏广告
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    if (showAdv == true) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        //视频观看后的广告延时时间到期了
                    } else {
                        AppSettings settings = PreferenceStore.getGlobalServerConfig();
                        tips = String.format(Locale.getDefault(), "正在享受%d分钟免广告特权", settings.getAdMinutes());
                    }
                } else {
                    //会员广告提示
                    tips = formatRemaining(expireTimeMillis, curMillis);
                }
            }
        } catch (Exception e1) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e1.printStackTrace();
        }
        AdvTips ati = new AdvTips();
        ati.setTips(tips);
        ati.setNeedShowAdv(showAdv);
        return ati;
    }

}
