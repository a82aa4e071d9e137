/*
 * Shows a welfare centre screen: a header with a daily sign-in button and a money link, above a
 * list of tasks loaded from a background task. loadWelfareData rebuilds the list and sets
 * signState, which updateSignButton turns into the button image and signIn reads to skip repeat
 * sign-ins. Opening some task screens sets needsRefresh, so onResume reloads the list on return. A
 * scroll listener and createEvent record page views, clicks and each task item's first appearance
 * in Analytics.
 */
package com.kk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.AppConfigManager;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.exception.PlainException;
import app.model.WebUrls;
import app.stats.Analytics;
import app.util.HttpClient;
import app.util.JsonUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.adapter.WelfareCenterAdapter;
import com.kk.base.SupperActivity;
import com.kk.divider.WrapRecyclerView;
import com.zalratec.model.GoldInfo;
import com.zalratec.model.PlaceholderModel;
import com.zalratec.model.PlaceholderModelTwo;
import com.zalratec.model.SignInfo;
import com.zalratec.model.TitleDesc;
import com.zalratec.model.WelfareTask;
import com.app.task.LoadWelfareDataTask;
import com.app.task.UserSignTask;
import com.kk.widget.FillInvitationCodeDialog;

import dialog.DialogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import roboguice.inject.InjectView;

public class WelfareCenterActivityV2 extends SupperActivity implements View.OnClickListener, WrapRecyclerView.OnItemClickListener {
    @InjectView(R.id.act_welfare_center_root_layout)
    LinearLayout rootLayout;
    @InjectView(R.id.act_welfare_center_list)
    WrapRecyclerView recyclerView;

    private WelfareCenterAdapter adapter;
    private ImageView signButton;
    private TextView moneyText;

    /**
     * Set by the task actions that may change task state (bind mobile, invitation code, main tab)
     * and cleared in onFinally after any load, so onResume reloads at most once per return.
     */
    private boolean needsRefresh;
    /**
     * Highest last-visible position already processed; -1 means nothing has been reported yet, so
     * the first scroll event with any visible row passes the check.
     */
    private int lastVisiblePosition = -1;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // An empty adapter has nothing to report.
            if (adapter == null || adapter.getItemCount() < 1) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // headerCount is one less than the header view count, so with one header it is 0 and
            // visible positions map directly onto adapter indexes.
            int headerCount = WelfareCenterActivityV2.this.recyclerView.getHeaderViewCount() - 1;
            if (first < headerCount) {
                return;
            }
            // Only scrolling that reveals rows past the furthest position already seen does any
            // work; scrolling back up returns here.
            if (last <= lastVisiblePosition) {
                return;
            }
            try {
                // Scans adapter indexes from first minus headerCount up to, but not including,
                // last. Example: headerCount 0, first 0, last 5 scans indexes 0 to 4, then stores
                // 5 in lastVisiblePosition.
                int start = first - headerCount;
                int end = last;
                for (int i = start; i < end; i++) {
                    Object obj = adapter.getItem(i).getData();
                    if (obj instanceof WelfareTask) {
                        WelfareTask welfareTask = (WelfareTask) obj;
                        // The welfare code plus the title forms the key, so two tasks that share
                        // both are reported only once.
                        String key = welfareTask.getWelfare() + "_" + welfareTask.getTitle();
                        // report each task item only once
                        if (!reportedItems.containsKey(key)) {
                            reportedItems.put(key, "");
                            Analytics.addToDB(WelfareCenterActivityV2.this.createEvent(ActionType.view, "任务选项_item", welfareTask.createUploadParams()));
                        }
                    }
                }
                lastVisiblePosition = last;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Keys of task items already reported as viewed, kept for the life of the activity, so a
     * reload does not report them again.
     */
    private Map<String, String> reportedItems = new HashMap();

    /**
     * -1 before the first load, 0 once signed today, SIGN_VALID when signing is still possible.
     */
    private int signState = -1;

    public static Intent createIntent(Context context) {
        return new Intent(context, WelfareCenterActivityV2.class);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("福利中心");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_welfare_center_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page view with the navigation path before the list is built.
        Analytics.addToDB(createEvent(ActionType.view, PageId.page_self.name(), null).addPageHistoryMap(getBehaviorPathMap()));
        // The header is added first, then the adapter, the click and scroll listeners, and finally
        // the first load.
        initHeaderView();
        adapter = new WelfareCenterAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        loadWelfareData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needsRefresh starts false, so the first onResume after onCreate does not load a second
        // time.
        if (needsRefresh) {
            loadWelfareData();
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        loadWelfareData();
    }

    private void initHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_welfare_center_layout, recyclerView, false);
        signButton = (ImageView) header.findViewById(R.id.header_welfare_center_sign_iv);
        signButton.setOnClickListener(this);
        moneyText = (TextView) header.findViewById(R.id.header_welfare_center_money_tv);
        moneyText.setOnClickListener(this);
        recyclerView.addHeaderView(header);
    }

