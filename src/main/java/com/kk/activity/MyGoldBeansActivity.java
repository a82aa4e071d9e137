/*
 * Runs the gold-bean balance screen. A header shows the current and cumulative bean counts, an
 * invite banner and a share button, and below it sits a paged list of coin records inside a
 * pull-to-refresh frame. onCreate wires the frame, list and header, then loads the invite banner
 * and the first page. loadRecords appends pages and advances `page`; pull-to-refresh and the
 * list's load-more callback both feed into it. The `loading` and `noMoreData` flags keep only one
 * request running and stop paging at the end. `needRefresh`, set before the user leaves for
 * earning, exchange or sharing, makes onResume reload the list once.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.AppConfigManager;

import app.book.LandAction;

import app.stats.Analytics;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import app.model.WebUrls;

import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.aa.sdk.core.ActionBarConfig;

import com.app.R;
import com.kk.adapter.GoldBeansBalanceAdapter;
import com.kk.divider.LinearDividerDecoration;
import com.kk.divider.WrapRecyclerView;
import com.kk.base.SupperActivity;
import com.kk.common.ShareCallback;
import com.zalratec.model.CoinRecord;
import com.zalratec.model.CopywritingEntry;
import com.zalratec.model.LandItem;
import com.zalratec.model.LandTarget;
import com.zalratec.model.WelfareInfo;
import com.app.task.CheckLoginHighTask;
import com.app.task.FetchCopywritingTask;
import com.app.task.GetBeanWelfaresTask;
import com.app.task.GetInviteInfoTask;
import com.app.task.LoadBookPageTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.LandingRouter;
import com.app.util.ValueUtils;
import com.kk.widget.PaddedImageSpan;
import com.kk.widget.PtrRefreshHeader;
import com.kk.widget.RoundImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.inject.InjectView;

/**
 * Acts as the click listener for the earn, withdraw and share views, the list's load-more listener
 * and the pull-to-refresh handler, so one instance drives all three input paths.
 */
