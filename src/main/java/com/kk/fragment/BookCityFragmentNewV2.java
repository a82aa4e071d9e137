/*
 * Builds one channel page of a book store from a HomePage loaded by BookTagsTask, then appends
 * further pages from BookTagListTask as the user nears the end of the list. onViewCreated wires
 * the pull-to-refresh frame and calls reload, which clears per-load state and starts a load. When
 * activeLoads drops back to zero, renderIfReady fills the HotAdapter in a fixed order: carousel
 * header, icon rows, buglet strip, free card, then book cards laid out by each group's layout
 * code, with ad cards placed between them. Scroll callbacks feed reportVisibleRange, which turns
 * newly visible rows into statistics events. These events are deduplicated through seenKeys and
 * held in pendingActions until the fragment is both created and visible. A Handler reposts
 * BannerScrollTask every autoScrollIntervalMs to move the carousel, and loadGeneration lets a
 * newer reload discard results from an older one.
 */
package com.kk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.holder.DataCallback;
import app.ui.holder.ItemClickListener;

import app.ad.AdvType;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import app.stats.Analytics;
import app.stats.TaggedCode;

import app.report.DeviceReporter;

import dialog.ButtonClickListener;

import dialog.DialogFactory;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.Logger;
import com.aa.sdk.core.UITask;
import com.aa.sdk.ui.AdvPager;
import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookListActivityV2;
import com.kk.activity.BookReadingActivityV2;
import com.kk.activity.BookSearchActivityV2;
import com.kk.activity.GuideActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.adapter.HotAdapter;
import com.kk.adapter.JXImageItemAdapter_ADV;
import com.kk.widget.PtrRefreshHeader;
import com.kk.base.SuperFragment;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.Hobby;
import com.zalratec.model.Tag;
import com.zalratec.model.ListItem;
import com.zalratec.model.BookBagInfo;
import com.zalratec.model.CardItem;
import com.zalratec.model.TagSource;
import com.zalratec.model.BookBagGroup;
import com.zalratec.model.ListPosition;
import com.zalratec.model.BagBook;
import com.zalratec.model.BookItem3;
import com.zalratec.model.BookTagPage;
import com.zalratec.model.LinkItem;
import com.zalratec.model.FocusHolder;
import com.zalratec.model.BannerItem;
import com.zalratec.model.HomePage;
import com.zalratec.model.IconItem;
import com.zalratec.model.SecondaryTitle;
import com.zalratec.model.BookGroup2;
import com.zalratec.model.TagList2;
import com.zalratec.model.LandTarget;
import com.zalratec.model.SelectionState;
import com.zalratec.model.LandLink;
import com.zalratec.model.AdvertItem2;
import com.zalratec.model.AppConstants;
import com.zalratec.model.TagCache;
import com.zalratec.model.ShareMessage;
import com.zalratec.model.User;
import com.zalratec.model.Book;
import com.kk.service.SettingService;
import com.app.task.LoadUserNewHobbyTask;
import com.app.task.BookTagsTask;
import com.app.task.BookTagListTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;
import com.app.util.SkinResources;
import com.app.util.PlatformHelper;
import com.app.util.LandingRouter;
import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.LayoutUtil;
import app.util.Md5Util;
import app.util.NetworkUtil;
import app.util.StringUtils;
import com.kk.widget.HotListView;
import com.kk.widget.QuadView;
import com.zz.adt.ADCallback;
import com.zz.adt.ADRunnable;
import com.zz.adt.Adv_Type;
import com.zz.adt.NativeAdResponse;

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

import roboguice.inject.InjectView;

/**
 * Besides being a fragment, the class serves as the click listener for its own views and list
 * rows, the DataCallback for the search-tag row (onSearch, onExchange), the icon-row listener
 * (onItemClick2), a tab listener registered with MainActivityV2, and the ListItem.ItemCallback
 * that book rows call back through (callback, onReadBtnClick).
 */
