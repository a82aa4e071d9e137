/*
 * Application entry point that, on process start, sets up dependency injection, measures the
 * screen, resolves the install channel and, in the main process, starts the ad and analytics SDKs,
 * background services and worker threads that fetch remote configuration. Static fields hold
 * process-wide state that the rest of the app reads: the application instance, screen metrics, a
 * scaled base size, the channel and whether AppLovin is ready. The channel is resolved by
 * whichever runs first: the deferred deep-link callback, or a fallback posted 60 seconds after
 * onCreate. A guard in initChannel keeps it from being resolved twice, and the result is stored in
 * preferences so later launches reuse it. Most steps catch their own exceptions, so one failing
 * SDK or request does not stop the rest of startup.
 */
package com.kk.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.Display;
import android.view.LayoutInflater;

import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.Logger;
import com.aa.sdk.task.SdkTask;
import com.aa.sdk.task.TaskService;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;
import com.facebook.applinks.AppLinkData;
import com.app.R;
import com.kk.account.AccountHelper;
import com.kk.roboguice.GuiceModule;
import com.kk.activity.MainActivityV2;
import com.zalratec.model.ActiveReport;
import com.zalratec.model.AppConstants;
import com.zalratec.model.OpenBookTask;
import com.zalratec.model.ReadLogManager;
import com.zalratec.model.ReadTimeMap;
import com.zalratec.model.RewardConfig;
import com.zalratec.model.TagCache;
import com.zalratec.model.TimeStamp;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.task.ActivationReportTask;
import com.app.task.AdFreeStateTask;
import com.app.task.SaveHobbyTask;
import com.app.util.PlatformHelper;
import com.app.util.AppForegroundMonitor;
import com.app.util.ImageLoaderUtil;
import com.app.util.MiuiUtils;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.kk.widget.jf.ViewFactory;
import com.umeng.analytics.MobclickAgent;
import com.zz.adt.impl.AudienceNetworkInitializeHelper;

import app.ad.AdConfig2;
import app.api.AppConfigManager;
import app.api.RemoteApi;
import app.api.UserApi;
import app.util.ClipboardUtil;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.ExceptionUtil;
import app.util.JsonUtil;
import app.util.StringUtils;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.push.GlobalConfigTask;
import app.push.PushTokenTask;
import app.resource.ResourceProvider;
import app.stats.Analytics;
import app.resource.manager.ThemeManager;

import java.lang.reflect.Method;

