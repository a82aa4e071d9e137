/*
 * Shows one channel tab of a book-city page as a pull-to-refresh list built from a HomePage
 * response. loadData, pull-to-refresh and onRetry all go through reloadPage, which resets the
 * per-load state and starts a BookTagsTask. When no load is pending, renderPageIfReady rebuilds
 * the HotAdapter rows in a fixed order: floating banner, carousel and free headers, sub-channel
 * icon rows, buglets, the global free row, then one section per book group. Scrolling near the end
 * calls loadMore, which appends feed pages from BookPageTask3. Exposure and click records go
 * through buildPageEvent and reportEvent, deduplicated by the reportedKeys set and buffered until
 * the tab is visible. A Handler running a weak-referenced AutoScrollRunnable moves the carousel
 * back and forth; onPause and onDestroyView cancel it.
 */
package com.kk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialog.DialogFactory;

import app.ad.AdvType;
import app.ad.BookTag;


import app.ui.holder.DataCallback;
import app.ui.holder.ItemClickListener;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.aa.sdk.ui.AdvPager;
import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookListActivityV2;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.GuideActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.adapter.HotAdapter;
import com.kk.adapter.JXImageItemAdapter_ADV;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.AppConstants;
import com.zalratec.model.BagBook;
import com.zalratec.model.BannerItem;
import com.zalratec.model.Book;
import com.zalratec.model.BookBagGroup;
import com.zalratec.model.BookBagInfo;
import com.zalratec.model.BookGroup2;
import com.zalratec.model.BookItem3;
import com.zalratec.model.CardItem;
import com.zalratec.model.FocusHolder;
import com.zalratec.model.HomePage;
import com.zalratec.model.Hobby;
import com.zalratec.model.IconItem;
import com.zalratec.model.LandLink;
import com.zalratec.model.LandTarget;
import com.zalratec.model.LinkItem;
import com.zalratec.model.ListItem;
import com.zalratec.model.ListPosition;
import com.zalratec.model.SecondaryTitle;
import com.zalratec.model.SelectionState;
import com.zalratec.model.ShareMessage;
import com.zalratec.model.Tag;
import com.zalratec.model.TagCache;
import com.zalratec.model.TagList2;
import com.zalratec.model.TagSource;
import com.zalratec.model.User;
import com.kk.widget.PtrRefreshHeader;
import com.kk.service.SettingService;
import com.app.task.BookPageTask3;
import com.app.task.BookTagsTask;
import com.app.task.LoadUserNewHobbyTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.LandingRouter;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.kk.widget.HotListView;
import com.zz.adt.Adv_Type;

import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.LayoutUtil;
import app.util.Md5Util;
import app.util.NetworkUtil;
import app.util.StringUtils;

import dialog.ButtonClickListener;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.report.DeviceReporter;

import roboguice.inject.InjectView;

import app.stats.Analytics;
import app.stats.TaggedCode;

/**
 * Implements the list, view and row callbacks itself, so adapters and listeners call straight back
 * into this fragment; per-load fields are returned to their start values by resetPageState before
 * every reload.
 */
public class BookCityFragmentChildV2 extends LazyFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, DataCallback, ItemClickListener, ListItem.ItemCallback {
    private static final String TAG = "BookCityFragmentChild";
    /**
     * Milliseconds between carousel advances; every postDelayed of autoScrollTask uses this value.
     */
    private static final int AUTO_SCROLL_DELAY = 5000;
    /**
     * Hobby id that getHobbyType returns for the "Woman" tag; getHobbyColor and the analytics
     * switches also use it.
     */
    private static final int HOBBY_WOMAN = 2;
    /**
     * Hobby id for the "Free" tag, as returned by getHobbyType.
     */
    private static final int HOBBY_FREE = 3;
    /**
     * Argument key that getFromSource reads; getFromSource returns null when the fragment has no
     * arguments.
     */
    public static final String FROM_KEY = "WHERE_ARE_YOU_FROM";
    public static final String CURRENT_HOBBY_ID_KEY = "CURRENT_BOOK_HOBBY_ID";
    /**
     * Id returned for the "Featured" tag; loadMore does not page the feed for this id.
     */
    public static final int FEATURED_HOBBY_ID = 100;

    /**
     * The pull-to-refresh frame; its content view is the HotListView that onViewCreated fetches,
     * so the layout must nest the list inside it.
     */
    @InjectView(R.id.fg_book_hot_frame_layout)
    PtrFrameLayout refreshLayout;

    /**
     * Hidden by resetPageState and onRetry, and passed to showErrorView when a finished load has
     * no book groups.
     */
    @InjectView(R.id.fg_book_hot_child_err_layout)
    ViewGroup errorLayout;
    /**
     * Floating recommend banner outside the list: bindRecommendBanner shows it, HideBannerRunnable
     * hides it, and onClick routes its tap.
     */
    @InjectView(R.id.fg_book_hot_child_adv_iv)
    ImageView advImageView;

    HotListView listView;
    HotAdapter hotAdapter;
    /**
     * Created anew by addBannerHeader each time a carousel is built; the page listener and the
     * auto-scroll both read it.
     */
    AdvPager advPager;
    // carousel header view
    View headerView;
    // carousel dots
    LinearLayout dotsLayout;
    /**
     * Replaced by setupCarousel on every render; a count above one is what lets setUserVisibleHint
     * and autoScrollBanner move pages.
     */
    JXImageItemAdapter_ADV carouselAdapter = null;
    /**
     * Section descriptors keyed by the list index of the row where each section starts;
     * reportVisibleRange looks up each newly visible index here to send a section page view.
     */
    final SparseArray<ShareMessage> cardSections = new SparseArray<ShareMessage>();

    /**
     * Becomes true at the end of onViewCreated; together with the user-visible hint it decides
     * whether reportEvent stores records now or buffers them.
     */
    private volatile boolean viewCreated = false;
    /**
     * Filled in onAttach; addFreeHeader looks hobby names up here by id.
     */
    private volatile SparseArray<Hobby> hobbyChannels = null;
    /**
     * Set of keys of events already reported; only the keys count. reloadPage clears it, so a
     * refreshed page reports its exposures again.
     */
    private volatile Map<String, String> reportedKeys = new HashMap<String, String>();

    /**
     * onResume and onPause switch lifecycleState between these two values; autoScrollBanner
     * returns at once while it holds pausedState.
     */
    private final int resumedState = 1, pausedState = 2;
    private int lifecycleState = resumedState;

    /**
     * Pager height in pixels that addBannerHeader computes from the screen width.
     */
    int bannerHeight = 0;

    /**
     * Sub-channel links built from the page icons, without the link whose title equals this tab's
     * channel name; buildIconRows splits them into rows.
     */
    private List<LandLink> channels;
    /**
     * When set, renderPageIfReady adds this banner to the carousel list before the carousel is
     * built.
     */
    private BannerItem pinnedBanner;
    private final String rangeLogTag = "AGCSDFCCX_ABCD";

    /**
     * True only after onViewCreated has finished and while the fragment is the tab the user sees.
     */
    private boolean isReadyToShow() {
        return (viewCreated && getUserVisibleHint());
    }

    /**
     * Stores a placeholder value; isReported checks only whether the key is present.
     */
    private void markReported(String key) {
        reportedKeys.put(key, "-");
    }

    /**
     * Called at the start of every reloadPage so the new page's views are reported again.
     */
    private void clearReported() {
        reportedKeys.clear();
    }

    private boolean isReported(String key) {
        return reportedKeys.containsKey(key);
    }

    public BookCityFragmentChildV2() {
    }

    @Override
    protected int getContentView() {
        return R.layout.fg_book_city_child;
    }

    /**
     * Requires an arguments Bundle: without one getArguments() returns null and this throws. Every
     * hobby lookup starts here.
     */
    private String getBigTagType() {
        return getArguments().getString("_big_tag_type_");
    }

    /**
     * Used as the channel field in every report and in the landing extras; also compared with icon
     * titles to drop the current channel from the sub-channel rows.
     */
    private String getChannelName() {
        return getArguments().getString("_channel_name_");
    }

    private String getChannelId() {
        return getArguments().getString("_channel_id_");
    }

    /**
     * Maps the tag type, trimmed and case-insensitive, to a hobby id: Man→1, Woman→2, Publish→22,
     * Free→3, Featured→100; null or any other text gives -1. Section type, colors, analytics names
     * and feed paging all branch on this value.
     */
    private int getHobbyType() {
        String tag = getBigTagType();
        if (tag == null) {
            return -1;
        }
        tag = tag.trim();
        if (tag.equalsIgnoreCase("Man")) {
            return 1;
        } else if (tag.equalsIgnoreCase("Woman")) {
            return HOBBY_WOMAN;
        } else if (tag.equalsIgnoreCase("Publish")) {
            return 22;
        } else if (tag.equalsIgnoreCase("Free")) {
            return HOBBY_FREE;
        } else if (tag.equalsIgnoreCase("Featured")) {
            return FEATURED_HOBBY_ID;
        }
        return -1;
    }

    /**
     * Builds the id→Hobby lookup on every attach, before any view exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hobbyChannels = createHobbyChannels();
    }

    /**
     * Static table of the four hobby ids 2, 1, 22 and 3, each keyed by its own getID() value with
     * an escaped label; the Featured id 100 has no entry.
     */
    public static SparseArray<Hobby> createHobbyChannels() {
        Hobby woIt = new Hobby(2, "\u5973\u9891");
        Hobby meIt = new Hobby(1, "\u7537\u9891");
        Hobby puIt = new Hobby(22, "\u51fa\u7248");
        Hobby ffIt = new Hobby(3, "\u514d\u8d39");

        SparseArray<Hobby> hbs = new SparseArray<Hobby>();
        hbs.put(woIt.getID(), woIt);
        hbs.put(meIt.getID(), meIt);
        hbs.put(puIt.getID(), puIt);
        hbs.put(ffIt.getID(), ffIt);
        return hbs;
    }

