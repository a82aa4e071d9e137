package com.kk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ad.AdvConfig;
import ebook.ChapterListener;
import app.ebook.PageItem;
import app.ebook.PageLoader;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.flags.LoadState;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.stats.Analytics;
import app.util.DateUtils;
import app.util.JsonUtil;
import app.util.NetworkUtil;
import util.StringUtils;
import app.util.ToastUtils;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.aa.sdk.task.SdkTask;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.app.R;
import com.kk.base.SupperApplication;
import com.kk.reader.core.ErrorHandler;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderEventListener;
import com.kk.core.wdiget.SimpleReaderView;
import com.zalratec.model.AdvertItem2;
import com.zalratec.model.AppConstants;
import com.zalratec.model.AppSettings;
import com.zalratec.model.AppStatus;
import com.app.task.LoadAdvertSelfTask;
import com.app.util.PreferenceStore;
import com.kk.widget.BatteryView;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.Adv_Type;
import com.zz.adt.ShowModel;
import com.zz.adt.impl.ADBaseImpl;
import com.zz.adt.impl.PresentModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import pub.devrel.easypermissions.EasyPermissions;

import roboguice.inject.InjectView;

public class BookReadingActivityV2 extends R2cActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ChapterListener,
        ErrorHandler, ReaderEventListener {
    public static final EventSource logger = new EventSource(BookReadingActivityV2.class.getName());
    ActionAdCallback firstCallback;
    ChapterAdCallback presentCallbackD;
    @InjectView(R.id.layout_reader_progress_chapter_next)
    View chapterNextView;
    @InjectView(R.id.act_book_reading_battery_tv)
    BatteryView batteryView;
    @InjectView(R.id.act_book_reading_cur_time_tv)
    TextView curTimeView;
    @InjectView(R.id.act_book_reading_adv_tips2)
    ImageView advTipsImage;
    @InjectView(R.id.act_book_reading_gdt_banner_group)
    ViewGroup gdtBannerGroup;
    @InjectView(R.id.act_book_reading_sdk_ad_banner_container)
    ViewGroup sdkBannerContainer;
    @InjectView(R.id.layout_reader_bottom_vip_advert)
    ImageView vipAdvertView;
    @InjectView(R.id.layout_reader_bottom_vip_advert_first)
    ImageView vipAdvertFirstView;
    ADBaseImpl bannerAd;
    @InjectView(R.id.act_book_reading_self_banner_layout)
    ViewGroup selfBannerLayout;
    @InjectView(R.id.layout_reader_advert_content_iv)
    ImageView advertContentIcon;
    @InjectView(R.id.act_book_reading_layout)
    private volatile SimpleReaderView readerView;
    @InjectView(R.id.act_book_reading_progress_loading)
    View loadingView;
    private ADRunnable adRunnable;
    private MaxAdView bannerAd2;
    @InjectView(R.id.act_book_reading_progress_layout_child_pro)
    ProgressBar progressBar;
    @InjectView(R.id.act_book_reading_progress_layout_child_pro_night)
    ProgressBar nightProgressBar;
    @InjectView(R.id.act_read_sel_start_iv)
    ImageView selectionStartImage;
    @InjectView(R.id.layout_reader_style_font_size_plus)
    TextView fontSizePlusView;
    @InjectView(R.id.layout_reader_style_seekbar_night)
    SeekBar nightSeekBar;
    @InjectView(R.id.layout_reader_style_font_theme_lv)
    GridView fontThemeGrid;
    @InjectView(R.id.layout_reader_bottom_menu_root)
    ViewGroup bottomMenuRoot;
    @InjectView(R.id.layout_reader_bottom_menu_dir)
    View bottomMenuDir;
    @InjectView(R.id.layout_reader_bottom_menu_more_iv)
    View bottomMenuMoreIcon;
    @InjectView(R.id.layout_reader_bottom_menu_options)
    View optionsView;
    @InjectView(R.id.layout_reader_bottom_menu_night)
    View bottomMenuNight;
    @InjectView(R.id.layout_reader_bottom_menu_top_left_layout)
    View topLeftLayout;
    public final AtomicLong downloadCounter = new AtomicLong(0);
    public final AtomicLong lastAdTime = new AtomicLong(0);
    private volatile int bannerStep;
    private volatile int bannerState;
    private final AtomicInteger bannerLoadState;
    private final AtomicBoolean bannerShowFlag;

    private final List<AdvertItem2> adQueue;
    private volatile Adv_Type bannerAdvType;
    /**
     * 0, 1 or 2; see loadSelfAdverts.
     */
    private int adRetryIndex;
    private LoadState adState;
    /**
     * 0 lets touches through and 1 blocks them; reportAdvertShown sets it and a delayed task
     * clears it.
     */
    private final AtomicInteger touchLockState;
    private Adv_Type advType;

    class RewardClickListener implements View.OnClickListener {

        private final boolean buyMode;

        RewardClickListener(boolean $buyMode) {
            this.buyMode = $buyMode;
        }

        @Override
        public void onClick(View v) {
            // Buy mode claims free reading time directly. The other path records a click stat and
            // then shows a reward advert.
            if (buyMode) {
                receiveFreeReadTime2();
            } else {
                int temp = PreferenceStore.getGlobalServerConfig().getAl_max_reward_count();
                int rewardCount = PreferenceStore.getGoogleFacebookRewardCount();
                Map<String, String> param = new HashMap<String, String>();
                // The remaining reward count is clamped at 0 when the stored count is above the
                // server maximum.
                param.put("count", String.valueOf(Math.max(0, temp - rewardCount)));
                StatRecord record = createPageStat(PageId.yu_du, ActionType.click, param, "\u770b\u5e7f\u544a\u9886\u65f6\u957f_button");
                Analytics.addToDB(record.addParamForPage(getPageParams(0)));
                showRewardAd2();
            }
        }
    }

    private class BuyAdCallback implements ADCallback {

        @Override
        public void onAdPresent(Object ad) {
        }

        /**
         * Only clicks are reported; the other events are ignored.
         */
        @Override
        public void onAdClick(Object ad) {
            reportMiddleClick();
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdFailed(Object error) {
        }
    }

    private class AdClickCallback implements ADCallback {

        @Override
        public void onAdPresent(Object ad) {
        }

        /**
         * Only clicks are reported, with the advert passed along.
         */
        @Override
        public void onAdClick(Object ad) {
            reportChapterEndClick(ad);
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdFailed(Object error) {
        }
    }

    private class ActionAdCallback implements ADCallback {

        @Override
        public void onAdPresent(Object ad) {
        }

        /**
         * Only clicks are reported, as interstitial clicks.
         */
        @Override
        public void onAdClick(Object ad) {
            reportInterstitialClick(ad);
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdFailed(Object error) {
        }
    }

    private static final String TAG_FOR_BANNER = "TAG_FOR_BANNER";

    private void showBannerAdvert() {
        if (AdvConfig.isTestPageForFaceBook()) {
            Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_5()," + "\u6b63\u5728\u6d4b\u8bd5FaceBook\u63d2\u5c4f\u5e7f\u544a~");
            return;
        }
        // A load in progress blocks a second one. LOADING is set below, before the banner is
        // created.
        if (getLoadStatus() == LoadState.LOADING) {
            Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_5()," + "\u5e7f\u544a\u52a0\u8f7d\u4e2d~");
            return;
        }
        AppSettings cfg = PreferenceStore.getGlobalServerConfig();
        String banner_adid = cfg != null ? cfg.getAl_banner_read() : null;
        if (StringUtils.isEmptyV2(banner_adid)) {
            Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_5()," + "banner_ad_id is null,\u6ca1\u6709\u914d\u7f6eBanner\u5e7f\u544aID");
        } else {
            setLoadStatus2(LoadState.LOADING, "show_sdk_advert_step_5()_firstLoad");
            this.createAppLovinBanner2(cfg.getAl_banner_read());
        }
    }

    private void createAppLovinBanner2(String adUnitId) {
        Logger.e(TAG_FOR_BANNER, "createAppLovinBanner()," + "adUnitId=" + adUnitId);
        // An existing banner view is reused and reloaded only after a failed load. In any other
        // state nothing is done.
        if (bannerAd2 != null) {
            if (getLoadStatus() == LoadState.FAIL) {
                bannerAd2.loadAd();
            }
        } else {
            bannerAdvType = Adv_Type.applovin;
            bannerAd2 = new MaxAdView(adUnitId, BookReadingActivityV2.this);
            bannerAd2.setListener(new BannerAdListener(this));
            final int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Fixed 50 dp height converted to pixels; the width fills the container.
            final int height = AppLovinSdkUtils.dpToPx(this, 50);
            bannerAd2.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            sdkBannerContainer.addView(bannerAd2);
            bannerAd2.loadAd();
        }
    }

    private String getBannerAdId() {
        return PreferenceStore.getGlobalServerConfig().getAl_banner_read();
    }

    private Map<String, String> buildBannerAdParams() {
        final String banner_ad_id = getBannerAdId();
        Map<String, String> param = new HashMap<String, String>();
        param.put("adid", banner_ad_id);
        return param;
    }

    private void uploadPresentTj(Object ad) {
        boolean needTj = true;
        try {
            if (ad instanceof PresentModel) {
                PresentModel presentModel = (PresentModel) ad;
                needTj = presentModel.isNeedTj();
            }
            if (needTj) {
                uploadBannerTj();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeAllBanners(String from) {
        try {
            // Children are collected first and removed afterwards, because removing while walking
            // the indexes would shift later children and skip some. The self banner layout is
            // always kept.
            if (gdtBannerGroup.getChildCount() > 0) {
                final int childCount = gdtBannerGroup.getChildCount();
                final List<View> wattingRemoveViews = new ArrayList<View>();
                for (int i = 0; i < childCount; i++) {
                    final View childAtView = gdtBannerGroup.getChildAt(i);
                    if (childAtView.getId() != R.id.act_book_reading_self_banner_layout) {
                        wattingRemoveViews.add(childAtView);
                    }
                }
                if (wattingRemoveViews.size() > 0) {
                    for (View removeView : wattingRemoveViews) {
                        gdtBannerGroup.removeView(removeView);
                    }
                }
            }
            vipAdvertView.setVisibility(View.GONE);
            gdtBannerGroup.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each cleanup step has its own try, so a failure in one does not skip the later steps.
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (adRunnable != null) {
                adRunnable.destroy();
                adRunnable = null;
            }
            advertContentIcon.setVisibility(View.GONE);
            advType = Adv_Type.none;
        } catch (Exception e) {
            e.printStackTrace();
        }
        bannerAdvType = Adv_Type.none;
        // Ending in IDLE lets showBannerAdvert start a new load later.
        setLoadStatus2(LoadState.IDLE, "all_close_banner()->" + from);
    }

    private static void hideKeyboard(Activity activity) {
        try {
            View holderView = activity.getCurrentFocus();
            // Nothing to hide when no view has focus.
            if (holderView == null) {
                return;
            }
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager == null) {
                return;
            }
            IBinder token = holderView.getWindowToken();
            manager.hideSoftInputFromWindow(token, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNeedShowBanner2() {
        if (bannerShowFlag.get()) {

        }
        return true;
    }

    /* 设置是否需要显示banner */
    private void setNeedShowBanner2(boolean needShow, String from) {
        Logger.e(TAG_FOR_BANNER, "setNeedShowBanner()," + "needShow=" + needShow + ",from=" + from);

        bannerShowFlag.set(needShow);
    }

    private void uploadBannerTj() {
        final boolean visible = gdtBannerGroup.getVisibility() == View.VISIBLE;
        // Runs only while the banner group is visible and a banner type is set. A reload here ends
        // the call early.
        if (this.isNeedShowBanner2() && visible) {
            if (bannerAdvType == Adv_Type.none) {
                return;
            }

            boolean canExit = reloadBannerOnFail();
            if (canExit) {
                return;
            }
            Logger.e(TAG_FOR_BANNER, "all_upload_tj_banner_view()," + "adv_banner_type=" + bannerAdvType.name());

        }
    }

    private void refreshBanner() {
        reportBottomBannerClick();
    }

    private void loadAdvertConfig(int advertType) {
        // When permissions are required and not granted, nothing is loaded and no request is made
        // here; startShowAdvert is the one that asks.
        if (!GuideActivityV2.noPermissionsRequired()) {
            boolean hasStorage = EasyPermissions.hasPermissions(this, GuideActivityV2.requiredPermissions);
            if (!hasStorage) {
                return;
            }
        }
        if (!AppStatus.adv_is_opened()) {
            return;
        }
        // Only type 1 attaches the VIP click listener and starts loading adverts.
        if (advertType == 1) {
            vipAdvertView.setOnClickListener(this);
        }
        boolean is_show_adv = PreferenceStore.isNeedShowAdv2();
        setNeedShowBanner2(is_show_adv, "all_load_advert_config()");
        if (!this.isNeedShowBanner2()) {
            vipAdvertView.setVisibility(View.GONE);
            gdtBannerGroup.setVisibility(View.GONE);
            closeAllBanners("all_load_advert_config()");
        } else {
            vipAdvertView.setVisibility(View.GONE);
            if (advertType == 1) {
                startShowAdvert("all_load_advert_config(" + advertType + ")");
            }
        }
    }

    private void startShowAdvert(String from) {
        final String tag = "show_sdk_advert_step_1(" + from + ")";
        Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_1()," + "from=" + from);
        if (!this.isNeedShowBanner2()) {
            return;
        }
        final boolean is_show_adv = isNeedShowBanner2();
        if (is_show_adv) {
            if (!GuideActivityV2.noPermissionsRequired()) {
                boolean hasStorage = EasyPermissions.hasPermissions(this, GuideActivityV2.requiredPermissions);
                if (!hasStorage) {
                    // The request is asynchronous; self adverts load only after every permission
                    // is granted.
                    PermissionManager.getInstance().requestPermissions(this, GuideActivityV2.requiredPermissions, new PermissionCallback() {
                        @Override
                        public void onAllGranted() {
                            loadSelfAdverts(tag + "_onGranted()");
                        }

                        @Override
                        public void onPermissionDenied(String deniedPermission) {
                            ToastUtils.show(SupperApplication.getInstance(), "\u8bf7\u5141\u8bb8\u6388\u6743SD\u5361\u8bfb\u53d6\u6743\u9650");
                        }
                    });
                } else {
                    loadSelfAdverts(tag);
                }
            } else {
                loadSelfAdverts(tag);
            }
        } else {
            closeAllBanners("show_sdk_advert_step_1()");
        }
    }

    private void hideBannerViews() {
        vipAdvertView.setVisibility(View.GONE);
        vipAdvertFirstView.setVisibility(View.GONE);
    }

    private void setBannerVisibility(int show_mode, String where) {
        final int show_st = bannerLoadState.get();
        Logger.e(TAG_FOR_BANNER, "===========================all_set_visible_for_banner_view_0()," + "mode=" + show_mode + ",from=" + where + ",show_st=" + show_st);
        Page pageInfo = null;
        if (readerView != null) {
            pageInfo = readerView.getCurPageInfo();
        }
        // A selected page whose last content item has type 3 always hides the banner. This assumes
        // a selected page has at least one content item.
        if (pageInfo != null && pageInfo.isSelected()) {
            List<PageItem> pageDatas = pageInfo.getContents();
            if (pageDatas.get(pageDatas.size() - 1).getContentType() == 3) {
                gdtBannerGroup.setVisibility(View.GONE);
                Logger.e(TAG_FOR_BANNER, "all_set_visible_for_banner_view_1(),gone," + "from=" + where);
                return;
            }
        }

        final boolean show_ads = isNeedShowBanner2();
        boolean canShow = show_ads;
        if (!canShow) {
            gdtBannerGroup.setVisibility(View.GONE);
            Logger.e(TAG_FOR_BANNER, "all_set_visible_for_banner_view_2(),gone," + "from=" + where);
        } else {
            // Mode 0 and mode 1 show the group, and -1 hides it. Any other mode leaves the
            // visibility as it is.
            if (show_mode == 0) {
                if (isNeedShowBanner2()) {
                    gdtBannerGroup.setVisibility(View.VISIBLE);
                    Logger.e(TAG_FOR_BANNER, "all_set_visible_for_banner_view_3A(),visible," + "from=" + where);
                } else {
                    gdtBannerGroup.setVisibility(View.GONE);
                    Logger.e(TAG_FOR_BANNER, "all_set_visible_for_banner_view_3B(),gone," + "from=" + where + ",show_st=" + show_st);
                }
            } else {
                if (show_mode == -1) {
                    gdtBannerGroup.setVisibility(View.GONE);
                    Logger.e(TAG_FOR_BANNER, "all_set_visible_for_banner_view_5()," + "gone,from=" + where);
                } else {
                    if (show_mode == 1) {
                        gdtBannerGroup.setVisibility(View.VISIBLE);
                        Logger.e(TAG_FOR_BANNER, "all_set_visible_for_banner_view_6()," + "visible,from=" + where);
                    }
                }
            }
        }
    }

    public static List<AdvertItem2> filterValidAdverts(final List<AdvertItem2> originAds) {
        final List<AdvertItem2> validAds = new ArrayList<AdvertItem2>();
        int total = 0;
        for (AdvertItem2 item : originAds) {
            long fire = DateUtils.getMillonsByDateStrV2(item.getFire(), "yyyy-MM-dd HH:mm:ss");
            long expire = DateUtils.getMillonsByDateStrV2(item.getExpire(), "yyyy-MM-dd HH:mm:ss");
            long cur = System.currentTimeMillis();
            // Keeps only adverts whose current time is inside the fire-to-expire window, both ends
            // included. The running totals set here are computed again in pickWeightedAdvert.
            if (cur >= fire && cur <= expire) {
                total += item.getWeight();
                item.setTmpTotal(total);
                validAds.add(item);
            }
        }
        return validAds;
    }

    public static AdvertItem2 pickWeightedAdvert(final List<AdvertItem2> validAdverts) {
        final int len = validAdverts.size();
        if (len == 0) {
            return null;
        }
        int total = 0;
        for (AdvertItem2 advertItem : validAdverts) {
            total += advertItem.getWeight();
            advertItem.setTmpTotal(total);
        }
        // Draws a target from 1 to total. With weights 3, 5 and 2 the running totals are 3, 8 and
        // 10, so a target of 4 to 8 picks the second item, with a chance of 5 in 10.
        // Random.nextInt throws when total is zero or negative, so the weights must add up to more
        // than zero.
        final int randomTarget = new Random().nextInt(total) + 1;

        AdvertItem2 selectedAd = null;
        for (int i = 0; i < len; i++) {
            AdvertItem2 item2 = validAdverts.get(i);
            // Picks the first item whose running total reaches the target. Items with weight zero
            // get the same total as the item before them, so they are never picked.
            if (item2.getTmpTotal() >= randomTarget) {
                selectedAd = item2;
                break;
            }
        }
        if (selectedAd != null) {
            // Stores the sum of all weights on the picked item so isAdvertAllowed can read it
            // without summing the list again.
            selectedAd.setTmpAllTotal(total);
        }
        return selectedAd;
    }

    public static boolean isRandomHit(int targetRatio) {
        int temp = new Random().nextInt(100);
        // temp is 0 to 99, so this hits with a chance of targetRatio percent. A ratio of 0 or less
        // never hits, and 100 or more always hits.
        return targetRatio >= (temp + 1) ? true : false;
    }

    public static boolean isAdvertAllowed(List<AdvertItem2> valiableAdverts) {
        boolean isAllow = true;
        // A null or empty list, or an exception while picking, leaves the result true, so SDK
        // banners are allowed when no self adverts apply.
        if (valiableAdverts != null && valiableAdverts.size() > 0) {
            try {
                final AdvertItem2 tmpAdvert = pickWeightedAdvert(valiableAdverts);
                if (tmpAdvert != null) {
                    // The weights count as percentages taken by self adverts, and whatever is left
                    // of 100 is the share for SDK banners. Weights summing to 30 leave 70; a sum
                    // of 100 or more leaves 0.
                    final int noDyishowRatio = Math.max(0, 100 - tmpAdvert.getTmpAllTotal());
                    final int randomHitRatio = GuideActivityV2.randomUpTo(100);
                    // SDK banners are refused when the random draw is above the remaining share.
                    // With a share of 70, a draw of 71 or more refuses them.
                    if (noDyishowRatio < randomHitRatio) {
                        isAllow = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isAllow;
    }

    private void loadSelfAdverts(String where) {
        // adRetryIndex is 0 before any load, 1 while the self-advert task runs, and 2 after it. At
        // 1 calls are ignored; at 2 the task is skipped and the banner is chosen from the queue
        // already loaded.
        if (adRetryIndex == 1) {
            return;
        }
        if (adRetryIndex == 2) {
            chooseBannerAdvert(where + "_AAA");
            return;
        }
        selfBannerLayout.setOnClickListener(this);
        // Set before the task starts, so calls made while it runs return at the first check.
        adRetryIndex = 1;
        final String tag = where;
        LoadAdvertSelfTask task = new LoadAdvertSelfTask(this) {

            @Override
            protected void onSuccess(Void t) throws Exception {
                super.onSuccess(t);
                // Cleared first so a second success replaces the queue instead of adding to it.
                adQueue.clear();
                final List<AdvertItem2> overots = getBannerAds();
                final List<AdvertItem2> validAdverts = filterValidAdverts(overots);
                adQueue.addAll(validAdverts);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Whatever the task's result, the state moves to 2 and a banner is chosen with
                // whatever the queue holds.
                adRetryIndex = 2;
                chooseBannerAdvert(tag + "_BBB");
            }
        };
        task.execute();
    }

    /**
     * Returns true only when a reload was issued, meaning a third-party banner exists and
     * bannerState is 0.
     */
    private boolean reloadBannerOnFail() {
        boolean canExit = false;
        if (bannerAd != null) {
            if (hasThirdPartyBanner()) {
                if (bannerState == 0) {
                    canExit = true;
                    bannerAd.reload();
                    Logger.e(TAG_FOR_BANNER, ("reloadBannerOnLoadFailed(1)," + "banner_type=" + getBannerAdvType()));
                }
            }
        }
        return canExit;
    }

    private boolean hasThirdPartyBanner() {
        boolean hasBanner = false;
        Adv_Type advType = getBannerAdvType();
        // Any type other than null, none or self counts as a third-party banner.
        if (advType != null && advType != Adv_Type.none && advType != Adv_Type.self) {
            hasBanner = true;
        }
        return hasBanner;
    }

    private boolean isSelfBanner() {
        boolean selfBanner = Adv_Type.self == getBannerAdvType();
        return selfBanner;
    }

    private boolean isNoBanner() {
        boolean noBanner = false;
        Adv_Type advType = getBannerAdvType();
        if (advType == null || advType == Adv_Type.none) {
            noBanner = true;
        }
        return noBanner;
    }

    private boolean tryShowBanner() {
        if (!isNeedShowBanner2()) {
            Logger.e(TAG_FOR_BANNER, "isNeedShowBanner()=false,will return");
            return false;
        }

        if (!NetworkUtil.isAvailable(this)) {
            Logger.e(TAG_FOR_BANNER, "showOrHideAdvert(),\u65e0\u7f51\u7edc");
            return false;
        }
        showBannerAdvert();
        return true;
    }

    /**
     * Reads the type from bannerAd, not from the bannerAdvType field. It is none when there is no
     * bannerAd.
     */
    private Adv_Type getBannerAdvType() {
        Adv_Type type = Adv_Type.none;
        if (bannerAd != null) {
            type = bannerAd.getAdvType();
        }
        return type;
    }

    private void setLoadStatus2(LoadState state, String from) {
        Logger.e(TAG_FOR_BANNER, ("setLoadStatus()," + "st=" + state.name() + ",from=" + from));
        adState = state;
    }

    private LoadState getLoadStatus() {
        return adState;
    }

    private void showOrHideAdvert2() {
        final boolean needShowAdvert = needShowAdvert();
        Logger.e("BookReadingActivityNew", "showOrHideAdvert()," + "needShowAdvert=" + needShowAdvert);
        this.setNeedShowBanner2(needShowAdvert, "showOrHideAdvert()");
        if (!needShowAdvert) {
            if (!this.isNeedShowBanner2()) {
                closeAllBanners("showOrHideAdvert()");
            }
        } else {
            final LoadState loadStatus = getLoadStatus();
            // A loaded or loading banner is left alone, so calling this again does not start
            // another load.
            if (loadStatus == LoadState.SUC) {
                return;
            }
            if (loadStatus == LoadState.LOADING) {
                return;
            }
            startShowAdvert("showOrHideAdvert()");
            loadAdvertContent2();
        }
    }

    private void chooseBannerAdvert(String info) {
        boolean showSdkBanner = false;
        Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_3(" + info + ")," + "comming~");
        // SDK banners are tried only when the self-advert draw allows them. Otherwise the type
        // becomes self when the queue has adverts.
        if (isAdvertAllowed(adQueue)) {
            showSdkBanner = tryShowBanner();
        }
        if (!showSdkBanner) {
            if (adQueue.size() > 0) {
                bannerAdvType = Adv_Type.self;
            }
            Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_3(" + info + ")," + "banner\u5e7f\u544a\u7c7b\u578b=" + GuideActivityV2.getAdvTypeName(getBannerAdvType()) + ",self.banner.size()=" + adQueue.size() + ",show_sdk_banner=" + false);
        } else {
            Logger.e(TAG_FOR_BANNER, "show_sdk_advert_step_3(" + info + ")," + "banner\u5e7f\u544a\u7c7b\u578b=" + GuideActivityV2.getAdvTypeName(getBannerAdvType()) + ",self.banner.size()=" + adQueue.size() + ",show_sdk_banner=" + true);
        }
    }

    private boolean needShowAdvert() {
        boolean canShow = false;
        if (readerView != null) {
            PageLoader pageLoader = readerView.getHelper();
            if (pageLoader != null) {
                // False when the reader view or its helper is missing. Otherwise the loader
                // decides for the current book and chapter.
                canShow = pageLoader.hasAdConfig(this.getCurBook(), pageLoader.getChapter(this.getCurrentChapterIndex()));
            }
        }
        return canShow;
    }

    private void reportAdvertShown(final Page oldPage) {
        try {
            // Stays as the text "null" when the title lookup throws.
            String chapterName = "null";
            try {
                chapterName = readerView.getCurPageInfo().getTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            StatRecord triggerStat = buildStatEvent(ActionType.view, null, "\u5e7f\u544a");
            triggerStat.addParamForAction("chapter_id", chapterName);
            // An old page that is both selected and cached uses the video advert (type 2). Every
            // other page uses the chapter insert advert (type 1).
            final boolean isGlobalAd = oldPage != null && oldPage.isSelected() && oldPage.isCached();
            final int type = isGlobalAd ? 2 : 1;
            triggerStat.addParamForAction("position", getInterstitialContentType(type));
            triggerStat.addParamForAction("type", "\u770b\u5e7f\u544a\u514d\u8d39\u8bfb");
            Object obj = (oldPage != null) ? oldPage.getTag() : null;
            boolean isForAd;
            ADRunnable chapterInsertAd;
            if (type == 2) {
                ADRunnable ad = MainActivityV2.getVideoAd();
                // Each callback field is assigned once, the first time an advert is present. Later
                // adverts are not given a callback here.
                if (ad != null && presentCallbackD == null) {
                    ad.setCallback(presentCallbackD = new ChapterAdCallback());
                }
                isForAd = ad != null;
                chapterInsertAd = ad;
            } else {
                ADRunnable ad = getChapterInsertAd();
                if (ad != null && firstCallback == null) {
                    ad.setCallback(firstCallback = new ActionAdCallback());
                }
                isForAd = ad != null;
                chapterInsertAd = ad;
            }
            if (isForAd) {
                if (AppConstants.isDebugModel()) {
                    ToastUtils.show(this, "\u63d2\u5c4f~" + "\u5e7f\u544a\u5df2\u5c55\u793a");
                }
                chapterInsertAd.showTj(new ShowModel(oldPage != null ? oldPage.getAdResponse() : null));
                int minShowTime = PreferenceStore.getGlobalServerConfig().getMinShowTime();
                long delay = 500L;
                // The server value is used only when it is 1 to 5000 ms. Any other value, such as
                // 0 or 8000, falls back to 500 ms.
                if (minShowTime > 0 && minShowTime <= 5000) {
                    delay = minShowTime;
                }
                // The lock is set only when it is free, so shows that overlap do not post extra
                // unlock tasks and cannot make the lock last longer.
                if (touchLockState.get() == 0) {
                    touchLockState.set(1);
                    final long finalDelay = delay;
                    SdkTask.getTaskHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            touchLockState.set(0);
                        }
                    }, finalDelay);
                }
                triggerStat.addParamForAction("source", GuideActivityV2.getAdvTypeName(chapterInsertAd.getAdvType()));
                if (obj != null) {
                    if (chapterInsertAd.getAdvType() == Adv_Type.self) {
                        // The tag is serialized into the record only for self adverts that have a
                        // tag.
                        triggerStat.addParamForAction("config", JsonUtil.getGson().toJson(obj));
                    }
                }
            }
            Analytics.addToDB(triggerStat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the lock is set after an interstitial is shown, every touch is dropped before any
        // view sees it. This keeps a tap meant for the page from landing on the advert.
        if (touchLockState.get() == 1) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
