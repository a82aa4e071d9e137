/*
 * Hosts the app's main tabbed home screen and coordinates most app-wide startup work around it.
 * onCreate adjusts the window, starts a temporary-user sign-in when nobody is logged in, and
 * builds the bookshelf, featured and user-center tabs. It also restores the selected tab, starts
 * background tasks, preloads ad runnables into static fields for reader screens, and runs a
 * permission flow that ends by opening any pending deep link. Static queues (pendingActions,
 * pendingTasks) and the static event helpers let other components stage work that this activity
 * drains on creation, on a new intent or when an event arrives through executeEvent. Update
 * prompts and promotion banners go through TaskQueue as BackgroundTask runnables, which are
 * completed when their dialogs close so the queue can move on. APK downloads are tracked by
 * ApkDownloadCallback objects held in a static list until each finishes, fails or is cancelled.
 */
package com.kk.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.flags.ContentKind;
import app.api.AppConfigManager;
import app.api.ImageUrlUtil;
import app.ad.AdConfig;
import app.ad.AdConfig2;
import app.ad.AdSelector;
import app.event.ActionType;
import app.event.PageId;
import app.event.PageTracker;
import app.event.StatRecord;
import app.stats.Analytics;
import app.stats.TaggedCode;
import app.taskqueue.BackgroundTask;
import app.taskqueue.TaskQueue;
import app.resource.manager.ThemeManager;
import app.tasks.DownloadFileTask;
import app.webview.AppChromeClient;
import dialog.DialogFactory;
import dialog.ButtonClickListener;
import dialog.DismissListener;
import utils.ApkInstaller;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.Md5Util;
import app.util.NetworkUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.aa.sdk.core.MessageSender;
import com.aa.sdk.core.UITask;
import com.aa.sdk.core.ViewSizeListener;
import com.aa.sdk.task.SdkTask;
import com.aa.sdk.task.TaskWatcher;
import com.aa.sdk.task.TaskInfo;
import com.aa.sdk.task.TaskService;
import com.aa.sdk.task.TaskType;
import com.aa.sdk.ui.TabAcitivty;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.inject.Inject;
import com.app.R;
import com.kk.adt.AdvProxyByChapterEnd;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.reader.core.ReaderStyle;
import com.kk.fragment.BookCityAndRecommendFragment;
import com.kk.fragment.BookCityFragmentNewV2;
import com.kk.fragment.BookLibraryFragment;
import com.kk.fragment.BookSearchFragmentNew;
import com.kk.fragment.BookShelfFragment;
import com.kk.fragment.CommunityHomePageFragment;
import com.kk.fragment.SocialFragment;
import com.kk.fragment.UserCenterFragment;
import com.zalratec.model.AppConstants;
import com.zalratec.model.Book;
import com.zalratec.model.ChapterDistribution;
import com.zalratec.model.ConfirmDialogInfo;
import com.zalratec.model.LandTarget;
import com.zalratec.model.MoneyInfo;
import com.zalratec.model.MoneyResponse;
import com.zalratec.model.NavItem2;
import com.zalratec.model.OpenBookTask;
import com.zalratec.model.RewardConfig;
import com.zalratec.model.User;
import com.zalratec.model.UserProfile3;
import com.zalratec.model.VersionCheck;
import com.zalratec.model.VersionInfo;
import com.kk.service.SettingService;
import com.app.task.BookLoadTask;
import com.app.task.CheckAppUpdateTask;
import com.app.task.CheckLoginHighTask;
import com.app.task.CheckSelfValidTask;
import com.app.task.ClipboardCodeTask;
import com.app.task.CreateTemporaryUserTask;
import com.app.task.CurrentUserTask;
import com.app.task.FetchBalanceTask;
import com.app.task.FontThemeLoadTask;
import com.app.task.GetCommunityMsgByUserTask;
import com.app.task.LoadAccountTask;
import com.app.task.ReadStyleLoadTask;
import com.app.task.SignInTask;
import com.app.task.UpLoadReadTimeTask;
import com.app.task.UserCloudUpdateLocalProgressTask;
import com.app.task.UserCloudUpdateProgressTask;
import com.app.task.UserNotesUploadTask;
import com.kk.task.hotfg.LoadBookShelfHuoDongTask;
import com.app.util.AppForegroundMonitor;
import com.app.util.ImageLoaderUtil;
import com.app.util.LandingRouter;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.app.util.SkinResources;
import com.app.util.StatsAgent;
import com.app.util.WindowUtils;
import com.kk.util.old.BookKeyStore;
import com.kk.util.old.DeviceUtils;
import com.kk.account.AccountHelper;
import com.kk.common.HostSdkBridge;
import com.kk.widget.MyAppWidgetProviderNew;
import com.kk.widget.ReceiveChangeDialog;
import com.kk.widget.ReceiveChangeWithInputDialog;
import com.kk.widget.ReceiveDoubleChangeDialog;
import com.kk.widget.jf.ViewFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.ADUtil;
import com.zz.adt.Adv_Type;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import pub.devrel.easypermissions.EasyPermissions;

import roboguice.inject.InjectView;

/**
 * Tab activity that also listens for view clicks and EasyPermissions results; most of its shared
 * state is static, so it outlives a single instance and is reset in onCreate and onDestroy where
 * noted.
 */
public class MainActivityV2 extends TabAcitivty implements View.OnClickListener, EasyPermissions.PermissionCallbacks 
{
    private final static String LOG_TAG=MainActivityV2.class.getSimpleName();
    /**
     * Deep link waiting for permission handling to finish; openDeepLink launches the reader from
     * it once and then clears it, so a link set while permissions are pending opens exactly one
     * time.
     */
    public static Uri pendingDeepLink;
    /**
     * tabBottomLayout and tabBottomBar both bind the same view id, so the view whose height
     * calcViewSize measures is the same one setBottomBarHidden shows or hides.
     */
    @InjectView(R.id.act_tabhost_TabWidget_top_line)
    View tabWidgetTopLine;
    @InjectView(R.id.act_tabhost_bottom_layout)
    View tabBottomLayout;
    @InjectView(R.id.act_tabhost_bottom_layout_jian_bian)
    View tabBottomGradient;
    @InjectView(R.id.act_tabhost_bottom_layout)
    View tabBottomBar;
    View spacerView;
    /**
     * Set true in onResume and false only in onDestroy, so it stays true while the activity is
     * paused or stopped.
     */
    private static boolean isForeground=false;
    private AlertDialog updateDialog;
    /**
     * Request code for the runtime permission request; onPermissionsGranted compares against the
     * literal 6568, so the two values must stay equal.
     */
    private final int permissionRequestCode=6568;
    /**
     * Permissions still missing at the last request; requestPermissions refills it on every call,
     * and onActivityResult reads it after the user returns from the settings screen.
     */
    private final static List<String>pendingPermissions=new ArrayList<>();
    /**
     * Keeps each ApkDownloadCallback reachable while its download runs; each callback removes
     * itself on success, error or cancel, and the list is cleared on create and destroy.
     */
    private final static List<ApkDownloadCallback> activeDownloads=new ArrayList<>();
    @Inject 
    volatile AccountManager accountManager;

    /**
     * Shared in-flight guard for both temporary-user paths, createTempUserWithStat and
     * createTempUserBySelf; each sets it before starting its task and clears it in onFinally, so
     * only one creation runs at a time.
     */
    private final static AtomicBoolean tempUserCreating=new AtomicBoolean(false);
    /**
     * Tab tags that should show a red dot; buildShowReadPointMap rebuilds it from the stored click
     * dates, and onTabChanged removes a tag once its tab is opened that day.
     */
    private static Map<String,String>showReadPointMap=new HashMap<>();
    /**
     * Time of the last resume sync; static so the 20-minute gate in checkSyncOnResume also holds
     * across activity recreation.
     */
    private static volatile AtomicLong lastCloudSyncTime=new AtomicLong(0);

    /**
     * Only ever set to 2 by markTabStateReady in the shown code; other components read it through
     * getTabStateFlag.
     */
    private static volatile int tabStateFlag=0;
    /**
     * Height of the bottom tab layout, filled asynchronously by the calcViewSize callback in
     * onCreate; getTabHeight falls back to 49dp while it is still 0.
     */
    private static volatile int tabHeight=0;
    /**
     * Height of the tab widget, filled by a runnable posted after layout; getTabWidgetHeight
     * returns a 49dp fallback while it is 0 without storing it.
     */
    private static volatile int tabWidgetHeight=0;
    /**
     * Landing targets queued by addPendingAction, which appends under a lock on this list;
     * drainPendingActions polls them in FIFO order and opens each.
     */
    private final static LinkedList<LandTarget>pendingActions=new LinkedList<>();
    /**
     * Listeners told when the already-selected tab is tapped again; static and cleared in
     * onCreate, so only listeners added after the latest creation receive calls.
     */
    private static List<TabSameClickListener> tabSameClickListeners=new ArrayList<>();

    /**
     * Ad runnables kept in static fields so reader screens can fetch them through the static
     * getters; the init methods in onCreate fill them and onDestroy destroys them.
     */
    private static volatile ADRunnable videoPageAd=null;
    private static volatile ADRunnable chapterEndAd=null;
    private static volatile ADRunnable chapterMiddleAd=null;
    private static volatile ADRunnable bookCityAd=null;
    /**
     * Book-opening tasks waiting for a context; every runPendingTask or runPendingTaskWithContext
     * call removes and runs at most one task.
     */
    private static final LinkedBlockingQueue<OpenBookTask>pendingTasks=new LinkedBlockingQueue<>();
    /**
     * Weak handle to the latest created instance, so getActivityRef never keeps a destroyed
     * activity in memory.
     */
    private static volatile WeakReference<Activity>activityRef=null;

    private boolean reloadRequested=false;

