package com.kk.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.app.R;
import com.app.util.PreferenceStore;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.ReaderEventListener;
import com.zz.adt.ADCallback;
import com.zz.adt.Adv_Type;
import ebook.ChapterListener;
import app.flags.LoadState;
import app.stats.Analytics;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.util.JsonUtil;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import roboguice.inject.InjectView;

public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ChapterListener, ErrorHandler, ReaderEventListener {
    public static final EventSource logger = new EventSource(BookReadingActivityV2.class.getName());

    /** 倒计时*/
    private static long countdownMillis;

    @InjectView(R.id.act_book_reading_adv_tips_layout)
    View advTipsLayout;

    @InjectView(R.id.act_book_reading_adv_tips)
    TextView advTipsText;

    @InjectView(R.id.act_book_reading_adv_tips2)
    ImageView advTipsImage;

    @InjectView(R.id.layout_reader_bottom_vip_advert)
    ImageView vipAdvertView;

    @InjectView(R.id.act_book_reading_progress_loading)
    View loadingView;

    @InjectView(R.id.act_book_reading_progress_layout_child_pro)
    ProgressBar progressBar;

    @InjectView(R.id.act_book_reading_progress_layout_child_pro_night)
    ProgressBar nightProgressBar;

    @InjectView(R.id.act_read_sel_start_iv)
    ImageView selectionStartImage;

    /** 底部字号变大*/
    @InjectView(R.id.layout_reader_style_font_size_plus)
    TextView fontSizePlusView;

    @InjectView(R.id.layout_reader_style_seekbar_night)
    SeekBar nightSeekBar;

    /** 底部菜单 - 阅读进度*/
    @InjectView(R.id.layout_reader_progress_seekbar_day)
    SeekBar daySeekBar;

    /**整体页面根底部菜单*/
    @InjectView(R.id.layout_reader_bottom_menu_root)
    ViewGroup bottomMenuRoot;

    /** 底部菜单 - 目录*/
    @InjectView(R.id.layout_reader_bottom_menu_dir)
    View bottomMenuDir;

    /** 底部菜单 - 夜间*/
    @InjectView(R.id.layout_reader_bottom_menu_night)
    View bottomMenuNight;

    private volatile int bannerState;

    private AtomicInteger lastFrom;

    private final AtomicBoolean autoPlayAfterLoad;

    private long lastDialogShownTime;

    private MaxRewardedAd rewardedAd;

    public final AtomicLong downloadCounter = new AtomicLong(0);

    public final AtomicLong lastAdTime = new AtomicLong(0);
    private final AtomicInteger bannerLoadState;
    private final AtomicBoolean bannerShowing;
    private volatile Adv_Type bannerAdvType;
    private final AtomicBoolean fullScreenAdFlag;

    @Override
    protected int getContentView() {
        return R.layout.act_book_reading;
    }

    @Override
    protected boolean shouldShowActionBar() {
        return false;
    }

    @Override
    protected boolean shouldUseImmersive() {
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public String getUnlockHint() {
        return "*領取後即可閱讀";
    }

    public static boolean isAdAllowed(String bookUrl) {
        return true;
    }

    public boolean canOpenChapter(String chapterId) {
        return true;
    }

    @Override
    public void onDownloadFinish(String chapterId) {
    }

    /**
     * Every record carries the page params. A null actionType, actionParams or target leaves that
     * field unset, and actionParams is serialized to JSON with Gson.
     */
    public StatRecord createPageStat(PageId currentPage, ActionType actionType, Object actionParams, String target) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(currentPage.name());
        statRecord.setParentPage("阅读界面");
        statRecord.addParamForPage(buildPageParams());

        if (actionType != null) {
            statRecord.setAction(actionType.name());
        }

        if (actionParams != null) {
            statRecord.setActionParams(JsonUtil.getGson().toJson(actionParams));
        }
        if (target != null) {
            statRecord.setTarget(target);
        }

        return statRecord;
    }

    /**
     * The argument order differs from the key order. The second argument, result, is stored under
     * "status", and the third, adType, is stored under "source".
     */
    private Map<String, String> buildStatParams(String scene, String result, String adType, String adID) {
        Map<String, String> map = new HashMap<>(5);

        map.put("position", scene);
        map.put("source", adType);
        map.put("status", result);
        map.put("adid", adID);

        return map;
    }

    /**
     * 能不能看激励广告
     */
    private boolean canWatchRewardAd() {
        // Returns false once the stored count reaches the server maximum. If the maximum is 0 or
        // below, the user can never watch.
        int maxCount = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
        int configCount = PreferenceStore.getGoogleFacebookRewardCount();
        if (configCount >= maxCount) {
            Logger.e("TAG_BY_REWARD", "canLook()，已达到当天最大观看次数的限制");
            return false;
        }
        Logger.e("TAG_BY_REWARD", "canLook()，maxCount=" + maxCount + ",curCount=" + configCount);
        return true;
    }

    private void onRewardCountReset() {

    }

    private void onFullscreenHiddenHook() {
    }

    private boolean isFullscreenEnabled() {
        return false;
    }

    private void onFullscreenDisplayedHook() {

    }

    private void onBannerHook() {
    }

    /**
     * Only contentType 2 maps to the video label. Every other value, including unknown ones, gets
     * the plain label.
     */
    public static final String getInterstitialContentType(int contentType) {
        if (contentType == 2) {
            return "内容_插屏_视频";
        }
        return "内容_插屏";
    }

    /**
     * Each SDK callback writes a step code into lastFrom: 0 loaded, 1 displayed, 2 started, 3
     * completed, 4 rewarded, -1 load failed, -2 display failed, -22 hidden. Later callbacks decide
     * their status from this value.
     */
    private static class RewardedAdListener implements MaxRewardedAdListener {
        /**
         * Held weakly so the ad SDK keeping this listener cannot keep a closed activity alive.
         * Every callback returns early once the activity is gone.
         */
        private WeakReference<BookReadingActivityV2> activityRef;

        public RewardedAdListener(BookReadingActivityV2 act) {
            this.activityRef = new WeakReference<>(act);
        }

        private BookReadingActivityV2 getActivity() {
            return activityRef.get();
        }

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(2);

            Map<String, Object> pageParams = act.getPageParams(1);

            // Recorded when the rewarded video starts playing, not when a dialog opens.
            act.lastDialogShownTime = System.currentTimeMillis();
            StatRecord record = act.createViewEvent(ActionType.view, act.buildStatParams("看激励视频领取阅读时长", "开始播放", maxAd.getFormat().getLabel(), maxAd.getAdUnitId()), "页面").addParamForPage(pageParams);
            Analytics.addToDB(record);

            Logger.e("TAG_BY_REWARD", "onRewardedVideoStarted()," + describeAd(maxAd));
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(3);
            Logger.e("TAG_BY_REWARD", "onRewardedVideoCompleted()," + describeAd(maxAd));

            // The rewarded path passes 1. The fullscreen listener passes 2 and calls this as soon
            // as its ad is displayed.
            act.onRewardPlayCompleted(maxAd, 1);

            // This is the count that canWatchRewardAd compares against the server maximum. It is
            // bumped only on a completed play, not when the video starts or is rewarded.
            PreferenceStore.incrementGoogleFacebookRewardCount();
            StatRecord record = act.createViewEvent(ActionType.view, act.buildStatParams("看激励视频领取阅读时长", "播放完成", maxAd.getFormat().getLabel(), maxAd.getAdUnitId()), "视频播放完成").addParamForPage(act.getPageParams(1));
            Analytics.addToDB(record);
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(4);
            Logger.e("TAG_BY_REWARD", "onUserRewarded()," + describeAd(maxAd));
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(0);
            Logger.e("TAG_BY_REWARD", "onAdLoaded()," + describeAd(maxAd));
            Map map = new HashMap(1);
            map.put("adID", maxAd.getAdUnitId());
            GuideActivityV2.trackAdvertLoadWithParams("看激励视频领取阅读时长", true, Adv_Type.applovin, PageId.ji_li_shi_pin, map);
            // autoPlayAfterLoad means the user is waiting behind a progress dialog. The dialog is
            // closed even when the ad is not ready, so the user is never left stuck behind it.
            if (act.autoPlayAfterLoad.get()) {
                act.closeProgressDialog();
                if (act.rewardedAd.isReady()) {
                    act.rewardedAd.showAd();
                }
            }

        }

        @Override
        public void onAdLoadFailed(String adId, int errorCode) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(-1);
            Logger.e("TAG_BY_REWARD", "onAdLoadFailed(),adId=" + adId + ",errorCode=" + errorCode);
            Map map = new HashMap(2);
            map.put("adID", adId);
            map.put("errorcode", String.valueOf(errorCode));
            GuideActivityV2.trackAdvertLoadWithParams("看激励视频领取阅读时长", false, Adv_Type.applovin, PageId.ji_li_shi_pin, map);
            act.afterRewardLoadFailed2();
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(1);
            Logger.e("TAG_BY_REWARD", "onAdDisplayed()," + describeAd(maxAd));
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }

            Logger.e("TAG_BY_REWARD", "onAdHidden()," + describeAd(maxAd));

            Map pageParams = act.getPageParams(0);
            // lastFrom must be read before it is overwritten below. Values above 2 are only set by
            // onRewardedVideoCompleted (3) and onUserRewarded (4), so only those count as a full
            // play.
            String status = act.lastFrom.get() > 2 ? "播放完成" : "中途关闭";
            StatRecord record = act.createViewEvent(ActionType.click, act.buildStatParams("看激励视频领取阅读时长", status, maxAd.getFormat().getLabel(), maxAd.getAdUnitId()), "关闭_button").addParamForPage(pageParams);
            Analytics.addToDB(record);

            // Resets the state and reloads right away, so the next tap can find an ad already
            // loaded.
            act.lastFrom.set(-22);
            act.loadRewardAd("onAdHidden()", false);
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            Logger.e("TAG_BY_REWARD", "onAdClicked()," + describeAd(maxAd));

            HashMap<String, String> info = new HashMap<>(3);
            // Uses the same rule as onAdHidden: only a step code above 2 counts as a completed
            // play.
            if (act.lastFrom.get() > 2) {
                info.put("status", "播放完成");
            }
            else {
                info.put("status", "未播放完成");
            }
            info.put("ad_id", maxAd.getAdUnitId());
            info.put("source", "applovin");
            StatRecord record = act.createPageStat(PageId.ji_li_shi_pin, ActionType.click, info, "立即下载_button");
            Analytics.addToDB(record);
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
            BookReadingActivityV2 act = getActivity();
            if (act == null) {
                return;
            }
            act.lastFrom.set(-2);

            Logger.e("TAG_BY_REWARD", "onAdDisplayFailed()," + describeAd(maxAd) + ",errorCode=" + errorCode);
        }
    }

    private static class BannerAdListener implements MaxAdViewAdListener {
        private final WeakReference<BookReadingActivityV2> activityRef;

        public BannerAdListener(BookReadingActivityV2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        private BookReadingActivityV2 getActivity() {
            return activityRef.get();
        }

        @Override
        public void onAdExpanded(MaxAd maxAd) {
            Logger.e("TAG_FOR_BANNER", "onAdExpanded>>>");
        }

        @Override
        public void onAdCollapsed(MaxAd maxAd) {
            Logger.e("TAG_FOR_BANNER", "onAdCollapsed>>>");
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            // bannerLoadState follows the banner SDK steps: 3 loaded, 4 load failed, 5 displayed,
            // 6 display failed.
            activity.bannerLoadState.set(3);
            activity.setBannerVisibility(0, "AppLovin->onAdLoaded()");

            Logger.e("TAG_FOR_BANNER", "onAdLoaded(204),is_showing=" + activity.bannerShowing.get());

            GuideActivityV2.trackAdvertLoadWithParams("阅读页底部banner", true, activity.bannerAdvType, PageId.yu_du, activity.buildBannerAdParams());
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            Logger.e("TAG_FOR_BANNER", "onAdLoadFailed(),errorCode=" + errorCode + ",adUnitId=" + adUnitId);
            // 204 is logged separately as a no-fill result. It is still handled like any other
            // load failure below.
            if (errorCode == 204) {
                Logger.e("TAG_FOR_BANNER", "onAdLoadFailed(),广告无填充");
            }

            // The failure is logged before this check, so it is recorded even when the activity is
            // gone.
            final BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.bannerLoadState.set(4);
            GuideActivityV2.trackAdvertLoadWithParams("阅读页底部banner", false, activity.bannerAdvType, PageId.yu_du, activity.buildBannerAdParams());

            LoadState loadState = activity.getLoadStatus();
            // A banner that is already showing is left in place. Only when nothing is showing does
            // a failed load mark the state FAIL and hide the banner.
            if (loadState == LoadState.SUC) {
                //当前已经展示广告，直接返回
                return;
            }
            activity.setLoadStatus2(LoadState.FAIL, "show_sdk_advert_step_5()_onAdLoadFailed()");
            activity.bannerState = 0;
            // bannerState and bannerShowing are reset together with the FAIL status, so the three
            // stay in agreement.
            activity.bannerShowing.set(false);
            activity.setBannerVisibility(-1, "onAdLoadFailed()");

        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.bannerLoadState.set(5);
            Logger.e("TAG_FOR_BANNER", "onAdDisplayed");
            activity.setLoadStatus2(LoadState.SUC, "show_sdk_advert_step_5()_onAdPresent()");
            // bannerState 1 and bannerShowing true are set together with the SUC status that
            // onAdLoadFailed checks.
            activity.bannerState = 1;
            activity.bannerShowing.set(true);
            activity.setBannerVisibility(1, "onAdDisplayed()");
            StatRecord event = activity.buildStatEvent(ActionType.view, activity.buildAdPositionParams("阅读页底部banner", activity.bannerAdvType, activity.getBannerAdId(), "成功"), "广告");
            Analytics.addToDB(event);
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            Logger.e("TAG_FOR_BANNER", "onAdHidden");
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            Logger.e("TAG_FOR_BANNER", "onAdClicked");
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.bannerState = 1;
            Logger.e("TAG_FOR_BANNER", "onADClicked(207)");
            StatRecord event = activity.buildStatEvent(ActionType.click, activity.buildAdPositionParams("阅读页底部banner", activity.bannerAdvType, activity.getBannerAdId(), ""), "广告");
            Analytics.addToDB(event);
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.bannerLoadState.set(6);
            Logger.e("TAG_FOR_BANNER", "onAdDisplayFailed");
            activity.bannerShowing.set(false);
            activity.setBannerVisibility(-1, "onAdDisplayFailed()");
            StatRecord event = activity.buildStatEvent(ActionType.view, activity.buildAdPositionParams("阅读页底部banner", activity.bannerAdvType, activity.getBannerAdId(), "失败"), "广告");
            Analytics.addToDB(event);
        }
    }

    private static class FullscreenAdListener implements MaxAdListener {
        private final WeakReference<BookReadingActivityV2> activityRef;

        public FullscreenAdListener(BookReadingActivityV2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        private BookReadingActivityV2 getActivity() {
            return activityRef.get();
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            Logger.e("TAG_BY_FULLSCREEN", "onAdLoaded()," + describeAd(maxAd));
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            Map map = activity.buildErrorParams(maxAd.getAdUnitId(), null);
            GuideActivityV2.trackAdvertLoadWithParams("插屏广告", true, Adv_Type.applovin, PageId.yu_du, map);
        }

        @Override
        public void onAdLoadFailed(String adId, int errorCode) {
            Logger.e("TAG_BY_FULLSCREEN", "onAdLoadFailed(),errorCode=" + errorCode + ",adId=" + adId);
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            // A failure is passed on as a failed reward only when fullScreenAdFlag is set.
            // Otherwise the failure is only logged or tracked.
            if (activity.fullScreenAdFlag.get()) {
                activity.onRewardPlayFailed(2);
            }
            Map map = activity.buildErrorParams(adId, "" + errorCode);
            GuideActivityV2.trackAdvertLoadWithParams("插屏广告", false, Adv_Type.applovin, PageId.yu_du, map);
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            // Displaying the ad already counts as completing the reward. Nothing further is
            // granted in onAdHidden.
            activity.onFullscreenDisplayedHook();
            activity.onRewardPlayCompleted(maxAd, 2);
            Logger.e("TAG_BY_FULLSCREEN", "onAdDisplayed()," + describeAd(maxAd));
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            Logger.e("TAG_BY_FULLSCREEN", "onAdHidden()," + describeAd(maxAd));
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.onFullscreenHiddenHook();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            Logger.e("TAG_BY_FULLSCREEN", "onAdClicked()," + describeAd(maxAd));
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.reportInterstitialClick(maxAd.getAdUnitId());
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
            Logger.e("TAG_BY_FULLSCREEN", "onAdDisplayFailed(),errorCode=" + errorCode + "," + describeAd(maxAd));
            BookReadingActivityV2 activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity.fullScreenAdFlag.get()) {
                activity.onRewardPlayFailed(2);
            }
        }
    }

    /**
     * Counts down the ad-free reading time. Each tick stores the remaining time in the static
     * countdownMillis, which is shared by every instance of this activity, so the value is
     * recorded even when the tick arrives after the activity was destroyed.
     */
    class CountdownTimer extends CountDownTimer {
        CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countdownMillis = millisUntilFinished;
            // The timer keeps running after the activity is destroyed, so it cancels itself here
            // instead of touching views that no longer exist.
            if (isDestroyed()) {
                cancel();
                return;
            }
            if (advTipsText != null) {
                if (advTipsText.getText() != null && "1".equals(advTipsText.getText().toString())) {
                    return;
                }
                // Shows whole minutes, rounded, never less than 1. For example, 90,000 ms gives
                // 1.5, which rounds to 2; 20,000 ms gives 0.33, which is shown as 1. Once the text
                // reads "1", the check above skips every later tick.
                float minutes = millisUntilFinished / 60000.0F;
                int temp = Math.round(minutes);
                BookReadingActivityV2.this.advTipsText.setText(String.format(Locale.CHINA, "%d", (minutes < 1 ? 1 : temp)));
            }
        }

        @Override
        public void onFinish() {
            // Cleared before the destroyed check, so a finished countdown always leaves 0 behind.
            countdownMillis = 0;
            if (isDestroyed()) {
                return;
            }
            if (advTipsLayout != null) {
                advTipsText.setText("");
                advTipsLayout.setVisibility(View.INVISIBLE);
            }
            showFreeReadTipDialog2(false, "004");
        }
    }

    class RewardClickListener implements View.OnClickListener {
        private final boolean buyMode;

        RewardClickListener(boolean buy) {
            this.buyMode = buy;
        }


        @Override
        public void onClick(View v) {
            // In buy mode, the tap goes straight to claiming free reading time, with no stat
            // record and no ad.
            if (this.buyMode) {
                receiveFreeReadTime2();
                return;
            }
            int maxCount = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
            int configCount = PreferenceStore.getGoogleFacebookRewardCount();
            Map params = new HashMap();
            // The number of plays left, kept at 0 or above. For example, a maximum of 5 with 7
            // used reports 0, not -2.
            params.put("count", String.valueOf(Math.max(0, maxCount - configCount)));
            StatRecord record = createPageStat(PageId.yu_du, ActionType.click, params, "看广告领时长_button").addParamForPage(getPageParams(0));
            Analytics.addToDB(record);
            showRewardAd2();
        }
    }

    private class ActionAdCallback implements ADCallback {
        private ActionAdCallback() {
        }

        public void onAdPresent(Object obj) {
        }

        public void onAdClick(Object obj) {
            reportActionAdClick(obj);
        }

        public void onAdDismissed() {
        }

        public void onAdFailed(Object obj) {
        }
    }

    private class ChapterAdCallback implements ADCallback {
        private ChapterAdCallback() {
        }

        public void onAdPresent(Object obj) {
        }

        public void onAdClick(Object obj) {
            reportChapterEndClick(obj);
        }

        public void onAdDismissed() {
        }

        public void onAdFailed(Object obj) {
        }
    }

    private class AdClickCallback implements ADCallback {
        private AdClickCallback() {
        }

        public void onAdPresent(Object obj) {
        }

        public void onAdClick(Object obj) {
            reportChapterEndClick(obj);
        }

        public void onAdDismissed() {
        }

        public void onAdFailed(Object obj) {
        }
    }

    private class BuyAdCallback implements ADCallback {
        private BuyAdCallback() {
        }

        public void onAdPresent(Object obj) {
        }

        public void onAdClick(Object obj) {
            reportMiddleClick();
        }

        public void onAdDismissed() {
        }

        public void onAdFailed(Object obj) {
        }
    }

    /**
     * 定义广播来监听手机电池状态
     */
    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // "level" is the standard battery-level extra of ACTION_BATTERY_CHANGED. getInt
                // returns 0 when the extra is absent.
                int level = intent.getExtras().getInt("level");
                batteryView.setPower(level);
            }
        }
    }



}
