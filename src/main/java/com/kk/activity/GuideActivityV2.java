/*
 * Runs the launch screen. It first queues any push-extras landing target and deep-link book task
 * on MainActivityV2, then gets the required runtime permissions through EasyPermissions, and shows
 * retry (P1) or open-settings (P2) explanation layouts when they are denied. Once the views are
 * initialised, it shows either an interstitial ad, when the server config supplies an ad unit id,
 * or a downloaded cover image with a skip countdown. Every exit path (countdown end, skip, image
 * click, ad hidden or failed, timeout) goes through jumpToMain, whose canJump guard lets only the
 * first caller start or resume the main screen. SplashHandler and SplashAdListener hold the
 * activity weakly and drop their work once the destroyed flag is set.
 */
package com.kk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.flags.ContentKind;
import app.notch.PermissionUtil;
import app.push.PushTokenTask;
import app.stats.Analytics;
import app.stats.TaggedCode;

import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.base.TaskExecutor;
import com.kk.service.SettingService;
import com.app.task.ActivationReportTask;
import com.app.task.LoadCoverBitmapTask;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.app.util.ViewAnimations;
import com.zalratec.model.ActiveReport;
import com.zalratec.model.AppConstants;
import com.zalratec.model.LandTarget;
import com.zalratec.model.OpenBookTask;
import com.zalratec.model.ReadTimeMap;
import com.zalratec.model.ScreenAd;
import com.zalratec.model.TimeStamp;
import com.zz.adt.Adv_Type;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.ToastUtils;

import org.apache.commons.text.StringEscapeUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for the skip label and splash image, and as the EasyPermissions
 * callback target that onRequestPermissionsResult forwards results to.
 */
