/*
 * Shows the newcomer welfare page: a ListView whose header holds the login prompt, the overdue
 * notice, the invite-code form and the apprentice entry, and whose rows are the welfare tasks
 * followed by grouped book cards. refreshData clears the adapter and fetches the welfare tasks,
 * then starts loadWelfareCards, which appends the book groups through buildWelfareList. Taps on
 * welfare rows go through handleWelfareItem to one handler per welfare code. Each handler uses
 * checkRewardWindow to decide whether the task is open, then either opens the page that completes
 * it or calls claimReward, which reloads the list on success. Scroll callbacks feed
 * reportVisibleCards, which records each card and book as viewed once, using positions saved by
 * cacheCard and the shared exposedKeys map.
 */
package com.kk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.RemoteApi;
import app.util.DateUtils;
import app.util.JsonUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import dialog.DialogFactory;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import app.stats.Analytics;
import app.stats.TaggedCode;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.UITask;
import com.app.R;
import com.kk.adapter.NewcomerWelfareAdapter;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperActivity;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.AppConstants;
import com.zalratec.model.Book;
import com.zalratec.model.BookGroup2;
import com.zalratec.model.BookItem3;
import com.zalratec.model.CardItem;
import com.zalratec.model.ExchangeReward;
import com.zalratec.model.InviteInfo;
import com.zalratec.model.LandTarget;
import com.zalratec.model.ListItem;
import com.zalratec.model.ResponseWrapper;
import com.zalratec.model.ShareMessage;
import com.zalratec.model.StatusMessage;
import com.zalratec.model.TagList3;
import com.zalratec.model.TagSource;
import com.zalratec.model.Tips;
import com.zalratec.model.User;
import com.zalratec.model.UserWallet;
import com.zalratec.model.WelfareInfo;
import com.zalratec.model.WelfarePage;
import com.kk.service.SettingService;
import com.app.task.BookDetailTask3;
import com.app.task.CheckLoginHighTask;
import com.app.task.ClaimRewardTask;
import com.app.task.LoadNewWelfareCardsTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.LandingRouter;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

/**
 * Serves as the click listener for its own header views, the item-click listener for the list, and
 * the callback for multi-book rows, which forward single-book taps to callback.
 */
public class NewcomerWelfareActivity extends SupperActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ListItem.ItemCallback {

    /**
     * The reward handlers compare status against the literals 2 and -1 and against STATUS_PENDING;
     * STATUS_READY matches the literal 1 checked in handleStepReward.
     */
    private static final int STATUS_PENDING = 0; //待做

    private static final int STATUS_READY = 1; //待领

    private static final int STATUS_CLAIMED = 2; //已领

    private static final int STATUS_EXPIRED = -1; //过期

    /**
     * Request code for the follow page opened in handleFollowWechatReward; onActivityResult
     * reloads the list when a result comes back with this code.
     */
    private static final int REQUEST_CODE_FOLLOW_WECHAT = 5112;

    @InjectView(R.id.act_welfare_back)
    ImageView backButton;

    @InjectView(R.id.act_welfare_list)
    ListView welfareList;

    private NewcomerWelfareAdapter welfareAdapter;

    /**
     * Set by handleStepReward when it leaves for another page to do the task; onResume then does
     * one silent reload and clears it, so returning to this page shows the new task state.
     */
    private boolean pendingRefresh;

    /**
     * Written by loginAndRefresh and by showRewardResult for the index-6 reward, in milliseconds
     * since the epoch when parsed from a date string.
     */
    private long expireTime;

    private RelativeLayout loginLayout;

    private TextView loginButton;

    private LinearLayout overdueLayout;

    private TextView overdueExplain;

    private TextView overdueExplainTop;

    private TextView overdueExplainTop2;

    private View overdueDivider;

    private EditText inviteCodeInput;

    private TextView receiveButton;

    /**
     * Accepts exactly 16 ASCII letters or digits, and the two lookaheads reject a code made only
     * of digits or only of letters; for example a mix of 8 letters and 8 digits passes, while 16
     * digits fail.
     */
    private String invitePattern = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{16}$";

    private Map<Integer, Integer> taskRewardMap = new HashMap<>();

    /**
     * Welfare code to display name, filled on each refreshData success and used as the taskName in
     * analytics events.
     */
    private Map<Integer, String> taskNames = new HashMap<>();

    /**
     * Book id to the name of the group it came from, filled by buildWelfareList and used to label
     * book clicks and views in analytics; a book outside any group yields the label "null".
     */
    private Map<String, String> bookTagNames = new HashMap<>();

    private RelativeLayout codeLayout;

    private LinearLayout withoutCodeLayout;
    private LinearLayout pupilLayout;
    private ImageView pupilIcon;
    private TextView pupilTitle;
    private TextView pupilDesc;

    /**
     * Loaded by bindApprenticeInfo and never null after it, because a missing stored config is
     * replaced with the default; the pupil entry click reads its landing target.
     */
    InviteInfo apprenticeInfo;


    //根据位置缓存的卡片
    private SparseArray<ShareMessage> cardsByPosition = new SparseArray<ShareMessage>();

    /**
     * Adapter range reported by the previous reportVisibleCards call; -1 means nothing was
     * reported yet, so the first call treats every visible position as new.
     */
    private int prevFirstExposed = -1;

    private int prevLastExposed = -1;

    private int firstVisibleItem = -1;

    private int lastVisibleItem = -1;

    /**
     * Converts each scroll callback into adapter positions for reportVisibleCards. The header rows
     * are subtracted, and the lower bound is clamped at zero so that a visible header does not
     * produce a negative position.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            NewcomerWelfareActivity.this.firstVisibleItem = firstVisibleItem;
            // lastVisibleItem is exclusive. For first 4 and 6 visible rows it holds 10, and
            // positions 4..9, less the header count, are reported as adapter positions.
            int last = firstVisibleItem + visibleItemCount;
            NewcomerWelfareActivity.this.lastVisibleItem = last;
            int headers = welfareList.getHeaderViewsCount();
            // Reports are issued on every onScroll, including the one the list sends after layout,
            // so rows visible without scrolling are counted too.
            reportVisibleCards(Math.max(0, firstVisibleItem - headers), (last - 1) - headers);
        }

    };
    /**
     * Used as a set: card titles and book ids share it, each stored with an empty value, so a card
     * or book is reported as viewed at most once while this activity lives.
     */
    private Map<String, String> exposedKeys = new HashMap<String, String>();


