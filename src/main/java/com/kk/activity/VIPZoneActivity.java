/*
 * Builds the VIP zone screen: a header that depends on VIP state, above a list of book-section
 * cards, with view and click logging. onCreate starts two chained section loads and a scroll
 * listener that logs each visible book once. onResume switches between the VIP header and the
 * non-VIP header, which are inflated lazily and share the userIcon, nameText and dateText fields.
 * Clicks on header views open the category, privilege web page, search or purchase screens, and
 * each click is logged through createLogEntry. Card ids collected by recordCardPv in the static
 * pvCards list are sent to tracking when the screen is destroyed.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import app.model.WebUrls;
import app.book.BookInfo;
import app.api.AppConfigManager;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.util.JsonUtil;
import app.stats.Analytics;
import app.ui.holder.VipZoneCardHolder;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.ui.adapter.AdapterItem;
import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.adapter.VIPZoneAdapter;
import com.kk.base.SupperActivity;
import com.aa.sdk.ui.adapter.ListItem2;
import com.zalratec.model.BookSection3;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.app.task.LoadRecordListTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import roboguice.inject.InjectView;

/**
 * @Description: VIP专区，支持已开通VIP与未开通VIP两种状态
 */
public class VIPZoneActivity extends SupperActivity implements View.OnClickListener {

    @InjectView(R.id.act_vip_zone_list)
    private FamiliarRecyclerView recyclerView;
    /**
     * Receives the BookSection3 items from both loads, in the order they arrive.
     */
    private VIPZoneAdapter adapter;

    /**
     * These fields point at the views of whichever header refreshHeader is about to show;
     * checkSelfValid and hideBottomRetry reassign them before any text is written.
     */
    private CircleImageView userIcon;
    private TextView nameText, dateText;
    private View openHeader, privilegeView, bookLibView, noOpenHeader;
    private TextView goZoneText;
    private View noOpenButton, noOpenLook;
    private FamiliarRecyclerView noOpenRecycler;
    private OpenVipActivity.OpenAdapter noOpenAdapter;
    /**
     * Each header is inflated once; after that, the matching method only rebinds the shared view
     * fields to it.
     */
    private boolean openHeaderInflated = false, noOpenHeaderInflated = false;
    /**
     * Holds ids of books already logged as viewed by the scroll listener, so each book is logged
     * at most once while this activity lives.
     */
    private ArrayList<String> clickedCardIds = new ArrayList<>();

