/*
 * Shows the VIP purchase screen: a header with the stored user's name, avatar and VIP expiry, the
 * price of the 360-day plan, a list of benefit cards, and a pop-up list of other plans. onCreate
 * calls checkSelfValid, which wires the views, fills the benefit cards and starts GetVipLevelTask.
 * That task's onFinally stores the "vip360" plan in vip360Level, and the fetched list in levels,
 * for the open button and the pop-up to sell. Buying goes through startPurchase, which loads a pay
 * proxy by reflection on first use and later calls it by method name for payment, activity results
 * and teardown. When an AppEvent with code SettingService.messageCodeAa arrives
 * (reportPaymentEvent sends one), the header is refreshed, or a single-buy launch returns
 * RESULT_OK and closes.
 */
package com.kk.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.AppConfigManager;

import app.model.WebUrls;

import app.pay.PayCallback;
import app.pay.PayStatusCallback;

import app.stats.Analytics;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.MessageSender;
import com.aa.sdk.core.UITask;
import com.aa.sdk.task.SdkTask;
import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.adapter.OpenVipAdapter;
import com.kk.base.BaseItemHolder;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.base.NewRecyclerViewAdapter;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.AppConstants;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.zalratec.model.MembershipPlan;
import com.kk.pay.PayType;
import com.kk.service.SettingService;
import com.app.task.GetVipLevelTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;
import com.app.util.PlatformHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.StringUtils;

import roboguice.inject.InjectView;