    /**
     * Order matters: the list comes out of the refresh frame, both footers are added before any
     * adapter is set, and viewCreated is set last so earlier reports stay buffered.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (HotListView) refreshLayout.getContentView();
        // -1 marks that no range has been reported, so the first reportVisibleRange call looks at
        // every row in its range.
        reportedFirst = -1;
        reportedLast = -1;
        // The loading footer goes in before the spacer footer, so it sits directly below the last
        // row.
        addRefreshFooter();
        hotAdapter = new HotAdapter(getActivity());
        // Tells the adapter which hobby id it is drawing for.
        hotAdapter.setSectionType(getHobbyType());
        addFooterView();
        listView.setOnItemClickListener(this);

        // Pull tuning: resistance 1.7, a refresh starts once the pull reaches the full header
        // height, and the frame closes in 200 ms (header in 1000 ms).
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // false means the refresh starts on release rather than as soon as the threshold is
        // passed.
        refreshLayout.setPullToRefresh(false);
        // Horizontal drags are not treated as pulls, so swiping the carousel inside the list does
        // not start a refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        // The header stays visible while the page reloads, and touches are intercepted until the
        // refresh ends.
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setInterceptEventWhileWorking(true);

        // The header is both the header view and a UI handler, so it follows the pull progress and
        // the refresh states.
        final PtrRefreshHeader header = new PtrRefreshHeader(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is scrolled to its top, as the
                // library's default check decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the whole page; renderPageIfReady later closes the header through
                // refreshComplete.
                reloadPage("onRefreshBegin()");
            }
        });

        viewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // True only when the previous state was pausedState; the field starts as resumedState, so
        // the first resume does not start scrolling, and later ones restart the carousel stopped
        // by onPause.
        boolean copyFrom = lifecycleState != resumedState;
        lifecycleState = resumedState;
        try {
            if (copyFrom) {
                autoScrollBanner();
            }
            // Runs on every resume, so a change in the user's global-free state made elsewhere
            // shows up when the tab comes back.
            updateGlobalFreeItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // keeps the global free row at the top in step with the user's free state
    private void updateGlobalFreeItem() {
        // Acts only when the adapter has rows and user info is stored. If row 0 has view type 17
        // and the user no longer has global free, the row is removed; if row 0 is another type and
        // the user has it, a type-17 row is inserted at 0. A type-17 row that should stay is left
        // as it is.
        HotAdapter adapter = this.hotAdapter;
        if (adapter != null && adapter.getCount() >= 1) {
            if (PreferenceStore.getUserInfo() == null) {
                return;
            }
            if (hotAdapter.getItemAt(0).getItemViewType() == 17) {
                if (!User.hasGlobalFree()) {
                    hotAdapter.removeItem(0);
                    hotAdapter.notifyDataSetChanged();
                }
                return;
            }
            if (User.hasGlobalFree()) {
                ListItem f = new ListItem<>(17);
                // The row's data is the current time in milliseconds turned into a string.
                f.setData("" + System.currentTimeMillis());
                hotAdapter.insertItem(0, f);
                hotAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting pausedState first makes any autoScrollTask run that is already queued return
        // without moving the pager.
        lifecycleState = pausedState;
        if (handler != null) {
            if (autoScrollTask != null) {
                handler.removeCallbacks(autoScrollTask);
            }
            // Removes every callback and message posted to this handler, not only autoScrollTask.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hotAdapter != null) {
            // Lets the adapter release its view holders before the list view goes away.
            hotAdapter.recycleHolders();
        }
        if (autoScrollTask != null && handler != null) {
            handler.removeCallbacks(autoScrollTask);
            handler.removeCallbacksAndMessages(null);
        }
        // Empties the carousel adapter's ads; an exception here is only printed, so the teardown
        // below still runs.
        if (carouselAdapter != null) {
            try {
                carouselAdapter.clearAds();
                carouselAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // With these null, autoScrollBanner and setUserVisibleHint do nothing until setupCarousel
        // creates a new handler and runnable on the next render.
        handler = null;
        autoScrollTask = null;
    }

    /**
     * Replaces the carousel header: drops the old one, inflates a new one with dots and pager,
     * wires page-change and tap listeners, sizes the pager to the screen width, and adds it as a
     * list header.
     */
    private void addBannerHeader() {

        if (listView != null && listView.getHeaderViewsCount() > 0
                && headerView != null) {
            listView.removeHeaderView(headerView);
        }

        // Inflated from the application context with no parent, so the layout's root parameters
        // are not applied here; the pager size is set in code further down.
        headerView = LayoutInflater.from(SupperApplication.getInstance()).inflate(
                R.layout.layout_hot_header, null);
        dotsLayout = (LinearLayout) headerView
                .findViewById(R.id.layout_hot_header_dots_layout);
        advPager = (AdvPager) headerView
                .findViewById(R.id.layout_hot_header_view_pager);
        // Sets the page transition time of the AdvPager to 500.
        advPager.setDuration(500);
        advPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                if (advPager != null) {
                    // Stores the current offset in pixels as the pager's tag and highlights the
                    // dot of the page on the left of the scroll.
                    advPager.setTag(i2);
                }
                selectDot(i);
            }

