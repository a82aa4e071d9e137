/*
 * Runs the user-center tab: a ListView whose header shows the account state, whose rows are fixed
 * settings entries, and whose footer is a spacer. refreshData is the hub. It runs a
 * CurrentUserTask, and that task's onFinally renders the header from the stored user through
 * updateUserInfo and then starts a throttled balance fetch through loadUserInfo. Refreshes come
 * from onViewCreated, onResume, successful activity results and app message events received in
 * executeEvent. A static listener holding a weak reference sends header taps to login or logout,
 * and sends row taps, by item id, to web pages, cache clearing or the about screen. Scrolling logs
 * each row title as viewed once.
 */
package com.kk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.api.AppConfigManager;
import app.api.ImageUrlUtil;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import app.stats.Analytics;

import app.model.WebUrls;

import app.tasks.BitmapLoadTask;

import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.Md5Util;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.activity.AboutActivityV2;
import com.kk.activity.BarHasSharedWebActivityV2;
import com.kk.activity.LoginActivityNew;
import com.kk.activity.MainActivityV2;
import com.kk.adapter.UserCenterItemAdapter;
import com.kk.base.SuperFragment;
import com.kk.base.SupperApplication;
import com.aa.sdk.ui.adapter.ListItem2;
import com.zalratec.model.TimeGold;
import com.zalratec.model.TagCache;
import com.zalratec.model.UpdateProgressParam;
import com.zalratec.model.User;
import com.zalratec.model.SelfCheckItem;
import com.zalratec.model.ContentSource;
import com.kk.service.SettingService;
import com.app.task.CacheClearTask;
import com.app.task.CheckLoginHighTask;
import com.app.task.UpdateProgressTask;
import com.app.task.UserLogoutTask;
import com.app.task.CoinBalanceTask;
import com.app.task.CurrentUserTask;
import com.app.task.SignInTask;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.app.util.PlatformHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.inject.InjectView;

