/*
 * Base activity that the app's screens extend, bundling window setup, permissions, skinned
 * dialogs, placeholder views and navigation tagging. onCreate sets status-bar flags before
 * super.onCreate, attaches the global view to ThemeManager, may run an integrity task, styles the
 * action bar and records widget launches; onDestroy reverses the theme attachment. The error and
 * empty placeholders are single instances kept in fields, created lazily and moved between
 * parents. Outgoing intents to matching screens are stamped in startActivityForResult with a
 * from-address, URL parameters, a page-history list and a TaggedCode. The next screen reads these
 * back to rebuild the user's path for statistics.
 */
package com.kk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseActivity;
import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.UITask;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.app.R;
import com.kk.activity.BindMobileActivityV2;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.activity.R1Activity;
import com.kk.activity.VIPZoneActivity;
import com.kk.reader.core.ReaderStyle;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.AppConstants;
import com.zalratec.model.Book;
import com.zalratec.model.LandTarget;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.task.CheckLoginTask;
import com.app.task.CheckSelfValidTask;
import com.app.util.PlatformHelper;
import com.app.util.AppForegroundMonitor;
import com.app.util.KeyBoardManager;
import com.app.util.PreferenceStore;
import com.app.util.SkinResources;
import com.app.util.StatsAgent;
import com.kk.util.old.DeviceUtils;
import com.kk.widget.MyAppWidgetProviderNew;
import com.kk.widget.skin.SkinInflaterFactory;
import com.umeng.analytics.MobclickAgent;

import dialog.ButtonClickListener;
import dialog.DismissListener;

import app.event.ActionType;
import app.event.PageId;
import app.event.PageNames;
import app.event.PageTracker;
import app.event.StatRecord;

import app.event.NetworkStateEvent;

import app.resource.manager.ThemeManager;

import app.stats.Analytics;
import app.stats.TaggedCode;

import dialog.DialogFactory;