    /**
     * The intent carries no extras; onCreate reads an optional "goldBean" int and onDestroy an
     * optional boolean flag, both of which a caller must add itself.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, NewcomerWelfareActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page-view event uses page_self as its target; the page field itself is always set by
        // buildTrackEventWithParams.
        Analytics.addToDB(buildTrackEvent(ActionType.view, PageId.page_self.name()).addPageHistoryMap(getBehaviorPathMap()));
        PlatformHelper.trackEventName("Newbie_PV");

        // Must run before bindApprenticeInfo, which writes into the pupil views this creates.
        initHeaderView();
        bindApprenticeInfo();
        backButton.setOnClickListener(this);
        welfareAdapter = new NewcomerWelfareAdapter(this);
        welfareList.setAdapter(welfareAdapter);
        welfareList.setOnItemClickListener(this);
        welfareList.setOnScrollListener(scrollListener);
        // The first load passes false, so a progress dialog is shown, and it scrolls to the top;
        // the dialog is closed only when the card request in loadWelfareCards finishes.
        refreshData(false, true);
        // A non-zero "goldBean" extra makes the page open with a reward window; for example a
        // value of 50 results in showReceiveWindow(this, 0, 50).
        int bean = 0;
        if (getIntent() != null) {
            bean = getIntent().getIntExtra("goldBean", 0);
        }
        if (bean != 0) {
            final int finalBean = bean;
            // Posted through the list so the window opens after onCreate returns, not while the
            // activity is still being created.
            welfareList.post(new Runnable() {
                @Override
                public void run() {
                    ShareHelper.showReceiveWindow(NewcomerWelfareActivity.this, 0, finalBean);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is false on the first onResume after onCreate, so the initial load is not
        // repeated here.
        if (pendingRefresh) {
            refreshData(true, false);
            pendingRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The overdue texts and the divider below them all open the same rules dialog, so the
        // whole area responds to taps.
        if (v == backButton) {
            finish();
        } else if (v == loginButton) {
            PlatformHelper.trackEventName("Newbie_Login_Click");
            Analytics.addToDB(buildTrackEvent(ActionType.click, "立即登录" + "_button"));

            loginAndRefresh();
        } else if (v == overdueExplain
                || v == overdueDivider
                || v == overdueExplainTop
                || v == overdueExplainTop2) {
            PlatformHelper.trackEventName("Newbie_Rule_Click");
            Analytics.addToDB(buildTrackEvent(ActionType.click, "福利说明" + "_button"));

            showExplainDialog(NewcomerWelfareActivity.this);
        } else if (v == receiveButton) {
            submitInviteCode();
        } else if (v == pupilLayout) {
            Analytics.addToDB(buildTrackEvent(ActionType.click, "邀请收徒入口"));
            // The landing page opens only after CheckLoginHighTask succeeds, that is, once a login
            // check has passed.
            new CheckLoginHighTask(NewcomerWelfareActivity.this) {
                @Override
                protected void onSuccess(Void aVoid) throws Exception {
                    super.onSuccess(aVoid);
                    // If the stored config has no landing target, the default config's target is
                    // used; the page history and source class from buildIntentData are attached
                    // for the landing page to read.
                    LandTarget land = apprenticeInfo.getLand();
                    if (land == null) {
                        land = InviteInfo.getDefaultApprenticeConfigInfo().getLand();
                    }
                    land.setTempIntentData(NewcomerWelfareActivity.this.buildIntentData());
                    LandingRouter.openLandingPage(NewcomerWelfareActivity.this, land);
                }
            }.execute();
        }
    }

    /**
     * Builds the extras passed to the landing page: this class as the source, the page history
     * JSON from the launching intent, and, only when extra behaviour data is not empty, that data
     * serialized to JSON with Gson.
     */
    private Map<String, String> buildIntentData() {
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("_s_from_m_address_e_",
                NewcomerWelfareActivity.class.getName());
        mapParam.put("KEY_FROM_PAGE_HISTORY", SupperActivity.buildPageHistoryJson(getIntent(), null));
        Map<String, Object> params = getExtraBehaviorData();
        if (params != null && params.size() > 0) {
            mapParam.put("KEY_FROM_URL_PARAMS", JsonUtil.getGson().toJson(params));
        }
        return mapParam;
    }

