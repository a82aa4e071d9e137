/*
 * Hosts a web page in a WebView and bridges it to native login, payment, VIP, sharing, avatar
 * upload and image saving. onCreate configures the main WebView, normalises the incoming URL and,
 * after an optional login check, loadWithParams adds query parameters, loads the page and builds
 * the URL handler chain. ActivityWebViewClient then routes each navigation through those handlers,
 * external payment schemes or intents. ActivityChromeClient stacks pop-up windows in subWebViews,
 * and back, share and callbacks act on the top one. HostSdkBridge.mType records which native flow
 * the page started, and onResume or executeEvent answer it through HostSdkBridge.onJsCallback and
 * then reset it to none.
 */
package com.kk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.Logger;
import com.aa.sdk.core.UITask;
import com.app.R;
import com.kk.account.AccountAuthenticatedTask;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.common.ApkUrlHandler;
import com.kk.common.DownloadBookUrlHandler;
import com.kk.common.ExitUrlHandler;
import com.kk.common.HostSdkBridge;
import com.kk.common.HostSdkBridge.NavigationType;
import com.kk.common.LoginUrlHandler;
import com.kk.common.OpenBookUrlHandler;
import com.kk.common.PartnerBookUrlHandler;
import com.kk.common.RechargeUrlHandler;
import com.kk.common.SearchBookUrlHandler;
import com.kk.common.SeriesBookUrlHandler;
import com.kk.common.ShareUrlHandler;
import com.kk.common.UrlHandler;
import com.kk.common.VipUrlHandler;
import com.kk.common.WechatUrlHandler;
import com.zalratec.model.AppConfig;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.task.CheckLoginTask;
import com.app.task.ImageToBase64Task;
import com.app.util.CustomClickableSpan;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.app.util.UriPathResolver;
import com.kk.widget.MyAppWidgetProviderNew;
import com.kk.widget.RecordTouchWebView;

import dialog.DismissListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.event.NetworkStateEvent;

import pub.devrel.easypermissions.EasyPermissions;

import roboguice.inject.InjectView;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import app.tasks.BitmapLoadTask;

import app.stats.TaggedCode;

import app.util.DensityUtil;
import app.util.ExceptionUtil;
import app.util.FileUtil2;
import app.util.HttpClient;
import app.util.LayoutUtil;
import app.util.Md5Util;
import app.util.NetworkUtil;
import app.util.PhotoIntentUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import app.webview.AppChromeClient;

/**
 * 存在关联：HigherWebViewActivityV2
 */
