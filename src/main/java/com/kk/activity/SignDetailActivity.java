/*
 * Runs a welfare center screen: a pull-to-refresh list whose headers hold a sign-in view from
 * SignState, a row of three entry cards and a horizontal activity carousel, and whose adapter
 * items hold a task block and a paged feed of info cards. FetchTaskCenterTask supplies the data.
 * Page 1 clears the list and builds the layout, and later pages append feed cards. Task clicks
 * open other screens and set needReload, so onResume later swaps the task block for fresh data
 * through refreshWelfares. View statistics for the carousel are sent while it scrolls, and those
 * for list items are sent in one pass from onDestroy.
 */
package com.kk.activity;

import app.sign.EventType;
import app.sign.SignCallback;
import app.sign.SignErrorType;
import app.sign.SignState;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.api.AppConfigManager;
import app.api.ImageUrlUtil;

import app.model.LandingBanner;
import app.model.WebUrls;

import app.ad.HomePage;

import app.stats.Analytics;
import app.stats.TaggedCode;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.ui.adapter.ListItem2;

import com.app.R;
import com.kk.adapter.SignDetailActiveAdapter;
import com.kk.adapter.SignDetailCardAdapter;
import com.kk.divider.RecyclerViewAdapter;
import com.kk.divider.WrapRecyclerView;
import com.kk.base.SupperActivity;
import com.zalratec.model.PlaceholderModel;
import com.zalratec.model.PlaceholderModelTwo;
import com.zalratec.model.LandTarget;
import com.zalratec.model.RewardInfo;
import com.zalratec.model.Prize;
import com.zalratec.model.SignInStatus;
import com.zalratec.model.TitleDesc;
import com.zalratec.model.User;
import com.zalratec.model.WelfareInfo;
import com.kk.service.SettingService;
import com.app.task.CheckLoginHighTask;
import com.app.task.CheckLoginTask;
import com.app.task.GetBeanWelfaresTask;
import com.app.task.FetchTaskCenterTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;
import com.app.util.PlatformHelper;
import com.app.util.LandingRouter;
import com.kk.widget.PtrRefreshHeader;

import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import roboguice.inject.InjectView;