    /**
     * Builds a dismissible rules dialog whose single button closes it; tapping outside also
     * cancels it.
     */
    private void showExplainDialog(Context context) {
        final AlertDialog dialog = DialogFactory.create(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_welfare_explain_layout, null);
        dialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_welfare_explain_layout, null));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        // The content view is set on the window after show(), so it replaces the layout that
        // show() put in place, and the button is looked up in this inflated view.
        window.setContentView(view);
        View known = view.findViewById(R.id.dialog_welfare_explain_known);
        known.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks the typed code locally, then submits it; an empty code or one that fails
     * invitePattern only shows a toast and sends no request.
     */
    private void submitInviteCode() {
        String code = inviteCodeInput.getText().toString();
        if (StringUtils.isEmptyV2(code)) {
            ToastUtils.show(this, "邀请码不能为空！");
            return;
        }
        if (!code.matches(invitePattern)) {
            ToastUtils.show(this, "请输入正确的邀请码！");
            return;
        }
        // The keyboard is hidden before the request so the progress dialog and the result window
        // are not covered.
        hideKeyboard(inviteCodeInput.getWindowToken());
        new BookDetailTask3(this, code) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                NewcomerWelfareActivity.this.showProgressDialog("正在领取...");
            }

            @Override
            protected void onSuccess(final ResponseWrapper response) throws Exception {
                super.onSuccess(response);

                // A null response ends silently with no toast, while a null data part shows the
                // generic failure toast.
                if (response == null) {
                    return;
                }
                StatusMessage message = response.getData();
                if (message == null) {
                    ToastUtils.show(NewcomerWelfareActivity.this, "领取失败，请稍后再试！");
                    return;
                }
                // The server reports success with status 200; any other status shows the server's
                // own message.
                if (message.getStatus() != 200) {
                    ToastUtils.show(NewcomerWelfareActivity.this, message.getMessage());
                    return;
                }

                Analytics.addToDB(buildTrackEvent(ActionType.click, "领取邀请码奖励_button"));
                ShareHelper.showReceiveWindow(NewcomerWelfareActivity.this, 0, response.getBean());

                // After a successful claim the code form is hidden and the apprentice entry is
                // shown in its place, so the same code cannot be sent again from this header.
                showWithoutCodeLayout();

            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                NewcomerWelfareActivity.this.closeProgressDialog();
            }

        }.execute();
    }

    /**
     * Hides the invite-code form, shows the apprentice entry, and logs that entry as viewed.
     */
    private void showWithoutCodeLayout() {
        codeLayout.setVisibility(View.GONE);
        withoutCodeLayout.setVisibility(View.VISIBLE);
        Analytics.addToDB(buildTrackEvent(ActionType.view, "邀请收徒入口"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // ListView positions count the header built in initHeaderView, and adapter positions do
        // not. Subtract it before indexing the adapter.
        position -= welfareList.getHeaderViewsCount();

        // Taps on the header give a negative position and taps on a footer give one past the end;
        // both are ignored.
        if (position < 0 || position >= welfareAdapter.getCount()) {
            return;
        }

        ListItem item = welfareAdapter.getItemAt(position);
        if (item == null) {
            return;
        }

        // Row types come from buildWelfareList and refreshData: 5 and 7 are spacer rows, 3 is a
        // group banner, 1, 4, 6 and 8 hold one book, and 0 and 14 hold several books whose taps
        // reach callback.
        int itemType = item.getItemViewType();

        // Spacer rows and multi-book rows do nothing here; the multi-book rows handle their own
        // taps through the ListItem callback.
        if (itemType == 5
                || itemType == 7
                || itemType == 0
                || itemType == 2) {
        } else if (itemType == 9
                || itemType == 10
                || itemType == 11
                || itemType == 12
                || itemType == 13
                || itemType == 14
                || itemType == 15
                || itemType == 16) {
            // Types 9 to 16, including 14 for the extra book triples, are ignored by the list
            // click.
            return;
        } else if (itemType == welfareAdapter.getBaseViewTypeCount()) {
            // Welfare and "more welfare" rows use getBaseViewTypeCount and one above it, so these
            // branches are reached only when that value differs from every literal type tested
            // earlier.
            WelfareInfo info = (WelfareInfo) item.getData();
            handleWelfareItem(info);
        } else if (itemType == welfareAdapter.getBaseViewTypeCount() + 1) {
            // 去完成
            Map<String, Object> params = new HashMap<>();
            params.put("taskName", "更多福利");
            params.put("taskId", -1);
            Analytics.addToDB(buildTrackEventWithParams(ActionType.click, "去完成" + "_button", params));

            // The "more welfare" row logs a click with taskId -1 and opens the sign-in detail
            // page.
            Intent intent = SignDetailActivity.newIntent(this);
            startActivity(intent);
        } else if (itemType == 3) {
            // Banner rows carry the CardItem built in buildWelfareList; the tag id and title open
            // the full list for that group.
            final CardItem tag = (CardItem) item.getData();
            Intent intent = NewBookListActivity.bookTagIntent(this,
                    tag.getCardTypeId(), tag.getTitle());
            SupperActivity.putPageFrom(TaggedCode.create("82"), intent);
            startActivity(intent);

            PlatformHelper.trackEventWithParam("Newbie_More", tag.getTitle());
            Analytics.addToDB(buildTrackEvent(ActionType.click, tag.getTitle() + "_更多" + "_button"));
        } else if (itemType == 1
                || itemType == 4
                || itemType == 6
                || itemType == 8) {
            // Single-book rows log the click under the group name stored in bookTagNames and open
            // the book detail page, marked with page source code 82.
            Book book = (Book) item.getData();
            PlatformHelper.trackEventWithParam("Newbie_Card", bookTagNames.get(book.getBookID()) + "<<" + book.getBookTitle() + ">>");
            Analytics.addToDB(buildTrackEventWithParams(ActionType.click, bookTagNames.get(book.getBookID()) + "_item", book.buildParamsMap()));

            Intent intent = BookDetailsActivityV2.intentFromBook(this, book, NewcomerWelfareActivity.class.getSimpleName());
            SupperActivity.putPageFrom(TaggedCode.create("82"), intent);
            startActivity(intent);
        }
    }

    /**
     * Welfare rows work only for a signed-in, non-temporary user; guests get a toast pointing to
     * the login button. Unknown welfare codes fall through and do nothing.
     */
    private void handleWelfareItem(WelfareInfo info) {

        User userInfo = PreferenceStore.getUserInfo();
        if (userInfo == null || userInfo.isTempUser()) {
            ToastUtils.show(this, "请点击上方登录按钮，登录后即可开启");
            return;
        }
        // Welfare codes 1 to 6 each have their own handler; the value passed to claimReward
        // matches the welfare code (1, 4, 5, 6).
        switch (info.getWelfare()) {
            case 1:
                handleFirstReward(info.getStatus(), info.getUserCreateDate(), info.getNowTime());
                break;
            case 2:
                handleBindPhoneReward(info.getStatus(), info.getUserCreateDate(), info.getNowTime());
                break;
            case 3:
                handleFollowWechatReward(info.getStatus(), info.getUserCreateDate(), info.getNowTime());
                break;
            case 4:
                handleStepReward(info.getStatus(), info.getUserCreateDate(), info.getNowTime());
                break;
            case 5:
                handleThirdReward(info.getStatus(), info.getUserCreateDate(), info.getNowTime());
                break;
            case 6:
                handleBasicReward(info.getStatus(), info.getUserCreateDate(), info.getNowTime());
                break;
            default:
                break;
        }
    }

    /**
     * Welfare 1 opens from registration day itself (window day 0), and any status other than
     * claimed (2) or expired (-1) goes straight to a claim, pending status included.
     */
    private void handleFirstReward(int status, String registerTime, String serverTime) {
        int taskType = checkRewardWindow(registerTime, serverTime, 0);
        // A result of -1 means the seven-day window has passed and 0 means the task has not opened
        // yet; past the window, an already claimed task gets the "already claimed" toast instead
        // of "expired".
        if (taskType == -1 || taskType == 0) {
            if (taskType == -1 && status == 2) {
                ToastUtils.show(this, "已领取");
            } else {
                showUnavailableToast(taskType);
            }
            return;
        }
        // Claimed or expired rows accept the tap without any action or message.
        if (status == 2 || status == -1) {
            // 已领取、已过期
        } else {
            PlatformHelper.trackEventWithParam("Newbie_Get_Click", taskNames.get(1));
            Analytics.addToDB(buildTrackEventWithParams(ActionType.click, "领取_button", buildTaskParams(1)));

            claimReward(1);
        }
    }

    /**
     * Welfare 4 opens with window day 5. A pending task sends the user to the page that completes
     * it and sets pendingRefresh, so onResume reloads on return; a ready task (status 1) is
     * claimed.
     */
    private void handleStepReward(int status, String registerTime, String serverTime) {
        int taskType = checkRewardWindow(registerTime, serverTime, 5);
        if (taskType == -1 || taskType == 0) {
            if (taskType == -1 && status == 2) {
                ToastUtils.show(this, "已领取");
            } else {
                showUnavailableToast(taskType);
            }
            return;
        }
        if (status == 2 || status == -1) {
            // 已领取、已过期
        } else {
            if (status == STATUS_PENDING) {
                PlatformHelper.trackEventWithParam("Newbie_Go_Done", taskNames.get(4));
                Analytics.addToDB(buildTrackEventWithParams(ActionType.click, "去完成" + "_button", buildTaskParams(4)));

                Intent intent = R1Activity.newIntentFrom(NewcomerWelfareActivity.this,
                        getClass().getName());
                startActivity(intent);
                // Set after startActivity so the reload happens in this activity's next onResume,
                // when the user comes back.
                pendingRefresh = true;
            } else if (status == 1) {
                PlatformHelper.trackEventWithParam("Newbie_Get_Click", taskNames.get(4));
                Analytics.addToDB(buildTrackEventWithParams(ActionType.click, "领取_button", buildTaskParams(4)));

                claimReward(4);
            }
        }
    }

    /**
     * Analytics params for a task click: the display name from taskNames, which is null before the
     * first successful load, and the numeric welfare code.
     */
    private Map<String, Object> buildTaskParams(int taskType) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskName", taskNames.get(taskType));
        params.put("taskId", taskType);

        return params;
    }

    /**
     * Returns -1 when the seven days after registration have passed, 1 when the task's opening day
     * has arrived, and 0 otherwise. Times are parsed as "yyyy-MM-dd HH:mm:ss".
     */
    private int checkRewardWindow(String registerTime, String serverTime, int day) {
        // Moves the registration time to midnight by replacing everything from the first space
        // onward, so it expects a date, a space and then a time; for example "...-05 15:30:00"
        // becomes "...-05 00:00:00".
        registerTime = registerTime.replace(registerTime.substring(registerTime.indexOf(" ")), " 00:00:00");
        long registerMill = DateUtils.getMillonsByDateStrV2(registerTime, "yyyy-MM-dd HH:mm:ss");
        long serverMill = DateUtils.getMillonsByDateStrV2(serverTime, "yyyy-MM-dd HH:mm:ss");
        // 604800000 ms is seven days counted from registration midnight; a server time exactly
        // seven days later is still inside the window.
        if (serverMill > registerMill + 604800000L) {
            // 超过7天
            return -1;
        } else {
            // Only days below 1 are changed here, and they are set to 0, so the bound below is
            // midnight plus (day - 1) days.
            if (day - 1 < 0) {
                day = 0;
            }
            // For day 5, a server time 3.5 days after midnight is below the 4-day bound and
            // returns 0, while 4 days returns 1. For day 0 the bound is one day before midnight,
            // so any time inside the seven days returns 1.
            if (serverMill >= registerMill + (day - 1) * 86400000L) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Any value other than -1 gets the "not yet open" text, since callers pass only -1 or 0.
     */
    private void showUnavailableToast(int taskType) {
        String tip;
        if (taskType == -1) {
            tip = "活动已过期!";
        } else {
            tip = "活动暂未开启!";
        }
        ToastUtils.show(this, tip);
    }

    /**
     * Both settings-service messages trigger the same silent reload, moved to the UI thread with
     * postRunOnUi because the event may arrive on another thread.
     */
    @Override
    public void executeEvent(AppEvent event) {
        super.executeEvent(event);
        if (event.getWhat() == SettingService.messageCodeE) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    refreshData(true, false);
                }
            });
        } else if (event.getWhat() == SettingService.messageCodeUpperE) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    refreshData(true, false);
                }
            });
        }
    }

    /**
     * Welfare 5 opens with window day 7, so from six days after registration midnight. A pending
     * task opens the main screen on tab 0; any other open status, not just 1, is claimed.
     */
    private void handleThirdReward(int status, String registerTime, String serverTime) {
        int taskType = checkRewardWindow(registerTime, serverTime, 7);
        if (taskType == -1 || taskType == 0) {
            if (taskType == -1 && status == 2) {
                ToastUtils.show(this, "已领取");
            } else {
                showUnavailableToast(taskType);
            }
            return;
        }
        if (status == 2 || status == -1) {
            // 已领取、已过期
        } else {
            if (status == STATUS_PENDING) {
                PlatformHelper.trackEventWithParam("Newbie_Go_Done", taskNames.get(5));
                Analytics.addToDB(buildTrackEventWithParams(ActionType.click, "去完成" + "_button", buildTaskParams(5)));
                Intent newIntent = MainActivityV2.newIntentWithTab(NewcomerWelfareActivity.this, 0);
                startActivity(newIntent);
            } else {
                PlatformHelper.trackEventWithParam("Newbie_Get_Click", taskNames.get(5));
                Analytics.addToDB(buildTrackEventWithParams(ActionType.click, "领取_button", buildTaskParams(5)));

                claimReward(5);
            }
        }
    }

    /**
     * Welfare 6 opens from registration day and is claimed for any status other than claimed or
     * expired; unlike the other handlers it logs the click after starting the claim.
     */
    private void handleBasicReward(int status, String registerTime, String serverTime) {
        int taskType = checkRewardWindow(registerTime, serverTime, 0);
        if (taskType == 0 || taskType == -1) {
            if (taskType == -1 && status == 2) {
                ToastUtils.show(this, "已领取");
            } else {
                showUnavailableToast(taskType);
            }
            return;
        }
        if (status == 2 || status == -1) {
            // 已领取、已过期
        } else {
            claimReward(6);

            Analytics.addToDB(buildTrackEventWithParams(ActionType.click, "领取_button", buildTaskParams(6)));
        }
    }

    /**
     * Claims the reward for one task. A progress dialog is shown while the request runs and closed
     * in onFinally, whatever the outcome.
     */
    private void claimReward(int taskType) {
        new ClaimRewardTask(this, taskType) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                NewcomerWelfareActivity.this.showProgressDialog("正在领取...");
            }

            @Override
            protected void onSuccess(ExchangeReward exchangeReward) throws Exception {
                super.onSuccess(exchangeReward);
                // A null result ends with no toast and no reload.
                if (exchangeReward == null) {
                    return;
                }

                String errorTip = "";
                int state = exchangeReward.getStatus();
                // States 0 and 1 count as success; 2 means try again later, 6 means the device
                // does not match the one used at registration, and any other state means this
                // device already claimed or the task expired.
                if (state == 0 || state == 1) {
                    // The index is the one the claim task reports, and showRewardResult treats 6
                    // specially.
                    NewcomerWelfareActivity.this.showRewardResult(exchangeReward, getIndex());
                } else if (state == 2) {
                    errorTip = "领取失败，请稍后再试";
                } else if (state == 6) {
                    errorTip = "当前设备与账号注册设备不一致，无法领取";
                } else {
                    errorTip = "本设备已领取或者已过期";
                }

                // errorTip stays empty on success, so the success path shows its own message and
                // skips this toast.
                if (StringUtils.isNotEmptyV2(errorTip)) {
                    ToastUtils.show(NewcomerWelfareActivity.this, errorTip);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                NewcomerWelfareActivity.this.closeProgressDialog();
            }
        }.execute();
    }

    /**
     * Picks the success text from the reward kind: 1 is vouchers, 2 is VIP days and 3 is days of
     * free reading, each with getNum(); any other kind keeps the plain success text.
     */
    private void showRewardResult(ExchangeReward exchangeReward, int index) {
        String rewardTip = "领取成功";
        if (exchangeReward.getReward() == 1) {
            rewardTip = String.format("领取成功：代金券 + %d", exchangeReward.getNum());
        } else if (exchangeReward.getReward() == 2) {
            rewardTip = String.format("领取成功：获得 %d 天VIP", exchangeReward.getNum());
        } else if (exchangeReward.getReward() == 3) {
            rewardTip = "领取成功：获得" + exchangeReward.getNum() + "天全场免费";
        }
        // For index 6 an account-login event is sent from this page's location, and a non-empty
        // expire time from the result is stored in expireTime.
        if (index == 6) {
            MainActivityV2.sendAccountLoginEvent(BaseApplication.getDefaultMessageSender(), getLocation());

            if (StringUtils.isNotEmptyV2(exchangeReward.getExpireTime())) {
                expireTime = DateUtils.getMillonsByDateStrV2(exchangeReward.getExpireTime(), "yyyy-MM-dd HH:mm:ss");
            }
        }

        // Voucher rewards open the receive window with the voucher count and bean count; other
        // kinds show a 2000 tip with the text chosen above.
        if (exchangeReward.getReward() == 1) {
            ShareHelper.showReceiveWindow(this, exchangeReward.getNum(), exchangeReward.getBeanNum());
        } else {
            Tips.makeTips(this, 2000).show(rewardTip);
        }

        // The list reloads silently and keeps its scroll position so the row shows its new status.
        refreshData(true, false);
    }

    /**
     * Welfare 2 opens from registration day; only a pending task does something, opening the
     * phone-binding page, and a ready task gets no action here.
     */
    private void handleBindPhoneReward(int status, String registerTime, String serverTime) {
        int taskType = checkRewardWindow(registerTime, serverTime, 0);
        if (taskType == -1 || taskType == 0) {
            if (taskType == -1 && status == 2) {
                ToastUtils.show(this, "已领取");
            } else {
                showUnavailableToast(taskType);
            }
            return;
        }
        if (status == 2 || status == -1) {
            // 已领取、已过期
        } else {
            if (status == STATUS_PENDING) {
                PlatformHelper.trackEventWithParam("Newbie_Go_Done", taskNames.get(2));
                Analytics.addToDB(buildTrackEventWithParams(ActionType.click, "去完成" + "_button", buildTaskParams(2)));

                Intent intent = BindMobileActivityV2.newIntent(this);
                startActivity(intent);
            }
        }
    }

    /**
     * Welfare 3 opens with window day 3, that is two days after registration midnight; a pending
     * task opens the follow steps in a web page whose result triggers a reload.
     */
    private void handleFollowWechatReward(int status, String registerTime, String serverTime) {
        int taskType = checkRewardWindow(registerTime, serverTime, 3);
        if (taskType == -1 || taskType == 0) {
            if (taskType == -1 && status == 2) {
                ToastUtils.show(this, "已领取");
            } else {
                showUnavailableToast(taskType);
            }
            return;
        }
        if (status == 2 || status == -1) {
            // 已领取、已过期
        } else {
            if (status == STATUS_PENDING) {
                PlatformHelper.trackEventWithParam("Newbie_Go_Done", taskNames.get(3));
                Analytics.addToDB(buildTrackEventWithParams(ActionType.click, "去完成" + "_button", buildTaskParams(3)));

                Intent intent = BarHasSharedWebActivityV2.newIntentWithUrl(this, "关注流程",
                        "https://d.bookapp.example/WebResource/page/spa/concernWechatNew.html?hostsdk=unshareable",
                        false);
                startActivityForResult(intent, REQUEST_CODE_FOLLOW_WECHAT);
            }
        }
    }

    /**
     * Any result for the follow request reloads the list, whatever the result code, so the task
     * status is read again from the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOLLOW_WECHAT) {
            refreshData(true, false);
        }
    }

    /**
     * Reads the welfare tasks (rows of the welfare type, then the "more" banner) and, after them,
     * the book cards. The first load shows a progress dialog, reloads are silent.
     */
    private void refreshData(boolean isservice, boolean isScrollTop) {
        new BaseRoboAsyncTask<WelfarePage>(this) {
            @Override
            protected WelfarePage run() throws Exception {
                return RoboGuice.getInjector(getContext()).getInstance(RemoteApi.class).getWelfareConfigs();
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                // isservice true means a background reload: no progress dialog, and the rows are
                // replaced in place.
                if (!isservice) {
                    showProgressDialog("加载中...");
                }
                // Rows are cleared before the request runs, so the list is empty until onSuccess
                // and the card load refill it.
                welfareAdapter.clearItems();
            }

            @Override
            protected void onSuccess(WelfarePage page) throws Exception {
                super.onSuccess(page);
                updateOverdueVisibility(page.getUserCreateDate(), page.getNowTime());
                // Each welfare row uses the base view type count as its type, which onItemClick
                // matches to send taps to handleWelfareItem.
                for (WelfareInfo info : page.getWelfares()) {
                    taskNames.put(info.getWelfare(), info.getName());
                    welfareAdapter.addItem(new ListItem(welfareAdapter.getBaseViewTypeCount(), info));
                }
                // The "more welfare" row is added only when the server sends one, with type base
                // count plus one.
                if (page.getMoreWelfare() != null) {
                    welfareAdapter.addItem(new ListItem(welfareAdapter.getBaseViewTypeCount() + 1, page.getMoreWelfare()));
                }
                welfareAdapter.notifyDataSetChanged();
                // Only the first load and the post-login reload jump back to the top.
                if (isScrollTop) {
                    welfareList.setSelection(0);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Started from onFinally, so the book cards load even when the welfare request
                // fails, and the progress dialog is closed by that second task.
                loadWelfareCards();
            }
        }.execute();
    }

    /**
     * Builds the list header, saves its views in fields, and makes this activity the click
     * listener for the login, rules, receive and pupil views.
     */
    private void initHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_new_welfare_layout, null);

        codeLayout = (RelativeLayout) headerView.findViewById(R.id.header_new_welfare_code_layout);
        withoutCodeLayout = (LinearLayout) headerView.findViewById(R.id.header_new_welfare_without_code_layout);
        pupilLayout = (LinearLayout)headerView.findViewById(R.id.fg_user_center_head_view_pupil_layout);
        pupilLayout.setOnClickListener(this);
        pupilIcon = (ImageView)headerView.findViewById(R.id.fg_user_center_head_view_pupil_icon);
        pupilTitle = (TextView)headerView.findViewById(R.id.fg_user_center_head_view_pupil_title);
        pupilDesc = (TextView)headerView.findViewById(R.id.fg_user_center_head_view_pupil_desc);

        loginLayout = (RelativeLayout) headerView.findViewById(R.id.header_new_welfare_login_layout);
        loginButton = (TextView) headerView.findViewById(R.id.header_new_welfare_login_tv);
        loginButton.setOnClickListener(this);

        overdueExplainTop = (TextView) headerView.findViewById(R.id.header_new_welfare_overdue_explain_top);
        overdueExplainTop.setOnClickListener(this);

        overdueExplainTop2 = (TextView) headerView.findViewById(R.id.header_new_welfare_overdue_explain_top2);
        overdueExplainTop2.setOnClickListener(this);

        overdueLayout = (LinearLayout) headerView.findViewById(R.id.header_new_welfare_overdue_layout);
        overdueExplain = (TextView) headerView.findViewById(R.id.header_new_welfare_overdue_explain);
        overdueExplain.setOnClickListener(this);

        overdueDivider = headerView.findViewById(R.id.header_new_welfare_overdue_divider);
        overdueDivider.setOnClickListener(this);

        inviteCodeInput = (EditText) headerView.findViewById(R.id.header_new_welfare_code);
        receiveButton = (TextView) headerView.findViewById(R.id.header_new_welfare_receive);
        receiveButton.setOnClickListener(this);

        // The divider under the rules text is set to the measured width of that text, so it spans
        // the text and not the whole row.
        float explainTextWidth = overdueExplain.getPaint().measureText("福利说明");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overdueDivider.getLayoutParams();
        params.width = (int) explainTextWidth;
        overdueDivider.setLayoutParams(params);
        // onCreate calls this before setAdapter; on older Android versions a header must be added
        // before the adapter is set.
        welfareList.addHeaderView(headerView);
    }

    /**
     * Fills the pupil entry from the stored apprentice config, falling back to the default config.
     */
    private void bindApprenticeInfo() {

        apprenticeInfo = PreferenceStore.getApprenticeConfig();

        if (apprenticeInfo == null) {
            apprenticeInfo = InviteInfo.getDefaultApprenticeConfigInfo();
        }
        // Only non-empty title, description and image values replace what the layout shows by
        // default.
        String title = apprenticeInfo.getTitle();
        if (StringUtils.isNotEmptyV2(title)) {
            pupilTitle.setText(title);
        }
        String desc = apprenticeInfo.getDesc();
        if (StringUtils.isNotEmptyV2(desc)) {
            pupilDesc.setText(desc);
        }
        String img = apprenticeInfo.getImg();
        if (StringUtils.isNotEmptyV2(img)) {
            ImageLoaderUtil.displayLocalOrRemoteImage(img, pupilIcon);
        }
    }

    /**
     * Runs the login check and, once it succeeds, copies the user's new-user expire time and
     * reloads silently, scrolling to the top so the header with the login prompt is in view.
     */
    private void loginAndRefresh() {
        new CheckLoginHighTask(this) {
            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                PlatformHelper.trackEventName("Newbie_Login_Done");
                User user = PreferenceStore.getUserInfo();
                if (user != null) {
                    expireTime = user.getNewUserExpireTime();
                }
                refreshData(true, true);
            }
        }.execute();
    }

    /**
     * Shows the login prompt to guests and temporary users. The overdue notice shows only when
     * that prompt is hidden and the registration week has passed; for example a signed-in user
     * eight days after registration sees the notice.
     */
    private void updateOverdueVisibility(String registerTime, String serverTime) {

        User user = PreferenceStore.getUserInfo();
        if (user == null || user.isTempUser()) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.GONE);
        }

        // Day 0 is passed, so only the -1 (expired) result matters here.
        int taskType = checkRewardWindow(registerTime, serverTime, 0);
        if (taskType == -1 && loginLayout.getVisibility() == View.GONE) {
            overdueLayout.setVisibility(View.VISIBLE);
        } else {
            overdueLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Masters see the apprentice entry, others see the invite-code form; each case logs its own
     * view event. A null wallet leaves the header unchanged.
     */
    private void updateInviteEntry(UserWallet userWallet) {
        if (userWallet == null) {
            return;
        }
        if (userWallet.isMaster()) {
            // 邀请收徒入口
            codeLayout.setVisibility(View.GONE);
            withoutCodeLayout.setVisibility(View.VISIBLE);
            Analytics.addToDB(buildTrackEvent(ActionType.view, "邀请收徒入口"));
        } else {
            // 收徒奖励-填写邀请码
            Analytics.addToDB(buildTrackEvent(ActionType.view, "填写邀请码"));

            codeLayout.setVisibility(View.VISIBLE);
            withoutCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the recommended book groups and appends them after the welfare rows; a null result
     * adds nothing.
     */
    private void loadWelfareCards() {
        new LoadNewWelfareCardsTask(this) {
            @Override
            protected void onSuccess(TagList3 tl) throws Exception {
                super.onSuccess(tl);
                if (tl == null) {
                    return;
                }
                List<BookGroup2> groupList = tl.getTags();
                buildWelfareList(groupList);

            }

            @Override
            protected void onFinally() throws RuntimeException {

                super.onFinally();
                // Closes the progress dialog that refreshData opened on the first load, whether or
                // not the cards loaded.
                NewcomerWelfareActivity.this.closeProgressDialog();
            }
        }.execute();
    }

    /**
     * Turns each book group into rows: a type 5 spacer, a type 3 banner, then book rows whose
     * shape depends on the group's layout code. It notifies the adapter once, at the end.
     */
    private void buildWelfareList(List<BookGroup2> groupList) {
        for (int i = 0; i < groupList.size(); i++) {
            BookGroup2 tag = groupList.get(i);
            String tagId = "" + tag.getId();
            String tagName = tag.getName();
            TagSource stat = new TagSource();
            stat.setFrom(tag.getTagDataSource());
            stat.setTagName(tagName);

            int viewmode = BookShelfFragment.getBannerColumns();
            int layout = tag.getLayout();
            List<BookItem3> bookList = tag.getBooks();

            // Groups with fewer than 3 or more than 15 books are skipped whole, so no banner or
            // spacer is added for them.
            if (bookList == null || bookList.size() == 0) {
                continue;
            }
            if (bookList.size() < 3 || bookList.size() > 15) {
                continue;
            }

            // The group name is recorded for every book before the layout is chosen, so clicks and
            // view events can be labelled by group.
            for (BookItem3 bookItem3 : bookList) {
                bookTagNames.put(bookItem3.getId(), tagName);
            }

            boolean canLoadMore = false;

            // The banner's load-more flag depends on the server's total count, not on how many
            // books are shown here.
            if (tag.getTempTotalCount() > 3) {
                canLoadMore = true;
            }

            // Layouts 1 and 12 to 17 list every book as its own type 4 row, with a type 7 blank
            // row between books but none after the last one.
            if (layout == 1 || (layout >= 12 && layout <= 17)) {
                ListItem item = new ListItem(5);
                welfareAdapter.addItem(item);
                ListItem bannerItem = new ListItem(3);
                CardItem cardItem = new CardItem<>(tagName, tagId,
                        getTagColor(), canLoadMore);
                bannerItem.setData(cardItem);
                // The card is cached under the adapter count before the banner is added, which is
                // the banner's own position; reportVisibleCards later looks cards up by that
                // position.
                cacheCard(welfareAdapter.getCount(), tag.getTempCard());
                welfareAdapter.addItem(bannerItem);
                if (bookList.size() > 0) {
                    for (int i1 = 0; i1 < bookList.size(); i1++) {
                        BookItem3 item3 = bookList.get(i1);
                        Book book = item3.toBook();
                        item = new ListItem(4);
                        item.setStat(stat);
                        item.setData(book);
                        welfareAdapter.addItem(item);
                        // 空白行
                        if (i1 != bookList.size() - 1) {
                            item = new ListItem(7);
                            welfareAdapter.addItem(item);
                        }
                    }
                }
                continue;

            } else if (layout == 2) {
                // Layout 2 shows the first book as a type 4 row and the rest as type 8 rows, with
                // blank rows between them.
                ListItem item = new ListItem(5);
                welfareAdapter.addItem(item);
                ListItem bannerItem = new ListItem(3);
                CardItem cardItem = new CardItem<>(tagName, tagId,
                        getTagColor(), canLoadMore);
                bannerItem.setData(cardItem);
                cacheCard(welfareAdapter.getCount(), tag.getTempCard());
                welfareAdapter.addItem(bannerItem);
                if (bookList.size() > 0) {
                    Book book = bookList.get(0).toBook();
                    item = new ListItem(4);
                    item.setStat(stat);
                    item.setData(book);
                    welfareAdapter.addItem(item);
                    for (int i1 = 1; i1 < bookList.size(); i1++) {
                        BookItem3 item3 = bookList.get(i1);
                        Book book2 = item3.toBook();
                        item = new ListItem(8);
                        item.setStat(stat);
                        item.setData(book2);
                        welfareAdapter.addItem(item);
                        // 空白行
                        if (i1 != bookList.size() - 1) {
                            item = new ListItem(7);
                            welfareAdapter.addItem(item);
                        }
                    }
                }
                continue;

            } else if (layout == 3) {
                // Layout 3 shows the first book as a large type 6 row and puts all the remaining
                // books together in one multi-book row.
                ListItem item = new ListItem(5);
                welfareAdapter.addItem(item);
                ListItem bannerItem = new ListItem(3);
                CardItem cardItem = new CardItem<>(tagName, tagId,
                        getTagColor(), canLoadMore);
                bannerItem.setData(cardItem);
                cacheCard(welfareAdapter.getCount(), tag.getTempCard());
                welfareAdapter.addItem(bannerItem);
                if (bookList.size() > 0) {
                    Book book = bookList.get(0).toBook();
                    item = new ListItem(6);
                    item.setStat(stat);
                    item.setData(book);
                    welfareAdapter.addItem(item);
                    // With at least 3 books per group, this list always has two or more books.
                    List<Book> items = new ArrayList<>();
                    for (int i1 = 1; i1 < bookList.size(); i1++) {
                        BookItem3 item3 = bookList.get(i1);
                        Book book2 = item3.toBook();
                        items.add(book2);
                    }
                    // Multi-book rows get this activity as their callback, so taps on a single
                    // book inside them reach callback().
                    ListItem listItem = new ListItem(0);
                    listItem.setCcb(this);
                    listItem.setStat(stat);
                    listItem.setData(items);
                    welfareAdapter.addItem(listItem);
                }
                continue;

            } else if (layout == 6
                    || layout == 7
                    || layout == 9) {

                // Layouts 6, 7 and 9 show the books in rows of three, one row per group of three.
                ListItem item = new ListItem(5);
                welfareAdapter.addItem(item);
                ListItem bannerItem = new ListItem(3);
                CardItem cardItem = new CardItem<>(tagName, tagId,
                        getTagColor(), canLoadMore);
                bannerItem.setData(cardItem);
                cacheCard(welfareAdapter.getCount(), tag.getTempCard());
                welfareAdapter.addItem(bannerItem);

                // 每三本书一组，不足三本的余数不显示
                if (bookList.size() > 0) {
                    List<Book> temps = null;
                    List<List<Book>> subTaskGroupBook = new ArrayList<>();

                    // Full groups of three are kept, and a trailing group of one or two is
                    // dropped; for example 8 books give two rows (books 1-3 and 4-6) and books 7
                    // and 8 are not shown.
                    for (int i1 = 0; i1 < bookList.size(); i1++) {
                        BookItem3 item3 = bookList.get(i1);
                        if (temps == null) {
                            temps = new ArrayList<>();
                        }
                        temps.add(item3.toBook());
                        if (temps.size() >= 3) {
                            subTaskGroupBook.add(temps);
                            temps = null;
                        }

                    }
                    for (int j = 0; j < subTaskGroupBook.size(); j++) {
                        List<Book> browseItem = subTaskGroupBook.get(j);

                        // The first triple uses type 0 and later ones type 14, which onItemClick
                        // ignores; both carry the callback for their book taps.
                        ListItem scroll = new ListItem(j == 0 ? 0 : 14);
                        scroll.setCcb(this);
                        scroll.setStat(stat);
                        scroll.setData(browseItem);
                        welfareAdapter.addItem(scroll);
                    }
                }
                continue;
            } else {
                // Default layout: the first getBannerColumns books go into one multi-book row and
                // the rest become single type 1 rows. For example, with 4 columns and 7 books that
                // is one row of 4, then 3 single rows with 2 blank rows between them.
                List<Book> tempBooks = new ArrayList<Book>();
                List<Book> availableBooks = new ArrayList<Book>();
                for (BookItem3 bookItem3 : bookList) {
                    Book temp = bookItem3.toBook();
                    // Books are taken in server order, so the first ones fill the multi-book row.
                    if (tempBooks.size() < viewmode) {
                        tempBooks.add(temp);
                        continue;
                    }
                    availableBooks.add(temp);
                }

                // 分类下的第一行，普通小推荐位处理
                ListItem item = new ListItem(5);
                welfareAdapter.addItem(item);
                ListItem bannerItem = new ListItem(3);
                CardItem cardItem = new CardItem<>(tagName, tagId,
                        getTagColor(), canLoadMore);
                bannerItem.setData(cardItem);
                cacheCard(welfareAdapter.getCount(), tag.getTempCard());
                welfareAdapter.addItem(bannerItem);
                // Unlike the other layouts, this row is followed by a blank row before the single
                // rows, even when none follow.
                ListItem fiveBooksItem = new ListItem(0);
                fiveBooksItem.setCcb(this);
                fiveBooksItem.setData(tempBooks);
                fiveBooksItem.setStat(stat);
                welfareAdapter.addItem(fiveBooksItem);
                item = new ListItem(7);
                welfareAdapter.addItem(item);

                // 剩余的单行的处理
                for (int i1 = 0; i1 < availableBooks.size(); i1++) {
                    Book book = availableBooks.get(i1);
                    item = new ListItem(1);
                    item.setStat(stat);
                    item.setData(book);
                    welfareAdapter.addItem(item);
                    // 空白行
                    if (i1 != availableBooks.size() - 1) {
                        item = new ListItem(7);
                        welfareAdapter.addItem(item);
                    }
                }
            }
        }
        welfareAdapter.notifyDataSetChanged();
    }

    /**
     * Records which banner card sits at an adapter position; a later call for the same position
     * replaces the earlier card.
     */
    private void cacheCard(int pos, ShareMessage card) {
        if (cardsByPosition == null) {
            cardsByPosition = new SparseArray<ShareMessage>();
        }
        cardsByPosition.put(pos, card);
    }

    /**
     * Reports view events for rows newly in the given adapter range. Nothing is sent while no card
     * is cached, or when the range equals the previous one.
     */
    private void reportVisibleCards(int firstExposed, int lastExposed) {
        if (cardsByPosition == null || cardsByPosition.size() == 0) {
            return;
        }
        // onScroll fires often with the same range, and this check keeps those calls from doing
        // any work.
        if (prevFirstExposed == firstExposed
                && prevLastExposed == lastExposed) {
            return;
        }
        for (int i = firstExposed; i <= lastExposed; i++) {
            // 只上报上次不在可见区域内的位置
            if (i < prevFirstExposed || i > prevLastExposed) {
                // Only positions outside the previous range are handled; for example, moving from
                // 0..5 to 2..8 checks only positions 6, 7 and 8.
                ShareMessage card = cardsByPosition.get(i);

                // A card is reported once per title, so two groups with the same title produce one
                // event.
                if (card != null && !exposedKeys.containsKey(card.getTitle())) {
                    PlatformHelper.trackEventWithParam("Newbie_CardPV", card.getTitle());
                    Analytics.addToDB(buildTrackEvent(ActionType.view, card.getTitle() + "_card"));
                    exposedKeys.put(card.getTitle(), "");
                }

                // An exception from one row, such as a position with no adapter item, is printed
                // and the loop moves on to the next position.
                try {
                    Object data = welfareAdapter.getItemAt(i).getData();
                    if (data instanceof Book) {
                        Book book = (Book) data;
                        if (!exposedKeys.containsKey(book.getBookID())) {

                            Analytics.addToDB(buildTrackEventWithParams(ActionType.view, bookTagNames.get(book.getBookID()) + "_item", book.buildParamsMap()));
                            exposedKeys.put(book.getBookID(), "");
                        }
                    } else if (data instanceof List) {
                        // Multi-book rows hold a list of Book, and each book in it is reported
                        // once by its id.
                        List books = (List) data;
                        for (int j = 0; j < books.size(); j++) {
                            Book book = (Book) books.get(j);
                            if (!exposedKeys.containsKey(book.getBookID())) {

                                Analytics.addToDB(buildTrackEventWithParams(ActionType.view, bookTagNames.get(book.getBookID()) + "_item", book.buildParamsMap()));
                                exposedKeys.put(book.getBookID(), "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The new range is saved only after the loop, so the next call compares against it.
        prevFirstExposed = firstExposed;
        prevLastExposed = lastExposed;
    }

    /**
     * Every banner gets the same global colour.
     */
    private int getTagColor() {
        return AppConstants.GLOBAL_COLOR;
    }

    @Override
    protected void onDestroy() {
        try {
            Intent intent = getIntent();
            // When the launching intent sets this flag, an event is sent to the main activity's
            // location as this page closes; any exception here is printed and does not stop
            // onDestroy.
            boolean isTiaozhuang = intent.getBooleanExtra("is_auto_tiao_zhuang", false);
            if (isTiaozhuang) {
                AppEvent appEvent = new AppEvent(findLocation(MainActivityV2.class), SettingService.messageCodeM);
                sendEvent(appEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter's holders are recycled after the superclass teardown; the null check covers
        // an onCreate that ended before the adapter was created.
        super.onDestroy();
        if (welfareAdapter != null) {
            welfareAdapter.recycleHolders();
        }
    }

    /**
     * Receives single-book taps from multi-book rows and handles them like single-book row clicks:
     * the click is logged under the group name and the book detail page opens with page source
     * code 82.
     */
    @Override
    public void callback(Book data, int index, int blockType, TagSource stat) {

        PlatformHelper.trackEventWithParam("Newbie_Card", bookTagNames.get(data.getBookID()) + "<<" + data.getBookTitle() + ">>");
        Analytics.addToDB(buildTrackEventWithParams(ActionType.click, bookTagNames.get(data.getBookID()) + "_item", data.buildParamsMap()));

        Intent intent = BookDetailsActivityV2.intentFromBook(NewcomerWelfareActivity.this, data,
                NewcomerWelfareActivity.this.getClass().getName());
        SupperActivity.putPageFrom(TaggedCode.create("82"), intent);
        NewcomerWelfareActivity.this.startActivity(intent);

    }

    /**
     * Returns false for read-button taps from multi-book rows, so this page adds no handling of
     * its own.
     */
    @Override
    public boolean onReadBtnClick(TagSource stat, Book data, int index, Object view) {
        return false;
    }

    /**
     * Layout that supplies the back button and list injected into the annotated fields.
     */
    @Override
    protected int getContentView() {
        return R.layout.act_new_welfare;
    }

    /**
     * Shorthand for an event with no extra params.
     */
    private StatRecord buildTrackEvent(ActionType actionType, String target) {
        return buildTrackEventWithParams(actionType, target, null);
    }

    /**
     * Builds a stats record for this page; the page is always xin_ren_hong_bao, and any target
     * passed in, such as page_self, is stored only as the target.
     */
    private StatRecord buildTrackEventWithParams(ActionType actionType, String target, Map<String, Object> params) {
        StatRecord record = StatRecord.getNewInstance();
        record.setPage(PageId.xin_ren_hong_bao.name());
        if (params != null) {
            record.addParamForAction(params);
        }
        // The parent page comes from getPageWithParams, so every event carries the page it was
        // reached from.
        record.setParentPage(getPageWithParams());
        record.setAction(actionType.name());
        record.setTarget(target);

        return record;
    }


}