            @Override
            public void onPageSelected(int index) {
                try {
                    // Reports a view of the selected banner once per load. The key is built from
                    // the MD5 of the image URL; gdt ads use "adv_" plus the tag type and the title
                    // in place of the image.
                    BannerItem banner = carouselAdapter.getAdList().get(index);
                    String img = banner.getAdvType() == AdvType.gdt
                            ? "adv_" + getBigTagType() + banner.getTitle()
                            : banner.getImg();

                    String key = ActionType.view + "_" + Md5Util.toMd5(img);
                    if (!isReported(key)) {
                        Map<String, Object> map = buildAdvParams(banner);
                        StatRecord rc = buildPageEvent(ActionType.view, map, "\u8f6e\u64ad\u56fe_item");
                        reportEvent(rc);
                        markReported(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Kept so autoScrollBanner does not change the page while the user is dragging.
                pageScrollState = i;
            }
        });
        advPager.setOnItemClickListener(new AdvPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tap position is checked against the adapter's ad list; an empty list or an
                // out-of-range position does nothing.
                if (carouselAdapter == null || carouselAdapter.getCount() == 0) {
                    return;
                }
                List<BannerItem> list = carouselAdapter.getAdList();
                if (list == null || list.size() == 0) {
                    return;
                }
                if (position < 0 || position >= list.size()) {
                    return;
                }
                BannerItem data = list.get(position);
                // Only banners of AdvType.none open a landing page or send a click report from
                // here.
                if (data.getAdvType() != AdvType.none) {
                    return;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                String title = data.getTitle();
                // Source code "091" with the banner title and channel goes with the landing page
                // as its page-from value.
                TaggedCode sf = TaggedCode.create("091", buildReportParams(title));

                LandTarget land = data.getLand();
                if (land != null) {
                    land.setSf(sf);
                    land.setTempIntentData(buildLandParams());
                    LandingRouter.openLandingPage(getActivity(), land);
                }

                if (StringUtils.isNotEmptyV2("")
                        && StringUtils.isNotEmptyV2(title)) {
                    params.put("", title);
                    PlatformHelper.trackEventWithParams(getActivity(), "", params);
                }

                try {
                    // The click record is sent whether or not the banner had a landing target.
                    BannerItem item = carouselAdapter.getAdList().get(position);
                    StatRecord rc = buildPageEvent(ActionType.click, item, "\u8f6e\u64ad\u56fe_item");
                    reportEvent(rc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        int w = SupperApplication.getScreenWidth();
        // Height keeps a 1080:432 ratio to the width: a 1080 px wide screen gives 432 px, a 720 px
        // screen gives round(288.0) = 288 px.
        int h = Math.round(w * 432 * 1.0f / 1080);
        bannerHeight = h;
        ViewGroup.LayoutParams lp = advPager.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        advPager.setLayoutParams(lp);

        // Added before bindCarousel calls listView.setAdapter, so the header is in place when the
        // adapter is attached.
        listView.addHeaderView(headerView);

    }

    /**
     * Starts the 6-second auto-hide of the floating banner only once the tab is ready, page data
     * exists and the banner is visible. It then marks the banner as shown in PreferenceStore, so
     * later loads skip it. Both bindRecommendBanner and setUserVisibleHint call it, so the
     * countdown starts at whichever comes last: data or visibility.
     */
    private void scheduleBannerHide() {
        if (isReadyToShow() && pageData != null && advImageView.getVisibility() == View.VISIBLE) {
            advImageView.postDelayed(new HideBannerRunnable(this), 6000L);
            PreferenceStore.markAdvShowed(pageData.getRecomendBanner());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Carousel scrolling follows tab visibility: becoming visible queues the next advance,
        // becoming hidden cancels it. A carousel with one page or none is left alone.
        super.setUserVisibleHint(isVisibleToUser);

        // the handler is gone once the view was destroyed
        if (carouselAdapter != null && carouselAdapter.getCount() > 1 && handler != null) {
            if (isVisibleToUser) {
                handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
            } else {
                handler.removeCallbacks(autoScrollTask);
            }
        }

        scheduleBannerHide();
    }

    /**
     * Order: clear the reported keys, reset the per-load fields, show the progress dialog, then
     * start the request whose onFinally renders the page.
     */
    private void reloadPage(String funName) {
        clearReported();
        resetPageState();
        showLoadingDialog();
        loadPageData(funName);
    }

    /**
     * Restores every per-load field to its start value: no page data, no feed (flowStartIndex 0),
     * no secondary section (-1), no reported or scrolled range (-1), zero pending loads, and
     * pageLoaded false so the next render goes through. bookBagOffset and pendingReports are not
     * touched.
     */
    private void resetPageState() {
        pageData = null;
        iconRows = null;
        focusSection = null;
        sentPageTitles.clear();
        cardSections.clear();

        pageNumber = 0;
        flowStartIndex = 0;

        secondaryIndex = -1;
        bannerByPosition.clear();

        reportedFirst = -1;
        reportedLast = -1;

        scrollFirst = -1;
        scrollLast = -1;
        pageCounter.set(0);
        pendingLoads.set(0);
        pageLoaded = false;

        if (errorLayout.getVisibility() != View.GONE) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    private void showLoadingDialog() {
        // Uses the base class's progress dialog, which can be null; when it exists, touching
        // outside it does not cancel it.
        AlertDialog dlg = showProgressDialog("");
        if (dlg != null) {
            dlg.setCanceledOnTouchOutside(false);
        }
    }

    private int getPendingLoads() {
        return pendingLoads.get();
    }

    /**
     * Renders at most once per load: it returns while pageLoaded is set, or while loads or the
     * loading count are still outstanding. Otherwise it closes the dialog and the refresh header,
     * shows the error view when there are no book groups, and else rebuilds every row before
     * reporting the rows on screen.
     */
    private void renderPageIfReady(String currentFunName) {
        int num = getPendingLoads();
        int rs = loadingCount.get();

        if (pageLoaded) {
            return;
        }

        /* wait for all requests to complete */
        if (num == 0 && rs <= 0) {
            // Set before any rendering, so an onFinally that arrives again during the build cannot
            // start a second render.
            pageLoaded = true;
        } else {
            return;
        }

        Logger.e("BookCityFragmentChild", hashCode() + ",channelName=" + getChannelName() + ",from=" + currentFunName);

        closeProgressDialog();
        PtrFrameLayout layout = this.refreshLayout;
        // refreshComplete is called only when the frame reports status 3.
        if (layout != null && layout.getmStatus() == 3) {
            refreshLayout.refreshComplete();
        }

        // No page or an empty book-group list shows the error view with a generated exception and
        // returns before the old rows are cleared; onRetry then starts a new load.
        if (pageData == null ||
                (pageData.getBookTags() == null || pageData.getBookTags().size() == 0)) {
            Logger.e("BookCityFragmentChild", hashCode() + ",addRetryView(),channelName=" + getChannelName() + ",from=" + currentFunName);
            Exception ex = new Exception("jxModel is null");
            showErrorView(errorLayout, ex);
            return;
        }

        if (pageData.getBookTags() != null && pageData.getBookTags().size() > 0) {
            removeErrorView();
        }

        try {
            // Drops the old carousel header and every adapter row, so a refresh does not duplicate
            // rows.
            if (headerView != null) {
                listView.removeHeaderView(headerView);
                headerView = null;
            }
            hotAdapter.clearItems();
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindRecommendBanner();

        // Sub-channel rows are built only inside MainActivityV2 and only from five or more icons.
        // Example: 7 icons, one titled like this channel, give 6 links, split into rows of 5 and
        // 1.
        if (pageData != null && getActivity() instanceof MainActivityV2) {
            List<IconItem> iconItems = pageData.getIcons();
            if (iconItems != null && iconItems.size() >= 5) {
                channels = new ArrayList<LandLink>();
                String title = getChannelName();
                for (IconItem item : iconItems) {
                    LandLink temp = item.toHotModelByTag();
                    if (title != null && title.equals(temp.getTitle())) {
                        continue;
                    }
                    channels.add(temp);
                }
                buildIconRows();
                // Hands the adapter this fragment as listener, so icon taps come back as
                // onItemClick2.
                hotAdapter.setItemListener(this);
            }
        }

        if (pageData != null && pinnedBanner != null) {
            List<BannerItem> whole = pageData.getCarousels();
            if (whole == null) {
                whole = new ArrayList<BannerItem>();
            }
            int index = 0;
            // The pinned banner goes first in an empty carousel, otherwise second: [A, B] becomes
            // [A, P, B].
            if (whole.size() == 0) {
                index = 0;
            } else {
                index = 1;
            }
            whole.add(index, pinnedBanner);

        }
        // Row order is fixed from here on because section keys are taken from the adapter count at
        // the moment a section is added.
        bindCarousel();

        addSubChannelSection();

        addBugletSection();

        // Passes false, so refreshFreeRow does not call notifyDataSetChanged.
        refreshFreeRow(false);

        buildPageSections();

        try {
            // Reports the rows already on screen after the rebuild, before any scroll event
            // arrives.
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition() - 1;
            reportVisibleRange(start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Search tags apply only to hobbies 1, 2 and 22. The first callback appends a type-5 row, the
     * tag row (type 20) and another type-5 row, and stores the tag row's index in
     * searchTagPosition. Later callbacks replace the row at that index; it is limited to
     * flowStartIndex once the feed exists.
     */
    private void loadSearchTags() {
        searchTagPosition = -1;
        int m = getHobbyType();
        if (m == 1 || m == 2 || m == 22) {
            hotAdapter.setHeaderListener(this);
            TagCache.get().getSearchTags(new TagCache.TagsLoadListener() {
                @Override
                public void onLoaded(List<Tag> tags) {
                    ListItem<TagList2> item = new ListItem<TagList2>(20);
                    item.setData(new TagList2(tags));
                    if (searchTagPosition < 0) {
                        hotAdapter.addItem(new ListItem(5));
                        searchTagPosition = hotAdapter.getCount();
                        if (flowStartIndex > 0
                                && searchTagPosition > flowStartIndex) {
                            searchTagPosition = flowStartIndex;
                        }
                        hotAdapter.addItem(item);
                        hotAdapter.addItem(new ListItem(5));
                    } else {
                        hotAdapter.removeItem(searchTagPosition);
                        hotAdapter.insertItem(searchTagPosition, item);
                    }

                    hotAdapter.notifyDataSetChanged();
                }
            });
        } else {
            hotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearch(Collection<Tag> tags, String tag) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("label", tag);
        Analytics.addToDB(buildPageEvent(ActionType.click, data,
                "\u627e\u4e66\u795e\u5668_\u5f00\u59cb_button"));
    }

    @Override
    public void onExchange() {
        Analytics.addToDB(buildPageEvent(ActionType.click, null,
                "\u627e\u4e66\u795e\u5668_\u6362\u4e00\u6362_button"));
    }

    private void bindRecommendBanner() {
        try {
            // Shows the floating banner only when the page has one and PreferenceStore has not
            // marked it as shown. Two view records go out, one under each escaped target name: one
            // straight to Analytics, one through reportEvent.
            BannerItem item = pageData.getRecomendBanner();
            if (item != null && !PreferenceStore.isAdvShowed(item)) {
                advImageView.setVisibility(View.VISIBLE);
                advImageView.setOnClickListener(this);
                Analytics.addToDB(this.buildPageEvent(ActionType.view, item, "\u5e95\u90e8\u60ac\u6d6ebanner"));

                StatRecord rc = this.buildPageEvent(ActionType.view, item, "\u7cbe\u9009\u5e95\u90e8\u975e\u5e38\u9a7b\u5e7f\u544a_item");
                this.reportEvent(rc);
                ImageLoaderUtil.displayLocalOrRemoteImage(item.getImg(), advImageView);

                // Starts the hide countdown now if the tab is already visible; otherwise
                // setUserVisibleHint starts it later.
                scheduleBannerHide();
            } else {
                advImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the carousel and free headers before setting the adapter, stores the four-item focus
     * section, and installs the scroll listener that drives paging and exposure reports.
     */
    private void bindCarousel() {
        if (pageData == null) {
            return;
        }
        setupCarousel(pageData.getCarousels());
        addFreeHeader();

        listView.setAdapter(hotAdapter);

        setCarouselData(pageData.getFocus());

        AbsListView.OnScrollListener l = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Inside MainActivityV2 the bottom bar is hidden while the list moves and shown
                // again when it is idle.
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivityV2) {
                    ((MainActivityV2) activity).setBottomBarHidden(scrollState != SCROLL_STATE_IDLE);
                }

                if (scrollState != SCROLL_STATE_IDLE) {
                    return;
                }

                // near the end of the list: load the next page
                if (scrollLast - listView.getHeaderViewsCount() >= hotAdapter.getCount() - 1 - 4) {
                    loadMore(pageNumber + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                // Stores the first visible position and the position after the last, then reports
                // the range with an inclusive end.
                scrollFirst = firstVisibleItem;
                scrollLast = firstVisibleItem + visibleItemCount;
                reportVisibleRange(scrollFirst, scrollLast - 1);
            }
        };
        listView.setOnScrollListener(l);
    }

    private boolean isFreeHobby() {
        // True only when the tag type maps to hobby id 3 (the "Free" tag).
        return getHobbyType() == HOBBY_FREE;
    }

    private void setCarouselData(List<BannerItem> items) {
        // Only a list of exactly four items builds or refreshes the focus section (view type 2).
        // Any other size leaves the section as it was, which after a reset is null, so no section
        // is added.
        if (items == null || items.size() != 4) {
            return;
        }
        if (focusSection == null) {
            focusSection = new ListItem<List<BannerItem>>(2);
        }
        focusSection.setData(items);
    }

    /**
     * Splits channels into rows of five, with any remainder as a shorter last row: 12 links give
     * rows of 5, 5 and 2. Each row becomes a view-type-10 item in iconRows.
     */
    private void buildIconRows() {
        if (channels == null || channels.size() == 0) {
            return;
        }
        if (iconRows == null) {
            iconRows = new ArrayList<ListItem<List<LandLink>>>();
        } else {
            iconRows.clear();
        }

        // rows of five icons
        List<LandLink> tmpIcons = null;
        for (LandLink it : channels) {
            if (tmpIcons == null) {
                tmpIcons = new ArrayList<LandLink>();
            }
            tmpIcons.add(it);
            if (tmpIcons.size() == 5) {
                ListItem<List<LandLink>> rs = new ListItem<List<LandLink>>(10);
                rs.setData(tmpIcons);
                iconRows.add(rs);
                tmpIcons = null;
            }
        }

        if (tmpIcons != null && tmpIcons.size() > 0) {
            ListItem<List<LandLink>> rs = new ListItem<List<LandLink>>(10);
            rs.setData(tmpIcons);
            iconRows.add(rs);
        }
    }

    /**
     * Stores the response. When it has secondary titles, they are turned into icons that replace
     * the page's icons; otherwise the response's own icons stay.
     */
    private void applyPageData(HomePage data) {
        if (data == null) {
            return;
        }
        pageData = data;
        List<SecondaryTitle> secondaryTitles = data.getSecondaryTitles();
        List<IconItem> icons = new ArrayList<IconItem>();
        if (secondaryTitles != null && secondaryTitles.size() > 0) {
            for (SecondaryTitle title : secondaryTitles) {
                icons.add(title.toIcon());
            }
        }
        if (icons.size() > 0) {
            pageData.setIcons(icons);
        }
    }

    private void loadPageData(final String whereFrom) {
        // Incremented before the task starts and decremented in onFinally, so renderPageIfReady
        // runs after both success and failure.
        pendingLoads.incrementAndGet();
        new BookTagsTask(getActivity(), getBigTagType(), getChannelId()) {

            @Override
            protected void onSuccess(Object data)
                    throws Exception {
                handleResult((HomePage) data);
            }

            @Override
            protected Object run() throws Exception {
                return loadBookTags();
            }

            protected void handleResult(HomePage jxModel) throws Exception {
                // Lets the base task handle the result first; a null result leaves pageData null,
                // and the render then shows the error view.
                super.onSuccess(jxModel);
                if (jxModel == null) {
                    return;
                }
                applyPageData(jxModel);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Decrements before calling renderPageIfReady, so the pending-load check there
                // sees this load as done.
                pendingLoads.decrementAndGet();
                renderPageIfReady("onFinally(" + whereFrom + ")");
            }

            @Override
            protected HomePage loadBookTags() throws Exception {
                // With no network, waits one second before trying the load.
                if (!NetworkUtil.isAvailable(SupperApplication.getInstance())) {
                    SystemClock.sleep(1000L);
                }
                return super.loadBookTags();
            }

        }.execute();
    }

    private String getFromSource() {
        Bundle args = getArguments();
        return args != null ? (args.getString(FROM_KEY)) : null;
    }

    // next three bag books for the "change" button, wrapping around
    private List<BookBagInfo> buildBookBagItems() {
        if (pageData == null || pageData.getBags() == null) {
            return null;
        }
        BookBagGroup bag = pageData.getBags();
        if (bag.getBookBags() == null || bag.getBookBags().size() == 0) {
            return null;
        }
        List<BagBook> bags = bag.getBookBags();
        int size = bags.size();
        if (size <= 3) {
            return null;
        }
        // -1 means no rotation yet; the first change starts at index 3 because addBookBagSection
        // already shows bags 0–2. The offset is not reset on reload.
        if (bookBagOffset.get() == -1) {
            bookBagOffset.set(3);
        }

        if (bookBagOffset.get() >= size) {
            bookBagOffset.set(0);
        }
        int count = 0;
        List<BookBagInfo> temp = null;
        // Wraps around when the end is reached with fewer than three items. Example with 5 bags:
        // offset 3 gives [3, 4, 0] and offset 1; the next call gives [1, 2, 3] and offset 4; then
        // [4, 0, 1] and offset 2.
        for (int i = bookBagOffset.get(); i < size; i++) {
            if (temp == null) {
                temp = new ArrayList<BookBagInfo>();
            }
            temp.add(bags.get(i).toHotModelByBag());
            count++;
            if (count == 3) {
                bookBagOffset.set(i + 1);
                break;
            }

            if (i == size - 1 && temp.size() < 3) {
                // -1 becomes 0 after the loop's i++, so the scan goes on from the first bag.
                i = -1;
            }
        }
        return temp;
    }

    /**
     * Appends a type-5 row, a card header (view type 3) and a type-12 row holding the first three
     * bags. bookBagSection keeps that row so the change button can swap its data.
     */
    private void addBookBagSection() {
        try {
            if (pageData != null && pageData.getBags() != null &&
                    pageData.getBags().getBookBags() != null &&
                    pageData.getBags().getBookBags().size() != 0
                    ) {

                List<BagBook> bags = pageData.getBags().getBookBags();
                int count = 0;
                List<BookBagInfo> temp = null;
                for (BagBook it : bags) {
                    if (temp == null) {
                        temp = new ArrayList<BookBagInfo>();
                    }
                    temp.add(it.toHotModelByBag());
                    count++;
                    if (count == 3) {
                        break;
                    }
                }
                bookBagSection = new ListItem<List<BookBagInfo>>(12);
                bookBagSection.setData(temp);

                if (bookBagSection != null) {
                    hotAdapter.addItem(new ListItem(5));
                    CardItem card = new CardItem<>(
                            pageData.getBags().getName(), "", getHobbyColor(), bags.size() > 3);
                    card.setCard(pageData.getBags());
                    // onItemClick looks for this marker string in the card data to tell the bag
                    // card from book-group cards.
                    card.setData("12_change_book_bag");
                    // The right-hand label is the escaped change text when there are more than
                    // three bags, else empty.
                    if (bags.size() > 3) {
                        card.setRightText("\u6362\u4e00\u6362");
                    } else {
                        card.setRightText("");
                    }

                    card.setTitle(pageData.getBags().getName());
                    ListItem cardSection = new ListItem<>(3);
                    cardSection.setData(card);

                    hotAdapter.addItem(cardSection);

                    hotAdapter.addItem(bookBagSection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Section title color by hobby id; id 1 and unknown ids both use AppConstants.GLOBAL_COLOR.
     */
    private int getHobbyColor() {
        int id = getHobbyType();
        if (id == 1) {
            return AppConstants.GLOBAL_COLOR;
        } else if (id == 2) {
            return -30790;
        } else if (id == 3) {
            return -10567175;
        } else if (id == 22) {
            return -8595090;
        } else {
            return AppConstants.GLOBAL_COLOR;
        }

    }

    /**
     * Records a section start at the current adapter count, adds each icon row, and reports each
     * icon's view once per load under a key built from the MD5 of its icon URL.
     */
    private void addSubChannelSection() {
        List<ListItem<List<LandLink>>> rows = this.iconRows;
        if (rows != null && rows.size() > 0) {

            putCardSection(hotAdapter.getCount(), ShareMessage.getInstance("\u5b50\u9891\u9053", 1, null));

            for (ListItem<List<LandLink>> temp : iconRows) {
                this.hotAdapter.addItem(temp);

                if (temp == null) {
                    continue;
                }
                for (LandLink link : temp.getData()) {
                    try {
                        String img = link.getIconUrl();
                        String key = ActionType.view + "_" + Md5Util.toMd5(img);
                        if (!isReported(key)) {
                            StatRecord rc = buildPageEvent(ActionType.view, link, "\u5b50\u9891\u9053_item");
                            reportEvent(rc);
                            markReported(key);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Builds a record without storing it: the page is jin_xuan, the parent page is null inside
     * MainActivityV2 and otherwise the extra-params JSON, the channel goes in the page params, and
     * action params are serialized with Gson. Callers pass the result to reportEvent or
     * Analytics.addToDB.
     */
    private StatRecord buildPageEvent(ActionType eventId, Object actionParams, String targetId) {
        StatRecord rc = StatRecord.getNewInstance();
        rc.setPage(PageId.jin_xuan.name());
        if (getActivity() instanceof MainActivityV2) {
            rc.setParentPage(null);
        } else {
            rc.setParentPage(getExtraParamsJson());
        }
        rc.addParamForPage(getTabParams());
        rc.setAction(eventId.name());
        if (actionParams != null) {
            rc.setActionParams(JsonUtil.getGson().toJson(actionParams));
        }
        rc.setTarget(targetId);
        return rc;
    }

    private void addBugletSection() {
        if (pageData != null && pageData.getBuglets() != null
                && pageData.getBuglets().size() > 0) {
            // A type-7 row separates the buglets from the icon rows only when icon rows were
            // added.
            if (this.iconRows != null && this.iconRows.size() > 0) {
                hotAdapter.addItem(new ListItem(7));
            }

            // One view-type-11 row holds all buglet links in a SelectionState; onItemClick reads
            // its selected link.
            ListItem item = new ListItem<>(11);
            SelectionState states = new SelectionState();
            states.setLst(pageData.getBuglets());
            item.setData(states);
            hotAdapter.addItem(item);

            List<LinkItem> ls = states.getLst();
            if (ls != null && ls.size() > 0) {

                // The card view is reported once per load, and each link once per load under a key
                // with its id.
                String key = ActionType.view + "_\u5c0f\u5587\u53ed_card";
                if (!isReported(key)) {
                    StatRecord rc = buildPageEvent(ActionType.view, null, "\u5c0f\u5587\u53ed_card");
                    reportEvent(rc);
                    markReported(key);
                }

                for (LinkItem link : ls) {

                    try {
                        key = ActionType.view + "_xiao_la_ba_" + link.getId();
                        if (!isReported(key)) {
                            StatRecord rc = buildPageEvent(ActionType.view, link, "\u5c0f\u5587\u53ed_item");
                            reportEvent(rc);
                            markReported(key);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Inserts the global-free row (type 17) at index 0 when the user has global free and row 0 is
     * not already that row. Unlike updateGlobalFreeItem it never removes the row, and it does
     * nothing on an empty adapter.
     */
    private void refreshFreeRow(boolean autoNotify) {
        if (User.hasGlobalFree() && hotAdapter != null && hotAdapter.getCount() > 0) {
            if (hotAdapter.getItemAt(0).getItemViewType() != 17) {
                ListItem f = new ListItem<>(17);
                f.setData("" + System.currentTimeMillis());
                hotAdapter.insertItem(0, f);
                if (autoNotify) {
                    hotAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Called by AutoScrollRunnable on the handler. It stops when the runnable or handler is gone,
     * the view is destroyed, or the fragment is paused. While the header is scrolled off it only
     * reschedules; otherwise it moves one page and queues the next advance.
     */
    private void autoScrollBanner() {
        if (autoScrollTask == null || handler == null || viewDestroyed ||
                lifecycleState == pausedState) {
            return;
        }

        // First visible position above 0 means the carousel header is off screen, so the page
        // stays put and the timer just restarts.
        if (listView.getFirstVisiblePosition() > 0) {
            handler.removeCallbacks(autoScrollTask);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
            return;
        }

        int count = carouselAdapter.getCount();
        // A carousel with one page or none has nothing to move, so the chain stops here.
        if (count <= 1) {
            handler.removeCallbacks(autoScrollTask);
            return;
        }

        // ping-pong between the first and the last page
        int next = advPager.getCurrentItem();
        if (scrollDirection == ScrollDirection.TO_UP) {
            next++;
        } else {
            next--;
        }

        // Bounces at both ends. With 4 pages: 0,1,2,3 going up; 3 to 4 is out of range, giving 2
        // and down; then 1, 0; 0 to -1 gives 0 and up, so the first page stays for two ticks and
        // the last for one.
        if (next >= count) {
            next = count - 2;
            scrollDirection = ScrollDirection.TO_DOWN;
        }
        if (next < 0) {
            next = 0;
            scrollDirection = ScrollDirection.TO_UP;
        }
        // While the user drags, the page is left alone but the next tick is still scheduled.
        if (pageScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
            advPager.setCurrentItem(next);
        }
        handler.removeCallbacks(autoScrollTask);

        if (viewDestroyed) {
            return;
        }
        handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
    }

    /**
     * Restarts the countdown to the next advance. It needs a non-null handler, which setupCarousel
     * creates just before calling it. It also posts for a one-page carousel; autoScrollBanner then
     * stops the chain.
     */
    private void scheduleAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
        if (carouselAdapter == null || carouselAdapter.getCount() < 1) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
    }

    @Override
    public void onRetry() {
        // Ignored while a load is still pending, so repeated taps do not start parallel loads.
        if (getPendingLoads() > 0) {
            return;
        }
        errorLayout.setVisibility(View.GONE);
        hotAdapter.clearItems();
        reloadPage("onRetryButtonClick()");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // List positions include header views; subtracting them gives the adapter index that the
        // rows and flowStartIndex use.
        final int headIndex = i - listView.getHeaderViewsCount();
        if (headIndex < 0 || headIndex >= hotAdapter.getCount()) {
            return;
        }
        ListItem item = hotAdapter.getItemAt(headIndex);
        if (item == null) {
            return;
        }
        int type = item.getItemViewType();
        // Rows of view types 5, 7, 0, 2 and 9 do nothing on tap; types 1, 4, 6 and 8 hold a Book;
        // 3 is a card header; 11 holds buglets; 15 is a middle banner.
        if (type == 5 || type == 7 || type == 0 || type == 2 || type == 9) {
            return;
        } else if (type == 1 || type == 4 || type == 6 || type == 8) {
            Book book = (Book) item.getData();
            TagSource stat = item.getStat();
            handleBookClick(headIndex, book, stat);
        } else if (type == 3) {
            CardItem card = (CardItem) item.getData();
            Object data = card.getData();
            if (data != null
                    && data instanceof String) {

                // The bag card's tap swaps the next three bags into the existing bag row rather
                // than opening a page.
                if (data.toString().equals("12_change_book_bag")) {
                    PlatformHelper.trackEventWithParam("Feature_Bag_Exchange", getBigTagType());
                    List<BookBagInfo> books = buildBookBagItems();
                    if (books != null && books.size() > 0) {
                        bookBagSection.setData(books);
                        hotAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                String sectionId = card.getCardTypeId();
                // cardTypeTitles is filled by buildPageSections, keyed by the group id that the
                // card stores as its type id.
                final ShareMessage cs = cardTypeTitles.get(sectionId);
                final String title = cs.getTitle();
                // The list page opens only when the card shows its "more" text; the tracking below
                // runs either way.
                if (card.isShowRightText()) {
                    startActivity(BookListActivityV2.hotTypeIntent(getActivity(), sectionId, title));
                }

                int hobbyType = getHobbyType();
                String ubKey = "";
                switch (hobbyType) {
                    case 1:
                        ubKey = "Feature_More_Man";
                        break;
                    case 2:
                        ubKey = "Feature_More_WoMan";
                        break;
                    case 22:
                        ubKey = "Feature_More_Publish";
                        break;
                    case 3:
                        ubKey = "Feature_More_Free";
                        break;
                }

                if (StringUtils.isNotEmptyV2(ubKey)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put(ubKey, cs.getSendFromTitle());
                    PlatformHelper.trackEventWithParams(getActivity(), ubKey, params);
                }
                try {
                    StatRecord rc = buildPageEvent(ActionType.click, card.getCard(), card.getTitle() + "_\u66f4\u591a_button");
                    reportEvent(rc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 11) {
            SelectionState state = (SelectionState) item.getData();
            LinkItem linkItem = state.getSelItem();

            HashMap<String, String> params = new HashMap<String, String>();
            // Buglet landing pages carry source code "092" and the selected link's title.
            TaggedCode sf = TaggedCode.create("092", buildReportParams(linkItem.getTitle()));
            LandTarget land = linkItem.getLand();
            if (land != null) {
                land.setSf(sf);
                land.setTempIntentData(buildLandParams());
                LandingRouter.openLandingPage(getActivity(), land);
            }

            if (StringUtils.isNotEmptyV2("")) {
                params.put("", linkItem.getTitle());
                PlatformHelper.trackEventWithParams(getActivity(), "", params);
            }

            try {
                StatRecord rc = buildPageEvent(ActionType.click, linkItem, "\u5c0f\u5587\u53ed_item");
                reportEvent(rc);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type == 15) {
            ListPosition banner = (ListPosition) item.getData();
            TagSource stat = item.getStat();
            TaggedCode sf = null;
            // Without a stat the banner opens with no page-from code and no click tracking.
            if (stat != null) {
                PlatformHelper.trackEventWithParam(getBannerClickName(), stat.getTagName());
                sf = TaggedCode.create("095", buildReportParams(stat.getTagName()));
            }
            LandTarget land = banner.getLand();
            if (land != null) {
                land.setSf(sf);
                land.setTempIntentData(buildLandParams());
                LandingRouter.openLandingPage(getActivity(), land);
            }
            reportEvent(buildPageEvent(ActionType.click, banner, "\u4e2d\u90e8banner_item"));
        }
    }

    /**
     * Does nothing and returns null without a stat. Otherwise it picks the source code ("097"
     * inside the feed, "093" in page sections, "090" for replaceType 1), logs a device event,
     * opens the details page with that code, and reports the click. Returns the code it used.
     */
    private TaggedCode handleBookClick(int position, Book book, TagSource stat) {
        TaggedCode sf = null;
        if (stat != null) {
            // A row counts as feed only after the feed was loaded (flowStartIndex > 0) and at or
            // past its first row.
            if (flowStartIndex > 0
                    && position >= flowStartIndex) {
                sf = TaggedCode.create("097", buildReportParams(null));
                PlatformHelper.trackEventWithParam(getFlowClickName(), stat.getTagName());
            } else {
                sf = TaggedCode.create("093", buildReportParams(stat.getTagName()));
                reportCardClick(stat.getSendFromTitle(), book.getBookTitle());
            }

            // isDG decides whether the device event is logged as a recommendation click or as a
            // view.
            if (stat.isDG()) {
                DeviceReporter.logEvent(book.getBookID(), app.flags.ActionType.Rec_click,
                        book.getRequestId());
            } else {
                DeviceReporter.logEvent(book.getBookID(), app.flags.ActionType.View, book.getRequestId());
            }
            Intent it = BookDetailsActivityV2.intentFromBook(getActivity(), book,
                    BookCityFragmentChildV2.class.getSimpleName());
            // replaceType 1 overrides the code chosen above.
            if (book.getReplaceType() == 1) {
                sf = TaggedCode.create("090", buildReportParams(stat.getTagName()));
            }
            if (sf != null) {
                SupperActivity.putPageFrom(sf, it);
            }
            startActivity(it);

            try {
                StatRecord rc = buildPageEvent(ActionType.click, null, book.getTempCardName() + "_item");
                rc.addParamForAction(book.buildParamsMap());
                reportEvent(rc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sf;
    }

    /**
     * The key is the index of the next row to be added, that is the first row of the new section
     * when called before addItem.
     */
    private void putCardSection(int listViewIndex, ShareMessage message) {
        cardSections.put(toDisplayIndex(listViewIndex), message);
    }

    /**
     * Lays out every book group in order, with the focus section, bag section and a middle banner
     * placed before the group whose index they name. renderPageIfReady calls this only with at
     * least one group, which keeps Random.nextInt(size) valid.
     */
    private void buildPageSections() {
        if (pageData == null) {
            return;
        }
        List<BookGroup2> data = pageData.getBookTags();
        final int size = data.size();
        cardTypeTitles.clear();

        final BookBagGroup bag = pageData.getBags();
        int focusPos = -1;
        int bagPos = -1;
        if (bag != null) {
            bagPos = pageData.getBags().getPosition();
            // A position past the last group is replaced by a random group index in [0, size).
            if (bagPos >= size) {
                Random random = new Random();
                bagPos = random.nextInt(size);
            }
        }

        FocusHolder holder = pageData.getExtraInfo();
        if (holder != null) {
            focusPos = holder.getFocusPosition();
            if (focusPos >= size) {
                focusPos = new Random().nextInt(size);
            }
        }

        // middle banners keyed by section position
        List<ListPosition> lp = pageData.getBanners();
        Map<String, ListPosition> banners = null;
        if (lp != null && lp.size() > 0) {
            banners = new LinkedHashMap<String, ListPosition>();
            for (ListPosition tmp : lp) {
                int pos = tmp.getPosition();
                if (pos < 0) {
                    continue;
                }
                if (pos >= size) {
                    pos = new Random().nextInt(size);
                }
                banners.put("" + pos, tmp);
            }
        }

        for (int i = 0; i < data.size(); i++) {
            BookGroup2 cc = data.get(i);
            String index = "" + cc.getId();
            String cardTitle = cc.getName();
            // Filled on every pass so that a later card tap can find the section's title
            // descriptor by group id.
            cardTypeTitles.put(index, cc.getTempCard());
            TagSource stat = new TagSource();
            stat.setFrom(cc.getTagDataSource());
            stat.setTagName(cardTitle);
            stat.setTabName(getChannelName());
            int column = BookShelfFragment.getColumnCount();
            int layout = cc.getLayout();

            // secondary channel section
            if (i == focusPos && focusSection != null) {
                hotAdapter.addItem(new ListItem(5));
                putCardSection(hotAdapter.getCount(),
                        ShareMessage.getInstance("\u4e8c\u7ea7\u9891\u9053", 1, focusSection.getData()));
                hotAdapter.addItem(focusSection.setStat(stat));
                secondaryIndex = toDisplayIndex(hotAdapter.getCount());
            }

            if (i == bagPos) {
                addBookBagSection();
            }

            String p = "" + i;

            if (banners != null && banners.containsKey(p)) {
                ListPosition cr = banners.get(p);

                hotAdapter.addItem(new ListItem<>(5));
                ListItem item = new ListItem<>(15);
                item.setData(cr);
                item.setStat(stat);
                hotAdapter.addItem(item);
                banners.remove(p);

                // The banner's entry in bannerByPosition and in cardSections is keyed at the
                // adapter count after the banner row is added.
                int cp = toDisplayIndex(hotAdapter.getCount());
                bannerByPosition.put("" + cp, cr);
                putCardSection(cp, ShareMessage.getInstance(cr.getTitle(), 1, cr));
            }

            List<BookItem3> temp = cc.getBooks();
            // Groups with fewer than 3 or more than 15 books get no rows; any focus, bag or banner
            // placed before them still appears.
            if (temp == null ||
                    temp.size() == 0 || temp.size() < 3
                    || temp.size() > 15) {
                continue;
            }

            for (BookItem3 j : temp) {
                j.setTempCardName(cardTitle);
                j.setTempCard(cc.getSimpleClone());
            }

            // hideMore 0 shows the card's right-hand "more" text, and only then does a card tap
            // open the list page.
            boolean showRightTxt = cc.getHideMore() == 0 ? true : false;
            // Layout 1 and 12–17: card header, then every book as a type-4 row with type-7 rows
            // between them.
            if (layout == 1 || (layout >= 12 && layout <= 17)) {
                hotAdapter.addItem(new ListItem<>(5));
                ListItem item = new ListItem<>(3);
                CardItem card = new CardItem<>(cardTitle, index, getHobbyColor(), showRightTxt);
                card.setExpire(cc.getResidualTime());
                card.setCard(cc.getSimpleClone());
                item.setData(card);
                putCardSection(hotAdapter.getCount(), cc.getTempCard());
                hotAdapter.addItem(item);

                if (temp.size() > 0) {
                    for (int j = 0; j < temp.size(); j++) {
                        Book book = temp.get(j).toBook();

                        ListItem d = new ListItem<>(4);
                        d.setCcb(this);
                        d.setStat(stat);
                        d.setData(book);
                        hotAdapter.addItem(d);

                        if (j != temp.size() - 1) {
                            hotAdapter.addItem(new ListItem(7));
                        }

                    }
                }
            } else if (layout == 2) {
                hotAdapter.addItem(new ListItem<>(5));
                ListItem item = new ListItem<>(3);
                CardItem card = new CardItem<>(cardTitle, index, getHobbyColor(), showRightTxt);
                card.setExpire(cc.getResidualTime());
                card.setCard(cc.getSimpleClone());
                item.setData(card);
                putCardSection(hotAdapter.getCount(), cc.getTempCard());
                hotAdapter.addItem(item);

                if (temp.size() > 0) {
                    Book book = temp.get(0).toBook();
                    ListItem d = new ListItem<>(4);
                    d.setCcb(this);
                    d.setStat(stat);
                    d.setData(book);
                    hotAdapter.addItem(d);

                    for (int j = 1; j < temp.size(); j++) {
                        Book book2 = temp.get(j).toBook();
                        ListItem rest = new ListItem<>(8);
                        rest.setStat(stat);
                        rest.setData(book2);
                        hotAdapter.addItem(rest);
                        if (j != temp.size() - 1) {
                            hotAdapter.addItem(new ListItem(7));
                        }
                    }
                }
            } else if (layout == 3) {
                hotAdapter.addItem(new ListItem<>(5));
                ListItem item = new ListItem<>(3);
                CardItem card = new CardItem<>(cardTitle, index, getHobbyColor(), showRightTxt);
                card.setExpire(cc.getResidualTime());
                card.setCard(cc.getSimpleClone());
                item.setData(card);
                putCardSection(hotAdapter.getCount(), cc.getTempCard());
                hotAdapter.addItem(item);

                if (temp.size() > 0) {
                    Book book = temp.get(0).toBook();
                    ListItem d = new ListItem<>(6);
                    d.setStat(stat);
                    d.setData(book);
                    hotAdapter.addItem(d);

                    List<Book> rest = new ArrayList<Book>();
                    for (int j = 1; j < temp.size(); j++) {
                        Book book2 = temp.get(j).toBook();
                        rest.add(book2);
                    }
                    ListItem<List<Book>> horBook = new ListItem<List<Book>>(0);
                    horBook.setCcb(this);
                    horBook.setStat(stat);
                    horBook.setData(rest);
                    hotAdapter.addItem(horBook);
                }
            } else if (layout == 6 || layout == 7 || layout == 9) {
                hotAdapter.addItem(new ListItem<>(5));
                ListItem cardListItem = new ListItem<>(3);
                CardItem card = new CardItem<>(cardTitle, index, getHobbyColor(), showRightTxt);
                card.setExpire(cc.getResidualTime());
                card.setCard(cc.getSimpleClone());
                cardListItem.setData(card);
                putCardSection(hotAdapter.getCount(), cc.getTempCard());
                hotAdapter.addItem(cardListItem);

                if (temp.size() > 0) {
                    // rows of three books, an incomplete last row is dropped
                    List<List<Book>> rows = new ArrayList<List<Book>>();
                    List<Book> books = null;
                    for (int j = 0; j < temp.size(); j++) {
                        if (books == null) {
                            books = new ArrayList<Book>();
                        }
                        books.add(temp.get(j).toBook());
                        if (books.size() >= 3) {
                            rows.add(books);
                            books = null;
                        }
                    }
                    int row = 0;
                    for (List<Book> rowBooks : rows) {
                        ListItem<List<Book>> horBook = new ListItem<List<Book>>(row == 0 ? 0 : 14);
                        horBook.setCcb(this);
                        horBook.setStat(stat);
                        horBook.setData(rowBooks);
                        this.hotAdapter.addItem(horBook);
                        row++;
                    }
                }
            } else {
                // Any other layout: the first `column` books go in one type-0 row and the rest
                // become type-1 rows. Example: column 4 and 10 books give 4 books in the row and 6
                // single rows.
                List<Book> col = new ArrayList<Book>();
                List<Book> list = new ArrayList<Book>();
                for (BookItem3 jj : temp) {
                    if (col.size() < column) {
                        col.add(jj.toBook());
                    } else {
                        list.add(jj.toBook());
                    }
                }

                hotAdapter.addItem(new ListItem<>(5));
                ListItem item = new ListItem<>(3);
                CardItem card = new CardItem<>(cardTitle, index, getHobbyColor(), showRightTxt);
                card.setExpire(cc.getResidualTime());
                card.setCard(cc.getSimpleClone());
                item.setData(card);
                putCardSection(hotAdapter.getCount(), cc.getTempCard());
                hotAdapter.addItem(item);

                ListItem<List<Book>> horBook = new ListItem<List<Book>>(0);
                horBook.setCcb(this);
                horBook.setData(col);
                horBook.setStat(stat);
                hotAdapter.addItem(horBook);

                hotAdapter.addItem(new ListItem(7));

                for (int j = 0; j < list.size(); j++) {
                    Book book = list.get(j);
                    ListItem d = new ListItem<>(1);
                    d.setStat(stat);
                    d.setData(book);
                    hotAdapter.addItem(d);
                    if (j != list.size() - 1) {
                        hotAdapter.addItem(new ListItem(7));
                    }
                }

            }

        }

        // The new-hobby check runs only when the host is MainActivityV2 and its current tab index
        // is 1.
        if (getActivity() instanceof MainActivityV2
                && ((MainActivityV2) getActivity()).getCurrentTabIndex() == 1) {
            checkNewHobby();
        }
    }

    /**
     * Runs at most once per process: the static flag is set in onFinally whether the request
     * worked or not. The dialog appears only for a positive id that differs from the last hobby id
     * sent.
     */
    private void checkNewHobby() {
        if (hobbyTintShown.get()) {
            return;
        }
        new LoadUserNewHobbyTask(getActivity()) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                handleNewHobbyCount((Integer) data);
            }

            protected void handleNewHobbyCount(Integer newId) throws Exception {
                int id = PreferenceStore.getHobbyLastSendTagId();
                if (newId.intValue() > 0 && newId.intValue() != id) {
                    Bundle args = new Bundle();
                    args.putInt("new_id", newId);
                    PlatformHelper.trackEventName("Pre_Tint_PV");
                    showHobbyDialog(BookCityFragmentChildV2.this.getActivity(), newId.intValue(), args,
                            new ButtonClickListener.ButtonCallback() {

                                @Override
                                public void onOK(Bundle args) {
                                    PlatformHelper.trackEventWithParam("Pre_Tint_Click", "\u7acb\u5373\u4fee\u6539");
                                }

                                @Override
                                public void onCancel(Bundle args) {
                                    PlatformHelper.trackEventWithParam("Pre_Tint_Click", "\u6682\u4e0d\u4fee\u6539");
                                }
                            });
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                hobbyTintShown.set(true);
            }
        }.execute();
    }

    /**
     * Sends one page view per section title per load. Its name depends on where the section sits:
     * the secondary index, the feed, a middle banner, or a plain section named by hobby. After
     * that, a view record goes out once per card title.
     */
    private void reportCardPv(ShareMessage card, int listIndex) {
        if (card == null) {
            return;
        }
        String pvName = null, sendFromTitle = null;
        StatRecord rc = null;
        if (listIndex == secondaryIndex) {
            pvName = getSecondaryPvName();
        } else if (flowStartIndex > 0
                && listIndex >= flowStartIndex) {
            pvName = getFlowPvName();
        } else if (bannerByPosition.containsKey("" + listIndex)) {
            pvName = getBannerPvName();
            try {
                ListPosition lp = bannerByPosition.get("" + listIndex);
                sendFromTitle = lp.getTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            int hobbyType = getHobbyType();
            switch (hobbyType) {
                case 1:
                    pvName = "Feature_CardPV_Man";
                    break;
                case 2:
                    pvName = "Feature_CardPV_WoMan";
                    break;
                case 22:
                    pvName = "Feature_CardPV_Publish";
                    break;
                case 3:
                    pvName = "Feature_CardPV_Free";
                    break;
                default:
                    pvName = "default";
                    break;
            }
        }
        if (StringUtils.isEmptyV2(sendFromTitle)) {
            sendFromTitle = card.getSendFromTitle();
        }

        // sentPageTitles is cleared on reload, so each title is counted again after a refresh.
        if (sentPageTitles.containsKey(sendFromTitle)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(pvName, sendFromTitle);
        sentPageTitles.put(sendFromTitle, pvName);
        PlatformHelper.trackEventWithParams(getActivity(), pvName, params);

        try {
            String type = ActionType.view + "_" + card.getTitle() + "_card";
            if (!isReported(type)) {
                rc = buildPageEvent(ActionType.view, card.getCard(), card.getTitle() + "_card");
                reportEvent(rc);
                markReported(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null list sets bannerCount to 0 and adds no carousel header. Otherwise it
     * creates the runnable and handler if missing, builds a new header and adapter, draws one dot
     * per page, and starts the timer. The carousel card view is reported once per hobby per load.
     */
    private void setupCarousel(List<BannerItem> items) {
        if ((items == null || items.size() == 0)
                ) {
            bannerCount = 0;
            return;
        }

        if (autoScrollTask == null) {
            autoScrollTask = new AutoScrollRunnable(this);
        }

        if (handler == null) {
            handler = new Handler();
        }

        bannerCount = items.size();
        if (carouselAdapter != null) {
            carouselAdapter = null;
        }
        int hobbyType = getHobbyType();
        try {
            addBannerHeader();
            carouselAdapter = new JXImageItemAdapter_ADV(items, getActivity());
            carouselAdapter.setPageSize(hobbyType);
            advPager.setAdapter(carouselAdapter);
            carouselAdapter.notifyDataSetChanged();

            buildDots(carouselAdapter.getCount());
            // Called after the adapter is set, so scheduleAutoScroll sees the new page count.
            scheduleAutoScroll();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        String key = ActionType.view + "_" + hobbyType + "_\u8f6e\u64ad\u56fe_card";
        if (!isReported(key)) {
            StatRecord rc = buildPageEvent(ActionType.view, null, "\u8f6e\u64ad\u56fe_card");
            reportEvent(rc);
            markReported(key);
        }
    }

    /**
     * Tracks a card tap under a label that depends on the hobby id ("default" for others). The
     * value is the card title followed by the book title between the two escaped bracket
     * characters.
     */
    public void reportCardClick(String cardTitle, String bookTitle) {
        HashMap<String, String> params = new HashMap<String, String>();
        int hobbyType = getHobbyType();
        String label = "default";
        switch (hobbyType) {
            case 1:
                label = "Feature_Card_Man";
                break;
            case 2:
                label = "Feature_Card_WoMan";
                break;
            case 22:
                label = "Feature_Card_Publish";
                break;
            case 3:
                label = "Feature_Card_Free";
                break;
        }
        params.put(label, cardTitle + "\u300a" + bookTitle + "\u300b");
        PlatformHelper.trackEventWithParams(SupperApplication.getInstance(), label, params);
    }

    /**
     * Static broadcast: always asks MainActivityV2 to open tab "1". It notifies this fragment's
     * class only when a message listener is registered under its class name.
     */
    public static void sendHobbyChangeEvents() {
        AppEvent evt0 = new AppEvent(EventSource.any,
                findLocation(MainActivityV2.class));
        evt0.setWhat(SettingService.EVENT_OPEN_TAB);
        evt0.setData("1");
        BaseApplication.getDefaultMessageSender().sendEvent(evt0);

        if (BaseApplication.containsMessageHandListener(BookCityFragmentChildV2.class.getName())) {
            AppEvent evt = new AppEvent(EventSource.any, findLocation(BookCityFragmentChildV2.class));
            evt.setWhat(SettingService.WHAT_NOTIFY_BOOK_CITY);
            BaseApplication.getDefaultMessageSender().sendEvent(evt);
        }
    }

    /**
     * Sub-channel icon tap: opens the link's landing page with source code "101", then tracks it
     * and reports it. Icons without a landing target do nothing.
     */
    @Override
    public void onItemClick2(View iv, int pos, LandLink item) {
        if (item.getLand() != null) {
            LandTarget land = item.getLand();
            land.setTempIntentData(buildLandParams());
            land.setSf(TaggedCode.create("101", buildReportParams(item.getTitle())));
            LandingRouter.openLandingPage(getActivity(), land);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Feature_Channel", item.getTitle());
            PlatformHelper.trackEventWithParams(getActivity(), "Feature_Channel", params);

            try {
                StatRecord rc = buildPageEvent(ActionType.click, item, "\u5b50\u9891\u9053_item");
                reportEvent(rc);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Extras passed to landing pages: source page, URL params, page-history JSON, channel name and
     * this fragment's class name. Needs an attached activity for the page history.
     */
    private Map<String, String> buildLandParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("_s_from_m_address_e_", PageId.jin_xuan.name());
        params.put("KEY_FROM_URL_PARAMS", getFromUrlParams());
        params.put("KEY_FROM_PAGE_HISTORY", SupperActivity.buildPageHistoryJson(getActivity().getIntent(), PageId.jin_xuan.name()));
        params.put("get_city_by_channel_name", getChannelName());
        params.put("_s_fragment_cls_name_", getClass().getName());
        return params;
    }

    /**
     * Builds one dot per page with 4 dp side margins, the first one selected. Does nothing while
     * the dots layout is missing or not visible.
     */
    protected final void buildDots(int count) {
        if (dotsLayout == null) {
            return;
        }
        if (dotsLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (dotsLayout.getChildCount() > 0) {
            dotsLayout.removeAllViews();
        }

        int pad = DensityUtil.dip2px(getActivity(), 4.0f);

        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(lp);
            lp.leftMargin = pad;
            lp.rightMargin = pad;
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

            setDotState(iv, i == 0);
            dotsLayout.addView(iv);
        }
    }

    protected void selectDot(int presentPosition) {
        if (dotsLayout == null) {
            return;
        }
        int count = dotsLayout.getChildCount();
        if (count == 0) {
            return;
        }
        // Positions past the last dot wrap by modulo: 5 dots and position 7 give dot 2.
        if (presentPosition > count - 1) {
            presentPosition = presentPosition % count;
        }

        for (int i = 0; i < count; i++) {
            if (i == presentPosition) {
                setDotState((ImageView) dotsLayout.getChildAt(i), true);
            } else {
                setDotState((ImageView) dotsLayout.getChildAt(i), false);
            }
        }
    }

    private void setDotState(ImageView iv, boolean selected) {
        // Both states use the same drawable; only the tint tells selected from unselected.
        if (selected) {
            iv.setImageResource(R.drawable.point_tab_normal);
            iv.setColorFilter(getResources().getColor(R.color.white));
        } else {
            iv.setImageResource(R.drawable.point_tab_normal);
            iv.setColorFilter(getResources().getColor(R.color.col_gary));
        }
    }

    // reports exposure of the items that newly entered the visible range
    private void reportVisibleRange(int start, int end) {
        ShareMessage tmp = null;
        // Nothing is reported until a render has recorded sections.
        if (cardSections == null || cardSections.size() == 0) {
            return;
        }

        if (reportedFirst == start && reportedLast == end) {
            return;
        }
        // Indices inside the previously reported range are skipped: a range 3–8 followed by 5–10
        // handles only 9 and 10.
        for (int i = start; i <= end; i++) {
            if (i >= reportedFirst && i <= reportedLast) {
                continue;
            }
            tmp = cardSections.get(toDisplayIndex(i));
            if (tmp != null) {
                Logger.e("AGCSDFCCX_ABCD",
                        "index=" + toDisplayIndex(i) + ",title=" + tmp.getTitle());
                reportCardPv(tmp, toDisplayIndex(i));
            }
            // Row-level exposure covers adapter rows only; footer positions past the count are
            // skipped.
            if (i < hotAdapter.getCount()) {
                ListItem item = hotAdapter.getItemAt(i);
                Object obj = item.getData();
                // A middle banner's view is sent each time its row newly enters the range.
                if (item.getItemViewType() == 15) {
                    StatRecord rc = buildPageEvent(ActionType.view, obj, "\u4e2d\u90e8banner_item");
                    reportEvent(rc);
                    markReported(ActionType.view.name() + "_\u4e2d\u90e8banner_item");
                } else if (item == focusSection) {
                    try {
                        ActionType view = ActionType.view;
                        String key = view.name() + "_\u4e8c\u7ea7\u9891\u9053_item";
                        if (!isReported(key) && item.getData() != null) {
                            List<BannerItem> items = focusSection.getData();
                            if (items != null && items.size() > 0) {
                                for (BannerItem it : items) {
                                    StatRecord rc = buildPageEvent(view, it, "\u4e8c\u7ea7\u9891\u9053_item");
                                    reportEvent(rc);
                                    markReported(key);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (flowStartIndex > 0 && start > flowStartIndex) {
                    try {
                        if (obj instanceof Book) {
                            Book book = (Book) obj;
                            reportBookExposure(book);
                        } else if (obj instanceof List) {
                            List<Book> books = (List<Book>) obj;
                            if (books.size() > 0) {
                                for (Book book : books) {
                                    reportBookExposure(book);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (obj instanceof Book) {
                    Book book = (Book) obj;
                    try {
                        reportBookExposure(book);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getItemViewType() != 0
                        && item.getItemViewType() != 14) {
                    // Of the other row types, only the search-tag row (type 20) is recorded,
                    // straight to Analytics.
                    if (item.getItemViewType() == 20) {
                        StatRecord rc = buildPageEvent(ActionType.view, null, "\u627e\u4e66\u795e\u5668_item");
                        Analytics.addToDB(rc);
                    }
                } else {
                    try {
                        List<Book> books = (List<Book>) obj;
                        if (books != null && books.size() > 0) {
                            for (Book book : books) {
                                reportBookExposure(book);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Stored as the inclusive range just handled, for the skip check of the next call.
        reportedFirst = start;
        reportedLast = end;
    }

    /**
     * Reports a book view once per book id per load, targeting its card name plus "_item" with the
     * book's own parameters.
     */
    private void reportBookExposure(Book book) {
        try {
            ActionType et = ActionType.view;
            String pn = book.getTempCardName() + "_item";
            String key = et.name() + "_" + book.getBookID();
            if (!isReported(key)) {
                StatRecord rc = buildPageEvent(et, null, pn);
                rc.addParamForAction(book.buildParamsMap());
                reportEvent(rc);
                markReported(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it works from any activity. The optional button names replace the cancel text
     * first and the ok text second. Ids 1, 2 and 22 set the icon and background color; ids 1 and 2
     * also replace the default hobby text. Other ids keep the default text and layout.
     */
    public static void showHobbyDialog(Activity activity, int id,
                                       Bundle args, ButtonClickListener.ButtonCallback callback, String... btnNames) {

        final AlertDialog dialog = DialogFactory.create(activity);

        String cancelBtn = "\u6682\u4e0d\u4fee\u6539";
        String okBtn = "\u7acb\u5373\u4fee\u6539";

        if (btnNames != null && btnNames.length > 0) {
            cancelBtn = btnNames[0];
            if (btnNames.length >= 2) {
                okBtn = btnNames[1];
            }
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_skin_change_hobby, null);
        View backView = activity.getLayoutInflater().inflate(R.layout.dialog_skin_change_hobby, null);
        dialog.setView(backView);
        // The dialog is shown first, and then its window content is replaced by the second
        // inflated view, which holds the buttons and text set below.
        dialog.show();
        dialog.getWindow().setContentView(dialogView);

        Button okBtnView = (Button) dialogView.findViewById(R.id.dialog_ok);
        Button cancelBtnView = (Button) dialogView.findViewById(R.id.dialog_cancel);
        TextView contentView = (TextView) dialogView.findViewById(R.id.dialog_content);

        ImageView hobbyView = (ImageView) dialogView.findViewById(R.id.dialog_iv);
        View hobbyBgView = dialogView.findViewById(R.id.dialog_iv_bg_view);
        GradientDrawable hobbyBgDrawable = (GradientDrawable) hobbyBgView.getBackground();

        okBtnView.setText(okBtn);
        cancelBtnView.setText(cancelBtn);

        String hobbyText = " \u51fa\u7248 ";
        if (id == 1) {
            hobbyView.setImageResource(R.drawable.hobby_choice_man);
            hobbyBgDrawable.setColor(Color.parseColor("#90C1FE"));
            hobbyText = " \u7537\u751f ";
        } else if (id == 2) {
            hobbyView.setImageResource(R.drawable.hobby_choic_wowan);
            hobbyBgDrawable.setColor(Color.parseColor("#F8A4C6"));
            hobbyText = " \u5973\u751f ";
        } else if (id == 22) {
            hobbyView.setImageResource(R.drawable.hobby_choice_pub);
            hobbyBgDrawable.setColor(Color.parseColor("#5FE6A1"));
        }
        hobbyBgView.setBackgroundDrawable(hobbyBgDrawable);

        String firstTxt = "\u6211\u4eec\u53d1\u73b0\u60a8\u6700\u8fd1\u504f\u7231\u770b" + hobbyText;
        String secondTxt = firstTxt + "\u5c0f\u8bf4\uff0c\u662f\u5426\u5c06\u9605\u8bfb\u504f\u597d\u4fee\u6539\u4e3a";
        String thirdTxt = secondTxt + hobbyText;
        String fourth = thirdTxt + "\uff0c\u65b9\u4fbf\u60a8\u627e\u4e66\uff1f";

        // the hobby name appears bold twice
        SpannableString styledText = new SpannableString(fourth);
        // The fixed lead-in before hobbyText is 10 characters long, so the first span covers
        // exactly hobbyText. The second span covers its repeat between secondTxt and thirdTxt.
        styledText.setSpan(new StyleSpan(Typeface.BOLD), 10, firstTxt.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new StyleSpan(Typeface.BOLD), secondTxt.length(), thirdTxt.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setText(styledText);

        // Callback code 1 goes to the ok button and 0 to cancel.
        View.OnClickListener l = new ButtonClickListener(callback, 1, args, dialog);
        okBtnView.setOnClickListener(l);

        l = new ButtonClickListener(callback, 0, args, dialog);
        cancelBtnView.setOnClickListener(l);
    }

    /**
     * Static, so it holds across every instance and reload in the process.
     */
    private static final AtomicBoolean hobbyTintShown = new AtomicBoolean(false);

    /**
     * The view-type-2 row built from exactly four focus items; reportVisibleRange matches rows
     * against it by identity.
     */
    private volatile ListItem<List<BannerItem>> focusSection = null;
    List<ListItem<List<LandLink>>> iconRows = null;

    private volatile HomePage pageData = null;

    /**
     * Section titles whose page view was sent in this load, mapped to the page-view name used.
     */
    final Map<String, String> sentPageTitles = new HashMap<String, String>();
    volatile int bannerCount = 0;
    /**
     * Inclusive range handled by the last reportVisibleRange call; -1 when nothing has been
     * reported.
     */
    private int reportedFirst = -1, reportedLast = -1;
    /**
     * First visible position and the position after the last one, from onScroll.
     */
    private int scrollFirst = -1, scrollLast = -1;

    /**
     * Last feed page loaded, taken from the task's getLimit; the scroll listener asks for
     * pageNumber + 1.
     */
    private int pageNumber = 0;
    private final int pageSize = 4;
    /**
     * Set while a feed page is loading, so scroll events do not start a second request.
     */
    private AtomicBoolean loadingMore = new AtomicBoolean(false);

    /**
     * Page requests in flight; renderPageIfReady waits for zero.
     */
    private final AtomicInteger pendingLoads = new AtomicInteger(0);

    /* list index where the infinite flow starts, 0 before it is loaded */
    private volatile int flowStartIndex = 0;
    private int searchTagPosition;

    /**
     * Adapter count after the focus section row; reportCardPv uses the secondary page-view name
     * for this index.
     */
    private volatile int secondaryIndex = -1;

    private final AtomicInteger loadingCount = new AtomicInteger(0);

    /**
     * Middle banners keyed by the stringified adapter count after their row; reportCardPv uses it
     * to name the page view and find the banner title.
     */
    private volatile Map<String, ListPosition> bannerByPosition = new HashMap<String, ListPosition>();
    private AtomicInteger pageCounter = new AtomicInteger(0);
    private boolean pageLoaded = false;

    @Override
    protected void loadData() {
        if (getPendingLoads() > 0) {
            return;
        }
        StatRecord pge = buildPageEvent(ActionType.view, null, PageId.page_self.name())
                .addPageHistoryMap(getIntentParams());
        reportEvent(pge);
        reloadPage("loadData()");
    }

    @Override
    protected void stopLoad() {
    }

    /**
     * Report params for source codes: the title when it is not empty, and always the channel name.
     */
    private Map<String, String> buildReportParams(String title) {
        Map<String, String> params = new HashMap<String, String>();
        if (StringUtils.isNotEmptyV2(title)) {
            params.put("title", title);
        }
        params.put("channel", getChannelName());
        return params;
    }

    private String getBannerClickName() {
        StringBuilder sb = new StringBuilder("Feature_Banner_");
        return buildFeatureName(sb);
    }

    private String getBannerPvName() {
        StringBuilder sb = new StringBuilder("Feature_BannerPV_");
        return buildFeatureName(sb);
    }

    private String getFlowClickName() {
        StringBuilder sb = new StringBuilder("Feature_Flow_");
        return buildFeatureName(sb);
    }

    private String getFlowPvName() {
        StringBuilder sb = new StringBuilder("Feature_FlowPV_");
        return buildFeatureName(sb);
    }

    private String getSecondaryPvName() {
        StringBuilder sb = new StringBuilder("Feature_SecondPV_");
        return buildFeatureName(sb);
    }

    /**
     * Adds one suffix letter by tag type (M, W, F, P). Featured and unknown types get none, so
     * e.g. getFlowPvName gives "Feature_FlowPV_" alone.
     */
    private String buildFeatureName(StringBuilder sb) {
        String type = getBigTagType();
        if ("Man".equalsIgnoreCase(type)) {
            sb.append("M");
        } else if ("Woman".equalsIgnoreCase(type)) {
            sb.append("W");
        } else if ("Free".equalsIgnoreCase(type)) {
            sb.append("F");
        } else if ("Publish".equalsIgnoreCase(type)) {
            sb.append("P");
        }
        return sb.toString();
    }

    @Override
    public void callback(Book book, int position, int type, TagSource ts) {
        handleBookClick(position, book, ts);
    }

    /**
     * Always returns true. For a non-null book it chooses the source code the same way as
     * handleBookClick, then opens the reader when the book can be read, otherwise the details
     * page. In that case tag must be non-null, since its class name is passed on.
     */
    @Override
    public boolean onReadBtnClick(TagSource ts, Book book, int position, Object tag) {
        if (book == null) {
            return true;
        }

        TaggedCode sf = null;
        if (flowStartIndex > 0 && position >= flowStartIndex) {
            // Feed rows get code "097" without report params.
            sf = TaggedCode.create("097", null);
        } else {
            sf = TaggedCode.create("093", buildReportParams(ts != null ? ts.getTagName() : null));
        }
        Intent it = null;

        if (book.getReplaceType() == 1) {
            sf = TaggedCode.create("090", buildReportParams(ts != null ? ts.getTagName() : null));
        }

        if (book.canReading()) {
            it = BookReadingActivityV2.createIntentByBookId2(getActivity(), book.getBookID());
        } else {
            it = BookDetailsActivityV2.intentFromIds(getActivity(), book.getBookID(),
                    book.getBookTitle(), tag.getClass().getName());
        }
        if (sf != null) {
            SupperActivity.putPageFrom(sf, it);
        }
        startActivity(it);
        return true;
    }

    @Override
    public Map<String, Object> getTabParams() {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("channel", getChannelName());
        return p;
    }

    @Override
    public void onClick(View v) {
        // The floating banner's tap sends two click records under the two escaped target names,
        // then opens its landing page with source code "096" when it has one.
        if (advImageView == v && pageData != null) {
            BannerItem item = pageData.getRecomendBanner();
            if (item != null) {
                StatRecord rc;
                Analytics.addToDB(this.buildPageEvent(ActionType.click, item, "\u5e95\u90e8\u60ac\u6d6ebanner"));

                rc = this.buildPageEvent(ActionType.click, item, "\u7cbe\u9009\u5e95\u90e8\u975e\u5e38\u9a7b\u5e7f\u544a_item");
                this.reportEvent(rc);

                LandTarget lit = item.getLand();
                if (lit != null) {
                    lit.setTempIntentData(buildLandParams());
                    lit.setSf(TaggedCode.create("096", buildReportParams(item.getTitle())));
                    LandingRouter.openLandingPage(getActivity(), lit);
                }

            }
        } else if (v.getId() != R.id.hot_frag_free_header_img) {
            v.getId();
        }
    }

    // records are held back until the page is visible
    private void reportEvent(StatRecord record) {
        if (record == null) {
            return;
        }

        if (isReadyToShow()) {
            Analytics.addToDB(record);

            if (pendingReports.size() > 0) {
                for (StatRecord rc1 : pendingReports) {
                    Analytics.addToDB(rc1);
                }
                pendingReports.clear();
            }

        } else {
            pendingReports.add(record);
        }

    }

    /**
     * Pages the feed for hobby ids above 0 except Featured and the Free tag. While one request is
     * running, further calls return at once. onFinally clears the flag and hides the footer
     * whatever the outcome.
     */
    private void loadMore(int pageIndex) {
        if (loadingMore.get()) {
            return;
        }
        final int hobbyOrder = getHobbyType();
        if (hobbyOrder <= 0 || hobbyOrder == FEATURED_HOBBY_ID || isFreeChannel()) {
            return;
        }

        loadingMore.set(true);
        // Shows the loading footer before the request starts.
        updateFooter(2);
        new BookPageTask3(getActivity(), hobbyOrder, pageIndex) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                handleBookList((List<BookTag>) data);
            }

            @Override
            protected Object run() throws Exception {
                return loadBookList();
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
            }

            @Override
            protected List<BookTag> loadBookList() throws Exception {
                // Debug builds wait two seconds before loading.
                if (AppConstants.isDebugModel()) {
                    SystemClock.sleep(2000L);
                }
                return super.loadBookList();
            }

            protected void handleBookList(List<BookTag> tags) throws Exception {
                super.onSuccess(tags);
                // An empty or null page adds nothing and leaves pageNumber unchanged.
                if (tags == null || tags.size() == 0) {
                    return;
                }
                pageNumber = getLimit();
                if (pageNumber == 1) {
                    pageCounter.set(0);
                }
                // The first page appends the feed marker row (type 16) and sets flowStartIndex
                // right after it, so feed rows begin at that index; the feed card view is reported
                // once per hobby per load.
                if (getLimit() == 1) {
                    int type = getHobbyType();

                    String key = ActionType.view + "_" + type + "_\u8fbe\u89c2\u4fe1\u606f\u6d41_card";
                    if (!isReported(key)) {
                        StatRecord rc = buildPageEvent(ActionType.view, null, "\u8fbe\u89c2\u4fe1\u606f\u6d41_card");
                        reportEvent(rc);
                        markReported(key);
                    }

                    ListItem flow = new ListItem<>(16);
                    hotAdapter.addItem(flow);

                    flowStartIndex = hotAdapter.getCount();
                }
                for (int i = 0; i < tags.size(); i++) {
                    BookTag tag = tags.get(i);
                    // Each group's name is the escaped feed prefix plus page and position: page 2,
                    // third group gives "..._p2_3".
                    String turnName = "\u8fbe\u89c2\u4fe1\u606f\u6d41_p" + pageNumber + "_" + (i + 1);
                    TagSource ts = new TagSource();
                    ts.setFrom(tag.getTagDataSource());
                    ts.setTagName(turnName);
                    List<BookItem3> temps = tag.getBooks();
                    // As in buildPageSections, groups outside 3–15 books are skipped.
                    if (temps == null ||
                            temps.size() == 0 || temps.size() < 3 || temps.size() > 15
                            ) {
                        continue;
                    }
                    for (BookItem3 j : temps) {
                        j.setTempCardName(turnName);
                        j.setTempCard(tag.getTempCard(turnName).getCard());
                    }
                    int column = BookShelfFragment.getColumnCount();
                    int layout = tag.getLayout();
                    // A type-5 row goes before every group except the first group of page 1, which
                    // follows the marker row directly.
                    if (i != 0 || pageNumber != 1) {
                        ListItem it = new ListItem<>(5);
                        hotAdapter.addItem(it);
                    }
                    // Same layouts as buildPageSections but with no card header rows; a section
                    // entry is keyed at each group's first row.
                    if (layout == 1 || (layout >= 12 && layout <= 17)) {
                        if (temps.size() > 0) {
                            putCardSection(hotAdapter.getCount(), tag.getTempCard(turnName));
                            for (int j = 0; j < temps.size(); j++) {
                                Book book = temps.get(j).toBook();
                                ListItem d = new ListItem<>(4);
                                d.setCcb(BookCityFragmentChildV2.this);
                                d.setStat(ts);
                                d.setData(book);
                                hotAdapter.addItem(d);
                                if (j != temps.size() - 1) {
                                    hotAdapter.addItem(new ListItem(7));
                                }
                            }
                        }
                    } else if (layout == 2) {
                        if (temps.size() > 0) {
                            putCardSection(hotAdapter.getCount(), tag.getTempCard(turnName));
                            Book book = temps.get(0).toBook();

                            ListItem d = new ListItem<>(4);
                            d.setCcb(BookCityFragmentChildV2.this);
                            d.setStat(ts);
                            d.setData(book);
                            hotAdapter.addItem(d);

                            for (int j = 1; j < temps.size(); j++) {
                                Book book2 = temps.get(j).toBook();
                                ListItem item = new ListItem<>(8);
                                item.setStat(ts);
                                item.setData(book2);
                                hotAdapter.addItem(item);
                                if (j != temps.size() - 1) {
                                    hotAdapter.addItem(new ListItem(7));
                                }
                            }
                        }
                    } else if (layout == 3) {
                        putCardSection(hotAdapter.getCount(), tag.getTempCard(turnName));
                        if (temps.size() > 0) {
                            Book book = temps.get(0).toBook();
                            ListItem item = new ListItem<>(6);
                            item.setStat(ts);
                            item.setData(book);
                            hotAdapter.addItem(item);

                            List<Book> rest = new ArrayList<Book>();
                            for (int j = 1; j < temps.size(); j++) {
                                Book b2 = temps.get(j).toBook();
                                rest.add(b2);
                            }
                            ListItem<List<Book>> discountHor = new ListItem<List<Book>>(0);
                            // Horizontal feed rows carry "0" under the discount key.
                            discountHor.put("KEY_SHOW_OR_HIDDEN_DISCOUNT_BOOK", "0");
                            discountHor.setCcb(BookCityFragmentChildV2.this);
                            discountHor.setStat(ts);
                            discountHor.setData(rest);
                            hotAdapter.addItem(discountHor);
                        }
                    } else if (layout == 6 || layout == 7 || layout == 9) {
                        putCardSection(hotAdapter.getCount(), tag.getTempCard(turnName));
                        if (temps.size() > 0) {
                            List<List<Book>> rows = new ArrayList<List<Book>>();
                            List<Book> books = null;
                            for (int j = 0; j < temps.size(); j++) {
                                if (books == null) {
                                    books = new ArrayList<Book>();
                                }
                                books.add(temps.get(j).toBook());
                                if (books.size() >= 3) {
                                    rows.add(books);
                                    books = null;
                                }
                            }
                            int row = 0;
                            for (List<Book> rowBooks : rows) {
                                ListItem<List<Book>> discount = new ListItem<List<Book>>(row == 0 ? 0 : 14);
                                discount.put("KEY_SHOW_OR_HIDDEN_DISCOUNT_BOOK", "0");
                                discount.setCcb(BookCityFragmentChildV2.this);
                                discount.setStat(ts);
                                discount.setData(rowBooks);
                                BookCityFragmentChildV2.this.hotAdapter.addItem(discount);
                                row++;
                            }
                        }
                    } else {
                        putCardSection(hotAdapter.getCount(), tag.getTempCard(turnName));
                        List<Book> col = new ArrayList<Book>();
                        List<Book> list = new ArrayList<Book>();
                        for (BookItem3 jj : temps) {
                            if (col.size() < column) {
                                col.add(jj.toBook());
                                continue;
                            }
                            list.add(jj.toBook());
                        }

                        ListItem<List<Book>> discount = new ListItem<List<Book>>(0);
                        discount.setCcb(BookCityFragmentChildV2.this);
                        discount.put("KEY_SHOW_OR_HIDDEN_DISCOUNT_BOOK", "0");
                        discount.setData(col);
                        discount.setStat(ts);
                        BookCityFragmentChildV2.this.hotAdapter.addItem(discount);

                        hotAdapter.addItem(new ListItem(7));

                        for (int j = 0; j < list.size(); j++) {
                            Book book = list.get(j);
                            ListItem item = new ListItem<>(1);
                            item.setStat(ts);
                            item.setData(book);
                            hotAdapter.addItem(item);
                            if (j != list.size() - 1) {
                                hotAdapter.addItem(new ListItem(7));
                            }
                        }
                    }

                }

                // Notifies once, after all groups of the page are added.
                hotAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                loadingMore.set(false);
                updateFooter(3);
            }
        }.execute();
    }

    private void addFooterView() {
        // The spacer footer comes from MainActivityV2 and sits below the loading footer.
        listView.addFooterView(MainActivityV2.createSpacerView(getActivity()));
    }

    /**
     * Measured height of the loading footer; used as the negative bottom padding that hides it.
     */
    int footerHeight = 0;
    View footerView = null;

    // loading footer, hidden by a negative bottom padding
    private void addRefreshFooter() {
        // layoutInflater and ensureLayoutInflater come from the base class. The footer is inflated
        // and measured once, then added as a footer that cannot be selected.
        if (layoutInflater == null) {
            ensureLayoutInflater();
        }
        if (footerView == null) {
            footerView = layoutInflater.inflate(R.layout.refresh_footer_2, null);
            measureView(footerView);
        }

        footerHeight = footerView.getMeasuredHeight();
        // Negative padding equal to its own height pulls the footer out of view without removing
        // it from the list.
        footerView.setPadding(0, 0, 0, footerHeight * -1);
        footerView.invalidate();
        listView.addFooterView(footerView, null, false);
    }

    private void updateFooter(int type) {
        // Type 2 shows the footer. If the last row is on screen, the selection jumps to the final
        // list position so the footer becomes visible: 1 header, 30 rows and 2 footers give
        // position 32. Type 3 hides it again.
        if (type == 2) {
            footerView.setPadding(0, 0, 0, 0);
            try {
                int lastPos = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
                if (lastPos >= hotAdapter.getCount() - 1) {
                    int last = listView.getHeaderViewsCount() + hotAdapter.getCount() + listView.getFooterViewsCount() - 1;
                    listView.setSelection(last);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            footerView.setPadding(0, 0, 0, footerHeight * -1);
        }
    }

    /**
     * Measures a view before it has a parent, so its height can be read.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0, so the width is not constrained by any
        // parent.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; otherwise the height is UNSPECIFIED and the
        // view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Records made before the tab was visible; reportEvent stores them the next time it runs while
     * the tab is visible.
     */
    private List<StatRecord> pendingReports = new ArrayList<StatRecord>();

    /**
     * Returns its argument, so display indices and adapter indices are the same values in every
     * map that uses them.
     */
    private int toDisplayIndex(int p) {
        return p;
    }

    /**
     * The bag row that the change button refills with buildBookBagItems.
     */
    ListItem<List<BookBagInfo>> bookBagSection = null;
    /**
     * Index of the next bag to show; -1 until the first change.
     */
    private AtomicInteger bookBagOffset = new AtomicInteger(-1);
    /**
     * TO_UP moves the carousel to higher page indices, TO_DOWN to lower ones.
     */
    ScrollDirection scrollDirection = ScrollDirection.TO_UP;

    /**
     * Starts as SETTLING, not DRAGGING, so the first auto-scroll can move the pager.
     */
    private volatile int pageScrollState = ViewPager.SCROLL_STATE_SETTLING;

    private Handler handler = null;
    private AutoScrollRunnable autoScrollTask = null;

    /**
     * Section descriptors by group id, read when a card header is tapped.
     */
    private Map<String, ShareMessage> cardTypeTitles = new HashMap<String, ShareMessage>();

    View freeHeaderView = null;
    private int freeHeaderPosition = 0;

    /**
     * Holds the fragment weakly, so the callback posted on the handler does not keep a discarded
     * fragment alive.
     */
    private static class AutoScrollRunnable implements Runnable {

        WeakReference<BookCityFragmentChildV2> fragmentRef = null;

        public AutoScrollRunnable(BookCityFragmentChildV2 fg) {
            fragmentRef = new WeakReference<BookCityFragmentChildV2>(fg);
        }

        @Override
        public void run() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().autoScrollBanner();
            }
        }
    }

    enum ScrollDirection {
        TO_UP, TO_DOWN
    }

    /**
     * Hides the floating banner after the delay posted by scheduleBannerHide; a collected fragment
     * is skipped.
     */
    private static class HideBannerRunnable implements Runnable {
        private final WeakReference<BookCityFragmentChildV2> fragmentRef;

        public HideBannerRunnable(BookCityFragmentChildV2 fg) {
            this.fragmentRef = new WeakReference<BookCityFragmentChildV2>(fg);
        }

        @Override
        public void run() {

            if (fragmentRef.get() == null) {
                return;
            }
            fragmentRef.get().advImageView.setVisibility(View.GONE);
        }
    }

    // entries to the free channels of the hobbies other than the user's own
    private void addFreeHeader() {
        // Only the Free tag gets this header. An earlier free header is removed first, so a
        // re-render adds exactly one.
        if (!isFreeChannel()) {
            return;
        }

        if (freeHeaderView != null) {
            listView.removeHeaderView(freeHeaderView);
            freeHeaderView = null;
        }
        ensureLayoutInflater();
        freeHeaderView = layoutInflater.inflate(R.layout.hot_frag_free_header, listView, false);

        ImageView f1 = (ImageView) freeHeaderView.findViewById(R.id.hot_frag_free_header_img);
        ImageView f2 = (ImageView) freeHeaderView.findViewById(R.id.hot_frag_free_header_img2);

        // Two images share the screen width minus 46 dp, at a 471:150 ratio. Example: 1080 px wide
        // at 3x density, 46 dp = 138 px, gives w = 471 and h = 150.
        int m = DensityUtil.dip2px(getActivity(), 46.0f);
        int w = (SupperApplication.getScreenWidth() - m) / 2;
        int h = Math.round(w * 150 * 1f / 471);

        LayoutUtil.setLayoutParamsByPX(f1, w, h);
        LayoutUtil.setLayoutParamsByPX(f2, w, h);

        int user = PreferenceStore.getHobbyLastSendTagId();

        final SparseIntArray hobbies = new SparseIntArray();
        hobbies.put(1, R.drawable.free_for_man);
        hobbies.put(2, R.drawable.free_for_woman);
        hobbies.put(22, R.drawable.free_for_pub);
        // The user's own hobby is dropped from {1, 2, 22}. SparseIntArray keeps keys in ascending
        // order, so user 2 gets images for 1 and 22. An id outside the set keeps all three, and
        // only 1 and 2 are shown.
        hobbies.delete(user);

        ImageView[] views = {f1, f2};
        for (int i = 0; i < 2 && i < hobbies.size(); i++) {
            views[i].setImageResource(hobbies.valueAt(i));
            // The tag carries the hobby id, and the click goes to this fragment's onClick.
            views[i].setTag(hobbies.keyAt(i));
            views[i].setOnClickListener(this);
            Hobby hb = hobbyChannels.get(hobbies.keyAt(i));
            // One view record per image goes straight to Analytics, with the hobby's name from
            // hobbyChannels as the title.
            StatRecord rc = buildPageEvent(ActionType.view, null, "\u975e\u504f\u597d\u514d\u8d39\u9891\u9053\u5165\u53e3_button")
                    .addParamForAction("title", hb.getName());
            Analytics.addToDB(rc);

        }
        this.listView.addHeaderView(freeHeaderView);
    }

    private boolean isFreeChannel() {
        // Case-insensitive check of the tag type against "free".
        String type = getBigTagType();
        return "free".equalsIgnoreCase(type);
    }

    /**
     * Returns when the counter is -1; otherwise resets it to 0 and tries to render.
     */
    private void onLoadComplete(String funName) {
        if (pageCounter.get() == -1) {
            return;
        }
        pageCounter.set(0);
        renderPageIfReady("handOnComplete(" + funName + ")");
    }

    /**
     * Action params for banner view reports; buildPageEvent turns the map into JSON, and the ad
     * source is named through GuideActivityV2.
     */
    private Map<String, Object> buildAdvParams(BannerItem item) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", item.getTitle());
        params.put("order", item.getOrder());
        params.put("land", item.getLand());
        params.put("img", item.getImg());
        Adv_Type t = toAdvType(item.getAdvType());
        params.put("source", GuideActivityV2.getAdvTypeName(t));
        return params;
    }

    /**
     * Maps bai_du, gdt and self to the matching Adv_Type; any other value, null included, gives
     * Adv_Type.none.
     */
    public static Adv_Type toAdvType(AdvType type) {
        Adv_Type adv = Adv_Type.none;
        if (type == AdvType.bai_du) {
            adv = Adv_Type.bai_du;
        } else if (type == AdvType.gdt) {
            adv = Adv_Type.gdt;
        } else if (type == AdvType.self) {
            adv = Adv_Type.self;
        }
        return adv;
    }

}