public class SignDetailActivity extends SupperActivity implements WrapRecyclerView.OnLoadMoreListener,
        WrapRecyclerView.OnItemClickListener, PtrHandler {

    /**
     * Tracking keys for task views and clicks, used by reportAndRelease and onItemClick.
     */
    private static String taskPvEvent = "Sign_Task_PV", taskClickEvent = "Sign_Task_Click";
    private static String activityPvEvent = "Sign_Activity_PV", activityClickEvent = "Sign_Activity_Click";
    private String fromPage;
    @InjectView(R.id.act_sign_detail_root)
    FrameLayout rootLayout;
    @InjectView(R.id.act_sign_detail_ptr)
    PtrFrameLayout ptrLayout;
    private WrapRecyclerView recyclerView;
    private SignDetailCardAdapter cardAdapter;
    private SignDetailActiveAdapter activeAdapter;
    /**
     * Running sum of vertical scroll deltas on the main list; checkCanDoRefresh allows
     * pull-to-refresh only while it is exactly 0.
     */
    private int scrollOffset = 0;
    /**
     * Carousel banners already reported as viewed; a HashSet dedupes by the banner's equals and
     * hashCode.
     */
    private Set<LandingBanner> exposedItems = new HashSet<>();
    /**
     * Set once the entry row has been added; later first-page loads skip that header even if their
     * data differs.
     */
    private boolean topCardsAdded = false;
    /**
     * Same once-only guard for the activity carousel header.
     */
    private boolean activeSectionAdded = false;
    /**
     * Copied from HomePage.isEnd() after each result. Only onRefreshBegin clears it, and while it
     * is set loadPage makes no request.
     */
    private boolean endReached = false;
    /**
     * Blocks overlapping page requests; onFinally clears it on success and failure alike.
     */
    private boolean loadingPage = false;
    /**
     * Last page number that delivered data; onLoadMore asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Adapter index of the first task item, or -1 until a first page with tasks has been laid out.
     */
    private int welfareStartIndex = -1;
    private TextView footerText;
    /**
     * Stops a second refreshWelfares request while one is running.
     */
    private boolean fetchingWelfares;
    /**
     * Tasks currently shown. Its size tells refreshWelfares how many slots to remove, so it must
     * match the adapter contents.
     */
    private List<WelfareInfo> welfares;
    private SignState welfareCenter;
    private ViewGroup decorView;
    /**
     * Set by the task click handlers before they open another screen; onResume reads it and clears
     * it.
     */
    private boolean needReload;
    /**
     * Page opened for the welfare code 3 task in openConcernWechat.
     */
    public static final String CONCERN_WECHAT_URL = "https://d.app.example/WebResource/page/spa/concernWechatNew.html?hostsdk=unshareable";

    public static Intent newIntent(Context context) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return new Intent(context, SignDetailActivity.class);
    }

    /**
     * The "from" extra becomes fromPage in onCreate, and handleWelfareClick compares it with class
     * names.
     */
    public static Intent newIntentFrom(Context context, String fromPage) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        Intent intent = newIntent(context);
        intent.putExtra("from", fromPage);
        return intent;
    }

    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return R.layout.act_sign_detail;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return new ActionBarConfig("福利中心");
    }

    /**
     * The order matters: the list view and cardAdapter must exist before initSignHeader adds the
     * first header. Because that header is added before loadPage runs, the sign view always sits
     * above the entry row and carousel, which are added only when page 1 arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        if (getIntent() != null)
            fromPage = getIntent().getStringExtra("from");
        PtrRefreshHeader header = (PtrRefreshHeader) ptrLayout
                .getHeaderView();
        ptrLayout.setPtrHandler(this);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.addPtrUIHandler(header);
        recyclerView = (WrapRecyclerView) ptrLayout.getContentView();
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnItemClickListener(this);
        cardAdapter = new SignDetailCardAdapter(this);
        recyclerView.setAdapter(cardAdapter);
        // Tracks the list's scroll position so pull-to-refresh only starts at the top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
            }
        });
        setupLoadMore();
        initSignHeader();
        loadPage(true, 1);//请求接口
        PlatformHelper.trackEventName("Sign_PV");
    }

    @Override
    protected void onResume() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        super.onResume();
        // Reloads the task block once after returning from a screen opened by a task click;
        // needReload is cleared so later resumes skip it.
        if (needReload) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            refreshWelfares();
            needReload = false;
        }
        // Passes the lifecycle on so the sign view can refresh its own state.
        if (welfareCenter != null) welfareCenter.onResume();
    }

    /**
     * Rebuilds the task block in place. It expects welfares and welfareStartIndex from
     * onFirstPageLoaded, and onFinally clears the busy flag however the request ends.
     */
    private void refreshWelfares() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (fetchingWelfares)
            return;
        fetchingWelfares = true;
        new GetBeanWelfaresTask(this) {
            @Override
            protected void onSuccess(List<WelfareInfo> welfareList) throws Exception {
                if (System.currentTimeMillis() < 0)
                    System.out.println(System.currentTimeMillis());
                super.onSuccess(welfareList);
                // An empty result keeps the old block, and a result with the same count as the
                // shown one is ignored, so only a change in count is redrawn.
                if (welfareList == null || welfareList.size() == 0) return;

                if (welfareList.size() == welfares.size()) {
                    return;
                }

                //先移除旧的任务项及其间隔项，再插入新结果
                int endindex = welfareStartIndex + welfares.size() * 2 - 1;
                // The loop runs 2n-1 times for n shown tasks, always removing at welfareStartIndex
                // because each removal shifts later items down. With start 1 and 3 tasks, endindex
                // is 6 and indices 1 to 5 give five removals: three tasks and two spacers. The
                // trailing PlaceholderModel stays.
                for (int index = welfareStartIndex; index < endindex; index++) {
                    if (System.currentTimeMillis() < 0)
                        System.out.println(System.currentTimeMillis());
                    cardAdapter.removeItem(welfareStartIndex);
                    cardAdapter.notifyItemRemoved(welfareStartIndex);
                }
                welfares = welfareList;
                // Puts task i at start + 2i and a spacer at start + 2i + 1, except after the last
                // task. With start 1 and 4 tasks, the tasks land at 1, 3, 5 and 7 and the spacers
                // at 2, 4 and 6, and the range notify covers 7 items.
                for (int index = 0; index < welfareList.size(); index++) {
                    int inpos = welfareStartIndex + index * 2;
                    cardAdapter.insertItem(inpos, welfareList.get(index), null);
                    if (index < welfareList.size() - 1) {
                        cardAdapter.insertItem(inpos + 1, new PlaceholderModelTwo(), null);
                    }
                }
                cardAdapter.notifyItemRangeInserted(welfareStartIndex, welfareList.size() * 2 - 1);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0)
                    System.out.println(System.currentTimeMillis());
                super.onFinally();
                fetchingWelfares = false;
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        super.onDestroy();
        // Card items get their view statistics here in one pass. The carousel adapter is only
        // released, since reportExposure already logged its items.
        reportAndRelease(cardAdapter, true);
        reportAndRelease(activeAdapter, false);
    }

    /**
     * Either adapter may be null, for example activeAdapter when page 1 had no activities. With
     * scanRecords, each LandingBanner and WelfareInfo item in the adapter is logged as viewed,
     * whether or not it was ever on screen. Other item types are skipped.
     */
    private void reportAndRelease(RecyclerViewAdapter adapter, boolean scanRecords) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (adapter != null) {
            if (scanRecords) {
                List<ListItem2> list = adapter.getItems();
                if (list != null && list.size() > 0) {
                    for (ListItem2 item2 : list) {
                        if (System.currentTimeMillis() < 0)
                            System.out.println(System.currentTimeMillis());
                        Object data = item2.getData();
                        if (data instanceof LandingBanner) {
                            LandingBanner banner = (LandingBanner) data;
                            PlatformHelper.trackEventWithParam("Sign_Flow_Card_PV", banner.getTitle());
                            Analytics.addToDB(buildEvent(ActionType.view, "信息流_item", getPageWithParams(), banner));
                        } else if (data instanceof WelfareInfo) {
                            WelfareInfo welfare = (WelfareInfo) data;
                            PlatformHelper.trackEventWithParam(taskPvEvent, welfare.getName());
                            Analytics.addToDB(buildEvent(ActionType.view, "任务_item", getPageWithParams(), welfare));
                        }
                    }
                }
            }
            adapter.destroy();
        }
    }

    /**
     * Called after a failed load. It requests page 1 with a dialog and reloads the sign view, or
     * builds it if none exists. With endReached still set, loadPage only shows the footer.
     */
    @Override
    protected void onRetry() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        loadPage(true, 1);//请求接口:1
        if (welfareCenter != null) {
            welfareCenter.reload();
        } else {
            initSignHeader();
        }
    }

    @Override
    public Map<String, Object> getExtraBehaviorData() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // Returning null means buildIntentData never adds KEY_FROM_URL_PARAMS.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the pages opened by the sign callback with request codes 999, 996, 998 and
        // 997 reach welfareCenter here.
        if (welfareCenter != null)
            welfareCenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // Any key press while the make-up popup is showing only dismisses the popups and is
        // consumed; otherwise normal key handling applies.
        if (welfareCenter != null) {
            if (welfareCenter.getRepairHolder() != null && welfareCenter.getRepairHolder().isShowing()) {
                welfareCenter.dismissPopup();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Extra data attached to each landing target before routing: this page's id, the page history
     * JSON from the launch intent, and behavior params when getExtraBehaviorData returns a
     * non-empty map.
     */
    private Map<String, String> buildIntentData() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        Map<String, String> singMap = new HashMap<>();
        singMap.put("_s_from_m_address_e_", PageId.qian_dao.name());//签到
        String pageString = SupperActivity.buildPageHistoryJson(getIntent(), null);
        singMap.put("KEY_FROM_PAGE_HISTORY", pageString);
        Map<String, Object> behaviorMap = getExtraBehaviorData();
        if (behaviorMap != null && behaviorMap.size() > 0) {
            String str = JsonUtil.getGson().toJson(behaviorMap);
            singMap.put("KEY_FROM_URL_PARAMS", str);
        }
        return singMap;
    }


    /**
     * Idempotent: once welfareCenter exists it returns at once, so onRetry cannot add a second
     * sign header. The sign view plus its divider become the list's first headers, the callback
     * turns sign events into navigation, and a page-view record is stored.
     */
    private void initSignHeader() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (welfareCenter != null) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            return;
        }
        decorView = (ViewGroup) getWindow().getDecorView();
        welfareCenter = SignState.create(this);
        welfareCenter.setPageType(SignState.PageType.WELFARE_CENTER);

        welfareCenter.getSignHolder().getBackgroundView().setBackgroundColor(Color.WHITE);
        // The sign view goes in as a header, followed by the divider that addDividerHeader
        // appends.
        recyclerView.addHeaderView(welfareCenter.getSignHolder().getView());

        addDividerHeader();
        welfareCenter.setSignCallback(new SignCallback() {
            @Override
            public void onEvent(EventType event) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                switch (event) {
                    // Shows a dialog that onSignLoaded or onError closes, then overlays the result
                    // view on the window's decor view so the popup covers the whole screen.
                    case EVENT_SIGNING: {//正在签到
                        showProgressDialog("");
                        welfareCenter.dismissPopup();
                        welfareCenter.startSign();
                        decorView.addView(welfareCenter.getResultHolder().getView());
                        welfareCenter.showPopup();
                        break;
                    }
                    case EVENT_DRAWER: {//抽奖
                        // The draw page opens for a result under code 999, which onActivityResult
                        // forwards to welfareCenter.
                        startActivityForResult(BarHasSharedWebActivityV2.newIntent(SignDetailActivity.this, "抽奖", welfareCenter.getDrawUrl(), true), 999);
                        break;
                    }
                    case EVENT_SHARE: {//分享
                        startActivity(BarHasSharedWebActivityV2.newIntent(SignDetailActivity.this, "签到抽大奖", welfareCenter.getDrawUrl(), true));
                        break;
                    }
                    case EVENT_COUPON: {//代金券
                        startActivity(MyVouchersActivity.newIntent(SignDetailActivity.this, true));
                        break;
                    }
                    // The dialog shown here is closed by onSignLoaded or onError.
                    case EVENT_REPAIR: {//补签
                        showProgressDialog("");
                        welfareCenter.startRepair();
                        break;
                    }
                    // Overlays both the make-up and result views on the decor view; onKeyDown
                    // dismisses them while the make-up view is showing.
                    case EVENT_OPEN_REPAIR: {//打开补签
                        welfareCenter.dismissPopup();
                        decorView.addView(welfareCenter.getRepairHolder().getView());
                        decorView.addView(welfareCenter.getResultHolder().getView());
                        welfareCenter.showPopup();
                        break;
                    }
                    case EVENT_JUMP_LOGIN: { //登录
                        startActivityForResult(LoginActivityNew.createIntent(SignDetailActivity.this, true), 996);
                        break;
                    }
                    case EVENT_RECHARGE: {//充值
                        // If PlatformHelper opened its own pay page it returns true and nothing
                        // else starts; otherwise the fallback page opens under the same request
                        // code 998.
                        boolean isTaskGroup = PlatformHelper.openPayPageForResult(SignDetailActivity.this, 998);
                        if (isTaskGroup) {
                            return;
                        }
                        startActivityForResult(R1Activity.newIntent(SignDetailActivity.this, SignDetailActivity.class.getName()), 998);
                        break;
                    }
                    case EVENT_OPEN_VIP: {//开通vip
                        startActivityForResult(OpenVipActivity.newVipIntent(SignDetailActivity.this, SignDetailActivity.class.getName()), 997);
                        break;
                    }
                    case EVENT_RELOAD_INFO: {//重新加载签到信息
                        // Reloads sign info with the false flag passed to loadSignInfo.
                        welfareCenter.loadSignInfo(false);
                        break;
                    }
                }
            }

            @Override
            public void onResultReceived(SignInStatus status, boolean isContinuously) {

            }

            @Override
            public void onSignLoaded(RewardInfo reward) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                // Toast shows the coupon and bean amounts from the reward, separated by a tab.
                ToastUtils.show(SignDetailActivity.this, reward.getCoupon() + "代金券\t" + reward.getBean() + "金豆");
                closeProgressDialog();
            }

            @Override
            public void onRewardReceived(Prize reward) {

            }

            @Override
            public void onError(SignErrorType errorType, Exception exception) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                closeProgressDialog();
            }
        });

        // Page-view record for the sign header, with the behavior path attached.
        Analytics.addToDB(welfareCenter.buildStatRecord(ActionType.view,
                PageId.page_self.name(),
                getPageWithParams()
        ).addPageHistoryMap(getBehaviorPathMap()));
    }

    /**
     * Inflates with the list as parent so the XML layout params apply, but with attachToRoot false
     * so the view joins only as a header.
     */
    private void addDividerHeader() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        initLayoutInflater();
        View divider = layoutInflater.inflate(R.layout.layout_5dp_divider, recyclerView, false);
        recyclerView.addHeaderView(divider);
    }

    /**
     * Horizontal row with weightSum 7; addTopEntry gives the three entries weights 3, 2 and 2,
     * which sum to 7. AbsListView layout params are used for the row.
     */
    private LinearLayout createWeekRow() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        LinearLayout ll_item = new LinearLayout(this);
        ViewGroup.LayoutParams p = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll_item.setLayoutParams(p);
        ll_item.setWeightSum(7);
        ll_item.setOrientation(LinearLayout.HORIZONTAL);
        return ll_item;
    }

    /**
     * Builds one entry (icon, one-line description, cropped image) and appends it to the row.
     * Index 0 takes weight 3 and keeps default gravity, while later entries take weight 2 and are
     * centered. Each image load that throws falls back to ic_bk_04.
     */
    @SuppressWarnings("deprecation")
    private void addTopEntry(int index, LandingBanner banner, LinearLayout ll_item_top) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        float weight;
        boolean showLine;
        if (index == 0) {
            weight = 3;
            showLine = false;
        } else {
            weight = 2;
            showLine = true;
        }

        LinearLayout ll_item_kb = new LinearLayout(this);
        ll_item_kb.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        ll_item_kb.setOrientation(LinearLayout.VERTICAL);
        if (showLine) {
            ll_item_kb.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // 15dp of padding on every side, also reused as the separators' top and bottom margin.
        final int paddingdb = DensityUtil.dip2px(this, 15);
        ll_item_kb.setPadding(paddingdb, paddingdb, paddingdb, paddingdb);


        ImageView iv_kb = new ImageView(this);
        iv_kb.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 17)));

        try {
            String imageUrl = banner.getIcon();
            ImageLoaderUtil.displayDefaultImage(ImageUrlUtil.toFullUrl(imageUrl), imageUrl, iv_kb, R.drawable.ic_bk_04);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0)
                System.out.println(System.currentTimeMillis());
            iv_kb.setImageResource(R.drawable.ic_bk_04);
        }

        final String description = banner.getDescription();
        TextView tv_writ_qd = new TextView(this);
        tv_writ_qd.setPadding(0, DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 6));
        tv_writ_qd.setMaxLines(1);
        tv_writ_qd.setEllipsize(TextUtils.TruncateAt.END);
        tv_writ_qd.setGravity(Gravity.CENTER);
        tv_writ_qd.setTextColor(0xffa2a2a2);
        tv_writ_qd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv_writ_qd.setText(description);

        ImageView iv_game = new ImageView(this);
        iv_game.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 82)));
        iv_game.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            String imageUrl = banner.getImg();
            ImageLoaderUtil.displayDefaultImage(ImageUrlUtil.toFullUrl(imageUrl), imageUrl, iv_game, R.drawable.ic_bk_04);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0)
                System.out.println(System.currentTimeMillis());
            iv_game.setImageResource(R.drawable.ic_bk_04);
        }

        ll_item_kb.addView(iv_kb);
        ll_item_kb.addView(tv_writ_qd);
        ll_item_kb.addView(iv_game);

        final LandTarget land = banner.getLand();
        // The source tag is set while the row is built; the intent data is attached only at click
        // time, so it is rebuilt from the current intent on each click.
        land.setSf(TaggedCode.createTitleMap("009", banner.getTitle()));
        ll_item_kb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() < 0)
                    System.out.println(System.currentTimeMillis());
                land.setTempIntentData(buildIntentData());
                LandingRouter.openLandingPage(SignDetailActivity.this, land);
                PlatformHelper.trackEventWithParam("Sign_Entrance_Click", description);
                // The target is a hand-built brace string with unquoted values, passed as a String
                // so buildEvent stores it without Gson.
                String target = "{title:" + description + ",landType:" + land.getLandType() + "}";
                Analytics.addToDB(buildEvent(ActionType.click, "顶部入口_button", getPageWithParams(), target));
            }
        });
        ll_item_top.addView(ll_item_kb);
        // Separators follow entries 0 and 1 only, so three entries get two 0.5dp lines; the
        // weights split the width left after those lines.
        if (index < 2) {
            View spliteView = new View(this);
            LinearLayout.LayoutParams lp_item_splite = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 0.5f),
                    LayoutParams.MATCH_PARENT);
            lp_item_splite.setMargins(0, paddingdb, 0, paddingdb);
            spliteView.setLayoutParams(lp_item_splite);
            spliteView.setBackgroundColor(0xFFF6F6F6);
            ll_item_top.addView(spliteView);
        }
    }

    /**
     * Removes the footer before adding it again so repeated calls leave one copy. The TextView is
     * created once and reused. The removal runs only when the list reports at least one footer.
     */
    private void showNoMoreFooter() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (footerText != null && recyclerView.getFooterViewCount() > 0) {
            recyclerView.removeFooterView(footerText);
        }
        if (footerText == null) {
            footerText = new TextView(this);
            RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 48));
            footerText.setLayoutParams(p);
            footerText.setGravity(Gravity.CENTER);
            footerText.setText("没有更多啦～");
            footerText.setTextColor(0xffa2a2a2);
        }
        recyclerView.addFooterView(footerText);
    }

    /**
     * Forces the inflated footer to full width and 45dp height, setting new params when inflation
     * left none or overwriting the existing ones.
     */
    private void setupLoadMore() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        initLayoutInflater();
        View view = layoutInflater.inflate(R.layout.refresh_footer_2, recyclerView, false);
        ViewGroup.LayoutParams p = view.getLayoutParams();
        int height = DensityUtil.dip2px(this, 45);
        if (p == null)
            view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, height));
        else {
            p.width = LayoutParams.MATCH_PARENT;
            p.height = DensityUtil.dip2px(this, 45);
        }
        recyclerView.setOnLoadMoreView(new LoadMoreHolder(view));
    }

    /**
     * Uses cards 0 to 2 only; the caller checks for more than two, and any extra cards are
     * ignored. A divider header follows the row.
     */
    private void addTopCards(List<LandingBanner> cards) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (topCardsAdded) return;
        LinearLayout ll_item_top = createWeekRow();
        for (int index = 0; index < 3; index++) {
            if (System.currentTimeMillis() < 0)
                System.out.println(System.currentTimeMillis());
            LandingBanner banner = cards.get(index);
            addTopEntry(index, banner, ll_item_top);
        }
        recyclerView.addHeaderView(ll_item_top);
        addDividerHeader();
        topCardsAdded = true;
    }

    /**
     * Builds the carousel once per activity. A PagerSnapHelper makes each fling stop on one card.
     * With more than one activity, 7dp spacers pad both ends; a single activity gets none, and the
     * adapter is told so through hasOnlyItem.
     */
    private void addActiveSection(List<LandingBanner> activities) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (activeSectionAdded) return;
        initLayoutInflater();
        LinearLayout ll_sign_detail_active = (LinearLayout) layoutInflater.inflate(R.layout.layout_sign_detail_active, recyclerView, false);
        LinearLayout ll_sign_detail_active_subtitle = (LinearLayout) ll_sign_detail_active
                .findViewById(R.id.layout_sign_detail_active_subtitle);
        // The subtitle is assumed to be the first child of the subtitle layout.
        TextView tv_sign_detail_item_active_subtitle = (TextView) ll_sign_detail_active_subtitle.getChildAt(0);

        WrapRecyclerView rv_sign_detail_active = (WrapRecyclerView) ll_sign_detail_active
                .findViewById(R.id.layout_sign_detail_active_recycler);
        tv_sign_detail_item_active_subtitle.setText("今日活动");
        boolean hasOnlyItem = activities.size() == 1;
        activeAdapter = new SignDetailActiveAdapter(this, hasOnlyItem);

        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(rv_sign_detail_active);
        for (LandingBanner banner : activities) {
            if (System.currentTimeMillis() < 0)
                System.out.println(System.currentTimeMillis());
            activeAdapter.addItem(banner, null);
        }
        rv_sign_detail_active.setAdapter(activeAdapter);
        if (!hasOnlyItem) {
            rv_sign_detail_active.addHeaderView(createSpacer());
            rv_sign_detail_active.addFooterView(createSpacer());
        }

        rv_sign_detail_active.setOnItemClickListener(new WrapRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (System.currentTimeMillis() < 0)
                    System.out.println(System.currentTimeMillis());
                // Click positions go straight to activeAdapter.getItem; any exception during
                // lookup or routing is printed rather than thrown.
                if (activeAdapter != null && activeAdapter.getItemCount() > 0) {
                    ListItem2 listItem = null;
                    try {
                        listItem = activeAdapter.getItem(position);
                        Object data = listItem.getData();
                        if (data instanceof LandingBanner) {
                            LandingBanner banner = (LandingBanner) data;
                            openCardTarget(banner, "今日活动_item");
                            PlatformHelper.trackEventWithParam(activityClickEvent, banner.getTitle());
                        }
                    } catch (Exception e) {
                        if (System.currentTimeMillis() < 0)
                            System.out.println(System.currentTimeMillis());
                        e.printStackTrace();
                    }
                }
            }
        });
        // On each scroll it reports the first fully visible banner, or the last one when the first
        // index is out of range or not a banner. reportExposure drops repeats.
        rv_sign_detail_active.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (System.currentTimeMillis() < 0)
                    System.out.println(System.currentTimeMillis());
                super.onScrolled(recyclerView, dx, dy);
                if (activeAdapter == null || activeAdapter.getItemCount() == 0) return;
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    try {
                        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int first = lm.findFirstCompletelyVisibleItemPosition();
                        int last = lm.findLastCompletelyVisibleItemPosition();

                        Object first_data = null, last_data = null;

                        // Indices of -1 (none fully visible) or past the adapter's count are
                        // skipped, leaving that side null.
                        if (first >= 0 && first < activeAdapter.getItemCount()) {
                            ListItem2 f = activeAdapter.getItem(first);
                            first_data = f.getData();
                        }
                        if (last >= 0 && last < activeAdapter.getItemCount()) {
                            ListItem2 l = activeAdapter.getItem(last);
                            last_data = l.getData();
                        }

                        if (first_data instanceof LandingBanner) {
                            reportExposure((LandingBanner) first_data);
                        } else if (last_data instanceof LandingBanner) {
                            reportExposure((LandingBanner) last_data);
                        }
                    } catch (Exception e) {
                        if (System.currentTimeMillis() < 0)
                            System.out.println(System.currentTimeMillis());
                        e.printStackTrace();
                    }
                }
            }
        });
        recyclerView.addHeaderView(ll_sign_detail_active);
        addDividerHeader();
        activeSectionAdded = true;
    }

    /**
     * Logs each distinct banner once per activity lifetime, both to the database and to the
     * platform tracker.
     */
    private void reportExposure(LandingBanner banner) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (!exposedItems.contains(banner)) {
            exposedItems.add(banner);
            Analytics.addToDB(buildEvent(ActionType.view, "今日活动_item", getPageWithParams(), banner));
            PlatformHelper.trackEventWithParam(activityPvEvent, banner.getTitle());
        }
    }

    private View createSpacer() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        View spacer = new View(this);
        int width = DensityUtil.dip2px(this, 7);
        spacer.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        return spacer;
    }

    /**
     * type is the page number, 1 meaning a fresh first page. The request runs only when more pages
     * remain and none is already loading; showDialog controls the progress dialog.
     */
    private void loadPage(boolean showDialog, int type) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (endReached) {
            showNoMoreFooter();
            return;
        }
        if (loadingPage) return;
        loadingPage = true;
        if (showDialog) {
            showProgressDialog("");
        }
        new FetchTaskCenterTask(this, type) {
            @Override
            protected void onSuccess(HomePage home) throws Exception {//请求接口后
                // Success goes through applyResult, so endReached is updated after the parent's
                // handling of the page.
                applyResult(home);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {//出现异常
                if (System.currentTimeMillis() < 0)
                    System.out.println(System.currentTimeMillis());
                super.onException(e);
                // Only a failed page 1 replaces the screen with the error view; a failed later
                // page just closes the dialog.
                if (getType2() == 1) {
                    SignDetailActivity.this.addErrorViewTo(rootLayout, e);
                }
                closeProgressDialog();
            }

            @Override
            protected void applyResult(HomePage homePage) throws Exception {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                super.applyResult(homePage);
                endReached = homePage.isEnd();
            }

            // Rebuilds the adapter from scratch: clears old items, adds header sections on the
            // first call only, then the task block and the info feed, and finishes with a full
            // notifyDataSetChanged.
            @Override
            protected void onFirstPageLoaded(List<LandingBanner> topCards, List<LandingBanner> activityList, List<LandingBanner> infoCards, List<WelfareInfo> welfareInfos) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                removeErrorView();
                if (cardAdapter.getItemCount() > 0) {
                    cardAdapter.clearItems();
                }
                // currentPage is set to this page's number, so the next load-more asks for page 2.
                currentPage = getType2();
                if (topCards != null && topCards.size() > 2) {
                    addTopCards(topCards);
                }
                if (activityList != null && activityList.size() > 0) {
                    addActiveSection(activityList);
                }
                if (welfareInfos != null && welfareInfos.size() > 0) {
                    welfares = welfareInfos;
                    cardAdapter.addItem(new TitleDesc("做任务 领福利", "金豆可用于提现"), null);
                    // This is the adapter position of the first task, just after the title item.
                    // If the list was empty before, the title is at 0, the tasks at 1, 3 and 5,
                    // the spacers at 2 and 4, and the trailing PlaceholderModel at 6.
                    // refreshWelfares relies on this value and on welfares.
                    welfareStartIndex = cardAdapter.getItemCount();
                    int size = welfareInfos.size();
                    for (int index = 0; index < size; index++) {
                        cardAdapter.addItem(welfareInfos.get(index), null);
                        if (index < size - 1) {
                            cardAdapter.addItem(new PlaceholderModelTwo(), null);
                        }
                    }
                    // A PlaceholderModel follows only the task block. It is not part of the 2n-1
                    // slots that refreshWelfares replaces.
                    cardAdapter.addItem(new PlaceholderModel(), null);
                }
                // First-page feed cards follow their title with no spacers between them, unlike
                // cards appended by later pages.
                if (infoCards != null && infoCards.size() > 0) {
                    cardAdapter.addItem(new TitleDesc("更多精彩"), null);
                    for (LandingBanner banner : infoCards) {
                        if (System.currentTimeMillis() < 0)
                            System.out.println(System.currentTimeMillis());
                        cardAdapter.addItem(banner, null);
                    }
                }
                cardAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onNextPageLoaded(List<LandingBanner> featuredList) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                // An empty page leaves currentPage unchanged, so the next load-more asks for the
                // same page number again.
                if (featuredList == null || featuredList.size() == 0) return;
                currentPage = getType2();
                for (LandingBanner banner : featuredList) {
                    if (System.currentTimeMillis() < 0)
                        System.out.println(System.currentTimeMillis());
                    cardAdapter.addItem(banner, null);
                    cardAdapter.addItem(new PlaceholderModelTwo(), null);
                }
                // Each banner adds two items, itself and a spacer. With 3 banners and 20 items
                // after appending, 6 items are inserted starting at 14.
                int insertSize = featuredList.size() * 2;
                int startIndex = cardAdapter.getItemCount() - insertSize;
                cardAdapter.notifyItemRangeInserted(startIndex, insertSize);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                super.onFinally();
                // Runs after success or failure: clears the busy flag, ends both refresh
                // indicators and the dialog, and shows the end footer when no pages remain.
                loadingPage = false;
                ptrLayout.refreshComplete();
                recyclerView.refreshLoadMoreComplete();
                closeProgressDialog();
                if (endReached) {
                    showNoMoreFooter();
                }
            }
        }.execute();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // Accumulated deltas, so pulling starts only when the sum of all scrolls is back to zero.
        return scrollOffset == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // endReached is cleared before loading because loadPage would otherwise just show the
        // footer; the stale end footer is removed so it does not stay while the list reloads from
        // page 1.
        if (loadingPage) return;
        endReached = false;
        if (recyclerView.getFooterViewCount() > 0) {
            if (footerText != null)
                recyclerView.removeFooterView(footerText);
        }
        loadPage(false, 1);//请求接口X:1
    }

    @Override
    public boolean onLoadMore() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (!endReached && !loadingPage) {
            loadPage(false, currentPage + 1);//请求接口X
            return true;
        }
        return false;
    }

    /**
     * Wraps the load-more footer view with the loading flag that WrapRecyclerView reads and sets.
     */
    static class LoadMoreHolder implements WrapRecyclerView.LoadMoreView {

        LoadMoreHolder(View view) {
            this.view = view;
        }

        private boolean loading = false;
        private final View view;

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public void setLoading(boolean isLoading) {
            this.loading = isLoading;
        }

        @Override
        public View getView() {
            return view;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (cardAdapter != null) {
            // The position is used directly as a cardAdapter index. Title and spacer items match
            // neither branch and are ignored.
            ListItem2 item = cardAdapter.getItem(position);
            Object data = item.getData();
            if (data instanceof LandingBanner) {
                LandingBanner banner = (LandingBanner) data;
                openCardTarget(banner, "信息流_item");
            } else if (data instanceof WelfareInfo) {
                WelfareInfo welfareInfo = (WelfareInfo) data;
                handleWelfareClick(welfareInfo);
                Analytics.addToDB(buildEvent(ActionType.click, "任务_item", getPageWithParams(), welfareInfo));
                // The click is tracked with a fixed label, not the task's name.
                PlatformHelper.trackEventWithParam(taskClickEvent, "任务点击数");
            }
        }
    }

    /**
     * Maps the task's welfare code to an action: 0 invite, 1 gold beans, 2 bind phone, 3 follow
     * page, 4 reading time exchange, 5 share. Any other code does nothing.
     */
    private void handleWelfareClick(WelfareInfo welfareInfo) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (welfareInfo == null) return;
        int welfare = welfareInfo.getWelfare();
        if (welfare == 0) {
            inviteFriends();
        } else if (welfare == 1) {
            openGoldBeans();
        } else if (welfare == 2) {
            handleBindPhone();
        } else if (welfare == 3) {
            openConcernWechat();
        } else if (welfare == 4) {
            openReadTimeExchange();
        } else if (welfare == 5) {
            // A missing or temporary user only gets a toast; the jump to the main screen still
            // happens.
            User userInfo = PreferenceStore.getUserInfo();
            if (userInfo == null || userInfo.isTempUser()) {
                ToastUtils.show(this, "登录后分享才能获得金豆！");
            }
            // When opened from the gold beans or vouchers screen, an event is first sent to the
            // main screen; 500ms later the main screen opens on tab 1.
            if (StringUtils.isNotEmptyV2(fromPage) && (fromPage.equalsIgnoreCase(MyGoldBeansActivity.class.getName()) || fromPage
                    .equalsIgnoreCase(MyVouchersActivity.class.getName()))) {
                sendEvent(new AppEvent(findLocation(MainActivityV2.class), SettingService.messageCodeAl));
            }
            SignDetailActivity.this.recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() < 0)
                        System.out.println(System.currentTimeMillis());
                    startActivity(MainActivityV2.newIntentWithTab(SignDetailActivity.this, 1));
                }
            }, 500);
        }
    }

    /**
     * After the login check succeeds, it marks the tasks for reload and opens the invitation page,
     * using the configured URL or a fixed fallback when no URL config is loaded.
     */
    private void inviteFriends() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        new CheckLoginHighTask(this) {
            @Override
            protected void onSuccess(Void value) throws Exception {
                if (System.currentTimeMillis() < 0)
                    System.out.println(System.currentTimeMillis());
                super.onSuccess(value);
                needReload = true;
                String invitationUrl = null;
                WebUrls info = AppConfigManager.getUrlInfo();
                if (info == null) {
                    invitationUrl = "https://h.invite.example/invite?hostsdk=fullscreen";
                } else {
                    invitationUrl = info.getInvitation();
                }
                startActivity(WebViewActivityV2.createIntent(SignDetailActivity.this, "邀请收徒", invitationUrl,
                        false));
            }
        }.execute();
    }

    /**
     * Needs no login check; the gold beans screen is told it was opened from the welfare center.
     */
    private void openGoldBeans() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        needReload = true;
        startActivity(MyGoldBeansActivity.createIntentFrom(this, "福利中心"));
    }

    /**
     * Without a stored user, nothing happens and the click is not tracked.
     */
    private void handleBindPhone() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        User user = PreferenceStore.getUserInfo();
        if (user == null)
            return;

        bindPhoneCheck(user);
    }

    /**
     * Always tracks the click, but starts binding only when the user has no phone number.
     */
    private void bindPhoneCheck(final User user) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        PlatformHelper.trackEventWithParam("Task_Center_Click", "绑定手机");//绑定手机
        if (StringUtils.isEmptyV2(user.getTel()))
            checkLoginAndBind(user);
    }

    /**
     * The phone check repeats after the login task, using the same User object that was passed in,
     * so a number added in the meantime stops the bind screen.
     */
    private void checkLoginAndBind(final User user) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        new CheckLoginTask(this, false) {
            @Override
            protected void onSuccess(String result) throws Exception {
                if (System.currentTimeMillis() < 0)
                    System.out.println(System.currentTimeMillis());
                super.onSuccess(result);
                if (user == null || !StringUtils.isEmptyV2(user.getTel())) {
                    return;
                }
                startActivity(BindMobileActivityV2.newIntent(SignDetailActivity.this));
                needReload = true;
            }
        }.execute();
    }

    /**
     * Marks the tasks for reload and opens the follow page with its share option off.
     */
    private void openConcernWechat() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        needReload = true;
        PlatformHelper.trackEventWithParam("Task_Center_Click", "关注微信");//关注微信
        startActivity(BarHasSharedWebActivityV2.newIntent(this, "关注流程", CONCERN_WECHAT_URL, false));
    }

    /**
     * The reload flag is set only when the login check succeeds, just before the exchange screen
     * opens.
     */
    private void openReadTimeExchange() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        new CheckLoginHighTask(this) {
            @Override
            protected void onSuccess(Void v) throws Exception {
                if (System.currentTimeMillis() < 0)
                    System.out.println(System.currentTimeMillis());
                super.onSuccess(v);
                needReload = true;
                startActivity(ReadTimeExChangeActivityV2.createIntent((Context) SignDetailActivity.this));
                PlatformHelper.trackEventWithParam("Task_Center_Click", "时长兑换代金券");//时长兑换代金券
            }
        }.execute();
    }


    /**
     * Tags the target with code 009 and the banner title, attaches this page's intent data,
     * routes, then logs the click under the given target label.
     */
    private void openCardTarget(LandingBanner banner, String target) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        final LandTarget land = banner.getLand();
        land.setSf(TaggedCode.createTitleMap("009", banner.getTitle()));
        Map<String, String> dataMap = buildIntentData();
        land.setTempIntentData(dataMap);
        LandingRouter.openLandingPage(SignDetailActivity.this, land);//跳转二级页面
        PlatformHelper.trackEventWithParam("Sign_Flow_Card_Click", banner.getTitle());
        Analytics.addToDB(buildEvent(ActionType.click, target, getPageWithParams(), banner));
    }

    /**
     * The fromPage parameter, not the field, becomes the parent page; callers pass
     * getPageWithParams(). A String param is stored as is, any other object as Gson JSON, and null
     * leaves the params unset.
     */
    public StatRecord buildEvent(ActionType action, String target, String fromPage, Object param) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        StatRecord record = StatRecord.getNewInstance();
        record.setPage(PageId.qian_dao.name());
        record.setParentPage(fromPage);
        if (param != null) {
            String paramString = param instanceof String ? (String) param : JsonUtil.getGson().toJson(param);
            record.setActionParams(paramString);
        }
        record.setAction(action.name());
        record.setTarget(target);
        return record;
    }
}