    public static boolean isForeground()
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        return isForeground;
    }

    /**
     * Builds an intent for this activity; a null context falls back to the application instance,
     * and CLEAR_TOP brings an existing instance forward, where onNewIntent selects tab 0 because
     * no tab_index is set.
     */
    public static Intent newIntent(Context ctx)
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }
        if(ctx==null)
        {
            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }
            ctx=SupperApplication.getInstance();
        }

        Intent intent=new Intent(ctx,MainActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Adds the tab_index extra that onCreate and onNewIntent both read; onCreate shows index 2 as
     * tab 1, while onNewIntent uses the value as given.
     */
    public static Intent newIntentWithTab(Context ctx,int tabIndex)
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }
        if(ctx==null)
        {
            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }
            ctx=SupperApplication.getInstance();
        }

        Intent intent=new Intent(ctx,MainActivityV2.class);
        intent.putExtra("tab_index",tabIndex);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Same as newIntent but asks for tab 1, the featured tab in the order onCreate adds tabs.
     */
    public static Intent newIntentTabOne(Context ctx)
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        if(ctx==null)
        {

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }

            ctx=SupperApplication.getInstance();
        }

        Intent intent=new Intent(ctx,MainActivityV2.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tab_index",1);
        return intent;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the start comes from a non-activity
     * context such as the application instance used as the null fallback.
     */
    public static Intent newClearTopIntent(Context ctx)
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        if(ctx==null)
        {

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }

            ctx=SupperApplication.getInstance();
        }

        Intent intent=new Intent(ctx,MainActivityV2.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tab_index",1);
        return intent;
    }

    @Override
    protected int getContentView() 
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        // Layout the TabAcitivty base inflates as the screen; it must contain the tab host and the
        // bottom views injected above.
        return R.layout.act_tabhost_main;
    }

    @Override
    protected int getItemTabLayout() 
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        // Layout the base class inflates for each tab indicator.
        return R.layout.item_tab_main;
    }

    /**
     * Icon that openCashRedPacket spins while the cash red packet request runs.
     */
    ImageView cashOpenView;
    AlertDialog cashDialog;
    /**
     * Tag of the last tab accepted by onTabChanged; kept so a tab that opens a web page instead
     * can switch the host back to it.
     */
    private String currentTabTag;

    /**
     * 加载社区tab
     */
    protected void addCommunityTab(NavItem2 item2){

        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }


        // A missing config or an enable flag of 0 adds no community tab and starts no unread-count
        // query.
        if(item2==null||item2.getEnable()==0){
            return;
        }
        // Builds the icon from downloaded image files; createStateDrawableFromFiles falls back to
        // bundled social icons when either path is empty or missing.
        StateListDrawable socialImg =
                createStateDrawableFromFiles(item2.getSavePathByNoramlUrl(),item2.getSavePathBySelectedUrl());
        super.addTab(item2.getItemText(),socialImg, 0, CommunityHomePageFragment.class,null);

        // 查询社区未读消息数,有则显示红点
        new GetCommunityMsgByUserTask(this){

            @Override
            protected void onSuccess(Integer o) throws Exception 
            {
                onMessageCount(o);
            }

            protected void onMessageCount( final Integer count) throws Exception {

                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }

                super.onSuccess(count);


                // Only a positive unread count shows a dot; the index is taken as the last tab,
                // which holds only while the community tab is the last one added.
                if(count>0){
                    // 社区在最后一个
                    int socialIndex = MainActivityV2.this.mTabHost.getTabWidget().getTabCount() -1;
                    MainActivityV2.this.showAppointTabRedPoint(socialIndex);
                }

            }
        }.execute();

    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) 
    {

        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        // On platforms that support status bar colors, translucent flags are cleared and the
        // layout extends under the status bar, with the window drawing the system bar background
        // itself.
        final Window window=getWindow();
        if(PlatformHelper.supportsStatusBarColor())
        {
            int clearFlags=(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.clearFlags(clearFlags);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Runs before super.onCreate so the saved fragment state under the support library key is
        // already gone when the base restores, and tab fragments are created fresh instead of
        // restored.
        if(savedInstanceState!=null)
        {
            // 不恢复系统保存的fragment
            try
            {

                savedInstanceState.putParcelable("android:support:fragments",null);
            }catch (Exception e){

                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }

                e.printStackTrace();
            }
        }

        super.onCreate(savedInstanceState);
        // Published before any other startup work so getActivityRef returns this instance to code
        // that runs during the rest of onCreate.
        activityRef=new WeakReference<>(this);
        // Starts a temporary-user sign-in only when no user is stored and none is already being
        // created; its onFinally runs checkAndLogin.
        createTempUserBySelf(this ,1);
        // Drops callbacks left by a previous instance, whose downloads this instance does not
        // track.
        activeDownloads.clear();
        MyAppWidgetProviderNew.handleIntent(getIntent());
        SupperActivity.handleWidgetLaunch(getIntent());
        SupperActivity.initStatusBar(this);

        // BaseActivity.onCreate has already listed this activity and put it on the event bus.
        ThemeManager.getInstance().attachView(getGlobalView());
        checkSelfValidity();

        // Both listener lists are emptied because this instance's fragments register their own
        // listeners as they are created.
        clearTabListeners();
        tabSameClickListeners.clear();

        FontThemeLoadTask.initThemes();

        // The saved state's tabIndex, when present, overrides the intent extra, so a recreated
        // activity returns to the tab it showed.
        int lastTabIndex = getIntent().getIntExtra("tab_index", 0);
        if(savedInstanceState!=null)
        {

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }


            lastTabIndex=savedInstanceState.getInt("tabIndex",0);
        }

        boolean changeTab=false;

        // For a non-zero target tab, the host's private mCurrentTab is set to 0 by reflection
        // while tabs are added, which keeps TabHost.addTab from auto-selecting the first tab as it
        // does when the field is -1. If the runtime class does not itself declare the field, the
        // lookup throws and the catch leaves the host unchanged.
        if(lastTabIndex!=0)
        {

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }


            // 先把TabHost内部的当前tab置为0,添加完tab后再重置
            try
            {
                final Field field=mTabHost.getClass().getDeclaredField("mCurrentTab");
                field.setAccessible(true);
                field.setInt(mTabHost,0);
            }catch (Exception e){

                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }

                e.printStackTrace();
            }
            changeTab=true;
        }

        // Stores the running version code whenever it differs from the last one saved.
        int lastRunVersion = SettingService.getVersionCode();
        if(lastRunVersion!=PreferenceStore.getLastVersionCode())
        {
            // 版本号发生变化时
            PreferenceStore.setLastVersionCode(lastRunVersion);
        }

        // 书架Tab
        StateListDrawable bookShelfImg =
                createStateDrawable(this, R.drawable.ic_bk_25, R.drawable.ic_bk_26);
        // 精选Tab
        StateListDrawable addTabNormal = createStateDrawable(this, R.drawable.ic_d_39, R.drawable.ic_d_38);

        createStateDrawable(this, R.drawable.ic_recommand_nor, R.drawable.ic_recommand_pressed);
        // 我的Tab
        StateListDrawable forumImg =
                createStateDrawable(this, R.drawable.ic_d_31, R.drawable.ic_d_35);

        // Tab order fixes the indexes used elsewhere: 0 bookshelf, 1 featured, 2 user center;
        // getCurrentTabName relies on index 0 being the bookshelf.
        addTab("书架",bookShelfImg, 0,BookShelfFragment.class,null);
        addTab("精选",addTabNormal, 0,BookCityFragmentNewV2.class,null);
        addTab(  "我的",forumImg,0, UserCenterFragment.class,null);

        // 计算tab高度
        calcViewSize(tabBottomLayout,new ViewSizeListener(){
            @Override
            public void onViewSizeConfirmed(View view, int width, int height)
            {
                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }

                tabHeight=height;
            }
        });
        // An index of 2 from the intent or saved state is shown as tab 1 on startup; for example,
        // tab_index 2 opens the featured tab.
        if(lastTabIndex==2)
        {
            lastTabIndex=1;
        }
        // Resetting mCurrentTab to -1 marks no tab as open, so the following setTabIndex runs as a
        // first selection instead of a switch away from tab 0, whose content was never created.
        if(changeTab)
        {

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }

            try
            {
                final Field field=mTabHost.getClass().getDeclaredField("mCurrentTab");
                field.setAccessible(true);
                field.set(mTabHost,-1);
            }catch (Exception e){

                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }

                e.printStackTrace();
            }
        }

        setTabIndex(lastTabIndex);
        // Baseline for the community-tab revert in onTabChanged(String).
        currentTabTag=mTabHost.getCurrentTabTag();



        // Uses the application context so the style load is not tied to this activity; the loaded
        // style is handed to the reader through its static setter.
        new ReadStyleLoadTask(SupperApplication.getInstance()){

            @Override
            protected void onSuccess(Object o) throws Exception {
                applyStyle((ReaderStyle)o);
            }

            protected void applyStyle(final ReaderStyle style) throws Exception {
                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }
                BookReadingActivityV2.setCurrentReaderStyle(style);
            }
        }.execute();
        // Schedules MSG_DELAYED_INIT after one second; executeMessage leaves that message to the
        // base class.
        this.sendEmptyMessageDelayed(SettingService.MSG_DELAYED_INIT, 1000L);
        // Posted so the height is read after the widget is laid out; if the height is still 0 or
        // less, the measured height is used instead.
        mTabWidget.post(new Runnable() {
            @Override
            public void run() 
            {
                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }

                tabWidgetHeight = mTabWidget.getHeight();
                if(tabWidgetHeight<=0){
                    tabWidgetHeight=mTabWidget.getMeasuredHeight();
                }
            }
        });
        if (PlatformHelper.supportsStatusBarColor()) {
            getWindow().setStatusBarColor(PlatformHelper.getStatusBarColor(false));
        }
        // When landing targets are queued they are opened, and the update check, which also
        // decides whether the promotion banner loads, is skipped for this creation.
        if (pendingActions.size() > 0) {
            this.drainPendingActions();
        } else {
            /**检查版本更新**/
            checkAppUpdate();
        }
        // Runs only the first queued book task; any others stay queued for later runPendingTask or
        // runPendingTaskWithContext calls.
        if(pendingTasks.size()>0)
        {
            this.runPendingTask();
        }

        SupperApplication.sendStats();


        DeviceUtils.logDeviceIds();
        initVideoPage();

        initChapterEndAd();

        initChapterMiddleAd();

        initBookCityAd();
        // The config value is in seconds and becomes milliseconds for the foreground monitor; for
        // example, 5 gives a 5000 ms delay.
        int a26 = PreferenceStore.getUmengConfig().getA26();

        AppForegroundMonitor.getInstance().setDelayMillis(a26*1000);


        // Starts the read-time upload on each creation.
        new UpLoadReadTimeTask(MainActivityV2.this){}.execute();

        this.logFriendRequestEvent();

        // Permission flow: with permissions already held the deep link opens at once. Otherwise
        // the stored request count n decides. A count of 32767 or more is treated as the limit and
        // opens the link without asking, a count of 0 or less first shows an explanatory dialog
        // whose dismissal requests permissions, and any other count requests directly.
        if(GuideActivityV2.noPermissionsRequired()||EasyPermissions.hasPermissions(this, GuideActivityV2.requiredPermissions))
        {
            // 当前权限已获取到
            openDeepLink();
        }else{

            // 获取曾经请求权限次数
            int n=PreferenceStore.getPermissionRequestCount();

            Logger.e(LOG_TAG,"onCreate(),n="+n);

            // 如果已经超过最大限制
            if(n>= 32767)
            {
                openDeepLink();
            }else{

                if(n<=0)
                {
                    showPermissionPrompt();
                }else{
                    requestPermissions();
                }


            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts true, so an empty grantResults array is treated as fully granted and the deep
        // link opens.
        boolean allPermitted=true;

        for(int code:grantResults)
        {
            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }

            Logger.e(tag,"onRequestPermissionsResult:"+code);

            // The first result that is not PERMISSION_GRANTED ends the loop; the deep link then
            // waits and a toast asks for the permissions.
            if(code!=PackageManager.PERMISSION_GRANTED)
            {

                allPermitted=false;
                break;
            }
        }

        if(allPermitted)
        {
            openDeepLink();
        }else{

            ToastUtils.show(getApplicationContext(),"为了更好的体验,请授权必要权限");
        }

    }

    private void openDeepLink()
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        // Rebuilds a URI with the original scheme and path that carries only the bookId,
        // chapterIndex and chn query parameters, hands it to the reader, then clears the static
        // link so it opens only once.
        if(pendingDeepLink!=null)
        {
            String bookId=pendingDeepLink.getQueryParameter("bookId");
            String chapterIndex=pendingDeepLink.getQueryParameter("chapterIndex");
            String chn=pendingDeepLink.getQueryParameter("chn");
            Uri uri=new Uri.Builder().scheme(pendingDeepLink.getScheme())
                    .path(pendingDeepLink.getPath())
                    .appendQueryParameter("bookId",bookId)
                    .appendQueryParameter("chapterIndex",chapterIndex)
                    .appendQueryParameter("chn",chn)
                    .build();

            startActivity(BookReadingActivityV2.createUriIntent(this,uri));
            pendingDeepLink=null;
        }
    }

    private void showPermissionPrompt()
    {

        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        // The dialog's dismiss callback runs onPermissionPromptDismiss, which requests the
        // permissions, so the system prompt follows the explanation however it is closed.
        SupperActivity.showPermissionDialog(this, (ctx,bundle)->
                        onPermissionPromptDismiss(ctx,bundle),
                null);
    }

    private void onPermissionPromptDismiss(Context ctx, Bundle bundle)
    {
        requestPermissions();
    }

    /**
     * Requests only the permissions still missing and counts each real request in preferences; the
     * limit check, the empty case and onPermissionsGranted all end in openDeepLink, so the deep
     * link waits for this flow to settle.
     */
    public void requestPermissions()
    {

        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        // 获取曾经请求权限次数
        int n=PreferenceStore.getPermissionRequestCount();

        // 如果已经超过最大限制
        if(n>= 32767)
        {
            Logger.e(LOG_TAG,"startRequestPermission(),请求次数已超过最大限制,max_count=32767,already_req_count="+n);
        }else{
            // Rebuilt from scratch each call so a permission granted since the last request is not
            // asked for again.
            pendingPermissions.clear();
            for(String perm:GuideActivityV2.requiredPermissions)
            {
                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }

                if(!EasyPermissions.hasPermissions(this,perm))
                {
                    pendingPermissions.add(perm);
                }
            }


            int count=pendingPermissions.size();

            // Nothing missing means the flow is done, so the deep link opens without another
            // prompt.
            if(count==0)
            {
                // 如果没有需要的权限了
                openDeepLink();
                return;
            }

            String[] arr=new String[count];
            arr=pendingPermissions.toArray(arr);

            // The count rises before the prompt shows; onCreate and onPermissionsGranted compare
            // it against 32767 to stop asking.
            int req_count=PreferenceStore.incrementPermissionRequestCount();
            Logger.e(LOG_TAG,"startRequestPermission(),第 "+req_count+" 次请求权限,arr="+ JsonUtil.getGson().toJson(arr));

            // The rationale joins the fixed sentence below with the per-permission text from
            // GuideActivityV2.
            EasyPermissions.requestPermissions(this, permissionRationale+"\n"+ GuideActivityV2.buildPermissionRationale(this),
                    R.string.perm_action_accept, R.string.perm_action_cancel, permissionRequestCode, arr);



        }
    }

    /**
     * Used both as the first line of the EasyPermissions rationale and as the title of the
     * settings dialog in showPermissionDialog.
     */
    private String permissionRationale="为了给您提供更好的阅读体验，请允许我们开启下列权限";

    public void resetTabBarStyle(int newCurTab) {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        // Clears the tab host padding and makes the host and status bar transparent, so content
        // draws under the status bar laid out in onCreate.
        if (PlatformHelper.supportsStatusBarColor()) {
            mTabHost.setPadding(0, 0, 0, 0);
            mTabHost.setBackgroundColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Caches the reflected mStatus field of PtrFrameLayout so the lookup runs once per instance;
     * getPtrStatus returns 0 when reading the field fails.
     */
    Field cachedStatusField = null;
    /**
     * True until the first onTabChanged(int) call, so the tab selected during startup is not
     * tracked as a tab click.
     */
    private boolean firstTabChange = true;

    private byte getPtrStatus(PtrFrameLayout mLibRefreshFrame) 
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        byte value = 0;
        try {
            Field field = null;
            if ((field = cachedStatusField) == null) 
            {
                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }

                field = PtrFrameLayout.class.getDeclaredField("mStatus");
                field.setAccessible(true);
                cachedStatusField = field;
            }

            value = (Byte) field.get(mLibRefreshFrame);

        } catch (Exception e) {

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }


            e.printStackTrace();
        }
        return value;
    }
    @Override
    public void onTabChanged(String tabTag) 
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        // Red-dot bookkeeping: the first open of a flagged tab stores today's click date and
        // removes the tag, so buildShowReadPointMap will not flag it again that day.
        super.onTabChanged(tabTag);
        if(showReadPointMap!=null) {
            if (showReadPointMap.size() > 0 && showReadPointMap.containsKey(tabTag)) {
                // 点击未点过的tab时保存状态
                PreferenceStore.saveTabClickDate(tabTag);
                showReadPointMap.remove(tabTag);
            }
        }
        hideCurrentRedPoint();

        // Each tab switch retries the temporary-user sign-in, which does nothing if a user exists
        // or one is already being created.
        createTempUserBySelf(this,2);

        NavItem2 item2 = AppConfigManager.getConfig();
        // When the config's open type is 2 and the tag matches SocialFragment, the host switches
        // back to the previous tab and a web page opens instead; currentTabTag then stays
        // unchanged.
        if(item2!=null&&SocialFragment.class.getSimpleName().equalsIgnoreCase(tabTag)&&item2.getOpenType()==2){
            // 社区tab需要打开webview
            mTabHost.setCurrentTabByTag(currentTabTag);
            startActivity( WebViewActivityV2.createIntent(this,item2.getItemText(), item2.getPageUrl(),false));
        }else{
            currentTabTag=tabTag;
        }


        // Maps known fragment tags to the labels sent with the tabbar_item click record; an
        // unknown tag is sent as the raw tag.
        String currentTab = tabTag;
        if(tabTag.equalsIgnoreCase(BookShelfFragment.class.getSimpleName())){
            currentTab= "书架";
        }else if(tabTag.equalsIgnoreCase(BookCityFragmentNewV2.class.getSimpleName())){
            currentTab= "精选";
        }else if(tabTag.equalsIgnoreCase(BookLibraryFragment.class.getSimpleName())){
            currentTab= "书库";
        }else if(tabTag.equalsIgnoreCase(BookSearchFragmentNew.class.getSimpleName())){
            currentTab= "发现";
        }else if(tabTag.equalsIgnoreCase(CommunityHomePageFragment.class.getSimpleName())){
            currentTab= "社区";
        }else if(tabTag.equalsIgnoreCase(BookCityAndRecommendFragment.class.getSimpleName())){
            currentTab= "书城";
        }
        Analytics.addToDB(
                buildMainEvent(ActionType.click,null, "tabbar_item").addParamForAction("tabbar",currentTab));
    }

    @Override
    protected void onTabChanged(int newCurTab) 
    {

        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        super.onTabChanged(newCurTab);

        // checkAndLogin does nothing while an earlier clipboard check is still running.
        checkAndLogin(newCurTab,"onTabChanged()");
        // With no fragment registered yet, message 1111 carrying the tab index is sent after 1.5
        // s, and executeMessage calls this method again; the retry repeats every 1.5 s until some
        // listener has registered.
        if(tabListeners.size()==0){
            // 还没有fragment注册监听时,稍后重试
            Message msg = new Message();
            msg.what = 1111;
            msg.arg1 = newCurTab;
            sendMessageDelayed(msg,1500);
            return;
        }
        // Every registered listener hears the selection; the one whose getTabIndex2 equals the new
        // index becomes currentTabListener and resets the bar style. Null entries are skipped.
        for (TabListener tabListener : tabListeners) 
        {
            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }


            if(tabListener==null)
            {
                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }
                continue;
            }
            tabListener.onTabSelected(newCurTab);
            tabListener.getClass().getName();
            if (newCurTab==tabListener.getTabIndex2()){
                resetTabBarStyle(newCurTab);
                currentTabListener = tabListener;
            }
        }

        // Skips tracking once, for the selection made during startup; every later change is
        // tracked as Tabbar_Click with the new index.
        if(firstTabChange==true)
        {
            firstTabChange=false;
        }else{
            HashMap<String, String>hashMap=new HashMap<>();
            hashMap.put("Tabbar_Click",""+newCurTab);
            PlatformHelper.trackEventWithParams(this,"Tabbar_Click",hashMap);
        }
    }

    public int getCurrentTabIndex(){

        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }


        return mTabHost.getCurrentTab();
    }

    @Override
    protected TabAcitivty.AnimationType getAnimationType() {

        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }


        return TabAcitivty.AnimationType.none;
    }

    @Override
    protected boolean getNeedDestoryOnTabChanged() {

        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        return false;
    }

    public void selectTab(int tabIndex) {

        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }
        this.setTabIndex(tabIndex);
    }

    private void reportEvent(String eid) 
    {

        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        PlatformHelper.trackEvent(this, eid);
    }

    /**
     * 显示app升级提示框
     * @param versionInfo
     */
    private void showAppUpdateDialog(final VersionInfo versionInfo)
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        reportEvent("Update_PV");
        updateDialog = DialogFactory.create(this);
        updateDialog.setCanceledOnTouchOutside(false);
        final LayoutInflater infalter = LayoutInflater.from(this);
        final View view = infalter.inflate(R.layout.layout_app_update, null);

        final View close = view.findViewById(R.id.layout_app_update_close);
        TextView ver = (TextView) view.findViewById(R.id.layout_app_update_ver);
        final ListView lvDesc = (ListView) view.findViewById(R.id.layout_app_update_desc);
        ImageView btn = (ImageView) view.findViewById(R.id.layout_app_update_btn);

        ver.setText("V" + versionInfo.getVersionDesc() + "版本");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.item_app_update_list, versionInfo.getIntro());
        lvDesc.setAdapter(adapter);

        final String url = versionInfo.getUrl();
        // Type 1 is a forced update: back presses are blocked when the dialog is a DialogFactory,
        // and the close button is hidden but keeps its space; any other type lets the close button
        // cancel.
        if (versionInfo.getType() == 1) {
            // 强制更新
            if (updateDialog instanceof DialogFactory) {
                ((DialogFactory) updateDialog).setShieldBack(true);
            }
            close.setVisibility(View.INVISIBLE);
        } else {
            // 普通更新
            close.setOnClickListener((View _v) -> onUpdateCloseClick(_v));
        }

        btn.setOnClickListener((View _v) -> onUpdateDownloadClick(url, _v));

        final MainActivityV2 self = this;


        ((DialogFactory) updateDialog).setOnKeyDownBackListener(()->self.onUpdateBackPressed());

        // 需在show之前设置一个view,之后再替换窗口内容
        updateDialog.setView(getLayoutInflater().inflate(R.layout.layout_app_update, null));

        updateDialog.show();
        updateDialog.getWindow().setContentView(view);


        updateDialog.setOnDismissListener((DialogInterface di)->self.onUpdateDismissed(di));
    }


    private void onUpdateCloseClick(View v) 
    {
        onUpdateCancelled();
    }

    // 开启下载任务,并关闭当前dialog
    private void onUpdateDownloadClick(String url, View v) 
    {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        downloadApk(url, "reader_new.apk");
        reportEvent("Update_Done");
    }

    // 返回键点击事件
    private boolean onUpdateBackPressed() 
    {
        onUpdateCancelled();
        return true;
    }

    private void onUpdateDismissed(DialogInterface dialog) 
    {
        updateRunnable.complete();

    }

    /**
     * Records that the user ignored this update; checkAppUpdate clears the flag only when a higher
     * version arrives. The banner loads here because checkAppUpdate skipped it while an update was
     * pending.
     */
    private void onUpdateCancelled() 
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        // 点击取消
        PreferenceStore.setUpdateIgnored(true);
        this.loadActivityBanner();
        reportEvent("Update_Cancel");
    }

    /**
     * Saves into the config directory under the given name and delegates to startApkDownload,
     * which rewrites the same three bundle keys anyway.
     */
    public static void downloadApk(String url, String fileName)
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }


        String path = PathUtil.getConfDir() + fileName;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("file_name", fileName);
        bundle.putString("save_path", path);
        File file = new File(path);
        startApkDownload(url, file,bundle);
    }

    /**
     * Validates inputs, prepares the target directory and bundle, registers a callback, then posts
     * task creation to the SDK task handler. Each failed check returns silently with no toast; a
     * null url makes Uri.parse throw, which the catch turns into the early return.
     */
    public static  void startApkDownload(String urlString, File file,Bundle bundle)
    {

        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }


        Uri uri = null;
        try{
            uri=Uri.parse(urlString);
        }catch(Exception ex)
        {

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }


            ex.printStackTrace();
        }

        if(uri==null)
        {

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }
            return;
        }
        if(file==null)
        {
            return;
        }
        File dir=file.getParentFile();
        if(dir==null)
        {
            return;
        }
        // Creates missing parent directories before the download writes the file.
        if(!dir.exists())
        {
            dir.mkdirs();
        }
        String path=file.getAbsolutePath();

        MessageSender sender=BaseApplication.getDefaultMessageSender();
        if(sender==null)
        {

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }
            return;
        }

        // A caller bundle keeps its other entries, but url, file_name and save_path are always
        // replaced with values derived from the actual arguments.
        if(bundle==null)
        {

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }

            bundle=new Bundle();
        }else{

            bundle.remove("url");
            bundle.remove("file_name");
            bundle.remove("save_path");
        }
        bundle.putString("url",urlString);
        bundle.putString("file_name",file.getName());
        bundle.putString("save_path",path);
        // An apk_name query parameter on the URL sets the display name; without it the file name
        // is used, for example reader_new.apk.
        String apk_name=uri.getQueryParameter("apk_name");
        if(StringUtils.isEmptyV2(apk_name))
        {
            apk_name=file.getName();
        }
        bundle.putString("apk_name",apk_name);
        // The callback is added to activeDownloads before the post, so it is already tracked when
        // the download task is created.
        final ApkDownloadCallback callback=new ApkDownloadCallback(bundle);
        activeDownloads.add(callback);
        final String final_apk_name=apk_name;
        SdkTask.getTaskHandler().post(()->createApkTask(urlString,final_apk_name,
                sender,callback,path));
    }

    /**
     * Runs on the SDK task handler. With no network only a toast shows. A URL whose MD5 already
     * sits in the task service's poll map gets a toast and no second task; otherwise a download
     * task is created with the callback.
     */
    private static void createApkTask(String urlString,String apkName,MessageSender sender,ApkDownloadCallback callback,String path)
    {
        if(!NetworkUtil.isAvailable(SupperApplication.getInstance()))
        {
            ToastUtils.show(SupperApplication.getInstance(),"无网络连接，请检查网络");
            return;
        }
        if(TaskService.isExistsFromPollTaskMap(Md5Util.toMd5(urlString)))
        {
            ToastUtils.show(SupperApplication.getInstance(),"正在为您下载,"+apkName);
        }else{
            DownloadFileTask.createTask(sender,callback,urlString,path);
            ToastUtils.show(SupperApplication.getInstance(),"开始为您下载：『"+apkName+"』,请稍候...");
        }
    }



    @Override
    protected void onResume() 
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        super.onResume();

        // Clears content cached in the ad runnables and reattaches their stored callbacks on every
        // resume.
        reloadAds();
        System.gc();
        isForeground=true;
        // Both analytics resume calls pair with the pause calls in onPause.
        MobclickAgent.onResume(this);
        StatsAgent.onResume(this);

        // The resume-sync event addressed to this activity's location comes back through
        // executeEvent, which runs checkSyncOnResume.
        AppEvent event=new AppEvent(this.getLocation(), SettingService.EVENT_RESUME_SYNC);
        this.sendEvent(event);

        checkAndLogin(this.getCurrentTabIndex(),"onResume()");
    }

    @Override
    protected void onPause()
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        super.onPause();
        MobclickAgent.onPause(this);
        StatsAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }
        // Only the first back press without key repeat is handled here; other keys and repeats go
        // to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {

            // Listeners are asked in insertion order, and the first that returns true consumes the
            // back press.
            if(keyListeners.size()>0)
            {
                for(KeyDownListener listener:keyListeners.values())
                {
                    if(listener.onKeyPressed(keyCode,event))
                    {
                        if(System.currentTimeMillis()<0)
                        {
                            System.out.println(System.currentTimeMillis());
                        }

                        return true;
                    }
                }
            }
            // 3.5秒内连按两次返回键退出
            if (lastBackPressTime == 0
                    || (System.currentTimeMillis() - lastBackPressTime
                    > 3500)) 
            {
                ToastUtils.show(SupperApplication.getInstance(), "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }
            // Before finishing, a broadcast tells the widget to update, then the activity finishes
            // and the app exits.
            Intent obj = new Intent("com.kk.WIDGET_READ_CHANGE");
            this.sendBroadcast(obj);
            finish();
            exit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() 
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        super.onDestroy();
        activeDownloads.clear();
        isForeground=false;
        // Each ad is destroyed in its own try so one failure does not skip the others. Only
        // chapterEndAd is nulled; initChapterEndAd builds one only when the field is null, while
        // the other three init methods overwrite their fields every time.
        try
        {
            if(chapterEndAd!=null)
            {
                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }

                chapterEndAd.destroy();
                chapterEndAd=null;
            }
        }catch (Exception e){

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }

            e.printStackTrace();
        }

        try
        {
            if(chapterMiddleAd!=null)
            {
                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }

                chapterMiddleAd.destroy();
            }
        }catch (Exception e){

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }

            e.printStackTrace();
        }

        try
        {
            if(bookCityAd!=null)
            {
                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }

                bookCityAd.destroy();
            }
        }catch (Exception e){

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }

            e.printStackTrace();
        }

        try
        {
            if(videoPageAd!=null)
            {
                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }

                videoPageAd.destroy();
            }
        }catch (Exception e){

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }

            e.printStackTrace();
        }

        // Sends stats and detaches the theme view attached in onCreate.
        SupperApplication.sendStats();
        ThemeManager.getInstance().detachView(getGlobalView());

        try
        {

            // Clears the session flag, unregisters from setting messages, releases the theme
            // manager and empties both listener collections.
            if(PreferenceStore.isSessionActive())
            {
                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }
                PreferenceStore.setSessionActive(false);
            }
            SettingService.unregister((MessageSender)this);

            ThemeManager.getInstance().release();
            clearKeyListeners();
            clearTabListeners();
            WindowUtils.hide();
            /**获取使用时长**/
            long duration=WindowUtils.getVisibleDuration();

            if(duration>0)
            {
                if(System.currentTimeMillis()<0)
                {
                    System.out.println(System.currentTimeMillis());
                }
                Map<String,String>extraData=new HashMap<String, String>();
                extraData.put("version_code",""+SettingService.getVersionCode());
                extraData.put("time",""+duration);
                MobclickAgent.onEventValue(SupperApplication.getInstance(), "EYE_COUNT_BY_USED_TIME", extraData, 1);
            }

            PreferenceStore.setAppRunning(false);

        }catch (Exception e)
        {

            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }


    /**
     * Returns an empty string when no user is stored.
     */
    private String getLoginUserId()
    {
        User user = PreferenceStore.getUserInfo();
        return user==null?"":user.getUserID();
    }

    /**
     * Index 0 maps to the bookshelf page id, and every other index to the featured one.
     */
    private String getCurrentTabName()
    {
        int cur = mTabHost.getCurrentTab();
        PageId currentPage = cur==0?PageId.shu_jia:PageId.jin_xuan;
        return currentPage.name();
    }

    /**
     * 0 when idle, 1 while a clipboard check runs; checkAndLogin sets it on the main thread and
     * onFinally resets it.
     */
    private final AtomicInteger loginInProgress =new AtomicInteger(0);

    /**
     * Runs at most one clipboard check at a time, from onResume, tab changes and after the
     * temporary sign-in. A matching clipboard code opens the book it describes. When a user exists
     * afterwards, a refresh-all event and a user-center refresh are sent and the login check is
     * marked.
     */
    private void checkAndLogin(int fragmentIndex,String source)
    {
        if(this.loginInProgress.get()!=0)
        {
            return;
        }
        this.loginInProgress.set(1);

        new ClipboardCodeTask(this,source){
            @Override
            protected void onSuccess(Object o) throws Exception
            {
                onMatchResult((Boolean)o);
            }

            protected void onMatchResult(final Boolean matched) throws Exception {
                super.onSuccess(matched);
                // Opens the book only when the match result is true and parsed info exists; a null
                // or false result only finishes the task.
                if(matched!=null&&matched&&this.getParsedInfo()!=null){
                    MainActivityV2.this.reportCpsAndOpenBook(this.getParsedInfo());
                }
            }


            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                MainActivityV2.this.loginInProgress.set(0);
                if(PreferenceStore.getUserInfo()==null)
                {
                    return;
                }
                notifyAnyRefresh();
                PreferenceStore.markLoginChecked();
                notifyUserCenterRefresh();
            }
        }.execute();
    }


    /**
     * Builds a record for the cps distribution page; params are serialized to JSON, and a
     * serialization failure leaves the action params unset instead of failing.
     */
    public StatRecord buildClickEvent(ActionType action, String target, Object params) {
        StatRecord record = StatRecord.getNewInstance();
        record.setPage(PageId.cps_fen_xiao.name());
        if (params != null)
            try {
                record.setActionParams(JsonUtil.getGson().toJson(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
        record.setTarget(target);
        record.setAction(action.name());
        return record;
    }

    /**
     * Logs a view record with the distribution's upload params, then loads the book and chapter it
     * names.
     */
    private void reportCpsAndOpenBook(final ChapterDistribution dist) {
        if (dist == null) {
            return;
        }
        Analytics.addToDB2(buildClickEvent(ActionType.view, "cps分销", dist.buildUploadParams()));

        final MainActivityV2 ctx = this;
        new BookLoadTask(ctx, dist.getBookId(), dist.getChapterId()) {

            @Override
            protected void onSuccess(Object o) throws Exception 
            {
                onBookLoaded((Book)o);
            }

            // The progress dialog shows before the load and closes in onFinally, so it closes on
            // success and on failure alike.
            @Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				MainActivityV2.this.showProgressDialog("正在获取书籍信息...");
			}

			@Override
			protected void onFinally() throws RuntimeException{
				super.onFinally();
				MainActivityV2.this.closeProgressDialog();
			}

            // A loaded book refreshes the shelf before the details screen opens; a null book only
            // closes the dialog.
            protected void onBookLoaded(Book book) throws Exception {
				super.onSuccess(book);
				if (book == null) {
					return;
				}
                BookShelfFragment.refreshShelf();
				BookDetailsActivityV2.openBook(book, ctx, TaggedCode.createNull());
			}
        }.execute();
    }



    public static int getTabStateFlag()
    {
        return tabStateFlag;

    }

    /**
     * For this activity's request code and a count below 32767, a permanently denied permission
     * leads to the settings dialog; otherwise requestPermissions asks again for whatever is
     * missing, or opens the deep link if nothing is. Because each request raises the count, the
     * repeat stops at the limit, and other request codes or a reached limit open the deep link
     * directly.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms)
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }


        Logger.e(LOG_TAG,"onPermissionsDenied(),perms="+JsonUtil.getGson().toJson(perms));

        if(6568 == requestCode &&
                PreferenceStore.getPermissionRequestCount()< 32767 )
        {
            if(EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            {
                showPermissionDialog();
            }else{
                requestPermissions();
            }

        }else{
            openDeepLink();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms)
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }


        Logger.e(LOG_TAG,"onPermissionsGranted(),perms="+JsonUtil.getGson().toJson(perms));

        // The deep link opens on denial only if every required permission is held anyway;
        // otherwise it keeps waiting.
        if(EasyPermissions.hasPermissions(this, GuideActivityV2.requiredPermissions))
        {
            openDeepLink();
        }
    }

    private void showPermissionDialog()
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        String message= GuideActivityV2.buildPermissionRationale(this);
        // Not cancelable, so the dialog only closes through its button, which opens the app
        // settings via DealWithOK.
        SupperActivity.showAlertDialog(this,permissionRationale,message,"确定",new DealWithOK(),null).setCancelable(false);
    }

    // 打开本应用的系统设置页
    private class DealWithOK implements DismissListener.DismissCallback
    {


        @Override
        public void onDismiss(Context fromContext, Bundle extras)
        {
            if(System.currentTimeMillis()<0)
            {
                System.out.println(System.currentTimeMillis());
            }

            MainActivityV2.this.startActivityForResult(new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package",MainActivityV2.this.getPackageName(), null)),7534);
        }
    }

    /**
     * Insertion-ordered, so the listener registered first gets back presses first; putting an
     * existing key replaces the listener but keeps its original position.
     */
    private  final LinkedHashMap<String,KeyDownListener>keyListeners=new LinkedHashMap<>();

    public void putKeyListener(String key,KeyDownListener listener)
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        keyListeners.put(key,listener);
    }

    public void removeKeyListener(String key)
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        keyListeners.remove(key);
    }
    private void clearKeyListeners()
    {
        if(System.currentTimeMillis()<0)
        {
            System.out.println(System.currentTimeMillis());
        }

        keyListeners.clear();
    }

    public interface KeyDownListener
    {
        boolean onKeyPressed(int keyCode, KeyEvent event);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
    /**
     * The event is addressed to this activity's location; executeEvent handles it by reading the
     * first stored account and signing in again.
     */
    public static void sendAccountLoginEvent(MessageSender sender, EventSource from)
    {

        AppEvent event=new AppEvent(from,findLocation(MainActivityV2.class));
        event.setWhat(SettingService.EVENT_ACCOUNT_LOGIN);
        sender.sendEvent(event);
    }

    /**
     * Carries the credentials in the extra map under uid and pwd, the keys executeEvent reads
     * back.
     */
    public static void sendCredentialLoginEvent(MessageSender sender,EventSource from,String uid,String password)
    {
        AppEvent event=new AppEvent(from,findLocation(MainActivityV2.class));
        event.setWhat(SettingService.EVENT_CREDENTIAL_LOGIN);
        HashMap<String,String>extras=new HashMap<>();
        extras.put("uid",uid);
        extras.put("pwd",password);
        event.setExtra(extras);
        sender.sendEvent(event);
    }

    /**
     * Addressed to the user-center fragment's location through the application's default sender.
     */
    public static void notifyUserCenterRefresh()
    {
        AppEvent event=new AppEvent(findLocation(UserCenterFragment.class), SettingService.EVENT_USER_CENTER_REFRESH);
        SupperApplication.getDefaultMessageSender().sendEvent(event);
    }

    /**
     * Addressed to every receiver, with the refresh-all code.
     */
    public static void notifyAnyRefresh()
    {
        AppEvent event=new AppEvent(EventSource.any, SettingService.EVENT_REFRESH_ALL);
        SupperApplication.getDefaultMessageSender().sendEvent(event);
    }

    @Override
    public void executeEvent(AppEvent event)
    {

        // Base handling runs first; a no-op event then ends here, and each other code has its own
        // branch below.
        super.executeEvent(event);


        if(event.getWhat()== SettingService.EVENT_NOOP)
        {
            return;
        }


        // Landing-page drains are posted to the UI thread because opening pages touches
        // activities.
        if(event.getWhat()== SettingService.EVENT_PENDING_LANDING)
        {
            this.postRunOnUi(new UITask()
            {
                @Override
                public void run()
                {
                    MainActivityV2.this.drainPendingActions();
                }
            });
        }else if(event.getWhat()== SettingService.EVENT_ACCOUNT_LOGIN)
        {
            try
            {

                // Gets the AccountManager directly when injection left the field null.
                if(accountManager==null)
                {
                    accountManager= AccountManager.get(this.getApplicationContext());
                }
                Account account=null;
                // Only the first stored account is used; with none the event is dropped.
                Account[]accounts= AccountHelper.getAccounts(accountManager);
                if(accounts.length>0){
                    account=accounts[0];
                }
                if(account==null)
                {
                    return;
                }

                String userName=account.name;

                // The account password comes first, and the pwd user-data entry is used only when
                // the password is null or blank.
                String password=accountManager.getPassword(account);
                if(password==null||password.trim().length()==0)
                {

                    String userData=accountManager.getUserData(account, "pwd");
                    if(userData!=null&&userData.trim().length()>0)
                    {
                        password=userData;
                    }
                }

                // Signs in again only when both the name and the password have non-blank text.
                if(userName!=null&&userName.trim().length()>0&&password!=null&&password.trim().length()>0)
                {
                    reLogin(userName,password);
                }
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }else if(event.getWhat()== SettingService.EVENT_CREDENTIAL_LOGIN)
        {
            try
            {
                String username=event.getExtra().get("uid");
                String password=event.getExtra().get("pwd");
                // Blank or missing credentials in the extras are ignored.
                if(username!=null&&username.trim().length()>0&&password!=null&&password.trim().length()>0)
                {
                    reLogin(username,password);
                }
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        else if(event.getWhat()== SettingService.EVENT_OPEN_TAB)
        {

            try
            {
                // The event data must be a decimal tab index; anything else throws and the catch
                // drops the event. The tab then changes through a CLEAR_TOP intent that arrives in
                // onNewIntent.
                int newIndex=Integer.parseInt(event.getData().toString());
                Bundle bundle=new Bundle();
                bundle.putInt("tab",newIndex);
                this.postRunOnUi(new UITask(this,bundle){

                    @Override
                    public void run()
                    {
                        MainActivityV2.this.startActivity(newIntentWithTab(getContext(),newIndex));
                    }

                });
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else if(event.getWhat()== SettingService.EVENT_RESUME_SYNC){
            checkSyncOnResume();
        }
        else if(event.getWhat()== SettingService.messageCodeUpperZ){
            this.postRunOnUi(new UITask(){


                @Override
                public void run() {
                    // Recolors the tab host and status bar from skin resources on the UI thread,
                    // only where status bar colors are supported.
                    if(PlatformHelper.supportsStatusBarColor())
                    {
                        MainActivityV2.this.mTabHost.setBackgroundColor(SkinResources.getActionBarBackground());
                        MainActivityV2.this.getWindow().setStatusBarColor(PlatformHelper.getStatusBarColor(true));
                    }
                }
            });
        }
        else if(event.getWhat()== SettingService.EVENT_CONNECT_CONFLICT)
        {
            this.postRunOnUi(new UITask(){

                @Override
                public void run() {
                    ToastUtils.show(MainActivityV2.this,MainActivityV2.this.getString(R.string.connect_conflict));
                }

            });
        }
        else if(event.getWhat()== SettingService.EVENT_LOGIN_ELSEWHERE)
        {
            this.postRunOnUi(new UITask(){

                @Override
                public void run()
                {
                    ToastUtils.show(MainActivityV2.this,"用户在其他设备上登录了账号，如需要通讯功能，需要您重新登录！");
                }
            });
        }
    }
    /**
     * Addressed to this activity's location; a live instance handles it by draining
     * pendingActions, so callers can queue targets with addPendingAction and then send this.
     */
    public static void sendRefreshEvent()
    {
        AppEvent event=new AppEvent(findLocation(MainActivityV2.class), SettingService.EVENT_PENDING_LANDING);
        SupperApplication.getDefaultMessageSender().sendEvent(event);
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // An intent without tab_index selects tab 0, and unlike onCreate no 2-to-1 remap applies
        // here.
        setTabIndex(intent.getIntExtra("tab_index", 0));
        // Queued landing targets open on every new intent, not only on the VIEW intents checked
        // next.
        drainPendingActions();
        String action=intent.getAction();
        // A VIEW intent with a tab query parameter overrides the index chosen above; a missing or
        // empty value keeps it, and a non-numeric value throws and is ignored.
        if("android.intent.action.VIEW".equalsIgnoreCase(action))
        {
            try
            {
                Uri uri=intent.getData();
                String schedule=uri==null?null:uri.getQueryParameter("tab");
                if(StringUtils.isEmptyV2(schedule))
                {
                    return;
                }
                setTabIndex(Integer.parseInt(schedule));
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void executeMessage(Message msg)
    {
        super.executeMessage(msg);
        // The delayed-init message needs nothing beyond the base class here.
        if(msg.what== SettingService.MSG_DELAYED_INIT)
        {
            return;
        }

        // Retry posted by onTabChanged(int) while no tab listener was registered; arg1 carries the
        // tab index.
        if(msg.what==1111){
            onTabChanged(msg.arg1);
        }
    }



    /**
     * Watches one APK download task: it logs start and finish records and installs the finished
     * file. It removes itself from activeDownloads when the task succeeds, fails or is cancelled.
     */
    private static class ApkDownloadCallback implements TaskWatcher<Object>
    {
        private final String logTag=ApkDownloadCallback.class.getSimpleName();
        List<String> taskIds=new ArrayList<>();
        private final Bundle bundle;
        private final String appName;
        private final String url;

        @Override
        public void onSuccess(String taskId, Object o)
        {
            // The task result is taken as the saved file's path string.
            onDownloaded(taskId,(String)o);
        }

        /**
         * A null bundle becomes an empty one, so appName and url are then null.
         */
        public ApkDownloadCallback(Bundle b) {
            if(b==null)
            {
                b=new Bundle();
            }
            this.bundle=b;
            this.appName=b.getString("apk_name");
            this.url=b.getString("url");
        }

        public void onDownloaded(String taskId, String filePath)
        {
            Logger.i(logTag,"onSuccess(),"+"task_id="+taskId+",url="+bundle.get("url"));
            activeDownloads.remove(this);

            // An empty path ends handling with nothing installed.
            if( StringUtils.isEmptyV2(filePath))
            {
                return;
            }

            File file=new File(filePath);
            // Installs only an existing, non-empty file whose suffix compares equal to .apk
            // ignoring case; other files are left where they were saved.
            if(file.exists()&&file.length()>0L)
            {
                Logger.i(logTag,"onSuccess(),"+"task_id="+taskId+",filePath="+filePath+",fileLen="+file.length());

                String suffix=FileUtil2.getFileSuffix(file);
                if(suffix!=null&&suffix.equalsIgnoreCase(".apk"))
                {
                    StatRecord record=StatRecord.getNewInstance();
                    record.setPage("APK下载");
                    record.setTarget("完成下载");
                    record.setAction(ActionType.click.name());
                    record.addParamForAction("url",this.url);
                    record.addParamForAction("appName",this.appName);
                    Analytics.addToDB(record);
                    ApkInstaller.installApk(file, SupperApplication.getInstance());
                }
            }

        }


        @Override
        public void onError(String task_id, Throwable ex)
        {
            Logger.i(logTag,"onError(),"+"task_id="+task_id);
            activeDownloads.remove(this);
            // The failure toast is posted through the application to the UI thread and shows the
            // bundle's file_name.
            SupperApplication.getInstance().postRunOnUi(new UITask(SupperApplication.getInstance(),bundle){
                @Override
                public void run()
                {
                    String file_name=ApkDownloadCallback.this.bundle.getString("file_name");
                    ToastUtils.show(SupperApplication.getInstance(), file_name+"下载失败",Toast.LENGTH_LONG);
                }
            });
        }

        @Override
        public void onCanceled(String task_id) {
            Logger.i(logTag,"onCanceled(),"+"task_id="+task_id);
            activeDownloads.remove(this);
        }

        @Override
        public List<String> getTaskIdList()
        {
            return this.taskIds;
        }

        @Override
        public void onCreated(TaskInfo task)
        {
            if(task==null)
            {
                return;
            }
            // Records the task id for getTaskIdList, and logs a start record only when the URL
            // contains .apk ignoring case.
            this.taskIds.add(task.getId());
            Logger.i(logTag,"onCreated(),"+"task_id="+task.getId()+" created");
            if(StringUtils.isNotEmptyV2(url)&&
                    StringUtils.toLowerCase(url).contains(".apk"))
            {
                StatRecord record=StatRecord.getNewInstance();
                record.setPage("APK下载");
                record.setTarget("开始下载");
                record.setAction(ActionType.click.name());
                record.addParamForAction("url",this.url);
                record.addParamForAction("appName",this.appName);
                Analytics.addToDB(record);
            }
        }

        @Override
        public void onStatusChanged(String task_id, TaskInfo task, TaskInfo.Status toStatus, TaskInfo.Status fromStatus)
        {
            Logger.i(logTag,"onStatusChanged(),"+"task_id="+task_id+",newStatus="+toStatus.name()+",oldStatus="+fromStatus.name());
        }

        @Override
        public TaskType getTaskType()
        {
            return TaskType.download;
        }

        @Override
        public int getType()
        {
            return 1;
        }

        @Override
        public boolean isDisabled()
        {
            return false;
        }

        @Override
        public void onProgressUpdate(String task_id, TaskInfo.Progress progress) {

        }
    }


    /**
     * Signs in with the given credentials through SignInTask, with the reLogin label and isOpened
     * overridden to false.
     */
    private void reLogin(final String userName,final String password){
        new SignInTask(this,userName,password,"reLogin"){
            @Override
            protected boolean isOpened() {
                return false;
            }
        }.execute();
    }
    /**
     * Adds the order number under order_num only when it is non-empty; the event carries the
     * messageCodeE code.
     */
    public static void sendOrderEvent(MessageSender sender,EventSource from,EventSource to,String orderNum)
    {
        AppEvent appEvent=new AppEvent(from,to);
        if(StringUtils.isNotEmptyV2(orderNum))
        {
            HashMap<String,String>map=new HashMap<>();
            map.put("order_num",orderNum);
            appEvent.setExtra(map);
        }
        appEvent.setWhat(SettingService.messageCodeE);
        sender.sendEvent(appEvent);
    }

    /**
     * Any exception, including one from a null sender, is printed and swallowed.
     */
    public static void sendSimpleEvent(MessageSender sender,EventSource from,EventSource to){
        try{
            AppEvent appEvent=new AppEvent(from,to);
            appEvent.setWhat(SettingService.EVENT_NOTIFY);
            sender.sendEvent(appEvent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Per-instance listeners that fragments register through the static registerTabListener;
     * emptied in onCreate and onDestroy. Duplicates are kept, so a listener added twice is called
     * twice.
     */
    private final  List<TabListener> tabListeners=new ArrayList<>();
    /**
     * 当前展示的Fragment
     */
    private volatile TabListener currentTabListener = null;
    private void addTabListener(TabListener l)
    {
        if(l==null)
        {
            return;
        }
        tabListeners.add(l);
    }


    private void removeTabListener(TabListener l)
    {
        if(l==null)
        {
            return;
        }
        tabListeners.remove(l);
    }
    private void clearTabListeners()
    {
        tabListeners.clear();
    }

    /**
     * Calls from any activity other than this one are ignored, so fragments can call it without
     * checking their host.
     */
    public static void registerTabListener(Activity act,TabListener l)
    {
        if(!(act instanceof MainActivityV2))
        {
            return;
        }
        ((MainActivityV2)act).addTabListener(l);

    }

    public static void unregisterTabListener(Activity act,TabListener l)
    {
        if(!(act instanceof MainActivityV2))
        {
            return;
        }
        ((MainActivityV2)act).removeTabListener(l);
    }

    /**
     * Implemented by tab fragments: getTabIndex2 must return the fragment's own tab index for it
     * to become currentTabListener.
     */
    public interface TabListener
    {
        int getTabIndex2();

        void onTabSelected(int tabIndex);

        Map<String,Object> getTabParams();
    }
    /**
     * 0 means no back press is recorded yet, so the next one shows the exit toast.
     */
    private long lastBackPressTime=0;


    /**
     * Creates a temporary user only when the network is up, no user is stored and no creation is
     * running. Success or failure is recorded under the caller's label by checking the stored user
     * in onFinally, not the task result.
     */
    public static void createTempUserWithStat(String label)
    {
        if(!NetworkUtil.isAvailable(SupperApplication.getInstance()))
        {
            return;
        }
        if(PreferenceStore.getUserInfo()!=null)
        {
            return;
        }

        if(tempUserCreating.get())
        {
            return;
        }
        tempUserCreating.set(true);

        SupperApplication.recordPageAction(label, AppConstants.STAT("创建临时用户_开始"));

        new CreateTemporaryUserTask(LOG_TAG){
            @Override
            protected void onSuccess(Object o)
            {
                onTempUserCreated((User)o);
            }

            protected void onTempUserCreated(User user){
                super.onSuccess(user);

                CurrentUserTask.logLoginEvent(user,PageId.background,null,"临时用户",null);
            }

            @Override
            protected void onFinally()
            {
                tempUserCreating.set(false);

                User user=PreferenceStore.getUserInfo();
                // A stored user with a non-empty id counts as success.
                if(user!=null&&!StringUtils.isEmptyV2(user.getUserID()))
                {
                    SupperApplication.recordPageAction(label,AppConstants.STAT("创建临时用户_成功"));
                }else{
                    SupperApplication.recordPageAction(label, AppConstants.STAT("创建临时用户_失败"));
                }
            }
        }.execute();
    }

    /**
     * The same guard as createTempUserWithStat, but it signs in with empty credentials through
     * SignInTask. Its onFinally clears the guard and then runs checkAndLogin, so the clipboard
     * check follows every sign-in attempt.
     */
    private void createTempUserBySelf(final Context ctx, int code)
    {
        if(PreferenceStore.getUserInfo()!=null)
        {
            return;
        }

        if(tempUserCreating.get())
        {
            return;
        }
        tempUserCreating.set(true);
        new SignInTask(ctx,"","","createTempUserBySelf"){
            @Override
            protected void onSuccess(Object o) throws Exception {
                showLoginResult((User)o);
            }

            @Override
            protected void showLoginResult(User user) throws Exception {
                super.showLoginResult(user);
                CurrentUserTask.logLoginEvent(user, PageId.background, null, "临时用户", null);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                tempUserCreating.set(false);
                MainActivityV2.this.checkAndLogin(MainActivityV2.this.getCurrentTabIndex(),"createTempUserBySelf");
            }

            @Override
            protected boolean isOpened() {
                return false;
            }
        }.execute();
    }

    /**
     * 非调试版本下检查自身的合法性
     */
    private void checkSelfValidity()
    {
        // Debug builds skip the check; otherwise a false result shows the banned-app dialog.
        if(AppConstants.isDebugModel())
        {
            return;
        }

        new CheckSelfValidTask(this)
        {
            @Override
            protected void onSuccess(Object o) throws Exception
            {
                onValidityChecked((Boolean)o);
            }
            protected void onValidityChecked(Boolean valid) throws Exception {
                super.onSuccess(valid);

                if(!valid)
                {
                    SupperActivity.showBannedAppDialog(MainActivityV2.this);
                }
            }
        }.execute();
    }




    /**
     * Rebuilds the red-dot map from stored click dates: a tab is flagged when its stored date
     * differs from today's yyyyMMdd string. The recommend flavor only checks
     * BookRecommendFragment; other builds only check the featured tab.
     */
    @Override
    protected Map<String,String> buildShowReadPointMap() {

        showReadPointMap.clear();
        String currentDate = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyyMMdd");
        if(PlatformHelper.isRecommendFlavor()){
            if (!currentDate.equals(PreferenceStore.getTabClickDate("BookRecommendFragment"))) {
                showReadPointMap.put("BookRecommendFragment", "");
            }
            return showReadPointMap;
        }

        // 精选
        String currentTab = BookCityFragmentNewV2.class.getSimpleName();
        String lastSave = PreferenceStore.getTabClickDate(currentTab);
        if (!currentDate.equals(lastSave)) {
            showReadPointMap.put(currentTab, "");
        }
        return showReadPointMap;
    }

    /**
     * Uploads reading progress at most every 2 hours on Wi-Fi (7,200,000 ms) and every 4 hours
     * otherwise (14,400,000 ms). For example, a sync 3 hours ago runs again on Wi-Fi but not on
     * mobile data. Only a true result stores the sync time and then pulls cloud progress into
     * local data.
     */
    protected void syncUserCloudProgress() {
        long lastSave = PreferenceStore.getLastProgressSyncTime();
        long timeDiff = System.currentTimeMillis() - lastSave;
        if(NetworkUtil.isWifi(this)) {
            // Wifi两小时同步一次
            if (timeDiff < 2 * 60 * 60 * 1000) {
                return;
            }
        } else {
            // 移动网络四小时同步一次
            if(timeDiff < 4 * 60 * 60 * 1000) {
                return;
            }
        }

        new UserCloudUpdateProgressTask(this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                onSyncResult((Boolean)o);
            }

            protected void onSyncResult(Boolean result) throws Exception {
                super.onSuccess(result);

                if(result!=null&&result){
                    PreferenceStore.setUserSyncTime();
                    Logger.d(tag,"Wifi两小时，移动网络4小时同步完成");
                    MainActivityV2.this.refreshLocalProgress();
                }
            }
        }.execute();
    }

    /**
     * Runs after a successful upload and only logs its own result.
     */
    private void refreshLocalProgress(){
        // 刷新本地数据
        new UserCloudUpdateLocalProgressTask(this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                onRefreshResult((Boolean)o);
            }

            protected void onRefreshResult(Boolean result) throws Exception {
                super.onSuccess(result);
                if(result!=null&&result){
                    Logger.d(tag,"本地数据刷新成功!");
                }
            }
        }.execute();
    }
    /**
     * Same throttle as syncUserCloudProgress, using the notes upload time; the time is updated
     * only when the upload returns true, so a failure is retried on a later sync.
     */
    protected void uploadUserNotes(){
        long lastSave = PreferenceStore.getLastNotesUploadTime();
        long timeDiff = System.currentTimeMillis() - lastSave;
        if(NetworkUtil.isWifi(this)){
            // Wifi情况下两小时同步一次
            if(timeDiff<2*60*60*1000){
                return;
            }
        }else{
            //移动网络情况下四小时同步一次
            if(timeDiff<4*60*60*1000){
                return;
            }
        }
        new UserNotesUploadTask(this) {
            @Override
            protected void onSuccess(Object o) throws Exception
            {
                onUploadResult((Boolean)o);
            }

            protected void onUploadResult(Boolean config) throws Exception {
                super.onSuccess(config);
                if(config!=null&&config){
                    PreferenceStore.updateNotesUploadTime();
                }
            }
        }.execute();
    }
    /**
     * 日期变化时通知tab刷新
     */
    protected void sendTabRefreshBroadcast(){
        if(!DateUtils.formatDateV2(System.currentTimeMillis(),"yyyy-MM-dd").equals(PreferenceStore.getLastRefreshDate())){
            Intent intent = new Intent("com.kk.tab.change.action");
            intent.putExtra("handStr","refresh");
            sendBroadcast(intent);
        }
    }
    /**
     * Runs at most once per 20 minutes (1,200,000 ms) across instances. The time is stored before
     * the user checks, so a resume by a temporary user also uses up the window; for example, a
     * resume 10 minutes after the last one does nothing.
     */
    protected void checkSyncOnResume(){
        long current = System.currentTimeMillis();
        if((current-lastCloudSyncTime.get())<20*60*1000){
            return;
        }
        lastCloudSyncTime.set(current);

        sendTabRefreshBroadcast();
        User user = PreferenceStore.getUserInfo();
        // Without a user, or with a temporary one, only the date broadcast is sent.
        if(user==null||user.isTempUser()){
            return;
        }

        // 获取当前登录用户
        try
        {
            // With no system accounts no sync runs; an exception while reading accounts is printed
            // and the sync goes ahead.
            Account[]accounts= AccountHelper.getAccounts(AccountManager.get(getApplicationContext()));
            if(accounts.length==0)
            {
                return;
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        syncUserCloudProgress();
        uploadUserNotes();
    }

    public static void markTabStateReady()
    {
        tabStateFlag=2;
    }

    /**
     * StateListDrawable uses the first state set that matches, so pressed and selected come before
     * enabled, and the empty set last catches every other state. A resource id of -1 puts no
     * drawable in that slot.
     */
    public static StateListDrawable createStateDrawable(Context ctx,int normalResId, int selectedResId)
    {
        StateListDrawable drawable=new StateListDrawable();
        Drawable normalDrawable=normalResId==-1?null:ctx.getResources().getDrawable(normalResId);
        Drawable selectedDrawable=selectedResId==-1?null:ctx.getResources().getDrawable(selectedResId);
        drawable.addState(new int[]{ android.R.attr.state_pressed }, selectedDrawable);
        drawable.addState(new int[]{ android.R.attr.state_selected }, selectedDrawable);
        drawable.addState(new int[]{ android.R.attr.state_enabled },  normalDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    /**
     * 按压状态变换图片
     * @param normalPath
     * @param selectPath
     * @return
     */
    public static StateListDrawable createStateDrawableFromFiles(String normalPath,String selectPath)
    {
        // Empty paths or missing files fall back to the bundled social icons.
        if(StringUtils.isEmptyV2(normalPath)||StringUtils.isEmptyV2(selectPath))
        {
            return createStateDrawable(SupperApplication.getInstance(),R.drawable.ic_social_normal,R.drawable.ic_social_pressed);
        }else{
            File normalImage=new File(normalPath);
            File selectImage=new File(selectPath);
            if(!normalImage.exists()||!selectImage.exists()){
                return createStateDrawable(SupperApplication.getInstance(),R.drawable.ic_social_normal,R.drawable.ic_social_pressed);
            }
        }
        StateListDrawable drawable=null;

        try{
            drawable = new StateListDrawable();
            Drawable normal = Drawable.createFromPath(normalPath);
            Drawable select = Drawable.createFromPath(selectPath);

            drawable.addState(new int[]{ android.R.attr.state_pressed }, select);
            drawable.addState(new int[]{ android.R.attr.state_selected }, select);
            drawable.addState(new int[]{ android.R.attr.state_enabled }, normal);
            drawable.addState(new int[]{}, normal);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(drawable == null){
            return createStateDrawable(SupperApplication.getInstance(),R.drawable.ic_social_normal,R.drawable.ic_social_pressed);
        }
        return drawable;
    }
    /**
     * width and radius are in pixels; the stroke uses strokeColor around a solid fill.
     */
    public static GradientDrawable createRoundedDrawable(int width, int radius, int strokeColor,
                                                     int fillingColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // 设置颜色
        gradientDrawable.setColor(fillingColor);
        // 设置corner半径
        gradientDrawable.setCornerRadius(radius);
        // setStroke（width：线宽，color：颜色）
        gradientDrawable.setStroke(width, strokeColor);
        return gradientDrawable;
    }

    //动画跳页
    public void startActivityWithAnim(final Intent intent) {
        super.startActivity(intent);
        // The fade transition applies only when the remote config's getA4() is 1.
        if (PreferenceStore.getUmengConfig().getA4() == 1)
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    //选择类型动画跳页
    public void startActivityWithTransition(final Intent intent, int a, int b) {
        startActivity(intent);
        overridePendingTransition(a, b);
    }

    public interface TabSameClickListener{
         void onSameTabClick(View view, int tabIndex);
    }

    /**
     * Uses the measured height once known; before that it stores dip2px of 49, for example about
     * 147 px at density 3, so later calls return that value.
     */
    public int getTabHeight() 
    {
        if(tabHeight==0)
        {
            tabHeight= DensityUtil.dip2px(this,49.0F);
        }
        return tabHeight;
    }

    /**
     * Returns the 49dp fallback without storing it while the widget height is unknown; if the
     * conversion throws, it returns 0.
     */
    public static int getTabWidgetHeight() 
    {
        if(tabWidgetHeight==0)
        {
            try {
                return DensityUtil.dip2px(SupperApplication.getInstance(),49.0F);
            }catch (Exception e){

                e.printStackTrace();
            }
        }
        return tabWidgetHeight;
    }

    /**
     * List-compatible layout params let the spacer be added to list views; its height matches the
     * tab widget.
     */
    public static View createSpacerView(Context ctx){
        final View view = new View(ctx);
        view.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getTabWidgetHeight()
        ));
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    /**
     * Reads the platform's status_bar_height dimension and returns 0 when the resource is not
     * found.
     */
    public static int getStatusBarHeight(Activity act){
        //获取status_bar_height资源的ID
        int resourceId = act.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId != 0) {
            //根据资源ID获取响应的尺寸值
            return act.getResources().getDimensionPixelOffset(resourceId);
        }
        return 0;
    }

    public static void addPendingAction(LandTarget target)
    {
        synchronized (pendingActions)
        {
            pendingActions.add(target);
        }

    }
    /**
     * Opens each queued target in FIFO order until the queue is empty; an exception stops the
     * loop, leaving later targets queued for the next drain.
     */
    private void drainPendingActions()
    {
        try
        {
            LandTarget target;

            while(true)
            {
                if((target=pendingActions.poll())==null) break;
                LandingRouter.openLandingPage(this,target);
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * b is a caller-owned buffer holding the last URL loaded into img; a new non-empty icon URL
     * that differs from it is loaded, and b is replaced with the full URL. When the user-center
     * helper shows a default avatar, nothing else happens.
     */
    public void loadUserIcon(ImageView img,StringBuffer b){
        User user = PreferenceStore.getUserInfo();
        if(UserCenterFragment.showDefaultAvatarIfNeeded(user,img)){
            return;
        }
        if(user==null){
            return;
        }
        String userPic = user.getUserIconURL();
        if (StringUtils.isNotEmptyV2(userPic)&&!userPic.equals(b.toString())){
            // 加载网络头像
            String fullUrl = ImageUrlUtil.toFullUrl(userPic);
            ImageLoaderUtil.displayUserAvatarAndGetPath(fullUrl,user,   img);
            if(b.length()>0){
                b.delete(0,b.length());
            }
            b.append(fullUrl);
        }
    }

    private ImageView newUserOpenView;


    /**
     * Set by loadActivityBanner and loadBannerImage and read by showBannerDialog; the bitmap is
     * recycled when the dialog's OK or cancel callback runs.
     */
    private ConfirmDialogInfo promotionInfo=null;
    private Bitmap promotionBitmap=null;

    public static Activity getActivityRef()
    {
        return activityRef!=null?activityRef.get():null;
    }

    /**
     * Only the first item of the response is used; an empty list or a null first item shows
     * nothing.
     */
    private void loadActivityBanner()
    {
        new LoadBookShelfHuoDongTask(this){
            @Override
            protected void onSuccess(Object o) throws Exception
            {
                onBannerLoaded((List<ConfirmDialogInfo>)o);
            }

            protected void onBannerLoaded( final List<ConfirmDialogInfo> response) throws Exception {
                super.onSuccess(response);
                if(response==null||response.size()==0)
                {
                    return;
                }

                ConfirmDialogInfo info=response.get(0);

                if(info==null)
                {
                    return;
                }

                MainActivityV2.this.promotionInfo=info;
                MainActivityV2.this.loadBannerImage();
            }
        }.execute();
    }
    private void loadBannerImage()
    {
        if(promotionInfo==null)
        {
            return;
        }

        String imgUrl=promotionInfo.getImgUrl();
        // The lower-case MD5 of the image URL forms a file name that is appended to the URL as the
        // id parameter before loading.
        String file_name="huo_dong_"+ BookKeyStore.md5Lower(imgUrl)+".jpgx";

        String new_imgUrl= ImageLoaderUtil.appendQueryParam(imgUrl,"id",file_name);
        ImageLoader.getInstance().loadImage(new_imgUrl, ImageLoaderUtil.buildDisplayOptions(0),new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                // A loaded bitmap queues the banner dialog behind any other TaskQueue work, such
                // as the update prompt; failures and cancellations queue nothing.
                if(loadedImage!=null)
                {
                    promotionBitmap=loadedImage;

                    promotionRunnable=new PromotionRunnable(MainActivityV2.this);
                    TaskQueue.getInstance().enqueue(promotionRunnable);
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {
            }
        });
    }

    PromotionRunnable promotionRunnable;
    AppUpdateRunnable updateRunnable;

    /**
     * Queue task for the promotion dialog. It holds the activity weakly and completes at once when
     * the activity is gone; otherwise it completes when onBannerDismiss runs.
     */
    public static class PromotionRunnable extends BackgroundTask
    {
        private WeakReference<MainActivityV2> activityRef;

        public PromotionRunnable(MainActivityV2 activity)
        {
            this.activityRef=new WeakReference<MainActivityV2>(activity);
        }

        @Override
        public void run()
        {
            MainActivityV2 activity=this.activityRef.get();
            if(activity==null)
            {
                complete();
                return;
            }
            activity.showBannerDialog();
        }
    }

    /**
     * Queue task for the update prompt, with the same weak handle; it completes at once if the
     * activity is gone, otherwise when onUpdateDismissed runs.
     */
    public static class AppUpdateRunnable extends BackgroundTask
    {
        private WeakReference<MainActivityV2>activityRef;
        private final VersionInfo versionInfo;

        public AppUpdateRunnable(MainActivityV2 activity,VersionInfo versionInfo)
        {
            this.activityRef=new WeakReference<>( activity);
            this.versionInfo=versionInfo;
        }

        @Override
        public void run()
        {
            MainActivityV2 activity=this.activityRef.get();
            if(activity==null)
            {
                complete();
                return;
            }
            activity.showAppUpdateDialog(this.versionInfo);
        }
    }

    private void showBannerDialog()
    {
        if(promotionInfo==null)
        {
            return;
        }

        final String intro=promotionInfo.getIntro();

        final MainActivityV2 self=this;
        // OK opens the promotion's landing target when it has one, and both buttons track the
        // click with the intro text plus OK or Exit and then recycle the bitmap.
        SupperActivity.showPromotionDialog(this.getActivityContext(), promotionBitmap, intro, new ButtonClickListener.ButtonCallback(){

            @Override
            public void onOK(Bundle b)
            {
               LandTarget landTarget=MainActivityV2.this.promotionInfo.getLand();
                if(landTarget!=null)
                {
                    // The landing target carries a tagged source, the serialized promotion and the
                    // page history, and a click record is logged before the page opens.
                    landTarget.setSf(TaggedCode.createTitleMap("027",intro));
                    Map<String, String> args=new HashMap<>();
                    args.put("_s_from_m_address_e_", PageId.tan_chuang.name());
                    args.put("KEY_FROM_URL_PARAMS", JsonUtil.getGson().toJson(MainActivityV2.this.promotionInfo));
                    args.put("KEY_FROM_PAGE_HISTORY",
                            SupperActivity.buildPageHistoryJson(MainActivityV2.this.getIntent(),
                                    null));
                    landTarget.setTempIntentData(args);

                    StatRecord statRecord = StatRecord.getNewInstance();
                    statRecord.setPage(PageId.tan_chuang.name());
                    statRecord.setParentPage(null);
                    statRecord.setActionParams(JsonUtil.getGson().toJson(MainActivityV2.this.promotionInfo));
                    statRecord.setAction(ActionType.click.name());
                    statRecord.setTarget(PageId.page_self.name());
                    Analytics.addToDB(statRecord);

                    LandingRouter.openLandingPage(MainActivityV2.this.getActivityContext(),landTarget);
                }

                HashMap<String,String>map=new HashMap<>();
                map.put("Popup_Click",intro+"+OK");
                PlatformHelper.trackEventWithParams(MainActivityV2.this.getActivityContext(),"Popup_Click",map);
                if(MainActivityV2.this.promotionBitmap!=null)
                {
                    MainActivityV2.this.promotionBitmap.recycle();
                }
            }

            @Override
            public void onCancel(Bundle b)
            {
                HashMap<String,String>map=new HashMap<>();
                map.put("Popup_Click",intro+"+Exit");
                PlatformHelper.trackEventWithParams(MainActivityV2.this.getActivityContext(),"Popup_Click",map);

                if(MainActivityV2.this.promotionBitmap!=null)
                {
                    MainActivityV2.this.promotionBitmap.recycle();
                }

            }
        },null).setOnDismissListener((DialogInterface dg)->self.onBannerDismiss(dg));

        // The view record and page tracking start when the dialog shows; onBannerDismiss ends the
        // page tracking.
        StatRecord record = StatRecord.getNewInstance();
        record.setPage(PageId.tan_chuang.name());
        record.setParentPage(null);
        record.setPageParams(JsonUtil.getGson().toJson(promotionInfo));
        record.setAction(ActionType.view.name());
        record.setTarget(PageId.page_self.name());
        record.addPageHistoryMap(SupperActivity.buildBehaviorPathMap(this.getIntent()));
        Analytics.addToDB(record);
        PageTracker.onResume(PageId.tan_chuang.name());
        HashMap<String,String>map=new HashMap<>();
        map.put("Popup_PV",intro);
        PlatformHelper.trackEventWithParams(this.getActivityContext(),"Popup_PV",map);
    }

    private void onBannerDismiss(DialogInterface dg)
    {
        // Completing the queue task lets TaskQueue move to its next entry.
        promotionRunnable.complete();
        PageTracker.onPause(PageId.tan_chuang.name(),PageTracker.get_act_sr(PageId.tan_chuang.name(), null));
    }


    /**
     * Asks the server for a newer version. A higher version number than the stored latest resets
     * the ignore flag and becomes the new latest. For example, stored 1.5 and server 1.6 with the
     * flag set clears it, so the prompt shows. A forced update shows even when ignored.
     */
    private void checkAppUpdate()
    {
        new CheckAppUpdateTask(this){
            @Override
            protected void onSuccess(Object o) throws Exception
            {
                onVersionChecked((VersionCheck)o);
            }

            protected void onVersionChecked(VersionCheck version) throws Exception {
                super.onSuccess(version);
                if( version == null)
                {
                    return;
                }
                if( version.isExist())
                {
                    final VersionInfo versionInfo=version.getVersionInfo();
                    if(versionInfo==null)
                    {
                        return;
                    }

                    float newVersion=versionInfo.getVersion();
                    if (newVersion > PreferenceStore.getLatestVersion())
                    {
                        PreferenceStore.setUpdateIgnored(false);
                        PreferenceStore.setLatestVersion(newVersion);
                    }

                    // 强制更新或用户未忽略更新时弹出提示
                    if (versionInfo.getType() == 1 || !PreferenceStore.isUpdateIgnored()) 
                    {
                        MainActivityV2.this.hasUpdate=true;
                        // The prompt is queued rather than shown directly so it waits its turn in
                        // TaskQueue; hasUpdate then blocks the banner in onFinally.
                        MainActivityV2.this.updateRunnable=new AppUpdateRunnable(MainActivityV2.this,versionInfo);
                        TaskQueue.getInstance().enqueue(MainActivityV2.this.updateRunnable);
                    }
                }
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                super.onFinally();
                // The banner loads only when no update prompt was queued; after a cancelled
                // prompt, onUpdateCancelled loads it instead.
                if(!MainActivityV2.this.hasUpdate)
                {
                    /**推广位展示**/
                    MainActivityV2.this.loadActivityBanner();
                }
            }

            @Override
            protected boolean isOpened() {
                return false;
            }
        }.execute();
    }


    /**
     * Once set true it stays true for this instance.
     */
    boolean hasUpdate=false;

    private AlertDialog newUserDialog=null;


    /**
     * The exchange icon checks login before opening the read-time exchange screen; both buttons
     * close the dialog and track which one was used.
     */
    private void showReadTimeExchangeDialog(){
        final AlertDialog dialog = DialogFactory.create(this);
        final LayoutInflater infalter = LayoutInflater.from(this);
        final View view = infalter.inflate(R.layout.dialog_read_time_exchange, null);
        dialog.setView(getLayoutInflater().inflate(R.layout.dialog_read_time_exchange, null));
        dialog.show();
        dialog.getWindow().setContentView(view);

        ImageView exchangeIcon = (ImageView) view.findViewById(R.id.dialog_read_time_ex_lai);
        exchangeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // 登录验证
                new CheckLoginHighTask(MainActivityV2.this){
                    @Override
                    protected void onSuccess(Void o) throws Exception
                    {
                        onLoginChecked(o);
                    }

                    protected void onLoginChecked( Void aVoid) throws Exception {
                        super.onSuccess(aVoid);
                        MainActivityV2.this.startActivity(ReadTimeExChangeActivityV2.createIntent((Context) MainActivityV2.this));
                        PlatformHelper.trackEventWithParam("Reading_Time_Popups", "去兑换");
                    }
                }.execute();
            }
        });
        ImageView close = (ImageView) view.findViewById(R.id.dialog_read_time_ex_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PlatformHelper.trackEventWithParam("Reading_Time_Popups", "关闭");
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the app settings page the pending deep link opens, whatever permissions
        // are now held.
        if(requestCode==7534)
        {
            String[] arr=new String[pendingPermissions.size()];
            EasyPermissions.hasPermissions(this, pendingPermissions.toArray(arr));

            Logger.e(LOG_TAG,"onActivityResult()");

            openDeepLink();
        }

    }

    /**
     * Static registration that ignores null; the list is cleared only in onCreate.
     */
    public static void addTabSameClickListener(TabSameClickListener tabSameClickListener)
    {
        if(tabSameClickListener==null)
        {
            return;
        }
        tabSameClickListeners.add(tabSameClickListener);
    }

    @Override
    protected void onTabSameClick(View view, int tabIndex)
    {
        // Every registered listener is told about a repeat tap, in registration order.
        if(tabSameClickListeners.size()==0)
        {
            return;
        }

        for(TabSameClickListener listener:tabSameClickListeners)
        {
            listener.onSameTabClick(view,tabIndex);
        }
    }

    /**
     * Looks the tab up by the class's simple name; an unknown class throws inside the try and
     * returns 0, the same as the first tab.
     */
    public int getTabIndexByClass( Class<?>cls)
    {
        try
        {
            return this.mTabs.get(cls.getSimpleName()).getTabIndex();
        }catch(Exception ex)
        {
            return 0;
        }
    }
    /**
     * Runs channel-specific code by reflection, so the build needs no compile-time reference to
     * those classes. When the channel check passes, a static connectHw(Activity) is invoked and
     * any failure is printed. Returns true only when the recommend tab was added at tabIndex.
     */
    private boolean addOptionalTabs(int tabIndex)
    {
        if(PlatformHelper.isHwChannel())
        {
            try{
                Class<?>cls=Class.forName("com.hw.HwConstant");
                Method method=cls.getDeclaredMethod("connectHw",Activity.class);
                method.invoke(null,this);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        if(PlatformHelper.isRecommendFlavor())
        {
            try
            {
                Class<?>cls=Class.forName("com.xsmfdq.fragment.BookRecommendFragment");
                Method method=cls.getDeclaredMethod("getFlowTabStateDrawable",Context.class);
                StateListDrawable stateListDrawable=(StateListDrawable) method.invoke(null,this);
                addTab("推荐", stateListDrawable,tabIndex,cls.asSubclass(android.support.v4.app.Fragment.class),null);
                return true;
            }catch(Exception ex){
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView)
    {
        // Mixed-content compatibility mode exists from Lollipop on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        try
        {
            webView.getSettings().setJavaScriptEnabled(true);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setAppCachePath(this.getActivityContext().getCacheDir().getAbsolutePath());

        webView.getSettings().setAllowFileAccess(true );

        webView.getSettings().setAppCacheEnabled(true);

        // The chrome client receives the bridge name android_hostsdk together with HostSdkBridge.
        webView.setWebChromeClient(new AppChromeClient("android_hostsdk",HostSdkBridge.class));
    }

    public void setBottomBarHidden(boolean hidden)
    {
        // The gradient above the bar always copies the bar's visibility, so hiding the bar also
        // hides it.
        int bottomBarVisibility=hidden?View.GONE:View.VISIBLE;
        this.tabBottomBar.setVisibility(bottomBarVisibility);
        this.tabBottomGradient.setVisibility(this.tabBottomBar.getVisibility());
    }

    public static boolean isSpecialMode()
    {
        try
        {
            // An app type of 10 counts as special; an exception reading it returns false.
            return SettingService.getAppType()== 10;
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Record for the main page; paramValue is serialized to JSON only when non-null.
     */
    private StatRecord buildMainEvent(ActionType action, Object paramValue, String target)
    {
        StatRecord record= StatRecord.getNewInstance();
        record.setPage(PageId.main.name());
        record.setParentPage(null);
        record.setAction(action.name());
        if(paramValue!=null)
        {
            record.setActionParams(JsonUtil.getGson().toJson(paramValue));
        }
        record.setTarget(target);
        return record;
    }

    @Override
    public Object getSystemService(String name)
    {
        try
        {
            // The layout inflater gets a ViewFactory installed the first time it has none; the
            // null check matters because LayoutInflater throws if a factory is set twice.
            if(name.equals("layout_inflater"))
            {
                LayoutInflater ret=(LayoutInflater)super.getSystemService(name);
                if(ret!=null&&ret.getFactory()==null)
                {
                    ret.setFactory(new ViewFactory());
                }
                return ret;
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return super.getSystemService(name);

    }

    /**打开拜师红包**/
    private void showCashRedPacketDialog(final UserProfile3 user, final String source, final BackgroundTask callback)
    {
        // No user means no dialog and no view record.
        if(user==null)
        {
            return;
        }
        Map params = new HashMap<String,String>();
        params.put("type","拜师红包");
        Analytics.addToDB(buildNewUserEvent(ActionType.view,"红包弹窗",params));
        cashDialog = DialogFactory.create(this);
        final LayoutInflater infalter = LayoutInflater.from(MainActivityV2.this);
        final View view = infalter.inflate(R.layout.dialog_cash_layout, null);
        // Same pattern as the update prompt: a placeholder view before show, then the real
        // inflated view becomes the window content.
        cashDialog.setView(getLayoutInflater().inflate(R.layout.dialog_cash_layout, null));
        cashDialog.show();
        cashDialog.getWindow().setContentView(view);
        final TextView nickNameTv = (TextView) view.findViewById(R.id.dialog_cash_nick_name_tv);
        cashOpenView = (ImageView) view.findViewById(R.id.dialog_cash_open_iv);
        final ImageView closeIv = (ImageView) view.findViewById(R.id.dialog_cash_close_iv);

        nickNameTv.setText(user.getNick());
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.addToDB(
                        MainActivityV2.this.buildNewUserEvent(ActionType.click,"关闭_button",params));
                MainActivityV2.this.cashDialog.dismiss();
            }
        });
        cashOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.addToDB(
                        MainActivityV2.this.buildNewUserEvent(ActionType.click,"现金红包开_button",params));
                MainActivityV2.this.openCashRedPacket(source);
            }
        });

        // The caller's queue task completes on dismissal, whether through close or after opening.
        cashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface paramDialogInterface ) {
                if(callback!=null)
                {
                    callback.complete();
                }
            }
        });
    }

    private void openCashRedPacket(String source) {
        // The icon spins without end (a repeat count of -1) until onFinally cancels it.
        final ObjectAnimator openAnim = ObjectAnimator.ofFloat(cashOpenView, "rotationY", 0.0F, 360.0F);
        openAnim.setDuration(500);
        openAnim.setRepeatCount(-1);
        openAnim.start();
        new LoadAccountTask(this,source){
            @Override
            protected void onSuccess(Object o) throws Exception
            {
                onCashResult((MoneyResponse)o);
            }

            protected void onCashResult( final MoneyResponse response) throws Exception {
                super.onSuccess(response);
                if(response==null)
                {
                    return;
                }

                MoneyResponse.ResultStatus result=response.getResult();

                if(result==null)
                {
                    return;
                }

                // Status 200 shows the money dialog; any other status shows the server message. A
                // null response or result shows nothing.
                if(result.getStatus()==200)
                {
                    ReceiveChangeDialog.create(MainActivityV2.this.getSupportFragmentManager()).setMoney(response.getMoney()).showDialog();
                }else{
                    ToastUtils.show(MainActivityV2.this,result.getMessage());
                }
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                // Cancelling the spin and dismissing the dialog in onFinally also completes the
                // caller's queue task through the dismiss listener.
                super.onFinally();
                openAnim.cancel();
                if(MainActivityV2.this.cashDialog != null) {
                    MainActivityV2.this.cashDialog.dismiss();
                }
            }
        }.execute();
    }

    /**
     * 开启新人红包
     */
    @SuppressLint("SetTextI18n")
    private void showNewUserRedPacketDialog (UserProfile3 user, final String source, final BackgroundTask callback){
        // A non-null inviting user adds its nickname and changes the analytics type and
        // description text.
        String tag=user!=null?"新人红包+拜师红包":"新人红包";
        Map params = new HashMap<String,String>();
        params.put("type",tag);
        Analytics.addToDB(buildNewUserEvent(ActionType.view,"红包弹窗",params));
        // The shown flag is stored as soon as the dialog is built.
        PreferenceStore.setNewUserPacketShown(true);
        newUserDialog = DialogFactory.create(this);
        // 1 while the dialog is up; set back to 0 by close, by dismissal and after the open
        // request.
        newUserDialogState.set(1);
        final LayoutInflater infalter = LayoutInflater.from(this);
        final View view = infalter.inflate(R.layout.dialog_new_user_entrance, null);
        newUserDialog.setView(getLayoutInflater().inflate(R.layout.dialog_new_user_entrance, null));
        newUserDialog.show();
        newUserDialog.getWindow().setContentView(view);

        ImageView newUserClose = (ImageView) view.findViewById(R.id.dialog_new_user_trance_close);
        newUserClose.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.addToDB(
                        MainActivityV2.this.buildNewUserEvent(ActionType.click,"关闭_button",params));
                MainActivityV2.this.newUserDialog.dismiss();
                MainActivityV2.this.newUserDialogState.set(0);
            }
        });
        newUserOpenView = (ImageView) view.findViewById(R.id.dialog_new_user_trance_open);
        newUserOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.addToDB(
                        MainActivityV2.this.buildNewUserEvent(ActionType.click,"现金红包开_button",params));
                MainActivityV2.this.openNewUserRedPacket(source);
            }
        });

        TextView tvSend = (TextView) view.findViewById(R.id.dialog_new_user_send_user_nick_name);
        TextView descTv = (TextView) view.findViewById(R.id.dialog_new_user_trance_desc);
        // 拜师红包弹窗
        if(user!=null){
            tvSend.setText(String.format(Locale.getDefault(),"%s",user.getNick()));
            descTv.setText("赠送您一个现金红包");
        }else{
            // 新人红包弹窗
            descTv.setText("恭喜您获得一个现金红包");
        }
        TextView moneyTv = (TextView) view.findViewById(R.id.dialog_new_user_reward_money_tv);
        // The amount shows only when a reward config is stored, as an integer.
        RewardConfig config = PreferenceStore.getRewardConfig();
        if (null != config) {
            moneyTv.setText(String.format(Locale.getDefault(), "%d", Integer.valueOf(config.getNewUserRedPacket())));
        }
        TextView login = (TextView) view.findViewById(R.id.dialog_new_user_trance_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        newUserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface paramDialogInterface ) {
                MainActivityV2.this.newUserDialogState.set(0);
                if(callback!=null)
                {
                    callback.complete();
                }
            }
        });
    }

    private void openNewUserRedPacket(String source) {
        // Spins the open button until the balance request finishes.
        final ObjectAnimator openAnim = ObjectAnimator.ofFloat(newUserOpenView, "rotationY", 0.0F, 360.0F);
        openAnim.setDuration(500);
        openAnim.setRepeatCount(-1);
        openAnim.start();

        new FetchBalanceTask(this,source){
            @Override
            protected void onSuccess(Object o) throws Exception {
                onBalanceResult((MoneyInfo)o);
            }

            protected void onBalanceResult( final MoneyInfo info) throws Exception {
                super.onSuccess(info);
                MoneyResponse cashInfo=this.getBindResult();
                // With neither a balance nor a bind result, the error message shows.
                if(info==null&&cashInfo==null)
                {
                    ToastUtils.show(MainActivityV2.this,this.getErrorMessage());
                    return;
                }

                // The amount from the balance defaults to 0, and the cash counts only when the
                // bind result has status 200. For example, a balance of 50 with no bind result
                // shows the input dialog for 50, while the same balance with a bind result of
                // another status shows the double dialog with 50 and 0.0.
                int xbAmount=info==null? 0:info.getMoney();

                double cashAmount=(cashInfo==null||cashInfo.getResult()==null||cashInfo.getResult().getStatus()!=200)
                        ?0.0:cashInfo.getMoney();

                // Both amounts at 0 show no dialog.
                if(xbAmount==0&&cashAmount==0)
                {
                    return;
                }
                if(xbAmount==0||this.getBindResult()!=null)
                {
                    ReceiveDoubleChangeDialog.create(MainActivityV2.this.getSupportFragmentManager()).setAmounts(xbAmount,cashAmount).showDialog();

                } else{
                    ReceiveChangeWithInputDialog.create(MainActivityV2.this.getSupportFragmentManager()).setMoney(xbAmount).showDialog();
                }
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                super.onFinally();
                // Resets the rotation to 0 because cancel leaves the view at whatever angle it had
                // reached.
                openAnim.cancel();
                MainActivityV2.this.newUserOpenView.setRotationY(0.0F);
                if(MainActivityV2.this.newUserDialog != null) {
                    MainActivityV2.this.newUserDialog.dismiss();
                    MainActivityV2.this.newUserDialogState.set(0);
                }
            }
        }.execute();
    }

    /**
     * Same shape as buildClickEvent but on the new-user red packet page.
     */
    public StatRecord buildNewUserEvent(ActionType action, String target, Object params) {
        StatRecord record = StatRecord.getNewInstance();
        record.setPage(PageId.xin_ren_hong_bao.name());
        if (params != null)
            try {
                record.setActionParams(JsonUtil.getGson().toJson(params));
            } catch (Exception e) {
                e.printStackTrace();
            }

        record.setTarget(target);
        record.setAction(action.name());
        return record;
    }

    private final AtomicInteger newUserDialogState = new AtomicInteger(0);
    /**
     * Both callbacks are kept so reloadAds can reattach them to their runnables on every resume.
     */
    private ADCallback videoAdCallback=null;
    private ADCallback chapterAdCallback=null;

    /**
     * Reports load success or failure for one ad slot to GuideActivityV2's tracker, with its name,
     * network type and page; clicks and dismissals are ignored.
     */
    public static class AdStatusCallback implements ADCallback
    {
        private final String adName;
        private final Adv_Type advType;
        private final PageId pageId;
        public AdStatusCallback(String name,Adv_Type type,PageId pageId)
        {
            this.adName=name;
            this.advType=type;
            this.pageId=pageId;
        }
        @Override
        public void onAdPresent(Object o)
        {
            GuideActivityV2.trackAdvertLoad(this.adName, true, this.advType,this.pageId);
        }

        @Override
        public void onAdFailed(Object o) {
            GuideActivityV2.trackAdvertLoad(this.adName, false, this.advType,this.pageId);
        }

        @Override
        public void onAdClick(Object o) {

        }

        @Override
        public void onAdDismissed() {

        }
    }

    private void initVideoPage()
    {
        AdConfig2 apr= PreferenceStore.getAdvertConfig();
        if(apr==null)
        {
            Logger.e(LOG_TAG,"initVideoPage(),apr is null");
            return;
        }

        AdSelector config_=apr.getVideoPage();
        if(config_==null)
        {
            Logger.e(LOG_TAG,"initVideoPage(),apr.getPage() is null");
            return;
        }

        // calc chooses the network type and slot; only type tt builds a runnable, and for any
        // other type videoPageAd keeps its previous value.
        AdSelector.SelectionResult result=config_.calc();
        Adv_Type at=result.getAdv_type();
        AdConfig pos=result.getAdvPos();

        Logger.e(LOG_TAG,"initVideoPage(内容_插屏_视频),at.name()="+at.name());

        try
        {
            videoAdCallback=new AdStatusCallback(BookReadingActivityV2.getInterstitialContentType(2),
                    at,PageId.yu_du);
            if(at==Adv_Type.tt)
            {
                videoPageAd=  ADUtil.getVideoPageADForTT(this, pos
                        .getAppId(),pos.getAdId(),videoAdCallback);
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    public static ADRunnable getVideoAd() {
        return videoPageAd;
    }

    public static ADRunnable getChapterEndAd() {
        return chapterEndAd;
    }



    private void initChapterEndAd()
    {
        // Built and loaded only while the field is null; onDestroy nulls it, so the next creation
        // builds a new one.
        if(chapterEndAd==null)
        {
            chapterEndAd=new AdvProxyByChapterEnd(this);

            Logger.e(LOG_TAG,"initChapterEndRunnable(章节末尾)");
            chapterEndAd.load();
        }
    }

    public static ADRunnable getChapterMiddleAd() {
        return chapterMiddleAd;
    }

    /**
     * Picks the chapter-middle ad by network type: gdt, bai_du and tt each have their own builder,
     * and any other type stores null. The runnable is stored without being loaded, and the field
     * is overwritten every call.
     */
    private void initChapterMiddleAd() {
        AdConfig2 apr= PreferenceStore.getAdvertConfig();
        if(apr==null)
        {
            return;
        }

        AdSelector config_=apr.getChapterContent();
        if(config_==null)
        {
            return;
        }
        AdSelector.SelectionResult result=config_.calc();
        Adv_Type at=result.getAdv_type();
        AdConfig pos=result.getAdvPos();

        ADRunnable ar=null;
        AdStatusCallback callback=new AdStatusCallback("章节内容",at,PageId.yu_du);
        chapterAdCallback=callback;
        if(at==Adv_Type.gdt) {
            try
            {
                ar=ADUtil.getChapterMiddleADForGDT(this, pos
                        .getAppId(),pos.getAdId(),callback);
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }else if(at==Adv_Type.bai_du)
        {
            try{
                ar=ADUtil.getChapterMiddleADForBD(this, pos
                        .getAppId(),pos.getAdId(),callback);
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }else if(at==Adv_Type.tt)
        {
            try{
                ar=ADUtil.getChapterMiddleADForTT(this, pos
                        .getAppId(),pos.getAdId(),callback);
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        Logger.e(LOG_TAG,"initChapterMiddleAdRunnable(章节内容之间),at.name()="+at.name()+",ar="+ar);
        chapterMiddleAd=ar;
    }

    public static ADRunnable getBookCityAd()
    {
        return bookCityAd;
    }

    /**
     * Like initChapterMiddleAd but for the featured card slot: it returns early on any missing
     * config, selection or slot. Only gdt and bai_du build a runnable, which is loaded right away
     * with no callback.
     */
    private void initBookCityAd()
    {
        AdConfig2 apr= PreferenceStore.getAdvertConfig();
        if(apr==null)
        {
            return;
        }

        AdSelector config_=apr.getBookCity_card();
        if(config_==null)
        {
            return;
        }
        AdSelector.SelectionResult result=config_.calc();
        if(result==null)
        {
            return;
        }
        AdConfig pos=result.getAdvPos();
        if(pos==null)
        {
            return;
        }

        ADRunnable ar=null;
        Adv_Type at=result.getAdv_type();

        if(at==Adv_Type.gdt) {
            try
            {
                ar=ADUtil.getBookCityFragmentADForGDT(this, pos
                        .getAppId(),pos.getAdId(),null);
                if(ar!=null)
                {
                    ar.load();
                }
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else if(at==Adv_Type.bai_du)
        {
            try{
                ar=ADUtil.getBookCityFragmentADForBD(this, pos
                        .getAppId(),pos.getAdId(),null);
                if(ar!=null)
                {
                    ar.load();
                }
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        Logger.e(LOG_TAG,"initBookCityFragmentAdRunnable(精选卡片),at.name()="+at.name()+",ar="+ar);

        bookCityAd=ar;
    }

    /**
     * Queues a book-opening task; it runs when this activity next creates or when
     * runPendingTaskWithContext is called.
     */
    public static void addPendingTask(OpenBookTask task)
    {
        pendingTasks.add(task);
    }

    private void runPendingTask()
    {
        try{
            // Takes at most one task and gives it this activity as its context before running it;
            // failures are printed.
            OpenBookTask task=pendingTasks.poll();
            if(task!=null)
            {
                task.setCtx(this);
                task.run();
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same as runPendingTask but uses the caller's context, so the queue can drain without this
     * activity.
     */
    public static void runPendingTaskWithContext(Context ctx)
    {
        try{
            OpenBookTask task=pendingTasks.poll();
            if(task!=null)
            {
                task.setCtx(ctx);
                task.run();
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Each step has its own try so one failing ad does not skip the rest; chapterEndAd is cleared
     * without a callback because none is stored for it.
     */
    private void reloadAds()
    {
        try
        {
            if(chapterEndAd!=null)
            {
                chapterEndAd.removeAll();
            }
        }catch (Exception e){

                e.printStackTrace();
            }
        try
        {
            if(chapterMiddleAd!=null) {
                chapterMiddleAd.removeAll();

                chapterMiddleAd.setCallback(chapterAdCallback);
            }

        }catch (Exception e){

            e.printStackTrace();
        }

        if(videoPageAd!=null)
        {
            try
            {
                videoPageAd.removeAll();
                videoPageAd.setCallback(videoAdCallback);
            }catch (Exception e){

                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the sentFriendRequest event through the Facebook app events logger on every creation.
     */
    private void logFriendRequestEvent()
    {
        AppEventsLogger logger=AppEventsLogger.newLogger(this);
        if(logger!=null)
        {
            logger.logEvent("sentFriendRequest");
        }
    }


    /**
     * Maps the listed network types to display names; any other value, such as gdt, returns
     * unknown(name).
     */
    public static String getAdvName(Adv_Type type)
    {
        if (type==Adv_Type.gg ) {
            return "Google";
        } else if(type== Adv_Type.fb) {
            return "Facebook";
        } else if(type ==Adv_Type.bai_du) {
            return "百度";
        }else if(type==Adv_Type.tt) {
            return "穿山甲";
        }else if(type==Adv_Type.none) {
            return "无";
        }
        return "unknown("+type.name()+")";
    }

    /**
     * Subscribes to a messaging topic named after the enum constant; completion is only logged.
     */
    public static void subscribeTopic(ContentKind kind)
    {
        FirebaseMessaging.getInstance().subscribeToTopic(kind.name())
                .addOnCompleteListener(new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete( Task<Void> task)
                    {
                        Logger.d(LOG_TAG,"取消订阅："+task.isSuccessful());
                    }
                });
    }

    /**
     * Unsubscribes from the topic named after the enum constant; the outcome is only logged.
     */
    public static void unsubscribeTopic(ContentKind kind)
    {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(kind.name())
                .addOnCompleteListener(new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete( Task<Void> task)
                    {
                        Logger.d(LOG_TAG,"订阅："+task.isSuccessful());
                    }
                });

    }

    /**
     * Returns this activity, the context the dialog and landing calls above use.
     */
    private Activity getActivityContext()
    {
        return this;
    }

    public void onModeChanged(boolean enabled)
    {
    }

    @Override
    public void onClick(View v)
    {
    }
}