public class BookCityFragmentNewV2 extends SuperFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, DataCallback, ItemClickListener, MainActivityV2.TabListener,
		ListItem.ItemCallback {

	/**
	 * Argument key for the channel id. getChannelId reads it again on every call, and
	 * applyHobbyChange sets it to "" so that the next load is chosen by the big tag type alone.
	 */
	public static String channelIdKey = "channelId";

	public static final int requestCode = 100;

	/**
	 * Boolean argument read by applyTopSearchVisibility. When the key is absent the top search bar
	 * is shown.
	 */
	public static String showTopSearchKey = "showTopSearch";

	private static final String logTag = "BookCityFragmentNew";

	private static final int typeSecond = 2;

	private static final int typeThird = 3;

	/**
	 * Delay, in milliseconds, between carousel steps. It is also the delay used when auto-scroll
	 * is re-armed after a resume, a visibility change or a fresh banner bind.
	 */
	private static final int autoScrollIntervalMs = 5000;

	public static final String WHERE_ARE_YOU_FROM = "WHERE_ARE_YOU_FROM";

	public static final String currentHobbyIdKey = "CURRENT_BOOK_HOBBY_ID";

	/**
	 * Argument key for the channel type string. getBigTagTypeCode turns the value into a numeric
	 * code, and applyHobbyChange rewrites it to "Man" or "Woman".
	 */
	public static String bigTagTypeKey = "big_tag_type";

	public static String channelNameKey = "channel_name";

	/**
	 * Static, so it is shared by every instance in the process. checkHobbyChange returns early
	 * once the flag is set, and the task's onFinally sets it whether the request succeeded or
	 * failed, so the hobby check runs at most once per process.
	 */
	private static final AtomicBoolean hobbyTaskDone = new AtomicBoolean(false);

	/**
	 * Top-bar colour last applied by the onScroll fade. Its alpha follows how far the banner
	 * header has scrolled away.
	 */
	int topBarColor;

	int searchTextColor;

	int searchHintColor;

	int searchIconColor;

	/**
	 * Container for the carousel position dots. It is re-created with each header in
	 * setupBannerHeader and filled by setDotCount.
	 */
	private LinearLayout dotsLayout;

	/**
	 * Icon links taken from hotModel in renderIfReady, minus the entry whose title matches the
	 * current channel name. buildIconRows splits them into rows.
	 */
	private List<LandLink> iconItems;

	private BannerItem injectedCarousel;

	/**
	 * Red, green and blue of the skin's action-bar colour, set by applyStatusBarStyle. onScroll
	 * and bindCarouselBanners recombine them with an alpha to colour the top search bar.
	 */
	private int themeRed;

	private int whiteRed;

	private int greyRed;

	private int themeBlue;

	private int whiteBlue;

	private int greyBlue;

	private int themeGreen;

	private int whiteGreen;

	private int greyGreen;

	/**
	 * Adapter index of the search-tag row. It is -1 until the first tag callback in loadSearchTags
	 * adds the row, and later callbacks replace the row at this index.
	 */
	private int searchTagsPosition;

	@InjectView(R.id.fg_book_city_top_search_layout)
	LinearLayout topSearchLayout;

	@InjectView(R.id.fg_book_city_search_container)
	LinearLayout searchContainer;

	@InjectView(R.id.fg_book_city_search_back)
	ImageView searchBack;

	@InjectView(R.id.fg_book_city_top_search_status_tv)
	View topSearchStatusView;

	@InjectView(R.id.fg_book_city_search)
	TextView searchView;

	@InjectView(R.id.fg_book_city_search_icon)
	ImageView searchIcon;

	@InjectView(R.id.fg_book_hot_frame_top_layout)
	View hotFrameTopLayout;

	@InjectView(R.id.fg_book_hot_frame_layout)
	PtrFrameLayout refreshLayout;

	@InjectView(R.id.fg_book_hot_child_err_layout)
	ViewGroup errorLayout;

	@InjectView(R.id.fg_book_hot_child_adv_iv)
	ImageView bannerImage;

	/**
	 * The ListView inside refreshLayout, cast to HotListView in onViewCreated. Every header,
	 * footer and adapter change goes through it.
	 */
	HotListView listView;

	HotAdapter hotAdapter;

	AdvPager bannerPager;

	View headerView;

	@InjectView(R.id.fg_book_hot_frame_qv)
	QuadView quadView;

	/**
	 * Pager adapter for the carousel. bindCarouselBanners replaces it, and onDestroyView clears
	 * its ads.
	 */
	JXImageItemAdapter_ADV bannerAdapter = null;

	/**
	 * Maps an adapter position to the card metadata shown at that row. reportVisibleRange looks
	 * positions up here to report a card exposure when its row first comes into view. resetState
	 * empties it.
	 */
	final SparseArray<ShareMessage> sectionInfoByPosition = new SparseArray<>();

	private String bigTagType = "";

	private String channelName = "";

	private String channelId = "";

	/**
	 * Set at the end of onViewCreated. Together with getUserVisibleHint it decides, in
	 * isReadyToShow, whether sendOrQueuePage writes an event now or queues it.
	 */
	private volatile boolean viewReady = false;

	/**
	 * Hobby id to Hobby lookup built in onAttach. addFreeHeader reads hobby names from it for its
	 * view events.
	 */
	private volatile SparseArray<Hobby> hobbyNameMap = null;

	/**
	 * Deduplication set for view and exposure events. Only the keys matter; the values are a
	 * placeholder. reload clears it, so every exposure is reported again once per load.
	 */
	private volatile Map<String, String> seenKeys = new HashMap<>();

	private final int resumeValue = 1;

	private final int pauseValue = 2;

	/**
	 * Holds either resumeValue or pauseValue. onResume restarts auto-scroll only when the previous
	 * state was not resumeValue, and autoScrollBanner stops while it equals pauseValue.
	 */
	private int resumeState = 1;

	/**
	 * Height of the banner header, read in a posted runnable after layout. It stays 0 until then,
	 * and onScroll skips the fade while it is 0 because the fade divides by it.
	 */
	int headerHeight = 0;

	/**
	 * Number of page loads still running. resetState zeroes it, loadHotData increments it, and the
	 * current generation's onFinally decrements it. renderIfReady builds the list only at zero.
	 */
	private final AtomicInteger activeLoads = new AtomicInteger(0);

	/**
	 * Ensures renderIfReady builds the list at most once per reload. resetState clears it.
	 */
	private boolean dataRendered = false;

	/**
	 * Model of the current load. bindHotModel sets it, and the render and click paths read it.
	 */
	private volatile HomePage hotModel = null;

	/**
	 * Rows before the end of the adapter at which the next page is requested. With 40 adapter
	 * items and one header view, an idle scroll triggers loadChannelPage once lastVisibleEnd - 1
	 * >= 40 - 1 - 4, that is once lastVisibleEnd reaches 36.
	 */
	private final int loadMoreThreshold = 4;

	/**
	 * Single list row of type 2 holding the secondary carousel banners. setSecondaryCarousels
	 * fills it only when it receives exactly four banners, and buildCards places it before the
	 * card at the focus position.
	 */
	private volatile ListItem<List<BannerItem>> secondaryCarousels = null;

	/**
	 * Icon links grouped into rows of at most five, each wrapped as a type 10 list item.
	 */
	List<ListItem<List<LandLink>>> iconRows = null;

	/**
	 * Book bag row whose data the exchange click swaps for the next page from nextBookBagPage.
	 */
	ListItem<List<BookBagInfo>> bookBagRow = null;

	/**
	 * nextBookBagPage treats -1 as "not yet paged" and then starts at index 3, because
	 * addBookBagSection already shows the first three bags.
	 */
	private AtomicInteger bagOffset = new AtomicInteger(-1);// 记录每组推荐书包 在哪一个索引开始的

	/**
	 * Direction of the carousel's back-and-forth auto-scroll. TO_UP moves to higher page indexes
	 * and TO_DOWN to lower ones.
	 */
	ScrollDirection scrollDirection = ScrollDirection.TO_UP;

	/**
	 * Latest ViewPager scroll state. The initial 2 equals ViewPager.SCROLL_STATE_SETTLING.
	 * autoScrollBanner does not move the pager while this is SCROLL_STATE_DRAGGING.
	 */
	private volatile int pageScrollState = 2;

	private Handler autoScrollHandler = null;

	private BannerScrollTask autoScrollRunnable = null;

	/**
	 * Card metadata keyed by tag id. onItemClick looks it up for title rows, and it is rebuilt on
	 * each render and extended by later pages.
	 */
	private Map<String, ShareMessage> cardInfoByTagId = new HashMap<>();

	/**
	 * Number of book cards rendered since the last reset, counted across the first page and
	 * appended pages. The ad-spacing rule reads it.
	 */
	int cardTagCount = 0;

	/**
	 * Number of ad cards added since the last reset. Each ad's ordinal is kept in adPositionByHash
	 * under the ad response's hashCode and reported as "number".
	 */
	int adCount = 0;

	boolean adShown = false;

	private SparseIntArray adPositionByHash = new SparseIntArray();

	/**
	 * Source titles already reported by reportCardExposure, each mapped to the feature key used. A
	 * title is reported only once per load.
	 */
	final Map<String, String> reportedCards = new HashMap<>();

	volatile int bannerCount = 0;

	/**
	 * rangeStart and rangeEnd hold the last visible range given to reportVisibleRange. Only
	 * positions outside that range are reported on the next call, and -1 means nothing has been
	 * reported yet.
	 */
	private int rangeStart = -1;

	private int rangeEnd = -1;

	/**
	 * lastFirstVisible and lastVisibleEnd are updated in onScroll. lastVisibleEnd is first plus
	 * count, which makes it exclusive: first 3 with 5 visible gives 8.
	 */
	private int lastFirstVisible = -1;

	private int lastVisibleEnd = -1;

	private final String debugTag = "AGCSDFCCX_ABCD";

	/**
	 * Last page loaded. The first load sets it to 1 when the task returns tag-list info, and the
	 * load-more trigger asks for pageIndex + 1.
	 */
	private int pageIndex = 0;

	/**
	 * Set from the server's end flag. When true, load-more is no longer triggered and a type 23
	 * row is appended after the cards.
	 */
	private boolean reachedEnd = false;

	/**
	 * Prevents overlapping load-more requests. It is set before BookTagListTask starts and cleared
	 * in that task's onFinally.
	 */
	private AtomicBoolean isLoadingMore = new AtomicBoolean(false);

	/**
	 * Adapter index at which the page-2 items begin, set in applyPage. Book clicks and exposures
	 * at or past it get the separate flow codes and keys. 0 means no flow section exists yet.
	 */
	private volatile int flowStartPosition = 0;

	/**
	 * Adapter count recorded just after the secondary carousel row is added. reportCardExposure
	 * picks the second-channel key for a position equal to it.
	 */
	private volatile int secondaryCardPosition = -1;

	/**
	 * Middle banners keyed by the adapter count as a string, recorded right after each banner row
	 * is appended. reportCardExposure uses the entry's title as the report value.
	 */
	private volatile Map<String, ListPosition> bannerByPosition = new HashMap<>();

	private AtomicInteger refreshCounter = new AtomicInteger(0);

	/**
	 * Incremented by every loadHotData call. A task whose captured generation no longer matches
	 * skips both applying its result and decrementing activeLoads.
	 */
	private final AtomicInteger loadGeneration = new AtomicInteger(0);

	View footerView = null;

	int footerHeight = 0;

	/**
	 * Events raised while the fragment was not ready to show. They are flushed by the next
	 * sendOrQueuePage that runs while ready.
	 */
	private final List<StatRecord> pendingActions = new ArrayList<>();

	View freeHeaderView = null;

	private int pendingFlag = 0;

	/**
	 * renderIfReady also waits until this counter is zero or below before building the list.
	 */
	private final AtomicInteger pendingRequests = new AtomicInteger(0);

	/**
	 * Re-reads the argument on every call. Whenever arguments exist, a value set through
	 * setBigTagType is therefore replaced by the argument value on the next read.
	 */
	private String getBigTagType2() {
		if (getArguments() != null) {
			bigTagType = getArguments().getString(bigTagTypeKey);
		}
		return bigTagType;
	}

	public void setBigTagType(String bigTagType) {
		this.bigTagType = bigTagType;
	}

	private String getChannelName() {
		if (getArguments() != null) {
			channelName = getArguments().getString(channelNameKey);
		}
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	private String getChannelId() {
		if (getArguments() != null) {
			channelId = getArguments().getString(channelIdKey);
		}
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * Maps the type string, trimmed and compared case-insensitively, to the codes used across the
	 * class: Man 1, Woman 2, Publish 22, Free 3, and Featured to
	 * BookCityFragmentChildV2.FEATURED_HOBBY_ID. Null or any other value gives -1. Card colours,
	 * statistics keys and the load-more gate all branch on this code.
	 */
	private int getBigTagTypeCode() {
		String s = getBigTagType2();
		if (s == null) {
			return -1;
		}
		s = s.trim();
		if (s.equalsIgnoreCase("Man")) {
			return 1;
		}
		if (s.equalsIgnoreCase("Woman")) {
			return 2;
		}
		if (s.equalsIgnoreCase("Publish")) {
			return 22;
		}
		if (s.equalsIgnoreCase("Free")) {
			return 3;
		}
		if (s.equalsIgnoreCase("Featured")) {
			return BookCityFragmentChildV2.FEATURED_HOBBY_ID;
		}
		return -1;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built here so the map exists before addFreeHeader reads hobby names during a render.
		hobbyNameMap = createHobbyList();
	}

	/**
	 * Uses the same ids that getBigTagTypeCode returns (1, 2, 22, 3), so the codes can be looked
	 * up directly.
	 */
	public static SparseArray<Hobby> createHobbyList() {
		Hobby girl = new Hobby(2, "女频");
		Hobby boy = new Hobby(1, "男频");
		Hobby publish = new Hobby(22, "出版");
		Hobby free = new Hobby(3, "免费");

		SparseArray<Hobby> map = new SparseArray<>();
		map.put(girl.getID(), girl);
		map.put(boy.getID(), boy);
		map.put(publish.getID(), publish);
		map.put(free.getID(), free);
		return map;
	}

	/**
	 * Order matters here: the load-more footer is added before the spacer footer so it sits above
	 * it, and the adapter is created now but attached later in setupListScroll, after the carousel
	 * header is added.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		applyTopSearchVisibility();
		applyStatusBarStyle();

		searchBack.setOnClickListener(this);
		searchView.setOnClickListener(this);

		MainActivityV2.registerTabListener(getActivity(), this);

		listView = (HotListView) refreshLayout.getContentView();
		rangeStart = -1;
		rangeEnd = -1;

		setupLoadMoreFooter();

		hotAdapter = new HotAdapter(getActivity());
		hotAdapter.setSectionType(getBigTagTypeCode());

		addMainFooter();

		listView.setOnItemClickListener(this);

		// Pull-to-refresh tuning: 1.7 resistance, refresh triggered by pulling one full header
		// height, the header kept visible while refreshing, and horizontal drags ignored so the
		// carousel can still be swiped.
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setKeepHeaderWhenRefresh(true);
		refreshLayout.setInterceptEventWhileWorking(true);

		final PtrRefreshHeader header = new PtrRefreshHeader(getActivity());
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		// A pull is allowed only when the list content is already at its top. Starting a refresh
		// runs the same full reload as the first load.
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				reload("onRefreshBegin()");
			}
		});

		// From this point, events sent while the fragment is visible are written directly instead
		// of being queued.
		viewReady = true;

		// If a load started earlier is still running, the initial page-view event and the reload
		// are skipped.
		if (getActiveLoadCount() > 0) {
			return;
		}
		// Page view event with the intent's page-history parameters. It is queued if the fragment
		// is not yet visible.
		sendOrQueuePage(buildPageEvent(ActionType.view, null, PageId.page_self.name())
				.addPageHistoryMap(getIntentParams()));

		reload("loadData()");
	}

	private void applyTopSearchVisibility() {
		boolean showTopSearch = true;
		if (getArguments() != null) {
			showTopSearch = getArguments().getBoolean(showTopSearchKey, true);
		}
		topSearchLayout.setVisibility(showTopSearch ? View.VISIBLE : View.GONE);
	}

	private boolean isReadyToShow() {
		return viewReady && getUserVisibleHint();
	}

	private void markSeen(String markKey) {
		seenKeys.put(markKey, "-");
	}

	private void clearSeen() {
		seenKeys.clear();
	}

	private boolean isSeen(String markKey) {
		return seenKeys.containsKey(markKey);
	}

	/**
	 * Auto-scroll is restarted only on a real pause-to-resume change, so a repeated onResume does
	 * not post a second runnable. syncFreeCard runs on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int oldState = this.resumeState;
		this.resumeState = resumeValue;
		try {
			if (oldState != resumeValue) {
				autoScrollBanner();
			}
			syncFreeCard();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps a type 17 row at index 0 in step with User.hasGlobalFree: the row is removed when the
	 * flag has turned off and inserted with a timestamp string when it has turned on. Nothing
	 * happens with an empty adapter or without stored user info.
	 */
	private void syncFreeCard() {
		if (hotAdapter != null && hotAdapter.getCount() >= 1) {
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
				ListItem item = new ListItem<>(17);
				item.setData("" + System.currentTimeMillis());
				hotAdapter.insertItem(0, item);
				hotAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * removeCallbacksAndMessages(null) also drops anything else posted to this handler, so no
	 * carousel step survives the pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		this.resumeState = pauseValue;
		if (autoScrollHandler != null) {
			if (autoScrollRunnable != null) {
				autoScrollHandler.removeCallbacks(autoScrollRunnable);
			}
			autoScrollHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Releases row holders, stops auto-scroll and clears carousel ads. It then nulls the handler
	 * and runnable so that bindCarouselBanners creates fresh ones for the next view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (hotAdapter != null) {
			hotAdapter.recycleHolders();
		}
		if (autoScrollRunnable != null && autoScrollHandler != null) {
			autoScrollHandler.removeCallbacks(autoScrollRunnable);
			autoScrollHandler.removeCallbacksAndMessages(null);
		}
		if (bannerAdapter != null) {
			try {
				bannerAdapter.clearAds();
				bannerAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		autoScrollHandler = null;
		autoScrollRunnable = null;
	}

	/**
	 * Replaces any earlier carousel header with a fresh one. It wires page-change and click
	 * handling, sizes the pager, and adds it to the list. setupListScroll calls this through
	 * bindCarouselBanners before setAdapter, so the header is added first.
	 */
	private void setupBannerHeader() {
		if (listView != null && listView.getHeaderViewsCount() > 0 && headerView != null) {
			listView.removeHeaderView(headerView);
		}
		headerView = LayoutInflater.from(SupperApplication.getInstance()).inflate(R.layout.layout_hot_header, null);
		dotsLayout = (LinearLayout) headerView.findViewById(R.id.layout_hot_header_dots_layout);
		bannerPager = (AdvPager) headerView.findViewById(R.id.layout_hot_header_view_pager);
		bannerPager.setDuration(500);

		bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (null != bannerPager) {
					// The pager's tag carries the current pixel offset of the page swipe.
					bannerPager.setTag(Integer.valueOf(positionOffsetPixels));
				}
				selectDot(position);
			}

			@Override
			public void onPageSelected(int position) {
				try {
					BannerItem bannerItem = bannerAdapter.getAdList().get(position);
					// Keys a banner's view event by an MD5 of a title-based key for gdt-type
					// banners, or of the image URL otherwise, so each banner is reported once per
					// load however often it is shown.
					String key = bannerItem.getAdvType() == AdvType.gdt
							? "adv_" + getBigTagType2() + bannerItem.getTitle()
							: bannerItem.getImg();
					String markKey = ActionType.view + "_" + Md5Util.toMd5(key);
					if (!isSeen(markKey)) {
						sendOrQueuePage(buildPageEvent(ActionType.view,
								buildAdParams(bannerItem, bannerItem.getAdvType() == AdvType.self), "轮播图_item"));
						markSeen(markKey);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				pageScrollState = state;
			}
		});

		bannerPager.setOnItemClickListener(new AdvPager.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if (bannerAdapter == null || bannerAdapter.getCount() == 0) {
					return;
				}
				List<BannerItem> adList = bannerAdapter.getAdList();
				if (adList == null || adList.size() == 0) {
					return;
				}
				if (position < 0 || position >= adList.size()) {
					return;
				}

				BannerItem bannerItem = adList.get(position);

				// Only self-type banners that have an operate ad are opened and logged. Every
				// other non-none ad type does nothing on click.
				if (bannerItem.getAdvType() != AdvType.none) {
					if (bannerItem.getAdvType() == AdvType.self && bannerItem.getOperateAd() != null) {
						AdvertItem2 item = bannerItem.getOperateAd();
						if (item.getLand() != null) {
							LandingRouter.openLandingPage(getActivity(), item.getLand());
						}
						sendOrQueuePage(buildPageEvent(ActionType.click,
								buildAdParams(bannerItem, bannerItem.getAdvType() == AdvType.self), "轮播图_item"));
					}
					return;
				}

				Map<String, String> hashMap = new HashMap<>();
				String title = bannerItem.getTitle();

				// Plain banners open their land target tagged with source code "091" plus the
				// title and channel parameters.
				String sf = "091";

				TaggedCode sourceFrom = TaggedCode.create(sf, buildStatParams(title));
				LandTarget land = bannerItem.getLand();
				if (land != null) {
					land.setSf(sourceFrom);
					land.setTempIntentData(buildLandParams());
					LandingRouter.openLandingPage(getActivity(), land);
				}

				String statTag = "";// 统计tag
				if (StringUtils.isNotEmptyV2(statTag) && StringUtils.isNotEmptyV2(title)) {
					hashMap.put(statTag, title);
					PlatformHelper.trackEventWithParams(getActivity(), statTag, hashMap);
				}

				try {
					BannerItem bannerItem2 = bannerAdapter.getAdList().get(position);
					sendOrQueuePage(buildPageEvent(ActionType.click, bannerItem2, "轮播图_item"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The banner keeps a 328:132 aspect ratio across the screen width. For example, 1080 px
		// wide gives round(1080 * 132 / 328) = 435 px high.
		int width = SupperApplication.getScreenWidth();

		int height = Math.round(width * 132 * 1.0F / 328);

		int statusBarHeight = DensityUtil.getStatusBarHeight(getActivity());

		int topBarHeight = DensityUtil.dip2px(getActivity(), 50.0F);

		int bottomMarginPx = DensityUtil.dip2px(getActivity(), 3.0F);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}

		// The top margin of status bar height plus a 50 dp bar keeps the banner below the search
		// bar that overlays the list.
		lp.setMargins(lp.leftMargin, statusBarHeight + topBarHeight, lp.rightMargin, bottomMarginPx);

		bannerPager.setLayoutParams(lp);

		// The height is only known after layout, so it is read in a posted runnable. Until that
		// runs, headerHeight stays 0 and the top-bar fade is skipped.
		headerView.post(new Runnable() {
			@Override
			public void run() {
				headerHeight = headerView.getHeight();
			}
		});

		listView.addHeaderView(headerView);
	}

	/**
	 * Only while the fragment is showing, the bottom banner is hidden after 6 seconds and recorded
	 * in PreferenceStore, so bindRecommendBanner will not show that banner again.
	 */
	private void showRecommendBanner() {
		if (isReadyToShow()) {
			if (hotModel != null && bannerImage.getVisibility() == View.VISIBLE) {
				bannerImage.postDelayed(new BannerHideTask(this), 6000L);
				PreferenceStore.markAdvShowed(hotModel.getRecomendBanner());
			}
		}
	}

	/**
	 * A carousel with more than one page resumes when the fragment becomes visible and stops when
	 * it is hidden. The bottom banner's hide timer is also started here if the banner is up.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (bannerAdapter != null && bannerAdapter.getCount() > 1) {
			if (isVisibleToUser) {
				autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollIntervalMs);
			} else {
				autoScrollHandler.removeCallbacks(autoScrollRunnable);
			}
		}
		showRecommendBanner();
	}

	/**
	 * Clears everything tied to one load. This includes zeroing activeLoads, which reload relies
	 * on before loadHotData increments it again.
	 */
	private void resetState() {
		hotModel = null;
		iconRows = null;
		secondaryCarousels = null;
		reportedCards.clear();
		sectionInfoByPosition.clear();

		pageIndex = 0;

		flowStartPosition = 0;
		secondaryCardPosition = -1;
		bannerByPosition.clear();

		rangeStart = -1;
		rangeEnd = -1;
		lastFirstVisible = -1;
		lastVisibleEnd = -1;

		refreshCounter.set(0);

		activeLoads.set(0);

		dataRendered = false;

		if (errorLayout.getVisibility() != View.GONE) {
			errorLayout.setVisibility(View.GONE);
		}
		cardTagCount = 0;
		adCount = 0;
		adPositionByHash.clear();
	}

	/**
	 * Destroys the shared book-city ad from MainActivityV2 so the next render takes whatever the
	 * ad runnable holds afterwards. It then clears the dedup keys so exposures are reported again,
	 * and resets state before loading. resetState must run before loadHotData, or the zeroing
	 * would erase the new load's count.
	 */
	private void reload(final String from) {
		try {
			ADRunnable task = MainActivityV2.getBookCityAd();
			if (task != null) {
				task.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		clearSeen();
		resetState();
		showLoadingDialog();
		loadHotData(from);
	}

	private void showLoadingDialog() {
		AlertDialog dialog = showProgressDialog("");
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	private int getActiveLoadCount() {
		return activeLoads.get();
	}

	/**
	 * Builds the whole list once per load, only when no load or pending request is outstanding.
	 * Without book tags it shows the error view instead. The order of the add calls below is the
	 * order of rows in the list.
	 */
	private void renderIfReady(String from) {
		int taskCount = getActiveLoadCount();
		int pendingRequest = pendingRequests.get();

		if (dataRendered) {
			return;
		}
		if (taskCount == 0 && pendingRequest <= 0) {
			dataRendered = true;
			Logger.e(logTag, hashCode() + ",channelName=" + getChannelName() + ",from=" + from);

			closeProgressDialog();
			if (refreshLayout != null && refreshLayout.getmStatus() == 3) {
				refreshLayout.refreshComplete();
			}
			if (hotModel != null && hotModel.getBookTags() != null && hotModel.getBookTags().size() != 0) {
				if (hotModel.getBookTags() != null && hotModel.getBookTags().size() > 0) {
					addFreeHeader();
				}
				try {
					// The old carousel header and all items are dropped first. setupListScroll
					// then adds a new header, and the steps after it append rows from an empty
					// adapter.
					if (headerView != null) {
						listView.removeHeaderView(headerView);
						headerView = null;
					}
					hotAdapter.clearItems();
				} catch (Exception e) {
					e.printStackTrace();
				}
				bindRecommendBanner();
				if (hotModel != null && getActivity() instanceof MainActivityV2) {
					List<IconItem> headers = hotModel.getIcons();
					// The icon section appears only inside MainActivityV2 and only when the model
					// has at least five icons. The current channel's own icon is then left out.
					if (headers != null && headers.size() >= 5) {
						iconItems = new ArrayList<>();
						String currentChannel = getChannelName();
						for (IconItem iconItem : headers) {
							LandLink temp = iconItem.toHotModelByTag();
							if (currentChannel != null && currentChannel.equals(temp.getTitle())) {
								continue;
							}
							iconItems.add(temp);
						}
						buildIconRows();
						hotAdapter.setItemListener(this);
					}
				}
				if (hotModel != null && injectedCarousel != null) {
					List<BannerItem> carousels = hotModel.getCarousels();
					if (carousels == null) {
						carousels = new ArrayList<>();
					}
					// The injected carousel becomes the second banner, or the only one if the list
					// is empty.
					int pos = carousels.size() == 0 ? 0 : 1;
					carousels.add(pos, injectedCarousel);
				}
				setupListScroll();
				addIconRowsSection();
				addBugletCards();//小喇叭
				addFreeCard(false);
				cardInfoByTagId.clear();
				buildCards(hotModel);

				// When too few cards rendered to reach the spacing rule in buildCards, a single ad
				// card goes after all cards.
				if (adCount == 0) {
					addAdCard();
				}

				if (reachedEnd) {
					hotAdapter.addItem(new ListItem(23));
				}

				hotAdapter.notifyDataSetChanged();

				try {
					// No scroll event has happened yet, so the rows shown by the first layout are
					// reported here.
					reportVisibleRange(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Logger.e(logTag, hashCode() + ",addRetryView(),channelName=" + getChannelName() + ",from=" + from);
				showErrorView(errorLayout, new Exception("jxModel is null"));
			}
		}
	}

	/**
	 * Only types 1, 2 and 22 get a search-tag row. On the first callback it appends a spacer, the
	 * tag row and another spacer, and records the tag row's index: with 10 items, the spacer lands
	 * at 10 and the tag row at 11. Later callbacks replace the row at that index. If a flow
	 * section exists before it, the index is clamped to flowStartPosition.
	 */
	private void loadSearchTags() {
		searchTagsPosition = -1;

		int typeCode = getBigTagTypeCode();
		if (typeCode != 1 && typeCode != 2 && typeCode != 22) {
			hotAdapter.notifyDataSetChanged();
			return;
		}

		hotAdapter.setHeaderListener(this);
		final TagCache cache = TagCache.get();
		cache.getSearchTags(new TagCache.TagsLoadListener() {
			@Override
			public void onLoaded(List<Tag> hotKeys) {
				ListItem item = new ListItem<>(20);
				item.setData(new TagList2(hotKeys));
				if (searchTagsPosition < 0) {
					hotAdapter.addItem(new ListItem(5));
					searchTagsPosition = hotAdapter.getCount();
					if (flowStartPosition > 0 && searchTagsPosition > flowStartPosition) {
						searchTagsPosition = flowStartPosition;
					}

					hotAdapter.addItem(item);
					hotAdapter.addItem(new ListItem(5));
				} else {
					hotAdapter.removeItem(searchTagsPosition);
					hotAdapter.insertItem(searchTagsPosition, item);
				}

				hotAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Search and exchange clicks are written to Analytics directly and are never queued by
	 * sendOrQueuePage.
	 */
	@Override
	public void onSearch(Collection<Tag> data, String word) {
		Map<String, String> params = new HashMap<>();
		params.put("label", word);
		Analytics.addToDB(buildPageEvent(ActionType.click, params, "找书神器_开始_button"));
	}

	@Override
	public void onExchange() {
		Analytics.addToDB(buildPageEvent(ActionType.click, null, "找书神器_换一换_button"));
	}

	/**
	 * Shows the bottom banner only if PreferenceStore has not yet marked it as shown. Two view
	 * events are raised: one written directly and one sent through the queue.
	 */
	private void bindRecommendBanner() {
		try {
			BannerItem bannerItem = hotModel.getRecomendBanner();
			if (bannerItem != null && !PreferenceStore.isAdvShowed(bannerItem)) {
				bannerImage.setVisibility(View.VISIBLE);
				bannerImage.setOnClickListener(this);

				Analytics.addToDB(buildPageEvent(ActionType.view, bannerItem, "底部悬浮banner"));
				sendOrQueuePage(buildPageEvent(ActionType.view, bannerItem, "精选底部非常驻广告_item"));

				ImageLoaderUtil.displayLocalOrRemoteImage(bannerItem.getImg(), bannerImage);

				showRecommendBanner();
			} else {
				bannerImage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * bindCarouselBanners must run before setAdapter so the header exists first. The scroll
	 * listener hides the bottom bar while scrolling, requests the next page when scrolling stops
	 * near the end, fades the top bar and reports newly visible rows.
	 */
	private void setupListScroll() {
		if (hotModel == null) {
			return;
		}

		bindCarouselBanners(hotModel.getCarousels());

		listView.setAdapter(hotAdapter);
		AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				FragmentActivity activity = getActivity();
				if (activity instanceof MainActivityV2) {
					((MainActivityV2) activity).setBottomBarHidden(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				}

				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					return;
				}
				// near the end of the list: load the next page
				if ((lastVisibleEnd - listView.getHeaderViewsCount()) >= hotAdapter.getCount() - 1 - loadMoreThreshold
						&& !reachedEnd) {
					loadChannelPage(pageIndex + 1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (headerHeight != 0) {
					if (listView.getFirstVisiblePosition() > 0) {
						topBarColor = Color.argb(255, themeRed, themeGreen, themeBlue);
						topSearchLayout.setBackgroundColor(topBarColor);
					} else {
						View titleView = listView.getChildAt(0);
						if (titleView != null) {
							// The alpha grows with how far the header has scrolled off. With a 400
							// px header and its top at -200, the alpha is 200 / 400 * 255 = 127.
							// Once the header is fully gone, the bar is painted opaque.
							int alpha = (int) (Math.abs(titleView.getTop()) / (headerHeight * 1.0f) * 255.0f);
							topBarColor = Color.argb(alpha, themeRed, themeGreen, themeBlue);
							topSearchLayout.setBackgroundColor(topBarColor);
						}
					}
				}
				lastFirstVisible = firstVisibleItem;
				lastVisibleEnd = visibleItemCount + firstVisibleItem;

				// The exclusive end is turned into an inclusive last index before reporting.
				reportVisibleRange(firstVisibleItem, lastVisibleEnd - 1);
			}
		};
		listView.setOnScrollListener(mScrollListener);
	}

	private boolean isHobbyFree() {
		return getBigTagTypeCode() == 3;
	}

	/**
	 * The row is updated only when the list has exactly four banners, and the existing row object
	 * is reused so references to it stay valid.
	 */
	private void setSecondaryCarousels(List<BannerItem> carousels) {
		if (carousels != null && carousels.size() == 4) {
			if (secondaryCarousels == null) {
				secondaryCarousels = new ListItem<>(2);
			}
			secondaryCarousels.setData(carousels);
		}
	}

	/**
	 * Splits iconItems into rows of five, with any remainder as a shorter last row. Twelve icons
	 * give rows of 5, 5 and 2.
	 */
	private void buildIconRows() {
		if (iconItems == null || iconItems.size() == 0) {
			return;
		}
		if (iconRows == null) {
			iconRows = new ArrayList<>();
		} else {
			iconRows.clear();
		}
		ListItem<List<LandLink>> lineItem = null;
		List<LandLink> line = null;
		int pos = 0;
		int size = iconItems.size();
		for (int i = 0; i < size; i++) {
			LandLink item = iconItems.get(pos++);
			if (line == null) {
				line = new ArrayList<>();
			}
			line.add(item);
			if (line.size() == 5) {
				lineItem = new ListItem<>(10);
				lineItem.setData(line);
				iconRows.add(lineItem);
				line = null;
			}
		}

		if (line != null && line.size() > 0) {
			lineItem = new ListItem<>(10);
			lineItem.setData(line);
			iconRows.add(lineItem);
		}
	}

	/**
	 * Stores the model. When the model has secondary titles, they are converted and replace its
	 * icon list; otherwise the model's own icons stay.
	 */
	private void bindHotModel(HomePage jxModel) {
		if (jxModel == null) {
			return;
		}

		hotModel = jxModel;
		List<SecondaryTitle> tabChannels = jxModel.getSecondaryTitles();

		List<IconItem> iconList = new ArrayList<>();

		if (tabChannels != null && tabChannels.size() > 0) {
			for (SecondaryTitle tabChannel : tabChannels) {
				iconList.add(tabChannel.toIcon());
			}
		}

		if (iconList.size() > 0) {
			hotModel.setIcons(iconList);
		}
	}

	/**
	 * Each call increments activeLoads and takes a new generation number. A task from an older
	 * generation neither applies its result nor decrements the counter, which resetState has
	 * already zeroed for the newer load.
	 */
	private void loadHotData(final String from) {
		activeLoads.incrementAndGet();
		final int generation = loadGeneration.incrementAndGet();
		new BookTagsTask(getActivity(), getBigTagType2(), getChannelId()) {

			@Override
			protected void onSuccess(Object result) throws Exception {
				applyResult((HomePage) result);
			}

			@Override
			protected Object run() throws Exception {
				return loadBookTags();
			}

			protected void applyResult(HomePage jxModel) throws Exception {
				super.onSuccess(jxModel);
				if (jxModel == null || generation != loadGeneration.get()) {
					return;
				}
				// Page info from the tag list seeds pagination: pageIndex becomes 1 so the next
				// request is page 2.
				if (getTagList() != null) {
					reachedEnd = getTagList().isEnd();
					pageIndex = 1;
				}

				// The primary title updates the channel fields, but the getters overwrite these
				// fields from the fragment arguments whenever arguments exist.
				if (getPrimaryTitle() != null) {
					setBigTagType(getPrimaryTitle().getEventData().getBigTagType());
					setChannelName(getPrimaryTitle().getName());
					setChannelId(getPrimaryTitle().getId());
				}

				bindHotModel(jxModel);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				if (generation != loadGeneration.get()) {
					return;
				}
				activeLoads.decrementAndGet();
				renderIfReady("onFinally(" + from + ")");
			}

			@Override
			protected HomePage loadBookTags() throws Exception {
				// When the network is unavailable, the load waits one second before trying.
				if (!NetworkUtil.isAvailable(SupperApplication.getInstance())) {
					SystemClock.sleep(1000L);
				}
				return super.loadBookTags();
			}
		}.execute();
	}

	private String getWhereFrom() {
		Bundle arguments = getArguments();
		return arguments != null ? arguments.getString(WHERE_ARE_YOU_FROM) : null;
	}

	/**
	 * Returns the next three book bags, wrapping past the end. It returns null when the model has
	 * no bags or has three or fewer. With five bags the pages are [3,4,0] with the offset left at
	 * 1, then [1,2,3] leaving 4, then [4,0,1] leaving 2.
	 */
	private List<BookBagInfo> nextBookBagPage() {
		HomePage model = this.hotModel;
		List<BookBagInfo> dataHolder = null;
		if (model != null && this.hotModel.getBags() != null) {
			BookBagGroup bookBagGroup = this.hotModel.getBags();
			if (bookBagGroup.getBookBags() != null && bookBagGroup.getBookBags().size() != 0) {
				List<BagBook> list = bookBagGroup.getBookBags();
				int size = list.size();
				if (size <= 3) {
					return null;
				}
				if (bagOffset.get() == -1) {
					bagOffset.set(3);
				}
				if (bagOffset.get() >= size) {
					bagOffset.set(0);
				}
				dataHolder = new ArrayList<>();
				for (int i = bagOffset.get(); i < size; i++) {
					dataHolder.add(list.get(i).toHotModelByBag());
					if (dataHolder.size() >= 3) {
						bagOffset.set(i + 1);
						return dataHolder;
					}
					// wrap around to the start until a full page is collected
					if (i == size - 1 && dataHolder.size() < 3) {
						// Setting i to -1 makes the loop's increment restart at index 0.
						i = -1;
					}
				}
				return dataHolder;
			}
		}
		return dataHolder;
	}

	/**
	 * Shows the first three bags under a title row. Its data marker "12_change_book_bag" is what
	 * onItemClick recognizes as the exchange action. The right text "换一换" appears only when more
	 * than three bags exist to cycle through.
	 */
	private void addBookBagSection() {
		try {
			if (hotModel != null && hotModel.getBags() != null && hotModel.getBags().getBookBags() != null
					&& hotModel.getBags().getBookBags().size() != 0) {
				List<BagBook> list = hotModel.getBags().getBookBags();

				List<BookBagInfo> tabHot = new ArrayList<>();
				for (BagBook item : list) {
					tabHot.add(item.toHotModelByBag());
					if (tabHot.size() >= 3) {
						break;
					}
				}

				bookBagRow = new ListItem<>(12);
				bookBagRow.setData(tabHot);

				if (bookBagRow != null) {
					hotAdapter.addItem(new ListItem(5));
					CardItem title2 = new CardItem<>(hotModel.getBags().getName(), "", getCardColor(), list.size() > 3);
					title2.setCard(hotModel.getBags());
					title2.setData("12_change_book_bag");
					if (list.size() > 3) {
						title2.setRightText("换一换");
					} else {
						title2.setRightText("");
					}
					title2.setTitle(hotModel.getBags().getName());
					ListItem lb = new ListItem<>(3);
					lb.setData(title2);
					hotAdapter.addItem(lb);

					hotAdapter.addItem(bookBagRow);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Card title colour chosen by the type code. Codes 1 and unknown both fall back to
	 * AppConstants.GLOBAL_COLOR.
	 */
	private int getCardColor() {
		int type = getBigTagTypeCode();
		if (type == 1) {
			return AppConstants.GLOBAL_COLOR;
		}
		if (type == 2) {
			return -30790;
		}
		if (type == 3) {
			return -10567175;
		}
		if (type == 22) {
			return -8595090;
		}
		return AppConstants.GLOBAL_COLOR;
	}

	/**
	 * The section info is stored at the index of the first icon row, so that row's first
	 * appearance reports the icon section. Each icon also raises one view event per load, keyed by
	 * an MD5 of its icon URL.
	 */
	private void addIconRowsSection() {
		if (iconRows != null && iconRows.size() > 0) {
			putSectionInfo(hotAdapter.getCount(), ShareMessage.getInstance("子频道", 1, null));
			for (ListItem<List<LandLink>> row : iconRows) {
				hotAdapter.addItem(row);
				if (row != null) {
					for (LandLink link : row.getData()) {
						try {
							String key = ActionType.view + "_" + Md5Util.toMd5(link.getIconUrl());
							if (!isSeen(key)) {
								sendOrQueuePage(buildPageEvent(ActionType.view, link, "子频道_item"));
								markSeen(key);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Every event is filed under the jin_xuan page with the channel as a page parameter. The
	 * parent page is left null inside MainActivityV2 and taken from getSourceAddress elsewhere.
	 * Non-null action parameters are serialized to JSON with Gson.
	 */
	private StatRecord buildPageEvent(ActionType action, Object params, String target) {
		StatRecord record = StatRecord.getNewInstance();
		record.setPage(PageId.jin_xuan.name());
		if (getActivity() instanceof MainActivityV2) {
			record.setParentPage(null);
		} else {
			record.setParentPage(getSourceAddress());
		}
		record.addParamForPage(getTabParams());
		record.setAction(action.name());
		if (params != null) {
			record.setActionParams(JsonUtil.getGson().toJson(params));
		}
		record.setTarget(target);
		return record;
	}

	/**
	 * A type 7 row separates the buglet strip from icon rows only when icon rows exist. One card
	 * view event and one view per link id are raised, each once per load.
	 */
	private void addBugletCards() {
		if (hotModel != null && hotModel.getBuglets() != null && hotModel.getBuglets().size() > 0) {
			if (iconRows != null && iconRows.size() > 0) {
				hotAdapter.addItem(new ListItem(7));
			}
			ListItem item = new ListItem<>(11);
			SelectionState selectionState = new SelectionState();
			selectionState.setLst(hotModel.getBuglets());
			item.setData(selectionState);
			hotAdapter.addItem(item);
			List<LinkItem> lst = selectionState.getLst();
			if (lst != null && lst.size() > 0) {
				String cardKey = ActionType.view + "_小喇叭_card";
				if (!isSeen(cardKey)) {
					sendOrQueuePage(buildPageEvent(ActionType.view, null, "小喇叭_card"));
					markSeen(cardKey);
				}
				for (LinkItem linkItem : lst) {
					try {
						String key = ActionType.view + "_xiao_la_ba_" + linkItem.getId();
						if (!isSeen(key)) {
							sendOrQueuePage(buildPageEvent(ActionType.view, linkItem, "小喇叭_item"));
							markSeen(key);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Places the free row at the top only if the adapter already holds items and the top item is
	 * not already a type 17 row. The render path passes false because it notifies once at its end.
	 */
	private void addFreeCard(boolean notify) {
		if (User.hasGlobalFree()) {
			if (hotAdapter != null && hotAdapter.getCount() > 0 && hotAdapter.getItemAt(0).getItemViewType() != 17) {
				ListItem item = new ListItem<>(17);
				item.setData("" + System.currentTimeMillis());
				hotAdapter.insertItem(0, item);
				if (notify) {
					hotAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Moves the carousel back and forth. With 4 pages it goes 0,1,2,3, then 4 is out of range so
	 * it steps to 2 and turns around, goes on to 1 and 0, then -1 is clamped to 0 and it turns up
	 * again. Page 0 is therefore held for two intervals. While the list is scrolled past the
	 * header, it only re-arms the timer.
	 */
	private void autoScrollBanner() {
		if (autoScrollRunnable != null && autoScrollHandler != null && !viewDestroyed) {
			if (resumeState == pauseValue) {
				return;
			}
			if (listView.getFirstVisiblePosition() > 0) {
				autoScrollHandler.removeCallbacks(autoScrollRunnable);
				autoScrollHandler.removeCallbacksAndMessages(null);
				autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollIntervalMs);
				return;
			}

			int count = bannerAdapter.getCount();

			// A single page cannot move, so the timer is stopped rather than re-armed.
			if (count <= 1) {
				autoScrollHandler.removeCallbacks(autoScrollRunnable);
				return;
			}

			int pos = bannerPager.getCurrentItem();

			if (scrollDirection == ScrollDirection.TO_UP) {
				pos++;
			} else {
				pos--;
			}

			if (pos >= count) {
				pos = count - 2;
				scrollDirection = ScrollDirection.TO_DOWN;
			}

			if (pos < 0) {
				pos = 0;
				scrollDirection = ScrollDirection.TO_UP;
			}

			// While the user is dragging, the page change is skipped but the timer is still
			// re-armed.
			if (pageScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
				bannerPager.setCurrentItem(pos);
			}
			autoScrollHandler.removeCallbacks(autoScrollRunnable);
			if (viewDestroyed) {
				return;
			}
			autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollIntervalMs);
		}
	}

	/**
	 * 恢复轮播
	 */
	private void restartAutoScroll() {
		// Any earlier post is removed first, so only one pending step ever exists on the handler.
		autoScrollHandler.removeCallbacks(autoScrollRunnable);
		if (bannerAdapter != null && bannerAdapter.getCount() >= 1) {
			if (!getUserVisibleHint()) {
				return;
			}
			autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollIntervalMs);
		}
	}

	/**
	 * Ignored while a load is in progress. Otherwise the error view is hidden and a full reload
	 * starts from an empty adapter.
	 */
	@Override
	public void onRetry() {
		if (getActiveLoadCount() > 0) {
			return;
		}
		errorLayout.setVisibility(View.GONE);
		hotAdapter.clearItems();
		reload("onRetryButtonClick()");
	}

	/**
	 * The list position includes header views, so they are subtracted to get the adapter index.
	 * Clicks are then dispatched by the row's view type: 1, 4, 6 and 8 open a book, 3 is a card
	 * title, 11 a buglet, 15 a middle banner, and several other types do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
		position = position - listView.getHeaderViewsCount();

		if (position < 0 || position >= hotAdapter.getCount()) {
			return;
		}
		ListItem data = hotAdapter.getItemAt(position);
		if (data == null) {
			return;
		}
		int type = data.getItemViewType();
		if (type == 5 || type == 7 || type == 0 || type == 2) {
			return;
		}
		if (type == 9) {
			return;
		}
		if (type == 1 || type == 4 || type == 6 || type == 8) {
			reportBookClick(position, (Book) data.getData(), data.getStat());
			return;
		}
		String tagID = "";
		if (type == 3) {
			CardItem cardItem = (CardItem) data.getData();
			Object tag = cardItem.getData();
			if (tag != null && tag instanceof String) {
				// This marker comes from addBookBagSection's title row: the click swaps the bag
				// row's data for the next page of three bags.
				if (tag.toString().equals("12_change_book_bag")) {// 换一换
					PlatformHelper.trackEventWithParam("Feature_Bag_Exchange", getBigTagType2());

					List<BookBagInfo> nextList = nextBookBagPage();
					if (nextList != null && nextList.size() > 0) {
						bookBagRow.setData(nextList);
						hotAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// The card's metadata comes from cardInfoByTagId, filled by buildCards and
				// applyPage. The book list opens only when the title shows its right text.
				String cardTypeId = cardItem.getCardTypeId();
				ShareMessage message = cardInfoByTagId.get(cardTypeId);
				String cardTitle = message.getTitle();
				if (cardItem.isShowRightText()) {
					startActivity(BookListActivityV2.hotTypeIntent(getActivity(), cardTypeId, cardTitle));
				}

				int statusCode = getBigTagTypeCode();
				switch (statusCode) {
				case 1:
					tagID = "Feature_More_Man";
					break;
				case 2:
					tagID = "Feature_More_WoMan";
					break;
				case 3:
					tagID = "Feature_More_Free";
					break;
				case 22:
					tagID = "Feature_More_Publish";
					break;
				default:
					break;
				}
				if (StringUtils.isNotEmptyV2(tagID)) {
					Map<String, String> record = new HashMap<>();
					record.put(tagID, message.getSendFromTitle());
					PlatformHelper.trackEventWithParams(getActivity(), tagID, record);
				}

				try {
					sendOrQueuePage(buildPageEvent(ActionType.click, cardItem.getCard(), cardItem.getTitle() + "_更多_button"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
		// Opens the selected buglet link tagged with source code "092" and logs a click for it.
		if (type == 11) {
			LinkItem item = ((SelectionState) data.getData()).getSelItem();
			Map<String, String> record = new HashMap<>();

			TaggedCode sourceFrom = TaggedCode.create("092", buildStatParams(item.getTitle()));
			LandTarget land = item.getLand();
			if (land != null) {
				land.setSf(sourceFrom);
				land.setTempIntentData(buildLandParams());
				LandingRouter.openLandingPage(getActivity(), land);
			}

			String statTag = "";// 统计tag
			if (StringUtils.isNotEmptyV2(statTag)) {
				record.put(statTag, item.getTitle());
				PlatformHelper.trackEventWithParams(getActivity(), statTag, record);
			}
			try {
				sendOrQueuePage(buildPageEvent(ActionType.click, item, "小喇叭_item"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (type == 10) {
			return;
		}
		if (type == 12) {
			return;
		}
		// Middle banners carry their card's TagSource. When it is present, the click is tracked
		// and the landing is tagged "095" with the tag name.
		if (type == 15) {
			ListPosition bannerItem = (ListPosition) data.getData();
			TagSource stat = data.getStat();

			TaggedCode sf = null;
			if (stat != null) {
				PlatformHelper.trackEventWithParam(getBannerFeatureKey(), stat.getTagName());
				sf = TaggedCode.create("095", buildStatParams(stat.getTagName()));
			}

			LandTarget land = bannerItem.getLand();
			if (land != null) {
				land.setSf(sf);
				land.setTempIntentData(buildLandParams());
				LandingRouter.openLandingPage(getActivity(), land);
			}

			sendOrQueuePage(buildPageEvent(ActionType.click, bannerItem, "中部banner_item"));
		}
	}

	/**
	 * Works only when a TagSource is given, and returns null otherwise. Books at or past
	 * flowStartPosition get code "097" and a flow event; the others get "093" and a card-read
	 * event. Code "090" overrides both when the book's replace type is 1. The source's isDG flag
	 * picks which DeviceReporter action is logged.
	 */
	private TaggedCode reportBookClick(int position, Book book, TagSource source) {
		TaggedCode sourceTag = null;

		if (source != null) {
			if (flowStartPosition > 0 && position >= flowStartPosition) {
				sourceTag = TaggedCode.create("097", buildStatParams(null));
				PlatformHelper.trackEventWithParam(getFlowKey(), source.getTagName());
			} else {
				sourceTag = TaggedCode.create("093", buildStatParams(source.getTagName()));
				reportCardBookRead(source.getSendFromTitle(), book.getBookTitle());
			}
			if (source.isDG()) {
				DeviceReporter.logEvent(book.getBookID(), app.flags.ActionType.Rec_click, book.getRequestId());
			} else {
				DeviceReporter.logEvent(book.getBookID(), app.flags.ActionType.View, book.getRequestId());
			}

			Intent intent = BookDetailsActivityV2.intentFromBook(getActivity(), book,
					BookCityFragmentNewV2.class.getSimpleName());

			if (book.getReplaceType() == 1) {
				sourceTag = TaggedCode.create("090", buildStatParams(source.getTagName()));
			}
			if (sourceTag != null) {
				SupperActivity.putPageFrom(sourceTag, intent);
			}

			startActivity(intent);

			try {
				StatRecord record = buildPageEvent(ActionType.click, null, book.getTempCardName() + "_item");
				record.addParamForAction(book.buildParamsMap());
				sendOrQueuePage(record);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return sourceTag;
	}

	/**
	 * All section maps are keyed through toAdapterPosition, so the stored and looked-up positions
	 * agree.
	 */
	private void putSectionInfo(int position, ShareMessage info) {
		sectionInfoByPosition.put(toAdapterPosition(position), info);
	}

	/**
	 * Turns the model's book groups into list rows. Bag and focus positions at or beyond the group
	 * count, and banner positions out of range, are replaced by a random valid index. This
	 * requires at least one group, since Random.nextInt(0) throws; renderIfReady calls this only
	 * when the book tags are non-empty.
	 */
	private void buildCards(HomePage jxModel) {
		if (jxModel == null) {
			return;
		}

		List<BookGroup2> list = jxModel.getBookTags();
		int cardSize = list.size();

		BookBagGroup bags = jxModel.getBags();

		int focusPosition = -1;
		int bookBagPosition;
		if (bags != null) {
			bookBagPosition = jxModel.getBags().getPosition();
			if (bookBagPosition >= cardSize) {
				bookBagPosition = new Random().nextInt(cardSize);
			}
		} else {
			bookBagPosition = -1;
		}

		FocusHolder extraInfo = jxModel.getExtraInfo();
		if (extraInfo != null) {
			focusPosition = extraInfo.getFocusPosition();
			if (focusPosition >= cardSize) {
				focusPosition = new Random().nextInt(cardSize);
			}
		}

		Map<String, ListPosition> positionHolder;
		List<ListPosition> positionList = jxModel.getBanners();
		if (positionList != null && positionList.size() > 0) {
			positionHolder = new LinkedHashMap<>();
			// Negative banner positions are dropped. If two banners map to the same index, the
			// later put replaces the earlier one, so only one banner shows there.
			for (ListPosition item : positionList) {
				int position = item.getPosition();
				if (position < 0) {
					continue;
				}
				if (position >= cardSize) {
					position = new Random().nextInt(cardSize);
				}
				positionHolder.put("" + position, item);
			}
		} else {
			positionHolder = null;
		}

		for (int i = 0; i < list.size(); i++) {
			BookGroup2 item = list.get(i);

			String tagId = "" + item.getId();
			String tagName = item.getName();

			cardInfoByTagId.put(tagId, item.getTempCard());

			TagSource stat = new TagSource();
			stat.setFrom(item.getTagDataSource());
			stat.setTagName(tagName);
			stat.setTabName(getChannelName());

			int rowSize = BookShelfFragment.getBannerColumns();

			int layout = item.getLayout();

			// The secondary carousel, when present, goes before the group at the focus position.
			if (i == focusPosition && secondaryCarousels != null) {
				hotAdapter.addItem(new ListItem(5));
				putSectionInfo(hotAdapter.getCount(),
						ShareMessage.getInstance("二级频道", 1, secondaryCarousels.getData()));
				hotAdapter.addItem(secondaryCarousels.setStat(stat));
				secondaryCardPosition = toAdapterPosition(hotAdapter.getCount());
			}

			if (i == bookBagPosition) {
				addBookBagSection();
			}

			String key = "" + i;
			if (positionHolder != null && positionHolder.containsKey(key)) {
				ListPosition mark = positionHolder.get(key);

				hotAdapter.addItem(new ListItem<>(5));
				ListItem banner = new ListItem<>(15);
				banner.setData(mark);
				banner.setStat(stat);
				hotAdapter.addItem(banner);

				positionHolder.remove(key);

				int adapterPosition = toAdapterPosition(hotAdapter.getCount());
				bannerByPosition.put("" + adapterPosition, mark);

				putSectionInfo(adapterPosition, ShareMessage.getInstance(mark.getTitle(), 1, mark));
			}

			List<BookItem3> dataList = item.getBooks();

			// Groups with fewer than 3 or more than 15 books produce no rows at all and do not
			// count toward cardTagCount, so they also do not move the ad spacing.
			if (dataList != null && dataList.size() != 0 && dataList.size() >= 3 && dataList.size() <= 15) {
				for (BookItem3 bookTag : dataList) {
					bookTag.setTempCardName(tagName);
					bookTag.setTempCard(item.getSimpleClone());
				}
				boolean showMore;
				if (item.getHideMore() == 0) {
					showMore = true;
				} else {
					showMore = false;
				}

				cardTagCount++;

				// Layout 1 and 12 to 17: a spacer and title row, then one type 4 row per book,
				// separated by type 7 rows.
				if (layout == 1 || (layout >= 12 && layout <= 17)) {
					hotAdapter.addItem(new ListItem<>(5));
					ListItem card = new ListItem<>(3);
					CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
					cardItem.setExpire(item.getResidualTime());
					cardItem.setCard(item.getSimpleClone());
					card.setData(cardItem);
					putSectionInfo(hotAdapter.getCount(), item.getTempCard());
					hotAdapter.addItem(card);

					if (dataList.size() > 0) {
						for (int j = 0; j < dataList.size(); j++) {
							Book book = dataList.get(j).toBook();
							ListItem bookBig = new ListItem<>(4);
							bookBig.setCcb(this);
							bookBig.setStat(stat);
							bookBig.setData(book);
							hotAdapter.addItem(bookBig);
							if (j != dataList.size() - 1) {
								hotAdapter.addItem(new ListItem(7));
							}
						}
					}
				} else if (layout == 2) {
					hotAdapter.addItem(new ListItem<>(5));
					ListItem card = new ListItem<>(3);
					CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
					cardItem.setExpire(item.getResidualTime());
					cardItem.setCard(item.getSimpleClone());
					card.setData(cardItem);
					putSectionInfo(hotAdapter.getCount(), item.getTempCard());
					hotAdapter.addItem(card);

					if (dataList.size() > 0) {
						Book book = dataList.get(0).toBook();
						ListItem bookBig = new ListItem<>(4);
						bookBig.setCcb(this);
						bookBig.setStat(stat);
						bookBig.setData(book);
						hotAdapter.addItem(bookBig);

						for (int j = 1; j < dataList.size(); j++) {
							Book book2 = dataList.get(j).toBook();
							ListItem bookBig2 = new ListItem<>(8);
							bookBig2.setStat(stat);
							bookBig2.setData(book2);
							hotAdapter.addItem(bookBig2);
							if (j != dataList.size() - 1) {
								hotAdapter.addItem(new ListItem(7));
							}
						}
					}
				} else if (layout == 3) {
					hotAdapter.addItem(new ListItem<>(5));
					ListItem card = new ListItem<>(3);
					CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
					cardItem.setExpire(item.getResidualTime());
					cardItem.setCard(item.getSimpleClone());
					card.setData(cardItem);
					putSectionInfo(hotAdapter.getCount(), item.getTempCard());
					hotAdapter.addItem(card);

					if (dataList.size() > 0) {
						Book book = dataList.get(0).toBook();
						ListItem bookBig = new ListItem<>(6);
						bookBig.setStat(stat);
						bookBig.setData(book);
						hotAdapter.addItem(bookBig);

						List<Book> list1 = new ArrayList<>();
						for (int j = 1; j < dataList.size(); j++) {
							list1.add(dataList.get(j).toBook());
						}

						ListItem bookBig2 = new ListItem<>(0);
						bookBig2.setCcb(this);
						bookBig2.setStat(stat);
						bookBig2.setData(list1);
						hotAdapter.addItem(bookBig2);
					}
				} else if (layout == 26) {
					hotAdapter.addItem(new ListItem<>(5));
					ListItem card = new ListItem<>(3);
					CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
					cardItem.setExpire(item.getResidualTime());
					cardItem.setCard(item.getSimpleClone());
					card.setData(cardItem);
					putSectionInfo(hotAdapter.getCount(), item.getTempCard());
					hotAdapter.addItem(card);

					if (dataList.size() > 0) {
						Book book = dataList.get(0).toBook();
						ListItem bookBig = new ListItem<>(4);
						bookBig.setCcb(this);
						bookBig.setStat(stat);
						bookBig.setData(book);
						hotAdapter.addItem(bookBig);
					}

					List<Book> dataList2 = new ArrayList<>();
					for (int j = 1; j < dataList.size(); j++) {
						dataList2.add(dataList.get(j).toBook());
					}

					if (dataList2.size() > 0) {
						ListItem bookBig2 = new ListItem<>(22);
						bookBig2.setCcb(this);
						bookBig2.setData(dataList2);
						bookBig2.setStat(stat);
						hotAdapter.addItem(bookBig2);
						hotAdapter.addItem(new ListItem(25));
					}
				} else if (layout == 27) {
					hotAdapter.addItem(new ListItem<>(5));
					ListItem card = new ListItem<>(3);
					CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
					cardItem.setExpire(item.getResidualTime());
					cardItem.setCard(item.getSimpleClone());
					card.setData(cardItem);
					putSectionInfo(hotAdapter.getCount(), item.getTempCard());
					hotAdapter.addItem(card);

					List<Book> dataList2 = new ArrayList<>();
					for (BookItem3 bookTag : dataList) {
						dataList2.add(bookTag.toBook());
					}

					hotAdapter.addItem(new ListItem(24));
					ListItem bookBig2 = new ListItem<>(22);
					bookBig2.setCcb(this);
					bookBig2.setData(dataList2);
					bookBig2.setStat(stat);
					hotAdapter.addItem(bookBig2);
					hotAdapter.addItem(new ListItem(25));
				} else if (layout == 28) {
					hotAdapter.addItem(new ListItem<>(5));
					ListItem card = new ListItem<>(3);
					CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
					cardItem.setExpire(item.getResidualTime());
					cardItem.setCard(item.getSimpleClone());
					card.setData(cardItem);
					putSectionInfo(hotAdapter.getCount(), item.getTempCard());
					hotAdapter.addItem(card);

					List<Book> dataList2 = new ArrayList<>();
					List<Book> dataList3 = new ArrayList<>();
					for (int j = 0; j < dataList.size(); j++) {
						Book book = dataList.get(j).toBook();
						if (j <= 3) {
							dataList2.add(book);
						} else {
							dataList3.add(book);
						}
					}

					if (dataList2.size() > 0) {
						hotAdapter.addItem(new ListItem(24));
						ListItem bookBig2 = new ListItem<>(22);
						bookBig2.setCcb(this);
						bookBig2.setData(dataList2);
						bookBig2.setStat(stat);
						hotAdapter.addItem(bookBig2);
					}

					if (dataList3.size() > 0) {
						hotAdapter.addItem(new ListItem(24));
						ListItem bookBig3 = new ListItem<>(22);
						bookBig3.setCcb(this);
						bookBig3.setData(dataList3);
						bookBig3.setStat(stat);
						hotAdapter.addItem(bookBig3);
					}
					hotAdapter.addItem(new ListItem(25));
				} else if (layout == 29) {
					hotAdapter.addItem(new ListItem<>(5));
					ListItem card = new ListItem<>(3);
					CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
					cardItem.setExpire(item.getResidualTime());
					cardItem.setCard(item.getSimpleClone());
					card.setData(cardItem);
					putSectionInfo(hotAdapter.getCount(), item.getTempCard());
					hotAdapter.addItem(card);

					for (int j = 0; j < dataList.size(); j++) {
						Book book = dataList.get(j).toBook();
						ListItem bookBig2 = new ListItem<>(4);
						bookBig2.setCcb(this);
						bookBig2.setStat(stat);
						bookBig2.setData(book);
						hotAdapter.addItem(bookBig2);
						if (j < dataList.size() - 1) {
							hotAdapter.addItem(new ListItem(7));
						}
					}
				} else if (layout == 6 || layout == 7 || layout == 9) {
					hotAdapter.addItem(new ListItem<>(5));
					ListItem card = new ListItem<>(3);
					CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
					cardItem.setExpire(item.getResidualTime());
					cardItem.setCard(item.getSimpleClone());
					card.setData(cardItem);
					putSectionInfo(hotAdapter.getCount(), item.getTempCard());
					hotAdapter.addItem(card);

					if (dataList.size() > 0) {
						List<List<Book>> rows = new ArrayList<>();
						List<Book> subList = null;
						for (int j = 0; j < dataList.size(); j++) {
							if (subList == null) {
								subList = new ArrayList<>();
							}
							subList.add(dataList.get(j).toBook());
							if (subList.size() >= 3) {
								rows.add(subList);
								subList = null;
							}
						}
						int rowPosition = 0;
						for (List<Book> row : rows) {
							ListItem bookRow = new ListItem<>(rowPosition == 0 ? 0 : 14);
							bookRow.setCcb(this);
							bookRow.setStat(stat);
							bookRow.setData(row);
							hotAdapter.addItem(bookRow);
							rowPosition++;
						}
					}
				} else {
					// Any other layout: the first getBannerColumns books share a type 0 row, and
					// each remaining book gets its own type 1 row.
					List<Book> book = new ArrayList<>();
					List<Book> row = new ArrayList<>();
					for (BookItem3 bookTag : dataList) {
						if (book.size() < rowSize) {
							book.add(bookTag.toBook());
						} else {
							row.add(bookTag.toBook());
						}
					}

					hotAdapter.addItem(new ListItem<>(5));
					ListItem title2 = new ListItem<>(3);
					CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
					cardItem.setExpire(item.getResidualTime());
					cardItem.setCard(item.getSimpleClone());
					title2.setData(cardItem);
					putSectionInfo(hotAdapter.getCount(), item.getTempCard());
					hotAdapter.addItem(title2);

					ListItem bookBig = new ListItem<>(0);
					bookBig.setCcb(this);
					bookBig.setData(book);
					bookBig.setStat(stat);
					hotAdapter.addItem(bookBig);

					hotAdapter.addItem(new ListItem(7));

					for (int j = 0; j < row.size(); j++) {
						Book item4 = row.get(j);
						ListItem bookBig2 = new ListItem<>(1);
						bookBig2.setStat(stat);
						bookBig2.setData(item4);
						hotAdapter.addItem(bookBig2);
						if (j != row.size() - 1) {
							hotAdapter.addItem(new ListItem(7));
						}
					}
				}

				// an ad card after the second card, then after every fourth
				if (adCount == 0 && cardTagCount == 2 || cardTagCount > 2 && (cardTagCount - 2) % 4 == 0) {
					addAdCard();
				}
			}
		}

		// The hobby-change check runs only when MainActivityV2's current tab index is 1.
		if (getActivity() instanceof MainActivityV2 && ((MainActivityV2) getActivity()).getCurrentTabIndex() == 1) {
			checkHobbyChange();
		}
	}

	/**
	 * Adds a spacer and a type 21 ad row only when the shared ad runnable already holds a
	 * response. Each ad's ordinal is recorded so the click callback can report its "number".
	 */
	private void addAdCard() {
		ADRunnable ad = MainActivityV2.getBookCityAd();
		if (ad != null) {
			NativeAdResponse advertEntity = ad.getAdvertEntity();
			if (advertEntity != null) {
				hotAdapter.addItem(new ListItem<>(5));

				ListItem item = new ListItem<>(21);
				item.setData(advertEntity);
				hotAdapter.addItem(item);

				adShown = true;
				adCount++;
				adPositionByHash.put(advertEntity.hashCode(), adCount);

				ad.setCallback(new ADCallback() {
					@Override
					public void onAdClick(Object data) {
						NativeAdResponse response = (NativeAdResponse) data;
						Analytics.addToDB(buildPageEvent(ActionType.click, buildNativeAdParams(response), "卡片广告_item"));
					}

					@Override
					public void onAdDismissed() {
					}

					@Override
					public void onAdFailed(Object err) {
					}

					@Override
					public void onAdPresent(Object data) {
					}
				});
			}
		}
	}

	/**
	 * Asks the server for a suggested hobby id. The dialog appears only for a positive id that
	 * differs from the last one sent, and each button click is tracked by its label.
	 */
	private void checkHobbyChange() {
		if (hobbyTaskDone.get()) {
			return;
		}

		new LoadUserNewHobbyTask(getActivity()) {

			@Override
			protected void onSuccess(Object result) throws Exception {
				applyNewHobbyCount((Integer) result);
			}

			protected void applyNewHobbyCount(Integer tagId) throws Exception {
				int cacheId = PreferenceStore.getHobbyLastSendTagId();

				if (tagId.intValue() > 0 && tagId.intValue() != cacheId) {
					Bundle bundle = new Bundle();
					bundle.putInt("new_id", tagId);//傳送新的偏好id

					PlatformHelper.trackEventName("Pre_Tint_PV");
					showHobbyChangeDialog(BookCityFragmentNewV2.this.getActivity(), tagId.intValue(), bundle,
							new ButtonClickListener.ButtonCallback() {

						@Override
						public void onOK(Bundle data) {
							PlatformHelper.trackEventWithParam("Pre_Tint_Click", "立即修改");
						}

						@Override
						public void onCancel(Bundle data) {
							PlatformHelper.trackEventWithParam("Pre_Tint_Click", "暂不修改");
						}
					});
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				hobbyTaskDone.set(true);
			}

		}.execute();
	}

	/**
	 * Chooses the feature key from where the card sits: the secondary carousel position first,
	 * then the flow section, then a middle banner position, and otherwise the per-type card key.
	 * The event is sent once per source title per load. A queued card view event follows, once per
	 * card title.
	 */
	private void reportCardExposure(ShareMessage card, int position) {
		if (card == null) {
			return;
		}

		String feature;
		String sourceData = null;

		if (position == secondaryCardPosition) {
			feature = getSecondPvKey();
		} else if (flowStartPosition > 0 && position >= flowStartPosition) {
			feature = getFlowPvKey();
		} else if (bannerByPosition.containsKey("" + position)) {
			feature = getBannerPvKey();
			try {
				sourceData = bannerByPosition.get("" + position).getTitle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			int tag = getBigTagTypeCode();
			switch (tag) {
			case 1:
				feature = "Feature_CardPV_Man";
				break;
			case 2:
				feature = "Feature_CardPV_WoMan";
				break;
			case 3:
				feature = "Feature_CardPV_Free";
				break;
			case 22:
				feature = "Feature_CardPV_Publish";
				break;
			default:
				feature = "default";
			}
		}

		// The card's own send-from title is used whenever no banner title was found. The dedup
		// check below therefore suppresses any later card sharing that title.
		if (StringUtils.isEmptyV2(sourceData)) {
			sourceData = card.getSendFromTitle();
		}

		if (reportedCards.containsKey(sourceData)) {
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put(feature, sourceData);
		reportedCards.put(sourceData, feature);

		PlatformHelper.trackEventWithParams(getActivity(), feature, params);

		try {
			String cardName = card.getTitle();
			String key = ActionType.view + "_" + cardName + "_" + "card";
			if (!isSeen(key)) {
				StatRecord record = buildPageEvent(ActionType.view, card.getCard(), cardName + "_card");
				record.addParamForAction("type", card.getFrom() == 3 ? "大数据" : "运营配置");
				sendOrQueuePage(record);
				markSeen(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no banners, the top bar is made opaque and the placeholder above the list is given the
	 * search bar's height so content starts below it. With banners, the placeholder collapses to 0
	 * and a new header, adapter, dot row and background colour list are built. The shared handler
	 * and runnable are created here on first use.
	 */
	private void bindCarouselBanners(List<BannerItem> bannerList) {
		if (bannerList == null || bannerList.size() == 0) {
			int topBarColor = Color.argb(255, themeRed, themeGreen, themeBlue);

			topSearchLayout.setBackgroundColor(topBarColor);
			topSearchLayout.post(new Runnable() {
				@Override
				public void run() {
					int height = topSearchLayout.getHeight();
					ViewGroup.LayoutParams params = hotFrameTopLayout.getLayoutParams();
					params.height = height;
					hotFrameTopLayout.setLayoutParams(params);
				}
			});

			bannerCount = 0;

			return;
		}

		ViewGroup.LayoutParams params = hotFrameTopLayout.getLayoutParams();
		params.height = 0;
		hotFrameTopLayout.setLayoutParams(params);

		if (autoScrollRunnable == null) {
			autoScrollRunnable = new BannerScrollTask(this);
		}

		if (autoScrollHandler == null) {
			autoScrollHandler = new Handler();
		}

		bannerCount = bannerList.size();

		if (bannerAdapter != null) {
			bannerAdapter = null;
		}

		int typeCode = getBigTagTypeCode();
		try {
			setupBannerHeader();
			bannerAdapter = new JXImageItemAdapter_ADV(bannerList, getActivity());
			bannerAdapter.setPageSize(typeCode);
			bannerPager.setAdapter(bannerAdapter);
			bannerAdapter.notifyDataSetChanged();
			setDotCount(bannerAdapter.getCount());

			restartAutoScroll();

			quadView.attachViewPager(bannerPager);

			List<String> colorList = new ArrayList<>();
			for (BannerItem item : bannerList) {
				// A banner without its own background colour falls back to getDefaultBgColor.
				if (StringUtils.isEmptyV2(item.getBgColor())) {
					colorList.add(getDefaultBgColor());
				} else {
					colorList.add(item.getBgColor());
				}
			}
			quadView.setColorList(colorList);

		} catch (Exception e) {
			e.printStackTrace();
		}

		String key = ActionType.view + "_" + typeCode + "_" + "轮播图_card";
		if (!isSeen(key)) {
			sendOrQueuePage(buildPageEvent(ActionType.view, null, "轮播图_card"));
			markSeen(key);
		}
	}

	/**
	 * Tracks the read under a per-type key; an unknown type uses "default". The value is the card
	 * name followed by the book title in 《》 brackets.
	 */
	public void reportCardBookRead(String cardName, String bookTitle) {
		Map<String, String> params = new HashMap<>();
		String key;
		int type = getBigTagTypeCode();
		switch (type) {
		case 1:
			key = "Feature_Card_Man";
			break;
		case 2:
			key = "Feature_Card_WoMan";
			break;
		case 3:
			key = "Feature_Card_Free";
			break;
		case 22:
			key = "Feature_Card_Publish";
			break;
		default:
			key = "default";
			break;
		}
		params.put(key, cardName + "《" + bookTitle + "》");

		PlatformHelper.trackEventWithParams(SupperApplication.getInstance(), key, params);
	}

	/**
	 * Sends an open-tab event with data "1". If a message handler is registered under this class's
	 * name, it also sends a refresh event.
	 */
	public static void startCardReadingForTest() {
		AppEvent ev = new AppEvent(EventSource.any, findLocation(MainActivityV2.class));
		ev.setWhat(SettingService.EVENT_OPEN_TAB);
		ev.setData("1");
		BaseApplication.getDefaultMessageSender().sendEvent(ev);

		if (BaseApplication.containsMessageHandListener(BookCityFragmentNewV2.class.getName())) {
			AppEvent ev2 = new AppEvent(EventSource.any, findLocation(BookCityFragmentNewV2.class));
			ev2.setWhat(SettingService.MSG_BOOK_CITY_REFRESH);
			BaseApplication.getDefaultMessageSender().sendEvent(ev2);
		}
	}

	/**
	 * Icon-row clicks open their land target tagged with code "101". Links without a land target
	 * are ignored.
	 */
	@Override
	public void onItemClick2(View view, int position, LandLink item) {
		if (item.getLand() != null) {
			LandTarget land = item.getLand();
			land.setTempIntentData(buildLandParams());
			land.setSf(TaggedCode.create("101", buildStatParams(item.getTitle())));
			LandingRouter.openLandingPage(getActivity(), land);

			Map<String, String> record = new HashMap<>();
			record.put("Feature_Channel", item.getTitle());
			PlatformHelper.trackEventWithParams(getActivity(), "Feature_Channel", record);

			try {
				sendOrQueuePage(buildPageEvent(ActionType.click, item, "子频道_item"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Extras attached to each landing intent: source page, extra URL parameters, page history,
	 * channel name and this fragment's class name.
	 */
	private Map<String, String> buildLandParams() {
		Map<String, String> map = new HashMap<>();
		map.put("_s_from_m_address_e_", PageId.jin_xuan.name());
		map.put("KEY_FROM_URL_PARAMS", getExtraParamsJson());
		map.put("KEY_FROM_PAGE_HISTORY", SupperActivity.buildPageHistoryJson(getActivity().getIntent(), PageId.jin_xuan.name()));
		map.put("get_city_by_channel_name", getChannelName());
		map.put("_s_fragment_cls_name_", getClass().getName());
		return map;
	}

	/**
	 * Does nothing unless the dot row exists and is visible. It rebuilds one dot per page with 4
	 * dp side margins and the first dot selected.
	 */
	protected final void setDotCount(int count) {
		LinearLayout layout = dotsLayout;
		if (layout == null) {
			return;
		}
		if (layout.getVisibility() != View.VISIBLE) {
			return;
		}
		if (dotsLayout.getChildCount() > 0) {
			dotsLayout.removeAllViews();
		}
		int margin = DensityUtil.dip2px(getActivity(), 4.0F);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			dot.setLayoutParams(params);
			params.leftMargin = margin;
			params.rightMargin = margin;
			dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
			setDotSelected(dot, i == 0);
			dotsLayout.addView(dot);
		}
	}

	/**
	 * A position past the last dot wraps around: with 5 dots, position 7 selects dot 2.
	 */
	protected void selectDot(int position) {
		LinearLayout layout = dotsLayout;
		if (layout == null) {
			return;
		}
		int childCount = layout.getChildCount();
		if (childCount == 0) {
			return;
		}
		if (position > childCount - 1) {
			position %= childCount;
		}
		for (int i = 0; i < childCount; i++) {
			setDotSelected((ImageView) dotsLayout.getChildAt(i), i == position);
		}
	}

	/**
	 * Both states use the same drawable. Only the tint differs: white when selected, grey
	 * otherwise.
	 */
	private void setDotSelected(ImageView dot, boolean selected) {
		if (selected) {
			dot.setImageResource(R.drawable.point_tab_normal);
			dot.setColorFilter(getResources().getColor(R.color.white));
		} else {
			dot.setImageResource(R.drawable.point_tab_normal);
			dot.setColorFilter(getResources().getColor(R.color.col_gary));
		}
	}

	/**
	 * Reports only positions outside the previous range, so a move from 3..8 to 5..10 reports
	 * positions 9 and 10. Calls with an empty section map or an unchanged range return early. Each
	 * new position can report a card exposure and then an item-level event chosen by row type.
	 */
	private void reportVisibleRange(int firstVisiblePos, int endVisiblePos) {
		SparseArray<ShareMessage> sections = this.sectionInfoByPosition;
		if (sections == null || sections.size() == 0) {
			return;
		}

		if (rangeStart == firstVisiblePos && rangeEnd == endVisiblePos) {
			return;
		}

		for (int pos = firstVisiblePos; pos <= endVisiblePos; pos++) {
			if (pos < rangeStart || pos > rangeEnd) {
				ShareMessage card = sectionInfoByPosition.get(toAdapterPosition(pos));
				if (card != null) {
					Logger.e(debugTag, "index=" + toAdapterPosition(pos) + ",title=" + card.getTitle());
					reportCardExposure(card, toAdapterPosition(pos));
				}

				if (pos < hotAdapter.getCount()) {
					ListItem item = hotAdapter.getItemAt(pos);
					Object data = item.getData();

					// Middle banner rows raise a view event on every new appearance. The mark
					// written here is not checked on this path.
					if (item.getItemViewType() == 15) {
						sendOrQueuePage(buildPageEvent(ActionType.view, data, "中部banner_item"));
						markSeen(ActionType.view.name() + "_中部banner_item");
					} else if (item == secondaryCarousels) {
						try {
							ActionType act = ActionType.view;
							String key = act.name() + "_二级频道_item";

							if (!isSeen(key) && item.getData() != null) {
								List<BannerItem> subList = secondaryCarousels.getData();
								if (subList != null && subList.size() > 0) {
									for (BannerItem bannerItem : subList) {
										sendOrQueuePage(buildPageEvent(act, bannerItem, "二级频道_item"));
										markSeen(key);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (flowStartPosition > 0 && firstVisiblePos > flowStartPosition) {
						try {
							if (data instanceof Book) {
								reportBookExposure((Book) data);
							} else if (data instanceof List) {
								List temp = (List) data;
								if (temp.size() > 0) {
									for (Book book : (List<Book>) temp) {
										reportBookExposure(book);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (data instanceof Book) {
						Book book = (Book) data;
						try {
							reportBookExposure(book);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (item.getItemViewType() != 0 && item.getItemViewType() != 14
							&& item.getItemViewType() != 22) {
						if (item.getItemViewType() == 20) {
							Analytics.addToDB(buildPageEvent(ActionType.view, null, "找书神器_item"));
						} else if (item.getItemViewType() == 21) {
							try {
								NativeAdResponse adv = (NativeAdResponse) item.getData();
								String markKey = "" + adv.hashCode();
								if (!isSeen(markKey)) {
									Analytics.addToDB(buildPageEvent(ActionType.view, buildNativeAdParams(adv), "卡片广告_item"));
									markSeen(markKey);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							List bookList = (List) data;
							if (bookList != null && bookList.size() > 0) {
								for (Book book : (List<Book>) bookList) {
									reportBookExposure(book);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		rangeStart = firstVisiblePos;
		rangeEnd = endVisiblePos;
	}

	/**
	 * One view event per book id per load, carrying the book's parameter map under its card name.
	 */
	private void reportBookExposure(Book book) {
		try {
			ActionType act = ActionType.view;
			String target = book.getTempCardName() + "_item";
			String key = act.name() + "_" + book.getBookID();
			if (!isSeen(key)) {
				StatRecord record = buildPageEvent(act, null, target);
				record.addParamForAction(book.buildParamsMap());
				sendOrQueuePage(record);
				markSeen(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The optional buttonText sets the negative label first and the positive label second. The
	 * content is replaced after show with a separately inflated view, and that view's buttons
	 * carry the listeners.
	 */
	public static void showHobbyChangeDialog(Activity activity, int hobbyId, Bundle bundle,
			ButtonClickListener.ButtonCallback listener, String... buttonText) {
		AlertDialog builder = DialogFactory.create(activity);
		String positiveText = "立即修改";
		String negativeText;

		if (buttonText != null && buttonText.length > 0) {
			negativeText = buttonText[0];
			if (buttonText.length >= 2) {
				positiveText = buttonText[1];
			}
		} else {
			negativeText = "暂不修改";
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_skin_change_hobby, null);
		builder.setView(activity.getLayoutInflater().inflate(R.layout.dialog_skin_change_hobby, null));
		builder.show();
		builder.getWindow().setContentView(view);

		Button dialogOk = (Button) view.findViewById(R.id.dialog_ok);
		Button dialogCancel = (Button) view.findViewById(R.id.dialog_cancel);
		TextView dialogContent = (TextView) view.findViewById(R.id.dialog_content);
		ImageView hobbyIcon = (ImageView) view.findViewById(R.id.dialog_iv);

		View hobbyIconBg = view.findViewById(R.id.dialog_iv_bg_view);
		GradientDrawable bgDrawable = (GradientDrawable) hobbyIconBg.getBackground();
		dialogOk.setText(positiveText);
		dialogCancel.setText(negativeText);

		// Ids other than 1 and 2 keep the default hobby name. Only ids 1, 2 and 22 set an icon and
		// a background colour.
		String hobbyName = " 出版 ";
		if (hobbyId == 1) {
			hobbyIcon.setImageResource(R.drawable.hobby_choice_man);
			bgDrawable.setColor(Color.parseColor("#90C1FE"));
			hobbyName = " 男生 ";
		} else if (hobbyId == 2) {
			hobbyIcon.setImageResource(R.drawable.hobby_choic_wowan);
			bgDrawable.setColor(Color.parseColor("#F8A4C6"));
			hobbyName = " 女生 ";
		} else if (hobbyId == 22) {
			hobbyIcon.setImageResource(R.drawable.hobby_choice_pub);
			bgDrawable.setColor(Color.parseColor("#5FE6A1"));
		}
		hobbyIconBg.setBackgroundDrawable(bgDrawable);

		String firstPart = "我们发现您最近偏爱看" + hobbyName;
		String secondPart = firstPart + "小说，是否将阅读偏好修改为";
		String thirdPart = secondPart + hobbyName;
		String newStr = thirdPart + "，方便您找书？";

		SpannableString spannableString = new SpannableString(newStr);
		// Index 10 is the length of the ten-character prefix "我们发现您最近偏爱看", so both bold spans
		// cover exactly the hobby name.
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 10, firstPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), secondPart.length(), thirdPart.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		dialogContent.setText(spannableString);

		dialogOk.setOnClickListener(new ButtonClickListener(listener, 1, bundle, builder));

		dialogCancel.setOnClickListener(new ButtonClickListener(listener, 0, bundle, builder));
	}

	/**
	 * Appends the next page of cards. It runs only for positive type codes other than featured and
	 * free, and never while another page load is running. The footer shows during the request and
	 * hides again in onFinally whatever the outcome.
	 */
	private void loadChannelPage(int page) {
		if (isLoadingMore.get()) {
			return;
		}
		int typeCode = getBigTagTypeCode();
		if (typeCode > 0 && typeCode != BookCityFragmentChildV2.FEATURED_HOBBY_ID && !isFreeChannel()) {
			isLoadingMore.set(true);
			setFooterState(2);
			new BookTagListTask(getActivity(), getBigTagType2(), page) {

				@Override
				protected void onSuccess(Object result) throws Exception {
					applyPage((BookTagPage) result);
				}

				@Override
				protected Object run() throws Exception {
					return loadPage();
				}

				@Override
				protected void onPreExecute() throws Exception {
					super.onPreExecute();
				}

				@Override
				protected BookTagPage loadPage() throws Exception {
					// In debug mode each page request is delayed by two seconds.
					if (AppConstants.isDebugModel()) {
						SystemClock.sleep(2000L);
					}
					return super.loadPage();
				}

				protected void applyPage(BookTagPage pageData) throws Exception {
					super.onSuccess(pageData);
					// A null or empty page changes nothing, so reachedEnd and pageIndex keep their
					// old values.
					if (pageData == null) {
						return;
					}
					List<BookGroup2> bookTags = pageData.getBookTags();
					if (bookTags == null || bookTags.size() == 0) {
						return;
					}
					reachedEnd = pageData.isEnd();
					pageIndex = getPageIndex();
					if (pageIndex == 1) {
						refreshCounter.set(0);
					}
					// Page 2 opens the flow section. A spacer is added, and flowStartPosition is
					// set to the index of the first flow row.
					if (getPageIndex() == 2) {
						int typeCode = getBigTagTypeCode();
						String cardKey = ActionType.view + "_" + typeCode + "_达观信息流_card";
						if (!isSeen(cardKey)) {
							sendOrQueuePage(buildPageEvent(ActionType.view, null, "达观信息流_card"));
							markSeen(cardKey);
						}
						hotAdapter.addItem(new ListItem<>(5));
						flowStartPosition = hotAdapter.getCount();
					}
					for (int i = 0; i < bookTags.size(); i++) {
						BookGroup2 item = bookTags.get(i);
						String tagId = "" + item.getId();
						String tagName = item.getName();
						cardInfoByTagId.put(tagId, item.getTempCard());
						TagSource stat = new TagSource();
						stat.setFrom(item.getTagDataSource());
						stat.setTagName(tagName);
						stat.setTabName(getChannelName());
						int rowSize = BookShelfFragment.getBannerColumns();
						int layout = item.getLayout();
						List<BookItem3> dataList = item.getBooks();
						if (dataList != null && dataList.size() != 0 && dataList.size() >= 3 && dataList.size() <= 15) {
							for (BookItem3 bookTag : dataList) {
								bookTag.setTempCardName(tagName);
								bookTag.setTempCard(item.getSimpleClone());
							}
							boolean showMore;
							if (item.getHideMore() == 0) {
								showMore = true;
							} else {
								showMore = false;
							}
							cardTagCount++;

							if (layout == 1 || (layout >= 12 && layout <= 17)) {
								hotAdapter.addItem(new ListItem<>(5));
								ListItem card = new ListItem<>(3);
								CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
								cardItem.setExpire(item.getResidualTime());
								cardItem.setCard(item.getSimpleClone());
								card.setData(cardItem);
								putSectionInfo(hotAdapter.getCount(), item.getTempCard());
								hotAdapter.addItem(card);

								if (dataList.size() > 0) {
									for (int j = 0; j < dataList.size(); j++) {
										Book book = dataList.get(j).toBook();
										ListItem bookBig = new ListItem<>(4);
										bookBig.setCcb(BookCityFragmentNewV2.this);
										bookBig.setStat(stat);
										bookBig.setData(book);
										hotAdapter.addItem(bookBig);
										if (j != dataList.size() - 1) {
											hotAdapter.addItem(new ListItem(7));
										}
									}
								}
							} else if (layout == 2) {
								hotAdapter.addItem(new ListItem<>(5));
								ListItem card = new ListItem<>(3);
								CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
								cardItem.setExpire(item.getResidualTime());
								cardItem.setCard(item.getSimpleClone());
								card.setData(cardItem);
								putSectionInfo(hotAdapter.getCount(), item.getTempCard());
								hotAdapter.addItem(card);

								if (dataList.size() > 0) {
									Book book = dataList.get(0).toBook();
									ListItem bookBig = new ListItem<>(4);
									bookBig.setCcb(BookCityFragmentNewV2.this);
									bookBig.setStat(stat);
									bookBig.setData(book);
									hotAdapter.addItem(bookBig);
									for (int j = 1; j < dataList.size(); j++) {
										Book book2 = dataList.get(j).toBook();
										ListItem bookBig2 = new ListItem<>(8);
										bookBig2.setStat(stat);
										bookBig2.setData(book2);
										hotAdapter.addItem(bookBig2);
										if (j != dataList.size() - 1) {
											hotAdapter.addItem(new ListItem(7));
										}
									}
								}
							} else if (layout == 3) {
								hotAdapter.addItem(new ListItem<>(5));
								ListItem card = new ListItem<>(3);
								CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
								cardItem.setExpire(item.getResidualTime());
								cardItem.setCard(item.getSimpleClone());
								card.setData(cardItem);
								putSectionInfo(hotAdapter.getCount(), item.getTempCard());
								hotAdapter.addItem(card);

								if (dataList.size() > 0) {
									Book book = dataList.get(0).toBook();
									ListItem bookBig = new ListItem<>(6);
									bookBig.setStat(stat);
									bookBig.setData(book);
									hotAdapter.addItem(bookBig);
									List<Book> list1 = new ArrayList<>();
									for (int j = 1; j < dataList.size(); j++) {
										list1.add(dataList.get(j).toBook());
									}
									ListItem bookBig2 = new ListItem<>(0);
									bookBig2.setCcb(BookCityFragmentNewV2.this);
									bookBig2.setStat(stat);
									bookBig2.setData(list1);
									hotAdapter.addItem(bookBig2);
								}
							} else if (layout == 26) {
								hotAdapter.addItem(new ListItem<>(5));
								ListItem card = new ListItem<>(3);
								CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
								cardItem.setExpire(item.getResidualTime());
								cardItem.setCard(item.getSimpleClone());
								card.setData(cardItem);
								putSectionInfo(hotAdapter.getCount(), item.getTempCard());
								hotAdapter.addItem(card);

								if (dataList.size() > 0) {
									Book book = dataList.get(0).toBook();
									ListItem bookBig = new ListItem<>(4);
									bookBig.setCcb(BookCityFragmentNewV2.this);
									bookBig.setStat(stat);
									bookBig.setData(book);
									hotAdapter.addItem(bookBig);
								}
								List<Book> dataList2 = new ArrayList<>();
								for (int j = 1; j < dataList.size(); j++) {
									dataList2.add(dataList.get(j).toBook());
								}
								if (dataList2.size() > 0) {
									ListItem bookBig2 = new ListItem<>(22);
									bookBig2.setCcb(BookCityFragmentNewV2.this);
									bookBig2.setData(dataList2);
									bookBig2.setStat(stat);
									hotAdapter.addItem(bookBig2);
									hotAdapter.addItem(new ListItem(25));
								}
							} else if (layout == 27) {
								hotAdapter.addItem(new ListItem<>(5));
								ListItem card = new ListItem<>(3);
								CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
								cardItem.setExpire(item.getResidualTime());
								cardItem.setCard(item.getSimpleClone());
								card.setData(cardItem);
								putSectionInfo(hotAdapter.getCount(), item.getTempCard());
								hotAdapter.addItem(card);

								List<Book> dataList2 = new ArrayList<>();
								for (BookItem3 bookTag : dataList) {
									dataList2.add(bookTag.toBook());
								}
								hotAdapter.addItem(new ListItem(24));
								ListItem bookBig2 = new ListItem<>(22);
								bookBig2.setCcb(BookCityFragmentNewV2.this);
								bookBig2.setData(dataList2);
								bookBig2.setStat(stat);
								hotAdapter.addItem(bookBig2);
								hotAdapter.addItem(new ListItem(25));
							} else if (layout == 28) {
								hotAdapter.addItem(new ListItem<>(5));
								ListItem card = new ListItem<>(3);
								CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
								cardItem.setExpire(item.getResidualTime());
								cardItem.setCard(item.getSimpleClone());
								card.setData(cardItem);
								putSectionInfo(hotAdapter.getCount(), item.getTempCard());
								hotAdapter.addItem(card);

								List<Book> dataList2 = new ArrayList<>();
								List<Book> dataList3 = new ArrayList<>();
								for (int j = 0; j < dataList.size(); j++) {
									Book book = dataList.get(j).toBook();
									if (j <= 3) {
										dataList2.add(book);
									} else {
										dataList3.add(book);
									}
								}
								if (dataList2.size() > 0) {
									hotAdapter.addItem(new ListItem(24));
									ListItem bookBig2 = new ListItem<>(22);
									bookBig2.setCcb(BookCityFragmentNewV2.this);
									bookBig2.setData(dataList2);
									bookBig2.setStat(stat);
									hotAdapter.addItem(bookBig2);
								}
								if (dataList3.size() > 0) {
									hotAdapter.addItem(new ListItem(24));
									ListItem bookBig3 = new ListItem<>(22);
									bookBig3.setCcb(BookCityFragmentNewV2.this);
									bookBig3.setData(dataList3);
									bookBig3.setStat(stat);
									hotAdapter.addItem(bookBig3);
								}
								hotAdapter.addItem(new ListItem(25));
							} else if (layout == 29) {
								hotAdapter.addItem(new ListItem<>(5));
								ListItem card = new ListItem<>(3);
								CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
								cardItem.setExpire(item.getResidualTime());
								cardItem.setCard(item.getSimpleClone());
								card.setData(cardItem);
								putSectionInfo(hotAdapter.getCount(), item.getTempCard());
								hotAdapter.addItem(card);

								for (int j = 0; j < dataList.size(); j++) {
									Book book = dataList.get(j).toBook();
									ListItem bookBig2 = new ListItem<>(4);
									bookBig2.setCcb(BookCityFragmentNewV2.this);
									bookBig2.setStat(stat);
									bookBig2.setData(book);
									hotAdapter.addItem(bookBig2);
									if (j < dataList.size() - 1) {
										hotAdapter.addItem(new ListItem(7));
									}
								}
							} else if (layout == 6 || layout == 7 || layout == 9) {
								hotAdapter.addItem(new ListItem<>(5));
								ListItem card = new ListItem<>(3);
								CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
								cardItem.setExpire(item.getResidualTime());
								cardItem.setCard(item.getSimpleClone());
								card.setData(cardItem);
								putSectionInfo(hotAdapter.getCount(), item.getTempCard());
								hotAdapter.addItem(card);

								if (dataList.size() > 0) {
									List<List<Book>> rows = new ArrayList<>();
									List<Book> subList = null;
									for (int j = 0; j < dataList.size(); j++) {
										if (subList == null) {
											subList = new ArrayList<>();
										}
										subList.add(dataList.get(j).toBook());
										if (subList.size() >= 3) {
											rows.add(subList);
											subList = null;
										}
									}
									int rowPosition = 0;
									for (List<Book> row : rows) {
										ListItem bookRow = new ListItem<>(rowPosition == 0 ? 0 : 14);
										bookRow.setCcb(BookCityFragmentNewV2.this);
										bookRow.setStat(stat);
										bookRow.setData(row);
										hotAdapter.addItem(bookRow);
										rowPosition++;
									}
								}
							} else {
								List<Book> book = new ArrayList<>();
								List<Book> row = new ArrayList<>();
								for (BookItem3 bookTag : dataList) {
									if (book.size() < rowSize) {
										book.add(bookTag.toBook());
										continue;
									}
									row.add(bookTag.toBook());
								}

								hotAdapter.addItem(new ListItem<>(5));
								ListItem title2 = new ListItem<>(3);
								CardItem cardItem = new CardItem<>(tagName, tagId, getCardColor(), showMore);
								cardItem.setExpire(item.getResidualTime());
								cardItem.setCard(item.getSimpleClone());
								title2.setData(cardItem);
								putSectionInfo(hotAdapter.getCount(), item.getTempCard());
								hotAdapter.addItem(title2);

								ListItem bookBig = new ListItem<>(0);
								bookBig.setCcb(BookCityFragmentNewV2.this);
								bookBig.setData(book);
								bookBig.setStat(stat);
								hotAdapter.addItem(bookBig);
								hotAdapter.addItem(new ListItem(7));
								for (int j = 0; j < row.size(); j++) {
									Book item4 = row.get(j);
									ListItem bookBig2 = new ListItem<>(1);
									bookBig2.setStat(stat);
									bookBig2.setData(item4);
									hotAdapter.addItem(bookBig2);
									if (j != row.size() - 1) {
										hotAdapter.addItem(new ListItem(7));
									}
								}
							}
							// The same ad-spacing rule as buildCards. Because cardTagCount carries
							// over, the spacing continues across pages.
							if (adCount == 0 && cardTagCount == 2
									|| cardTagCount > 2 && (cardTagCount - 2) % 4 == 0) {
								addAdCard();
							}
						}
					}
					if (reachedEnd) {
						hotAdapter.addItem(new ListItem(23));
					}
					hotAdapter.notifyDataSetChanged();
				}

				@Override
				protected void onFinally() throws RuntimeException {
					super.onFinally();
					isLoadingMore.set(false);
					setFooterState(3);
				}
			}.execute();
		}
	}

	/**
	 * The spacer footer is added only inside MainActivityV2.
	 */
	private void addMainFooter() {
		if (getActivity() instanceof MainActivityV2) {
			listView.addFooterView(MainActivityV2.createSpacerView(getActivity()));
		}
	}

	/**
	 * The load-more footer is measured once and hidden by a negative bottom padding equal to its
	 * height. It is added as a non-selectable footer.
	 */
	private void setupLoadMoreFooter() {
		if (null == layoutInflater) {
			ensureLayoutInflater();
		}

		if (footerView == null) {
			footerView = layoutInflater.inflate(R.layout.refresh_footer_2, null);
			measureView(footerView);
		}
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, 0, 0, 0 - footerHeight);
		footerView.invalidate();
		listView.addFooterView(footerView, null, false);
	}

	/**
	 * State 2 reveals the footer and, if the last adapter row is already visible, jumps to the
	 * final list row so the footer comes into view. State 3 hides it again.
	 */
	private void setFooterState(int tag) {
		if (tag == 2) {
			footerView.setPadding(0, 0, 0, 0);

			try {
				int pos_L = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
				int pos_D = hotAdapter.getCount() - 1;
				if (pos_L >= pos_D) {
					// Last list index counting headers and footers: one header, 40 items and two
					// footers give 42.
					int indexV = listView.getHeaderViewsCount() + hotAdapter.getCount() + listView.getFooterViewsCount() - 1;
					listView.setSelection(indexV);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tag == 3) {
			footerView.setPadding(0, 0, 0, 0 - footerHeight);
		}
	}

	/**
	 * Measures a view that is not attached to anything. Width comes from its layout params against
	 * a size of 0. Height is exact when a positive height is set, and unspecified otherwise.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int heightSpec;
		int lpHeight = lp.height;
		if (lpHeight > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, heightSpec);
	}

	/**
	 * Appends M, W, F or P by type. Any other type, such as featured, leaves the bare prefix
	 * ending in "_". The four key builders below follow the same rule.
	 */
	private String getBannerFeatureKey() {
		String statTag = "Feature_Banner_";
		String bigTagType = getBigTagType2();
		if ("Man".equalsIgnoreCase(bigTagType)) {
			statTag += "M";
		} else if ("Woman".equalsIgnoreCase(bigTagType)) {
			statTag += "W";
		} else if ("Free".equalsIgnoreCase(bigTagType)) {
			statTag += "F";
		} else if ("Publish".equalsIgnoreCase(bigTagType)) {
			statTag += "P";
		}
		return statTag;
	}

	private String getBannerPvKey() {
		String statTag = "Feature_BannerPV_";
		String bigTagType = getBigTagType2();
		if ("Man".equalsIgnoreCase(bigTagType)) {
			statTag += "M";
		} else if ("Woman".equalsIgnoreCase(bigTagType)) {
			statTag += "W";
		} else if ("Free".equalsIgnoreCase(bigTagType)) {
			statTag += "F";
		} else if ("Publish".equalsIgnoreCase(bigTagType)) {
			statTag += "P";
		}
		return statTag;
	}

	private String getFlowKey() {
		String statTag = "Feature_Flow_";
		String bigTagType = getBigTagType2();
		if ("Man".equalsIgnoreCase(bigTagType)) {
			statTag += "M";
		} else if ("Woman".equalsIgnoreCase(bigTagType)) {
			statTag += "W";
		} else if ("Free".equalsIgnoreCase(bigTagType)) {
			statTag += "F";
		} else if ("Publish".equalsIgnoreCase(bigTagType)) {
			statTag += "P";
		}
		return statTag;
	}

	private String getFlowPvKey() {
		String statTag = "Feature_FlowPV_";
		String bigTagType = getBigTagType2();
		if ("Man".equalsIgnoreCase(bigTagType)) {
			statTag += "M";
		} else if ("Woman".equalsIgnoreCase(bigTagType)) {
			statTag += "W";
		} else if ("Free".equalsIgnoreCase(bigTagType)) {
			statTag += "F";
		} else if ("Publish".equalsIgnoreCase(bigTagType)) {
			statTag += "P";
		}
		return statTag;
	}

	private String getSecondPvKey() {
		String statTag = "Feature_SecondPV_";
		String bigTagType = getBigTagType2();
		if ("Man".equalsIgnoreCase(bigTagType)) {
			statTag += "M";
		} else if ("Woman".equalsIgnoreCase(bigTagType)) {
			statTag += "W";
		} else if ("Free".equalsIgnoreCase(bigTagType)) {
			statTag += "F";
		} else if ("Publish".equalsIgnoreCase(bigTagType)) {
			statTag += "P";
		}
		return statTag;
	}

	@Override
	public void callback(Book book, int pos, int sectionId, TagSource stat) {
		reportBookClick(pos, book, stat);
	}

	/**
	 * Opens the reader for readable books and the details screen otherwise. The details path
	 * passes the class name of data, so data must be non-null there. Source codes follow
	 * reportBookClick: "097", "093", and "090" as the override. The method returns true in every
	 * case.
	 */
	@Override
	public boolean onReadBtnClick(TagSource stat, Book book, int position, Object data) {
		if (book != null) {
			TaggedCode sourceFrom;
			if (flowStartPosition > 0 && position >= flowStartPosition) {
				sourceFrom = TaggedCode.create("097", null);
			} else {
				sourceFrom = TaggedCode.create("093", buildStatParams(stat != null ? stat.getTagName() : null));
			}
			if (book.getReplaceType() == 1) {
				sourceFrom = TaggedCode.create("090", buildStatParams(stat != null ? stat.getTagName() : null));
			}
			Intent intent;
			if (book.canReading()) {
				intent = BookReadingActivityV2.createIntentByBookId2(getActivity(), book.getBookID());
			} else {
				intent = BookDetailsActivityV2.intentFromIds(getActivity(), book.getBookID(), book.getBookTitle(),
						data.getClass().getName());
			}

			if (sourceFrom != null) {
				SupperActivity.putPageFrom(sourceFrom, intent);
			}

			startActivity(intent);
		}
		return true;
	}

	@Override
	public Map<String, Object> getTabParams() {
		Map<String, Object> data = new HashMap<>();
		data.put("channel", getChannelName());
		return data;
	}

	/**
	 * Handles the bottom banner, search and back clicks. Clicks on the two free-header images
	 * match neither branch and do nothing here.
	 */
	@Override
	public void onClick(View view) {
		if (bannerImage == view && hotModel != null) {
			BannerItem bannerBean = hotModel.getRecomendBanner();
			if (bannerBean != null) {
				Analytics.addToDB(buildPageEvent(ActionType.click, bannerBean, "底部悬浮banner"));
				sendOrQueuePage(buildPageEvent(ActionType.click, bannerBean, "精选底部非常驻广告_item"));

				LandTarget land = bannerBean.getLand();
				if (land != null) {
					land.setTempIntentData(buildLandParams());
					land.setSf(TaggedCode.create("096", buildStatParams(bannerBean.getTitle())));
					LandingRouter.openLandingPage(getActivity(), land);
				}
			}
		} else if (view.getId() != R.id.hot_frag_free_header_img && view.getId() != R.id.hot_frag_free_header_img2) {
			if (view == searchView) {
				Analytics.addToDB(buildPageEvent(ActionType.click, null, "搜索_button"));
				startActivity(BookSearchActivityV2.newIntentFromClass(getActivity(), BookCityFragmentNewV2.class));
			} else if (view == searchBack && getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	/**
	 * Null records are ignored. When the fragment is ready, the new record is written first and
	 * then every queued one is flushed; otherwise the record joins the queue.
	 */
	private void sendOrQueuePage(final StatRecord record) {
		if (record == null) {
			return;
		}
		if (isReadyToShow()) {
			Analytics.addToDB(record);

			if (pendingActions.size() > 0) {
				for (StatRecord item : pendingActions) {
					Analytics.addToDB(item);
				}
				pendingActions.clear();
			}
		} else {
			pendingActions.add(record);
		}
	}

	/**
	 * The title is added only when it is non-empty. The channel is always included.
	 */
	private Map<String, String> buildStatParams(String title) {
		Map<String, String> params = new HashMap<>();
		if (StringUtils.isNotEmptyV2(title)) {
			params.put("title", title);
		}
		params.put("channel", getChannelName());
		return params;
	}

	/**
	 * Only on the free channel. It shows entries for two of the three hobbies, leaving out the
	 * user's last sent hobby id: for id 2 the entries are 1 and 22. SparseIntArray keeps its keys
	 * in ascending order, so if the id matches none of them, hobbies 1 and 2 are shown.
	 */
	private void addFreeHeader() {
		if (!isFreeChannel()) {
			return;
		}

		if (freeHeaderView != null) {
			listView.removeHeaderView(freeHeaderView);
			freeHeaderView = null;
		}
		ensureLayoutInflater();
		freeHeaderView = layoutInflater.inflate(R.layout.hot_frag_free_header, listView, false);

		ImageView iv = (ImageView) freeHeaderView.findViewById(R.id.hot_frag_free_header_img);
		ImageView iv2 = (ImageView) freeHeaderView.findViewById(R.id.hot_frag_free_header_img2);

		int dimen = DensityUtil.dip2px(getActivity(), 46.0F);
		// Each image takes half the screen minus 46 dp and keeps a 471:150 ratio. On a 1080 px
		// screen at density 3, (1080 - 138) / 2 = 471 px wide and 150 px high.
		int width2 = (SupperApplication.getScreenWidth() - dimen) / 2;

		int oldWidth = 471;//宽
		int oldHeight = 150;//高

		int height2 = Math.round(width2 * oldHeight * 1.0f / oldWidth);

		LayoutUtil.setLayoutParamsByPX(iv, width2, height2);
		LayoutUtil.setLayoutParamsByPX(iv2, width2, height2);

		int tag = PreferenceStore.getHobbyLastSendTagId();

		SparseIntArray list = new SparseIntArray();
		list.put(1, R.drawable.free_for_man);
		list.put(2, R.drawable.free_for_woman);
		list.put(22, R.drawable.free_for_pub);

		list.delete(tag);

		ImageView[] imageViews = new ImageView[]{iv, iv2};

		for (int i = 0; i < 2 && i < list.size(); i++) {
			imageViews[i].setImageResource(list.valueAt(i));
			imageViews[i].setTag(Integer.valueOf(list.keyAt(i)));
			imageViews[i].setOnClickListener(this);

			Hobby hobby = hobbyNameMap.get(list.keyAt(i));
			Analytics.addToDB(buildPageEvent(ActionType.view, null, "非偏好免费频道入口_button")
					.addParamForAction("title", hobby.getName()));
		}

		listView.addHeaderView(freeHeaderView);
	}

	private boolean isFreeChannel() {
		return "free".equalsIgnoreCase(getBigTagType2());
	}

	/**
	 * Null items pass. Otherwise the item is rejected when 100 minus getTmpAllTotal, floored at 0,
	 * is below GuideActivityV2.randomUpTo(100).
	 */
	private boolean isAllowedAd(AdvertItem2 item) {
		if (item == null) {
			return true;
		}
		int tmp = Math.max(0, 100 - item.getTmpAllTotal());

		if (tmp < GuideActivityV2.randomUpTo(100)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The full banner JSON is included only for self-type banners. The source name is always
	 * added.
	 */
	private Map<String, Object> buildAdParams(BannerItem bannerItem, boolean config) {
		Map<String, Object> params = new HashMap<>();
		if (config) {
			params.put("config", JsonUtil.getGson().toJson(bannerItem));
		}
		params.put("source", GuideActivityV2.getAdvTypeName(toAdvType(bannerItem.getAdvType())));
		return params;
	}

	/**
	 * Maps bai_du, gdt and self to the matching Adv_Type. Any other value becomes none.
	 */
	public static Adv_Type toAdvType(AdvType advType) {
		Adv_Type advSource = Adv_Type.none;
		if (advType == AdvType.bai_du) {
			advSource = Adv_Type.bai_du;
		} else if (advType == AdvType.gdt) {
			advSource = Adv_Type.gdt;
		} else if (advType == AdvType.self) {
			advSource = Adv_Type.self;
		}
		return advSource;
	}

	/**
	 * The "number" is the ad's ordinal from adPositionByHash, and SparseIntArray returns 0 for an
	 * unknown hash. The method returns null if building the parameters fails.
	 */
	private Map<String, Object> buildNativeAdParams(NativeAdResponse advertEntity) {
		try {
			String advSource = GuideActivityV2.getAdvTypeName(MainActivityV2.getBookCityAd().getAdvType());

			Map<String, Object> params = new HashMap<>();
			params.put("source", advSource);
			try {
				params.put("number", adPositionByHash.get(advertEntity.hashCode()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return params;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * All three handled events run on the UI thread. One re-applies the status-bar style on
	 * Lollipop and later. The hobby reset and hobby change events rewrite the arguments and then
	 * reload.
	 */
	@Override
	public void executeEvent(AppEvent ev) {
		super.executeEvent(ev);
		if (ev.getWhat() == SettingService.messageCodeUpperZ) {
			postRunOnUi(new UITask() {
				@Override
				public void run() {
					if (PlatformHelper.isLollipopOrLater() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						applyStatusBarStyle();
					}
				}
			});
		} else if (ev.getWhat() == SettingService.MSG_HOBBY_RESET) {
			postRunOnUi(new UITask() {
				@Override
				public void run() {
					int hobby = PreferenceStore.getHobbyLastSendTagId();
					applyHobbyChange(hobby);
					reload("hobby reset");
				}
			});
		} else if (ev.getWhat() == SettingService.EVENT_HOBBY_CHANGED) {
			postRunOnUi(new UITask(getActivity(), ev.getData()) {
				@Override
				public void run() {
					int hobby = (Integer) getData();
					applyHobbyChange(hobby);
					reload("hobby change left");
				}
			});
		}
	}

	/**
	 * Hobby 1 maps to "Man" and any other value to "Woman". The channel id is cleared so the next
	 * load is chosen by type alone.
	 */
	private void applyHobbyChange(int hobby) {
		try {
			if (getArguments() != null) {
				String channelName = "女频";
				if (hobby == 1) {
					channelName = "男频";
				}
				String tagType = "男频".equals(channelName) ? "Man" : "Woman";
				getArguments().putString(bigTagTypeKey, tagType);
				getArguments().putString(channelIdKey, "");
				getArguments().putString(channelNameKey, channelName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a status-bar-height spacer on Lollipop and later, and the back button only outside
	 * MainActivityV2. It then caches the colour channels used by the top-bar fade.
	 */
	private void applyStatusBarStyle() {
		if (PlatformHelper.isLollipopOrLater() && topSearchStatusView.getVisibility() != View.VISIBLE) {
			topSearchStatusView.setVisibility(View.VISIBLE);
			int height = DensityUtil.getStatusBarHeight(getActivity());
			setViewHeight(topSearchStatusView, height);
		}

		if (getActivity() instanceof MainActivityV2) {
			searchBack.setVisibility(View.GONE);
		} else {
			searchBack.setVisibility(View.VISIBLE);
		}

		int themeColor = SkinResources.getActionBarBackground();
		themeRed = Color.red(themeColor);
		themeBlue = Color.blue(themeColor);
		themeGreen = Color.green(themeColor);

		int color = 0xFFFFFF;
		whiteRed = Color.red(color);
		whiteBlue = Color.blue(color);
		whiteGreen = Color.green(color);

		int greyColor = 0x8A8A8F;
		greyRed = Color.red(greyColor);
		greyBlue = Color.blue(greyColor);
		greyGreen = Color.green(greyColor);
	}

	private void setViewHeight(View tempView, int height) {
		ViewGroup.LayoutParams params = tempView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = height;
		}
		tempView.setLayoutParams(params);
	}

	/**
	 * Outside MainActivityV2 the tab index is 1.
	 */
	@Override
	public int getTabIndex2() {
		if (getActivity() instanceof MainActivityV2) {
			return ((MainActivityV2) getActivity()).getTabIndexByClass(BookCityFragmentNewV2.class);
		}
		return 1;
	}

	private String getDefaultBgColor() {
		return "#FF979E";
	}

	/**
	 * Returns the position unchanged. Every section map is keyed and looked up through it.
	 */
	private final int toAdapterPosition(int pos) {
		return pos;
	}

	@Override
	public void onTabSelected(int pos) {
	}

	@Override
	protected int getContentView() {
		return R.layout.fg_book_city_new;
	}

	/**
	 * Holds the fragment weakly, so a pending post does not keep it alive. If the fragment has
	 * been collected, the step is skipped.
	 */
	private static class BannerScrollTask implements Runnable {
		WeakReference<BookCityFragmentNewV2> owner = null;

		public BannerScrollTask(BookCityFragmentNewV2 fragment) {
			owner = new WeakReference<>(fragment);
		}

		@Override
		public void run() {
			if (owner.get() != null) {
				owner.get().autoScrollBanner();
			}
		}
	}

	enum ScrollDirection {
		TO_UP,
		TO_DOWN
	}

	/**
	 * Hides the bottom banner after the delay set in showRecommendBanner. The weak reference skips
	 * the hide if the fragment is gone.
	 */
	private static class BannerHideTask implements Runnable {

		private final WeakReference<BookCityFragmentNewV2> owner;

		public BannerHideTask(BookCityFragmentNewV2 fragment) {
			this.owner = new WeakReference<>(fragment);
		}

		@Override
		public void run() {
			if (owner.get() == null) {
				return;
			}
			owner.get().bannerImage.setVisibility(View.GONE);
		}
	}
}