    /**
     * Shows a progress dialog while loading. On failure it puts an error view into rootLayout, and
     * onRetry runs the load again.
     */
    private void loadWelfareData() {
        new LoadWelfareDataTask(this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                // The task result is cast to SignInfo and passed on to the list builder.
                handleWelfareData((SignInfo) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                WelfareCenterActivityV2.this.showProgressDialog("加载中...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                WelfareCenterActivityV2.this.closeProgressDialog();
                needsRefresh = false;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                WelfareCenterActivityV2.this.addErrorViewTo(rootLayout, e);
            }

            protected void handleWelfareData(SignInfo signInfo) throws Exception {
                super.onSuccess(signInfo);
                // A null result returns before clearing, so rows from an earlier load stay on
                // screen.
                if (signInfo == null) {
                    return;
                }
                WelfareCenterActivityV2.this.removeErrorView();
                adapter.clearItems();
                adapter.notifyDataSetChanged();

                // Sign state is updated before the task list is checked, so the button shows even
                // when there are no tasks.
                signState = signInfo.isSign() ? 0 : SIGN_VALID;
                updateSignButton();
                List<WelfareTask> welfareTaskList = signInfo.getWelfares();
                // After the clear above, a missing or empty task list leaves the list empty.
                if (welfareTaskList == null || welfareTaskList.size() == 0) {
                    return;
                }

                // Builds a title row, then the tasks with a PlaceholderModelTwo separator between
                // consecutive tasks. Example: 3 tasks give title, task, separator, task,
                // separator, task, which is 6 rows.
                adapter.addItem(new TitleDesc("做任务 领福利", ""), null);
                for (int i = 0; i < welfareTaskList.size(); i++) {
                    WelfareTask localWelfareTask = welfareTaskList.get(i);
                    adapter.addItem(localWelfareTask, null);
                    if (i < welfareTaskList.size() - 1) {
                        adapter.addItem(new PlaceholderModelTwo(), null);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        if (v == signButton) {
            signIn();
        } else if (v == moneyText) {
            // Opens the FAQ web page, using the configured URL only when the config exists and the
            // URL is not empty, and otherwise a built-in URL.
            WebUrls webUrls = AppConfigManager.getUrlInfo();
            Intent intent = WebViewActivityV2.createIntent(this, "常见问题", webUrls != null && StringUtils.isNotEmptyV2(webUrls.getAsk()) ?
                    webUrls.getAsk() : "https://activity.app.example/free-read/ask.html?hostsdk=fullscreen", false);
            startActivity(intent);
        }
    }

    private static final int SIGN_VALID = 1;

    /**
     * The click is recorded even when the user has already signed in. Only state 0 is blocked, so
     * a tap before the first load (state -1) still sends the request.
     */
    private void signIn() {
        Analytics.addToDB(createEvent(ActionType.click, "立即签到_button", null));
        if (signState == 0) {
            ToastUtils.show(this, "今日已签到");
            return;
        }
        new UserSignTask(this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                handleSignResult((GoldInfo) o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                WelfareCenterActivityV2.this.showProgressDialog("加载中...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                WelfareCenterActivityV2.this.closeProgressDialog();
            }

            // A null GoldInfo shows nothing and leaves the state unchanged. Otherwise the gold
            // dialog is shown and the button switches to its signed image.
            protected void handleSignResult(GoldInfo goldInfo) throws Exception {
                super.onSuccess(goldInfo);
                if (goldInfo == null) {
                    return;
                }
                showSignSuccessDialog(goldInfo.getGold());
                signState = 0;
                updateSignButton();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A PlainException is treated as already signed, so the button is switched to its
                // signed image. Other exceptions leave signState as it was.
                if (e instanceof PlainException) {
                    signState = 0;
                    updateSignButton();
                }
            }
        }.execute();
    }

    /**
     * The header button stays hidden until the first sign state arrives. The signable image is
     * used only for SIGN_VALID, so both -1 and 0 get the other image.
     */
    private void updateSignButton() {
        if (signButton.getVisibility() != View.VISIBLE) {
            signButton.setVisibility(View.VISIBLE);
        }

        int picId = signState == SIGN_VALID ? R.drawable.icon_welfare_center_sign_btn : R.drawable.icon_welfare_center_sign_btn_no;
        signButton.setImageResource(picId);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }

        // The position is passed directly to adapter.getItem. Title and separator rows are
        // ignored, and every other row is cast to WelfareTask.
        Object obj = adapter.getItem(position).getData();
        if (obj instanceof PlaceholderModel || obj instanceof PlaceholderModelTwo || obj instanceof TitleDesc) {
            return;
        }
        WelfareTask welfareTask = (WelfareTask) obj;
        // Each task click is recorded before dispatch, including tasks whose welfare code matches
        // no case below.
        Analytics.addToDB(createEvent(ActionType.click, "任务选项_item", welfareTask.createUploadParams()));
        switch (welfareTask.getWelfare()) {
            case 0:
                //绑定手机
                openBindMobile();
                break;
            case 1:
                //输入邀请码
                showInvitationCodeDialog();
                break;
            case 2:
                //我的好友
                openInviteFriends();
                break;
            case 3:
                //我的钱包
                openWallet();
                break;
            case 4:
                openMainTab();
                break;
        }
    }

    private void openBindMobile() {
        needsRefresh = true;
        startActivity(BindMobileActivityV2.createIntent(this));
    }

    private void showInvitationCodeDialog() {
        // The flag is set before the dialog opens. The dialog's fill callback also reloads at
        // once, without waiting for onResume.
        needsRefresh = true;

        FillInvitationCodeDialog.newInstance(getSupportFragmentManager()).setOnFillListener(new FillInvitationCodeDialog.OnFillListener() {
            @Override
            public void onFilled() {
                loadWelfareData();
            }
        }).showDialog();
    }

    private void openInviteFriends() {
        WebUrls webUrls = AppConfigManager.getUrlInfo();
        // Falls back to the built-in URL only when the whole config is null; a null or empty
        // friend URL in the config is passed on as is.
        Intent intent = WebViewActivityV2.createIntent(this, "邀请好友", webUrls != null ? webUrls.getFriend() : "https://activity.app.example/free-read/friend.html?hostsdk=unshareable", false);
        startActivity(intent);
    }

    private void openWallet() {
        WebUrls webUrls = AppConfigManager.getUrlInfo();
        // The chosen wallet URL gets the share=true query parameter added by
        // HttpClient.appendParams before the web view opens.
        String url = webUrls != null ? webUrls.getChange() : "https://activity.app.example/free-read/wallet.html?type=1&hostsdk=fullscreen";
        Map<String, String> params = new HashMap<>();
        params.put("share", "true");
        String urlFull = HttpClient.appendParams(url, params);
        Intent intent = WebViewActivityV2.createIntent(this, "我的钱包", urlFull, false);
        startActivity(intent);
    }

    private void openMainTab() {
        needsRefresh = true;
        // Opens the main screen at tab index 1 and marks the list for a reload on return.
        startActivity(MainActivityV2.newIntentWithTab(this, 1));
    }

    private void showSignSuccessDialog(int gold) {
        final AlertDialog dialog = DialogFactory.create(this);
        final View root = LayoutInflater.from(this).inflate(R.layout.dialog_sign_success_layout, null);

        dialog.setView(getLayoutInflater().inflate(R.layout.dialog_sign_success_layout, null));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        // The window content is replaced after show() with root, a separate inflated copy of the
        // layout. The gold text and close button are looked up on root, so they must come from
        // this view and not from the one passed to setView.
        window.setContentView(root);

        TextView goldText = (TextView) root.findViewById(R.id.dialog_sign_success_gold_tv);
        // Shows the gold with a plus sign and the default locale's digits, e.g. 20 becomes "+20".
        goldText.setText(String.format(Locale.getDefault(), "+%d", gold));

        root.findViewById(R.id.dialog_sign_success_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Lets the adapter free its resources when the screen is destroyed.
            adapter.release();
        }
    }

    /**
     * 创建用户事件
     */
    private StatRecord createEvent(ActionType action, String target, Object params) {
        // Every event gets this screen's fixed page id, the target label, and the parent page with
        // its parameters. Params, when given, are stored as Gson JSON, and a serialization failure
        // is printed while the event is still returned without params.
        StatRecord event = StatRecord.getNewInstance();
        event.setAction(action.name());
        event.setPage(PageId.fu_li_zhong_xin.name());
        event.setTarget(target);
        if (params != null) {
            try {
                event.setActionParams(JsonUtil.getGson().toJson(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        event.setParentPage(getPageWithParams());
        return event;
    }
}