import roboguice.RoboGuice;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class SupperApplication extends BaseApplication {

    public static final String uriScheme = "zhmfxs";
    /**
     * Fallback channel when neither preferences nor manifest meta-data supply one, and also the
     * prefix that buildChannelKey puts before a deep-link channel.
     */
    public static String defaultChannel = "jiyue-gg";
    public static final String deepLinkTag = "TAG_FACE_BOOK_DEEP_LINK";

    private static final String TAG = SupperApplication.class.getSimpleName();

    private static final String adjustAppToken = "YOUR_ADJUST_APP_TOKEN";

    private AccountManager appAccountManager = null;

    /**
     * Returned by getChannel while the channel is unresolved; isChannelUninitialized compares
     * against it ignoring case.
     */
    public static final String UNINITIALIZED_CHANNEL = "un_initialized";

    private static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String UMENG_APPKEY_KEY = "UMENG_APPKEY";

    /**
     * Stays 36 until computeBaseSize scales it, or if the screen width lookup there throws.
     */
    private static int baseSize = 36;

    /**
     * Set by the AppLovin init callback; non-null means the SDK finished initializing.
     */
    private static volatile AppLovinSdkConfiguration appLovinConfig;

    /**
     * Guards configProvider and the screen metrics. The getters call initScreenMetrics while
     * holding it, which works because Java monitors are reentrant.
     */
    private static final Object LOCK = new Object();

    private static volatile ResourceProvider configProvider = null;

    /**
     * Zero until initScreenMetrics runs; the getters treat zero or less as not yet measured.
     */
    private static volatile int screenWidth = 0;
    private static volatile int screenHeight = 0;
    private static volatile int navBarHeight = 0;
    /**
     * Tri-state cache for hasNavBar: 0 unchecked, 1 present, -1 absent.
     */
    private static final AtomicInteger navBarState = new AtomicInteger(0);

    public static int getBaseSize() {
        return baseSize;
    }

    public static ResourceProvider getConfigProvider() {
        synchronized (LOCK) {
            return configProvider;
        }
    }

    public static void setConfigProvider(ResourceProvider configProvider) {
        synchronized (LOCK) {
            SupperApplication.configProvider = configProvider;
        }
    }

    public static int getScreenWidth() {
        synchronized (LOCK) {
            // Measures lazily on first call, using the instance that onCreate assigns.
            if (screenWidth <= 0) {
                initScreenMetrics(getInstance());
            }
            return screenWidth;
        }
    }

    public static int getScreenHeight() {
        synchronized (LOCK) {
            if (screenHeight <= 0) {
                initScreenMetrics(getInstance());
            }
            return screenHeight;
        }
    }

    public static int getNavBarHeight() {
        return navBarHeight;
    }

    /**
     * 有导航栏
     */
    public static boolean hasNavBar() {
        // 0: 未检测, 1: 有导航栏, -1: 无导航栏
        if (navBarState.get() == 0) {
            // Not under a lock, so two first callers may both query DensityUtil; each stores its
            // own answer.
            boolean exist = DensityUtil.hasNavBar(getInstance());
            navBarState.set(exist ? 1 : -1);
        }
        return navBarState.get() == 1;
    }

    /**
     * 设置屏幕宽高
     */
    public static void initScreenMetrics(Context context) {
        synchronized (LOCK) {
            Display d = DensityUtil.getDisplay(context);
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();

            // getHeight can leave out system decoration. On API 14 to 16 the hidden getRawHeight
            // replaces it with the full height, and on 17 and later getRealSize does. If
            // reflection throws, the getHeight value stays, and below API 14 it is never replaced.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    screenHeight = (Integer) mGetRawH.invoke(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    Point realSize = new Point();
                    Method mGetRawH = Display.class.getMethod("getRealSize", Point.class);
                    mGetRawH.setAccessible(true);
                    mGetRawH.invoke(d, realSize);
                    screenHeight = realSize.y;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The only place navBarHeight is assigned, so getNavBarHeight returns 0 until the
            // screen has been measured.
            navBarHeight = DensityUtil.getNavigationBarHeight(context);
        }
    }

    public static boolean isLegacyDevice(Context mContext) {
        return false;
    }

    /**
     * Falls back to a fixed name when called before onCreate has set the instance.
     */
    public static String getAppName() {
        Context instance = SupperApplication.getInstance();
        if (instance == null) {
            return "书香云集";
        }
        return instance.getResources().getString(R.string.act_name);
    }

    @Override
    public Object getSystemService(String name) {
        try {
            // Installs ViewFactory on the application's inflater. The getFactory() null check is
            // needed because a LayoutInflater accepts a factory only once and throws on a second
            // set. On any error the plain service is returned.
            if (name.equals(Context.LAYOUT_INFLATER_SERVICE)) {
                LayoutInflater layoutInflater = (LayoutInflater) super.getSystemService(name);
                if (layoutInflater != null && layoutInflater.getFactory() == null) {
                    layoutInflater.setFactory(new ViewFactory());
                }
                return layoutInflater;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getSystemService(name);
    }

    public static SupperApplication getInstance() {
        return instance;
    }

    private static volatile SupperApplication instance = null;

    private static volatile AccountManager accountManager = null;

    /**
     * Lazily created from instance, which is null before onCreate; initSdks also assigns this
     * field directly.
     */
    public static AccountManager getAccountManager() {
        if (accountManager == null) {
            accountManager = AccountManager.get(instance);
        }
        return accountManager;
    }

    /**
     * Returns the name of the first account from AccountHelper, or null when there is none or the
     * lookup throws; the manager is cached in appAccountManager.
     */
    private String getAccountName() {
        if (appAccountManager == null) {
            appAccountManager = AccountManager.get(SupperApplication.getInstance());
        }
        Account mAccount = null;
        try {
            mAccount = AccountHelper.getFirstAccount(appAccountManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAccount != null) {
            return mAccount.name;
        } else {
            return null;
        }
    }

    /**
     * Empty string when preferences hold no user.
     */
    public static String getLoginUserId() {
        String userId = "";
        User userInfo = PreferenceStore.getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUserID();
        }
        return userId;
    }

    @Override
    protected boolean isRecordErrLog() {
        return true;
    }

    /**
     * Set in onCreate from hasNoSensor and read back by isInitialized; false until then.
     */
    private final static AtomicBoolean noSensor = new AtomicBoolean(false);

    private static final Object channelLock = new Object();

    /**
     * Double-checked: a fast read of channel, then a re-check under channelLock, so the deep-link
     * callback and the 60-second fallback resolve the channel only once. Precedence is the stored
     * first channel, then UMENG_CHANNEL manifest meta-data, then defaultChannel. The winner is
     * written back so later launches take the first branch.
     */
    private static void initChannel(Context context) {
        final String channelCached = channel.get();
        if (StringUtils.isEmptyV2(channelCached)) {
            synchronized (channelLock) {
                if (StringUtils.isEmptyV2(channel.get())) {
                    try {
                        String channelName = PreferenceStore.getFirstChannelName();
                        if (StringUtils.isNotEmptyV2(channelName)) {
                            setChannel(StringUtils.toLowerCase(channelName));
                            return;
                        }

                        if (StringUtils.isEmptyV2(channelName)) {
                            channelName = readMetaData(context, UMENG_CHANNEL_KEY);
                        }

                        if (StringUtils.isEmptyV2(channelName)) {
                            channelName = defaultChannel;
                        }
                        PreferenceStore.setFirstChannelName(channelName);
                        setChannel(StringUtils.toLowerCase(channelName));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Also runs after the early return above, so the temporary user is created
                        // whenever this block resolves the channel, whichever source won. Callers
                        // that find the channel already set skip it.
                        MainActivityV2.createTempUserWithStat(TAG);
                    }
                }
            }
        }
    }

    /**
     * Never returns empty: an unset channel reads as UNINITIALIZED_CHANNEL.
     */
    public static String getChannel() {
        if (StringUtils.isEmptyV2(channel.get())) {
            return UNINITIALIZED_CHANNEL;
        }
        return channel.get();
    }

    /**
     * True when the channel equals the marker in any letter case.
     */
    public static boolean isChannelUninitialized() {
        String currentChannel = getChannel();
        if (StringUtils.isEmptyV2(currentChannel)) {
            return true;
        }
        return UNINITIALIZED_CHANNEL.equalsIgnoreCase(currentChannel);
    }

    public static void setChannel(String channel0) {
        channel.set(StringUtils.toLowerCase(channel0));
    }

    /**
     * Example: a link channel abc gives jiyue-gg_abc, which setChannel then lowercases.
     */
    public static String buildChannelKey(String channelFromUri) {
        return defaultChannel + "_" + channelFromUri;
    }

    /**
     * Holds the lowercased channel; null or empty means not resolved yet.
     */
    private static final AtomicReference<String> channel = new AtomicReference<>();

    /**
     * Returns null when the key or the meta-data bundle is missing, or when the package lookup
     * throws; exceptions are dropped silently.
     */
    public static String readMetaData(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                value = ai.metaData.getString(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Uses the base context because the application context is not attached yet.
        // MultiDex.install must follow super.attachBaseContext, so any class touched before it has
        // to live in the primary dex.
        PreferenceStore.initInstallTime(base);
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private void startServices() {
        // From Android O the foreground variant is used, and the platform then requires each
        // service to call startForeground soon after it starts. Each start has its own try, so one
        // failure still lets the other service start.
        if (PlatformHelper.isAndroidOOrLater()) {
            try {
                startForegroundService(new Intent(SupperApplication.this, SettingService.class));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "startAllService(),SettingService：启动出错", e);
            }

            try {
                startForegroundService(new Intent(SupperApplication.this, TaskService.class));
            } catch (Exception e) {
                Logger.e(TAG, "startAllService(),TaskService：启动出错", e);
                e.printStackTrace();
            }
        } else {
            try {
                startService(new Intent(SupperApplication.this, SettingService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                startService(new Intent(SupperApplication.this, TaskService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the flag that onCreate set from hasNoSensor, false before that.
     */
    public static boolean isInitialized() {
        return noSensor.get();
    }

    /**
     * True when the sensor service can't be obtained or no default sensor of type 5 exists; if the
     * sensor lookup itself throws, the result is false.
     */
    private static Boolean hasNoSensor(Context context) {
        SensorManager sm = null;
        try {
            sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sm == null) {
            return true;
        }

        boolean noSensor = false;
        try {
            noSensor = sm.getDefaultSensor(5) == null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noSensor;
    }

    /**
     * Matches this pid among the running app processes. Returns null if it isn't listed or on any
     * error, and onCreate then treats the process as the main one.
     */
    public static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCreate() {
        long start = System.currentTimeMillis();
        super.onCreate();

        // Assigned before anything that calls getInstance, such as the screen metric getters and
        // the channel code.
        instance = SupperApplication.this;
        // Injection for @Inject/@InjectView: the DAOs and APIs of GuiceModule on top of RoboGuice's defaults.
        RoboGuice.setUseAnnotationDatabases(false);
        RoboGuice.getOrCreateBaseApplicationInjector(this, RoboGuice.DEFAULT_STAGE, RoboGuice.newDefaultRoboModule(this), new GuiceModule());

        Logger.setDebug(AppConstants.isDebugModel());

        Logger.e(SupperApplication.deepLinkTag, "fetchDeferredAppLinkData() start");
        // The callback arrives asynchronously and resolves the channel. The delayed task on the
        // next line is the fallback in case it never comes.
        AppLinkData.fetchDeferredAppLinkData(SupperApplication.this, appLinkData -> handleDeferredDeepLink(appLinkData));
        SdkTask.getTaskHandler().postDelayed(() -> scheduleChannelInit(), 60 * 1000L);

        try {
            noSensor.set(hasNoSensor(SupperApplication.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Launch timestamp for the launcher page, taken before the slower initialization below.
        ReadTimeMap.getInstance().put(PageId.launcher, TimeStamp.getNewInstance());
        SettingService.init(this);

        // Every process of the app runs onCreate. Everything inside this branch runs only in the
        // main process, or when the process name can't be found.
        String processName = getProcessName(this);
        boolean isMainProcess = (StringUtils.isEmptyV2(processName) || getPackageName().equalsIgnoreCase(processName));
        if (isMainProcess) {
            // Debug builds turn on the Audience Network debugger before the SDK initializes.
            if (AppConstants.isDebugModel()) {
                AdSettings.turnOnSDKDebugger(SupperApplication.this);
                AdSettings.setDebugBuild(true);
            }
            AudienceNetworkInitializeHelper.initialize(SupperApplication.this);
            boolean newUser = PreferenceStore.isNewUser();
            boolean freshInstall = PreferenceStore.isFreshInstall();
            loadRunTimeConfig();
            initSdks(SupperApplication.this);
            // freshInstall chooses between the first-launch stat, which also carries newUser, and
            // the plain launch stat.
            if (freshInstall) {
                recordPageAction(PageId.launcher.name(), AppConstants.STAT(new StringBuilder().append("启动_新用户_首次_").append(newUser).toString()));
            } else {
                recordPageAction(PageId.launcher.name(), AppConstants.STAT("启动"));
            }
        }

        long end = System.currentTimeMillis();
        long usedTime = end - start;
        Logger.d(TAG, "usedTime=" + usedTime);
    }

    private static void handleDeferredDeepLink(AppLinkData appLinkData) {
        Logger.e(SupperApplication.deepLinkTag, "fetchDeferredAppLinkData() complete");
        // In debug builds only, a missing link is replaced by a fixed sample built through the
        // private AppLinkData factory, so the path below can be exercised.
        if (appLinkData == null && AppConstants.isDebugModel()) {
            try {
                Method m = AppLinkData.class.getDeclaredMethod("createFromUri", Uri.class);
                m.setAccessible(true);
                appLinkData = (AppLinkData) m.invoke(null, Uri.parse("zhmfxs://com.yd.zhmfxs/bookReading?bookId=b151871035a24da6b1532077e5bb5486&chapterIndex=3&chn=zh-yzch-myzt&adid=" + System.currentTimeMillis()));
            } catch (Exception e) {
                Logger.e(SupperApplication.deepLinkTag, "fetchDeferredAppLinkData(),模拟deeplink失败:", e);
                e.printStackTrace();
            }
        }

        // With no link or no target URI, only the channel is resolved and nothing is reported.
        if (appLinkData == null) {
            Logger.e(SupperApplication.deepLinkTag, "fetchDeferredAppLinkData(),appLinkData is null");
            initChannel(getInstance());
            return;
        }

        Uri targetUri = appLinkData.getTargetUri();
        if (targetUri == null) {
            Logger.e(SupperApplication.deepLinkTag, "fetchDeferredAppLinkData(),appLinkData.getTargetUri() is null");
            initChannel(getInstance());
            return;
        }
        try {
            // Marks the URI as coming from a deferred link. Because this value is non-empty, the
            // extra map built below always holds a type entry alongside any other non-reserved
            // parameters.
            targetUri = targetUri.buildUpon().appendQueryParameter("type", "defenrred deeplink").build();
            String chn = targetUri.getQueryParameter("chn");
            String adid = targetUri.getQueryParameter("adid");
            String bookId = targetUri.getQueryParameter("bookId");

            // The link is stored and an install activation report is queued before the book is
            // opened.
            ActiveReport activeReport = new ActiveReport(System.currentTimeMillis(), adid, chn, 1).setBookId(bookId).setExtraMap(extractExtraParams(targetUri));

            PreferenceStore.setDeepLinkParam(activeReport);

            ActivationReportTask task = new ActivationReportTask(activeReport, "install", null);

            TaskExecutor.execute(task);

            // A link channel outranks every other source. Since it is set here, initChannel in
            // finally finds it set and returns, and later launches read it as the stored first
            // channel.
            if (StringUtils.isNotEmptyV2(chn)) {
                String channelKey = buildChannelKey(chn);
                setChannel(channelKey);
                PreferenceStore.setFirstChannelName(channelKey);
            }
            // The book-open task waits in MainActivityV2's queue; when that activity is already in
            // the foreground, it runs right away here.
            MainActivityV2.addPendingTask(new OpenBookTask(targetUri));
            if (MainActivityV2.isForeground()) {
                MainActivityV2.runPendingTaskWithContext(MainActivityV2.getActivityRef());
                Logger.e(SupperApplication.deepLinkTag, "fetchDeferredAppLinkData(),Main Activity已启动立即处理");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if parsing or reporting throws, so a bad link still leaves the channel
            // resolved.
            initChannel(getInstance());
        }

        // Stat of the link as received, with its book and chapter; the URI logged includes the
        // appended type parameter.
        try {
            StatRecord statRecord = StatRecord.getNewInstance();
            statRecord.setAction(ActionType.view.name());
            statRecord.setPage("Application");
            statRecord.setTarget("deeplink_before");

            String bookId = targetUri.getQueryParameter("bookId");
            String chapterIndex = targetUri.getQueryParameter("chapterIndex");

            statRecord.addParamForAction("where_from", "Application");
            statRecord.addParamForAction("book_id", bookId);
            statRecord.addParamForAction("chapter_index", chapterIndex);
            statRecord.addParamForAction("url", targetUri.toString());

            Analytics.addToDB2(statRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void scheduleChannelInit() {
        initChannel(getInstance());
    }

    /**
     * Logs a view action on the given page into the local stats store; failures are swallowed so
     * startup and background paths continue.
     */
    public static void recordPageAction(String whereFrom, String targetStr) {
        try {
            StatRecord statRecord = StatRecord.getNewInstance();
            statRecord.setPage(whereFrom);
            statRecord.setAction(ActionType.view.name());
            statRecord.setTarget(targetStr);
            Analytics.addToDB2(statRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean flag = false;

    public static final AtomicInteger counter = new AtomicInteger(0);

    public static boolean isFlagSet() {
        return flag;
    }

    public static void setFlag(boolean flag) {
        SupperApplication.flag = flag;
    }

    private static final StringBuilder logBuffer = new StringBuilder();

    public static String getLogs() {
        return logBuffer.toString();
    }

    /**
     * Called once from onCreate in the main process. Install time is made positive here, the base
     * path is set before directories are created, and the worker threads started below are never
     * joined.
     */
    private void initSdks(Context context) {
        initAppLovin2();
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        AppPaths.init();
        try {
            accountManager = AccountManager.get(SupperApplication.this);
            ThemeManager.getInstance().init(SupperApplication.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        PreferenceStore.initInstallTime(context);
        // Guarantees a positive install time even if initInstallTime found none.
        if (PreferenceStore.getInstallTime() <= 0L) {
            PreferenceStore.setInstallTimeNow();
        }

        try {
            // Base path setup and directory creation fail independently, so makeDirs is still
            // tried after an error here.
            PathUtil.initBasePath(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PathUtil.makeDirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new SaveHobbyTask(2).execute();
        new DeviceWarmupThread().start();
        new ConfigLoaderThread().start();
        TagCache.get().loadData();

        // computeBaseSize reads getScreenWidth, which measures the screen on first use.
        computeBaseSize();
        new Thread(new InitWorker3()).start();
        startServices();
        new InitWorker2(SupperApplication.this).start();

        // 检查是否已注册
        try {
            // The clipboard is checked once per install. The registered flag is set whether or not
            // any text was found, so later launches skip this.
            if (!PreferenceStore.isCodeShiTuRegistered()) {
                String text = ClipboardUtil.paste(context);
                if (StringUtils.isNotEmptyV2(text)) {
                    new InvitationCodeThread(text).start();
                }
                PreferenceStore.setCodeShiTuRegistered();
            } else {
                Logger.e(TAG, "getShi_TU_Registed() is true");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "err:", e);
        }

        try {
            new AdFreeStateTask() {
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The global config gives the delay in seconds; for example, 30 becomes 30000 ms for the
        // foreground monitor.
        int millis = PreferenceStore.getGlobalServerConfig().getA26() * 1000;
        registerActivityLifecycleCallbacks(AppForegroundMonitor.getInstance().setDelayMillis(millis).addListener(new BackgroundStatCallback()).getLifecycleCallbacks());

        initAdjust();

        new Thread(new PushTokenTask()).start();
        TaskExecutor.execute(new GlobalConfigTask());
    }

    /**
     * 发送统计数据
     */
    public static void sendStats() {
        // Read logs are sent first; if that throws, the stat record submit is skipped as well.
        try {
            ReadLogManager.sendReadLog2();
            Analytics.submitForStatRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an optional ResourceProvider implementation by class name, but only when the default
     * setting is off and no provider is set yet. If the class isn't present, forName throws and
     * the provider stays null.
     */
    private void loadRunTimeConfig() {
        if (PathUtil.isDefaultSetting()) {
            return;
        }
        if (getConfigProvider() != null) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.sxyj.pack.RunTimeConfigImpl");
            if (clazz != null) {
                setConfigProvider((ResourceProvider) clazz.newInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAppLovinReady() {
        return appLovinConfig != null;
    }

    /**
     * Scales 36 by screen width against a 720-pixel baseline. A width of 1080 gives 36 * 1080 /
     * 720 = 54 and a width of 540 gives 27; the int cast drops any fraction.
     */
    private void computeBaseSize() {
        try {
            baseSize = (int) (((float) 36) * SupperApplication.getScreenWidth() / 720);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches and caches remote configs off the main thread; errors are only printed.
     */
    public static class DeviceWarmupThread extends Thread {
        @Override
        public void run() {
            try {
                AppConfigManager.fetchAndCacheConfigs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the MIUI check, syncs salts and apprentice settings, then saves the reward config.
     * The finally block substitutes RewardConfig's default whenever the request throws or returns
     * null, so a config is written either way.
     */
    public static class ConfigLoaderThread extends Thread {
        @Override
        public void run() {
            try {
                PreferenceStore.setMiuiSystem(MiuiUtils.isMiui());
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppConfigManager.syncSaltsAndApprenticeConfig();

            RewardConfig load = null;
            try {
                load = UserApi.getInstance().loadReadConfig();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 加载失败或为空时保存默认配置
                if (load == null) {
                    load = RewardConfig.loadDefaultConfig();
                }
                try {
                    PreferenceStore.setReadConfig(JsonUtil.getGson().toJson(load));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Initializes the image loader on its own thread with the context given at construction.
     */
    public static class InitWorker2 extends Thread {
        private Context context = null;

        public InitWorker2(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            ImageLoaderUtil.init2(context);
        }
    }

    /**
     * Looks for a fixed invitation marker in clipboard text and, when found, records the code
     * after the colon as an activation stat.
     */
    public class InvitationCodeThread extends Thread {
        private final String clipboardText;

        public InvitationCodeThread(String text) {
            this.clipboardText = text;
        }

        @Override
        public void run() {
            try {
                if (StringUtils.isEmptyV2(clipboardText)) {
                    Logger.e(TAG, "text is empty");
                    return;
                }
                Logger.e(TAG, "text=" + clipboardText);
                if (!clipboardText.contains("拜师邀请码")) {
                    return;
                }
                // Full-width and ASCII colons both become '#', and exactly two parts are required.
                // So marker:ABC yields ABC, while text with two colons splits into three parts and
                // is ignored.
                String[] items = clipboardText.replace("：", "#").replace(":", "#").split("#");
                if (items.length != 2) {
                    return;
                }
                String invitationCode = StringUtils.replaceTrim_R_N(items[1]);
                StatRecord record = StatRecord.getNewInstance();
                record.setPage("APP激活（师徒系统）");
                record.setTarget("安装激活");
                record.setAction(ActionType.view.name());
                record.addParamForAction("invitationCode", invitationCode);
                Analytics.addToDB(record);
                Logger.e(TAG, "run completed()=");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the ad-position config unless the stored copy's update time is within 5 seconds of
     * now in either direction, because of abs. Stored 3 s ago returns early; stored 10 s ago
     * refetches.
     */
    public static class InitWorker3 implements Runnable {
        @Override
        public void run() {
            try {
                AdConfig2 oldApr = PreferenceStore.getAdvertConfig();
                long now = System.currentTimeMillis();

                if (oldApr != null) {
                    // 5 秒内已更新过则使用缓存
                    try {
                        if (Math.abs(now - oldApr.getUpdateTime()) < 5 * 1000L) {
                            if (AppConstants.isDebugModel()) {
                                String updateDate = DateUtils.formatDateV2(oldApr.getUpdateTime(), "yyyy-MM-dd HH:mm:ss");
                                String nowStr = DateUtils.formatDateV2(now, "yyyy-MM-dd HH:mm:ss");
                                String oldAprStr = JsonUtil.getGson().toJson(oldApr);
                                Logger.e(TAG, "InitWorker3(),oldApr.updateDate=" + updateDate + ",now=" + nowStr + ",oldApr.str=" + oldAprStr);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boolean debugModel = AppConstants.isDebugModel();
                // If the request throws, the stored config is left untouched; only a non-null
                // result gets a fresh update time and replaces it. In debug builds s carries
                // either the stack trace or the result JSON for the log below.
                AdConfig2 apr = null;
                String s = null;
                try {
                    apr = RemoteApi.getInstance().getAdvPosResult();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (debugModel) {
                        s = ExceptionUtil.getStackTrace(e);
                    }
                }

                if (apr != null) {
                    if (debugModel) {
                        s = JsonUtil.getGson().toJson(apr);
                    }
                    apr.setUpdateTime(System.currentTimeMillis());
                    PreferenceStore.setAdvertConfig(apr);
                }
                if (AppConstants.isDebugModel()) {
                    Logger.e(TAG, "InitWorker3(),str=" + s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sandbox environment in debug builds, production otherwise. The lifecycle callbacks
     * registered below forward each activity resume and pause to Adjust, which uses them to track
     * sessions.
     */
    private void initAdjust() {
        String environment;
        if (AppConstants.isDebugModel()) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        AdjustConfig config = new AdjustConfig(SupperApplication.this, adjustAppToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    private void initAppLovin2() {
        // The mediation provider is set before initializeSdk; onAppLovinInit then stores the
        // configuration that isAppLovinReady checks.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, configuration -> onAppLovinInit(configuration));
    }

    private static void onAppLovinInit(AppLovinSdkConfiguration config) {
        Logger.e(TAG, "initAppLovin() suc");
        appLovinConfig = config;
    }

    /**
     * On going to background, records a stat named after the activity's class, then flushes read
     * logs and stats. Each step has its own try, so the flush runs even if recording throws.
     */
    public static class BackgroundStatCallback implements AppForegroundMonitor.BackgroundListener {
        @Override
        public void onAppBackground(Activity activity) {
            try {
                SupperApplication.recordPageAction(activity.getClass().getName(), AppConstants.STAT("进入后台"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                SupperApplication.sendStats();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only resume and pause are forwarded; the other callbacks do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * uploadLock serializes uploads, so two tasks never send the device token at once. On success
     * the current device id is stored as the last one updated.
     */
    private static class UpdateDeviceTimerTask implements Runnable {
        @Override
        public void run() {
            synchronized (SupperApplication.uploadLock) {
                try {
                    int lastSendTagId = PreferenceStore.getHobbyLastSendTagId();
                    boolean isOpen = PreferenceStore.isUmengPushOpen();
                    RemoteApi remoteApi = new RemoteApi();
                    boolean uploadSuc = remoteApi.updateDeviceToken(lastSendTagId, isOpen);
                    if (AppConstants.isDebugModel())
                        Logger.e(SettingService.class.getSimpleName(), "uploadSuc=" + uploadSuc);
                    if (uploadSuc) {
                        PreferenceStore.setLastExecUpdateToken(SettingService.getAppDeviceId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(SettingService.class.getSimpleName(), "UpdateDeviceTimerTask:", e);
                }
            }
        }
    }

    private static final Object uploadLock = new Object();

    /**
     * Each call starts a new thread; overlapping calls wait on uploadLock inside the task.
     */
    private static void startDeviceUpdate() {
        UpdateDeviceTimerTask task = new UpdateDeviceTimerTask();
        new Thread(task).start();
    }


    /**
     * Collects query parameters other than chn, adid and bookId (matched ignoring case) whose
     * values are non-empty. Returns null for a null URI or one without parameters, but an empty
     * map when only excluded or empty parameters exist. Example: ?chn=a&bookId=b&src=x&k= gives
     * {src=x}.
     */
    public static Map<String, String> extractExtraParams(Uri uri) {
        if (uri == null)
            return null;
        Map<String, String> extraMap = null;
        Set<String> queryParamNames = uri.getQueryParameterNames();
        if (queryParamNames == null || queryParamNames.size() == 0)
            return null;

        extraMap = new HashMap<>();

        for (String param : queryParamNames) {
            if ("chn".equalsIgnoreCase(param))
                continue;
            if ("adid".equalsIgnoreCase(param))
                continue;
            if ("bookId".equalsIgnoreCase(param))
                continue;

            final String queryParameter = uri.getQueryParameter(param);
            if (StringUtils.isEmptyV2(queryParameter)) {
                continue;
            }
            extraMap.put(param, queryParameter);
        }
        return extraMap;
    }
}