public class OpenVipActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent action that marks a single-purchase launch; executeEvent compares it ignoring case to
     * decide between returning RESULT_OK and just refreshing the header.
     */
    private static final String SINGLE_BUY_ACTION = "ACTION_BY_SINGLE_BUY";

    @InjectView(R.id.act_open_vip_action_bar_left)
    ImageView backButton;

    @InjectView(R.id.header_open_vip_layout)
    View headerView;

    @InjectView(R.id.act_open_vip_scroll_view)
    NestedScrollView scrollView;

    @InjectView(R.id.header_open_vip_icon)
    CircleImageView headerIcon;

    @InjectView(R.id.header_open_vip_name)
    TextView headerName;

    @InjectView(R.id.header_open_vip_date)
    TextView headerDate;

    @InjectView(R.id.header_open_vip_go_zone)
    TextView goZoneButton;

    @InjectView(R.id.header_open_vip_icon_flag)
    View iconFlag;

    @InjectView(R.id.act_open_vip_org_price)
    TextView orgPrice;

    @InjectView(R.id.act_open_vip_cur_price)
    TextView curPrice;

    @InjectView(R.id.act_open_vip_opening)
    TextView openButton;

    @InjectView(R.id.act_open_vip_other_go_meal)
    TextView otherMealButton;

    @InjectView(R.id.act_open_vip_look_rule)
    TextView lookRuleButton;

    @InjectView(R.id.act_open_vip_recycler)
    FamiliarRecyclerView recycler;

    @InjectView(R.id.act_open_vip_other_meal)
    RelativeLayout otherMealLayout;

    @InjectView(R.id.act_open_vip_other_meal_linear)
    LinearLayout otherMealLinear;

    @InjectView(R.id.act_open_vip_other_meal_list)
    ListView otherMealList;

    @InjectView(R.id.act_open_vip_other_meal_close)
    ImageView otherMealClose;

    @InjectView(R.id.act_open_vip_iv_1)
    ImageView vipBanner;

    /**
     * Adapter of the pop-up plan list; it stays null until the pop-up is first opened, and
     * onItemClick ignores taps while it is null.
     */
    private OpenVipAdapter vipLevelAdapter;
    /**
     * Adapter of the benefit cards in the recycler, filled once in checkSelfValid with four
     * FooterItem entries.
     */
    private OpenAdapter footerAdapter;

    /**
     * Plan sold by the open button: taken from the fetched list in onFinally, or built with fixed
     * values by isTranslucentOrFloating when no "vip360" entry exists or the fetch has not
     * finished yet.
     */
    private MembershipPlan vip360Level;
    /**
     * Plans from GetVipLevelTask; null until the task ends, so hideBottomRetry falls back to
     * GetVipLevelTask.getDefaultVipLevels() when opened earlier or when the list is empty.
     */
    private List<MembershipPlan> levels;

    /**
     * Becomes true only after initPayProxy has made all three setup calls; until then
     * onActivityResult skips forwarding, onDestroy skips teardown and startPurchase keeps calling
     * init.
     */
    private boolean payProxyReady = false;
    /**
     * Class and instance of the pay proxy loaded by name; each reflective helper below returns
     * early while either one is null.
     */
    private Class<?> payProxyClass;
    private Object payProxy;

    /**
     * Extra key for the caller's source marker; onCreate logs it with the page view and finish
     * compares it to SignDetailActivity's class name.
     */
    private static final String VIP_OPEN_FROM_KEY = "vip_open_from";

    /**
     * Holds the value of PreferenceStore.hasAdvertGdt() as read in setupFooter.
     */
    private final AtomicBoolean featureEnabled = new AtomicBoolean(false);

    /**
     * Builds a plain launch that carries only the source marker; with no action set, executeEvent
     * refreshes the header instead of closing the screen.
     */
    public static Intent newVipIntent(Context context, String openVipFrom) {
        Intent result = new Intent(context, OpenVipActivity.class);
        Bundle args = new Bundle();
        args.putString(VIP_OPEN_FROM_KEY, openVipFrom);
        result.putExtras(args);
        return result;
    }

    /**
     * Builds a single-purchase launch: the action makes executeEvent finish with RESULT_OK, and
     * these extras, need_close included, are copied back into the result intent.
     */
    public static Intent newSingleBuyIntent(Context context, String openVipFrom) {
        Intent result = new Intent(context, OpenVipActivity.class);
        result.setAction(SINGLE_BUY_ACTION);
        Bundle args = new Bundle();
        args.putBoolean("need_close", true);
        args.putString(VIP_OPEN_FROM_KEY, openVipFrom);
        result.putExtras(args);
        return result;
    }

    /**
     * Same as newSingleBuyIntent plus start_chapter_id_index, which the caller gets back unchanged
     * in the result extras when executeEvent closes the screen.
     */
    public static Intent newSingleBuyChapterIntent(Context context, int buyChapterId, String openVipFrom) {
        Intent result = new Intent(context, OpenVipActivity.class);
        result.setAction(SINGLE_BUY_ACTION);
        Bundle args = new Bundle();
        args.putBoolean("need_close", true);
        args.putString(VIP_OPEN_FROM_KEY, openVipFrom);
        args.putInt("start_chapter_id_index", buyChapterId);
        result.putExtras(args);
        return result;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_open_vip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it uses the injected views, which must be bound by
        // then; it also starts the plan fetch.
        checkSelfValid();

        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        if (args != null) {
            if (args.containsKey(VIP_OPEN_FROM_KEY)) {
                String openVipFrom = args.getString(VIP_OPEN_FROM_KEY);
                // The page view is logged whenever the key is present, even if its value is null;
                // with no extras nothing is logged.
                logPageEvent("VIP_Buy_PV", openVipFrom);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a ready proxy receives the result; before init succeeds, results go to the
        // superclass alone.
        if (payProxyReady) {
            forwardPayResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored user and VIP info on every resume, so changes made while another
        // screen was in front, such as signing in from the login prompt, show in the header.
        checkAndBindMobile();
    }

    /**
     * Builds the screen once per creation. It underlines the other-plans link, colours the header
     * and routes every click to onClick. It then fills the benefit cards, logs exposure and
     * decides whether the other-plans link shows. Last, it starts the plan fetch, whose progress
     * dialog appears over the finished layout.
     */
    private void checkSelfValid() {
        otherMealButton.getPaint().setUnderlineText(true);
        headerView.setBackgroundColor(AppConstants.GLOBAL_COLOR);

        backButton.setOnClickListener(this);
        goZoneButton.setOnClickListener(this);
        lookRuleButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        // Registering the backdrop makes it clickable, so it takes taps outside the pop-up;
        // onClick has no branch for it, so those taps do nothing.
        otherMealLayout.setOnClickListener(this);
        otherMealButton.setOnClickListener(this);
        otherMealClose.setOnClickListener(this);

        // Each card is added with a null second argument; its title and description are shown as
        // given by FooterViewHolder.bindData.
        footerAdapter = new OpenAdapter(OpenVipActivity.this);
        footerAdapter.addItem(new FooterItem(R.drawable.footer_open_vip_free, "免费畅读",
                "VIP专区上万好书 在线免费阅读"), null);

        footerAdapter.addItem(new FooterItem(R.drawable.footer_open_vip_identity, "尊贵身份",
                "点亮VIP身份标识 彰显尊贵身份"), null);

        footerAdapter.addItem(new FooterItem(R.drawable.footer_open_vip_sale, "全场八折",
                "购买书籍享八折优惠 （除特价书）"), null);

        footerAdapter.addItem(new FooterItem(R.drawable.footer_open_vip_repair, "免费补签",
                "每周可免费补签1天 周末抽奖不掉队"), null);

        recycler.setAdapter(footerAdapter);

        // The argument 1 selects the path that also logs the page exposure and the other-plans
        // button exposure.
        setupFooter(1);

        // Every card opens the same privilege detail page; the tapped position is not used.
        recycler.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                WebUrls urlInfo = AppConfigManager.getUrlInfo();
                String url;
                // The configured address is used when app config has URL info; otherwise a fixed
                // fallback page is opened.
                if (urlInfo != null) {
                    url = urlInfo.getVipDesc();
                } else {
                    url = "https://d.bookapp.example/WebResource/page/spa/vipDetail.html?hostsdk=unshareable";
                }
                startActivity(BarHasSharedWebActivityV2.createIntent(OpenVipActivity.this, "VIP特权详情", url, false));
                PlatformHelper.trackEventName("VIP_Buy_Privilege_Clicked");
            }
        });

        // 等待布局完成
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after the first layout pass, when the content has its
                // measured height.
                scrollView.fullScroll(NestedScrollView.FOCUS_UP);
            }
        });

        // A config value of 0 hides the other-plans link; any other value shows it.
        if (PreferenceStore.getUmengConfig().getShowVipMoreMeal() == 0) {
            otherMealButton.setVisibility(View.GONE);
        } else {
            otherMealButton.setVisibility(View.VISIBLE);
        }

        // Started last, so all views and listeners exist before the fetch callbacks write the
        // prices.
        clearScreenOrientation();
    }

    /**
     * Opens the other-plans pop-up. The list adapter is built only on the first open, from levels
     * or the defaults, so plans stored after that open never reach the pop-up. The backdrop is
     * shown at once, then the close button and panel scale from 0 to 1 over 500 ms. Every open
     * logs a view event.
     */
    private void hideBottomRetry() {
        if (vipLevelAdapter == null) {
            vipLevelAdapter = new OpenVipAdapter(this);
            if (levels == null || levels.size() == 0) {
                levels = GetVipLevelTask.getDefaultVipLevels();
            }

            for (int i = 0; i < levels.size(); i++) {
                MembershipPlan item = levels.get(i);
                // Matching is by level id only, so an entry whose id is exactly "vip360" is
                // dropped whatever its day count.
                if ("vip360".equals(item.getLevelId())) {
                    // 排除掉360天，这个在外面展示！
                    continue;
                }
                vipLevelAdapter.addItem(item, null);
            }

            otherMealList.setAdapter(vipLevelAdapter);
            otherMealList.setOnItemClickListener(this);
        }

        otherMealLayout.setVisibility(View.VISIBLE);

        // ofFloat with no target gives a bare ValueAnimator; the listener applies each value, such
        // as 0.5 halfway through, to both axes of the close button and the panel.
        ValueAnimator animator = ObjectAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                otherMealClose.setScaleX(value);
                otherMealClose.setScaleY(value);
                otherMealLinear.setScaleX(value);
                otherMealLinear.setScaleY(value);
            }
        });
        animator.setDuration(500);
        animator.start();
        Analytics.addToDB(buildPageEvent(ActionType.view, "畅读套餐弹窗"));
    }

    /**
     * Closes the pop-up by running the opening scale in reverse, 1 to 0 over 500 ms, and hides the
     * backdrop only when the animation ends, so the backdrop keeps taking taps while the panel
     * shrinks.
     */
    private void showBottomRetry() {
        ValueAnimator animator = ObjectAnimator.ofFloat(1, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                otherMealClose.setScaleX(value);
                otherMealClose.setScaleY(value);
                otherMealLinear.setScaleX(value);
                otherMealLinear.setScaleY(value);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility changes here rather than before start so that the shrinking panel
                // stays on screen until its scale reaches 0.
                otherMealLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Fills the header from stored user and VIP info; any exception is printed and leaves the
     * header as it was. With no user, both lines show dashes. With a user but no positive free
     * time, the date line shows the not-VIP text and the button text is left unchanged.
     */
    private void checkAndBindMobile() {
        try {
            User user = PreferenceStore.getUserInfo();
            if (user != null) {
                headerName.setText(user.getTempNickNameBy());
                // icon
                ImageLoaderUtil.displayUserAvatarAndGetPath(user.getUserIconURL(), user, headerIcon);
                VipAccount vipEndTime = PreferenceStore.getVipInfo();
                // The VIP branch is chosen by getVipFreeTime() > 0, while the date shown comes
                // from getVipEndTime(), read as epoch milliseconds.
                if (vipEndTime != null && vipEndTime.getVipFreeTime() > 0) {
                    iconFlag.setVisibility(View.VISIBLE);
                    // Formats only the date part, in the device's default time zone, with the "
                    // 到期" suffix appended.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String date = dateFormat.format(new Date(vipEndTime.getVipEndTime())) + " 到期";
                    headerDate.setText(date);
                    // Once the user has free time, the button shows renewal text; nothing in this
                    // screen sets it back.
                    openButton.setText("续订VIP");
                } else {
                    headerDate.setText("你还不是VIP哦");
                }
            } else {
                headerName.setText("—— ——");
                headerDate.setText("—— ——");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes sure vip360Level is non-null: a fixed 360-day plan is built from the literal values
     * only when none is set, and an existing plan is kept.
     */
    private void isTranslucentOrFloating() {
        if (vip360Level == null) {
            vip360Level = new MembershipPlan("vip360", 360, 9800, 98.0F, 600.0F);
        }
    }

    /**
     * Dispatches by view identity. Only the open button checks for a temporary user before buying;
     * the rules, zone and pop-up actions run for anyone.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == lookRuleButton) {
            // Opens the rules page in a web view at a fixed address; the last argument, false, is
            // passed through to WebViewActivityV2.
            startActivity(WebViewActivityV2.createIntent(this,
                    "VIP规则",
                    "https://act.readingapp.example/qa?channelInfoType=overseas&hostsdk=unshareable&entry=vip", false));
            PlatformHelper.trackEventName("VIP_Buy_Rule_Clicked");
        } else if (v == goZoneButton) {
            startActivity(VIPZoneActivity.createIntent((Context) this));
            PlatformHelper.trackEventName("VIP_Buy_Enter_Vip_Clicked");
            Analytics.addToDB(buildPageEvent(ActionType.click, "进入VIP专区_button"));
        } else if (v == otherMealButton) {
            // Opens the pop-up; each tap replays the open animation and logs the click again.
            hideBottomRetry();
            Analytics.addToDB(buildPageEvent(ActionType.click, "选择其它套餐_button"));
            PlatformHelper.trackEventName("VIP_Buy_Other");
        } else if (v == otherMealClose) {
            showBottomRetry();
        } else if (v == openButton) {
            // Temporary users go to login and nothing is bought or logged; onResume refreshes the
            // header when they come back.
            if (isTempUser()) {
                // 开通VIP提示登录
                startActivity(LoginActivityNew.createIntent(this));
                return;
            }
            // Makes sure a plan exists even if the fetch has not finished, so startPurchase and
            // the title below never get null.
            isTranslucentOrFloating();
            startPurchase(vip360Level);
            // Integer division turns days into months: 360 gives 12, 90 gives 3, and 45 gives 1.
            String title = (vip360Level.getDayNum() / 30) + "个月";
            // The click is logged even when startPurchase did nothing, for example when the pay
            // check in startPurchase is false.
            Analytics.addToDB(buildPageEvent(ActionType.click, "立即开通_button").addParamForAction("title", title));
            logEvent("VIP_Buy_Position_Clicked", title);
        }
    }

    /**
     * Buys the plan tapped in the pop-up. Checks run in order: no adapter, a header row (a
     * position below the header count), a temporary user, then a missing item or one that is not a
     * plan. Only when all of them pass is the pop-up hidden, with no animation, and the purchase
     * started.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (vipLevelAdapter == null) {
            return;
        }
        // With one header view, tapping row 3 gives adapter index 2, and tapping the header gives
        // -1, which is ignored.
        int itemPosition = position - otherMealList.getHeaderViewsCount();
        if (itemPosition < 0) {
            return;
        }

        if (isTempUser()) {
            // 选择套餐提示登录
            startActivity(LoginActivityNew.createIntent(this));
            return;
        }

        ListItem2 mListItem = vipLevelAdapter.getItem(itemPosition);
        if (mListItem == null) {
            return;
        }

        if (!(mListItem.getData() instanceof MembershipPlan)) return;

        // Hidden at once without the closing animation; the next open starts its scale from 0
        // again.
        otherMealLayout.setVisibility(View.GONE);

        MembershipPlan level = (MembershipPlan) mListItem.getData();

        startPurchase(level);

        // Same month rule as the open button: a 180-day plan is titled 6个月.
        String title = (level.getDayNum() / 30) + "个月";
        Analytics.addToDB(buildPageEvent(ActionType.click, "畅读套餐弹窗").addParamForAction("title", title));
        logEvent("VIP_Buy_Position_Clicked", title);
    }

    /**
     * When the source key equals SignDetailActivity's class name, the caller gets RESULT_OK
     * whichever path calls finish, the back button included; other sources keep whatever result
     * was set before.
     */
    @Override
    public void finish() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String name = extras.getString(VIP_OPEN_FROM_KEY);
            if (SignDetailActivity.class.getName().equals(name)) {
                setResult(RESULT_OK);
            }
        }
        super.finish();
    }

    /**
     * Releases both adapters if they were built, and tears down the pay proxy only if init
     * completed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vipLevelAdapter != null) {
            vipLevelAdapter.release();
        }
        if (footerAdapter != null) {
            footerAdapter.release();
        }
        if (payProxyReady) {
            destroyPayProxy();
        }
    }

    /**
     * Purchases run only when PlatformHelper.isHuaweiPayEnabled() is true; otherwise a tap does
     * nothing. The first tap loads the pay proxy, and its init callback then starts payment for
     * that same plan. Once the proxy is ready, later taps go straight to payment.
     */
    private void startPurchase(final MembershipPlan level) {
        // A null plan is ignored; the open button passes vip360Level after
        // isTranslucentOrFloating, and the pop-up passes a plan taken from its list.
        if (level == null) {
            return;
        }
        if (PlatformHelper.isHuaweiPayEnabled()) {
            if (payProxyReady) {
                startVipPayment(level);
            } else {
                initPayProxy(level);
            }
        }
    }

    /**
     * 充值埋点
     *
     * @param value 金额
     * @param color 支付方式
     */
    public static void reportPaymentEvent(float value, PayType color) {
        // Builds the analytics map first, then returns early for any pay type other than alipay or
        // wxpay, so neither the AppEvent nor the MobclickAgent event is sent for those types. The
        // price goes in through String.valueOf, so 98.0F becomes "98.0".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("price", String.valueOf(value));
        map.put("channel_id", SupperApplication.getChannel());
        map.put("hobby_tag_id", "" + PreferenceStore.getHobbyLastSendTagId());
        map.put("version_code", "" + SettingService.getVersionCode());
        User cuser = PreferenceStore.getUserInfo();
        if (cuser != null) {
            String role = cuser.getUserRoleID();
            // An empty role id is reported as "1999"; with no stored user, the user_type key is
            // left out.
            role = StringUtils.isEmptyV2(role) ? "1999" : role;
            map.put("user_type", role);
        }
        String value_name = null;
        if (color == PayType.alipay) {
            value_name = "recharge_vip_alipay";
        } else if (color == PayType.wxpay) {
            value_name = "recharge_vip_weixin";
        }
        if (value_name == null) {
            return;
        }

        // The AppEvent uses SettingService.messageCodeAa, the code executeEvent reacts to, and
        // carries the pay type's enum name under pay_type.
        MessageSender ms = SupperApplication.getDefaultMessageSender();
        if (ms != null) {
            AppEvent me = new AppEvent(EventSource.any, SettingService.messageCodeAa);
            HashMap<String, String> ex = new HashMap<String, String>();
            ex.put("pay_type", color.name());
            me.setExtra(ex);
            ms.sendEvent(me);
        }
        // The event value passed to MobclickAgent is 1 for every recharge.
        MobclickAgent.onEventValue(SupperApplication.getInstance(), value_name, map, 1);
    }

    /**
     * Handles only messageCodeAa, after the superclass has run, and posts the work to the UI
     * thread. Single-purchase launches return RESULT_OK with a copy of their own extras and close;
     * all other launches just refresh the header.
     */
    @Override
    public void executeEvent(final AppEvent appMessage) {
        super.executeEvent(appMessage);
        if (appMessage.getWhat() == SettingService.messageCodeAa) {
            postRunOnUi(new UITask() {
                @Override
                public void run() {
                    if (SINGLE_BUY_ACTION
                            .equalsIgnoreCase(getIntent().getAction())) {// 单章购买
                        // The result intent carries the original extras, so a caller that passed
                        // start_chapter_id_index gets it back.
                        Intent intent = new Intent();
                        Bundle extras = getIntent().getExtras();
                        if (extras != null) {
                            intent.putExtras(extras);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        checkAndBindMobile();
                    }
                }
            });
        }
    }

    /**
     * Fetches the plan list with a progress dialog shown meanwhile. Success stores the list and
     * failure stores the defaults. In both cases onFinally then picks the vip360 plan, shows its
     * prices and schedules the button view event.
     */
    private void clearScreenOrientation() {
        new GetVipLevelTask(this) {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("");
            }

            @Override
            protected void onSuccess(List<MembershipPlan> membershipPlans) throws Exception {
                super.onSuccess(membershipPlans);
                levels = membershipPlans;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                levels = GetVipLevelTask.getDefaultVipLevels();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // The first entry whose id is "vip360" is used; if none matches, vip360Level keeps
                // any earlier value and isTranslucentOrFloating fills it only if it is still null.
                for (int i = 0; i < levels.size(); i++) {
                    MembershipPlan temp = levels.get(i);
                    if ("vip360".equals(temp.getLevelId())) {
                        vip360Level = temp;
                        break;
                    }
                }
                isTranslucentOrFloating();
                // Prices are cast to int, which truncates: 98.9 would show as 98元.
                String org = "原价" + ((int) vip360Level.getOldPrice()) + "元";
                String cur = ((int) vip360Level.getNewPrice()) + "元";
                orgPrice.setText(org);
                curPrice.setText(cur);
                final String title =
                        (vip360Level.getDayNum() / 30) + "个月";
                // The view event is delayed 3000 ms on the SDK task handler; the title is captured
                // now, so later changes to vip360Level do not change what is logged.
                SdkTask.getTaskHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Analytics.addToDB(buildPageEvent(ActionType.view, "立即开通_button").addParamForAction("title", title));
                    }
                }, 3000);
                // Closes the dialog opened in onPreExecute.
                closeProgressDialog();
            }
        }

                .execute();
    }

    /**
     * Data for one benefit card: a drawable id plus title and description strings, read directly
     * by FooterViewHolder.
     */
    public static class FooterItem {
        public int iconRes;
        public String title;
        public String desc;

        public FooterItem(int iconRes, String title, String desc) {
            this.iconRes = iconRes;
            this.title = title;
            this.desc = desc;
        }
    }


    /**
     * Binds a FooterItem to the card layout; its attach, detach and release hooks are left empty.
     */
    public static class FooterViewHolder extends
            BaseItemHolder {
        ImageView icon;
        TextView nameText;
        TextView descText;

        @Override
        protected void onRelease() {

        }

        @Override
        protected void onAttach() {

        }

        @Override
        protected void onDetach() {

        }

        public FooterViewHolder(View convertView, Context context) {
            super(convertView, context);
        }

        @Override
        protected void bindViews(View itemView) {
            // The three child views are looked up here so that bindData only writes values into
            // them.
            icon = (ImageView) findView(R.id.item_open_vip_footer_icon);
            nameText = (TextView) findView(R.id.item_open_vip_footer_name);
            descText = (TextView) findView(R.id.item_open_vip_footer_desc);
        }

        @Override
        protected void bindData() {
            // A null payload returns before any view is touched, so the card keeps the values it
            // last showed.
            FooterItem item = (FooterItem) getListItem().getData();
            if (item == null) return;
            nameText.setText(item.title);
            descText.setText(item.desc);
            icon.setImageResource(item.iconRes);
        }
    }


    /**
     * Recycler adapter for the benefit cards; FooterItem is its one registered type, mapped to
     * item_open_vip_footer_recycler, and it creates a FooterViewHolder for every row.
     */
    public static class OpenAdapter extends
            NewRecyclerViewAdapter {

        public OpenAdapter(Context context) {
            super(context);
        }

        @Override
        protected void registerItemTypes() {
            this.addViewType(FooterItem.class, R.layout.item_open_vip_footer_recycler);
        }

        protected void onDataChanged() {

        }

        @Override
        protected FooterViewHolder createViewHolder(View contentView, Context context, int type) {
            return newFooterHolder(contentView, context, type);
        }

        protected FooterViewHolder newFooterHolder(View convertView, Context context, int type) {
            return new FooterViewHolder(convertView, context) ;
        }
    }

    /**
     * Builds a record under PageId.vip_open with the current page and its params as parent, unlike
     * buildPageEvent, which uses this class's name and no parent.
     */
    public StatRecord buildEvent(ActionType type, String actionParams, String target) {
        StatRecord record = StatRecord.getNewInstance();
        record.setPage(PageId.vip_open.name());
        record.setParentPage(this.getPageWithParams());

        record.setAction(type.name());
        record.setActionParams(actionParams);
        record.setTarget(target);
        return record;
    }

    /**
     * Loads com.hw.pay.PayProxy by name and registers three callbacks through methods found with
     * getDeclaredMethod. The task status callback shows and hides the progress dialog, and the VIP
     * result refreshes the header. Any exception stops setup and leaves payProxyReady false, so
     * the next purchase tap runs this again and creates a new instance.
     */
    private void initPayProxy(final MembershipPlan level) {
        try {
            this.payProxyClass = Class.forName("com.hw.pay.PayProxy");
            this.payProxy = payProxyClass.newInstance();

            Method initMethod = payProxyClass.getDeclaredMethod("initPaySdk", Activity.class, PayCallback.class);
            initMethod.setAccessible(true);
            initMethod.invoke(payProxy, this, new PayCallback() {
                @Override
                public void onResult(Object result) {
                    if (level != null) {
                        startVipPayment(level);
                    }
                }
            });

            Method taskMethod = payProxyClass.getDeclaredMethod("setTaskStatus", PayStatusCallback.class);
            taskMethod.setAccessible(true);
            taskMethod.invoke(payProxy, new PayStatusCallback() {
                @Override
                public void onTaskStart() {
                    showProgressDialog("");
                }

                @Override
                public void onTaskFinish() {
                    closeProgressDialog();
                }
            });

            Method vipMethod = payProxyClass.getDeclaredMethod("setVipCallback", PayCallback.class);
            vipMethod.setAccessible(true);
            vipMethod.invoke(payProxy, new PayCallback() {
                @Override
                public void onResult(Object result) {
                    // The header update is posted with runOnUiThread, so it touches the views on
                    // the main thread whichever thread delivers the result.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkAndBindMobile();
                        }
                    });
                }
            });

            // Set last, so a failure in any of the three calls keeps the proxy marked as not
            // ready.
            this.payProxyReady = true;
        } catch (Exception e) {

        }
    }

    /**
     * Looks up startVipPay on every call and invokes it with the plan; an exception from the
     * lookup or the call is caught and ignored, so nothing is shown.
     */
    private void startVipPayment(MembershipPlan level) {
        if (payProxyClass == null || payProxy == null) return;
        try {
            Method method = payProxyClass.getDeclaredMethod("startVipPay", MembershipPlan.class);
            method.setAccessible(true);
            method.invoke(payProxy, level);
        } catch (Exception ex) {

        }
    }

    /**
     * Passes the activity result to the proxy's onActiveResult with the same three values, in the
     * same order.
     */
    private void forwardPayResult(int requestCode, int resultCode, android.content.Intent data) {
        if (payProxyClass == null || payProxy == null) return;
        try {
            Method method = payProxyClass.getDeclaredMethod("onActiveResult", int.class, int.class, android.content.Intent.class);
            method.setAccessible(true);
            method.invoke(payProxy, requestCode, resultCode, data);
        } catch (Exception ex) {

        }
    }

    /**
     * Calls the proxy's no-argument destroy; setAccessible lets this work even if the method is
     * not public.
     */
    private void destroyPayProxy() {
        if (payProxyClass == null || payProxy == null) return;
        try {
            Method method = payProxyClass.getDeclaredMethod("destroy");
            method.setAccessible(true);
            method.invoke(payProxy);
        } catch (Exception ex) {

        }
    }

    /**
     * Stores the advert flag in featureEnabled and sets the banner image. Only when from is 1 does
     * it also log the page exposure, with the behaviour path map, and the other-plans button
     * exposure.
     */
    private void setupFooter(int from) {
        featureEnabled.set(PreferenceStore.hasAdvertGdt());
        vipBanner.setImageResource(R.drawable.ic_d_55);
        if (from == 1) {
            // 曝光
            Analytics.addToDB(buildPageEvent(ActionType.view, PageId.page_self.name()).addPageHistoryMap(getBehaviorPathMap()));
            Analytics.addToDB(buildPageEvent(ActionType.view, "选择其它套餐_button"));
        }
    }

    /**
     * Returns a new empty map on each call; buildPageEvent attaches it as the page params.
     */
    public Map<String, Object> getActivity() {
        return new HashMap<String, Object>();
    }

    /**
     * Builds a record with this class's full name as the page, a null parent page, the action
     * type's name as the action and the given label as the target; callers add action params such
     * as title.
     */
    private StatRecord buildPageEvent(ActionType type, String action_type) {
        StatRecord p = StatRecord.getNewInstance();
        p.setPage(OpenVipActivity.class.getName());
        String parentPage = null;
        p.setParentPage(parentPage);
        p.setAction(type.name());
        p.setTarget(action_type);
        p.addParamForPage(getActivity());
        return p;
    }
}