public class MyGoldBeansActivity extends SupperActivity implements View.OnClickListener,
        WrapRecyclerView.OnLoadMoreListener, PtrHandler {

    @InjectView(R.id.act_my_gold_beans_container)
    ViewGroup container;
    @InjectView(R.id.act_my_gold_beans_ptr)
    PtrFrameLayout ptrFrame;
    @InjectView(R.id.act_my_gold_beans_earn_gb)
    Button earnButton;
    /**
     * Taken from the pull-to-refresh frame's content view in onCreate rather than injected, so it
     * is null until that point.
     */
    WrapRecyclerView recyclerView;
    TextView shareBalanceView;
    TextView currentCountView;
    TextView grandTotalView;
    RoundImageView bannerView;
    GoldBeansBalanceAdapter adapter;
    /**
     * Running sum of vertical scroll deltas; pull-to-refresh is allowed only while it is exactly
     * 0, meaning the list is at its top. reloadRecords resets it because clearing the adapter
     * returns the list to the top.
     */
    private int scrollOffset = 0;
    /**
     * Set when a page request starts and cleared in that request's onFinally, whether it succeeded
     * or failed; while true, further page loads and refresh starts are ignored.
     */
    private boolean loading = false;
    /**
     * Set when the server reports an empty or last page, and cleared only by reloadRecords; while
     * true, onLoadMore refuses to fetch.
     */
    private boolean noMoreData = false;
    /**
     * Next page to request, starting at 1. It advances only in showBooks, so a failed or empty
     * load retries the same page.
     */
    private int page = 1;
    /**
     * One lazily created text footer reused by showFooterText; it is separate from the load-more
     * view set up in initLoadMoreFooter.
     */
    private TextView footerView;

    private com.kk.activity.ShareHelper shareHelper = null;
    /**
     * Set before leaving for earn or exchange, or once a share login succeeds; onResume clears it
     * and reloads the records a single time.
     */
    private boolean needRefresh = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, MyGoldBeansActivity.class);
    }

    public static Intent createIntentFrom(Context context, String pageFrom) {
        Intent intent = new Intent(context, MyGoldBeansActivity.class);
        intent.putExtra("page_from", pageFrom);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page view with the behaviour path taken from the incoming intent.
        StatRecord sr = buildEvent(ActionType.view, PageId.page_self.name(), null);
        Analytics.addToDB(sr.addPageHistoryMap(getBehaviorPathMap()));

        shareHelper = new com.kk.activity.ShareHelper(this);
        shareHelper.setPendingReward(1);
        // On a successful share, logs the cumulative bean total (read back from the header tag)
        // and the platform's name.
        shareHelper.setShareCallback(new ShareCallback() {
            @Override
            public void onSuccess(SHARE_MEDIA platform, com.kk.activity.ShareHelper sender) {
                Map<String, Object> reward = new HashMap<>();
                reward.put("GBTotal", getGrandTotal());
                reward.put("sharePlatform", platform.toString());
                Analytics.addToDB(buildEvent(ActionType.click, "晒金豆完成", reward));
            }

            @Override
            public void onFailed(com.kk.activity.ShareHelper sender) {
            }
        });

        // A specific page_from value makes the screen go straight into the login-then-share flow;
        // onNewIntent repeats this check when the activity is reused.
        String pageFrom = getIntent().getStringExtra("page_from");
        if (ValueUtils.isStringNotEmpty(pageFrom) && pageFrom.equals("福利中心")) {
            loginAndLoadShareInfo();
        }

        earnButton.setOnClickListener(this);

        // The frame's header view is both its refresh UI handler and the cast type here, so the
        // layout must supply that header class.
        final PtrRefreshHeader header = (PtrRefreshHeader) ptrFrame.getHeaderView();
        ptrFrame.setPtrHandler(this);
        ptrFrame.addPtrUIHandler(header);

        recyclerView = (WrapRecyclerView) ptrFrame.getContentView();

        // Draws 1dp light-grey separators inset 10dp on each side, with none after the last item.
        LinearDividerDecoration divider = new LinearDividerDecoration(
                ContextCompat.getColor(this, R.color.col_f6f6f6),
                DensityUtil.dip2px(this, 1),
                DensityUtil.dip2px(this, 10),
                DensityUtil.dip2px(this, 10)
        );
        divider.setDrawLastDivider(false);
        recyclerView.addItemDecoration(divider);

        recyclerView.setOnLoadMoreListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
            }
        });
        // The adapter must be set before initLoadMoreFooter and initHeaderView, because both
        // attach views to recyclerView.
        adapter = new GoldBeansBalanceAdapter(this);
        recyclerView.setAdapter(adapter);
        // set footer
        initLoadMoreFooter();

        // The header is added at position 0 and its text views are filled with zero balances
        // before any load runs.
        initHeaderView();

        clearState();
        // The banner request and the first page request run independently; neither waits for the
        // other.
        loadInviteInfo();
        loadRecords(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            // Restarts from page 1, because balances and records may have changed while the user
            // was on another screen.
            reloadRecords();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String pageFrom = intent.getStringExtra("page_from");
        if (ValueUtils.isStringNotEmpty(pageFrom) && pageFrom.equals("福利中心")) {
            loginAndLoadShareInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loginAndLoadShareInfo() {
        // The login check's onSuccess runs only once the user is logged in; it then marks the list
        // for reload on resume and fetches the share copy.
        new CheckLoginHighTask(this) {
            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                needRefresh = true;
                loadShareInfo();
            }
        }.execute();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_my_gold_beans;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        // Adds one clickable help icon; onActionBarClick handles a click on any item by opening
        // the about page.
        final ActionBarConfig actionBarConfig = new ActionBarConfig("我的金豆");
        final ActionBarConfig.ActionBarItem item_1 = new ActionBarConfig.ActionBarItem(
                createIconView(this, R.drawable.icon_help_black));
        item_1.setClickable(true);
        final List<ActionBarConfig.ActionBarItem> items = new ArrayList<>();
        items.add(item_1);
        actionBarConfig.setItems(items);
        return actionBarConfig;
    }

    @Override
    public void onActionBarClick(View actionBarItem) {
        super.onActionBarClick(actionBarItem);
        final WebUrls urlInfo = AppConfigManager.getUrlInfo();
        // Uses the configured about URL, or a fixed fallback page when no URL config is available.
        final String aboutGoldBeans = urlInfo == null ?
                "https://h.app.example/about?hostsdk=fullscreen" : urlInfo.getAbout();
        startActivity(WebViewActivityV2.createIntent(this, "关于金豆", aboutGoldBeans, false));
        Analytics.addToDB(buildEvent(ActionType.click, "关于金豆_button", null));
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Only the banner is reloaded on retry; the record list is left as it is.
        clearState();
        loadInviteInfo();
    }

    @Override
    public void onClick(View v) {
        // Earn and withdraw both set needRefresh before leaving the screen, so returning reloads
        // the records. Withdraw logs the current balance read from the header tag.
        if (v.getId() == R.id.act_my_gold_beans_earn_gb) {
            needRefresh = true;
            startActivity(SignDetailActivity
                    .newIntentFrom(this, MyGoldBeansActivity.class.getName()));
            Analytics.addToDB(buildEvent(ActionType.click, "赚取金豆_button", null));
        } else if (v.getId() == R.id.act_my_gold_beans_withdraw) {
            needRefresh = true;
            openExchange();
            Map<String, Object> m = new HashMap<>();
            m.put("GBBalance", getCurrentCount());
            Analytics.addToDB(buildEvent(ActionType.click, "兑换提现_button", m));
        } else if (v.getId() == R.id.act_my_gold_beans_share_balance) {
            loginAndLoadShareInfo();
            Analytics.addToDB(buildEvent(ActionType.click, "晒金豆_button", null));
        }
    }

    private void openExchange() {
        // The exchange page opens only after the login check succeeds, using the configured URL or
        // a fixed fallback.
        new CheckLoginHighTask(this) {
            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                final WebUrls urlInfo = AppConfigManager.getUrlInfo();
                final String exchange = urlInfo == null ?
                        "https://h.app.example/exchange?hostsdk=fullscreen" : urlInfo.getExchange();
                MyGoldBeansActivity.this.startActivity(WebViewActivityV2.createIntent(
                        MyGoldBeansActivity.this, "兑换提现", exchange, false));
            }
        }.execute();
    }

    private void setContentVisible(boolean visible) {
        // Does nothing while a refresh is in progress, leaving the frame and earn button in their
        // current state during the pull animation.
        if (ptrFrame.isRefreshing()) {
            return;
        }
        ptrFrame.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        earnButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void initHeaderView() {
        // The inflater is created on demand, since initLoadMoreFooter may or may not already have
        // run.
        if (layoutInflater == null) {
            initLayoutInflater();
        }
        final View headerView = layoutInflater.inflate(R.layout.header_act_my_gold_beans_balance,
                recyclerView, false);
        final View cash = headerView.findViewById(R.id.act_my_gold_beans_withdraw);
        cash.setOnClickListener(this);
        this.shareBalanceView = (TextView) headerView.findViewById(R.id.act_my_gold_beans_share_balance);
        this.currentCountView = (TextView) headerView.findViewById(R.id.act_my_gold_beans_current_count);
        this.grandTotalView = (TextView) headerView.findViewById(R.id.act_my_gold_beans_grand_total);
        bannerView = (RoundImageView) headerView.
                findViewById(R.id.act_my_gold_beans_banner);
        shareBalanceView.setOnClickListener(this);
        bannerView.setBorderRadius(DensityUtil.dip2px(this, 6));
        bannerView.setImageResource(R.drawable.ic_advert_default);
        bannerView.setScaleType(ImageView.ScaleType.CENTER);
        // The withdraw and share views live inside this list header, which is why onClick sees
        // their ids even though they are not injected.
        recyclerView.addHeaderView(0, headerView);
        updateBalance(0, 0);
    }

    private void updateBalance(Integer current, Integer totalEarn) {
        // The share button is shown only when something has been earned; a cumulative total of 0
        // hides it. Each count is also stored as the view's tag, which getCurrentCount and
        // getGrandTotal read back.
        shareBalanceView.setVisibility(totalEarn > 0 ? View.VISIBLE : View.GONE);
        currentCountView.setText(buildCurrentText(String.valueOf(current)));
        currentCountView.setTag(current);
        grandTotalView.setText(buildTotalText(String.valueOf(totalEarn)));
        grandTotalView.setTag(totalEarn);
    }

    private Integer getCurrentCount() {
        // Reads the Integer stored by updateBalance; if the tag cannot be cast to Integer, it
        // falls back to 0.
        try {
            return (Integer) currentCountView.getTag();
        } catch (Exception e) {
            return 0;
        }
    }

    private Integer getGrandTotal() {
        try {
            return (Integer) grandTotalView.getTag();
        } catch (Exception e) {
            return 0;
        }
    }

    @SuppressWarnings("unused")
    private void addBalance(int add) {
        // Adds the same amount to both the current and cumulative counts, then redraws the header
        // through updateBalance.
        Integer current = (Integer) currentCountView.getTag();
        if (current != null) {
            current = current + add;
        }
        Integer totalEarn = (Integer) grandTotalView.getTag();
        if (totalEarn != null) {
            totalEarn = totalEarn + add;
        }
        updateBalance(current, totalEarn);
    }

    private Map<String, String> buildIntentData() {
        final Map<String, String> tempIntentData = new HashMap<>();
        // Builds the extra data passed to the landing page: the origin class name, the
        // page-history JSON from this activity's intent and, when non-empty, the extra behaviour
        // data serialized with Gson.
        tempIntentData.put("_s_from_m_address_e_", MyGoldBeansActivity.class.getName());
        tempIntentData.put("KEY_FROM_PAGE_HISTORY", SupperActivity.buildPageHistoryJson(getIntent(), null));
        final Map<String, Object> extraBehaviorData = getExtraBehaviorData();
        if (extraBehaviorData != null && extraBehaviorData.size() > 0) {
            tempIntentData.put("KEY_FROM_URL_PARAMS",
                    JsonUtil.getGson().toJson(extraBehaviorData));
        }
        return tempIntentData;
    }

    private void loadBanner(String imageUrl, final LandTarget landTarget) {
        ImageLoaderUtil.displayPublisherImage(imageUrl, bannerView, R.drawable.ic_bk_04);
        // The target stored as the banner's tag doubles as a loaded flag: reloadRecords fetches
        // invite info again only when this tag is still null.
        bannerView.setTag(landTarget);
        landTarget.setTempIntentData(buildIntentData());
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LandingRouter.openLandingPage(MyGoldBeansActivity.this, landTarget);
                Analytics.addToDB(buildEvent(ActionType.click, "邀请收徒_button", null));
            }
        });
    }

    private void reloadRecords() {
        clearState();
        final Object data = bannerView.getTag();
        if (data == null) {
            loadInviteInfo();
        }
        noMoreData = false;
        // load data
        page = 1;
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        scrollOffset = 0;
        loadRecords(page);
    }

    private void clearState() {
    }

    /**
     * 加载邀请信息
     */
    private void loadInviteInfo() {
        new GetInviteInfoTask(this) {
            @Override
            protected void onSuccess(LandItem landItem) throws Exception {
                super.onSuccess(landItem);
                if (landItem != null) {
                    // Copies the four landing fields from the response into a new target. If
                    // `land` is null, an empty target is still attached to the banner.
                    final LandTarget target = new LandTarget();
                    final LandAction land = landItem.land;
                    if (land != null) {
                        target.setLandType(land.getLandType());
                        target.setParam1(land.getParam1());
                        target.setParamCount(land.getParamCount());
                        target.setLandType_help(land.getLandType_help());
                    }
                    loadBanner(landItem.img, target);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // On failure, the banner falls back to the default advert image with no click
                // target, so a later reload retries it.
                bannerView.setImageResource(R.drawable.ic_advert_default);
            }
        }.execute();
    }

    private void loadShareInfo() {
        // Shows a progress dialog for the request, and onFinally closes it on every outcome. A
        // null entry ends the flow without sharing.
        new FetchCopywritingTask(this, 1) {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                MyGoldBeansActivity.this.showProgressDialog("加载中...");
            }

            @Override
            protected void onSuccess(CopywritingEntry copywritingEntry) throws Exception {
                super.onSuccess(copywritingEntry);
                if (copywritingEntry != null) {
                    if (ValueUtils.isStringNotEmpty(copywritingEntry.intro)) {
                        // The intro text becomes the share description, with its first
                        // whitespace-bounded number coloured; title, description, URL and cover
                        // icon each go through replaceTrim_R_N before the share sheet opens.
                        shareHelper.setShareDesc(highlightNumbers(copywritingEntry.intro));
                    }
                    shareHelper.setShareInfoWithCover(
                            StringUtils.replaceTrim_R_N(copywritingEntry.title),
                            StringUtils.replaceTrim_R_N(copywritingEntry.description),
                            StringUtils.replaceTrim_R_N(copywritingEntry.url),
                            StringUtils.replaceTrim_R_N(copywritingEntry.icon));
                    shareHelper.share();
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                MyGoldBeansActivity.this.closeProgressDialog();
            }
        }.execute();
    }

    private void loadWelfares(final boolean share) {
        new GetBeanWelfaresTask(this, 1) {
            @Override
            protected void onSuccess(List<WelfareInfo> welfareInfos) throws Exception {
                super.onSuccess(welfareInfos);
                if (ValueUtils.isCollectionNotEmpty(welfareInfos)) {
                    // Uses only the first welfare entry. Its reward details become the highlighted
                    // description, and the share URL is applied only if present; `share` decides
                    // whether the sheet opens immediately.
                    final WelfareInfo info = welfareInfos.get(0);
                    String desc = info.getRewardDetails();
                    if (ValueUtils.isStringNotEmpty(desc)) {
                        shareHelper.setShareDesc(highlightNumbers(desc));
                    }
                    String shareUrl = info.getShareUrl();
                    if (ValueUtils.isStringNotEmpty(shareUrl)) {
                        shareHelper.setShareInfoWithThumbnail(
                                StringUtils.replaceTrim_R_N(desc),
                                shareUrl, null);
                    }
                    if (share) {
                        shareHelper.share();
                    }
                }
            }
        }.execute();
    }

    /**
     * 当前金豆数
     */
    private SpannableString buildCurrentText(String target) {
        // The fixed text around the number sets the span offsets: the label plus newline is 3
        // chars and "[icon]" is 6. For target "120", pre is 12 chars long: 17dp for 0..3, 40dp for
        // the digits 3..6, and the 20dp bean image replaces 6..12.
        final String pre = "当前\n" + target + "[icon]";
        final int spaceR = DensityUtil.dip2px(this, 4);
        SpannableString ss = new SpannableString(pre);
        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this, 17)), 0, 3,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this, 40)), 3, pre.length() - 6,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置图片
        Drawable image = ContextCompat.getDrawable(this, R.drawable.icon_gold_bean);
        image.setBounds(0, 0, DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 20));
        // The image span covers the whole "[icon]" placeholder, so that text is replaced by the
        // drawable with right padding spaceR.
        ss.setSpan(new PaddedImageSpan(image, -100, spaceR, 0),
                pre.length() - 6, pre.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 累计金豆数
     */
    private SpannableString buildTotalText(String target) {
        // Same layout as buildCurrentText, with a 5-char label. For target "8", pre is 12 chars
        // long: 12dp for 0..5, 14dp for the digit 5..6, and a 10dp image over 6..12.
        final String pre = "累计获得\n" + target + "[icon]";
        final int spaceR = DensityUtil.dip2px(this, 4);
        SpannableString ss = new SpannableString(pre);
        // 累计获得
        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this, 12)), 0, 5,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this, 14)), 5, pre.length() - 6,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置图片
        final Drawable image = ContextCompat.getDrawable(this, R.drawable.icon_gold_bean);
        image.setBounds(0, 0, DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
        ss.setSpan(new PaddedImageSpan(image, 1, spaceR, 0),
                pre.length() - 6, pre.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private CharSequence highlightNumbers(String title) {
        SpannableString ss = new SpannableString(title);
        // 高亮显示文案中第一个被空白包围的数字
        final Pattern pattern = Pattern.compile("\\s\\d+\\s");
        Matcher matcher = pattern.matcher(title);
        if (matcher.find()) {
            // Only the first match is coloured, and the span includes the surrounding whitespace.
            // In "get 50 beans", the match " 50 " covers 3..7; a number at the very start or end
            // of the text has no whitespace on one side and is not matched.
            int from = matcher.start();
            int to = matcher.end();
            ss.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#ff5a37")),
                    from, to, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 加载记录
     */
    private void loadRecords(int page) {
        // Drops the call if a request is already running, so concurrent load-more and refresh
        // calls cannot fetch the same page twice.
        if (loading) {
            return;
        }
        loading = true;
        new LoadBookPageTask(this, page) {

            @Override
            protected void onEmpty() {
                super.onEmpty();
                // Stops onLoadMore until reloadRecords resets the flag.
                noMoreData = true;
                // The empty-list message is shown as the text footer.
                showFooterText("暂无记录  (仅保留近7天记录)");

            }

            @Override
            protected void showBooks(List<CoinRecord> books) {
                super.showBooks(books);
                // Appends to the existing items without clearing; reloadRecords clears the adapter
                // before loading page 1.
                for (CoinRecord item : books) {
                    adapter.addItem(item, null);
                }
                adapter.notifyDataSetChanged();
                // Advances the field, not the parameter, so the next onLoadMore requests the
                // following page.
                MyGoldBeansActivity.this.page++;
            }

            @Override
            protected void onLastPage() {
                super.onLastPage();
                noMoreData = true;
                // Ends the load-more indicator before the closing footer text replaces it.
                recyclerView.refreshLoadMoreComplete();
                showFooterText("没有更多了  (仅保留近7天记录)");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A failed load leaves noMoreData unchanged, so a later scroll can retry the same
                // page.
                showFooterText("暂无记录  (仅保留近7天记录)");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                loading = false;
                // This is the single place a pull-to-refresh animation ends, including a refresh
                // that started while another load was running.
                if (ptrFrame.isRefreshing()) {
                    ptrFrame.refreshComplete();
                }
            }
        }.execute();
    }

    /**
     * 显示footer 文案
     */
    private void showFooterText(String msg) {
        // A null or empty message is replaced with the default "no more" text.
        if (TextUtils.isEmpty(msg)) {
            msg = "没有更多了 (仅保留近7天记录)";
        }
        // The footer is removed before it is re-added, so repeated calls update the text instead
        // of stacking footers.
        if (footerView != null && recyclerView.getFooterViewCount() > 0) {
            recyclerView.removeFooterView(footerView);
        }
        if (footerView == null) {
            footerView = new TextView(this);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 48));
            footerView.setLayoutParams(layoutParams);
            footerView.setGravity(Gravity.CENTER);
            footerView.setTextColor(0xFFA2A2A2);
        }
        footerView.setText(msg);
        recyclerView.addFooterView(footerView);
    }

    /**
     * set custom footer
     */
    private void initLoadMoreFooter() {
        initLayoutInflater();
        // The inflated view is forced to full width and 45dp height, whether or not it came with
        // layout params, and then wrapped as the list's load-more holder.
        final View footerView = layoutInflater.inflate(R.layout.refresh_footer_2, recyclerView, false);
        final ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
        final int newH = DensityUtil.dip2px(this, 45);
        if (layoutParams == null) {
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newH));
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dip2px(this, 45);
        }
        recyclerView.setOnLoadMoreView(new SignDetailActivity.LoadMoreHolder(footerView));
    }

    @Override
    public boolean onLoadMore() {
        // Returning false tells the list that no load was started, either because one is already
        // running or because the last page has been reached.
        if (loading || noMoreData) {
            return false;
        }
        loadRecords(page);
        return true;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return scrollOffset == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // If a page load is already running, the refresh is not restarted; that load's onFinally
        // still ends the pull animation.
        if (loading) {
            return;
        }
        // The text footer is removed first, so a stale "no more" or "no record" message does not
        // stay under the reloaded list.
        if (recyclerView.getFooterViewCount() > 0 && footerView != null) {
            recyclerView.removeFooterView(footerView);
        }
        reloadRecords();
    }


    /**
     * Every event is tagged with this screen's page id and the parent page with params. A non-null
     * detail object is serialized to JSON with Gson as the action params.
     */
    private StatRecord buildEvent(ActionType type, String target, Object rewardDetails) {
        StatRecord sr = StatRecord.getNewInstance();
        sr.setAction(type.name());
        sr.setTarget(target);
        sr.setParentPage(getPageWithParams());
        if (rewardDetails != null) {
            sr.setActionParams(JsonUtil.getGson().toJson(rewardDetails));
        }
        sr.setPage(PageId.wo_de_jin_dou.name());
        return sr;
    }
}