public class UserCenterFragment extends SuperFragment implements View.OnClickListener, MainActivityV2.TabListener {
    /**
     * Row ids come from a counter that starts at 100, so the four rows get 100, 101, 102 and 103
     * in declaration order when the class is initialised; onItemClick matches on these values.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(100);
    private final static int agreementItemId = idCounter.getAndIncrement();
    private final static int privacyItemId = idCounter.getAndIncrement();
    private final static int clearCacheItemId = idCounter.getAndIncrement();
    private final static int aboutItemId = idCounter.getAndIncrement();
    /**
     * Static, so one flag is shared by every instance; it keeps a single CoinBalanceTask in flight
     * and is cleared in that task's onFinally.
     */
    private static volatile boolean loading = false;
    @InjectView(R.id.fg_user_center_list_view)
    ListView listView;
    CircleImageView avatarView;
    TextView userNameView;
    View loggedInLayout;
    View headerView;
    View existLoginView;
    View tempUserView;
    View googleLoginView;
    View facebookLoginView;
    int bannerHeight = 0;
    /**
     * Normalized URL of the last avatar bitmap that loaded as non-null; loadAvatar starts no new
     * load while the URL is unchanged.
     */
    private String avatarUrl;
    /**
     * Both request codes lead to a refresh in onActivityResult; the login code also records a
     * tracking event.
     */
    private final int refreshRequestCode = 1;
    private final int loginRequestCode = 2;
    /**
     * Last reported adapter range; -1 matches no real range, so the first onScroll always reports.
     */
    private int lastFirstVisible = -1;
    private int lastLastVisible = -1;
    private int scrollEnd = -1;
    /**
     * Titles already logged as viewed. Only the keys matter, and they live as long as the fragment
     * instance.
     */
    private Map<String, String> addedItems = new HashMap<>();
    /**
     * True while a CurrentUserTask started by refreshData is running; that task's onFinally resets
     * it.
     */
    private final AtomicBoolean refreshing = new AtomicBoolean();
    UserCenterItemAdapter itemAdapter;
    UserCenterClickListener clickListener;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (getActivity() == null) return;
            if (getActivity() instanceof MainActivityV2) {
                MainActivityV2 activityV2 = (MainActivityV2) getActivity();
                // One past the last visible row. For example, first 0 and count 5 give scrollEnd
                // 5, and rows 0 to 4 are visible; header rows and the footer are left out of the
                // reported adapter range.
                scrollEnd = firstVisibleItem + visibleItemCount;
                // Converts list positions to adapter positions. For example, with one header,
                // first 0, count 5 and nine adapter rows, the range becomes max(0-1,0)=0 to
                // min(5-1,9)-1=3.
                int headerCount = listView.getHeaderViewsCount();
                int itemCount = itemAdapter == null ? 0 : itemAdapter.getCount();
                reportVisibleItems(Math.max(firstVisibleItem - headerCount, 0),
                        Math.min(scrollEnd - headerCount, itemCount) - 1);
            }
        }

    };
    /**
     * Id of the user last shown in the header; it stays null until a non-temp user is rendered and
     * is used to detect an account switch.
     */
    private String currentUserId = null;
    /**
     * Recycled and cleared in onDestroyView.
     */
    Bitmap avatarBitmap = null;
    /**
     * Start time of the last balance fetch, used by the two-second throttle in loadUserInfo.
     */
    private volatile long lastFetchTime = 0;
    private final StringBuffer pathBuffer = new StringBuffer("");

    /**
     * Sends a messageCodeAr event through the app's message sender; executeEvent answers it with a
     * non-forced refresh.
     */
    public static void postRefresh() {
        AppEvent appEvent = new AppEvent(findLocation(UserCenterFragment.class), SettingService.messageCodeAr);
        SupperApplication.getDefaultMessageSender().sendEvent(appEvent);
    }

    /**
     * Same event code with a TimeGold attached; executeEvent handles this code without reading the
     * data.
     */
    public static void postDataEvent(TimeGold event) {
        AppEvent appEvent = new AppEvent(findLocation(UserCenterFragment.class), SettingService.messageCodeAr);
        appEvent.setData(event);
        SupperApplication.getDefaultMessageSender().sendEvent(appEvent);
    }


    /**
     * Guards fetchTempUser so only one SignInTask runs; that task's onFinally resets it.
     */
    private boolean userInfoLoading = false;

    /**
     * Order matters here: clickListener must exist before initHeader attaches it to header views,
     * and the header and footer are added before setAdapter. The first refresh passes the login
     * flag, so a logged-in non-temp result also triggers syncData.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlatformHelper.setStatusBarColor(getActivity().getWindow(), PlatformHelper.getThemeStatusBarColor(false));
        clickListener = new UserCenterClickListener(this);
        listView.setOnItemClickListener(clickListener);
        listView.setOnScrollListener(scrollListener);
        itemAdapter = new UserCenterItemAdapter(getActivity());
        initHeader();
        listView.addFooterView(MainActivityV2.createSpacerView(getActivity()));
        listView.setAdapter(itemAdapter);
        buildItems();
        refreshData(false, true);

        // Computed once, as 145dp in pixels, only while still zero.
        if (bannerHeight == 0) {
            bannerHeight = DensityUtil.dip2px(getActivity(), 145);
        }
        Analytics.addToDB(buildEvent(ActionType.view, PageId.page_self.name(), null).addPageHistoryMap(getIntentParams()));
        // Paired with unregisterTabListener in onDestroyView.
        MainActivityV2.registerTabListener(getActivity(), this);
    }


    @Override
    protected int getContentView() {
        return R.layout.fg_user_center;
    }

    /**
     * Looks the platform status-bar dimension up by name and returns 0 when no such resource
     * exists.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId != 0) {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    /**
     * Inflates the header and wires each tappable header view to the shared clickListener, which
     * therefore must already be set.
     */
    private void initHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_center_header, null);
        tempUserView = headerView.findViewById(R.id.layout_user_center_header_tmp_user);
        loggedInLayout = headerView.findViewById(R.id.fg_user_center_user_head_layout_child);
        existLoginView = headerView.findViewById(R.id.fg_usre_center_exist_login_tv);
        googleLoginView = headerView.findViewById(R.id.layout_user_center_header_login_by_google);
        facebookLoginView = headerView.findViewById(R.id.layout_user_center_header_login_by_facebook);
        googleLoginView.setOnClickListener(clickListener);
        facebookLoginView.setOnClickListener(clickListener);

        existLoginView.setOnClickListener(clickListener);
        headerView.setOnClickListener(clickListener);
        // Inflated with a null parent, so params are usually absent. ListView headers need
        // AbsListView.LayoutParams: full width and 230dp high.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
        int itemHeight = DensityUtil.dip2px(getContext(), 230);
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
        } else {
            layoutParams.height = itemHeight;
        }
        headerView.setLayoutParams(layoutParams);
        avatarView = (CircleImageView) headerView.findViewById(R.id.fg_usre_center_head_view);
        userNameView = (TextView) headerView.findViewById(R.id.fg_usre_center_user_name);
        avatarView.setOnClickListener(clickListener);
        userNameView.setOnClickListener(clickListener);
        // Added as a header, which shifts every list position by one relative to the adapter;
        // onItemClick and onScroll subtract getHeaderViewsCount for this.
        listView.addHeaderView(headerView);
        // Logs one fixed-title view event each time the header is built.
        Analytics.addToDB(buildEvent(ActionType.view, "选项_item", buildItemMap("今日阅读", "")));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login leaves the header unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == refreshRequestCode || requestCode == loginRequestCode) {
            if (requestCode == loginRequestCode) {
                PlatformHelper.trackEventName("Person_Login_Done");
            }
            // Same call as the first load, so a successful login can lead on to syncData.
            refreshData(false, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivityV2.unregisterTabListener(getActivity(), this);
        // The image is cleared before the bitmap is recycled, so the view no longer points at a
        // recycled bitmap.
        avatarView.setImageBitmap(null);
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
    }

    /**
     * The parameter shadows the field of the same name; only the parameter is sent to the task.
     * Three guards apply: a detached fragment, the shared loading flag, and the throttle. For
     * example, with the last fetch at 10000 ms, a call at 11500 returns, while one at 12000
     * proceeds. lastFetchTime starts at 0, so the first call passes.
     */
    private void loadUserInfo(final String currentUserId) {
        if (getActivity() == null) return;
        if (loading) return;
        // at most one request every two seconds
        long now = System.currentTimeMillis();
        if (now - lastFetchTime < 2000) return;
        // Set before the task starts, so calls arriving in the meantime return early.
        loading = true;
        lastFetchTime = System.currentTimeMillis();
        new CoinBalanceTask(getActivity(), currentUserId) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                // Casts the task result to User and re-renders the header with it.
                handleUser((User) data);
            }

            protected void handleUser(User data) throws Exception {
                updateUserInfo(data);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                loading = false;
            }
        }.execute();

    }

    /**
     * A null argument falls back to the stored user. A non-temp user gets the logged-in layout, a
     * name and an avatar. A null or temp user gets the login prompt, the default avatar and the
     * temp-user layout with the platform login buttons.
     */
    private void updateUserInfo(User data) {
        User user = data == null ? PreferenceStore.getUserInfo() : data;
        if (user != null && !user.isTempUser()) {
            tempUserView.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);//不是默认用户view显示出来的时候
            boolean isChange = false;
            String name = "点击登录";
            if (!user.isTempUser()) {
                name = user.getTempNickNameBy();
            }
            userNameView.setText(name.trim());
            // Counts as a switch only when an id was shown before and differs ignoring case. For
            // example, "A1" then "a1" is no change, and the first render, from null, is no change
            // either.
            if (StringUtils.isNotEmptyV2(currentUserId) && !currentUserId.equalsIgnoreCase(user.getUserID())) {
                isChange = true;
            }
            if (isChange) {
                itemAdapter.notifyDataSetChanged();
            }
            // Stored after the comparison, so the next call compares against this user.
            currentUserId = user.getUserID();
            if (StringUtils.isEmptyV2(user.getUserIconURL())) {
                avatarView.setImageBitmap(null);
                showDefaultAvatarIfNeeded(user, avatarView);
            } else {
                loadAvatar(user);
            }
        } else {
            userNameView.setText("点击登录");
            showDefaultAvatarIfNeeded(null, avatarView);
            tempUserView.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);//默认用户view显示出来的时候
        }

    }

    /**
     * Sets the placeholder for a null user or an empty icon URL and returns true in that case;
     * loadAvatar uses the result to stop early.
     */
    public static boolean showDefaultAvatarIfNeeded(User user, ImageView imageView) {
        boolean result = false;
        if (user == null || StringUtils.isEmptyV2(user.getUserIconURL())) {
            imageView.setImageResource(R.drawable.ic_user_default);
            result = true;
        }
        return result;
    }

    /**
     * The cache file name is "user_" plus the MD5 of the normalized URL, placed in the cache
     * directory. Because avatarUrl only changes when a non-null bitmap arrives, a failed load is
     * tried again on the next call.
     */
    private void loadAvatar(User user) {
        if (user == null) return;
        if (showDefaultAvatarIfNeeded(user, avatarView)) return;
        String url = user.getUserIconURL();
        if (StringUtils.isNotEmptyV2(url)) {
            url = ImageUrlUtil.normalize(url);
            String fileName = "user_" + Md5Util.toMd5(url) + ".jpgx";
            String path = PathUtil.getCacheDir() + fileName;
            if (!url.equals(avatarUrl)) {
                new BitmapLoadTask(getActivity(), url, path) {
                    @Override
                    protected void onSuccess(Bitmap data) throws Exception {
                        super.onSuccess(data);
                        if (data != null) {
                            avatarUrl = getUrl();
                        }
                    }
                }.execute();
                // When hosted by MainActivityV2, the activity is also asked to load the icon into
                // the avatar view with pathBuffer.
                if (getActivity() instanceof MainActivityV2) {
                    MainActivityV2 activity = (MainActivityV2) getActivity();
                    activity.loadUserIcon(avatarView, pathBuffer);
                }

            }
        }
    }

    /**
     * The dialog is optional, but onFinally closes it in every case, including when showing was
     * false. The task is tagged with this class's name.
     */
    private void syncData(boolean showing) {
        if (showing) {
            showProgressDialog("同步中...");
        }
        new UpdateProgressTask(getActivity()) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                handleProgressList((List<UpdateProgressParam>) data);
            }

            @Override
            protected boolean isOpened() {
                return false;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                UserCenterFragment.this.closeProgressDialog();
            }

            protected void handleProgressList(List<UpdateProgressParam> data) throws Exception {

            }
        }.setTag(getClass().getName()).execute();
    }


    /**
     * Event codes map to refreshes. Code G runs a non-forced refresh and reloads TagCache. F and H
     * run a forced refresh with a dialog. Ar, the code postRefresh sends, runs a non-forced
     * refresh.
     */
    @Override
    public void executeEvent(AppEvent event) {
        super.executeEvent(event);
        if (event.getWhat() == SettingService.messageCodeG) {
            refreshData(false, false);
            TagCache.get().loadData();
        } else if (event.getWhat() == SettingService.messageCodeF || event.getWhat() == SettingService.messageCodeH) {
            refreshData(true, false);
        } else if (event.getWhat() == SettingService.messageCodeAr) {
            refreshData(false, false);
        } else if (event.getWhat() == SettingService.messageCodeAb) {

        }
    }

    /**
     * Starts the given intent only after a CheckLoginHighTask succeeds.
     */
    private void startAfterLoginCheck(final Intent intent) {
        new CheckLoginHighTask(getActivity()) {
            @Override
            protected void onSuccess(Void data) throws Exception {
                handleLoginCheck(data);
            }

            protected void handleLoginCheck(Void data) throws Exception {
                super.onSuccess(data);
                UserCenterFragment.this.startActivity(intent);
            }
        }.setTag(getClass().getName()).execute();

    }

    @Override
    public void onResume() {
        // Non-forced, so it is skipped while an earlier refresh, such as the one from
        // onViewCreated, is still running.
        super.onResume();
        refreshData(false, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears first, so calling it again does not duplicate rows. The adapter ends up with nine
     * rows: 0 is a max spacer, and 1, 3, 5 and 7 are agreement, privacy, cache and about, with
     * line spacers at 2, 4, 6 and 8.
     */
    private void buildItems() {
        itemAdapter.clearItems();
        itemAdapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line_max), null);
        itemAdapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.icon_uf_item_server_agreement, "使用许可及服务协议", agreementItemId), null);
        itemAdapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);
        itemAdapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.icon_uf_item_privacy_policy, "隐私政策", privacyItemId), null);
        itemAdapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);
        itemAdapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.icon_uf_item_clear_cache, "清理缓存", clearCacheItemId), null);
        itemAdapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);
        itemAdapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.icon_uf_item_about, "关于本应用", aboutItemId), null);
        itemAdapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);
        itemAdapter.notifyDataSetChanged();
    }


    /**
     * The page is always ge_ren_zhong_xin. Null arguments leave their fields unset, and
     * actionParams is serialised to JSON with Gson.
     */
    public StatRecord buildEvent(ActionType actionType, String target, Object actionParams) {
        StatRecord record = StatRecord.getNewInstance();
        record.setPage(PageId.ge_ren_zhong_xin.name());
        if (actionType != null)
            record.setAction(actionType.name());
        if (actionParams != null)
            record.setActionParams(JsonUtil.getGson().toJson(actionParams));
        if (target != null)
            record.setTarget(target);
        return record;
    }

    /**
     * Holds the fragment weakly, so views keeping this listener do not keep the fragment alive;
     * each callback returns if the fragment has been collected.
     */
    private static class UserCenterClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
        WeakReference<UserCenterFragment> acRef = null;

        public UserCenterClickListener(UserCenterFragment activity) {
            acRef = new WeakReference<UserCenterFragment>(activity);
        }

        /**
         * Dereferences the weak reference without a check; it is only reached after onItemClick
         * has confirmed the fragment is present.
         */
        private Activity getActivity() {
            return acRef.get().getActivity();
        }

        @Override
        public void onClick(View v) {
            UserCenterFragment fragment = acRef.get();
            if (fragment == null) return;
            if (v == fragment.existLoginView) {
                fragment.showLogoutDialog();
            } else {
                if (v == fragment.googleLoginView || v == fragment.facebookLoginView) {
                    // The Google view maps to GOOGLEPLUS and every other tap reaching here to
                    // FACEBOOK; the result returns through onActivityResult with loginRequestCode.
                    SHARE_MEDIA platform = v == fragment.googleLoginView ? SHARE_MEDIA.GOOGLEPLUS : SHARE_MEDIA.FACEBOOK;
                    fragment.startActivityForResult(LoginActivityNew.createPlatformIntent(fragment.getActivity(), platform), fragment.loginRequestCode);
                    PlatformHelper.trackEventName("Person_Login");
                    Analytics.addToDB(fragment.buildEvent(ActionType.click, "登录引导", null));
                } else if (v == fragment.headerView) {

                } else {
                    if (v == fragment.userNameView || v == fragment.avatarView) {

                    }
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserCenterFragment fragment = acRef.get();
            if (fragment == null) return;
            // Converts to an adapter index. For example, with one header a tap at position 2
            // becomes index 1, the agreement row. A header tap goes negative, and the footer at
            // position 10 becomes 9, which equals the count; both fail the bounds check.
            position -= fragment.listView.getHeaderViewsCount();
            if (position < 0 || position >= fragment.itemAdapter.getCount()) {
                return;
            }
            ListItem2 listItem = fragment.itemAdapter.getListItem(position);
            SelfCheckItem item = (SelfCheckItem) listItem.getData();

            // Logged for every in-range row, spacers included, before spacer rows are filtered
            // out.
            Analytics.addToDB(fragment.buildEvent(ActionType.click, "选项_item", fragment.buildItemMap(item.getTitle(), item.getDesc())));
            if (item.getItemType() == SelfCheckItem.ItemType.empty_line
                    || item.getItemType() == SelfCheckItem.ItemType.empty_line_max) {
                return;
            }
            int itemId = item.getItemId();
            if (itemId == agreementItemId) {
                // Uses the configured URL when AppConfigManager has url info, otherwise a built-in
                // URL.
                WebUrls urlInfo = AppConfigManager.getUrlInfo();
                String url = urlInfo == null ? "https://act.app.example/app-service-agreement?hostsdk=unshareable" : urlInfo.getUserAgreement();
                Intent intent = BarHasSharedWebActivityV2.newIntent(getActivity(), "用户协议", url, false);
                intent.putExtra("IS_USER_AGREE_MENT", true);
                fragment.startActivity(intent);
            } else if (itemId == privacyItemId) {
                WebUrls urlInfo = AppConfigManager.getUrlInfo();
                String url = urlInfo == null ? "http://nact.app.example/privacy_agreement?app2=reader" : urlInfo.getPrivacyPolicyUrl();
                fragment.startActivity(BarHasSharedWebActivityV2.newIntent(getActivity(), "隐私政策", url, false));
            } else if (itemId == clearCacheItemId) {
                clearCache(fragment);
            } else if (itemId == aboutItemId) {
                fragment.startActivity(AboutActivityV2.newIntent((Context) fragment.getActivity()));
                PlatformHelper.trackEventName("Setting_About");
            }
        }
    }

    /**
     * Built in the child fragment manager, so the dialog is tied to this fragment; only onCancel
     * reaches performLogout.
     */
    private void showLogoutDialog() {
        // The labels are swapped: the cancel button reads 确认 and logs out through onCancel; the
        // confirm button reads 取消 and only dismisses the dialog.
        CirclePublicChoiceDialog.newInstance(getChildFragmentManager()).setTopTitle("退出登录").setTitle("您将退出当前账号").setConfirmText("取消").setCancelText("确认").setTitleGravity(Gravity.CENTER).setTitleColor(0xFF676767).showWithListener(new ChoiceListener() {
            @Override
            public void onConfirm(DialogFragment mDialogFragment, Object object) {
                mDialogFragment.dismiss();
            }

            @Override
            public void onCancel(DialogFragment mDialogFragment) {
                mDialogFragment.dismiss();
                performLogout();
            }
        });
    }

    /**
     * On success it shows a toast, asks MainActivityV2 to refresh, then tries to obtain a
     * temporary user; on failure it shows a toast with code 001.
     */
    private void performLogout() {
        new UserLogoutTask(getActivity()) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                handleLogout((Boolean) data);
            }

            protected void handleLogout(Boolean data) throws Exception {
                super.onSuccess(data);
                ToastUtils.show(getContext(), "退出登录成功!");
                MainActivityV2.notifyAnyRefresh();
                fetchTempUser();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtils.show(SupperApplication.getInstance(), "切换失败[001]");
            }
        }.execute();
    }

    /**
     * Runs only when no stored user remains and no sign-in is pending. SignInTask gets empty
     * credentials, and failures show a toast with code 002.
     */
    private void fetchTempUser() {
        User oldUser = PreferenceStore.getUserInfo();
        if (oldUser != null) return;
        if (userInfoLoading) return;
        userInfoLoading = true;
        new SignInTask(getActivity(), "", "", "UserCenterFragment") {
            @Override
            protected void onSuccess(Object data) throws Exception {
                showLoginResult((User) data);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                userInfoLoading = false;
            }

            @Override
            protected void showLoginResult(User tempUser) throws Exception {
                super.showLoginResult(tempUser);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                ToastUtils.show(SupperApplication.getInstance(), "切换失败[002]");
            }
        }.execute();
    }


    /**
     * Static because the static click listener calls it; the captured fragment closes the progress
     * dialog in onFinally.
     */
    private static void clearCache(UserCenterFragment fragment) {
        fragment.showProgressDialog("清理中...");
        new CacheClearTask(fragment.getActivity()) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                handleClearResult((Boolean) data);
            }

            protected void handleClearResult(Boolean data) throws Exception {
                ToastUtils.show(getContext(), "清理完成");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                fragment.closeProgressDialog();
            }
        }.execute();

    }

    /**
     * The range is inclusive adapter indices. For example, 0..3 logs rows 1 and 3 and skips
     * spacers 0 and 2. The same range twice in a row is ignored. An exception is printed and
     * swallowed before the last range is stored, so that range is tried again later.
     */
    private void reportVisibleItems(int visibleStart, int visibleEnd) {
        try {
            if (itemAdapter == null || itemAdapter.getCount() < 1) return;
            if (lastFirstVisible == visibleStart && lastLastVisible == visibleEnd)
                return;
            for (int i = visibleStart; i <= visibleEnd; i++) {
                ListItem2 listItem = itemAdapter.getListItem(i);
                if (listItem.getData() instanceof SelfCheckItem) {
                    SelfCheckItem item = (SelfCheckItem) listItem.getData();
                    SelfCheckItem.ItemType itemType = item.getItemType();
                    if (itemType == SelfCheckItem.ItemType.empty_item
                            || itemType == SelfCheckItem.ItemType.empty_line
                            || itemType == SelfCheckItem.ItemType.empty_line_max) continue;
                    String title = item.getTitle();
                    String desc = item.getDesc();
                    // Dedupe is by title, so rows sharing a title are logged once.
                    if (addedItems.containsKey(title)) continue;
                    else addedItems.put(title, "");
                    Analytics.addToDB(buildEvent(ActionType.view, "选项_item", buildItemMap(title, desc)));
                }
            }
            lastFirstVisible = visibleStart;
            lastLastVisible = visibleEnd;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "title" is always present; "subTitle" is added only when desc is not empty.
     */
    private Map<String, Object> buildItemMap(String title, String desc) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        if (StringUtils.isNotEmptyV2(desc)) {
            params.put("subTitle", desc);
        }
        return params;
    }

    /**
     * showingDialog also acts as a force flag: it bypasses the refreshing check and goes to the
     * task. If a forced refresh overlaps another one, whichever finishes first clears refreshing.
     * loginRequest decides whether a logged-in result triggers syncData.
     */
    private void refreshData(boolean showingDialog, final boolean loginRequest) {
        if (getActivity() == null) return;
        // a forced refresh runs even while another one is in progress
        if (!showingDialog && refreshing.get()) {
            return;
        }
        refreshing.set(true);

        CurrentUserTask currentUserTask = new CurrentUserTask(getActivity(), showingDialog) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                handleLoginResult((User) data);
            }

            protected void handleLoginResult(User data) throws Exception {
                super.onSuccess(data);
                // A login event is logged only when the user came from ContentSource.Server.
                if (getLoginSource() != null && getLoginSource() == ContentSource.Server) {
                    logLoginEvent(data, PageId.ge_ren_zhong_xin, null,
                            getAccountType(getUserName(), data), UserCenterFragment.this.getIntentParams());
                }
                // Syncs only for a non-null, non-temp user on a request made with the login flag.
                if (data != null && getLoginFlag() && !data.isTempUser()) {
                    syncData(false);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Renders from the stored user rather than the task result, so the header is
                // updated even when the task failed. The balance fetch, still throttled, runs only
                // when a stored user exists.
                refreshing.set(false);
                UserCenterFragment.this.closeProgressDialog();
                User user = PreferenceStore.getUserInfo();
                updateUserInfo(user);
                if (user != null) {
                    loadUserInfo(user.getUserID());
                    onDataReady();
                }
            }
        };
        // Must be set before execute, since the success handler reads it.
        currentUserTask.setLoginFlag(loginRequest);
        currentUserTask.execute();
    }

    private void onDataReady() {

    }

    /**
     * Reports a fixed index of 2 to the MainActivityV2 tab listener registry.
     */
    @Override
    public int getTabIndex2() {
        return 2;
    }

    @Override
    public void onTabSelected(int index) {

    }

    @Override
    public Map<String, Object> getTabParams() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }
}