    /**
     * 做个全局静态变量记录一下PV
     */
    private static ArrayList<String> pvCards = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, VIPZoneActivity.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_vip_zone;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        // The single action-bar item is a clickable search icon, and its click reaches
        // onActionBarClick.
        ActionBarConfig config = new ActionBarConfig("VIP专区");
        ArrayList<ActionBarConfig.ActionBarItem> items = new ArrayList<>();
        ActionBarConfig.ActionBarItem item = new ActionBarConfig.ActionBarItem(createSearchIconView());
        item.setClickable(true);
        items.add(item);
        config.setItems(items);
        return config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new VIPZoneAdapter(this);
        recyclerView.setAdapter(adapter);
        loadZoneSections();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 对可见卡片中的可见书籍各记录一次曝光
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Visibility is checked only when the list uses a LinearLayoutManager.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // This skips -1 (no layout yet). Rows that are not cards, such as the header,
                    // are passed over by the holder check below.
                    if (firstItemPosition >= 0 && lastItemPosition >= 0) {
                        // With rows 0 to 3 visible, all four are checked, and only rows whose
                        // holder is a VipZoneCardHolder go on to the inner scan.
                        for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder instanceof VipZoneCardHolder) {
                                VipZoneCardHolder holder1 = (VipZoneCardHolder) (holder);
                                ArrayList<AbsListView> cardViews = holder1.getCardViews();
                                if (cardViews != null && cardViews.size() > 0) {
                                    String zoneName = holder1.getZoneName();
                                    for (AbsListView cardListView : cardViews) {
                                        // These positions belong to each card's inner list, not to
                                        // the outer recycler.
                                        int cFirstItemPosition = cardListView.getFirstVisiblePosition();
                                        int cLastItemPosition = cardListView.getLastVisiblePosition();
                                        for (int j = cFirstItemPosition; j <= cLastItemPosition; j++) {
                                            // Positions come from the card's own list. Items may
                                            // be wrapped as ListItem2 or AdapterItem, and only
                                            // BookInfo payloads are logged.
                                            Object tmp = cardListView.getAdapter().getItem(j);
                                            BookInfo info = null;
                                            if (tmp instanceof ListItem2) {
                                                Object data = ((ListItem2) (tmp)).getData();
                                                if (data instanceof BookInfo) {
                                                    info = (BookInfo) data;
                                                }
                                            } else if (tmp instanceof AdapterItem) {
                                                Object data = ((AdapterItem) (tmp)).getData();
                                                if (data instanceof BookInfo) {
                                                    info = (BookInfo) data;
                                                }
                                            }
                                            // The id is recorded right after logging, so later
                                            // scrolls skip the book; the parameters are the book's
                                            // params map as JSON, and the target is the zone name
                                            // plus "_item".
                                            if (info != null && !isCardClicked(info.getId())) {
                                                Analytics.addToDB(createLogEntry(ActionType.view, JsonUtil.getGson().toJson(info.buildParamsMap()), zoneName + "_item"));
                                                clickedCardIds.add(info.getId());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onGoBack() {
        finish();
    }

    @Override
    public void onActionBarClick(View actionBarView) {
        super.onActionBarClick(actionBarView);
        // Opens the VIP search screen and logs the click both as a platform event and as a local
        // record.
        startActivity(VIPZoneSearchActivityV2.createIntent((Context) this));
        recordEvent("VIP_Search");
        Analytics.addToDB(createLogEntry(ActionType.click, "搜索_button"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the header follows the VIP state stored in preferences
        // when the user comes back from another screen.
        refreshHeader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both adapters are released; the non-VIP one exists only if that header was ever built.
        if (adapter != null) {
            adapter.release();
        }
        if (noOpenAdapter != null) {
            noOpenAdapter.release();
        }
        // Each card id gathered since the list was last reset produces one platform event and one
        // local record whose target is the id plus "_card".
        if (pvCards != null && pvCards.size() > 0) {
            for (String cardId : pvCards) {
                HashMap<String, String> values = new HashMap<>();
                values.put("VIP_Card_PV", cardId);
                PlatformHelper.trackEventWithParams(this, "VIP_Card_PV", values);
                Analytics.addToDB(createLogEntry(ActionType.view, cardId + "_card"));
            }
        }
        // The list is static and shared by every instance; after it is set to null, the next
        // recordCardPv call starts a new one.
        pvCards = null;
        if (clickedCardIds != null) {
            clickedCardIds.clear();
        }

    }

    private void refreshHeader() {
        int headerCount = recyclerView.getHeaderViewsCount();
        VipAccount account = PreferenceStore.getVipInfo();
        // VIP state depends only on getVipFreeTime being positive; the end time is used only for
        // display.
        boolean isVip = account != null && account.getVipFreeTime() > 0;
        // If the header on screen already matches the current state, nothing is rebuilt or
        // re-added.
        if (headerCount > 0) {
            View headerView = recyclerView.getLastHeaderView();
            if (headerView == openHeader && isVip) {
                return;
            }
            if (headerView == noOpenHeader && !isVip) {
                return;
            }
        }
        View targetHeader;
        if (isVip) {
            // This must run before dateText is used, because it points the shared fields at the
            // VIP header's views.
            checkSelfValid();
            targetHeader = openHeader;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // The end time is read as epoch milliseconds and shown as a yyyy-MM-dd date followed
            // by the expiry word.
            String content = format.format(new Date(account.getVipEndTime())) + " 到期";
            dateText.setText(content);
        } else {
            // This rebinds the shared fields to the non-VIP header before its text is set.
            hideBottomRetry();
            targetHeader = noOpenHeader;
            dateText.setText("你还不是VIP哦");
        }
        User user = PreferenceStore.getUserInfo();
        // With no stored user, the name and avatar keep whatever the header showed before.
        if (user != null) {
            nameText.setText(user.getTempNickNameBy());
            ImageLoaderUtil.displayUserAvatarAndGetPath(user.getUserIconURL(), user, userIcon);
        }
        int textColor = 0xff353c46;
        nameText.setTextColor(textColor);
        dateText.setTextColor(textColor);
        // All existing headers are removed first, so only the chosen header is shown.
        if (headerCount > 0) {
            recyclerView.removeHeaderViews();
        }
        recyclerView.addHeaderView(targetHeader);
    }

    private void checkSelfValid() {
        // When the header already exists, only the three shared fields are re-pointed, and its
        // listeners stay as they were.
        if (openHeaderInflated) {
            userIcon = (CircleImageView) (openHeader.findViewById(R.id.header_open_vip_icon));
            nameText = (TextView) (openHeader.findViewById(R.id.header_open_vip_name));
            dateText = (TextView) (openHeader.findViewById(R.id.header_open_vip_date));
            return;
        }
        initLayoutInflater();
        // The header is inflated against the recycler for layout params but not attached;
        // addHeaderView adds it below.
        openHeader = layoutInflater.inflate(R.layout.header_vip_zone_open, recyclerView, false);
        userIcon = (CircleImageView) (openHeader.findViewById(R.id.header_open_vip_icon));
        nameText = (TextView) (openHeader.findViewById(R.id.header_open_vip_name));
        dateText = (TextView) (openHeader.findViewById(R.id.header_open_vip_date));
        goZoneText = (TextView) openHeader.findViewById(R.id.header_open_vip_go_zone);
        // In the VIP header, the go-zone view becomes a visible renewal button that reaches
        // onClick.
        goZoneText.setText("续订VIP");
        goZoneText.setVisibility(View.VISIBLE);
        goZoneText.setBackgroundResource(R.drawable.sl_vip_zone_open_btn);
        bookLibView = (openHeader.findViewById(R.id.header_vip_zone_open_book_lib));
        privilegeView = (openHeader.findViewById(R.id.header_vip_zone_open_privilege));

        bookLibView.setOnClickListener(this);
        privilegeView.setOnClickListener(this);
        goZoneText.setOnClickListener(this);

        openHeaderInflated = true;
    }

    private void hideBottomRetry() {
        if (noOpenHeaderInflated) {
            userIcon = (CircleImageView) (noOpenHeader.findViewById(R.id.header_open_vip_icon));
            nameText = (TextView) (noOpenHeader.findViewById(R.id.header_open_vip_name));
            dateText = (TextView) (noOpenHeader.findViewById(R.id.header_open_vip_date));
            return;
        }
        initLayoutInflater();
        noOpenHeader = layoutInflater.inflate(R.layout.header_vip_zone_no_open, recyclerView, false);
        userIcon = (CircleImageView) (noOpenHeader.findViewById(R.id.header_open_vip_icon));
        nameText = (TextView) (noOpenHeader.findViewById(R.id.header_open_vip_name));
        dateText = (TextView) (noOpenHeader.findViewById(R.id.header_open_vip_date));
        // The non-VIP header hides its own go-zone view, so goZoneText always refers to the VIP
        // header's button.
        noOpenHeader.findViewById(R.id.header_open_vip_go_zone).setVisibility(View.GONE);
        noOpenButton = noOpenHeader.findViewById(R.id.header_vip_zone_no_open_btn);
        noOpenLook = noOpenHeader.findViewById(R.id.header_vip_zone_no_open_look);
        noOpenRecycler = (FamiliarRecyclerView) noOpenHeader.findViewById(R.id.header_vip_zone_no_open_recycler);
        noOpenAdapter = new OpenVipActivity.OpenAdapter(this);
        // The four benefit rows are fixed entries with an icon, a title and a subtitle.
        noOpenAdapter.addItem(new OpenVipActivity.FooterItem(R.drawable.footer_open_vip_free, "免费畅读", "VIP专区上万好书 在线免费阅读"), null);
        noOpenAdapter.addItem(new OpenVipActivity.FooterItem(R.drawable.footer_open_vip_identity, "尊贵身份", "点亮VIP身份标识 彰显尊贵身份"), null);
        noOpenAdapter.addItem(new OpenVipActivity.FooterItem(R.drawable.footer_open_vip_sale, "全场八折", "购买书籍享八折优惠 （除特价书）"), null);
        noOpenAdapter.addItem(new OpenVipActivity.FooterItem(R.drawable.footer_open_vip_repair, "免费补签", "每周可免费补签1天 周末抽奖不掉队"), null);
        noOpenRecycler.setAdapter(noOpenAdapter);
        noOpenRecycler.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                WebUrls urls = AppConfigManager.getUrlInfo();
                // When the config has no URL info, a built-in privilege page address is used.
                String url = urls == null ? "https://d.books.example/WebResource/page/spa/vipDetail.html?hostsdk=unshareable"
                        : urls.getVipDesc();
                startActivity(BarHasSharedWebActivityV2.createIntent(VIPZoneActivity.this,
                        "VIP特权详情",
                        url, false));
                PlatformHelper.trackEventName("VIP_Buy_Privilege_Clicked");
                Analytics.addToDB(createLogEntry(ActionType.click, "VIP特权_button"));
            }
        });
        noOpenButton.setOnClickListener(this);
        noOpenLook.setOnClickListener(this);
        noOpenHeaderInflated = true;
    }

    private void loadZoneSections() {
        // The first load; its onFinally starts the second load.
        new LoadRecordListTask(this, 0) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                // The result is cast without a check to a list of BookSection3.
                handleBookSections((List<BookSection3>) t);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                VIPZoneActivity.this.showProgressDialog("加载中...");
            }

            protected void handleBookSections(List<BookSection3> list) throws Exception {
                // The task's own success handling still runs before the sections are added.
                super.onSuccess(list);
                if (list == null || list.size() == 0) {
                    return;
                }
                for (BookSection3 bookSection : list) {
                    // Sections with a null or empty book list are skipped, so no empty card is
                    // shown.
                    if (bookSection.getBooks() != null && bookSection.getBooks().size() > 0) {
                        adapter.addItem(bookSection, null);
                    }
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // The second load starts from onFinally, so it runs whether the first load
                // succeeded or failed; the progress dialog stays open in between.
                loadMoreZoneSections();
                // Logs the page view with the behaviour path map, and logs one view of the
                // open-VIP button.
                Analytics.addToDB(createLogEntry(ActionType.view, PageId.page_self.name()).addPageHistoryMap(VIPZoneActivity.this.getBehaviorPathMap()));
                Analytics.addToDB(createLogEntry(ActionType.view, "开通VIP_button"));
            }
        }.execute();

    }

    private void loadMoreZoneSections() {
        // The second load adds its sections after those from the first load.
        new LoadRecordListTask(this, 2) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                handleBookSections((List<BookSection3>) t);
            }

            protected void handleBookSections(List<BookSection3> list) throws Exception {
                super.onSuccess(list);
                if (list == null || list.size() == 0) {
                    return;
                }
                for (BookSection3 bookSection : list) {
                    if (bookSection.getBooks() != null && bookSection.getBooks().size() > 0) {
                        adapter.addItem(bookSection, null);
                    }
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // The adapter is refreshed here for the items of both loads, and the dialog opened
                // by the first load is closed.
                adapter.notifyDataSetChanged();
                VIPZoneActivity.this.closeProgressDialog();
            }
        }.execute();

    }

    @Override
    public void onClick(View v) {
        // The category link in the VIP header and the browse link in the non-VIP header open the
        // same screen.
        if (v == bookLibView || v == noOpenLook) {
            startActivity(VipClassifyDetailActivity.createIntent((Context) this));
            recordEvent("VIP_Category");
            Analytics.addToDB(createLogEntry(ActionType.click, "VIP书库_button"));
        } else if (v == privilegeView) {
            WebUrls urls = AppConfigManager.getUrlInfo();
            // Uses the same fallback page as the benefit rows when URL info is missing.
            String url = urls == null ? "https://d.books.example/WebResource/page/spa/vipDetail.html?hostsdk=unshareable"
                    : urls.getVipDesc();
            startActivity(BarHasSharedWebActivityV2.createIntent(this,
                    "VIP特权详情",
                    url, false));
            recordEvent("VIP_Privilege");
            Analytics.addToDB(createLogEntry(ActionType.click, "VIP特权_button"));
        } else if (v == goZoneText || v == noOpenButton) {
            startActivity(OpenVipActivity.newVipIntent(this, "VIP专区_button"));
            // Both buttons open the purchase screen, and the logged name tells whether the renewal
            // button or the open button was pressed.
            String buttonName = v == goZoneText ? "续期VIP_button" : "开通VIP_button";
            logEvent("VIP_Buy_Clicked", buttonName);
            Analytics.addToDB(createLogEntry(ActionType.click, buttonName));
        }
    }

    private List<BookSection3> prioritizeHobby(List<BookSection3> list) {
        // A null list or a one-item list is returned as it is. Otherwise the section whose hobby
        // id equals the last sent tag moves to the front, and if several match, the last one wins:
        // with [A(1), B(2), C(22)] and tag 22, the list becomes [C, A, B].
        if (list == null || list.size() == 1) {
            return list;
        }
        int lastSendTagId = PreferenceStore.getHobbyLastSendTagId();
        BookSection3 section = null;
        for (BookSection3 bookSection : list) {
            if (bookSection.getHobbyIdByName() == lastSendTagId) {
                section = bookSection;
            }
        }
        if (section != null) {
            list.remove(section);
            list.add(0, section);
        }
        return list;
    }

    private void recordEvent(String id) {
        PlatformHelper.trackEvent(this, id);
    }

    /**
     * 记录一下当前卡片PV
     *
     * @param cardId 卡片名字
     */
    public static void recordCardPv(String cardId) {
        // pvCards is set to null in onDestroy, so the list is created again here when needed.
        if (pvCards == null) {
            pvCards = new ArrayList<>();
        }
        // Each card id is kept once, however often it is recorded.
        if (!pvCards.contains(cardId)) {
            pvCards.add(cardId);
        }
    }

    private boolean isCardClicked(String id) {
        // The list is created if needed, so this check does not fail when the list is null.
        if (clickedCardIds == null) {
            clickedCardIds = new ArrayList<>();
        }
        return clickedCardIds.contains(id);
    }

    public StatRecord createLogEntry(ActionType actionType, String target) {
        // The short form logs empty action parameters.
        return createLogEntry(actionType, "", target);
    }

    public StatRecord createLogEntry(ActionType actionType, String actionParams, String target) {
        StatRecord record = StatRecord.getNewInstance();
        // Every record uses the VIP home page id, and the parent page comes from
        // getPageWithParams.
        record.setPage(PageId.vip_zhu_ye.name());
        record.setParentPage(getPageWithParams());
        record.setAction(actionType.name());
        record.setActionParams(actionParams);
        record.setTarget(target);
        return record;
    }
}
