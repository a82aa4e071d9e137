package com.kk.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.app.R;
import com.kk.adapter.FontThemeAdapter;
import com.zalratec.model.Chapter;
import com.zalratec.model.ReadRecord;
import com.app.task.FetchDateTask;
import com.app.task.FetchTodayTask;
import com.app.util.PreferenceStore;
import app.util.NetworkUtil;
import util.StringUtils;
import com.kk.widget.BatteryView;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.ReaderEventListener;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import ebook.ChapterListener;
import com.zz.adt.ADCallback;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import roboguice.inject.InjectView;

public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ChapterListener, ErrorHandler, ReaderEventListener {
    public static final EventSource logger = new EventSource(BookReadingActivityV2.class.getName());
    private static final String TAG_BY_REWARD = "TAG_BY_REWARD";
    private static final String TAG_BY_FULLSCREEN = "TAG_BY_FULLSCREEN";

    /** Remaining free reading time in milliseconds. */
    private static long countdownMillis = 0L;

    @InjectView(R.id.act_book_reading_battery_tv)
    BatteryView batteryView;


    @InjectView(R.id.layout_reader_progress_chapter_pre)
    View chapterPreView;

    @InjectView(R.id.layout_reader_progress_seekbar_night)
    SeekBar progressNightSeekBar;

    @InjectView(R.id.layout_reader_bottom_menu_buy)
    ImageView buyButton2;

    @InjectView(R.id.act_book_reading_adv_tips_layout)
    View advTipsLayout;
    @InjectView(R.id.act_book_reading_adv_tips)
    TextView advTipsText;
    @InjectView(R.id.act_book_reading_adv_tips2)
    ImageView advTipsImage;
    @InjectView(R.id.act_book_read_dialog_container)
    FrameLayout dialogContainer;

    @InjectView(R.id.act_book_reading_progress_loading)
    View loadingView;

    @InjectView(R.id.act_book_reading_progress_layout_child_pro)
    ProgressBar progressBar;

    @InjectView(R.id.act_book_reading_progress_layout_child_pro_night)
    ProgressBar progressBarNight;

    @InjectView(R.id.layout_reader_style_seekbar_day)
    SeekBar styleDaySeekBar;

    @InjectView(R.id.layout_reader_style_seekbar_night)
    SeekBar nightSeekBar;

    FontThemeAdapter fontThemeAdapter;

    @InjectView(R.id.layout_reader_bottom_menu_root)
    ViewGroup bottomMenuRoot;

    @InjectView(R.id.layout_reader_bottom_menu_dir)
    View bottomMenuDir;

    @InjectView(R.id.layout_reader_bottom_menu_night)
    View bottomMenuNight;

    private Handler handler;
    private CountdownTimer freeReadTimer;

    public final AtomicLong downloadCounter = new AtomicLong(0L);
    public final AtomicLong lastAdTime = new AtomicLong(0L);

    ReadingDelegate readingDelegate;

    private final AtomicLong lastActionTime;

    public class BatteryReceiverPlaceholder {
    }

    /**
     * Only ACTION_BATTERY_CHANGED is handled; Bundle.getInt returns 0 when the level extra is
     * absent.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                Bundle extras = intent.getExtras();
                int level = extras.getInt(BatteryManager.EXTRA_LEVEL);
                batteryView.setPower(level);
            }
        }
    }

    private Map<String, Object> extraParams;

    private AtomicInteger lastFrom;

    /**
     * from is not read. The same map instance is created once and returned on every call, so a
     * caller that adds entries changes it for later callers.
     */
    public Map<String, Object> getPageParams(int from) {
        if (extraParams == null) {
            extraParams = new HashMap<>(2);
        }
        extraParams.put("scene", "阅读页");
        return extraParams;
    }

    private final AtomicBoolean autoPlayAfterLoad;


    private class BuyAdCallback implements ADCallback {

        @Override
        public void onAdClick(Object o) {
            reportMiddleClick();
        }

        @Override
        public void onAdPresent(Object o) {
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdFailed(Object o) {
        }


    }

    private class ActionAdCallback implements ADCallback {

        @Override
        public void onAdClick(Object o) {
            reportInterstitialClick(o);
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdFailed(Object o) {

        }

        @Override
        public void onAdPresent(Object o) {
        }
    }

    /**
     * Does nothing offline. Network and destroyed state are checked again in the callback, because
     * the result can arrive after either has changed.
     */
    private void loadFreeReadTime() {
        if (!NetworkUtil.isAvailable(this)) {//网络不可用
            return;
        }
        new FetchTodayTask(this) {
            @Override
            protected void onSuccess(ReadRecord freeReadAdTime) throws Exception {
                super.onSuccess(freeReadAdTime);
                if (isDestroyed()) {
                    return;
                }
                if (!NetworkUtil.isAvailable(BookReadingActivityV2.this)) {
                    return;
                }
                if (freeReadAdTime != null) {
                    // A positive server time starts the countdown. Zero or less offers the dialog,
                    // and a null record only reports the no-time status.
                    if (freeReadAdTime.getAdvFreeReadTime() > 0) {
                        countdownMillis = freeReadAdTime.getAdvFreeReadTime();
                        startFreeReadCountdown();
                        reportAdStatus(true);
                        Logger.e(TAG_BY_REWARD, "loadFreeReadTimeModel()，free time:" + countdownMillis);
                    } else {
                        showFreeReadTipDialog2(false, "002");
                        reportAdStatus(true);
                        Logger.e(TAG_BY_REWARD, "loadFreeReadTimeModel()，没有阅读时长");
                    }
                } else {
                    reportAdStatus(false);
                    Logger.e(TAG_BY_REWARD, "loadFreeReadTimeModel() freeReadAdTime is null");
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                showFreeReadTipDialog2(false, "003");
                Logger.e(TAG_BY_REWARD, "loadFreeReadTimeModel() onException.");
            }
        }.execute();
    }


    private void receiveFreeReadTime2() {
        Logger.e(TAG_BY_REWARD, "receiveFreeReadTime() onException.");
        new FetchTodayTask(this, true) {
            @Override
            protected void onSuccess(ReadRecord freeReadAdTime) throws Exception {
                super.onSuccess(freeReadAdTime);
                // The date is stored on every success callback, including when the returned time
                // is zero or the record is null.
                PreferenceStore.setFreeReadTimeDate(getDate());
                if (freeReadAdTime != null) {
                    long l = freeReadAdTime.getReceiveTime();
                    if (l > 0) {
                        countdownMillis = l;
                        String tt = "已免费领取" + PreferenceStore.getGlobalServerConfig().getFreeAdMins() + "分钟阅读时长！";
                        showToast(tt);
                        startFreeReadCountdown();
                        reportAdStatus(true);
                        Logger.e(TAG_BY_REWARD, "receiveFreeReadTime() receive time:" + countdownMillis);
                    } else {
                        showToast("领取阅读时长失败啦～");
                        reportAdStatus(false);
                        Logger.e(TAG_BY_REWARD, "receiveFreeReadTime() receive is zero");
                    }
                } else {
                    showToast("领取阅读时长失败啦～");
                    reportAdStatus(false);
                    Logger.e(TAG_BY_REWARD, "receiveFreeReadTime() freeReadAdTime is null");
                }
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                showToast("领取阅读时长失败啦～");
                reportAdStatus(false);
                Logger.e(TAG_BY_REWARD, "receiveFreeReadTime() onException:" + e.getMessage());
            }

            // Runs after success or failure, so the progress dialog and the tip dialog are always
            // closed.
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
                dismissFreeReadTipDialog2(TAG_BY_REWARD);
            }
        }.execute();
    }

    private long lastDialogShownTime;//上次显示弹窗的时间


    /**
     * No-op when the view was never inflated or is not attached; otherwise it is removed from
     * whatever ViewGroup holds it.
     */
    private void dismissFreeReadTipDialog2(String from) {
        View curView = this.curView;
        if (curView != null && curView.getParent() instanceof ViewGroup) {
            Logger.e(from, "dismissFreeReadTipDialog()," + "关闭弹窗");
            ((ViewGroup) this.curView.getParent()).removeView(this.curView);
        }
    }

    private boolean isDialogShowing() {
        // Any child in the container counts as a shown dialog, not only the free-read tip.
        return dialogContainer.getChildCount() > 0;
    }

    private View curView;

    /**
     * Returns without showing when no reward ad is configured, when at least 1000 ms of free time
     * remains, when the current chapter is null, or when its coin price is 0 or less.
     */
    private void showFreeReadTipDialog2(boolean watched, String from) {
        boolean hasReward = hasRewardRead();
        boolean hasAdId = hasRewardReadAdId();
        if (!hasReward && !hasAdId) {
            Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "没有配置激励视频广告,也没配置全屏视频,from=" + from);
            return;
        }
        if (countdownMillis >= 1000L) {
            Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "还有剩于的免费时长，现在不需要弹出弹窗,from=" + from);
            return;
        }
        // An exception during the chapter lookup is only printed, and the dialog is still shown.
        try {
            Chapter chapter = getChapter(getCurrentChapterIndex());
            if (chapter == null) {
                Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "当前章节为NULL，现在不需要弹出弹窗,from=" + from);
                return;
            } else if (chapter.getCoin() <= 0) {//免费章节，不需要弹窗
                Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "当前章节为免费章节，现在不需要弹出弹窗,from=" + from);
                return;
            } else {
                Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "oci.coin=" + chapter.getCoin() + ",from=" + from);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "显示弹窗,from=" + from);
        // Recorded before the view is attached, so it is also set when the view is already showing
        // and the call returns below.
        lastDialogShownTime = System.currentTimeMillis();
        // The dialog view is inflated once and reused; if it is already attached, the call below
        // returns, so repeated calls never add it twice.
        if (curView == null) {
            final BookReadingActivityV2 activity = this;
            curView = LayoutInflater.from(this).inflate(R.layout.dialog_free_read_watch_ad, mGlobalView, false);
            curView.setOnClickListener(v -> activity.onFreeReadTipClicked((View) v));

        }
        if (curView.getParent() != null) {
            Logger.e(TAG_BY_REWARD, "showFreeReadTipDialog()," + "dialog 已处于显示状态，现在不需要弹出弹窗,from=" + from);
            return;
        }

        TextView btn = (TextView) curView.findViewById(R.id.dialog_free_read_watch_action_btn);
        TextView tip = (TextView) curView.findViewById(R.id.dialog_free_read_watch_tip);
        dismissFreeReadTipDialog2(TAG_BY_REWARD);

        dialogContainer.addView(curView);


        String btnText;

        // With watched true the button claims time from the server through receiveFreeReadTime2;
        // otherwise it shows the reward ad.
        if (watched) {
            btnText = "领取" + PreferenceStore.getGlobalServerConfig().getFreeAdMins() + "分钟免费阅读时长";
            tip.setVisibility(View.INVISIBLE);
        } else {
            tip.setVisibility(View.VISIBLE);
            tip.setText(getUnlockHint());
            btnText = "免費領取閱讀時長";
        }
        // The reported count never goes below zero: max 5 and now 7 report "0".
        int max = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
        int now = PreferenceStore.getGoogleFacebookRewardCount();
        Map<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(Math.max(0, max - now)));
        app.stats.Analytics.addToDB(createPageStat(app.event.PageId.yu_du, app.event.ActionType.view, params, "看广告领时长_button")
                .addParamForPage(getPageParams(0)));
        btn.setText(btnText);
        btn.setOnClickListener(new RewardClickListener(watched));
    }

    private void onFreeReadTipClicked(View v) {
        toggleBottomMenu("mFreeReadTipDialog");
    }

    private void showVideoLoadFailedTip() {
        View curView = this.curView;
        if (curView != null) {
            TextView tip = (TextView) curView.findViewById(R.id.dialog_free_read_watch_tip);
            tip.setText("视频加载失败,请稍候再试");
            // ARGB value, opaque red.
            tip.setTextColor(0xFFFF0000);
        }
    }

    class RewardClickListener implements View.OnClickListener {

        private final boolean buyMode;

        RewardClickListener(boolean isBuyMode) {
            buyMode = isBuyMode;
        }

        @Override
        public void onClick(View v) {
            if (buyMode) {
                receiveFreeReadTime2();
            } else {
                int max = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
                int now = PreferenceStore.getGoogleFacebookRewardCount();
                Map<String, String> params = new HashMap<>();
                params.put("count", String.valueOf(Math.max(0, max - now)));
                app.stats.Analytics.addToDB(createPageStat(app.event.PageId.yu_du, app.event.ActionType.click, params, "看广告领时长_button")
                        .addParamForPage(getPageParams(0)));

                showRewardAd2();
            }


        }
    }

    /**
     * With an empty id no ad object is created, so later loads return at once and showRewardAd2
     * only logs.
     */
    private void initRewardAd2() {
        String id = PreferenceStore.getGlobalServerConfig().getAl_reward_read();
        if (StringUtils.isEmptyV2(id)) {
            return;
        }
        Logger.e(TAG_BY_REWARD, "initRewardAd(),adId=" + id);
        mRewardedAd = MaxRewardedAd.getInstance(id, this);
        mRewardedAd.setListener(new RewardedAdListener(this));
        loadRewardAd("initRewardAd()", false);
    }

    private MaxRewardedAd mRewardedAd;

    /**
     * autoPlayAfterLoad is set before the in-flight check, so a repeated call still updates
     * whether the ad should play once loaded, even when it returns early.
     */
    private void loadRewardAd(String from, boolean needPlayAfterLoad) {
        if (mRewardedAd == null) {
            return;
        }
        autoPlayAfterLoad.set(needPlayAfterLoad);

        Logger.e(TAG_BY_REWARD, "tmpStartLoadReward(),开始加载广告,from=" + from);
        // -33 marks a load in flight; it is set here and read by showRewardAd2, and while it holds
        // no second loadAd is issued.
        int now = lastFrom.get();
        if (now == -33) {//正在加载中
            return;
        }
        // Nothing loads when canWatchRewardAd() is false, and lastFrom keeps its previous value.
        if(canWatchRewardAd()) {
            lastFrom.set(-33);
            mRewardedAd.loadAd();
        }
    }

    private static final String describeAd(MaxAd ad) {
        return "adFormat=" + ad.getFormat().getLabel() + " adId="+ad.getAdUnitId();
    }

    private void onRewardPlayCompleted(MaxAd ad, int fromType) {//播放全屏激励成功
        String tag;
        if (fromType == 1) {
            tag = TAG_BY_REWARD;
        } else {
            tag = TAG_BY_FULLSCREEN;
        }
        Logger.e(tag, "handOnPlayCompleted(),fromType=" + fromType);
        dismissFreeReadTipDialog2(tag);
        // fromType 1 takes the reward-video minutes and tag; every other value takes the
        // fullscreen ones.
        int m = fromType == 1 ? PreferenceStore.getGlobalServerConfig().getAdVideoMins() : PreferenceStore.getGlobalServerConfig().getAdVideoMinsBak();
        // Granted time is at least 2 minutes: a configured 0 or 1 gives 2, so countdownMillis =
        // 120000.
        int mins = Math.max(2, m);
        countdownMillis = 60000 * mins;
        showToast("已获得" + mins + "分钟免费阅读时长，到期后可再次领取");
        startFreeReadCountdown();
        applyFreeReadTimeByWatchVideo(ad.getFormat().getLabel(), ad.getAdUnitId());
    }

    private void onRewardPlayFailed(int fromType) {
        String tag;
        if (fromType == 1) {
            tag = TAG_BY_REWARD;
        } else {
            tag = TAG_BY_FULLSCREEN;
        }
        Logger.e(tag, "handOnPlayFailed(),fromType=" + fromType);
        dismissFreeReadTipDialog2(tag);
        showToast("已获得免费阅读时长，到期后可再次领取");
        // No lower bound here; a configured 0 or less leaves countdownMillis non-positive, and
        // startFreeReadCountdown then returns without starting a timer, although the toast is
        // still shown.
        int mins = PreferenceStore.getGlobalServerConfig().getAdVideoMinsFail();
        countdownMillis = mins * 60000;
        startFreeReadCountdown();
    }

    /**
     * Order matters: the eligibility check reports fallback "C" before the null check, so a
     * missing ad object is only logged when the user is still eligible.
     */
    private void showRewardAd2() {
        if(!canWatchRewardAd()){
            reportRewardFallback("C");
            return;
        }
        if(mRewardedAd==null){
            Logger.e(TAG_BY_REWARD, "showRewardAd(),mRewardedAd is null");
            return;
        }
        int now = lastFrom.get();
        autoPlayAfterLoad.set(true);
        Logger.e(TAG_BY_REWARD, "showRewardAd(), mRewardedAd.isReady()=" + mRewardedAd.isReady() +",wst="+now);
        // If the ad is not ready, the lastFrom state decides the path: -33 waits on the load
        // already running, -1 or -2 start a new load with auto-play, and any other value is only
        // logged.
        if (mRewardedAd.isReady()) {
            mRewardedAd.showAd();
        } else {
            if(now==-33) {//正在加载中
                showProgressDialog("");
                // Created lazily on first use and reused for later delayed posts.
                if(handler==null){
                    handler=new Handler();
                }
                final BookReadingActivityV2 activity = this;
                // The 5000 ms wait runs whether or not the load finishes; afterRewardLoadFailed2
                // acts only if autoPlayAfterLoad is still true at that point.
                handler.postDelayed(()-> activity.afterRewardLoadFailed2(), 5000L);
            }else if(now==-1||now==-2){
                showProgressDialog("");
                loadRewardAd("showRewardAd()", true);
            }else{
                Logger.e(TAG_BY_REWARD, "showRewardAd(), 严重错误，wst="+now);
            }
        }
    }

    /**
     * Runs from the delayed post; with autoPlayAfterLoad false it does nothing, so the progress
     * dialog is left to whichever code cleared the flag.
     */
    private void afterRewardLoadFailed2() {
        boolean needAutoPlay=autoPlayAfterLoad.get();
        Logger.e(TAG_BY_REWARD, "afterRewardLoadFailed(),needAutoPlay="+needAutoPlay);
        if (needAutoPlay) {
            reportRewardFallback("D");
            closeProgressDialog();
            showVideoLoadFailedTip();
        }
    }
    
    private void applyFreeReadTimeByWatchVideo(String adFormat, String adId){
    	// A new random id is sent with each claim request.
    	new FetchDateTask(this, adFormat, adId, UUID.randomUUID().toString()) {
    		@Override
        	protected void onSuccess(Long t) throws Exception {
        		super.onSuccess(t);
                Map<String, Object> map = getPageParams(1);
        		if (t!=null && t>0) {
                    // t is in milliseconds and truncated to whole minutes: 150000 gives "2min".
                    final String min=t/60000L+"min";
        			Map<String, String> params = buildStatParams("看激励视频领取阅读时长", "领取成功", this.getBookId(), getFormat());
                    params.put("minute", min);
        			app.stats.Analytics.addToDB(createViewEvent(app.event.ActionType.view, params,"奖励领取")
                            .addParamForPage(map));

                    Logger.e(TAG_BY_REWARD, "applyFreeReadTimeByWatchVideo receive success:" + t + ",scene:" + map.get("scene"));
        		}else{
                    app.stats.Analytics.addToDB(createViewEvent(app.event.ActionType.view, buildStatParams("看激励视频领取阅读时长", "领取失败", this.getBookId(), getFormat()),"奖励领取"));
                    Logger.e(TAG_BY_REWARD, "applyFreeReadTimeByWatchVideo receive fail,scene:"+map.get("scene"));
                }
        	}
    		
        	@Override
        	protected void onException(Exception e) throws RuntimeException {
        		super.onException(e);
                Map<String, Object> map = getPageParams(1);
                app.stats.Analytics.addToDB(createViewEvent(app.event.ActionType.view, buildStatParams("看激励视频领取阅读时长", "领取失败", this.getBookId(), getFormat()),"奖励领取").addParamForPage(map));
                Logger.e(TAG_BY_REWARD, "applyFreeReadTimeByWatchVideo receive fail,scene:"+map.get("scene"));
        	}
    	}.execute(); 
    }
    
    public app.event.StatRecord createViewEvent(app.event.ActionType action, Object value, String target) {
        return createPageStat(app.event.PageId.ji_li_shi_pin, action, value, target);
    }

    /**
     * Non-positive time is ignored. Otherwise the absolute expiry is stored, the tip shows whole
     * minutes and any earlier timer is cancelled, so only one countdown runs.
     */
    private void startFreeReadCountdown() {
        if (countdownMillis <= 0) {
            return;
        }
        PreferenceStore.setNoAdvExpireTimeByLookVideo(System.currentTimeMillis() + countdownMillis);
        advTipsLayout.setVisibility(View.VISIBLE);
        // Rounded, with a floor of 1: 90000 ms shows 2, 20000 ms rounds to 0 and shows 1.
        int min = Math.round(countdownMillis / 60000f);
        if (min < 1) {
            min = 1;
        }

        advTipsText.setText(String.format(Locale.CHINA, "%d", min));

        CountdownTimer freeReadTimer = this.freeReadTimer;
        if (freeReadTimer != null) {
            freeReadTimer.cancel();
        }
        try {
            this.freeReadTimer = new CountdownTimer(countdownMillis, 1000L);
            this.freeReadTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centred only when the toast view is a ViewGroup whose first child is a TextView; otherwise
     * it is shown unchanged.
     */
    private void showToast(String text) {

        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        View toastView = toast.getView();
        if (toastView instanceof ViewGroup && ((ViewGroup) toastView).getChildCount() > 0) {
            View view = ((ViewGroup) toastView).getChildAt(0);
            if (view instanceof TextView) {
                ((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
        toast.show();
    }

    private void reportAdStatus(boolean hasTime) {
        String adStatus = "";
        String minute = "";
        if (hasTime) {
            // Integer division truncates: 90000 ms reports "1min", while the countdown tip rounds
            // the same value to 2.
            minute = (int) (countdownMillis / 60000L) + "min";
            adStatus = "阅读时长模式";
        } else {
            adStatus = PreferenceStore.isNeedShowAdv2() ? "广告阅读模式" : "无广告阅读模式";
        }
        app.stats.Analytics.addToDB(buildStatEvent(app.event.ActionType.view, null, app.event.PageId.page_self.name()).addPageHistoryMap(at())
                .addParamForPage("ad_status", adStatus)
                .addParamForPage("minute", minute));
    }

}