public class GuideActivityV2 extends Activity
        implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String logTag = "GuideActivity";
    private static final String splashPageName = "开屏";

    ViewGroup advertLayout;
    private ImageView splashImageView;
    private TextView advertFlagTextView;
    private TextView skipTextView;
    private SplashHandler handler = null;
    private boolean viewsInitialized = false;

    /**
     * Written by the cover-loading task callbacks and read by the handler, click and stat code, so
     * it is volatile; being static, it is shared by every instance. loadSplashImage clears both
     * before each load. A null adConfig makes image clicks do nothing and leaves advType at none.
     */
    private static volatile Bitmap splashBitmap;
    private static volatile ScreenAd adConfig;

    /**
     * Stays none until showAdvert2 sets self or an interstitial click sets applovin. It picks the
     * "source" label in stats and decides whether the config JSON is attached.
     */
    private Adv_Type advType = Adv_Type.none;
    public static final int settingsRequestCode = 7534;


    /**
     * Message codes for SplashHandler; when a message is handled, other queued messages with the
     * same code are removed first, so repeated posts collapse into one.
     */
    private static final int advertImageMessage = 4095;
    private static final int skipCountdownMessage = 65522;

    private static final int requestTimeoutMessage = 65539;

    /**
     * Set by both finish and onDestroy and returned by the isDestroyed override, so handler and ad
     * callbacks that arrive after the jump are ignored.
     */
    private volatile boolean destroyed = false;
    /**
     * Seconds shown on the skip label; the initial 6 is overwritten by startSkipCountdown before
     * any tick reads it.
     */
    private final AtomicInteger skipCountdown = new AtomicInteger(6);

    /**
     * One-shot guard for jumpToMain: it proceeds only while this is true and clears it, so the
     * first exit path wins; onResume and the timeout path set it back to true.
     */
    private boolean canJump = true;

    private static final String landJumpClickSource = "LAND_JUMP_CLICK";
    private static final String skipCountFormat = "%d s 跳过";

    /**
     * Counts one-second timeout ticks from SplashHandler; it is never reset, so onPause only
     * suspends it and onResume continues from the same value.
     */
    final AtomicInteger requestTimeoutCount = new AtomicInteger(0);

    /**
     * Kept by createAd so trackAdTimeout can report which unit was still loading.
     */
    private String adUnitId = null;
    private int launchCount = 0;


    public static Intent createIntent(Context context) {
        return new Intent(context, GuideActivityV2.class);
    }

    public static Intent createBackgroundIntent(Context context, boolean isBackground) {
        return new Intent(context, GuideActivityV2.class).putExtra("isBackground", isBackground);
    }

    /**
     * Records a view stat on the splash page with the given target, used for enter, exit and jump
     * markers.
     */
    private void trackTarget(String target) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(PageId.kai_pin.name());
        statRecord.setAction(ActionType.view.name());
        statRecord.setTarget(target);
        Analytics.addToDB2(statRecord);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////// 权限检查相关
    ///////////////////////////////////////////////////////////////////////////////////

    private final int permissionRequestCode = 0x19A8;
    public static final String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private String permissionRationale = "为了给您提供更好的阅读体验，请允许我们开启下列权限";


    /**
     * Static list of permissions still waiting. requestPermissions and onPermissionsDenied rebuild
     * it, and onActivityResult reads it after the user returns from the settings screen.
     */
    private static final List<String> pendingPermissions = new ArrayList<>();

    /**
     * Equals 32767 and is compared with the persisted request count; once reached, the screen
     * stops asking and goes straight to initViews2.
     */
    public static final int maxPermissionRequests = Short.MAX_VALUE;

    /**
     * Holds 1 while a system permission dialog has been requested but not yet counted;
     * checkAndResetRequestCount turns it back to 0 and counts it once.
     */
    private final AtomicInteger permissionRequestAttempts = new AtomicInteger(0);


    /**
     * With the two-entry array above this returns false, so onCreate always runs the permission
     * check.
     */
    public static boolean noPermissionsRequired() {
        return requiredPermissions == null || requiredPermissions.length == 0;
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Push extras are read before the deep link so that both can queue pending work on
        // MainActivityV2 before this activity might finish; a handled deep link finishes before
        // any layout is set.
        super.onCreate(savedInstanceState);

        /**检测推送消息*/
        checkFirebaseMessage();

        if (handleDeepLink(getIntent(), "onCreate")) {
            finish();
            return;
        }


        // Everything from here on runs only when no deep link was handed straight to a foreground
        // main screen.
        MainActivityV2.subscribeTopic(ContentKind.woman);

        setContentView(R.layout.act_guide);
        // Stores the entry timestamp for the splash page in ReadTimeMap.
        ReadTimeMap.getInstance().put(PageId.kai_pin, TimeStamp.getNewInstance());
        trackTarget(AppConstants.STAT("开屏_进入"));

        PermissionUtil.initNotch(this);
        // The handler must exist before initViews2, which posts the first timeout message through
        // it.
        handler = new SplashHandler(this);

        PreferenceStore.initInstallTime(this);

        SupperApplication.setFlag(true);

        Logger.e(logTag, "onCreate()");

        // Missing permissions go to the request flow unless the persisted request count has
        // reached the limit, in which case the splash continues without them.
        if (!noPermissionsRequired() && !EasyPermissions.hasPermissions(this, requiredPermissions)) {

            int hasRequestPermissionCount = PreferenceStore.getPermissionRequestCount();
            Logger.e("PERMISSIONS_FLAG", "onCreate()，未获得所有权限，已请求权限次数=" + hasRequestPermissionCount);

            if (hasRequestPermissionCount >= maxPermissionRequests) {
                initViews2("onCreate(B)");
                return;
            }

            requestPermissions("onCreate()");
        } else {
            Logger.e("PERMISSIONS_FLAG", "onCreate()，已获得所有权限");
            // All permissions are granted here, so the device id is saved at once; the grant
            // callback does the same later when permissions arrive through the dialog.
            PreferenceStore.saveDeviceIdToFile2(this, SettingService.getAppDeviceId(), "GuideActivity->onCreate()");

            initViews2("onCreate(A)");
        }
    }

    /**接收深度链接*/
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A deep link arriving while this instance is on top follows the same rule: if it is
        // handed to a foreground main screen, the splash closes.
        if (handleDeepLink(intent, "onNewIntent")) {
            finish();
        }
    }

    /**
     * 接收深度链接跳转
     */
    private boolean handleDeepLink(Intent intent, String from) {
        // Returns true only when the intent carries a data URI and MainActivityV2 is in the
        // foreground; the caller then finishes this activity. In every other case it returns false
        // and the splash continues.
        if (intent != null) {
            Uri deepLinkUri = intent.getData();
            if (deepLinkUri != null) {

                String chn = deepLinkUri.getQueryParameter("chn");
                String adid = deepLinkUri.getQueryParameter("adid");
                String bookId = deepLinkUri.getQueryParameter("bookId");

                // The book task is built from the whole URI before any stats work, so a stats
                // failure cannot stop it from being queued.
                OpenBookTask openBookTask = new OpenBookTask(deepLinkUri);

                // Stat failures are only printed; the finally block still stores the activation
                // report from the link's query values and sends it on the executor.
                try {
                    StatRecord statRecord = createStat(ActionType.view, null, "deeplink_before", PageId.kai_pin.name());
                    String chapterIndex = deepLinkUri.getQueryParameter("chapterIndex");

                    statRecord.addParamForAction("where_from", splashPageName);
                    statRecord.addParamForAction("book_id", bookId);
                    statRecord.addParamForAction("chapter_index", chapterIndex);

                    statRecord.addParamForAction("url", deepLinkUri.toString());

                    Analytics.addToDB2(statRecord);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ActiveReport activeReport = new ActiveReport(System.currentTimeMillis(), adid, chn, 2).setBookId(bookId).setExtraMap(SupperApplication.extractExtraParams(deepLinkUri));
                    PreferenceStore.setDeepLinkParam(activeReport);


                    TaskExecutor.execute(new ActivationReportTask(activeReport, "active", null));
                }

                // The task is always queued. If the main screen is showing it is run now with this
                // context; otherwise it stays queued for MainActivityV2 to pick up after the
                // splash starts it.
                MainActivityV2.addPendingTask(openBookTask);

                if (MainActivityV2.isForeground()) {
                    MainActivityV2.runPendingTaskWithContext(this);
                    Logger.e("TAG_FACE_BOOK_DEEP_LINK", "checkDeepLinkAction(),from=" + from + ",GuideActivity loaded true:bookId=" + chn);
                    return true;
                } else {
                    Logger.e("TAG_FACE_BOOK_DEEP_LINK", "checkDeepLinkAction(),from=" + from + ",GuideActivity loaded false:bookId=" + chn);
                }
            } else {
                //没有有效的深度链接uri
                Logger.e("TAG_FACE_BOOK_DEEP_LINK", "checkDeepLinkAction(),from=" + from + ",GuideActivity uri is null");
            }
        } else {
            Logger.e("TAG_FACE_BOOK_DEEP_LINK", "checkDeepLinkAction(),from=" + from + ",GuideActivity intent is null");
        }
        return false;
    }

    /**
     * Shared entry into the splash display, reached from onCreate, permission callbacks and the
     * settings return. It binds the views, starts the one-second timeout ticks and picks ad or
     * cover image.
     */
    private void initViews2(String from) {

        Logger.e(logTag, "initViews(),from=" + from);

        // Either explanation layout may be visible when the flow comes back here after a
        // permission prompt, so both are hidden.
        hideP1Layout();
        hideP2Layout();

        // Lets onPause and onResume manage the timeout message only after the timer has really
        // been started.
        viewsInitialized = true;

        advertFlagTextView = (TextView) findViewById(R.id.act_guide_advert_flag_tv);
        advertFlagTextView.setVisibility(View.INVISIBLE);

        skipTextView = findViewById(R.id.act_guide_time_flag_tv);
        skipTextView.setOnClickListener(this);

        splashImageView = findViewById(R.id.act_guide_splash_iv);
        splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        splashImageView.setBackgroundColor(Color.WHITE);
        advertLayout = findViewById(R.id.act_guide_advert_all_layout);

        // Layouts that already have params get the full screen size from SupperApplication; when
        // there are none, MATCH_PARENT params are created instead.
        ViewGroup.LayoutParams lp = splashImageView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp.width = SupperApplication.getScreenWidth();
            lp.height = SupperApplication.getScreenHeight();
        }
        splashImageView.setLayoutParams(lp);
        splashImageView.setOnClickListener(this);

        //设置超时
        handler.sendEmptyMessageDelayed(requestTimeoutMessage, 1000);

        //有插屏广告位时加载广告，否则加载配图
        dealAdOrNot();
    }



    /** 点击跳过按钮或配图 */
    @Override
    public void onClick(View v) {
        // The skip label leaves at once through handleSkip; image clicks are handled only when a
        // configured cover with a landing target is loaded.
        if (v == skipTextView) {

            handleSkip("onClick()");
            return;
        }
        if (v == splashImageView) {
            //未加载出配图时，不响应跳转操作
            if (adConfig == null) {
                return;
            }

            // Covers without a landing target are not clickable.
            LandTarget landTarget = adConfig.getLand();
            if (landTarget == null) {
                return;
            }

            // Tags the landing target with a source map built from the fixed code and the config
            // name.
            landTarget.setSf(TaggedCode.createTitleMap("028", adConfig.getName()));

            // Extra data for the landing page: the source page id, the whole config as JSON, and
            // the page history taken from this activity's intent.
            Map<String, String> tmp = new HashMap<>();
            tmp.put("_s_from_m_address_e_", PageId.kai_pin.name());
            tmp.put("KEY_FROM_URL_PARAMS", JsonUtil.getGson().toJson(adConfig));
            tmp.put("KEY_FROM_PAGE_HISTORY", SupperActivity.buildPageHistoryJson(getIntent(), null));
            landTarget.setTempIntentData(tmp);
            // Queues the target on MainActivityV2 and jumps; after this the jump guard is cleared
            // and the activity is finishing.
            jumpToLand(landTarget);

            // The handler maps this code to jumpToMain("7"); because finish has already set the
            // destroyed flag, the handler drops it.
            handler.sendEmptyMessage(SettingService.messageCodeUpperC);

            //统计点击事件
            String key = adConfig.getId();
            // Sends a platform event keyed by the config id, separate from the internal stat
            // recorded just below.
            HashMap<String, String> extras = new HashMap<>();
            extras.put("Splash_Click", key);
            PlatformHelper.trackEventWithParams(this, "Splash_Click", extras);


            trackSplashClick();
        }
    }

    /**
     * Same as trackAdvertLoadWithParams with no extra parameters.
     */
    public static void trackAdvertLoad(String position, boolean success, Adv_Type type, PageId page) {
        trackAdvertLoadWithParams(position, success, type, page, null);
    }

    /**
     * Records an ad-load result on the given page: fixed target, position, a success or failure
     * label, and the source label from getAdvTypeName; any extras are appended as further action
     * params.
     */
    public static void trackAdvertLoadWithParams(String position, boolean success, Adv_Type type, PageId page, Map<String, String> extras) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(page.name());
        statRecord.setAction(ActionType.view.name());
        statRecord.setTarget("拉取SDK广告");
        statRecord.addParamForAction("position", position);
        statRecord.addParamForAction("status", success ? "成功" : "失败");
        statRecord.addParamForAction("source", getAdvTypeName(type));
        if (extras != null && extras.size() > 0) {
            for (String key : extras.keySet()) {
                String value = extras.get(key);
                statRecord.addParamForAction(key, value);
            }
        }
        Analytics.addToDB2(statRecord);
    }

    /**
     * Maps the enum's numeric value to a display label, for example 7 gives "applovin". Values
     * without a branch produce "unknown(n)", so 9 gives "unknown(9)".
     */
    public static String getAdvTypeName(Adv_Type type) {
        String source = null;

        int value = type.getValue();

        if (value == 1) {
            source = "运营配置";
        } else if (value == 2) {
            source = "广点通";
        } else if (value == 3) {
            source = "百度";
        } else if (value == 4) {
            source = "穿山甲";
        } else if (value == 5) {
            source = "Google";
        } else if (value == 6) {
            source = "Facebook";
        } else if (value == 7) {
            source = "applovin";
        } else if (value == -1) {
            source = "无";
        } else {
            source = "unknown(" + value + ")";
        }
        return source;
    }

    /**
     * Like getAdvTypeName but matches enum constants. The self source also gets a suffix that says
     * whether a config is loaded and whether it is an advert or a plain cover; with no config it
     * gets the default-cover suffix.
     */
    private String getAdvSourceName(Adv_Type ai_adv_type) {
        String source = null;
        if (ai_adv_type == Adv_Type.self) {
            source = "原生";
            if (adConfig != null) {
                source += "-" + (adConfig.isAdvert() ? "配置广告" : "配置开屏");
            } else {
                source += "-" + "默认开屏";
            }
        } else if (ai_adv_type == Adv_Type.gdt) {
            source = "广点通";
        } else if (ai_adv_type == Adv_Type.bai_du) {
            source = "百度";
        } else if (ai_adv_type == Adv_Type.tt) {
            source = "穿山甲";
        } else if (ai_adv_type == Adv_Type.gg) {
            source = "谷歌";
        } else if (ai_adv_type == Adv_Type.fb) {
            source = "Facebook";
        }  else if (ai_adv_type == Adv_Type.applovin) {
            source = "applovin";
        } else if (ai_adv_type == Adv_Type.none) {
            source = "无";
        } else {
            source = "unknown(" + ai_adv_type.name() + ")";
        }
        return source;
    }

    /**
     * Resets the shared cover state so that stale data from an earlier launch is never shown or
     * clicked.
     */
    private void loadSplashImage() {
        splashBitmap = null;
        adConfig = null;
        // When offline, the load is skipped and the countdown is set to 1 second; showAdvert2 is
        // not reached, so no view stat is recorded on this path.
        if (!NetworkUtil.isAvailable(this)) {
            Logger.e(logTag, "showRandomImage(),无网络，1s后跳过");
            startSkipCountdown(1);
            return;
        }

        // The task's callbacks set the shared fields and then hand off to showAdvert2.
        new LoadCoverBitmapTask() {
            @Override
            protected void onSuccess(Object result) {
                applyBitmap((Bitmap) result);
            }

            protected void applyBitmap(Bitmap bitmap) {
                super.onSuccess(bitmap);

                // Both fields are set before onFinally runs, so showAdvert2 sees the new cover.
                splashBitmap = bitmap;
                adConfig = getCover();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // onFinally runs after success and after failure alike; after a failure adConfig
                // stays null and showAdvert2 falls back to a 1 second countdown.
                super.onFinally();
                showAdvert2();
            }
        }.execute();
    }

    /** [1,max]*/
    public static int randomUpTo(int max) {
        // Returns a value in [1, max]: max 4 gives nextInt(4), 0..3, plus 1, so 1..4. Any max of 1
        // or less returns 1 without using Random.
        if (max <= 1) {
            return 1;
        }
        return new Random().nextInt(max) + 1;
    }

    /**
     * Clamps the countdown to 1..10 seconds: 0 or a negative value becomes 3 and 15 becomes 10. It
     * posts the first tick one second later and writes the starting text at once.
     */
    private void startSkipCountdown(int timeSecond) {
        int second = timeSecond > 0 ? timeSecond : 3;
        if (second > 10) {
            second = 10;
        }
        skipCountdown.set(second);

        //准备启动配图时间定时方法
        handler.sendEmptyMessageDelayed(skipCountdownMessage, 1000);

        if (skipTextView != null) {
            //设置开始时间值
            String text = String.format(Locale.getDefault(), skipCountFormat, skipCountdown.get());
            skipTextView.setText(text);
        }
    }

    /**
     * Runs SupperApplication.InitWorker3 on a new thread; if the thread cannot be started the
     * exception is only printed.
     */
    private static void startBackgroundTask() {
        try {
            Thread thread = new Thread(new SupperApplication.InitWorker3());
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        // The exit stat is recorded on every destroy, including the early finish after a handled
        // deep link.
        trackTarget(AppConstants.STAT("开屏_退出"));

        Logger.e(logTag, "onDestroy()");

        destroyed = true;

        // The background init worker is started on every destroy of this screen.
        startBackgroundTask();

        try {
            // Removing the pending timeout stops the tick chain, so no timeout jump fires after
            // the screen is gone.
            if (handler != null) {
                handler.removeMessages(requestTimeoutMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Detaching the bitmap from the view before recycling it keeps the view from drawing a
            // recycled bitmap.
            if (splashImageView != null) {
                splashImageView.setOnClickListener(null);
                splashImageView.setImageBitmap(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recycles the shared static cover bitmap; the field itself keeps its reference until the
        // next loadSplashImage.
        recycleBitmap(splashBitmap);

        try {
            // The listener is removed before destroy so that no later SDK callback reaches this
            // instance.
            if (interstitialAd != null) {
                interstitialAd.setListener(null);
                interstitialAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Sets the flag before the platform finish so that callbacks arriving between finish and
     * onDestroy are already ignored.
     */
    @Override
    public void finish() {
        destroyed = true;
        super.finish();
    }

    /**
     * Returns this class's own flag, which becomes true from finish on rather than only after
     * onDestroy; getAliveActivity depends on this.
     */
    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Recycles only a non-null bitmap that is not already recycled; any exception is printed.
     */
    private void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrements the countdown and refreshes the label, for example 3 shows 2; the caller decides
     * whether to jump.
     */
    private void tickSkipCountdown() {
        try {
            //倒计时减一秒
            skipCountdown.decrementAndGet();
            String text = String.format(Locale.getDefault(), skipCountFormat, skipCountdown.get());
            skipTextView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the jump guard and logs the caller for tracing.
     */
    private void setCanJump2(boolean flag, String from) {
        Logger.e(logTag, "setCanJump(),canJump=" + flag + ",from=" + from);
        canJump = flag;
    }

    private boolean getCanJump() {
        return canJump;
    }

    /**
     * Single exit path. It records the launch, lets only the first caller through, then either
     * resumes an app already in the background or starts MainActivityV2, and finishes in both
     * cases.
     */
    private void jumpToMain(String from) {

        Logger.e(logTag, "jumpAct(),self_canJump=" + getCanJump() + ",from=" + from);

        // Counted before the guard, so calls that are then ignored still add to the launch count,
        // up to its cap.
        incrementLaunchCount();

        if (!getCanJump()) {
            return;
        }

        setCanJump2(false, "jumpAct(" + from + ")");

        //开屏load状态是超时时，增加超时情况的detail字段
        if ("16".equals(from)) {
            // "16" is the source the timeout path passes; the timeout stat is recorded only when
            // an interstitial was created and is not ready.
            trackAdTimeout();
        }

        // Set by createBackgroundIntent. In that case no new activity is started and finishing
        // simply uncovers the existing screen.
        boolean isBackground = getIntent().getBooleanExtra("isBackground", false);

        if (isBackground) {

            // A refresh event is sent to MainActivityV2 only for image-click jumps in the
            // background case.
            if (landJumpClickSource.equalsIgnoreCase(from)) {
                MainActivityV2.sendRefreshEvent();
            }
            trackTarget(AppConstants.STAT("进入前台_" + from));

        } else {
            trackTarget(AppConstants.STAT("跳转至主页_" + from));

            // The new main intent carries this page as its origin plus the config JSON, or null
            // when no cover config was loaded.
            Intent intent = MainActivityV2.newIntent(this);
            SupperActivity.markFromPage(intent, GuideActivityV2.class.getName(), getIntent());

            String adDataJson = adConfig != null ? JsonUtil.getGson().toJson(adConfig) : null;
            SupperActivity.putFromUrlParams(intent, adDataJson);
            startActivity(intent);
        }

        finish();
    }

    /**
     * Increments the stored splash count only while it is 3 or less: 3 becomes 4, and at 4 or more
     * it is left alone, so this never raises it above 4.
     */
    private void incrementLaunchCount() {
        int times = PreferenceStore.getSplashTimes();
        if (times <= 3) {
            times++;
            PreferenceStore.setSplashTimes(times);

        }
    }


    /**
     * Creates an EventSource keyed by the runtime class name.
     */
    protected EventSource createTracker() {
        return new EventSource(getClass().getName());
    }

    /**
     * The scene label used in stats, chosen by the isBackground extra.
     */
    private String getSceneName() {
        return getIntent().getBooleanExtra("isBackground", false) ? "后台进入前台" : "启动APP";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == settingsRequestCode) {
            // After returning from settings, the permissions that were still pending decide the
            // next step: all granted goes to initViews2, otherwise the system request runs again.
            // An empty pending list is only logged.
            int pms = pendingPermissions.size();
            if (pms > 0) {
                String[] perms = new String[pms];
                pendingPermissions.toArray(perms);

                if (EasyPermissions.hasPermissions(this, perms)) {
                    //从设置界面返回，已获得所有权限
                    initViews2("onActivityResult()");
                } else {
                    //从设置界面返回，还有权限未获得
                    requestPermissions("onActivityResult()");
                }
            } else {
                Logger.e("PERMISSIONS_FLAG", "onActivityResult(),sz==0");
            }
        }
    }

    /**
     * Asks the system for the required permissions that are still missing. It counts attempts
     * across launches and appends location when it is already granted.
     */
    public void requestPermissions(String from) {

        int hasRequestPermissionCount = PreferenceStore.getPermissionRequestCount();
        // At the limit it only records a stat and returns; it does not call initViews2 itself.
        if (hasRequestPermissionCount >= maxPermissionRequests) {
            trackTarget(AppConstants.STAT("权限超过最大申请次数"));
            Logger.e("PERMISSIONS_FLAG", "startRequestPermission(),from=" + from + ",请求次数已超过最大限制,max_count=" + maxPermissionRequests + ",already_req_count=" + hasRequestPermissionCount);
            return;
        }

        // Rebuilds the shared pending list from the required permissions that are currently
        // missing.
        pendingPermissions.clear();
        for (String permission : requiredPermissions) {
            boolean hasPermission = EasyPermissions.hasPermissions(this, permission);
            if (!hasPermission) {
                pendingPermissions.add(permission);
            }
        }

        int sz = pendingPermissions.size();
        // Nothing is missing, so the splash proceeds without showing a dialog.
        if (sz == 0) {
            //把打印信息作为参数传入
            initViews2("startRequestPermission(" + from + ")");
            return;
        }

        String[] arr = new String[sz];
        arr = pendingPermissions.toArray(arr);


        // Marks this request so that whichever grant or deny callback arrives first adds one to
        // the persisted count.
        markRequestStarted();

        // The 1-based number of this attempt, used in the log and in the stat's page label.
        int requestTimes = hasRequestPermissionCount + 1;

        Logger.e("PERMISSIONS_FLAG", "startRequestPermission(),第 " + requestTimes + " 次请求权限,from=" + from + ",arr=" + JsonUtil.getGson().toJson(arr));

        // The rationale is the fixed lead text followed by a numbered list of the missing
        // permissions from buildPermissionRationale.
        String rationale = permissionRationale + "\n" + buildPermissionRationale(this);

        //已有定位权限时，一并加入请求列表
        String[] requestArr;
        // Location is added only when it is already granted; with two missing permissions the
        // request array then has 3 entries.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            int len = arr.length + 1;
            requestArr = new String[len];
            for (int i = 0; i < arr.length; i++) {
                requestArr[i] = arr[i];
            }
            requestArr[len - 1] = Manifest.permission.ACCESS_FINE_LOCATION;
        } else {
            requestArr = arr;
        }

        // The results arrive in onRequestPermissionsResult, which forwards them to EasyPermissions
        // and from there to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.requestPermissions(this, rationale, R.string.perm_action_accept, R.string.perm_action_cancel, permissionRequestCode, requestArr);

        // The stat lists the pending permissions only, not the appended location.
        StatRecord statRecord = createStat(ActionType.view, buildPermissionParams(pendingPermissions), PageId.page_self.name(),
                "系统请求权限弹框-" + requestTimes);
        Analytics.addToDB2(statRecord);
    }

    /**
     * Turns a permission list into one readable string: the Gson array has its brackets removed
     * and each known permission name replaced by a short label. For example, the phone and storage
     * permissions become the two quoted labels joined by a comma; location names, fine or coarse,
     * share one label.
     */
    private Map<String, String> buildPermissionParams(List<String> permissions) {
        Map<String, String> params = new HashMap<>();
        String json = JsonUtil.getGson().toJson(permissions);
        json = json.replace("[", "");
        json = json.replace("]", "");
        json = json.replace(Manifest.permission.READ_PHONE_STATE, "电话");
        json = json.replace(Manifest.permission.WRITE_EXTERNAL_STORAGE, "储存");
        json = json.replace(Manifest.permission.ACCESS_FINE_LOCATION, "定位");
        json = json.replace(Manifest.permission.ACCESS_COARSE_LOCATION, "定位");
        params.put("permissions", json);
        return params;
    }

    /**权限允许*/
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.e("PERMISSIONS_FLAG", "onPermissionsGranted(),perms=" + JsonUtil.getGson().toJson(perms));

        // Counts the attempt at most once, even when the deny callback also fires for the same
        // request.
        checkAndResetRequestCount("onPermissionsGranted()");

        // Read after the count is increased, so the stat label matches the attempt number used
        // when the request was made.
        int reqCount = PreferenceStore.getPermissionRequestCount();

        StatRecord statRecord = createStat(ActionType.click, buildPermissionParams(perms), "允许_button",
                "系统请求权限弹框-" + reqCount);
        Analytics.addToDB2(statRecord);


        // If permissions are still missing, onPermissionsDenied() follows for the same request and
        // decides how to ask again.
        if (EasyPermissions.hasPermissions(this, requiredPermissions)) {

            // initViews2 is called only when every required permission is now held.
            initViews2("onPermissionsGranted()");
        }

        // Storage access is enough to set up the base path. The device id is saved in finally, so
        // it is stored even when path setup throws.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                PathUtil.initBasePath(this);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PreferenceStore.saveDeviceIdToFile2(this, SettingService.getAppDeviceId(), "GuideActivity->onPermissionsGranted()");
            }
        }
    }

    /**
     * 拒绝权限有二类：
     * 1.点“拒绝”:   可再次申请
     * 2.勾“不再询问”:   需去设置页开启
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.e("PERMISSIONS_FLAG", "onPermissionsDenied(),perms=" + JsonUtil.getGson().toJson(perms));

        // Results for other request codes skip the retry logic and continue into the splash.
        if (permissionRequestCode == requestCode) {

            // Like the grant path, this counts the attempt only when it has not been counted yet.
            checkAndResetRequestCount("onPermissionsDenied()");

            int reqCount = PreferenceStore.getPermissionRequestCount();
            StatRecord statRecord = createStat(ActionType.click, buildPermissionParams(perms), "拒绝_button",
                    "系统请求权限弹框-" + reqCount);
            Analytics.addToDB2(statRecord);


            // At the limit the splash continues even though permissions are still missing.
            if (reqCount >= maxPermissionRequests) {
                //大于等于最大申请次数,直接  initViews2()
                initViews2("onPermissionsDenied(B)");
                return;
            }

            List<String> needAgainPerms = new ArrayList<>();
            List<String> permDeny = new ArrayList<>();
            // Sorts each missing required permission as retryable (ask again) or permanently
            // denied (settings only).
            for (String permission : requiredPermissions) {

                boolean hasPermission = EasyPermissions.hasPermissions(this, permission);
                if (!hasPermission) {
                    //已拒绝的权限
                    List<String> deniedPermissions = new ArrayList<>();
                    deniedPermissions.add(permission);

                    // Below API 23 there is no rationale check, so every missing permission is
                    // treated as retryable.
                    boolean isShowRationale = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        isShowRationale = shouldShowRequestPermissionRationale(permission);
                    }

                    // Retryable when the count is 0 or when the system would show a rationale.
                    // Otherwise EasyPermissions decides whether it is permanently denied; if not,
                    // it is still retried.
                    if (reqCount == 0 || isShowRationale) {
                        //可以重试
                        needAgainPerms.add(permission);
                    } else {
                        // Checked one permission at a time, so the result applies to this
                        // permission only.
                        boolean somePermPermDen = EasyPermissions.somePermissionPermanentlyDenied(this, deniedPermissions);
                        if (somePermPermDen) {
                            //永久拒绝，需去'设置'授权
                            permDeny.add(permission);
                        } else {
                            needAgainPerms.add(permission);
                        }
                    }
                }
            }

            // Retryable permissions win: with phone retryable and storage permanently denied,
            // pending becomes just phone and P1 is shown, while storage is dealt with on a later
            // denial.
            pendingPermissions.clear();
            if (needAgainPerms.size() > 0) {
                pendingPermissions.addAll(needAgainPerms);
            } else if (permDeny.size() > 0) {
                pendingPermissions.addAll(permDeny);
            }

            // An empty list means nothing is missing any more, so the splash proceeds.
            if (pendingPermissions.size() == 0) {
                initViews2("onPermissionsDenied(A)");
            } else {
                if (needAgainPerms.size() > 0) {
                    updateP1Layout2("onPermissionsDenied()");
                } else if (permDeny.size() > 0) {
                    updateP2Layout2("onPermissionsDenied()");
                }
            }
        } else {
            initViews2("onPermissionsDenied(B)");
        }
    }

    /**
     * Builds a numbered list of the missing required permissions, one per line, for example "（1）"
     * plus the phone text, a newline, then "（2）" plus the storage text. It returns an empty string
     * when nothing is missing.
     */
    public static String buildPermissionRationale(Context context) {
        Map<String, String> desMap = new HashMap<>();
        desMap.put(Manifest.permission.READ_PHONE_STATE, "电话权限");
        desMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "SD卡存储权限");
        desMap.put(Manifest.permission.ACCESS_FINE_LOCATION, "定位权限");

        // idx is incremented before it is appended, so numbering starts at 1 and newlines go only
        // between entries.
        int idx = 0;
        StringBuilder rationale = new StringBuilder();
        for (String permission : requiredPermissions) {
            boolean hasPermission = EasyPermissions.hasPermissions(context, permission);
            if (!hasPermission) {
                if (idx > 0) {
                    rationale.append("\n");
                }
                rationale.append("（");
                rationale.append(++idx);
                rationale.append("）");
                rationale.append(desMap.get(permission));
            }
        }
        return rationale.toString();
    }

    /**
     * Note the parameter order is target, then page; callers pass the page_self name as target and
     * a label as page. argsMap is stored as Gson JSON action params only when it is non-null.
     */
    private StatRecord createStat(ActionType actionType, Object argsMap, String target, String page) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(page);
        statRecord.setParentPage(null);
        statRecord.setAction(actionType.name());
        if (argsMap != null) {
            statRecord.setActionParams(JsonUtil.getGson().toJson(argsMap));
        }

        statRecord.setTarget(target);
        return statRecord;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////// 权限检查相关
    ///////////////////////////////////////////////////////////////////////////////////


    private static class SplashHandler extends Handler {

        /**
         * A weak reference, so queued delayed messages do not keep a finished activity alive.
         */
        private WeakReference<GuideActivityV2> activityRef;

        private SplashHandler(GuideActivityV2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            GuideActivityV2 activity = activityRef.get();
            // Every message is dropped once the activity is gone or flagged as destroyed.
            if (activity == null || activity.destroyed) {
                return;
            }

            // Clears queued copies of this code, for example the timeout message posted again by
            // onResume while one was already pending.
            try {
                //remove same message queue
                removeMessages(msg.what);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The timeout tick chain runs every second until the server-configured count is
            // reached; with a value of 5, the jump happens on the fifth tick, about 5 seconds of
            // resumed time after initViews2.
            if (msg.what == requestTimeoutMessage) {

                activity.requestTimeoutCount.incrementAndGet();

                int requestOutTime = PreferenceStore.getGlobalServerConfig().getKaipin_request_time_out();

                if (activity.requestTimeoutCount.get() >= requestOutTime) {

                    Logger.i("APPLOVIN_FULLVIDEO", "开屏请求超时时间配置的是:" + requestOutTime);
                    // Forces the guard open so that the timeout always leaves the screen.
                    activity.setCanJump2(true, "handleMessage()");
                    activity.jumpToMain("16");
                } else {
                    // Posts the next tick only while the activity is alive.
                    if (!activity.destroyed) {
                        sendEmptyMessageDelayed(msg.what, 1000);
                    }
                }
                return;
            }

            // Posted after an image click; see onClick.
            if (msg.what == SettingService.messageCodeUpperC) {
                activity.jumpToMain("7");
            } else if (msg.what == advertImageMessage) {

                //避免程序结束后，子线程继续执行，引发意外空指针
                if (activity.destroyed) {
                    // Recycles the loaded cover instead of showing it when the screen is already
                    // gone.
                    activity.recycleBitmap(splashBitmap);
                    return;
                }

                //避免跳过事件，提前将imageView置空，引发意外空指针
                if (activity.splashImageView == null) {
                    // Also recycles when the image view was never bound.
                    activity.recycleBitmap(splashBitmap);
                    return;
                }

                // The view fades in either way; without a bitmap only its white background
                // appears.
                if (splashBitmap != null) {
                    activity.splashImageView.setImageBitmap(splashBitmap);
                    ViewAnimations.fadeInWithDuration(activity.splashImageView, null, 500);
                } else {
                    ViewAnimations.fadeInWithDuration(activity.splashImageView, null, 500);
                }
            } else if (msg.what == skipCountdownMessage) {

                // A cleared guard means a jump has already started, so the countdown chain stops
                // here.
                if (!activity.getCanJump()) {
                    return;
                }

                activity.tickSkipCountdown();

                // Jumps when the count reaches 0; for a 3 second countdown that is the third tick,
                // and the label shows 2, 1 and then 0.
                if (activity.skipCountdown.get() <= 0) {

                    activity.jumpToMain("8");

                } else {
                    // Otherwise the next tick is scheduled one second later.
                    sendEmptyMessageDelayed(msg.what, 1000);
                }
            }
        }
    }

    /**
     * Jumps first and then records the skip stat; advType and adConfig are still set at that
     * point.
     */
    private void handleSkip(String from) {
        Logger.e(logTag, "handOnSkip()_跳过,from=" + from);

        jumpToMain("handOnSkip()_" + "from=" + from);

        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(PageId.kai_pin.name());
        statRecord.setAction(ActionType.click.name());
        statRecord.setTarget("跳过_button");

        // The config JSON is attached only for a configured cover.
        if (adConfig != null && advType == Adv_Type.self) {
            String config = JsonUtil.getGson().toJson(adConfig);
            statRecord.addParamForAction("config", config);
        }

        statRecord.addParamForAction("source", getAdvSourceName(advType));
        statRecord.addParamForAction("scene", getSceneName());
        statRecord.addParamForAction("position", splashPageName);

        Analytics.addToDB2(statRecord);
    }

    /**
     * Starts the display for the cover-image path. A loaded config sets advType to self, posts the
     * image message and starts a countdown; with no config it shows nothing and leaves after 1
     * second.
     */
    private void showAdvert2() {

        if (adConfig != null) {

            advType = Adv_Type.self;
            handler.sendEmptyMessage(advertImageMessage);

            // The advert marker is shown only for configs flagged as adverts.
            advertFlagTextView.setVisibility(adConfig.isAdvert() ? View.VISIBLE : View.GONE);

            //倒计时最多5秒
            int duration = Math.min(5, (int) adConfig.getDuration());
            // The duration is capped at 5 before the 1..10 clamp: 8 becomes 5, and 0 becomes 3
            // inside startSkipCountdown.
            startSkipCountdown(duration);

            // For non-advert covers the skip label is hidden, so the user waits out the countdown.
            skipTextView.setVisibility(!adConfig.isAdvert() ? View.GONE : View.VISIBLE);

            Logger.e(logTag, "showAdvert(),ai_adv_type.name=" + advType.name());
        }

        // Reached when no config was loaded, because the branch above sets advType to self
        // otherwise.
        if (advType == Adv_Type.none) {
            Logger.e(logTag, "showAdvert(),ai_adv_type.name=" + Adv_Type.none.name() + ",无广告，1s后跳过");
            startSkipCountdown(1);
        }

        //展示时事件
        trackAdvertView(advType);
    }

    /**
     * Records a view stat with the source and scene labels; the config JSON is added only for a
     * configured cover.
     */
    private void trackAdvertView(Adv_Type advType) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(PageId.kai_pin.name());
        statRecord.setParentPage(null);
        statRecord.setAction(ActionType.view.name());
        statRecord.setTarget(PageId.page_self.name());

        if (advType == Adv_Type.self) {
            if (adConfig != null) {
                String config = JsonUtil.getGson().toJson(adConfig);
                statRecord.addParamForAction("config", config);
            }
        }

        statRecord.addParamForAction("source", getAdvSourceName(advType));
        statRecord.addParamForAction("scene", getSceneName());
        statRecord.addParamForAction("position", splashPageName);

        Analytics.addToDB2(statRecord);
    }

    /**
     * Same record as trackAdvertView, plus any extra params such as the ad unit id.
     */
    private void trackAdvertFailure(Adv_Type advType, Map<String, String> extras) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(PageId.kai_pin.name());
        statRecord.setParentPage(null);
        statRecord.setAction(ActionType.view.name());
        statRecord.setTarget(PageId.page_self.name());

        if (advType == Adv_Type.self) {
            if (adConfig != null) {
                String config = JsonUtil.getGson().toJson(adConfig);
                statRecord.addParamForAction("config", config);
            }
        }

        statRecord.addParamForAction("source", getAdvSourceName(advType));
        statRecord.addParamForAction("scene", getSceneName());
        statRecord.addParamForAction("position", splashPageName);
        if (extras != null && extras.size() > 0) {
            for (String key : extras.keySet()) {
                String value = extras.get(key);
                statRecord.addParamForAction(key, value);
            }
        }
        Analytics.addToDB2(statRecord);
    }

    /**
     * Records the failure and leaves the screen 500 ms later.
     */
    private void handleAdFailed(String msg, String adID) {
        Logger.e(logTag, "handOnAdFailed(),msg=" + msg + "adId="+adID);
        // Both listener failure messages contain this marker, so interstitial failures record a
        // failure stat with the unit id; any other message records a plain view stat for the
        // current advType.
        boolean isApplovin = msg != null && msg.contains("APPLOVIN_FULLVIDEO");
        if (isApplovin) {
            Map<String, String> extras = new HashMap<>();
            extras.put("adID", adID);
            trackAdvertFailure(Adv_Type.applovin, extras);
        } else {
            trackAdvertView(advType);
        }

        // Debug builds show a toast naming the failed source, unless advType is none.
        if (AppConstants.isDebugModel()) {
            if (advType != Adv_Type.none) {
                ToastUtils.show(this, advType.name() + "加载失败");
            }
        }

        //广告异常,半秒后跳转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToMain("handOnAdFailed()");
            }
        }, 500);
    }

    /**
     * Hides the retry explanation layout.
     */
    private void hideP1Layout() {
        findViewById(R.id.act_guide_p1_layout).setVisibility(View.GONE);
    }

    /**
     * Hides the settings explanation layout.
     */
    private void hideP2Layout() {
        findViewById(R.id.act_guide_p2_layout).setVisibility(View.GONE);
    }

    /**
     * Shows the retry explanation for phone and storage. Each icon is visible only when its
     * permission is missing but can still be requested, and only those permissions are collected
     * for the stat.
     */
    private void updateP1Layout2(String from) {

        View P1Layout = findViewById(R.id.act_guide_p1_layout);
        final View phoneIv = P1Layout.findViewById(R.id.act_guide_p1_layout_iv_1);
        final View storageIv = P1Layout.findViewById(R.id.act_guide_p1_layout_iv_2);

        final List<String> toPermList = new ArrayList<>();
        //点了不再提示的权限不可再申请，图标隐藏
        boolean hasPhonePermission;
        // Starts as true and is cleared only when storage is missing; like the phone flag, it is
        // used only in the log below.
        boolean hasStoragePermission = true;

        final List<String> phonePermissions = new ArrayList<>();
        phonePermissions.add(Manifest.permission.READ_PHONE_STATE);

        // Granted permissions hide their icon.
        if (EasyPermissions.hasPermissions(this, phonePermissions.get(0))) {
            //电话权限被允许
            phoneIv.setVisibility(View.GONE);
            hasPhonePermission = true;
        } else {
            //                 点了永不询问
            boolean somePermDen = EasyPermissions.somePermissionPermanentlyDenied(this, phonePermissions);
            // Permanently denied permissions also hide their icon, since asking again here cannot
            // work.
            if (somePermDen) {
                phoneIv.setVisibility(View.GONE);
            } else {
                //电话权限可重新申请<拒绝中>
                phoneIv.setVisibility(View.VISIBLE);
                toPermList.addAll(phonePermissions);
            }
            hasPhonePermission = false;
        }


        final List<String> storagePermissions = new ArrayList<>();
        storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);


        // Same three-way check as for phone, applied to storage.
        if (EasyPermissions.hasPermissions(this, storagePermissions.get(0))) {
            //储存权限被允许
            storageIv.setVisibility(View.GONE);
        } else {
            //                 点了永不询问
            boolean somePermDen = EasyPermissions.somePermissionPermanentlyDenied(this, storagePermissions);
            if (somePermDen) {
                //储存权限被拒绝<已拒绝>
                storageIv.setVisibility(View.GONE);
            } else {
                //储存权限可重新申请<拒绝中>
                storageIv.setVisibility(View.VISIBLE);
                toPermList.addAll(storagePermissions);
            }
            hasStoragePermission = false;
        }


        Logger.e("PERMISSIONS_FLAG", "updateP1Layout(),电话权限=" + hasPhonePermission + ",SD卡权限=" + hasStoragePermission + ",from=" + from);

        // The button goes to onP1ButtonClick with the collected list, which is used for the click
        // stat.
        P1Layout.findViewById(R.id.act_guide_p1_layout_btn).setOnClickListener(v -> onP1ButtonClick(toPermList, v));

        P1Layout.setVisibility(View.VISIBLE);

        Map<String, String> argsMap = buildPermissionParams(toPermList);
        StatRecord statRecord = createStat(ActionType.view, argsMap, PageId.page_self.name(), "权限说明弹窗");
        statRecord.addParamForAction("title", "开启");
        Analytics.addToDB2(statRecord);

        // Hides P2 so that only one explanation layout is visible at a time.
        findViewById(R.id.act_guide_p2_layout).setVisibility(View.GONE);
    }

    /**
     * Records the click, then runs the full request again; requestPermissions works out the
     * missing set itself and also applies the attempt limit.
     */
    private void onP1ButtonClick(List<String> toPermList, View v) {
        Map<String, String> argsMap = buildPermissionParams(toPermList);
        StatRecord statRecord = createStat(ActionType.click, argsMap, PageId.page_self.name(), "权限说明弹窗");
        statRecord.addParamForAction("title", "开启");
        Analytics.addToDB2(statRecord);

        requestPermissions("updateP1Layout()->onClick()");
    }

    /**
     * Shows the settings explanation, choosing an image for phone, storage or both being
     * permanently denied; the button opens the app's system settings page.
     */
    private void updateP2Layout2(String from) {

        View P2Layout = findViewById(R.id.act_guide_p2_layout);
        List<String> toPermList = new ArrayList<>();


        final boolean phoneDenied;
        final boolean storageDenied;
        List<String> phonePermissions = new ArrayList<>();
        phonePermissions.add(Manifest.permission.READ_PHONE_STATE);
        if (!EasyPermissions.hasPermissions(this, phonePermissions.get(0))) {
            boolean somePermDen = EasyPermissions.somePermissionPermanentlyDenied(this, phonePermissions);
            if (somePermDen) {
                phoneDenied = true;
                toPermList.addAll(phonePermissions);
            } else {
                phoneDenied = false;
            }
        } else {
            phoneDenied = false;
        }


        List<String> storagePermissions = new ArrayList<>();
        storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!EasyPermissions.hasPermissions(this, storagePermissions.get(0))) {
            boolean somePermDen = EasyPermissions.somePermissionPermanentlyDenied(this, storagePermissions);
            if (somePermDen) {
                storageDenied = true;
                toPermList.addAll(storagePermissions);
            } else {
                storageDenied = false;
            }
        } else {
            storageDenied = false;
        }


        Logger.e("PERMISSIONS_FLAG", "updateP2Layout(),a=" + phoneDenied + ",b=" + storageDenied + ",from=" + from);

        ImageView p2LayoutIv = P2Layout.findViewById(R.id.act_guide_p2_layout_iv);
        // One image for both, one for each single case; when neither is permanently denied the
        // image view is hidden.
        if (phoneDenied && storageDenied) {
            p2LayoutIv.setImageResource(R.drawable.p_ab);
        } else if (phoneDenied) {
            p2LayoutIv.setImageResource(R.drawable.p_a);
        } else if (storageDenied) {
            p2LayoutIv.setImageResource(R.drawable.p_b);
        } else {
            p2LayoutIv.setVisibility(View.GONE);
        }

        // The same collected list goes to the click stat.
        P2Layout.findViewById(R.id.act_guide_p2_layout_btn).setOnClickListener(v -> openAppSettings(toPermList, v));
        P2Layout.setVisibility(View.VISIBLE);


        Map<String, String> argsMap = buildPermissionParams(toPermList);
        StatRecord statRecord = createStat(ActionType.view, argsMap, PageId.page_self.name(), "权限说明弹窗");
        statRecord.addParamForAction("title", "去开启");
        Analytics.addToDB2(statRecord);

        findViewById(R.id.act_guide_p1_layout).setVisibility(View.GONE);
    }

    /**
     * Records the click and opens the app details settings page for this package.
     */
    private void openAppSettings(List<String> toPermList, View v) {
        Map<String, String> argsMap = buildPermissionParams(toPermList);
        StatRecord statRecord = createStat(ActionType.click, argsMap, PageId.page_self.name(), "权限说明弹窗");
        statRecord.addParamForAction("title", "去开启");
        Analytics.addToDB2(statRecord);

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The result returns to onActivityResult under settingsRequestCode, which checks the
        // pending list again.
        startActivityForResult(intent, settingsRequestCode);
    }


    //发起系统权限请求时调用，标记本次请求待计数
    private void markRequestStarted() {
        // Raises the flag to 1; a new request made before the last one was counted still counts
        // only once.
        permissionRequestAttempts.set(1);
    }

    /**
     * Increments the persisted count and clears the flag only when the flag is 1, so a second
     * callback for the same request leaves the count unchanged.
     */
    private void checkAndResetRequestCount(String from) {
        Logger.e("PERMISSIONS_FLAG", "checkAndResetReqCount(),ai_req_count=" + permissionRequestAttempts.get() + ",from=" + from);
        if (permissionRequestAttempts.get() == 1) {
            permissionRequestAttempts.set(0);


            PreferenceStore.incrementPermissionRequestCount();
        }
    }

    //处理通知
    private void checkFirebaseMessage() {
        // Reads a landing target from the launch intent's push extras and queues it on
        // MainActivityV2 for the main screen to handle.
        String landStr = null;
        LandTarget landTarget = null;

        // The extras map is used directly, so it is expected to be non-null.
        Map datas = PushTokenTask.extractExtras(getIntent());
        Logger.e(logTag, "checkHasFirebaseMessage(),mmp=" + JsonUtil.getGson().toJson(datas));

        if (datas.containsKey("land")) {
            landStr = (String) datas.get("land");
            Logger.e(logTag, "checkHasFirebaseMessage(),landStr=" + landStr);
            try {
                // First attempt: parse the "land" value as JSON.
                landTarget = JsonUtil.getGson().fromJson(landStr, LandTarget.class);
            } catch (Exception e) {
                e.printStackTrace();

                //解析失败时先反转义再解析
                try {
                    // If that fails, Java escapes are removed and parsing is tried again, for
                    // example a value whose quotes arrive as backslash-quote.
                    landStr = StringEscapeUtils.unescapeJava(landStr);
                    landTarget = JsonUtil.getGson().fromJson(landStr, LandTarget.class);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } finally {
                // The target is queued only when one of the two parses produced an object.
                if (landTarget != null) {

                    MainActivityV2.addPendingAction(landTarget);
                }
            }
        }

        // Debug builds show the parsed target, or the raw string when parsing did not produce one.
        if (AppConstants.isDebugModel()) {
            if (landTarget != null) {
                ToastUtils.show(this, "landType=" + JsonUtil.getGson().toJson(landTarget), Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(this, "landStr=" + landStr, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Marks the target's origin with value 2, queues it and jumps with the land-click source,
     * which the background branch of jumpToMain checks.
     */
    private void jumpToLand(LandTarget landTarget) {
        landTarget.setFrom(2);
        MainActivityV2.addPendingAction(landTarget);
        jumpToMain(landJumpClickSource);
    }



    /**applovin开屏  插屏广告**/
    private MaxInterstitialAd interstitialAd;

    /**
     * Chooses the display path: a non-empty ad unit id from the server config loads an
     * interstitial, otherwise the cover image is downloaded. The splash count is only logged here.
     */
    private void dealAdOrNot() {
        String AdUnitId = PreferenceStore.getGlobalServerConfig().getAl_insert_launch();
        int times = PreferenceStore.getSplashTimes();
        boolean hasAdUnitId = false;

        if (!TextUtils.isEmpty(AdUnitId)) {
            hasAdUnitId = true;
        }

        Logger.i("APPLOVIN_FULLVIDEO", "dealNeedAdOrNot: times = " + times + ",  newUser= false, adUnitId = " + AdUnitId);

        if (hasAdUnitId) {
            createAd(AdUnitId);
        } else {
            loadSplashImage();
        }
    }

    /**
     * Builds stat extras: scene is always set, while the error code and unit id are added only
     * when non-empty.
     */
    private Map<String, String> buildAdParams(String scene, String adId, String errorcode) {
        Map<String, String> extras = new HashMap<>();
        extras.put("scene", scene);
        if (!TextUtils.isEmpty(errorcode)) {
            extras.put("errorcode", errorcode);
        }
        if (!TextUtils.isEmpty(adId)) {
            extras.put("adID", adId);
        }
        return extras;
    }

    /**
     * Keeps the unit id for the timeout stat, attaches a listener that holds this activity weakly,
     * and starts loading. The countdown is not used on this path, so leaving depends on the ad
     * callbacks or the timeout.
     */
    private void createAd(String unitId) {
        Logger.i("APPLOVIN_FULLVIDEO", "createAd-start");
        adUnitId = unitId;
        interstitialAd = new MaxInterstitialAd(unitId, this);
        interstitialAd.setListener(new SplashAdListener(this));
        interstitialAd.loadAd();
        Logger.i("APPLOVIN_FULLVIDEO", "createAd-end");
    }

    /**
     * Receives interstitial callbacks and forwards them to the activity only while it is still
     * alive.
     */
    private static class SplashAdListener implements MaxAdListener {

        private final WeakReference<GuideActivityV2> activityRef;

        public SplashAdListener(GuideActivityV2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        /** Returns the referenced activity if it's alive, or null otherwise. */
        private GuideActivityV2 getAliveActivity() {
            GuideActivityV2 activity = activityRef.get();
            // Also rejects an activity that is finishing, so callbacks after a jump do nothing.
            if (activity != null && !activity.isDestroyed() && !activity.destroyed && !activity.isFinishing()) {
                return activity;
            }
            return null;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            Logger.i("APPLOVIN_FULLVIDEO", "onAdLoaded :" + ad.getAdUnitId() + " " + ad.getFormat().toString());

            GuideActivityV2 activity = getAliveActivity();
            if (activity == null) {
                Logger.i("APPLOVIN_FULLVIDEO", "onAdLoaded() act is null");
                return;
            }

            // The ad is shown only when it is ready and still bound to an activity; the view and
            // load-success stats are recorded either way.
            if (activity.interstitialAd.isReady() && activity.interstitialAd.getActivity() != null) {
                activity.interstitialAd.showAd();
                Logger.i("APPLOVIN_FULLVIDEO", "showAd :" + ad.toString());
            }

            activity.trackAdvertView(Adv_Type.applovin);

            Map<String, String> extras = activity.buildAdParams(activity.getSceneName(), ad.getAdUnitId(), null);
            trackAdvertLoadWithParams("开屏", true, Adv_Type.applovin, PageId.kai_pin, extras);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {

            Logger.i("APPLOVIN_FULLVIDEO", "onAdLoadFailed adUnitId :" + adUnitId + " errorCode:" + errorCode);

            GuideActivityV2 activity = getAliveActivity();
            if (activity == null) {
                Logger.i("APPLOVIN_FULLVIDEO", "onAdLoadFailed() act is null");
                return;
            }

            // This toast is not limited to debug builds.
            ToastUtils.show(activity, errorCode + " : 开屏广告获取失败");
            // Failure handling runs on the UI thread; it records the failure and jumps 500 ms
            // later.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.handleAdFailed("APPLOVIN_FULLVIDEO ad Load Failed", adUnitId);
                }
            });


            // The numeric error code is sent as a string in the stat.
            Map<String, String> extras = activity.buildAdParams(activity.getSceneName(), adUnitId, "" + errorCode);
            trackAdvertLoadWithParams("开屏", false, Adv_Type.applovin, PageId.kai_pin, extras);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Logger.i("APPLOVIN_FULLVIDEO", "onAdDisplayed :" + ad.toString());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Closing the ad is the normal exit from the interstitial path.
            Logger.i("APPLOVIN_FULLVIDEO", "onAdHidden :" + ad.toString());

            GuideActivityV2 activity = getAliveActivity();
            if (activity == null) {
                Logger.i("APPLOVIN_FULLVIDEO", "onAdHidden() act is null");
                return;
            }

            activity.jumpToMain("onAdHidden()");
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Logger.i("APPLOVIN_FULLVIDEO", "onAdClicked :" + ad.toString());

            GuideActivityV2 activity = getAliveActivity();
            if (activity == null) {
                Logger.i("APPLOVIN_FULLVIDEO", "onAdClicked() act is null");
                return;
            }

            // Setting advType here makes the click stat use the interstitial's source label.
            activity.advType = Adv_Type.applovin;
            activity.trackAdClick(ad.getAdUnitId());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int error) {
            Logger.i("GuideActivity", "onAdDisplayFailed :" + ad.toString() + " error:" + error);

            GuideActivityV2 activity = getAliveActivity();
            if (activity == null) {
                Logger.i("APPLOVIN_FULLVIDEO", "onAdDisplayFailed() act is null");
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A display failure leaves the screen the same way a load failure does.
                    activity.handleAdFailed("APPLOVIN_FULLVIDEOAd Display Failed", ad.getAdUnitId());
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.e(logTag, "onPause()");

        // Stops the timeout ticks while the screen is paused; the tick count is kept.
        if (handler != null && viewsInitialized) {
            handler.removeMessages(requestTimeoutMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (handler != null && viewsInitialized) {
            // Restarts the ticks from the current count and reopens the jump guard.
            handler.sendEmptyMessageDelayed(requestTimeoutMessage, 1000);
        }
        setCanJump2(true, "onResume()");
    }

    /**
     * Image clicks have no ad unit id, so no adID param is added.
     */
    private void trackSplashClick() {
        String adId = null;
        trackAdClick(adId);
    }

    /**
     * Records a click stat with the source, scene and position labels, and the config JSON only
     * for a configured cover.
     */
    private void trackAdClick(String adId) {
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(PageId.kai_pin.name());
        statRecord.setParentPage(null);

        if (adConfig != null) {
            if (advType == Adv_Type.self) {
                String config = JsonUtil.getGson().toJson(adConfig);
                statRecord.addParamForAction("config", config);
            }
        }
        statRecord.addParamForAction("source", getAdvSourceName(advType));
        statRecord.addParamForAction("scene", getSceneName());
        statRecord.addParamForAction("position", splashPageName);
        if (!TextUtils.isEmpty(adId)) {
            statRecord.addParamForAction("adID", adId);
        }

        statRecord.setAction(ActionType.click.name());
        statRecord.setTarget(PageId.page_self.name());

        Analytics.addToDB2(statRecord);
    }

    /**
     * Records a timeout failure only when an interstitial was created and is still not ready.
     */
    private void trackAdTimeout() {
        if (interstitialAd != null && !interstitialAd.isReady()) {
            Map<String, String> extras = new HashMap<>();
            extras.put("adID", adUnitId);
            extras.put("time", "超时");
            extras.put("scene", getSceneName());
            trackAdvertLoadWithParams("开屏", false, Adv_Type.applovin, PageId.kai_pin, extras);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed by returning true, so they do not leave the splash; other
        // keys use the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            case KeyEvent.KEYCODE_HOME:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied with
        // this activity as the callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //透传到easypermissions回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