import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.LayoutUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SupperActivity extends BaseActivity {

    /**
     * Key under which buildBehaviorPathMap stores the page-history list; addBehaviorPath and
     * addAllBehaviorPaths append only when this key is already present.
     */
    private static final String KEY_BEHAVIOR_PATH = "behaviorPath";

    public static final String KEY_RESULT_OK = "result_ok";

    /**
     * The error placeholder, its message text and its retry button are inflated together by
     * showErrorView and reused; the view sits under at most one parent at a time.
     */
    private volatile View errorView;
    private volatile TextView errorMessageView;
    private volatile View retryButton;

    /**
     * Single empty-state view created by createEmptyView; every attach method first checks whether
     * it already has a parent.
     */
    private View emptyView = null;

    /**
     * Request code for the app-details settings screen opened by openAppSettings, so a subclass's
     * onActivityResult can tell when the user returns from it.
     */
    public static final int REQUEST_CODE_APP_SETTINGS = 8369;

    /**
     * Holds the denied permissions from the latest onRequestPermissionsResult for
     * permissionRequestCode; it is cleared at the start of each such result.
     */
    protected List<String> deniedPermissions = new ArrayList<>();
    public static final int REQUEST_CODE_CUSTOM = 3261;

    /**
     * Becomes true once requestWriteSettingsPermission has shown its dialog, and false again when
     * either dialog button is pressed.
     */
    protected final AtomicBoolean writeSettingsDialogShowing = new AtomicBoolean(false);

    /**
     * Reset to false in onCreate and set to true in onDestroy, so isSelfDestoryed reports whether
     * this instance has been destroyed.
     */
    protected volatile boolean destroyed = false;
    public boolean isSelfDestoryed() { return destroyed; }


    /**
     * Extra holding a serialized TaggedCode that marks which page led here; it is copied onto
     * outgoing intents that lack one.
     */
    public static final String KEY_PAGE_FROM_URL = "__page_from_url_sf__";
    /**
     * Extra holding the class name of the screen that started this one; PageNames.getPage maps it
     * to a page name for history and statistics.
     */
    public static final String KEY_FROM_ADDRESS = "_s_from_m_address_e_";
    /**
     * Extra holding the JSON of the previous screen's getExtraBehaviorData, appended by
     * buildPageWithParams after PAGE_PARAMS_SEPARATOR.
     */
    public static final String KEY_FROM_URL_PARAMS = "KEY_FROM_URL_PARAMS";
    /**
     * Extra holding the ordered list of page names visited before this screen, stored as a string
     * ArrayList.
     */
    public static final String KEY_FROM_PAGE_HISTORY = "KEY_FROM_PAGE_HISTORY";
    public static final String PAGE_PARAMS_SEPARATOR = "---===---===---===---";
    public static final String KEY_FRAGMENT_CLASS_NAME = "_s_fragment_cls_name_";


    /**
     * Marker extra; when it is present, putFromAddressIfAllowed leaves an existing from-address
     * alone instead of overwriting it.
     */
    private static final String doNotReplaceKeyCls = "do_not_replace_key_from_url_cls";

    /**
     * Wraps data in a new Bundle under "SER_DATA" and merges it into the intent's extras, so other
     * extras stay; the receiving activity reads it back with getSerializableData.
     */
    public static void putSerializableData(Intent _intent, Serializable data) {
        Bundle _bundle = new Bundle();
        _bundle.putSerializable("SER_DATA", data);
        _intent.putExtras(_bundle);
    }

    @SuppressWarnings("unchecked")
    protected <T> T getSerializableData() {
        // Returns null when there are no extras or they are empty; the unchecked cast means a
        // wrong target type fails with ClassCastException where the caller assigns the result.
        Bundle _bundle = getIntent().getExtras();
        if (_bundle == null || _bundle.size() == 0) {
            return null;
        }
        return (T) _bundle.getSerializable("SER_DATA");
    }

    @SuppressWarnings("unchecked")
    protected <T> T getSerializableByKey(String key) {
        // Same lookup as getSerializableData but for any key; a missing key also yields null.
        Bundle _bundle = getIntent().getExtras();
        if (_bundle == null || _bundle.size() == 0) {
            return null;
        }
        return (T) _bundle.getSerializable(key);
    }

    @Override
    protected View inflateActionBarView() {
        // When the status bar is translucent on Lollipop or later, the bar gets top padding equal
        // to the status-bar height so its content is not drawn under the system bar.
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_actionbar_new, null);
        if (PlatformHelper.isLollipopOrLater()) {
            if (isStatusBarTranslucent()) {
                view.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }
        return view;
    }

    /**
     * Empty hook; onCreate calls it with this activity right after super.onCreate.
     */
    public static void initStatusBar(final Activity context) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags must be set before super.onCreate creates the content. For a translucent
        // bar the legacy translucent flags are cleared and the layout is extended under the status
        // bar instead, while DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor take effect.
        Window ww = getWindow();
        if (PlatformHelper.isLollipopOrLater()) {
            if (isStatusBarTranslucent()) {
                ww.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                ww.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                ww.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
        // On Android 8.0 a translucent or floating activity that has a fixed orientation throws
        // during creation, so the orientation stored in its ActivityInfo is cleared before
        // super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            clearScreenOrientation();
        }
        super.onCreate(savedInstanceState);
        // Attaching after super.onCreate ensures the global view exists; onDestroy detaches the
        // same view.
        ThemeManager.getInstance().attachView(getGlobalView());
        initStatusBar(this);
        if (shouldCheckSelfValid()) {
            checkSelfValid();
        }
        this.destroyed = false;
        // Styling the action bar and status bar at the end of onCreate means subclasses see them
        // already configured; handleWidgetLaunch then tags the launching intent if it came from
        // the home-screen widget.
        setupActionBarMenu(getActionBarMenu(), this);
        applyStatusBarColor();
        handleWidgetLaunch(getIntent());
    }


    @SuppressWarnings("unchecked")
    public static void showBehaviorPathToast(Activity activity) {
        // Debug builds only. With a page history of ["A","B"] the toast reads str(2)=["A","B"];
        // when the intent has no history the map is empty and nothing is shown.
        if (AppConstants.isDebugModel()) {
            Map<String, Object> bpm = buildBehaviorPathMap(activity.getIntent());
            if (bpm != null && bpm.size() > 0) {
                try {
                    ArrayList<String> behaviorPath = (ArrayList<String>) bpm.get(KEY_BEHAVIOR_PATH);
                    ToastUtils.show(SupperApplication.getInstance(), "str(" + behaviorPath.size() + ")=" + JsonUtil.getGson().toJson(behaviorPath), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Shared, mutable request code used by requestPermissions; results carrying any other code,
     * such as the one passed to requestPermissionsWithRationale, are left to subclasses.
     */
    protected static int permissionRequestCode = 999;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Splits the result into granted, denied and denied-without-rationale lists. For [CAMERA,
        // STORAGE] with results [granted, denied] and no rationale for STORAGE,
        // onPermissionsGranted2 gets [CAMERA] and onPermissionsDenied2 gets [STORAGE] in both
        // lists; both callbacks may fire for one result.
        if (requestCode == permissionRequestCode) {
            deniedPermissions.clear();
            List<String> grantedList = new ArrayList<>();
            List<String> deniedList = new ArrayList<>();
            List<String> denyAndNeverAskList = new ArrayList<>();
            boolean hasPermissionDenied = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permissions[i]);
                } else {
                    hasPermissionDenied = true;
                    String permission = permissions[i];
                    deniedList.add(permission);
                    // This list holds denied permissions for which
                    // shouldShowRequestPermissionRationale returns false, meaning the system would
                    // not show its prompt again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        denyAndNeverAskList.add(permission);
                    }
                }
            }
            // An empty result, as delivered when the request is interrupted, triggers neither
            // callback.
            if (grantedList.size() > 0) {
                String[] grantedArray = grantedList.toArray(new String[grantedList.size()]);
                onPermissionsGranted2(permissions, grantedArray);
            }
            if (hasPermissionDenied) {
                deniedPermissions.addAll(deniedList);
                onPermissionsDenied2(permissions, deniedList, denyAndNeverAskList);
            }
        }
    }

    protected final void openAppSettings() {
        // Opens this package's system details page; the outcome comes back in onActivityResult
        // under REQUEST_CODE_APP_SETTINGS.
        startActivityForResult(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", getPackageName(), null)),
                REQUEST_CODE_APP_SETTINGS);
    }

    protected boolean checkPermissionsGranted(String... permissions) {
        // Returns true below Marshmallow or for a null or empty list; otherwise every permission
        // must be granted, so two of three granted gives false.
        if (PlatformHelper.isMarshmallowOrLater() && permissions != null && permissions.length != 0) {
            int grantedCount = 0;
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    grantedCount++;
                }
            }
            return grantedCount == permissions.length;
        }
        return true;
    }

    /**
     * Below Marshmallow this returns without calling either callback. Only permissions not yet
     * granted are requested; when all are granted already, onPermissionsGranted2 runs at once with
     * the full array as both arguments.
     */
    protected void requestPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> deniedPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permission);
            }
        }
        if (deniedPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, deniedPermissionList.toArray(new String[deniedPermissionList.size()]), permissionRequestCode);
        } else {
            onPermissionsGranted2(permissions, permissions);
        }
    }

    /**
     * Hook for subclasses; requestPermissions is the entry point, and the first argument is
     * whatever array was requested.
     */
    protected void onPermissionsGranted2(String[] requestPermissions, String[] grantedPermissions) {

    }

    /**
     * Hook for subclasses; denyAndNeverAskList is the subset the system will not prompt for again,
     * which openAppSettings can then handle.
     */
    protected void onPermissionsDenied2(String[] requestPermissions, List<String> deniedList, List<String> denyAndNeverAskList) {
    }


    /**
     * Subclasses return true to draw content under a colored status bar; onCreate and
     * inflateActionBarView both read it.
     */
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    protected void setupStatusBar() {
        hideSystemUi(this);
    }

    public static void hideSystemUi(final Activity activity) {
        // Writes a fixed raw visibility value into the window attributes, and only on devices with
        // a navigation bar running KitKat or later.
        if (isNavBarSupported(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window window = activity.getWindow();
            final WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.systemUiVisibility = 0x00001202;
            window.setAttributes(windowParams);
        }
    }

    public static void showSystemUi(final Activity activity) {
        // Resets the decor view's system UI visibility to visible; only the navigation-bar check
        // is applied here.
        if (isNavBarSupported(activity)) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void executeEvent(final AppEvent e) {
        // Reacts to one SettingService message code only and reposts the work to the UI thread.
        // The reading screen gets a fixed bar color that follows the reader's night mode; other
        // screens recompute the color from the current skin, and the back ripple is reapplied from
        // SkinResources.
        if (e.getWhat() == SettingService.messageCodeUpperZ) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    if (PlatformHelper.isLollipopOrLater()) {
                        if (SupperActivity.this instanceof BookReadingActivityV2) {
                            getWindow().setStatusBarColor(ReaderStyle.isNightMode() ? 0xFF101418 : Color.BLACK);
                        } else {
                            applyStatusBarColor();
                        }
                        if (getActionBarMenu() != null) {
                            setBackClickRipple(getActionBarMenu().getLeftLayout());
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view attached in onCreate, then clears the widget-launch preference set by
        // handleWidgetLaunch, so it is cleared when any screen of this type is destroyed.
        ThemeManager.getInstance().detachView(getGlobalView());
        this.destroyed = true;
        if (PreferenceStore.isWidgetFlagFromV1()) {
            PreferenceStore.setWidgetFlagFromV1(false);
        }
    }

    protected void returnToMainPage() {
        // Starts the main screen only when it is not already in the foreground, marking the intent
        // with start_from_url = notify.
        if (!MainActivityV2.isForeground()) {
            Intent _intent = MainActivityV2.newIntent(this);
            _intent.putExtra("start_from_url", "notify");
            startActivity(_intent);
        }
    }

    protected void requestPermissionsWithRationale(final int requestCode, final String message,
                                                   final String[] permissions) {
        // Marshmallow and later only. Only the first permission is used to decide whether to
        // explain first; if so, a confirm dialog whose first button label is cancel and second is
        // authorize makes the request on OK, and cancel does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                showConfirmDialog(this,
                        "提示",
                        message,
                        null,
                        new ButtonClickListener.ButtonCallback() {
                            @Override
                            public void onOK(Bundle extras) {
                                ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
                            }

                            @Override
                            public void onCancel(Bundle extras) {
                            }
                        },
                        "取消",
                        "去授权");
            } else {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        }
    }

    /**
     * Gives the anonymous callbacks in this class a reference to the enclosing activity.
     */
    private Activity getActivity() {
        return this;
    }

    protected boolean hasPermission(String permission) {
        // Below Marshmallow, permissions are granted at install, so this returns true without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }


    public void requestWriteSettingsPermission(final int requestCode, final String message) {
        // The caller's message is prefixed to a fixed prompt. OK opens the system write-settings
        // screen for this package with the caller's requestCode; both buttons reset
        // writeSettingsDialogShowing.
        showConfirmDialog(this,
                "提示",
                message + "必须要获取“允许修改系统设置”的权限才能正常使用，是否前往授权?",
                null,
                new ButtonClickListener.ButtonCallback() {
                    @Override
                    public void onOK(Bundle extras) {
                        writeSettingsDialogShowing.set(false);
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onCancel(Bundle extras) {
                        writeSettingsDialogShowing.set(false);
                    }
                },
                "取消",
                "去授权");

        // Set after showConfirmDialog returns, which is after the dialog is already on screen.
        writeSettingsDialogShowing.set(true);
    }



    /**
     * A null config leaves everything unchanged. When no icon resource is configured (zero or
     * negative), a white back arrow with 15 dp side and 11 dp top and bottom padding is shown; the
     * title is set to 18 dp.
     */
    public static void setupActionBarMenu(ActionBarConfig actionbarMenu, Context activity) {
        if (actionbarMenu == null) {
            return;
        }
        if (actionbarMenu.getIcon() <= 0) {
            ImageView iv = actionbarMenu.getIconView();
            if (iv != null) {
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.back_arrow_ffffff);
                int dip = DensityUtil.dip2px(activity, 11);
                int dip2 = DensityUtil.dip2px(activity, 15);
                iv.setPadding(dip2, dip, dip2, dip);
            }
        }
        TextView tt = actionbarMenu.getTitleView();
        tt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // Lollipop and later use the skin's ripple drawable for the back area; older versions use
        // a plain selector background.
        if (PlatformHelper.isLollipopOrLater()) {
            SupperActivity.setBackClickRipple(actionbarMenu.getLeftLayout());
        } else {
            actionbarMenu.getLeftLayout().setBackgroundResource(R.drawable.sl_back_bg);
        }
    }

    /**
     * Shrinks the back icon to 7 by 13 dp with a 15 dp left margin and no padding, and sets the
     * title to 15 dp. The cast assumes the icon sits in a LinearLayout.
     */
    public void styleActionBarBack() {
        ActionBarConfig actionbarMenu = getActionBarMenu();
        if (actionbarMenu == null) {
            return;
        }
        final ImageView iconView = actionbarMenu.getIconView();
        if (iconView == null) {
            return;
        }
        int width = DensityUtil.dip2px(this, 7);
        int height = DensityUtil.dip2px(this, 13);
        int margin = DensityUtil.dip2px(this, 15);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        params.width = width;
        params.height = height;
        params.setMargins(margin, 0, 0, 0);
        iconView.setImageResource(R.drawable.back_for_read);
        iconView.setPadding(0, 0, 0, 0);
        iconView.setLayoutParams(params);

        TextView titleView = actionbarMenu.getTitleView();
        if (titleView == null) {
            return;
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    }

    /**
     * The ripple resource comes from the current skin, so executeEvent calls this again when the
     * skin changes.
     */
    public static void setBackClickRipple(View view) {
        view.setBackgroundResource(SkinResources.getBackRippleId());
    }

    public void setViewBackground(View view, int res) {
        view.setBackgroundResource(res);
    }

    /** Tells the user the network is off. */
    protected AlertDialog showNetWorkDialog(String title, String message) {
        // Returns null while the activity is finishing; otherwise it shows a single-button alert
        // with the default label and no dismiss callback.
        return isFinishing() ? null : showAlertDialog(this, title, message, null, null, null);
    }


    /**
     * Default true makes onResume lock portrait; subclasses return false to allow rotation.
     */
    protected boolean shouldForcePortrait() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only calls setRequestedOrientation when needed; on Android 8.0 the override below
        // ignores it for translucent or floating activities.
        if (shouldForcePortrait() && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The page name given to onPageStart is the simple class name, matched by onPageEnd in
        // onPause. Page tracking runs only when enablePageTracking allows it.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        if (enablePageTracking()) {
            PageTracker.onResume(this);
        }
        StatsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        if (enablePageTracking()) {
            // The stat record pairs getPageName with the subclass's extra behavior data before
            // handing it to the tracker.
            StatRecord millis = PageTracker.get_act_sr(getPageName(), getExtraBehaviorData());
            PageTracker.onPause(this, millis);
        }
        StatsAgent.onPause(this);
    }

    /**
     * Defaults to the fully qualified class name; subclasses can override it to report a different
     * page name to the tracker.
     */
    protected String getPageName() {
        return getClass().getName();
    }

    /** Whether pageName is the class name of the activity at the top of this app's task. */
    public boolean isTopPage(String pageName) {
        // A null name always yields false.
        return pageName != null && pageName.equals(AppForegroundMonitor.getTopActivityName(this));
    }

    protected boolean enablePageTracking() {
        return true;
    }

    /**
     * Obtains the inflater through getSystemService, so the skin factory installed by the override
     * below is applied to it.
     */
    protected void initLayoutInflater() {
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }


    protected LayoutInflater layoutInflater = null;
    protected PopupWindow popupWindow = null;

    /**
     * The reference is cleared even when the popup was not showing, so the next popup starts from
     * null.
     */
    protected void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }


    protected void showKeyboard(EditText editView) {
        KeyBoardManager.getInstance(this).showSoftInput(editView);
    }

    protected void hideKeyboard(IBinder iBinder) {
        KeyBoardManager.getInstance(this).hideSoftInputFromWindow(iBinder);
    }

    /**
     * At most one pay dialog per activity; showVipPayDialog dismisses any previous one before
     * replacing it.
     */
    AlertDialog payDialog = null;

    protected final void sendBookShelfRefresh() {
        // Addresses the refresh message to the location registered for BookShelfFragment and sends
        // it through this activity's event sender.
        AppEvent event = new AppEvent(this.findLocation(BookShelfFragment.class), SettingService.MSG_REFRESH_BOOK_SHELF);
        sendEvent(event);
    }

    /**
     * Same refresh message as sendBookShelfRefresh, plus the group id as a string extra (3 becomes
     * "3"), sent through the application's default sender so it works without an activity.
     */
    public static void sendGroupChangedEvent(int groupId) {
        AppEvent event = new AppEvent(SupperActivity.findLocation(BookShelfFragment.class), SettingService.MSG_REFRESH_BOOK_SHELF);
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", String.valueOf(groupId));
        event.setExtra(map);
        BaseApplication.getDefaultMessageSender().sendEvent(event);
    }


    /**
     * The context argument is not used; the value is the device id from DeviceUtils.
     */
    public static String getChannelId(Context context) {
        return DeviceUtils.getUniqueDeviceId();
    }

    /**
     * Button labels come from the varargs in cancel-then-OK order: ("取消","去授权") labels cancel and
     * OK respectively, and a single label replaces only the cancel text. An extras key "canceled"
     * sets both back-button and outside-touch cancellation.
     */
    public static void showConfirmDialog(final Activity context, final String title, final String message, final Bundle extras, final ButtonClickListener.ButtonCallback callback, final String... buttons) {
        AlertDialog aDialog = DialogFactory.create(context);
        String bt1 = "确定";
        String bt2 = "取消";
        if (buttons != null && buttons.length > 0) {
            bt2 = buttons[0];
            if (buttons.length >= 2) {
                bt1 = buttons[1];
            }
        }
        // The view passed to setView is a separate inflation; the buttons wired below belong to
        // aDialogView, which becomes the window content once the dialog is shown.
        View aDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_skin, null);
        aDialog.setView(context.getLayoutInflater().inflate(R.layout.dialog_skin, null));
        if (extras != null && extras.containsKey("canceled")) {
            boolean canceled = extras.getBoolean("canceled");
            aDialog.setCanceledOnTouchOutside(canceled);
            aDialog.setCancelable(canceled);
        }
        // The dialog must be shown before its window content can be replaced with the skinned
        // layout.
        aDialog.show();
        aDialog.getWindow().setContentView(aDialogView);
        Button btOK = (Button) aDialogView.findViewById(R.id.dialog_ok);
        Button btCancel = (Button) aDialogView.findViewById(R.id.dialog_cancel);

        TextView tvTitle = (TextView) aDialogView.findViewById(R.id.dialog_title);
        TextView tvContent = (TextView) aDialogView.findViewById(R.id.dialog_content);
        btOK.setText(bt1);
        btCancel.setText(bt2);
        // An empty title hides the title row instead of showing a blank line.
        if (StringUtils.isNotEmptyV2(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvContent.setText(message);

        // The listener is given 1 for the OK button and 0 for cancel, along with the dialog so it
        // can dismiss it.
        btOK.setOnClickListener(new ButtonClickListener(callback, 1, extras, aDialog));
        btCancel.setOnClickListener(new ButtonClickListener(callback, 0, extras, aDialog));

        // Both buttons use the first of the skin's tab icon colors.
        int[] colors = SkinResources.getTabIconColors(context);
        btOK.setTextColor(colors[0]);
        btCancel.setTextColor(colors[0]);
    }


    /**
     * Same label rules as showConfirmDialog. The message becomes the input hint, and a default
     * text is filled in with the cursor placed at its end; unlike the confirm dialog, the title is
     * set even when empty.
     */
    public static void showInputDialog(final Activity context, final String title, final String message, final String defaultInputText, final Bundle extras, final ButtonClickListener.ButtonCallback callback, final String... buttons) {
        AlertDialog aDialog = DialogFactory.create(context);
        String bt1 = "确定";
        String bt2 = "取消";
        if (buttons != null && buttons.length > 0) {
            bt2 = buttons[0];
            if (buttons.length >= 2) {
                bt1 = buttons[1];
            }
        }
        View aDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_skin_input, null);
        Button btOK = (Button) aDialogView.findViewById(R.id.dialog_ok);
        Button btCancel = (Button) aDialogView.findViewById(R.id.dialog_cancel);

        TextView tvTitle = (TextView) aDialogView.findViewById(R.id.dialog_title);
        final EditText inputView = (EditText) aDialogView.findViewById(R.id.dialog_content);
        aDialog.setView(context.getLayoutInflater().inflate(R.layout.dialog_skin_input, null));
        aDialog.show();
        aDialog.getWindow().setContentView(aDialogView);
        btOK.setText(bt1);
        btCancel.setText(bt2);
        tvTitle.setText(title);
        if (StringUtils.isNotEmptyV2(message)) {
            inputView.setHint(message);
        }
        if (StringUtils.isNotEmptyV2(defaultInputText)) {
            try {
                inputView.setText(defaultInputText);
                inputView.setSelection(inputView.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        btOK.setOnClickListener(new ButtonClickListener(callback, 1, extras, aDialog) {
            // Before the standard click handling runs, the typed text is written under et_content
            // into the bundle from getParams, or into a new one when that is null.
            @Override
            public void onClick(View v) {
                Bundle extras = getParams();
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putString("et_content", inputView.getText().toString());
                super.onClick(v);
            }
        });
        btCancel.setOnClickListener(new ButtonClickListener(callback, 0, extras, aDialog));

        int[] colors = SkinResources.getTabIconColors(context);
        btOK.setTextColor(colors[0]);
        btCancel.setTextColor(colors[0]);
    }

    public static AlertDialog showAlertDialog(final Activity context, final String title, final String message, final String button, final DismissListener.DismissCallback callback, final Bundle extras) {
        // A null or empty button text falls back to the default OK label.
        String bt1 = "确定";
        if (!StringUtils.isEmptyV2(button)) {
            bt1 = button;
        }
        AlertDialog aDialog = DialogFactory.create(context);
        View aDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_skin, null);
        aDialog.setView(context.getLayoutInflater().inflate(R.layout.dialog_skin, null));
        aDialog.show();
        aDialog.getWindow().setContentView(aDialogView);
        Button btOK = (Button) aDialogView.findViewById(R.id.dialog_ok);
        Button btCancel = (Button) aDialogView.findViewById(R.id.dialog_cancel);
        // INVISIBLE rather than GONE keeps the cancel button's space, so the single OK button
        // stays where it is in the two-button layout.
        btCancel.setVisibility(View.INVISIBLE);
        TextView tvTitle = (TextView) aDialogView.findViewById(R.id.dialog_title);
        TextView tvContent = (TextView) aDialogView.findViewById(R.id.dialog_content);
        // The label is prefixed with two full-width spaces.
        btOK.setText("　　" + bt1);
        if (StringUtils.isNotEmptyV2(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }


        tvContent.setText(message);
        final AlertDialog finalADialog = aDialog;
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalADialog.dismiss();
            }
        });

        // Every dismissal, by the button or otherwise, reaches the callback through
        // DismissListener with the given extras.
        aDialog.setOnDismissListener(new DismissListener(context, callback, extras));
        int[] colors = SkinResources.getTabIconColors(context);
        btOK.setTextColor(colors[0]);
        return aDialog;
    }


    public static AlertDialog showPromotionDialog(final Context context, Bitmap bitmap, final String message, final ButtonClickListener.ButtonCallback callback, final Bundle extras) {
        // The context must be an Activity because of the cast below. The dialog cannot be
        // cancelled and its window is sized to the full screen over a semi-transparent background.
        AlertDialog aDialog = DialogFactory.create(context);
        View aDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_skin_huo_dong, null);
        aDialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_skin_huo_dong, null));
        aDialog.show();
        aDialog.setCancelable(false);
        aDialog.getWindow().setContentView(aDialogView);
        WindowManager.LayoutParams lp = aDialog.getWindow().getAttributes();

        lp.width = SupperApplication.getScreenWidth();
        lp.height = SupperApplication.getScreenHeight();

        aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans_black_50)));
        aDialog.getWindow().setAttributes(lp);
        ImageView ivcloseImg = (ImageView) aDialogView.findViewById(R.id.dialog_close_imageView);
        final ImageView ivContent = (ImageView) aDialogView.findViewById(R.id.dialog_imageView);
        ivContent.setImageBitmap(bitmap);
        // Runs after layout, when the image's width is known, and sets its height to 1.5 times
        // that width; a width of 600 px gives 900 px.
        ivContent.post(new Runnable() {
            @Override
            public void run() {
                int imageWidth = ivContent.getWidth();
                int height = Math.round(imageWidth * 1.5f);
                LayoutUtil.setLayoutParamsByPX(ivContent, imageWidth, height);
            }
        });
        // Tapping the image reports OK (1); the close icon reports cancel (0).
        ivContent.setOnClickListener(new ButtonClickListener(callback, 1, extras, aDialog));
        ivcloseImg.setOnClickListener(new ButtonClickListener(callback, 0, extras, aDialog));
        return aDialog;
    }

    public void showVipPayDialog(
            final Activity context,
            final String title,
            final int price,
            final int book_price,
            final int bookBalance,
            final int voucherBalance,
            final ButtonClickListener.ButtonCallback callback,
            final Bundle extras,
            Book book) {
        // Dismisses any earlier pay dialog so only one is open at a time.
        if (payDialog != null) {
            payDialog.dismiss();
        }
        payDialog = DialogFactory.create(context);
        View aDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_vip_pay, null);
        payDialog.setView(context.getLayoutInflater().inflate(R.layout.dialog_vip_pay, null));
        TextView tvTitle = (TextView) aDialogView.findViewById(R.id.dialog_vip_pay_title);
        TextView tvPrice = (TextView) aDialogView.findViewById(R.id.dialog_vip_pay_price);
        TextView cutPriceLine = (TextView) aDialogView.findViewById(R.id.dialog_vip_pay_price_cut_line);
        TextView tvBalance = (TextView) aDialogView.findViewById(R.id.dialog_vip_pay_balance);
        TextView book_price_tv = (TextView) aDialogView.findViewById(R.id.dialog_vip_pay_discount_price);
        LinearLayout book_price_layout = (LinearLayout) aDialogView.findViewById(R.id.dialog_vip_pay_vip_price_layout);
        TextView vipMsg = (TextView) aDialogView.findViewById(R.id.dialog_vip_pay_vip_msg);
        // The VIP hint text is set only for VIP books, but its visibility below depends only on
        // the prices.
        if (book != null && book.isVip()) {
            vipMsg.setText(new StringBuilder().append("(").append("开通vip免费阅读").append(")").toString());
        }

        Button btOK = (Button) aDialogView.findViewById(R.id.btn_dialog_vip_pay_ok);
        // The OK label becomes recharge when both balances together cannot cover the cheaper
        // price. With price 100, book_price 80 and balances 50 + 20 = 70, since 70 < 80, recharge
        // is shown.
        if (bookBalance + voucherBalance < Math.min(price, book_price)) {
            btOK.setText("充值");
        }
        // Both buttons dismiss first and then call the callback with the given extras, so the
        // callback must not be null.
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                callback.onOK(extras);
            }
        });
        Button btCancel = (Button) aDialogView.findViewById(R.id.btn_dialog_vip_pay_esc);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                callback.onCancel(extras);
            }
        });
        // The VIP hint closes the dialog and opens the VIP zone instead of paying.
        vipMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                context.startActivity(VIPZoneActivity.createIntent(context));
            }
        });
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        tvTitle.setText(title);
        tvPrice.setText(String.format("%s金币", price));
        tvBalance.setText(String.format(Locale.getDefault(), "%d金币    %d代金券", bookBalance,voucherBalance));
        // Equal prices show one gray price with the VIP hint. Different prices show the original
        // price lighter with a strike line, plus the discounted price row.
        if (book_price == price) {
            vipMsg.setVisibility(View.VISIBLE);
            cutPriceLine.setVisibility(View.GONE);
            tvPrice.setTextColor(Color.parseColor("#949494"));
            book_price_layout.setVisibility(View.GONE);
        } else {
            vipMsg.setVisibility(View.GONE);
            cutPriceLine.setVisibility(View.VISIBLE);
            tvPrice.setTextColor(Color.parseColor("#d8d8d8"));
            book_price_layout.setVisibility(View.VISIBLE);
            book_price_tv.setText(String.format("%s金币", book_price));
        }

        // Shown before the content is replaced, as in the other dialog builders here.
        payDialog.show();
        payDialog.getWindow().setContentView(aDialogView);
    }

    protected void styleActionBarTitle() {
        ActionBarConfig config = getActionBarMenu();
        if (config == null) {
            return;
        }
        // Stretches the left container and the title to full width and centers the title text, so
        // it is centered across the whole action bar.
        LinearLayout actionBar = config.getLeftLayout();
        ViewGroup.LayoutParams params = actionBar
                .getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        actionBar.setLayoutParams(params);

        TextView titleView = config.getTitleView();
        titleView.setGravity(Gravity.CENTER);
        params = titleView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        titleView.setLayoutParams(params);
    }



    protected boolean shouldCheckSelfValid() {
        // The integrity check runs only in non-debug builds.
        return !AppConstants.isDebugModel();
    }

    private void checkSelfValid() {
        // The task result is cast to Boolean; false shows the blocking dialog that exits the app.
        final CheckSelfValidTask selfTask = new CheckSelfValidTask(this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                boolean b = (Boolean) o;
                if (!b) {
                    showBannedAppDialog(SupperActivity.this.getActivity());
                }
            }
        };
        selfTask.execute();
    }

    public static void showBannedAppDialog(Activity activity) {
        // Shows a single exit button; any dismissal calls exit(). Making it non-cancelable means
        // the back key cannot close it, so the exit button is the only way to leave the dialog.
        AlertDialog mOnDismissListener = showAlertDialog(
                activity,
                "提示",
                new StringBuilder().append("你当前使用的是盗版App,请支持正版。\n")
                        .append("官方下载地址：\n").append("www.bookapp.example")
                        .append("").toString(), "退出",
                new DismissListener.DismissCallback() {

                    @Override
                    public void onDismiss(Context context, Bundle extras) {
                        exit();
                    }
                }, null);
        if (mOnDismissListener != null) {
            mOnDismissListener.setCancelable(false);
        }
    }


    protected void showRechargeDialog(String... msgs) {
        // The first optional message replaces the default insufficient-balance text. OK opens the
        // recharge screen and passes this activity's simple class name; cancel does nothing.
        ButtonClickListener.ButtonCallback mButtonCallback = new ButtonClickListener.ButtonCallback() {

            @Override
            public void onOK(Bundle extras) {
                startActivity(R1Activity.createIntent(SupperApplication.getInstance(), SupperActivity.this.getClass().getSimpleName()));
            }

            @Override
            public void onCancel(Bundle extras) {
            }
        };

        String msg = "余额不足是否前往充值?";
        if (msgs != null && msgs.length > 0) {
            msg = msgs[0];
        }
        showConfirmDialog(SupperActivity.this, "温馨提示", msg,
                null, mButtonCallback, "取消", "去充值");
    }

    protected TextView createTitleView(String title, int size) {
        return buildTitleView(title, size, this);
    }

    public final void setStatusBarTransparent(boolean transparent) {
        // Lollipop and later only. Transparent mode removes the global view's top padding and
        // clears both backgrounds. Opaque mode pads it by the status-bar height and restores the
        // skin's action-bar color and the theme's status-bar color.
        if (PlatformHelper.isLollipopOrLater()) {
            View v = getGlobalView();
            if (transparent) {
                v.setPadding(0, 0, 0, 0);
                v.setBackgroundColor(Color.TRANSPARENT);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                v.setPadding(0, getStatusBarHeight(), 0, 0);
                v.setBackgroundColor(SkinResources.getActionBarBackground());
                getWindow().setStatusBarColor(PlatformHelper.getThemeStatusBarColor(true));
            }
        }
    }

    /**
     * Inflates a title view 30 dp high (6 × 5 dp) with a 10 dp right margin. The tag names the
     * color resource and property, in the same form as the icon builders below.
     */
    public static TextView buildTitleView(String title, int size, Activity activity) {
        TextView titleView = (TextView) LayoutInflater.from(activity).inflate(R.layout.menu_edit_book_list, null);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        int dip5 = DensityUtil.dip2px(activity, 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dip5 * 6);
        params.rightMargin = dip5 * 2;
        titleView.setLayoutParams(params);
        titleView.setTextColor(activity.getResources().getColor(R.color.skin_action_bar_title_col));
        titleView.setTag("skin:skin_action_bar_title_col:" + "textColor");
        return titleView;
    }

    /**
     * 40 dp square with one fifth of that as padding: at density 2 that is 80 px with 16 px
     * padding. The skin is applied first, then the icon color filter.
     */
    public static ImageView createIconView(Activity activity, int resId) {
        ImageView icon = new ImageView(activity);
        int dip = DensityUtil.dip2px(activity, 40);
        int padding = dip / 5;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dip, dip);
        icon.setPadding(padding, padding, padding, padding);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setLayoutParams(params);
        icon.setImageResource(resId);
        ThemeManager.getInstance().applySkin(icon);
        icon.setColorFilter(activity.getResources().getColor(R.color.skin_action_bar_icon_col));
        icon.setTag("skin:skin_action_bar_icon_col:" + "tint");
        return icon;
    }


    /**
     * Same 40 dp square as createIconView, but with 11 dp padding and the title color instead of
     * the icon color.
     */
    public static ImageView createTitleIconView(Activity activity, int resId) {
        ImageView icon = new ImageView(activity);
        int dip = DensityUtil.dip2px(activity, 40);
        int padding = DensityUtil.dip2px(activity, 11);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dip, dip);
        icon.setPadding(padding, padding, padding, padding);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setLayoutParams(params);
        icon.setImageResource(resId);
        icon.setColorFilter(activity.getResources().getColor(R.color.skin_action_bar_title_col));
        icon.setTag("skin:skin_action_bar_title_col:" + "tint");
        return icon;
    }

    /**
     * Back icon with the same size, padding and tint rules as createIconView.
     */
    protected ImageView createBackIconView() {
        ImageView icon = new ImageView(this);
        int dip = DensityUtil.dip2px(this, 40);
        int padding = dip / 5;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dip, dip);
        icon.setPadding(padding, padding, padding, padding);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setLayoutParams(params);
        icon.setImageResource(R.drawable.ic_bk_c);
        icon.setColorFilter(getResources().getColor(R.color.skin_action_bar_icon_col));
        icon.setTag("skin:skin_action_bar_icon_col:" + "tint");
        return icon;
    }

    /**
     * Share icon with 40 dp size and 10 dp padding.
     */
    protected ImageView createShareIconView() {
        ImageView icon = new ImageView(this);
        int dip = DensityUtil.dip2px(this, 40);
        int padding = DensityUtil.dip2px(this, 10);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dip, dip);
        icon.setPadding(padding, padding, padding, padding);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setLayoutParams(params);
        icon.setImageResource(R.drawable.icon_share_web);
        icon.setColorFilter(getResources().getColor(R.color.skin_action_bar_icon_col));
        icon.setTag("skin:skin_action_bar_icon_col:" + "tint");
        return icon;
    }

    /**
     * Slightly larger (41 dp) with FIT_CENTER scaling. Only the skin tag is set; no color filter
     * is applied here.
     */
    protected ImageView createSearchIconView() {
        ImageView icon = new ImageView(this);
        int dip = DensityUtil.dip2px(this, 41);
        int padding = DensityUtil.dip2px(this, 10);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dip, dip);
        icon.setPadding(padding, padding, padding, padding);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setLayoutParams(params);
        icon.setImageResource(R.drawable.shelf_search);
        icon.setTag("skin:skin_action_bar_title_col:" + "tint");
        return icon;
    }

    /**
     * Fills with the skin's selected-tab color; a stroke in the button background color is added
     * only for a positive width.
     */
    protected Drawable createSkinDrawable(float radii, int strokeWidth) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radii);
        if (strokeWidth > 0) {
            gd.setStroke(strokeWidth, SkinResources.getButtonBackgroundColor());
        }
        gd.setColor(SkinResources.getTabSelectedIconColor());
        return gd;
    }

    /**
     * Same shape as createSkinDrawable with caller-supplied colors; a zero or negative stroke
     * width draws no border.
     */
    protected Drawable createRoundedDrawable(float radius, int color, int strokeWidth, int strokeColor) {
        GradientDrawable roundedDrawable = new GradientDrawable();
        roundedDrawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            roundedDrawable.setStroke(strokeWidth, strokeColor);
        }
        roundedDrawable.setColor(color);
        return roundedDrawable;
    }

    /**
     * overridePendingTransition must follow startActivity directly to apply to that transition.
     */
    public void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Same ordering rule as startActivityWithAnim, applied to finishing this activity.
     */
    public void finishWithAnim(int enterAnim, int exitAnim) {
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    public final boolean addCustomErrorView(ViewGroup parent, View errView, Exception ex, ErrorViewInterceptor interceptor) {
        // Returns false only for a null view or parent. With an interceptor, it decides and adds
        // the view itself, and its answer is returned. Otherwise a LinearLayout gets the view at
        // the top (index 0), any other parent at the end, and the result is true.
        if (errView == null || parent == null) {
            return false;
        }
        boolean handle = true;
        if (interceptor != null) {
            handle = interceptor.intercept(parent, errView, ex);
        } else {
            if (parent instanceof LinearLayout) {
                parent.addView(errView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                parent.addView(errView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return handle;
    }

    public final void attachErrorView(Exception cause) {
        // Requires the action-bar layout. The error view goes in at index 1 of the global view,
        // directly after its first child.
        if (getActionBarMenu() == null) {
            throw new IllegalStateException("Must be built on ActionBarMenu.");
        }
        prepareErrorView(cause);
        mGlobalView.addView(errorView, 1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final boolean addErrorViewAt(ViewGroup parent, Exception cause, int position) {
        // The position applies only to LinearLayout parents; other parents append the view. Always
        // returns true.
        prepareErrorView(cause);
        if (parent instanceof LinearLayout) {
            parent.addView(errorView, position, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (parent instanceof RelativeLayout) {
            parent.addView(errorView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            parent.addView(errorView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return true;
    }

    public final boolean addErrorViewTo(ViewGroup parent, Exception cause) {
        return addErrorViewAt(parent, cause, 0);
    }

    private void prepareErrorView(Exception ex) {
        // A view that already has a parent cannot be added again, so it is first detached from
        // wherever it sits.
        if (errorView != null) {
            ViewGroup oldParent = (ViewGroup) errorView.getParent();
            if (oldParent != null) {
                removeErrorView();
            }
        }

        if (errorView == null) {
            showErrorView();
        }
        // The message depends only on connectivity; the exception argument does not change the
        // text.
        updateErrorMessage(ex);
    }

    public final void removeErrorView() {
        // Detaches but keeps the instance, so a later attach reuses the same view and retry
        // listener.
        if (errorView == null) {
            return;
        }
        final ViewGroup parent = (ViewGroup) errorView.getParent();
        if (parent != null) {
            parent.removeView(errorView);
        }
    }

    public final boolean isErrorViewDetached() {
        // A view that was never created also counts as detached.
        if (errorView == null || errorView.getParent() == null) {
            return true;
        }
        return false;
    }

    private void hideBottomRetry() {
        if (retryButton == null) {
            return;
        }
        retryButton.setVisibility(View.GONE);
    }

    private void showBottomRetry() {
        if (retryButton == null) {
            return;
        }
        retryButton.setVisibility(View.VISIBLE);
    }

    protected View showErrorView() {
        if (errorView == null) {
            // Inflated once. Retry first removes the view and then calls onRetry, so onRetry may
            // attach it again; an exception thrown by onRetry is caught and printed.
            errorView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_error_on_retry_view, null);
            retryButton = errorView.findViewById(R.id.layout_error_on_retry_view_btn_ok);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        removeErrorView();
                        onRetry();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            errorMessageView = (TextView) errorView.findViewById(R.id.layout_error_on_retry_view_err_msg);
        }
        // Only makes the view visible; attaching it to a parent is left to the attach methods.
        if (errorView.getVisibility() != View.VISIBLE) {
            errorView.setVisibility(View.VISIBLE);
        }
        return errorView;
    }

    public final View getErrorView() {
        if (errorView == null) {
            showErrorView();
        }
        return errorView;
    }

    /**
     * Subclasses reload their data here; by the time it runs, the error view is already detached.
     */
    protected void onRetry() {
    }

    public final void setErrorMessage(String message) {
        // Does nothing until showErrorView has created the view.
        if (errorMessageView == null) {
            return;
        }
        errorMessageView.setText(message);
    }

    private void updateErrorMessage(Exception ex) {
        if (errorMessageView == null) {
            return;
        }
        // Offline shows 网络无法连接 (network unreachable); otherwise a generic try-again message.
        if (!NetworkUtil.isAvailable(SupperApplication.getInstance())) {
            setErrorMessage("网络无法连接");
        } else {
            setErrorMessage("加载失败，请稍后再试！");
        }
    }

    public final void attachEmptyView() {
        // Requires the action-bar layout. If the empty view already has any parent, it returns
        // without moving it; otherwise the view is inserted at index 1 of the global view.
        if (getActionBarMenu() == null) {
            throw new IllegalStateException("Must be built on ActionBarMenu.");
        }
        if (emptyView != null) {
            ViewGroup oldParent = (ViewGroup) emptyView.getParent();
            if (oldParent != null) {
                return;
            }
        }

        if (emptyView == null) {
            createEmptyView();
        }

        mGlobalView.addView(emptyView, 1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Returns false and does nothing if the empty view is already attached anywhere; otherwise it
     * inserts the view at the given position.
     */
    public final boolean addEmptyViewAt(LinearLayout parent, int position) {
        if (emptyView != null) {
            ViewGroup oldParent = (ViewGroup) emptyView.getParent();
            if (oldParent != null) {
                return false;
            }
        }

        if (emptyView == null) {
            createEmptyView();
        }

        parent.addView(emptyView, position, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    /**
     * Returns false if the view is already attached. A LinearLayout gets it at index 0; other
     * parents append it.
     */
    public final boolean addEmptyView(ViewGroup parent) {
        if (emptyView != null) {
            ViewGroup oldParent = (ViewGroup) emptyView.getParent();
            if (oldParent != null) {
                return false;
            }
        }

        if (emptyView == null) {
            createEmptyView();
        }
        if (parent instanceof LinearLayout) {
            parent.addView(emptyView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (parent instanceof RelativeLayout) {
            parent.addView(emptyView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            parent.addView(emptyView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return true;
    }

    /**
     * Detaches but keeps the instance for reuse.
     */
    public final void removeEmptyView() {
        if (emptyView == null) {
            return;
        }
        final ViewGroup parent = (ViewGroup) emptyView.getParent();
        if (parent != null) {
            parent.removeView(emptyView);
        }
    }


    /**
     * Creates the view if needed but does not attach it; both text views are expected in the
     * layout.
     */
    protected View setEmptyViewText(String title, String description) {
        if (emptyView == null) {
            createEmptyView();
        }
        final TextView msg = (TextView) emptyView.findViewById(R.id.tv_without_data_msg);
        final TextView desc = (TextView) emptyView.findViewById(R.id.tv_with_out_data_desc);
        msg.setText(title);
        desc.setText(description);
        return emptyView;
    }

    protected View setupEmptyView(int icon_id, String title, String description, boolean needShowRootView) {
        if (emptyView == null) {
            createEmptyView();
        }
        final LinearLayout root_layout = (LinearLayout) emptyView.findViewById(R.id.tv_without_root_layout);
        final ImageView icon = (ImageView) emptyView.findViewById(R.id.tv_without_data_img);
        final TextView msg = (TextView) emptyView.findViewById(R.id.tv_without_data_msg);
        final TextView desc = (TextView) emptyView.findViewById(R.id.tv_with_out_data_desc);
        icon.setImageResource(icon_id);
        // Empty title or description hides that line instead of showing it blank.
        if (StringUtils.isEmptyV2(title)) {
            msg.setVisibility(View.GONE);
        } else {
            msg.setVisibility(View.VISIBLE);
            msg.setText(title);
        }
        if (StringUtils.isEmptyV2(description)) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(description);
        }
        // Night colors are used only when the caller asks for the root background and the current
        // skin name is "night"; every other case gets a white background with light text colors.
        String skinName = ThemeManager.getInstance().getSkinName();
        boolean isNight = skinName.equals("night");
        if (needShowRootView && isNight) {
            root_layout.setBackgroundColor(getResources().getColor(R.color.col_101418));
            int color = getResources().getColor(R.color.col_1c232c);
            msg.setTextColor(color);
            desc.setTextColor(color);

        } else {
            root_layout.setBackgroundColor(getResources().getColor(R.color.white));
            int color = getResources().getColor(R.color.col_a8cdff);
            msg.setTextColor(color);
            desc.setTextColor(color);
        }
        return emptyView;
    }

    /**
     * Idempotent: repeated calls return the same instance.
     */
    protected View createEmptyView() {
        if (emptyView != null) {
            return emptyView;
        }
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_with_out_data, null);
        return emptyView;
    }

    protected int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Reads the system's status_bar_height dimension and returns 0 if the resource is missing.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId != 0) {
            statusBarHeight = getResources().getDimensionPixelOffset(resourceId);
        }
        return statusBarHeight;
    }



    protected void applyStatusBarColor() {
        if (PlatformHelper.isLollipopOrLater()) {
            // A type of 0 means the color follows the skin; any other value is used directly as
            // the color, so a subclass returning 0xFF000000 gets a black bar. Fully transparent
            // (0) therefore cannot be requested this way.
            int type = getStatusBarColorType();
            if (type == 0) {
                try {
                    String skinName = ThemeManager.getInstance().getSkinName();
                    String lightSkinName = skinName;
                    // In night mode the day skin's name is used, so the bar color follows the skin
                    // underneath. Known names map to fixed helper colors, an empty name to a
                    // resource color, and any other name to the skin's action-bar color.
                    if ("night".equals(skinName)) {
                        lightSkinName = ThemeManager.getInstance().getDaySkinName();
                    }
                    if ("wb".equals(lightSkinName)) {
                        getWindow().setStatusBarColor(PlatformHelper.getGrayTextColor());
                    } else if ("grain".equals(lightSkinName)) {
                        getWindow().setStatusBarColor(PlatformHelper.getLightTextColor());
                    } else if ("orange".equals(lightSkinName)) {
                        getWindow().setStatusBarColor(PlatformHelper.getDarkTextColor());
                    } else if ("".equals(lightSkinName)) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.col_529bff));
                    } else {
                        getWindow().setStatusBarColor(SkinResources.getActionBarBackground());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                getWindow().setStatusBarColor(type);
            }
        }
    }

    protected int getStatusBarColorType() {
        return 0;
    }

    @Override
    protected void onNetworkStateChanged(NetworkStateEvent event) {
        // Loads the channel id only when it is still empty and the network has just become
        // available.
        if (StringUtils.isEmptyV2(SettingService.getChannelId()) && event.isAvailable()) {
            SettingService.loadChannelId();
        }
    }

    public static boolean isNavBarSupported(Context mContext) {
        // The context is not used; from Ice Cream Sandwich on, the answer comes from the
        // application.
        boolean hasNavBar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hasNavBar = SupperApplication.hasNavBar();
        } else {
            hasNavBar = false;
        }

        return hasNavBar;
    }


    protected void addFullScreenFlag() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Sets only the fullscreen bit and leaves the other window flags as they were.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    protected void clearFullScreenFlag() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    protected void enterFullScreen() {
        addFullScreenFlag();
    }

    protected void exitFullScreen() {
        clearFullScreenFlag();
    }


    public static void handleWidgetLaunch(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only intents carrying flag_widget_from = true are affected. Their from-address is set to
        // the widget provider class, the widget preference is raised until the next onDestroy, and
        // a view event is stored.
        boolean fromWidget = intent.getBooleanExtra("flag_widget_from", false);
        if (fromWidget) {
            String clsName = MyAppWidgetProviderNew.class.getName();
            putFromAddress(intent, clsName);
            PreferenceStore.setWidgetFlagFromV1(true);
            Analytics.addToDB(createStatRecord(ActionType.view, PageId.page_self.name()));
        }
    }


    private static StatRecord createStatRecord(ActionType actionType, String pageId) {
        // The page is always the widget; action and target come from the arguments.
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setPage(PageId.widget.name());
        statRecord.setAction(actionType.name());
        statRecord.setTarget(pageId);
        return statRecord;
    }


    protected boolean isTempUser() {
        // A missing user counts as a temporary user.
        User user = PreferenceStore.getUserInfo();
        return user == null || user.isTempUser();
    }

    protected void logEvent(String id, String pageName) {
        // Sends one event whose single parameter maps the event id to the page name.
        HashMap<String, String> map = new HashMap<>();
        map.put(id, pageName);
        PlatformHelper.trackEventWithParams(this, id, map);
    }

    protected void logPageEvent(String id, String currentPageName) {
        // Same payload as logEvent: the id maps to the current page name.
        HashMap<String, String> map = new HashMap<>();
        map.put(id, currentPageName);
        PlatformHelper.trackEventWithParams(this, id, map);
    }

    protected void showRealNameBindDialog(String from) {
        // The caller's text is inserted into the message. Labels are passed cancel first (暂不绑定)
        // and OK second (立即绑定); only OK proceeds to checkAndBindMobile.
        String msg = "应国家实名制政策要求，" + from + "需要绑定手机号";
        String btn2 = "暂不绑定";
        String btn1 = "立即绑定";
        ButtonClickListener.ButtonCallback buttonCallback = new ButtonClickListener.ButtonCallback() {
            @Override
            public void onOK(Bundle extras) {
                checkAndBindMobile();
            }

            @Override
            public void onCancel(Bundle extras) {

            }
        };
        showConfirmDialog(SupperActivity.this, "提示", msg, null, buttonCallback, btn2, btn1);
    }

    private void checkAndBindMobile() {
        // After the login check succeeds, the bind screen opens only if the stored user exists and
        // has no phone number.
        final CheckLoginTask mLoginTask = new CheckLoginTask(this, false) {
            @Override
            protected void onSuccess(String o) throws Exception {
                super.onSuccess(o);
                User mUserInfo = PreferenceStore.getUserInfo();
                if (mUserInfo != null && StringUtils.isEmptyV2(mUserInfo.getTel())) {
                    SupperActivity.this.startActivity(BindMobileActivityV2.createIntent(this.getContext()));
                }
            }
        };
        mLoginTask.execute();
    }

    public static Intent putPageFrom(TaggedCode code, Intent intent) {
        // With a null code or intent, the intent is returned unchanged.
        if (code == null || intent == null) {
            return intent;
        }
        intent.putExtra(KEY_PAGE_FROM_URL, code);
        return intent;
    }


    public final TaggedCode getPageFromIntent() {
        Intent intent = getIntent();
        // Returns null when the extra is absent; a value of another type fails on the cast.
        Serializable obj = intent.getSerializableExtra(KEY_PAGE_FROM_URL);
        if (obj == null) {
            return null;
        }
        return (TaggedCode) obj;
    }

    /**
     * Subclasses can override this to supply page info from somewhere other than the intent.
     */
    protected TaggedCode getPageInfo() {
        return getPageFromIntent();
    }


    @SuppressWarnings("unchecked")
    public static Intent applyTempIntentData(LandTarget target, Intent intent) {
        // Every temporary entry is copied as a string extra except the page history. That one is
        // parsed from JSON, e.g. "[\"P1\",\"P2\"]", into a list; malformed JSON is printed and
        // skipped.
        if (target != null && target.getTempIntentData() != null && intent != null) {
            Map<String, String> tempdata = target.getTempIntentData();
            Set<String> keys = tempdata.keySet();
            for (String key : keys) {
                if (!key.equals(KEY_FROM_PAGE_HISTORY)) {
                    intent.putExtra(key, tempdata.get(key));
                } else {
                    try {
                        ArrayList<String> pages = (ArrayList<String>) JsonUtil.getGson().fromJson(
                                tempdata.get(key),
                                new TypeToken<ArrayList<String>>() {
                                }.getType()
                        );
                        putPageHistory(intent, pages);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return intent;
    }


    public static void markFromPage(Intent targetIntent, String preActivityCls, Intent sourceIntent) {
        // Sets the from-address unless it is locked, then writes a history made of the source
        // intent's history plus the page name of preActivityCls.
        if (targetIntent != null && StringUtils.isNotEmptyV2(preActivityCls)) {
            putFromAddressIfAllowed(targetIntent, preActivityCls);
            appendPageHistories(targetIntent, sourceIntent, new String[]{preActivityCls});
        }
    }

    /**
     * Sets the from-address and locks it, so later calls to putFromAddressIfAllowed keep it.
     */
    public static void setFixedFromAddress(Intent intent, String clsName) {
        if (intent != null && StringUtils.isNotEmptyV2(clsName)) {
            putFromAddress(intent, clsName);
            markDoNotReplace(intent);
        }
    }

    /**
     * Overwrites any existing from-address, ignoring the lock; empty class names are skipped.
     */
    public static void putFromAddress(Intent intent, String clsName) {
        if (intent != null && StringUtils.isNotEmptyV2(clsName)) {
            intent.putExtra(KEY_FROM_ADDRESS, clsName);
        }
    }

    private static void markDoNotReplace(Intent intent) {
        if (intent != null) {
            intent.putExtra(doNotReplaceKeyCls, "1");
        }
    }

    private static void putFromAddressIfAllowed(Intent intent, String clsName) {
        // Writes when no address exists yet, or when one exists without the lock marker; only a
        // locked existing address is kept.
        if (intent != null && StringUtils.isNotEmptyV2(clsName)) {
            if (!intent.hasExtra(KEY_FROM_ADDRESS)) {
                putFromAddress(intent, clsName);
            } else if (!intent.hasExtra(doNotReplaceKeyCls)) {
                putFromAddress(intent, clsName);
            }
        }
    }

    public static void putFromUrlParams(Intent intent, String targetJson) {
        // Empty JSON is not stored, so an earlier value, if any, stays in place.
        if (intent != null && !StringUtils.isEmptyV2(targetJson)) {
            intent.putExtra(KEY_FROM_URL_PARAMS, targetJson);
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Only explicit intents whose target class name contains the fixed package substring are
        // stamped; all others pass through unchanged.
        if (intent != null && intent.getComponent() != null) {
            String targetClassName = intent.getComponent().getClassName();
            if (StringUtils.isNotEmptyV2(targetClassName) && targetClassName.contains("ireadercity")) {
                // The from-address has to be written first, because mergePageHistory reads it from
                // the target intent to extend the history.
                putFromAddressIfAllowed(intent, getActivityClassName());
                putFromUrlParams(intent, JsonUtil.getGson().toJson(getExtraBehaviorData()));
                mergePageHistory(intent, getIntent());
                // An existing page-from tag on the outgoing intent takes precedence over this
                // screen's own tag.
                if (!intent.hasExtra(KEY_PAGE_FROM_URL)) {
                    TaggedCode pageFrom = getPageFromIntent();
                    if (pageFrom != null) {
                        putPageFrom(pageFrom, intent);
                    }
                }
            }
            super.startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }



    public final String getFromAddress() {
        // Reads the from-address this screen was started with.
        return readFromAddress(getIntent());
    }


    public static String readFromAddress(Intent intent) {
        // Returns "" for a null intent, but null when the intent has no from-address extra.
        String fromAddress = "";
        if (intent != null) {
            fromAddress = intent.getStringExtra(KEY_FROM_ADDRESS);
        }
        return fromAddress;
    }


    /**
     * Defaults to the full class name, which startActivityForResult records as the from-address of
     * outgoing intents.
     */
    protected String getActivityClassName() {
        return getClass().getName();
    }


    /**
     * Subclasses return extra statistics data here; onPause and startActivityForResult both use
     * it.
     */
    public Map<String, Object> getExtraBehaviorData() {
        return null;
    }

    public String getPageWithParams() {
        return buildPageWithParams(getIntent());
    }

    public static String buildPageWithParams(Intent intent) {
        // Joins the from-address's page name with the URL parameters. "Home" with {"id":1} gives
        // Home---===---===---===---{"id":1}; without parameters it is just the page name.
        String sendFromPage = PageNames.getPage(readFromAddress(intent));
        String sendFromURL = getFromUrlParams(intent);
        if (StringUtils.isNotEmptyV2(sendFromURL)) {
            sendFromPage += PAGE_PARAMS_SEPARATOR + sendFromURL;
        }
        return sendFromPage;
    }

    public static String getFromUrlParams(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra(KEY_FROM_URL_PARAMS);
    }



    @Override
    public Object getSystemService(String name) {
        try {
            // A factory can be set on an inflater only once, so the skin factory is installed only
            // when none is present. Any failure falls back to the plain system service.
            if (name.equals(Context.LAYOUT_INFLATER_SERVICE)) {
                LayoutInflater inflater = (LayoutInflater) super.getSystemService(name);
                if (inflater != null && inflater.getFactory() == null) {
                    inflater.setFactory(new SkinInflaterFactory());
                }
                return inflater;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getSystemService(name);
    }

    @SuppressWarnings("unchecked")
    public static void addBehaviorPath(Map<String, Object> behaviorPathMap, String itemsStr) {
        try {
            // Appends only when the map already holds a list under the key. buildBehaviorPathMap
            // leaves the key out when there is no history, so appends to such a map are dropped.
            if (StringUtils.isEmptyV2(itemsStr) || behaviorPathMap == null || !behaviorPathMap.containsKey(KEY_BEHAVIOR_PATH)) {
                return;
            }
            Object o = behaviorPathMap.get(KEY_BEHAVIOR_PATH);
            if (!(o instanceof ArrayList)) {
                return;
            }
            ArrayList<String> bf = (ArrayList<String>) o;
            bf.add(itemsStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressWarnings("unchecked")
    public static void addAllBehaviorPaths(Map<String, Object> behaviorPathMap, List<String> itemsStr) {
        try {
            // Bulk form of addBehaviorPath with the same rules; a null or empty list is ignored.
            if (itemsStr == null || itemsStr.size() == 0 || behaviorPathMap == null || !behaviorPathMap.containsKey(KEY_BEHAVIOR_PATH)) {
                return;
            }
            Object o = behaviorPathMap.get(KEY_BEHAVIOR_PATH);
            if (!(o instanceof ArrayList)) {
                return;
            }
            ArrayList<String> bf = (ArrayList<String>) o;
            bf.addAll(itemsStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void appendPageHistory(Intent targetIntent, Intent fromIntent, String preActivityCls) {
        if (targetIntent == null) {
            return;
        }
        // Starts from the source intent's history; if that is empty, the target's own history is
        // reused. The page of preActivityCls is then appended even if it repeats the last entry.
        ArrayList<String> fromPages = getPageHistory(fromIntent);
        if (fromPages == null) {
            fromPages = new ArrayList<String>();
        }
        if (fromPages.size() == 0 && targetIntent.hasExtra(KEY_FROM_PAGE_HISTORY)) {
            try {
                ArrayList<String> fromPages1 = getPageHistory(targetIntent);
                fromPages.addAll(fromPages1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String cl = PageNames.getPage(preActivityCls);
        fromPages.add(cl);
        putPageHistory(targetIntent, fromPages);
    }

    public static void mergePageHistory(Intent targetIntent, Intent fromIntent) {
        if (targetIntent == null) {
            return;
        }
        // If the target already carries a longer history than the source, that one is kept.
        // Otherwise the target's from-address page is appended unless it matches the last entry,
        // ignoring case.
        ArrayList<String> fromPages = getPageHistory(fromIntent);
        if (fromPages == null) {
            fromPages = new ArrayList<String>();
        }
        ArrayList<String> targetFromPages = null;
        if (targetIntent.hasExtra(KEY_FROM_PAGE_HISTORY)) {
            try {
                targetFromPages = getPageHistory(targetIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (targetFromPages != null && targetFromPages.size() > fromPages.size()) {
            putPageHistory(targetIntent, targetFromPages);
            return;
        }
        String cl = PageNames.getPage(targetIntent.getStringExtra(KEY_FROM_ADDRESS));
        String fs = fromPages.size() > 0 ? fromPages.get(fromPages.size() - 1) : "";
        // Source [Home, List] with a from-address mapping to Detail gives [Home, List, Detail];
        // mapping to "list" leaves it unchanged. An empty result is not written at all.
        if (StringUtils.isNotEmptyV2(cl) && !cl.equalsIgnoreCase(fs)) {
            fromPages.add(cl);
        }
        putPageHistory(targetIntent, fromPages);
    }

    public static void appendPageHistories(Intent targetIntent, Intent fromIntent, String... preClses) {
        if (targetIntent == null) {
            return;
        }
        if (preClses == null || preClses.length == 0) {
            return;
        }
        ArrayList<String> fromPages = getPageHistory(fromIntent);
        if (fromPages == null) {
            fromPages = new ArrayList<String>();
        }
        // Each class is mapped and appended in order, with no duplicate check.
        for (String s : preClses) {
            fromPages.add(PageNames.getPage(s));
        }
        putPageHistory(targetIntent, fromPages);
    }

    public static void putPageHistory(Intent intent, ArrayList<String> pages) {
        if (intent == null) {
            return;
        }
        // Null or empty lists are skipped, so any existing history extra stays in place.
        if (pages == null || pages.size() == 0) {
            return;
        }
        intent.putStringArrayListExtra(KEY_FROM_PAGE_HISTORY, pages);
    }

    public static ArrayList<String> getPageHistory(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (!intent.hasExtra(KEY_FROM_PAGE_HISTORY)) {
            return null;
        }
        ArrayList<String> pages = intent.getStringArrayListExtra(KEY_FROM_PAGE_HISTORY);
        // Returns a fresh ArrayList, so callers can append to it without changing the list held in
        // the intent.
        return new ArrayList<String>(pages);
    }

    public static ArrayList<String> buildPageHistory(Intent fromIntent, String fromUrl) {

        ArrayList<String> pages = getPageHistory(fromIntent);
        if (pages == null) {
            pages = new ArrayList<String>();
        }
        // A non-empty fromUrl is always appended as a page. Otherwise the intent's from-address
        // page is appended unless it equals the last entry, ignoring case. The result is never
        // null, but it may be empty.
        if (StringUtils.isNotEmptyV2(fromUrl)) {
            pages.add(PageNames.getPage(fromUrl));
        } else {
            String cl = PageNames.getPage(readFromAddress(fromIntent));
            String fs = pages.size() > 0 ? pages.get(pages.size() - 1) : "";
            if (StringUtils.isNotEmptyV2(cl) && !cl.equalsIgnoreCase(fs)) {
                pages.add(cl);
            }
        }
        return pages;
    }

    public static String buildPageHistoryJson(Intent fromIntent, String fromUrl) {
        // Serializes the list built above as a JSON array, e.g. ["Home","List"].
        ArrayList<String> pages = buildPageHistory(fromIntent, fromUrl);
        if (pages == null) {
            return null;
        }
        return JsonUtil.getGson().toJson(pages);
    }

    public Map<String, Object> getBehaviorPathMap() {
        return buildBehaviorPathMap(getIntent());
    }

    public static Map<String, Object> buildBehaviorPathMap(Intent intent) {
        // Always returns a map; the history key is present only when the intent carries a
        // non-empty history.
        Map<String, Object> behaviorMap = new HashMap<String, Object>();
        ArrayList<String> pageHistory = getPageHistory(intent);
        if (pageHistory != null && pageHistory.size() > 0) {
            behaviorMap.put(KEY_BEHAVIOR_PATH, pageHistory);
        }
        return behaviorMap;
    }

    public static void showPermissionDialog(final Activity activity, final DismissListener.DismissCallback callback, final Bundle callbackExtras) {
        try {
            // The dialog cannot be cancelled and closes only through its button; closing it
            // reaches the callback through DismissListener. If building the dialog fails, the
            // callback is called directly so the caller's flow still continues.
            AlertDialog aDialog = DialogFactory.create(activity);
            View aDialogView = LayoutInflater.from(activity).inflate(R.layout.layout_permission_dialog, null);
            aDialog.setView(activity.getLayoutInflater().inflate(R.layout.layout_permission_dialog, null));
            aDialog.show();
            aDialog.getWindow().setContentView(aDialogView);
            TextView knowView = (TextView) aDialogView.findViewById(R.id.layout_per_dialog_know);
            knowView.setOnClickListener(v -> dismissDialog(aDialog, v));
            aDialog.setOnDismissListener(new DismissListener(activity, callback, callbackExtras));
            knowView.setTextColor(SkinResources.getTabIconColors(activity)[0]);
            aDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onDismiss(activity, callbackExtras);
            }
        }
    }

    /**
     * The view parameter is not used; the dialog is simply dismissed.
     */
    private static void dismissDialog(AlertDialog aDialog, View view) {
        aDialog.dismiss();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignoring the request on Android 8.0 for translucent or floating activities avoids the
        // exception the platform throws when such activities request a fixed orientation.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    // Asks the hidden ActivityInfo.isTranslucentOrFloating through reflection with the internal Window styleable
    private boolean isTranslucentOrFloating(){
        // Stays false when any reflective step throws, so callers then treat the activity as
        // opaque.
        boolean isTranslucentOrFloating = false;
        try {
            // The internal Window styleable array is needed so obtainStyledAttributes returns the
            // attributes the hidden method inspects.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The hidden method is static, hence the null receiver; the TypedArray is recycled
            // once the answer is read.
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    // Resets the orientation stored in the private Activity.mActivityInfo to unspecified
    private boolean clearScreenOrientation(){
        // Returns true only when the private field could be read and written; onCreate ignores the
        // result.
        boolean result = false;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            // -1 is the platform value for an unspecified orientation, which removes the fixed
            // orientation before creation continues.
            o.screenOrientation = -1;
            field.setAccessible(false);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
