package com.kk.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.Ad;
import com.app.R;
import com.kk.adt.AdvProxyByReadInsert;
import com.kk.base.SupperApplication;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.ReaderEventListener;
import com.zalratec.model.SecondaryTitle;
import com.app.task.LoadAdvertContentTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.Adv_Type;
import com.zz.adt.impl.FailModel;
import com.zz.adt.impl.PresentModel;
import dialog.DismissListener;
import ebook.ChapterListener;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import app.notch.PermissionUtil;
import roboguice.inject.InjectView;
import app.stats.Analytics;
import app.util.ExceptionUtil;
import app.util.NetworkUtil;
import util.StringUtils;
import app.util.ToastUtils;

public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
        ChapterListener, ErrorHandler, ReaderEventListener {

    public static final EventSource logger = new EventSource(BookReadingActivityV2.class.getName());

    /**
     * This field is static, so it is shared by every instance of this activity. Each call to
     * initChapterInsertAdManager2 replaces it.
     */
    private static volatile ADRunnable chapterAd = null;

    private final AtomicBoolean fullScreenAdFlag;
    private Adv_Type advType;
    SecondaryTitle advConfig;
    private int chapterIndex2;
    private AtomicInteger advState; // 广告加载状态
    private String fullScreenAdId;


    public final AtomicLong downloadCounter = new AtomicLong(0L);

    public final AtomicLong lastAdTime = new AtomicLong(0L);
    @InjectView(R.id.act_book_reading_adv_tips2)
    ImageView advTipsImage;

    @InjectView(R.id.layout_reader_bottom_menu_dir)
    View bottomMenuDir;

    @InjectView(R.id.layout_reader_bottom_menu_more_iv)
    View bottomMenuMoreIcon;

    @InjectView(R.id.layout_reader_bottom_menu_root)
    ViewGroup bottomMenuRoot;

    @InjectView(R.id.layout_reader_bottom_menu_title)
    TextView bottomMenuTitle;

    @InjectView(R.id.layout_reader_progress_chapter_pre)
    View chapterPreView;

    @InjectView(R.id.layout_reader_progress_chapter_next)
    View chapterNextView;

    @InjectView(R.id.layout_reader_progress_seekbar_day)
    SeekBar daySeekBar;

    @InjectView(R.id.layout_reader_style_font_size_plus)
    TextView fontSizePlusView;

    @InjectView(R.id.act_book_reading_guide_iv)
    View guideIcon;

    @InjectView(R.id.layout_reader_advert_content_iv)
    ImageView advertContentIcon;

    @InjectView(R.id.act_book_reading_progress_loading)
    View loadingView;

    @InjectView(R.id.layout_reader_bottom_menu_options)
    View optionsView;

    @InjectView(R.id.act_book_reading_progress_layout_child_pro)
    ProgressBar progressBar;

    @InjectView(R.id.layout_reader_style_seekbar_night)
    SeekBar nightSeekBar;

    @InjectView(R.id.layout_reader_advert_top_banner_iv)
    LinearLayout topBannerLayout;

    private MaxInterstitialAd fullScreenAd;

    @InjectView(R.id.layout_reader_advert_top_banner_ping_bi_view)
    View topBannerPingBiView;
    private String bookId;

    class RewardClickListener implements View.OnClickListener {

        /**
         * 决定点击后执行的操作
         */
        private final boolean buyMode;

        RewardClickListener(boolean buyMode) {
            this.buyMode = buyMode;
        }

        @Override
        public void onClick(View v) {
            // buyMode true claims free reading time directly, and false reports the click and
            // plays a reward ad.
            if (buyMode) {
                receiveFreeReadTime2();
            } else {
                int totalReward = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
                int playCount = PreferenceStore.getGoogleFacebookRewardCount();
                // The remaining count never goes below zero. With a total of 5 and 7 plays it
                // reports 0, and with 5 and 2 plays it reports 3.
                int showCount = Math.max(0, totalReward - playCount);
                Map params = new HashMap<>();
                params.put("count", String.valueOf(showCount));
                Analytics.addToDB(createPageStat(PageId.yu_du, ActionType.click,
                        params, "看广告领时长_button").addParamForPage(getPageParams(0)));
                showRewardAd2();
            }
        }
    }

    private class BuyAdCallback implements ADCallback {

        @Override
        public void onAdPresent(Object object) {

        }

        @Override
        public void onAdClick(Object object) {
            reportMiddleClick();
        }

        @Override
        public void onAdDismissed() {

        }

        @Override
        public void onAdFailed(Object object) {

        }
    }

    private class ActionAdCallback implements ADCallback {

        @Override
        public void onAdPresent(Object object) {

        }

        @Override
        public void onAdFailed(Object o) {

        }

        @Override
        public void onAdClick(Object o) {
            onActionAdClick(o);
        }

        @Override
        public void onAdDismissed() {

        }
    }

    /**
     * 监听电池变化
     */
    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                Bundle bundle = intent.getExtras();
                int level = bundle.getInt(BatteryManager.EXTRA_LEVEL);
                // This is the raw EXTRA_LEVEL value and is not scaled by EXTRA_SCALE.
                // Bundle.getInt gives 0 when the extra is absent.
                batteryView.setPower(level);
            }
        }
    }

    /**
     * 加载广告内容
     */
    private void loadAdvertContent2() {
        if (advType != Adv_Type.none) {
            Logger.e("BookReadingActivityNew", "loadAdvertContent(),A");
            return;
        }

        if (!isNeedShowBanner2()) {
            Logger.e("BookReadingActivityNew", "loadAdvertContent(),B");
            return;
        }
        if (advState.get() == -1) {
            Logger.e("BookReadingActivityNew", "loadAdvertContent(),C");
            return;
        }
        if (advState.get() == 1) {
            Logger.e("BookReadingActivityNew", "loadAdvertContent(),D");
            return;
        }

        // Marking the load as in flight makes repeated calls return at the state checks above
        // until onFinally sets the state to 0 or -1. An instance destroyed before then stays at 1,
        // so it never starts another load.
        advState.set(1);

        topBannerLayout.setOnClickListener(this);
        advertContentIcon.setOnClickListener(this);
        topBannerPingBiView.setOnClickListener(this);

        new LoadAdvertContentTask(BookReadingActivityV2.this) {
            @Override
            protected void onSuccess(Object object) throws Exception {
                onAdvertLoaded((SecondaryTitle) object);
            }

            // Passes the typed result on to the base class onSuccess.
            protected void onAdvertLoaded(SecondaryTitle advert) throws Exception {
                super.onSuccess(advert);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                Logger.e("BookReadingActivityNew", "loadAdvertContent(),onException()," +
                        "msg=" + ExceptionUtil.getErrorMessage(e));

                String target = "阅读菜单";
                boolean flag = false;
                GuideActivityV2.trackAdvertLoad(target, flag, Adv_Type.self, PageId.yu_du);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Once the activity is destroyed, the views are left alone and advState is not
                // reset.
                if (BookReadingActivityV2.this.isSelfDestoryed()) {
                    return;
                }

                SecondaryTitle advert = getAdvertContent();
                // The native ad is used only when content arrived and isRandomHit passes for its
                // weight. Otherwise the icon is hidden and the top banner path is tried instead.
                if (advert != null && isRandomHit(advert.getWeight())) {
                    advConfig = advert;
                    Logger.e("BookReadingActivityNew", "initTopBannerViewRunnable(阅读菜单),使用原生广告");
                    setTmpTwoVisibility(false);
                    ImageLoaderUtil.displayLocalOrRemoteImage(advert.getIcon(), advertContentIcon);
                    advertContentIcon.setVisibility(View.VISIBLE);
                    advType = Adv_Type.self;
                    boolean flag = true;
                    String target = "阅读菜单";
                    GuideActivityV2.trackAdvertLoad(target, flag, Adv_Type.self, PageId.yu_du);

                } else {
                    advertContentIcon.setVisibility(View.GONE);
                    loadTopBannerAd();
                }

                // While advType is still none at this point, the state becomes -1, and later calls
                // stop retrying for this instance. Any other type sets 0, though the advType check
                // at the top already returns early for those.
                if (advType == Adv_Type.none) {
                    advState.set(-1);
                } else {
                    advState.set(0);
                }
                Logger.e("BookReadingActivityNew", "loadAdvertContent(),onFinally()," +
                        "at_for_top_banner=" + advType.name());
            }
        }.execute();

    }

    private void showFullScreenHint() {
        int vivoToastStatus = PreferenceStore.getVivoToastStatus();
        // The hint shows only while the stored status is 0. Dismissing it stores 1, so it is not
        // shown again.
        if (vivoToastStatus != 0) return;
        if (PermissionUtil.isTargetDevice() && PermissionUtil.needsFullScreenHint(this)) {
            showDismissDialog(this, "温馨提示", "为了更好的阅读体验，请在系统设置->第三方应用显示比例->" + getString(R.string.app_name) + "->全屏显示", "知道了", new DismissListener.DismissCallback() {
                @Override
                public void onDismiss(Context context, Bundle extraData) {
                    PreferenceStore.setVivoToastStatus(1);
                }
            }, null);
        }
    }

    /**
     * 创建广告位相关的参数
     */
    private Map<String, String> buildAdPositionParams(String key, Adv_Type advType, String value, String flag) {
        Map<String, String> params = new HashMap<>();
        params.put("position", key);
        params.put("source", GuideActivityV2.getAdvTypeName(advType));
        params.put("config", value);
        // status is added only when flag is non-empty.
        if (StringUtils.isNotEmptyV2(flag)) {
            params.put("status", flag);
        }
        return params;
    }

    private Map<String, String> buildAdStatusParams(String key, String value, Adv_Type advType, String adId) {
        Map<String, String> params = new HashMap<>(5);
        params.put("position", key);
        params.put("source", GuideActivityV2.getAdvTypeName(advType));
        params.put("status", value);
        params.put("adid", adId);
        return params;
    }

    private Map<String, String> buildErrorParams(String adId, String errorCode) {
        Map<String, String> paramsMap = new HashMap<>(5);
        paramsMap.put("adID", adId);
        // errorcode is added only when it is non-empty.
        if (!TextUtils.isEmpty(errorCode)) {
            paramsMap.put("errorcode", errorCode);
        }
        return paramsMap;
    }

    public static ADRunnable getChapterInsertAd() {
        return chapterAd;
    }

    /**
     * Nothing is reported until a chapter insert ad has been created.
     */
    public void reportChapterInsertAd() {
        if (chapterAd == null) return;
        Map<String, String> params = buildAdStatusParams("内容_插屏", "", chapterAd.getAdvType(),
                chapterAd.getCfg().getAdId());
        Analytics.addToDB(buildStatEvent(ActionType.view, params, "广告"));
    }

    private void initChapterInsertAdManager2() {
        Logger.e("ADV_FLAG_GF", "initChapterInsertAdManager(),start load()");
        chapterAd = new AdvProxyByReadInsert(this);
        chapterAd.setCallback(new ADCallback() {
            @Override
            public void onAdPresent(Object object) {
                // The callbacks read the static field, not the proxy they were registered on. They
                // report against whichever proxy is current and do nothing once it is null.
                if (chapterAd == null) {
                    Logger.e("ADV_FLAG_GF", "onAdPresent()，CHAPTER_INSERT_AD is null");
                    return;
                }
                // A PresentModel is counted as played only when its data is an Ad, and other
                // PresentModel payloads report nothing. Any non-PresentModel object is reported as
                // an SDK pull event.
                if (object instanceof PresentModel) {
                    Logger.e("ADV_FLAG_GF", "onAdPresent(),接取成功");
                    PresentModel pm = (PresentModel) object;
                    Object pmData = pm.getData();
                    if (pmData instanceof Ad) {
                        Map<String, String> params = buildAdStatusParams("内容_插屏", "成功",
                                chapterAd.getAdvType(), chapterAd.getCfg().getAdId());
                        Analytics.addToDB(buildStatEvent(ActionType.view, params, "播放成功"));
                    }
                } else {
                    Logger.e("ADV_FLAG_GF", "onAdPresent(),接取失败");
                    Map<String, String> params = buildAdStatusParams("内容_插屏", "成功",
                            chapterAd.getAdvType(), chapterAd.getCfg().getAdId());
                    Analytics.addToDB(buildStatEvent(ActionType.view, params, "拉取SDK广告"));
                }
            }

            @Override
            public void onAdFailed(Object object) {
                if (chapterAd == null) {
                    Logger.e("ADV_FLAG_GF", "onAdFailed()，CHAPTER_INSERT_AD is null");
                    return;
                }
                // The text is "code_msg", so code 3 with msg "no fill" gives "3_no fill". It stays
                // null for other payload types and is only logged, never added to the params.
                String errorMsg = null;
                if (object instanceof FailModel) {
                    FailModel fm = (FailModel) object;
                    errorMsg = fm.getCode() + "_" + fm.getMsg();
                }
                Logger.e("ADV_FLAG_GF", "onAdFailed()，msg=" + errorMsg);
                Map<String, String> params = buildAdStatusParams("内容_插屏", "失败",
                        chapterAd.getAdvType(), chapterAd.getCfg().getAdId());
                Analytics.addToDB(buildStatEvent(ActionType.view, params, "拉取SDK广告"));

            }

            @Override
            public void onAdClick(Object object) {
                Logger.e("ADV_FLAG_GF", "onAdClick()");
                if (chapterAd == null) return;
                Map<String, String> params = buildAdStatusParams("内容_插屏", "",
                        chapterAd.getAdvType(), chapterAd.getCfg().getAdId());
                Analytics.addToDB(buildStatEvent(ActionType.click, params, "广告"));
            }

            @Override
            public void onAdDismissed() {

            }
        });
        chapterAd.load();
    }

    /**
     * 处理深度链接
     */
    private void handleDeepLink(Uri data) {
        if (data == null) {
            showToastAndFinish("书籍信息为空");
            return;
        }
        String schema = data.getScheme();
        if (StringUtils.isEmptyV2(schema)) {
            showToastAndFinish("Schema配置错误");
            return;
        }
        // The scheme is compared case-insensitively, so "ZHMFXS" is accepted as well.
        if (!"zhmfxs".equalsIgnoreCase(schema)) {
            showToastAndFinish("Schema配置错误");
            return;
        }

        String path = data.getPath();
        String loweredPath = StringUtils.toLowerCase(path);
        // The path is lowercased and matched as a substring, so any path containing "bookreading"
        // passes.
        if (!loweredPath.contains("bookreading")) {
            showToastAndFinish("Path配置错误");
            return;
        }

        String bookIdStr = data.getQueryParameter("bookId");
        String chapterIndexStr = data.getQueryParameter("chapterIndex");
        String chn = data.getQueryParameter("chn");
        String type = data.getQueryParameter("type");

        if (StringUtils.isEmptyV2(bookIdStr)) {
            showToastAndFinish("书籍ID为空");
            return;
        }

        // A missing or non-numeric chapterIndex falls back to 0, so "abc" gives 0. A negative
        // number such as "-2" parses and is kept as is.
        if (StringUtils.isEmptyV2(chapterIndexStr)) {
            chapterIndex2 = 0;
        } else {
            try {
                chapterIndex2 = Integer.parseInt(chapterIndexStr);
            } catch (Exception e) {
                chapterIndex2 = 0;
            }
        }
        // bookId is assigned before loadBook is called.
        bookId = bookIdStr;
        loadBook(null, 3);

        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookIdStr);
        // The raw string is reported even when it failed to parse. Only null is skipped, so an
        // empty value is still added.
        if (chapterIndexStr != null) {
            params.put("chapter_index", chapterIndexStr);
        }
        if (StringUtils.isNotEmptyV2(chn)) {
            params.put("promotion", chn);
        }
        // type defaults to "deeplink" when the parameter is missing or empty.
        if (StringUtils.isEmptyV2(type)) {
            params.put("type", "deeplink");
        } else {
            params.put("type", type);
        }
        Analytics.addToDB2(buildStatEvent(ActionType.view, params, "deeplink"));
        PlatformHelper.trackEventWithParams(this, "Deep_Link_Action_Param", params);
    }

    private void showToastAndFinish(String message) {
        ToastUtils.show(SupperApplication.getInstance(), message);
        finish();
    }

    /**
     * 网络不可用时弹出提示框,关闭后再次检查
     */
    private void checkNetworkDialog() {
        if (NetworkUtil.isAvailable(this)) return;
        AlertDialog dialog = showNetWorkDialog("温馨提示", "网络已断开,请检测");
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Every dismissal runs the check again, so the dialog keeps coming back until the
            // network is available. It cannot be cancelled by back or by an outside touch.
            dialog.setOnDismissListener(dialog2 -> onNetworkDialogDismiss(dialog2));
        }
    }

    private void onNetworkDialogDismiss(DialogInterface dialog) {
        checkNetworkDialog();
    }

    private void showReadingGuide() {
        boolean hasShown = PreferenceStore.isReadingGuideShown();
        // The guide is shown once. The click handler records it as shown and hides it.
        if (hasShown) return;
        guideIcon.setVisibility(View.VISIBLE);

        Analytics.addToDB(buildStatEvent(ActionType.view, null, PageId.page_self.name()).setPage("阅读引导页"));

        guideIcon.setOnClickListener(v -> onReadingGuideClick(v));
    }

    private void onReadingGuideClick(View v) {
        Analytics.addToDB(buildStatEvent(ActionType.click, null, "点击_button").setPage("阅读引导页"));
        guideIcon.setVisibility(View.GONE);
        PreferenceStore.setReadingGuideShown();
    }

    /**
     * This reads the same config key that initFullScreenVideo2 requires, unlike hasRewardRead,
     * which reads getAl_reward_read.
     */
    private boolean hasRewardReadAdId() {
        String adUnitId = PreferenceStore.getGlobalServerConfig().getAl_reward_read_bak();
        return !StringUtils.isEmptyV2(adUnitId);
    }

    /**
     * 初始化全屏广告
     *
     * @param from 来源
     * @param flag true 表示即使已经初始化过也重新创建
     */
    private void initFullScreenVideo2(String from, boolean flag) {
        String alRewardRead = PreferenceStore.getGlobalServerConfig().getAl_reward_read_bak();
        if (StringUtils.isEmptyV2(alRewardRead)) {
            Logger.i("TAG_BY_FULLSCREEN", "initFullScreenVideo(), adUnitId is null,from=" + from);
            return;
        }
        // An existing ad is kept unless flag is true.
        if (fullScreenAd != null && !flag) {
            Logger.e("TAG_BY_FULLSCREEN","initFullScreenVideo()，已经初始化过了，adId=" + alRewardRead + ",from=" + from);
        } else {
            Logger.e("TAG_BY_FULLSCREEN", "initFullScreenVideo()，初始化成功，开始加载广告 ,adId=" + alRewardRead + ",from=" + from);
            // The previous ad is destroyed only when an ad unit id was recorded by an earlier
            // creation.
            if (fullScreenAdId != null) {
                try {
                    fullScreenAd.destroy();
                    fullScreenAd = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            fullScreenAdId = alRewardRead;
            fullScreenAd = new MaxInterstitialAd(alRewardRead, this);
            fullScreenAd.setListener(new FullscreenAdListener(this));
        }
    }

    private void showFullScreenVideo2(String from) {
        // The ad is rebuilt when it is missing or has lost its activity. The check below is
        // repeated because the rebuild returns without creating anything when the ad unit id is
        // empty.
        if (fullScreenAd == null || fullScreenAd.getActivity() == null) {
            Logger.e("TAG_BY_FULLSCREEN", "showFullScreenVideo(),maxInterstitialAd.getActivity() is null，from=" + from);
            initFullScreenVideo2("showFullScreenVideo()",true);
        }
        if (fullScreenAd != null && fullScreenAd.isReady() && fullScreenAd.getActivity() != null) {
            Logger.e("TAG_BY_FULLSCREEN", "showFullScreenVideo(),Ad isReady now showAd");
            Logger.e("TAG_BY_FULLSCREEN", "showFullScreenVideo(), 准备OK，开始播放，from=" + from);
            fullScreenAd.showAd();
            reportInterstitialView(fullScreenAdId);
        } else {
            Logger.e("TAG_BY_FULLSCREEN", "showFullScreenVideo(), 广告还没准备好，from=" + from);
            // When the ad is not ready, the hidden hook runs at once and a load starts with flag
            // true.
            onFullscreenHiddenHook();
            startLoadFullScreen("showFullScreenVideo()",true);
        }
    }


    private void startLoadFullScreen(String from, boolean flag) {
        if (fullScreenAd == null) {
            Logger.e("TAG_BY_FULLSCREEN","tmpStartLoadFullScreen(),maxInterstitialAd is null，from=" + from);
            return;
        }
        Logger.e("TAG_BY_FULLSCREEN", "tmpStartLoadFullScreen(),开始加载全屏广告,from=" + from);
        // The flag is stored before loadAd so that it is already set when the load begins.
        fullScreenAdFlag.set(flag);
        fullScreenAd.loadAd();
    }

    private void reportInterstitialView(String adUnitId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("adID", adUnitId);
        reportAdEvent("插屏广告", ActionType.view, Adv_Type.applovin, PageId.yu_du, paramsMap);
    }

    private void reportInterstitialClick(String adUnitId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("adID", adUnitId);
        reportAdEvent("插屏广告", ActionType.click, Adv_Type.applovin, PageId.yu_du, paramsMap);
    }

    /**
     * 上报广告事件
     *
     * @param adPosition 广告的位置
     * @param actionId   动作类型
     * @param adType     广告的类型
     * @param fromPage   发生的页面
     * @param tmpParam   键值对,用于上报
     */
    private void reportAdEvent(String adPosition, ActionType actionId, Adv_Type adType,
                               PageId fromPage, Map<String, String> tmpParam) {
        StatRecord event = StatRecord.getNewInstance();
        event.setPage(fromPage.name());    // 发生的页面
        event.setAction(actionId.name());    // 动作类型
        event.setTarget("广告");    // 目标对象
        event.addParamForAction("position", adPosition);
        event.addParamForAction("source", GuideActivityV2.getAdvTypeName(adType));
        // A null or empty map adds nothing beyond position and source. The map's entries are added
        // after those two.
        if (tmpParam != null && tmpParam.size() > 0) {
            Set<String> paramKeys = tmpParam.keySet();
            for (String key : paramKeys) {
                String param = tmpParam.get(key);
                event.addParamForAction(key, param);
            }
        }
        Analytics.addToDB2(event);
    }

    private boolean hasRewardRead() {
        String alRewardRead = PreferenceStore.getGlobalServerConfig().getAl_reward_read();
        return !StringUtils.isEmptyV2(alRewardRead);
    }

    private void reloadReadingState() {
        loadFreeReadTime();
    }

}
