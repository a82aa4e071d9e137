/*
 * Login screen that signs a user in through Google or Facebook and hands the result back to its
 * caller or to the Android account framework. The view setup and the Google and Facebook init
 * methods run from onCreate. A click, or a platform extra in the starting intent, starts a
 * platform flow whose result returns through onActivityResult or a Facebook callback. Each flow
 * turns the platform id into a login name and key and passes them to loginWithThirdParty, which
 * runs a ThirdPartyLoginTask behind a loading dialog. On success, onLoginEvent and finishLogin set
 * the activity result and close the screen; swipe-back support and analytics records run
 * alongside.
 */
package com.kk.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.stats.Analytics;

import app.event.ActionType;
import app.event.PageId;
import app.event.PageTracker;
import app.event.StatRecord;

import app.resource.manager.ThemeManager;

import com.aa.sdk.core.BaseActivity;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.User;
import com.app.task.ParentClickLinkMovementMethod;
import com.app.task.CurrentUserTask;
import com.app.task.ThirdPartyLoginTask;
import com.app.util.StatsAgent;
import com.app.util.CustomClickableSpan;
import com.app.util.PreferenceStore;
import com.app.util.PlatformHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.JsonUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class LoginActivityNew extends AccountAuthenticatorActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener , SwipeBackActivityBase{

    /**
     * Intent extra holding the account name read into userName when the screen opens.
     */
    public static final String EXTRA_USER_NAME = "user_name";
    /**
     * Intent extra naming the requested token type; returnAccountResult adds an auth token only
     * when this equals getAccountType().
     */
    public static final String EXTRA_AUTH_TOKEN_TYPE = "authtokenType";
    public static final String EXTRA_FROM = "where_are_you_from";

    private static final String ACTION_LOGIN_BY_HISTORY = "ACTION_LOGIN_BY_HISTORY";
    private static final String ACTION_LOGIN_BY_PLATFORM = "ACTION_LOGIN_BY_PLATFORM";

    protected static final int MODE_DEFAULT = 0;
    protected static final int MODE_PLATFORM = 2;

    /**
     * Request code for a login started for result; a RESULT_OK reply with this code makes this
     * screen also finish with RESULT_OK.
     */
    private static final int REQUEST_LOGIN = 1;
    /**
     * Google sign in request code
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 9001;
    /**
     * 声明一个facebook CallbackManager
     */
    private CallbackManager callbackManager;

    private String userName = null;
    private String password = null;
    private String authTokenType = null;
    private View rootView;
    /**
     * If set we are just checking if the user can log in as themselves, otherwise we are
     * adding a new account.
     */
    private boolean confirmCredentials = false;
    /**
     * Intent extra key that switches finishLogin between returning an account result and saving
     * the password.
     */
    private final String confirmCredentialsKey = "confirmCredentials";
    private final String logTag = LoginActivityNew.class.getSimpleName();

    private RelativeLayout titleBar;
    private View leftBackButton;
    private CheckBox agreementCheckBox;
    private TextView agreementTextView;
    private volatile AtomicBoolean loginInProgress = new AtomicBoolean(false);

    /**
     * Facebook login button
     */
    private LoginButton facebookLoginButton;
    /**
     * Facebook ui entrance
     */
    private View facebookLayout;
    /**
     * Google ui entrance
     */
    private View googleLayout;
    /**
     * Google login client
     */
    private GoogleSignInClient googleSignInClient;
    private SwipeBackActivityHelper swipeBackHelper;

    /**
     * Request this activity with default mode.
     *
     * @param context calling activity
     * @return The final call intent.
     */
    public static Intent createIntent(Context context) {
        // Delegates with for_result false, so finish() does not force RESULT_OK.
        return createIntent(context, false);
    }

    public static Intent createIntent(Context context, boolean for_result) {
        Intent intent = new Intent(context, LoginActivityNew.class);
        // Read back in finish(): when true, the caller receives RESULT_OK even when the user just
        // backs out.
        intent.putExtra("result_ok", for_result);
        return intent;
    }

    /**
     * Try google and facebook sign in directly.
     */
    public static Intent createPlatformIntent(Context context, SHARE_MEDIA shareMedia) {
        Intent intent = new Intent(context, LoginActivityNew.class);
        // Stored as the enum constant's name so getLoginPlatform can rebuild it with valueOf;
        // onCreate then starts the matching flow at once.
        intent.putExtra("login_type", shareMedia.name());
        intent.putExtra("result_ok", true);
        return intent;
    }

    /**
     * return the login platform if exists
     */
    private SHARE_MEDIA getLoginPlatform() {
        // Returns null for a missing or empty extra; a non-empty value must be an exact
        // SHARE_MEDIA constant name or valueOf throws IllegalArgumentException.
        String data = getIntent().getStringExtra("login_type");
        if (StringUtils.isEmptyV2(data)) {
            return null;
        } else {
            return SHARE_MEDIA.valueOf(data);
        }
    }

    public static Intent createHistoryIntent(Context context, User user) {
        Intent intent = new Intent(context, LoginActivityNew.class);
        // With a null user the intent carries no action, so the back-key shortcut in onKeyDown
        // does not apply.
        if (user != null) {
            intent.setAction(ACTION_LOGIN_BY_HISTORY);
            Bundle bundle = new Bundle();
            bundle.putSerializable("old_user", user);
            intent.putExtras(bundle);
        }
        return intent;
    }

    public static Intent createPlatformNameIntent(Context context, String platformName) {
        Intent intent = new Intent(context, LoginActivityNew.class);
        // Marks the intent with the platform action and passes the platform name under the "plat"
        // extra.
        intent.setAction(ACTION_LOGIN_BY_PLATFORM);
        intent.putExtra("plat", platformName);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Window window = getWindow();
        // These window flags must be set before super.onCreate and setContentView; they let
        // content draw behind the status bar, which applyStatusBarPadding later offsets in the
        // title bar.
        if (PlatformHelper.isLollipopOrLater()) {
            //5.0以上修改状态栏
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_login_new);
        rootView = findViewById(R.id.act_login_root_view);
        ThemeManager.getInstance().register(rootView);
        Intent intent = getIntent();
        // Login state comes from the starting intent; confirmCredentials defaults to false, so a
        // plain createIntent call takes the add-account path in finishLogin.
        userName = intent.getStringExtra(EXTRA_USER_NAME);
        authTokenType = intent.getStringExtra(EXTRA_AUTH_TOKEN_TYPE);
        confirmCredentials = intent.getBooleanExtra(confirmCredentialsKey, false);

        // initViews and both platform inits must run before the platform check below, since it
        // uses googleSignInClient and facebookLoginButton.
        initViews();
        //初始化google登录
        initGoogleSignIn();
        initFacebookLogin();
        Analytics.addToDB(buildActionRecord(ActionType.view, PageId.page_self.name(), null)
                .addPageHistoryMap(SupperActivity.buildBehaviorPathMap(getIntent())));
        SupperActivity.showBehaviorPathToast(this);
        // The swipe helper is created only after the view lookups, so findViewById has no helper
        // fallback during initViews and the platform inits.
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        SHARE_MEDIA login_Platform = getLoginPlatform();
        // An intent from createPlatformIntent starts that platform's flow without a tap: Google
        // goes through sign-out then sign-in, and Facebook clicks the SDK button directly,
        // skipping the cached-token check in onClick. Any other platform, or none, leaves the
        // screen idle.
        if (SHARE_MEDIA.GOOGLEPLUS == login_Platform) {
            signOutGoogle();
        } else if (SHARE_MEDIA.FACEBOOK == login_Platform) {
            facebookLoginButton.performClick();
        }

        Analytics.addToDB(buildActionRecord(ActionType.view, "登录_button", null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each analytics agent is told of resume here and of pause in onPause, so time on this
        // screen is measured by the matching pair.
        MobclickAgent.onResume(this);
        PageTracker.onResume(this);
        StatsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        PageTracker.onPause(this, PageTracker.get_act_sr());
        StatsAgent.onPause(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == agreementCheckBox) {
            // Stores the agreement checkbox state so the next visit restores it in initViews.
            PreferenceStore.setUseAndServerAgreementStatus(isChecked);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed to the Facebook CallbackManager first so the LoginButton flow reaches the
        // callback registered in initFacebookLogin; other request codes are handled below.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            Logger.e(logTag, "onActivityResult(),comming");
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when sign-in failed or was cancelled; the catch
                // below only logs it, leaving the screen open.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Logger.e(logTag, "onActivityResult(),account=" + account);
                //对提取的信息进行封装并发起登陆请求
                String id = account.getId();
                Uri pic = account.getPhotoUrl();

                // Google ids get a "google" suffix, so the same numeric id from the two platforms
                // gives different login names.
                String loginName = buildPlatformLoginId(SHARE_MEDIA.GOOGLEPLUS, id);
                String lowerUid = toLoginKey(loginName);
                String nickName = account.getDisplayName();
                // A missing photo becomes an empty string rather than null.
                String picUrl = pic != null ? pic.toString() : "";
                loginWithThirdParty(loginName, nickName, picUrl, lowerUid, SHARE_MEDIA.GOOGLEPLUS, "");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(logTag, "onActivityResult(),err:", e);
            }
        } else {
            // Only a successful login screen started with REQUEST_LOGIN closes this one; other
            // results are ignored.
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOGIN) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.act_login_bar_oversea);
        leftBackButton = findViewById(R.id.act_login_action_bar_left);
        // Assumes the title TextView is the second child of the title bar layout.
        TextView title = (TextView) titleBar.getChildAt(1);
        title.setText("登录");
        leftBackButton.setOnClickListener(this);

        // Matches the translucent-bar flags from onCreate, which exist only on Lollipop and later;
        // older versions keep the normal layout.
        if (PlatformHelper.isLollipopOrLater()) {
            int height = PlatformHelper.getStatusBarHeight(this);
            applyStatusBarPadding(titleBar, height);
            getWindow().setStatusBarColor(PlatformHelper.getStatusBarColor());
        }

        agreementCheckBox = (CheckBox) findViewById(R.id.id_use_and_server_cb);
        agreementTextView = (TextView) findViewById(R.id.id_use_and_server_tv);
        // The listener is attached before setChecked, so restoring the stored state fires
        // onCheckedChanged and writes the same value back.
        agreementCheckBox.setOnCheckedChangeListener(this);
        agreementCheckBox.setChecked(PreferenceStore.isUseAndServerAgreementAccepted());

        setupAgreementText();
    }

    private void setupAgreementText() {
        String s = agreementTextView.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
        CustomClickableSpan span = new CustomClickableSpan(LoginActivityNew.this);
        span.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.addToDB(buildActionRecord(ActionType.click, "用户协议_button", null));
            }
        });
        // The clickable span runs from character 12 to the end of the layout text, so that text
        // must be at least 12 characters long; the first 12 stay plain.
        spannableStringBuilder.setSpan(span, 12, s.length(), 0);
        // A LinkMovementMethod-style handler is needed for taps on the span to reach its click
        // listener; the transparent highlight hides the tap flash.
        agreementTextView.setMovementMethod(ParentClickLinkMovementMethod.getInstance());
        agreementTextView.setHighlightColor(getResources().getColor(R.color.transparent));
        agreementTextView.setText(spannableStringBuilder);
    }

    private void applyStatusBarPadding(View titleBar, int statusBarHeight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        // Grows the bar by the status bar height and pads its top by the same amount, so its
        // contents sit below the status bar; for example a 120px bar with a 72px status bar
        // becomes 192px with 72px top padding. It expects LinearLayout params and a fixed pixel
        // height.
        layoutParams.height = layoutParams.height + statusBarHeight;
        titleBar.setLayoutParams(layoutParams);
        titleBar.setPadding(0, statusBarHeight, 0, 0);
    }

    public static EventSource createTracker() {
        return new EventSource(LoginActivityNew.class.getName());
    }

    @Override
    public void finish() {
        super.finish();
        Intent intent = getIntent();
        // When the intent asked for a result, every way of closing the screen reports RESULT_OK.
        if (intent.getBooleanExtra("result_ok", false)) {
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftBackButton) {
            finish();
        } else if (v == googleLayout) {
            //google登录  1. 先注销, 2.再登录
            Analytics.addToDB(buildActionRecord(ActionType.click, "登录_button", null)
                    .addParamForAction("type", "Google"));
            // Google clicks always sign out first; startGoogleSignIn runs only when the sign-out
            // task completes.
            signOutGoogle();
        } else if (v == facebookLayout) {
            //facebook登录
            Analytics.addToDB(buildActionRecord(ActionType.click, "登录_button", null)
                    .addParamForAction("type", "Facebook"));
            // A valid cached Facebook token plus a cached profile lets the login go straight to
            // the server without opening the Facebook UI.
            boolean facebookTokenValid = isFacebookTokenValid();
            if (facebookTokenValid) {
                AccessToken currentToken = AccessToken.getCurrentAccessToken();
                Profile currentProfile = Profile.getCurrentProfile();
                if (currentToken != null && currentProfile != null) {
                    //可以使用已经保存的token
                    Logger.e(logTag, "onClick(),已经登录,有效");

                    String id = currentToken.getUserId();
                    Uri pic = currentProfile.getLinkUri();
                    // Builds the same name that buildPlatformLoginId gives for FACEBOOK.
                    String loginName = id + "facebook";
                    String lowerUid = toLoginKey(loginName);
                    String nickName = currentProfile.getName();
                    String picUrl = pic != null ? pic.toString() : "";
                    loginWithThirdParty(loginName, nickName, picUrl, lowerUid, SHARE_MEDIA.FACEBOOK, "");
                    return;
                }
                Logger.e(logTag, "onClick(),已经登录,无效");
            }
            Logger.e(logTag, "onClick(),未登录");
            // Without a usable token or profile, the SDK login button is clicked in code; its
            // result comes back through onActivityResult to the registered FacebookCallback.
            facebookLoginButton.performClick();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts only on the first key-down event, ignoring auto-repeats from a
        // held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            String action = getIntent().getAction();
            // Screens opened from createHistoryIntent close directly on back; all others use the
            // default back handling.
            if (ACTION_LOGIN_BY_HISTORY.equals(action)) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Appends a platform suffix to the raw id: "facebook" for Facebook, "google" for Google,
     * nothing for any other platform.
     */
    private String buildPlatformLoginId(SHARE_MEDIA platform, String id) {
        if (platform == SHARE_MEDIA.FACEBOOK) {
            return id + "facebook";
        } else {
            if (platform == SHARE_MEDIA.GOOGLEPLUS) {
                return id + "google";
            } else {
                return id;
            }
        }
    }

    private String toLoginKey(String loginName) {
        // Lowercases the login name, then maps 9 to 0 and a, b, c, d to 1 to 4 in that order. No
        // replacement produces a 9 or a letter, so none feeds a later one. Example: "12abfacebook"
        // becomes "1212f13e2ook", and "987google" becomes "087google".
        String lowerUid = loginName
                .toLowerCase()
                .replaceAll("9", "0")
                .replaceAll("a", "1")
                .replaceAll("b", "2")
                .replaceAll("c", "3")
                .replaceAll("d", "4");
        return lowerUid;
    }

    /**
     * The caller passes the user's phone value, which becomes the account name returned in
     * finishLogin.
     */
    private void onLoginEvent(String userName) {
        MobclickAgent.onEvent(getApplicationContext(), "login_in");
        this.userName = userName;
        finishLogin();
    }

    /**
     * Sets the result that will be handed to the caller of this activity.
     */
    private void finishLogin() {
        getIntent().getStringExtra(EXTRA_FROM);
        // Default path: returns account name, type and optional token to the authenticator;
        // confirm-credentials path: stores the password in AccountManager and reports true.
        if (!confirmCredentials) {
            returnAccountResult(userName, password);
        } else {
            saveAccountAndFinish(true);
        }
        // Asks the main screen to refresh its user area after either path.
        MainActivityV2.notifyUserCenterRefresh();
    }

    private void returnAccountResult(String userName, String password) {
        Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, userName);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, getAccountType());
        // The password is returned as the auth token only when the caller asked for this app's own
        // account type.
        if (getAccountType().equals(authTokenType)) {
            intent.putExtra(AccountManager.KEY_AUTHTOKEN, password);
        }

        // setAccountAuthenticatorResult hands the bundle to the AccountManager request that
        // started this activity; setResult covers callers using startActivityForResult.
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void saveAccountAndFinish(boolean b) {
        Account account = new Account(userName, getAccountType());
        // A failure to store the password is only logged; the result below is still set and the
        // screen still closes.
        try {
            SupperApplication.getAccountManager().setPassword(account, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Intent intent = new Intent();
        intent.putExtra("booleanResult", b);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    public static String getAccountType() {
        // The app's package name serves as the Android account type.
        return SupperApplication.getInstance().getPackageName();
    }

    /**
     * Shared by the login task's start and its onFinally, so at most one loading dialog is shown
     * at a time.
     */
    private AlertDialog progressDialog = null;
    /**
     * Set in onDestroy so no dialog is created for a window that is gone.
     */
    private boolean destroyed = false;

    private AlertDialog showLoadingDialog(String message) {
        // Reuses a dialog already on screen instead of stacking a second one.
        if (null != progressDialog && progressDialog.isShowing()) {
            return progressDialog;
        }
        if (destroyed) {
            // After destruction this returns null, so callers must not rely on getting a dialog.
            progressDialog = null;
        } else {
            progressDialog = BaseActivity.showProgressDialog(this, message);
        }
        return progressDialog;
    }

    private void dismissLoadingDialog() {
        if (null == progressDialog) {
            return;
        }
        progressDialog.dismiss();
        // Cleared so the next showLoadingDialog builds a new dialog and a second dismiss does
        // nothing.
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().unregister(rootView);
        destroyed = true;
        Class clazz = getClass();
        // The branch is chosen by the runtime class name: a ForgetPasswordActivity instance, or a
        // set widget flag, just closes; otherwise the main screen opens on tab 1 when it is not in
        // the foreground.
        if (clazz.getName().equals(ForgetPasswordActivity.class.getName())) {
            // 只关闭当前页面
        } else if (PreferenceStore.isWidgetFlagFromV1()) {
            // 不重新打开主页
        } else {
            if (!MainActivityV2.isForeground()) {
                startActivity(MainActivityV2.newIntentWithTab(this, 1));
            }
        }
    }

    /**
     * 第三方登录 google and facebook
     *
     * @param loginName 登录名
     * @param data_nick 用户别名
     * @param data_head 用户头像
     * @param lowerUid  用户唯一标识
     * @param sharePlat 第三方平台
     * @param nickName  附加参数
     */
    private void loginWithThirdParty(String loginName, String data_nick, String data_head,
                                     String lowerUid, final SHARE_MEDIA sharePlat, String nickName) {
        // The dialog stays up until the task's onFinally dismisses it, whatever the outcome.
        showLoadingDialog("");
        Logger.e(logTag, "handLogin3(), loginName=" + loginName + ",nickName=" + data_nick
                + ",platform=" + sharePlat.name());
        new ThirdPartyLoginTask(LoginActivityNew.this, loginName, data_nick, data_head,
                lowerUid, sharePlat, nickName) {

            @Override
            protected void onSuccess(Object t) throws Exception {
                // The task's result is cast to User, so the task must deliver a User or null.
                showLoginResult((User) t);
            }

            @Override
            protected void showLoginResult(User user) throws Exception {
                super.showLoginResult(user);
                Logger.e(LoginActivityNew.this.logTag, "handLogin3(), onSuccess()");
                // A null user leaves the screen open with no result set.
                if (user != null) {
                    LoginActivityNew.this.setResult(Activity.RESULT_OK);
                    // Analytics label is "Facebook" for Facebook and "Google" for every other
                    // platform.
                    String type = "Google";
                    if (sharePlat == SHARE_MEDIA.FACEBOOK) {
                        type = "Facebook";
                    }
                    CurrentUserTask.logLoginEventWithType(user, PageId.login,
                            SupperActivity.readFromAddress(LoginActivityNew.this.getIntent()), "完成登录", type,
                            SupperActivity.buildBehaviorPathMap(LoginActivityNew.this.getIntent()));
                    // Uses the user's phone value as the account name, then finishes the activity
                    // through finishLogin.
                    LoginActivityNew.this.onLoginEvent(user.getTel());
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                Logger.e(LoginActivityNew.this.logTag, "handLogin3(), onFinally()");
                // Runs after success or failure, so the loading dialog never outlives the request.
                LoginActivityNew.this.dismissLoadingDialog();
            }
        }.execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //构建统计记录
    private StatRecord buildActionRecord(ActionType action, String target, Object actionParams) {
        // Every record gets this screen as its page and the caller's address from the intent as
        // parent page.
        StatRecord statRecord = StatRecord.getNewInstance();
        statRecord.setAction(action.name());
        statRecord.setTarget(target);
        statRecord.setParentPage(SupperActivity.readFromAddress(getIntent()));
        // Params are stored as Gson JSON; each call here passes null, so none are stored.
        if (actionParams != null) {
            statRecord.setActionParams(JsonUtil.getGson().toJson(actionParams));
        }
        statRecord.setPage(PageId.login.name());
        return statRecord;
    }

    //----------------------------------侧滑返回----------------------------------

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper must finish its setup after the content view is attached.
        swipeBackHelper.onPostCreate();
    }


    @Override
    public View findViewById(int id) {
        // Views not found in the content are looked up in the swipe-back layout; before the helper
        // exists in onCreate this returns the plain result.
        View v = super.findViewById(id);
        if (v == null && swipeBackHelper != null)
            return swipeBackHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent first so the previous activity shows through while this
        // one slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /*----------------------------------Google登录----------------------------------*/
    /**
     * 初始化google登录信息
     */
    private void initGoogleSignIn() {
        //获取可以使用google登录的view
        googleLayout = findViewById(R.id.act_login_for_google_layout);
        //添加点击监听事件,用于发起登录逻辑
        googleLayout.setOnClickListener(this);
        // Requests the account id and email, which the sign-in result then exposes to
        // onActivityResult.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void startGoogleSignIn() {
        // Guards against a sign-in attempt before initGoogleSignIn has built the client.
        if (googleSignInClient == null) {
            Logger.e(logTag, "GoogleSignInClient is null.");
            return;
        }
        Logger.e(logTag, "googleSignIn(),startActivityForResult()");
        Intent signIntent = googleSignInClient.getSignInIntent();
        // The chosen account comes back in onActivityResult under REQUEST_CODE_GOOGLE_SIGN_IN.
        startActivityForResult(signIntent, REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    /**
     * 先取消之前的登录, 再发起登录操作
     */
    private void signOutGoogle() {
        Logger.e(logTag, "signOut(),start");
        // Signing out first makes the account chooser appear again instead of silently reusing the
        // last account; the listener is scoped to this activity's lifecycle.
        googleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Logger.e(logTag, "signOut(),onComplete()");
                        startGoogleSignIn();
                    }
                });
    }

    /*----------------------------------Facebook登录----------------------------------*/

    private boolean isFacebookTokenValid() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Valid means a current token exists and has not expired; the profile is checked
        // separately by the caller.
        return token != null && !token.isExpired();
    }

    private void initFacebookLogin() {
        // Must exist before any Facebook result arrives, since onActivityResult forwards every
        // result to it.
        callbackManager = CallbackManager.Factory.create();

        //获取可以使用facebook登录的view
        facebookLayout = findViewById(R.id.act_login_for_facebook_layout);
        //添加点击监听事件,用于发起登录逻辑
        facebookLayout.setOnClickListener(LoginActivityNew.this);

        // The SDK button is clicked from code by onClick and onCreate, while users tap
        // facebookLayout.
        facebookLoginButton = (LoginButton) findViewById(R.id.act_login_facebook_btn);

        // Only the email permission is requested.
        facebookLoginButton.setReadPermissions("email");

        //注册一个callback到LoginButton去处理login响应
        facebookLoginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // response in onActivityResult
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        Logger.e(logTag, "onCancel()");
                        ToastUtils.show(getApplicationContext(), "取消登录");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Logger.e(logTag, "onError()");
                        ToastUtils.show(getApplicationContext(), "登录失败:" + error.getMessage());
                    }

                    public void handleLoginResult(LoginResult loginResult) {
                        // Each null step, whether result, token or current profile, ends the flow
                        // after logging, and no server login starts.
                        if (loginResult == null) {
                            Logger.e(logTag, "initFacebookSign(), loginResult is null.");
                            return;
                        }
                        Logger.e(logTag, "initFacebookSign(), loginResult=" + loginResult.toString());
                        AccessToken token = loginResult.getAccessToken();
                        if (token == null) {
                            Logger.e(logTag, "initFacebookSign(),token is null.");
                            return;
                        }
                        Profile profile = Profile.getCurrentProfile();
                        if (profile == null) {
                            Logger.e(logTag, "initFacebookSign(),profile is null.");
                            return;
                        }
                        String id = token.getUserId();
                        Uri pic = profile.getLinkUri();

                        //对提取的信息进行封装并发起登陆请求
                        String loginName = buildPlatformLoginId(SHARE_MEDIA.FACEBOOK, id);
                        String lowerUid = toLoginKey(loginName);
                        String nickName = profile.getName();
                        String picUrl = pic != null ? pic.toString() : "";
                        loginWithThirdParty(loginName, nickName, picUrl, lowerUid, SHARE_MEDIA.FACEBOOK, "");
                    }
                });
    }
}