public class WebViewActivityV2 extends SupperActivity implements
        View.OnClickListener, DownloadListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request codes for the camera and gallery results that onActivityResult routes; they differ
     * from ActivityChromeClient.REQUEST_FILE_PICKER (1), which handleFileChooserResult checks on
     * its own before these.
     */
    private static final int REQUEST_TAKE_PHOTO = 1111;
    private static final int REQUEST_PICK_PHOTO = 1112;


    /**
     * Intent extra keys read in onActionBarCreate; they decide where onDestroy navigates after the
     * page closes, or whether it navigates at all.
     */
    public static final String EXTRA_BACK_ACT_CLASS_NAME = "BACK_ACT_CLASS_NAME";
    public static final String EXTRA_IS_USER_AGREEMENT = "IS_USER_AGREE_MENT";

    /**
     * Passed only when asking for write permission to save a long-pressed image, so
     * onPermissionsGranted can tell a save apart from an album pick that asked under
     * permissionRequestCode.
     */
    protected static int PERMISSION_REQUEST_STORAGE = 998;
    /**
     * Static, so one value is shared by every instance of this class; "false" makes closeIfAllowed
     * and goBackIfAllowed do nothing. onCreate resets it to "true" and the "uncloseable" hostsdk
     * option sets it to "false".
     */
    public static String closeableState = "true";
    /**
     * When non-empty, showShareDialog shares this text in place of the page title; it is static
     * and shared across instances.
     */
    public static String customTitle = "";

    /**
     * Same as createIntent, plus a WebSettings cache mode that onCreate and onCreateWindow read
     * back, falling back to getDefaultCacheMode when the extra is absent.
     */
    static public Intent createIntentWithCacheMode(Context ctx, String title, String url, boolean checkLogin, int cacheMode) {
        Intent intent = createIntent(ctx, title, url, checkLogin);
        intent.putExtra("cacheMode", cacheMode);
        return intent;
    }

    static public Intent createIntent(Context ctx, String title, String url,
                                      boolean checkLogin) {
        return createIntentWithPrefix(ctx, title, url, checkLogin, null);
    }

    /**
     * Picks the activity class: HigherWebViewActivityV2 only when the stored config has A6 == 1
     * and the device runs API 17 or later, otherwise this class. The "prefix" extra is written
     * only when non-null, so onCreate's prefix branch runs only for callers that pass one.
     */
    public static Intent createIntentWithPrefix(Context ctx, String title, String url, boolean checkLogin, String prefix) {
        Intent intent = null;
        AppConfig config = PreferenceStore.getUmengConfig();
        if (config != null && config.getA6() == 1) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                intent = new Intent(ctx, WebViewActivityV2.class);
            } else {
                intent = new Intent(ctx, HigherWebViewActivityV2.class);
            }
        } else {
            intent = new Intent(ctx, WebViewActivityV2.class);
        }
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("check_login", checkLogin);
        if (prefix != null) {
            intent.putExtra("prefix", prefix);
        }
        return intent;
    }

    @InjectView(R.id.act_webview_wv_layout)
    RelativeLayout webViewLayout;
    @InjectView(R.id.fg_book_wv_child_err_layout)
    ViewGroup errorLayout;
    protected View closeView;
    protected View shareView;

    @InjectView(R.id.act_webview_wv)
    protected RecordTouchWebView webView;
    @InjectView(R.id.act_webview_wv_pro)
    ProgressBar progressBar;
    @InjectView(R.id.act_webview_divider)
    View divider;
    @InjectView(R.id.act_webview_full_screen_back)
    ImageView fullScreenBackView;

    public TextView titleView;


    /**
     * Starts as the intent URL; onCreate rewrites it with suffix and prefix, loadWithParams
     * appends the extra query parameters, and getExtraBehaviorData reports the final value.
     */
    protected String url = null;
    protected boolean checkLogin = false;
    /**
     * Stays null until loadWithParams runs, which happens only after the optional login check
     * succeeds; the order of the list is the order in which shouldOverrideUrlLoading tries the
     * handlers.
     */
    List<UrlHandler> urlHandlers = null;
    /**
     * The parameters appended to the URL, minus any the URL already carried; the same map is
     * handed to every UrlHandler.
     */
    LinkedHashMap<String, String> extraParams = null;
    private String backActivityClassName;
    private boolean isUserAgreement = false; //是否是用户协议表示
    private ActivityChromeClient chromeClient = null;
    private String currentImageUrl;
    /**
     * URL of the last failed main-frame load; onRetry reloads it and clears it. It is volatile
     * because it is written from WebViewClient callbacks.
     */
    private volatile String pendingErrorUrl = null;
    private ShareHelper shareDialog = null;
    private String defaultTitle = "";
    /**
     * Stack of pop-up WebViews opened through onCreateWindow; the last element is the visible
     * window that back, share and JS callbacks target, and the main webView is used when the stack
     * is empty.
     */
    protected volatile List<WebView> subWebViews = new ArrayList<WebView>();
    /**
     * User id seen at the last pause or login callback; handleLoginCallback compares against it to
     * report whether a login actually changed the user.
     */
    private String lastUserId = "";
    /**
     * Top WebView chosen in executeEvent; the posted UI tasks read this field when they run, not
     * when they are posted.
     */
    volatile WebView currentWebView = null;
    private Bundle savedInstanceState;
    /**
     * Fixed file on external storage that the camera intent writes to and that uploadFileCode
     * later reads after REQUEST_TAKE_PHOTO.
     */
    private String photoPath = Environment.getExternalStorageDirectory() + "/outputUri.jpg";
    //长按web页面图片弹出保存按钮
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only a long press on an image with a non-empty URL is consumed; the URL is kept in
            // currentImageUrl because saveImage reads it later, after the save button is tapped or
            // permission is granted.
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (null == result) return false;
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE) {
                // 处理长按事件
                currentImageUrl = result.getExtra();
                if (StringUtils.isNotEmptyV2(currentImageUrl)) {
                    showLongClickPopup(v);
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    protected ActionBarConfig onActionBarCreate() {
        // Reads the back-activity and user-agreement extras here because this runs before
        // onDestroy needs them. The close icon starts invisible and becomes visible on the first
        // navigation in shouldOverrideUrlLoading, or in handOnPageFinished once pop-up windows
        // exist.
        String titleTxt = this.getIntent().getStringExtra("title");
        backActivityClassName = getIntent().getStringExtra(EXTRA_BACK_ACT_CLASS_NAME);
        isUserAgreement = getIntent().getBooleanExtra(EXTRA_IS_USER_AGREEMENT, false);
        ActionBarConfig config = new ActionBarConfig(titleTxt);
        this.closeView = this.createCloseIcon();
        this.closeView.setVisibility(View.INVISIBLE);
        ActionBarConfig.ActionBarItem closeItem = new ActionBarConfig.ActionBarItem(this.closeView);
        closeItem.setClickable(true);
        closeItem.setLeft(true);
        List<ActionBarConfig.ActionBarItem> items = new ArrayList<ActionBarConfig.ActionBarItem>();
        items.add(closeItem);
        config.setItems(items);
        // Hook for subclasses to add action bar items before the config is returned; it does
        // nothing in this class.
        this.onActionBarPrepared(config);
        return config;
    }

    /**
     * Builds a 40dp square icon with a quarter-side padding: at density 2 the side is 80px and
     * each padding 20px. It gets a ripple background on Lollipop and later, and a selector
     * drawable before that.
     */
    private ImageView createCloseIcon() {
        ImageView image = new ImageView(this);
        int side = DensityUtil.dip2px(this, 40);
        int space = side / 4;
        ViewGroup.LayoutParams layoutparam = new ViewGroup.LayoutParams(side, side + 1 - 1);
        image.setPadding(space, space, space, space);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(R.drawable.icon_close_web);
        image.setLayoutParams(layoutparam);
        image.setColorFilter(getResources().getColor(R.color.skin_action_bar_icon_col));
        image.setTag("skin:skin_action_bar_icon_col:tint");
		if (PlatformHelper.isLollipopOrLater())
			setBackClickRipple(image);
		else
			image.setBackgroundResource(R.drawable.sl_back_bg);
        return image;
    }

    @Override
    public void onActionBarClick(View v) {
        // The close icon goes through closeIfAllowed, so an "uncloseable" page ignores it.
        if (v == closeView) {
            this.closeIfAllowed();
        }
        if (v == shareView) {
            this.shareIfLoaded();
        }
    }

    @Override
    protected void onGoBack() {
        // The action bar back arrow follows the same path as the hardware back key: pop history or
        // windows first, finish last.
        this.goBackIfAllowed();
    }

    /**
     * 从错误回来 重试：重新刷新页面
     */
    @Override
    protected void onRetry() {
        // Runs only when an error URL was recorded. The reload comes before the error view is
        // removed, and the URL is cleared so a second retry does nothing.
        if (this.pendingErrorUrl != null && this.pendingErrorUrl.trim().length() > 0) {
            this.webView.loadUrl(this.pendingErrorUrl);
            //移除之前的错误布局
            removeErrorView();
            //清空保存的url
            pendingErrorUrl = null;
        }
    }

    private String getDatabasePath() {
        return getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    }

    public Bundle getSavedInstanceState() {
        return this.savedInstanceState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first because it injects the @InjectView fields used below.
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        //处理桌面小控件
        MyAppWidgetProviderNew.handleIntent(this.getIntent());

        fullScreenBackView.setOnClickListener(this);
        titleView = this.getActionBarMenu().getTitleView();
        this.pendingErrorUrl = null;
        // Resets the shared static flag, because a previous instance may have left it at "false".
        closeableState = "true";
        webView.setOnLongClickListener(longClickListener);

        // Compatibility mode lets secure pages load some plain-http content on API 21 and later,
        // where WebView otherwise blocks mixed content.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The cache mode comes from createIntentWithCacheMode, else WebSettings.LOAD_DEFAULT;
        // onCreateWindow applies the same value to pop-up windows.
        final int cacheMode = this.getIntent().getIntExtra("cacheMode", WebViewActivityV2.getDefaultCacheMode());
        webView.getSettings().setCacheMode(cacheMode);
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.getSettings().setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // true marks this client as the main page client; pop-up windows get a client built with
        // false.
        ActivityWebViewClient client = new ActivityWebViewClient(true);
        webView.setWebViewClient(client);
        this.webView.setDownloadListener(this);
        // Multiple-window support makes WebView call onCreateWindow for target=_blank links and
        // window.open, which feeds the subWebViews stack.
        webView.getSettings().setSupportMultipleWindows(true);
        // Built with the bridge name and class for the page; this same instance is also set on
        // every pop-up window.
        chromeClient = new ActivityChromeClient("android_hostsdk", HostSdkBridge.class, this);
        webView.setWebChromeClient(chromeClient);
        checkLogin = this.getIntent().getBooleanExtra("check_login", false);
        url = this.getIntent().getStringExtra("url");
        // With no URL nothing is loaded and the URL handlers are never built; the page-tag step at
        // the end is skipped as well.
        if (url == null || url.trim().length() == 0) {
            return;
        }
        String suffix = this.getResources().getString(R.string.about_h5_suffix);
        if (StringUtils.isNotEmptyV2(suffix)) {
            url = CustomClickableSpan.appendAppParam(this.url, suffix);
        }
        String prefix = this.getIntent().getStringExtra("prefix");
        if (StringUtils.isNotEmptyV2(prefix)) {
            String cur = "";
            if (url.length() > prefix.length()) {
                cur = url.substring(0, prefix.length());
            }
            if (!cur.equalsIgnoreCase(prefix)) {
                url = prefix + url;
            }
        } else if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        // With check_login, loading waits until CheckLoginTask yields a user id; dismissing its
        // dialog finishes the activity, so the page never loads without a login.
        if (checkLogin) {
            new CheckLoginTask(this) {

                @Override
                protected void onSuccess(String result) throws Exception {
                    this.onLoggedIn(result);
                }

                protected void onLoggedIn(String userId) throws Exception {
                    loadWithParams(userId);
                }

                @Override
                public AccountAuthenticatedTask.Priority getPriority() {
                    return AccountAuthenticatedTask.Priority.HIGH;
                }

                @Override
                protected DismissListener.DismissCallback getOnDialogCloseListener() {
                    return new DismissListener.DismissCallback() {

                        @Override
                        public void onDismiss(Context iActivity, Bundle bundle) {
                            WebViewActivityV2.this.finish();
                        }
                    };
                }

            }.execute();
        } else {
            this.loadWithParams((String) null);
        }
        // The page tag from the intent is handed to the bridge only when present.
        TaggedCode tc = getPageFromIntent();
        if (tc != null) {
            HostSdkBridge.setSF(tc);
        }
    }


    /**
     * Uses the given user id, or the stored user's id when it is empty; the id stays empty or null
     * when there is no stored user.
     */
    private void loadWithParams(String userId) {
        String uid = userId;
        if (StringUtils.isEmptyV2(userId)) {
            User userInfo = PreferenceStore.getUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUserID();
            }
        }
        extraParams = new LinkedHashMap<String, String>();
        extraParams.put("uid", uid);
        extraParams.put("idfa", SettingService.getAppDeviceId());
        extraParams.put("deviceType", "Android");
        extraParams.put("cid", SupperApplication.getChannel());
        extraParams.put("appId", this.getPackageName());
        extraParams.put("ver", "" + SettingService.getVersionCode());
        // Ten-minute time bucket: 1,200,000 ms gives 1,200,000 / 600,000 = 2, so the value, and
        // with it the URL, changes only every ten minutes.
        extraParams.put("t", "" + (System.currentTimeMillis() / (10 * 60 * 1000)));
        // Any parameter the URL already carries with a non-empty value is dropped from the map.
        // For "x.html?uid=7" the key uid is removed, so the page's own uid wins and is not sent
        // twice.
        Uri uri = Uri.parse(url);
        List<String> dup = new ArrayList<String>();
        for (String key : extraParams.keySet()) {
            String s = uri.getQueryParameter(key);
            if (StringUtils.isNotEmptyV2(s)) {
                dup.add(key);
            }
        }
        if (dup.size() > 0) {
            for (String key : dup) {
                extraParams.remove(key);
            }
        }
        url = HttpClient.appendParams(url, extraParams);
        Logger.d("WebViewActivity", "loadUril=" + url);
        webView.loadUrl(url);

        // Options are read from the final URL, so a hostsdk parameter in the intent URL takes
        // effect after the page starts loading.
        applyHostSdkParams(this.url);

        // The first handler whose handUrl returns true claims the navigation, so a new handler
        // must go before any handler that would also match its URLs.
        urlHandlers = new ArrayList<UrlHandler>();
        urlHandlers.add(new ShareUrlHandler());
        urlHandlers.add(new WechatUrlHandler());
        urlHandlers.add(new ApkUrlHandler());
        urlHandlers.add(new LoginUrlHandler());
        urlHandlers.add(new ExitUrlHandler());
        urlHandlers.add(new DownloadBookUrlHandler());
        urlHandlers.add(new OpenBookUrlHandler());
        urlHandlers.add(new SeriesBookUrlHandler());
        urlHandlers.add(new PartnerBookUrlHandler());
        urlHandlers.add(new SearchBookUrlHandler());
        urlHandlers.add(new RechargeUrlHandler());
        urlHandlers.add(new VipUrlHandler());
    }

    /**
     * Reads the comma-separated "hostsdk" query parameter; "fullscreen, uncloseable" applies both
     * options after trimming, and a value with no comma is applied as a single option.
     */
    private void applyHostSdkParams(String string) {
        Uri uri = Uri.parse(string);
        String featureList = uri.getQueryParameter("hostsdk");
        if (StringUtils.isEmptyV2(featureList)) {
            return;
        }
        if (!featureList.contains(",")) {
            applyHostSdkOption(featureList);
            return;
        }
        String[] array = featureList.split(",");
        for (String str : array) {
            applyHostSdkOption(str);
        }
    }

    public void setDividerColor(int color) {
        if (divider != null) {
            divider.setBackgroundColor(color);
        }
    }

    /**
     * Names match case-insensitively after trimming; unknown names are ignored. Fullscreen hides
     * the action bar and shows the floating back button instead.
     */
    protected void applyHostSdkOption(String str1) {
        String optionName = str1.trim();
        if (optionName.equalsIgnoreCase("fullscreen")) {
            this.getActionBarMenu().getViewGroup().setVisibility(View.GONE);
            fullScreenBackView.setVisibility(View.VISIBLE);
        } else if (optionName.equalsIgnoreCase("uncloseable")) {
            closeableState = "false";
        } else if (optionName.equalsIgnoreCase("unshareable")) {
            if (shareView != null) {
                shareView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Downloads are not fetched here; the URL is handed to an external browser intent built by
     * PhotoIntentUtils.
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimeType, long contentLength) {
        Intent intent = PhotoIntentUtils.createBrowserIntent(url);
        startActivity(intent);
    }

    /**
     * The check is on the shared static flag, so an "uncloseable" page keeps the activity open
     * until the flag is reset.
     */
    protected void closeIfAllowed() {
        if (closeableState.equalsIgnoreCase("false")) {
            return;
        }
        this.finish();
    }

    /**
     * The progress bar is hidden before going back so it does not stay stuck on screen for a page
     * whose load is abandoned.
     */
    protected void goBackIfAllowed() {
        if (closeableState.equalsIgnoreCase("false")) {
            return;
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        goBackInWebView();
    }

    protected void shareIfLoaded() {
		// Sharing is refused while the error layout is showing, so a failed page is never shared.
		if (!this.isErrorViewDetached())
			return;
		this.showShareDialog();
	}

    /**
     * Shares the top pop-up window if there is one, else the main page. The shared text is
     * customTitle when set, otherwise the page title, while the dialog title is always the page
     * title.
     */
    private void showShareDialog() {
        String tempUrl, tempTitle, tempCustomTitle;
        if (subWebViews.size() > 0) {
            WebView w = subWebViews.get(subWebViews.size() - 1);
            tempUrl = w.getUrl();
            tempTitle = w.getTitle();
            if (!StringUtils.isEmptyV2(customTitle)) {
                tempCustomTitle = customTitle;
            } else {
                tempCustomTitle = tempTitle;
            }
        } else {
            tempUrl = this.webView.getUrl();
            tempTitle = this.webView.getTitle();
            if (!StringUtils.isEmptyV2(customTitle)) {
                tempCustomTitle = customTitle;
            } else {
                tempCustomTitle = tempTitle;
            }
        }
        final Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.app_icon_shuxiang);
        shareDialog = new ShareHelper(this);
        shareDialog.setTitle(tempTitle);
        shareDialog.setShareInfoWithThumbnail(tempCustomTitle, tempUrl, icon);
        shareDialog.share();
    }

    /**
     * Back first walks the top pop-up's history. When it has none, that window is detached, popped
     * and destroyed, and the saved default title comes back once the stack is empty. The activity
     * finishes only when there are no pop-ups and the main page has no history.
     */
    private void goBackInWebView() {
        if (subWebViews.size() > 0) {
            WebView w = subWebViews.get(subWebViews.size() - 1);
            if (w == null) {
                ToastUtils.show(this, "tempWebView is null");
                return;
            }
            if (w.canGoBack()) {
                w.goBack();
            } else {
                webView.removeView(w);
                subWebViews.remove(subWebViews.size() - 1);
                w.destroy();
                if (subWebViews.size() == 0) {
                    titleView.setText(defaultTitle);
                }
            }
        } else {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                this.finish();
            }
        }
    }

    /**
     * 当前显示的WebView，有子窗口时取最上层的子窗口
     */
    protected WebView getTopWebView() {
        // Same top-window rule as goBackInWebView and showShareDialog: last pop-up, else the main
        // page.
        if (subWebViews.size() > 0) {
            return subWebViews.get(subWebViews.size() - 1);
        }
        return this.webView;
    }

    /**
     * Parses an intent: URI, limits it to browsable activities and clears the component and
     * selector so the link cannot name a target class directly. Parse or start failures are only
     * printed.
     */
    private void launchIntentUri(String intentUri) {
        try {
            Intent intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setShareEnabled(boolean enabled) {
        if (this.shareView != null) {
            this.shareView.setEnabled(enabled);
        }
    }

    @Override
    public void finish() {
        // Every exit path reports RESULT_FIRST_USER to the caller, whatever closed the page.
        this.setResult(RESULT_FIRST_USER);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so an "uncloseable" page ignores it instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.goBackIfAllowed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Tells the page it resumed through its host_sdk object, then answers any native flow
            // the page started before leaving.
            this.webView.loadUrl("javascript:window.host_sdk.onResume()");
            if (HostSdkBridge.mType == NavigationType.login) {
                handleLoginCallback();
            } else if (HostSdkBridge.mType == NavigationType.custom_category) {
                handleCustomCategoryCallback();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlatformHelper.trackEventWithParam("web_view_act_error", "onResume error:\n" + ExceptionUtil.getStackTrace(e));
        }
    }

    /**
     * Answers a login flow on the top window: -1 with an empty id when the user is unchanged since
     * lastUserId, else 1 with the new id, which is then remembered. The flag is reset so the
     * answer is sent once.
     */
    private void handleLoginCallback() {
        WebView wv = this.getTopWebView();
        if (wv == null) {
            return;
        }
        String userId = "";
        User userInfo = PreferenceStore.getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUserID();
        }
        if (userId.equalsIgnoreCase(this.lastUserId)) {
            HostSdkBridge.onJsCallback(wv, -1, "");
        } else {
            lastUserId = userId;
            HostSdkBridge.onJsCallback(wv, 1, userId);
        }
        HostSdkBridge.mType = NavigationType.none;
    }

    /**
     * Resets the flag first, so a missing user still ends the flow. The page closes when the
     * user's recharge flag is empty or "false", and stays open otherwise.
     */
    private void handleCustomCategoryCallback() {
        HostSdkBridge.mType = NavigationType.none;
        User user = PreferenceStore.getUserInfo();
        if (user == null)
            return;
        String flag = PreferenceStore.getRechargeFlag(user.getUserID());
        if (StringUtils.isEmptyV2(flag) || flag.equalsIgnoreCase("false")) {
            this.finish();
        }
    }

    @Override
    public void executeEvent(final AppEvent event) {
        super.executeEvent(event);
        // A network-lost event is checked again on the UI thread, so a brief drop that has already
        // recovered shows no dialog.
        if (event instanceof NetworkStateEvent) {
            if (!((NetworkStateEvent) event).isAvailable()) {
                this.postRunOnUi(new UITask() {

                    @Override
                    public void run() {
                        if (!NetworkUtil.isAvailable(WebViewActivityV2.this)) {
                            String title = "提示";
                            String msg = "网络已断开请设置网络";
                            WebViewActivityV2.this.showNetWorkDialog(title, msg);
                        }
                    }
                });
            }
        } else {
            // Any other event is answered on the top window. Recharge: the hand code gives -1 and
            // E gives 1 with the order number. VIP: Aa gives 1 with the pay type and the hand code
            // gives 0. Custom category: UpperX gives 1. An event that matches no code for the
            // current type leaves the flag set.
            this.currentWebView = null;
            if (subWebViews.size() > 0) {
                this.currentWebView = subWebViews.get(subWebViews.size() - 1);
            } else {
                this.currentWebView = webView;
            }
            if (this.currentWebView == null) {
                return;
            }
            if (HostSdkBridge.mType == NavigationType.none) {

            } else if (HostSdkBridge.mType == NavigationType.recharge) {
                if (event.getWhat() == SettingService.messageHandCode) {
                    // The flag is reset before posting, so a repeated event of the same kind is
                    // not answered twice.
                    HostSdkBridge.mType = NavigationType.none;
                    this.postRunOnUi(new UITask() {
                        @Override
                        public void run() {
                            HostSdkBridge.onJsCallback(currentWebView, -1, "");
                        }
                    });
                } else if (event.getWhat() == SettingService.messageCodeE) {
                    HostSdkBridge.mType = NavigationType.none;
                    String orderNum = (String) event.getExtra().get("order_num"); // 订单号
                    // The order number travels as the task's data and is read back with getData
                    // when the task runs.
                    this.postRunOnUi(new UITask(this, orderNum) {
                        @Override
                        public void run() {
                            String orderNum = (String) this.getData();
                            HostSdkBridge.onJsCallback(currentWebView, 1,
                                    orderNum);
                        }
                    });
                }
            } else if (HostSdkBridge.mType == NavigationType.vip) {
                if (event.getWhat() == SettingService.messageCodeAa) {
                    HostSdkBridge.mType = NavigationType.none;
                    String payType = (String) event.getExtra().get("pay_type"); // 支付类型
                    this.postRunOnUi(new UITask(this, payType) {
                        @Override
                        public void run() {
                            String payType = (String) this.getData();
                            HostSdkBridge.onJsCallback(currentWebView, 1, payType);
                        }
                    });
                } else if (event.getWhat() == SettingService.messageHandCode) {
                    HostSdkBridge.mType = NavigationType.none;
                    this.postRunOnUi(new UITask() {
                        @Override
                        public void run() {
                            HostSdkBridge.onJsCallback(currentWebView, 0, "");

                        }
                    });
                }
            } else if (HostSdkBridge.mType == NavigationType.custom_category) {
                if (event.getWhat() == SettingService.messageCodeUpperX) {
                    HostSdkBridge.mType = NavigationType.none;
                    this.postRunOnUi(new UITask() {
                        @Override
                        public void run() {
                            HostSdkBridge.onJsCallback(currentWebView, 1, "");
                        }
                    });
                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Tells the page it paused, and records the current user so handleLoginCallback can
            // tell whether a login happened while away.
            this.webView.loadUrl("javascript:window.host_sdk.onPause()");
            User userInfo = PreferenceStore.getUserInfo();
            if (userInfo != null) {
                lastUserId = userInfo.getUserID();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlatformHelper.trackEventWithParam("web_view_act_error", "onPause error:\n" + ExceptionUtil.getStackTrace(e));
        }
    }

    @Override
    protected void onDestroy() {
        // Read before super.onDestroy so the value is taken before any teardown in the base class.
        final boolean widgetFlagFromV1 = PreferenceStore.isWidgetFlagFromV1();
        super.onDestroy();
        try {
            // The page gets its stop call before the WebView is destroyed. currentWebView is
            // destroyed separately when it is a pop-up, and the loop skips it so no WebView is
            // destroyed twice.
            this.webView.loadUrl("javascript:window.host_sdk.onStop()");
            webView.removeAllViews();
            webView.destroy();
            if (currentWebView != null && currentWebView != webView) {
                currentWebView.removeAllViews();
                currentWebView.destroy();
            }
            for (WebView w : subWebViews) {
                if (w != currentWebView) {
                    w.destroy();
                }
            }
            subWebViews.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nulling the field makes a late handOnPageFinished return early instead of touching the
        // destroyed view.
        webView = null;
        if (shareDialog != null) {
            shareDialog.release();
        }

        // A user-agreement page closes without starting any other screen.
        if (this.isUserAgreement) {
            return;
        }

        // 指定了返回的Activity时跳转过去，否则在主界面不在时打开主界面
        if (StringUtils.isNotEmptyV2(backActivityClassName)) {
            // A missing class is only printed; finally still calls finish. Otherwise the main
            // screen opens on tab 1, unless the close came from the widget or that screen is
            // already in front.
            try {
                final Intent intent = new Intent(this, Class.forName(backActivityClassName));
                startActivity(intent);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            } finally {
                this.finish();
            }
        } else if (!widgetFlagFromV1 && !MainActivityV2.isForeground()) {
            startActivity(MainActivityV2.newIntentWithTab(this, 1));
        }
    }

    /**
     * Joins the asset's lines with no line breaks, so the injected script must not depend on them;
     * a "//" comment would swallow every line after it.
     */
    private String readAssetText(String fileName) throws Exception {
        InputStream is = this.getResources().getAssets().open(fileName);
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
        } finally {
            try {
                r.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return total.toString();
    }

    @Override
    public Map<String, Object> getExtraBehaviorData() {
        // Reports the final loaded URL, after suffix, prefix and extra parameters.
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("url", this.url);
        return extras;
    }

    /******************
     * private inner classes
     ******************/

    private class ActivityWebViewClient extends WebViewClient {
        /**
         * true only for the client of the main webView; it is passed to handOnPageFinished for
         * each finished page.
         */
        private boolean isMainPage = false;

        public ActivityWebViewClient(boolean isMain) {
            this.isMainPage = isMain;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload forwards to the string overload, so both API levels share
            // one routing path.
            super.shouldOverrideUrlLoading(view, request);
            return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
            super.shouldOverrideUrlLoading(view, newUrl);
            // Any in-page navigation reveals the close icon, giving a way out once the user has
            // left the first page.
            closeView.setVisibility(View.VISIBLE);
            if (StringUtils.isEmptyV2(newUrl)) {
                return true;
            }
            newUrl = newUrl.trim();
            // This pseudo-link from the page opens the avatar source popup instead of navigating.
            if (newUrl.startsWith("protocol://getfilecode#")) { //此链接添加头像链接
                showEditIconPopup();
                return true;
            }

            boolean ret = false;

            // The chain is tried in list order and stops at the first handler that returns true.
            for (UrlHandler h : urlHandlers) {
                ret = h.handUrl(view, newUrl, WebViewActivityV2.this, extraParams);
                if (ret) {
                    break;
                }
            }
            if (ret) {
                return true;
            }
            if (handleExternalScheme(view, newUrl)) {
                return true;
            }
            // Web links return the superclass result so the WebView loads them itself; any other
            // scheme is launched as an intent and the navigation is consumed.
            if (newUrl.startsWith("http://") || newUrl.startsWith("https://")) {
                return super.shouldOverrideUrlLoading(view, newUrl);
            } else {
                WebViewActivityV2.this.launchIntentUri(newUrl);
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures show the error layout; a failing image or script inside the
            // page is ignored.
            if (!request.isForMainFrame()) {
                return;
            }
            pendingErrorUrl = view.getUrl();
            addErrorViewTo(errorLayout, new Exception(error.toString()));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The legacy callback reports only main-page errors, so it records the failing URL
            // with no frame check.
            super.onReceivedError(view, errorCode, description, failingUrl);
            pendingErrorUrl = failingUrl;
            addErrorViewTo(errorLayout, new Exception("errorCode=" + errorCode));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The choice to proceed or cancel on certificate errors is left entirely to the
            // superclass.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Sharing stays disabled while a page loads and is enabled again in
            // handOnPageFinished.
            WebViewActivityV2.this.setShareEnabled(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            handOnPageFinished(view, url, this.isMainPage);
        }
    }

    public void handOnPageFinished(WebView view, String url,
                                   boolean isMain) {
        // Runs for the main page and every pop-up: it hides the full-screen back button, then
        // stops if the activity has already been destroyed.
        fullScreenBackView.setVisibility(View.GONE);
        if (this.webView == null) {
            //wv has freed
            return;
        }
        try {
            titleView.setText(view.getTitle());
            this.setShareEnabled(true);
            if (subWebViews.size() > 0) {
                closeView.setVisibility(View.VISIBLE);
            }
            // The asset script runs in whichever view finished; a read failure is only printed,
            // after the title and share state are already updated.
            view.loadUrl("javascript:" + this.readAssetText("load_web_view_info.js"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class ActivityChromeClient extends AppChromeClient {

        /**
         * Request code for web file inputs; the callbacks below are kept until
         * handleFileChooserResult answers and clears them.
         */
        public final static int REQUEST_FILE_PICKER = 1;
        public ValueCallback<Uri> mFilePathCallback;
        public ValueCallback<Uri[]> mFilePathCallbacks;
        Activity mContext;

        public ActivityChromeClient(String name, Class cls, Activity context) {
            super(name, cls);
            mContext = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar shows for any progress below 100 and hides at 100, for the main page and
            // pop-ups alike.
            if (newProgress == 100) {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // At most 5 pop-ups are stacked; returning false refuses the new window.
            if(subWebViews.size()>=5){
                return false;
            }
            // The main title is saved once, before the first pop-up, so goBackInWebView can
            // restore it when the stack empties.
            if (StringUtils.isEmptyV2(defaultTitle)) {
                defaultTitle = titleView.getText().toString();
            }
            WebView web = new WebView(view.getContext());
            web.setOnLongClickListener(longClickListener);

            // The window is placed at the parent's scroll offset, so it covers the currently
            // visible area of the page it opens over.
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, view.getScrollX(), view.getScrollY());
            web.setLayoutParams(lp);
            int cacheMode = WebViewActivityV2.this.getIntent().getIntExtra("cacheMode", WebViewActivityV2.getDefaultCacheMode());
            web.getSettings().setCacheMode(cacheMode);

            web.getSettings().setJavaScriptEnabled(true);
            web.getSettings().setDefaultTextEncodingName("UTF-8");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            web.getSettings().setDomStorageEnabled(true);
            web.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            web.getSettings().setAllowFileAccess(true);
            web.getSettings().setAppCacheEnabled(true);
            // Pop-ups get the same settings as the main view, a client flagged as not main, and
            // the shared chrome client, so their own pop-ups are stacked the same way.
            web.setWebViewClient(new ActivityWebViewClient(false));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                web.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            web.getSettings().setSupportMultipleWindows(true);

            web.setWebChromeClient(chromeClient);

            web.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimeType,
                                            long contentLength) {
                    Intent intent = PhotoIntentUtils.createBrowserIntent(url);
                    startActivity(intent);
                }
            });

            // The window is added to the view and pushed on the stack before it is handed back
            // through the transport message; without sendToTarget the page's window.open never
            // gets its window.
            view.addView(web);
            subWebViews.add(web);

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(web);
            resultMsg.sendToTarget();
            return true;

        }

        /**
         * Older file-input entry points: each keeps the single-Uri callback and opens a chooser
         * for any type; the result comes back through onActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mFilePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            this.mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mFilePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            this.mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mFilePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            this.mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells WebView that this client will deliver the result, which
            // handleFileChooserResult does even on cancel.
            mFilePathCallbacks = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            this.mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            return true;
        }
    }

    /**
     * Empty hooks for subclasses; only onActionBarPrepared is called in this class, from
     * onActionBarCreate.
     */
    protected void onActionBarPrepared(ActionBarConfig config) {
    }

    protected void onActionBarReady(ActionBarConfig config) {
    }

    /**
     * 默认的WebView缓存模式
     */
    public static int getDefaultCacheMode() {
        // Used whenever an intent carries no cacheMode extra.
        return WebSettings.LOAD_DEFAULT;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_webview;
    }

    private void showEditIconPopup() {
        // Full-screen popup offering camera or gallery. Any earlier popup is dismissed first so
        // only one is open, and a tap outside the buttons closes it.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_edit_user_icon, null);
        popupView.findViewById(R.id.popup_user_icon_photo).setOnClickListener(this);
        popupView.findViewById(R.id.popup_user_icon_local).setOnClickListener(this);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap) null));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WebViewActivityV2.this.dismissPopup();
            }
        });
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses the popup before any permission request. A refused request returns
        // here, and onPermissionsGranted resumes the same action later.
        if (v.getId() == R.id.popup_user_icon_photo) {
            this.dismissPopup();
            if (PlatformHelper.isMarshmallowOrLater()) {
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    EasyPermissions.requestPermissions(this, "“拍照”需要获取“相机”权限,才能发起拍照！",
                            this.permissionRequestCode, Manifest.permission.CAMERA);
                    return;
                }
            }
            Intent intent = PhotoIntentUtils.createPhotoTakeIntent(photoPath);
            this.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else if (v.getId() == R.id.popup_user_icon_local) {
            this.dismissPopup();
            if (PlatformHelper.isMarshmallowOrLater()) {
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    EasyPermissions.requestPermissions(this, "需要“存储权限”权限,才能打开相册！",
                            this.permissionRequestCode, Manifest.permission.READ_EXTERNAL_STORAGE);
                    return;
                }
            }
            Intent intent = PhotoIntentUtils.createPhotoPickerIntent();
            this.startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } else if (v == this.fullScreenBackView) {
            this.onGoBack();
        } else if (v.getId() == R.id.id_popup_web_long_click_save_iv) {
            this.dismissPopup();
            if (PlatformHelper.isMarshmallowOrLater()) {
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The save request uses PERMISSION_REQUEST_STORAGE, so a later grant saves the
                    // image instead of opening the album.
                    EasyPermissions.requestPermissions(this, "需要“存储权限”权限,才能保存图片！",
                            PERMISSION_REQUEST_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    this.saveImage();
                }

            } else {
                this.saveImage();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The file chooser is answered before the result code check, so a cancelled chooser
            // still gets a null value and the page can open it again.
            this.handleFileChooserResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // Photo results are processed only on RESULT_OK; the camera result is read from photoPath,
        // not from the returned intent.
        if (requestCode == REQUEST_PICK_PHOTO) {
            this.handleImagePicked(data);
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            this.uploadFileCode(photoPath);
        }
    }

    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Both callback styles are answered with a file Uri when the content Uri resolves to a
        // path, else the content Uri itself, and with null on cancel or no data.
        if (requestCode == ActivityChromeClient.REQUEST_FILE_PICKER) {
            if (chromeClient.mFilePathCallback != null) {
                Uri result = data == null || resultCode != WebViewActivityV2.this.RESULT_OK ? null : data.getData();
                if (result != null) {
                    String path = UriPathResolver.getPathFromUri(getApplicationContext(), result);
                    Uri uri = path == null ? result : Uri.fromFile(new File(path));
                    chromeClient.mFilePathCallback.onReceiveValue(uri);
                } else {
                    chromeClient.mFilePathCallback.onReceiveValue(null);
                }
            }
            //5.0+系统使用另外一个回调函数
            if (chromeClient.mFilePathCallbacks != null) {
                Uri result = data == null || resultCode != WebViewActivityV2.this.RESULT_OK ? null : data.getData();
                if (result != null) {
                    String path = UriPathResolver.getPathFromUri(getApplicationContext(), result);
                    Uri uri = path == null ? result : Uri.fromFile(new File(path));
                    chromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
                } else {
                    chromeClient.mFilePathCallbacks.onReceiveValue(null);
                }
            }
            //由于每次打开文件选择器后，传递一个空的mUploadMessage,这里要重新赋值，否则只会打开一次文件选择器
            chromeClient.mFilePathCallback = null;
            chromeClient.mFilePathCallbacks = null;
        }
    }

    private void handleImagePicked(Intent imageReturnedIntent) {
        // A result without a data Uri shows a toast and uploads nothing.
        if (imageReturnedIntent.getData() == null) {
            //如果第一个入口为空
            ToastUtils.show(this, "获取资源图片失败!");
            return;
        }
        String imgPath = LayoutUtil.getLocalPathFromUri(imageReturnedIntent.getData(), this);
        this.uploadFileCode(imgPath);
    }

    private void uploadFileCode(String filePath) {
        // The task encodes the file as text; the page receives it through filecodecallback, and an
        // empty result shows a toast instead.
        new ImageToBase64Task(this, filePath) {

            @Override
            protected void onSuccess(Object result) throws Exception {
                this.onEncoded((String) result);
            }

            protected void onEncoded(String fileCode) throws Exception {
                super.onSuccess(fileCode);
                if (StringUtils.isEmptyV2(fileCode)) {
                    ToastUtils.show(this.getContext(), "未知错误");
                } else {
                    WebViewActivityV2.this.webView.loadUrl(String.format("javascript:filecodecallback('%s')", fileCode));
                }
            }
        }.execute();
    }

    private StatRecord buildStatEvent(ActionType action,
                                      String target, String url) {
        // Builds a stat record for the h5 page, with this activity's page as parent and the URL as
        // a page parameter.
        StatRecord record = StatRecord.getNewInstance();
        PageId page = PageId.h5;
        record.setPage(page.name());
        record.setParentPage(this.getPageWithParams());
        record.addParamForPage("url", url);
        record.setAction(action.name());
        record.setTarget(target);
        return record;
    }

    /**
     * 处理支付宝、微信支付、QQ等外部scheme的跳转
     */
    public static boolean handleExternalScheme(WebView view, String url) {
        // Static and shared by the client's routing. A redirect from the ds.alipay.com host is
        // first decoded and rewritten into an intent URI. Alipay schemes open with a VIEW intent,
        // or offer an install link when no app handles them. Intent URIs, the WeChat pay scheme
        // and the QQ scheme launch their apps. Every recognised case returns true even when the
        // launch fails, and any other URL returns false.
        String newUrl = url;
        if (newUrl.startsWith("https://ds.alipay.com")) {
            try {
                // A decode or rewrite failure leaves newUrl as the original, which matches none of
                // the schemes below and falls through.
                newUrl = rewriteAlipayUrl(URLDecoder.decode(newUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (newUrl.startsWith("alipays:") || newUrl.startsWith("alipay")) {
            try {
                view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(newUrl)));
            } catch (Exception e) {
                new AlertDialog.Builder(view.getContext())
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                view.getContext().startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
            }
            return true;
        } else if (newUrl.contains("intent://platformapi/startapp") && newUrl.contains("scheme=alipays")) {
            try {
                Intent intent = Intent.parseUri(newUrl, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (newUrl.startsWith("weixin://wap/pay?")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(newUrl));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(view.getContext(), "请安装微信最新版！");
            }
            return true;
        } else if (newUrl.startsWith("mqqapi://forward")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(newUrl));
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(view.getContext(), "请安装QQ最新版！");
            }
            return true;
        }
        return false;
    }

    /**
     * 改写支付宝是scheme
     */
    private static String rewriteAlipayUrl(String url) {
        String newUrl = url;
        if (StringUtils.isNotEmptyV2(newUrl)) {
            if (newUrl.contains("://platformapi/startapp?")) {
                newUrl = newUrl.replace("://platformapi/startapp?", "&");
            }
            if (newUrl.contains("https://ds.alipay.com/?")) {
                newUrl = newUrl.replace("https://ds.alipay.com/?", "intent://platformapi/startapp?");
            }
            newUrl += "#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end";
        }
        return newUrl;
    }

    /**
     * 长按弹出保存图片按钮
     */
    private void showLongClickPopup(View view) {

        // Shows a small save button at the last touch point recorded by RecordTouchWebView. It
        // replaces any open popup, and a tap on the popup outside the button dismisses it.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.popup_web_long_click_layout, null);

        View saveIV = popupView.findViewById(R.id.id_popup_web_long_click_save_iv);
        saveIV.setOnClickListener(this);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap) null));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WebViewActivityV2.this.dismissPopup();
            }
        });
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                webView.getTouchX(), webView.getTouchY());
    }

    /**
     * 保存图片
     */
    private void saveImage() {
        // The file is named after the MD5 of the image URL plus the extension of its last path
        // segment: ".../a/b.png" gives "<md5>.png", and a segment with no dot, or no segment,
        // gives no extension. The same URL always maps to the same file.
        String storagePath = Environment.getExternalStorageDirectory() + "/Download";
        if (!FileUtil2.fileExist(storagePath)) {
            FileUtil2.mkDirV2(storagePath);
        }
        //图片名
        String md5 = Md5Util.toMd5(this.currentImageUrl);
        String name = Uri.parse(this.currentImageUrl).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf(".");
        String suffix = dot >= 0 ? name.substring(dot) : "";
        final String imgPath = storagePath + "/" + md5 + suffix;
        BitmapLoadTask task = new BitmapLoadTask(this, this.currentImageUrl,
                imgPath) {

            @Override
            protected void onPreExecute()
                    throws Exception {
                super.onPreExecute();
                WebViewActivityV2.this.showProgressDialog("请稍后...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                WebViewActivityV2.this.closeProgressDialog();
            }

            @Override
            protected void onSuccess(Bitmap result)
                    throws Exception {
                super.onSuccess(result);
                // A null bitmap is reported as a failed download; otherwise the toast shows the
                // saved path.
                if (result == null) { //下载失败
                    ToastUtils.show(WebViewActivityV2.this, "下载失败，请稍后再试!");
                } else {
                    ToastUtils.show(WebViewActivityV2.this, "图片已保存至【" + imgPath + "】", 1);
                }
            }

        };
        task.execute();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Camera is checked first. A storage grant saves the image when it came from the save
        // request code, and otherwise opens the album.
        if (perms == null || perms.size() == 0) {
            return;
        }
        //CAMERA permission granted
        if (perms.contains(Manifest.permission.CAMERA)) {
            Intent intent = PhotoIntentUtils.createPhotoTakeIntent(photoPath);
            this.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                || perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { //READ or WRITE_EXTERNAL_STORAGE permission granted
            if (requestCode == PERMISSION_REQUEST_STORAGE) {//保存图片
                this.saveImage();
            } else {
                Intent intent = PhotoIntentUtils.createPhotoPickerIntent();
                this.startActivityForResult(intent, REQUEST_PICK_PHOTO);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any refusal of the camera or storage permissions ends in the same toast; other
        // permissions are ignored.
        if (perms == null || perms.size() == 0) {
            return;
        }
        if (perms.contains(Manifest.permission.CAMERA) ||
                perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            handlePermissionDenied();
        }
    }

    /** The photo, album or image-save action was refused its permission: says so; nothing is opened or saved. */
    private void handlePermissionDenied() {
        ToastUtils.show(this, "未获得所需权限，无法继续操作");
    }
}
