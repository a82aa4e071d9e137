/*
 * Base screen for a category listing: a collapsing bar with rows of horizontal filter tags sits
 * above a pull-to-refresh, load-more list of books and native ad items. onCreate wires the views
 * and listeners, then loadTopLeftAd tries to bind an ad manager. Once the ad reports present or
 * failed, or is skipped, loadFirstPageOnce starts the first fetch through the hooks loadBooks,
 * refreshData and loadNextPage, which are empty in this class. Tag clicks go through
 * MyOnTagListener, which updates the filter fields and starts a reload, and a static counter
 * blocks further tag clicks until releaseClickGuard runs. Exposure and click events for books, ads
 * and tags are deduplicated per screen and recorded through buildEvent and Analytics.addToDB.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.flags.BookStatus;
import app.flags.ChargeType;
import app.flags.ContentKind;

import app.ad.AdConfig;
import app.ad.AdConfig2;
import app.ad.AdSelector;

import app.event.ActionType;
import app.event.StatRecord;

import app.book.BookInfo;

import app.stats.Analytics;
import app.stats.TaggedCode;

import app.resource.manager.ThemeManager;

import com.app.R;
import com.kk.adapter.BaseClassifyAdapter;
import com.kk.divider.WrapRecyclerView;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.AppConstants;
import com.zalratec.model.ChannelItem;
import com.zalratec.model.AdItem;
import com.zalratec.model.Book;
import com.app.util.PreferenceStore;
import com.kk.widget.PtrRefreshHeader;
import com.zz.adt.ADCallback;
import com.zz.adt.ADFactory;
import com.zz.adt.ADProxy;
import com.zz.adt.ADRunnable;
import com.zz.adt.ADUtil;
import com.zz.adt.NativeAdResponse;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.DensityUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

public abstract class BaseClassifyActivity<Adapter extends BaseClassifyAdapter> extends SupperActivity
		implements View.OnClickListener, WrapRecyclerView.OnLoadMoreListener, WrapRecyclerView.OnItemClickListener, PtrHandler {
	/**
	 * Colours for a selected tag (the global accent) and an unselected tag; drawTagViews and the
	 * tag click handler both use them.
	 */
	private static final int TEXT_COLOR_SELECTED = AppConstants.GLOBAL_COLOR;
	private static final int TEXT_COLOR_NORMAL = 0xFF353C46;
	// 防快速点击：网络未返回之前不能切换标签
	private static AtomicLong clickGuard = new AtomicLong();
	protected PtrRefreshHeader refreshHeader;
	protected Adapter adapter;
	/**
	 * Category passed in the intent extra "category"; it may be null, and then the first load goes
	 * through refreshData(true) instead of loadBooks(true).
	 */
	protected ChannelItem category;
	/**
	 * Last sort chosen from the order tags; it stays null until an Order tag is clicked.
	 */
	protected Order order;
	@InjectView(R.id.act_classify_bar_icon_left)
	protected View barLeftIcon;
	@InjectView(R.id.act_classify_bar_middle)
	protected View barMiddle;
	@InjectView(R.id.act_classify_bar_title)
	protected TextView titleView;
	@InjectView(R.id.act_classify_bar_hung_flag)
	protected View hungFlagView;
	@InjectView(R.id.act_classify_bar_right)
	protected ImageView rightIcon;
	@InjectView(R.id.act_classify_refresh_layout)
	protected PtrFrameLayout refreshLayout;
	@InjectView(R.id.act_classify_app_bar_layout)
	protected AppBarLayout appBarLayout;
	@InjectView(R.id.act_classify_tag_container)
	protected LinearLayout tagContainer;
	@InjectView(R.id.act_classify_recycler_view)
	protected WrapRecyclerView recyclerView;
	@InjectView(R.id.act_classify_mater_layout)
	protected LinearLayout materLayout;
	@InjectView(R.id.act_classify_refresh_mater)
	protected MaterialHeader materialHeader;
	@InjectView(R.id.act_classify_bar_line)
	protected View barLine;
	/**
	 * Latest vertical offset of the app bar: 0 when fully expanded, negative as it collapses.
	 * checkCanDoRefresh uses it to allow pull-to-refresh only at the top.
	 */
	protected int appBarOffset = 0;
	/**
	 * Running sum of the list's scroll deltas, kept by the scroll listener; 0 means the list is at
	 * its top.
	 */
	protected int scrollY = 0;
	protected int pageNo = 1;
	/**
	 * Tag filter value taken from a plain tag's extra; it is reset to "" when the audience tag
	 * changes.
	 */
	protected String tagExtra = "";
	/**
	 * Unknown stands for "all", which matches the preselected "全部" status tag.
	 */
	protected BookStatus serialStatus = BookStatus.Unknown;
	/**
	 * Default audience; onCreate replaces it with the value stored in preferences.
	 */
	protected ContentKind audience = ContentKind.woman;
	protected ChargeType chargeType = ChargeType.Default;
	
	/**
	 * The three selected* names are either "" (for "全部") or a tag name followed by "，". Together
	 * with sortName they make the collapsed bar title, for example "" + "连载，" + "" + "按最新" gives
	 * "连载，按最新".
	 */
	protected String selectedTagName = "";
	protected String selectedStatusName = "";
	protected String selectedChargeName = "";
	protected String sortName = "按热门";
    private String categoryName;
	// 数据统计去重
	private final ArrayList<String> shownAdTitles = new ArrayList<>();
	private final ArrayList<String> shownBookIds = new ArrayList<>();
	private final ArrayList<String> shownTagNames = new ArrayList<>();
	
	@Override
	protected int getContentView() {
		return R.layout.act_classify_details;
	}
	
	@Override
	protected void onRetry() {
		// Retrying reloads the first page with the progress indicator shown.
		loadBooks(true);
	}
	
	/**
	 * The divider under the bar is visible only when the current theme's name is "wb".
	 */
	private void updateBarLineVisibility() {
		String currentName = ThemeManager.getInstance().getCurrentName();
		if ("wb".equals(currentName)) {
			barLine.setVisibility(View.VISIBLE);
		} else {
			barLine.setVisibility(View.GONE);
		}
	}
	
	protected void setCategoryName(String name) {
		this.categoryName = name;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initBeforeViews runs right after super.onCreate, before any field below is set.
		super.onCreate(savedInstanceState);
		initBeforeViews();
		
		// Resets the shared guard, so a guard left raised by an earlier screen does not block tags
		// here.
		clickGuard.set(0);
		audience = ContentKind.fromCode(PreferenceStore.getHobbyLastSendTagId());
		category = (ChannelItem) getIntent().getSerializableExtra("category");
		if (category != null) categoryName = category.getName();
		// Falls back to "其它" when neither the intent category nor setCategoryName supplied a
		// non-empty name.
		if (StringUtils.isEmptyV2(categoryName)) categoryName = "其它";
		this.refreshHeader = (PtrRefreshHeader) refreshLayout.getHeaderView();
		titleView.setText(categoryName);
		barLeftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		barMiddle.setOnClickListener(this);
		// The layout manager skips child layout while a pull-to-refresh is running, and it catches
		// and prints any exception thrown during layout.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
			@Override
			public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
				try {
					if (refreshLayout != null && refreshLayout.isRefreshing()) return; // 下拉刷新中不重新布局
					super.onLayoutChildren(recycler, state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// initEmptyViews must run before the adapter is set; it creates headerSpacer, which
		// setHeaderSpacerHeight and showLoadError rely on.
		initEmptyViews(getEmptyTip());
		adapter = createAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.setOnLoadMoreListener(this);
		recyclerView.setOnItemClickListener(this);
		refreshLayout.setPtrHandler(this);
		refreshLayout.addPtrUIHandler(refreshHeader);
		refreshLayout.disableWhenHorizontalMove(true);
		materialHeader.setColorSchemeColors(new int[]{AppConstants.GLOBAL_COLOR});
		recyclerView.setRippleResource(R.drawable.item_ripple_def);
		
		// The ad load comes last because loadTopLeftAd ends, directly or through an ad callback,
		// in loadFirstPageOnce, which needs the adapter and listeners in place.
		initScrollListeners();
		updateBarLineVisibility();
		loadTopLeftAd();
		initFooter();
	}
	
	protected void onSearchIconClick() {
		// do nothing
	}
	
	protected void onTagFilterChanged() {
		// do nothing.
	}
	
	/**
	 * 为标签容器中的 TagLayout 注册展现统计
	 */
	protected void observeTagExposure() {
		// Only the first child of tagContainer is checked, so only that row of tags gets exposure
		// reporting.
		View firstChild = tagContainer.getChildAt(0);
		if (firstChild instanceof TagLayout) {
			TagLayout tagLayout = (TagLayout) firstChild;
			tagLayout.setOnTagScrollListener((scroll, l, t, oldl, oldt) -> {
				onTagScroll2(scroll, l, t, oldl, oldt);
			});
			// The listener removes itself on its first call, so reportVisibleTags runs once after
			// the first layout. This reports the tags visible before any scrolling; later reports
			// come from the scroll listener.
			tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					tagLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					reportVisibleTags(tagLayout.getContentLayout());
				}
			});
		}
	}
	
	private void initScrollListeners() {
		// Forwards app bar offsets to onAppBarOffsetChanged, which keeps appBarOffset and the
		// collapsed title up to date.
		appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
			onAppBarOffsetChanged(appBarLayout, verticalOffset);
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (isSelfDestoryed()) return;
				// scrollY is built from deltas only. If dy values are missed it can drift, and the
				// expand-when-idle check and checkCanDoRefresh both read it.
				scrollY += dy;
				// Once the list is idle at or above its top, the app bar is expanded again so the
				// filters show.
				if (BaseClassifyActivity.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					if (scrollY <= 0) {
						BaseClassifyActivity.this.appBarLayout.setExpanded(true);
					}
				}
				// 数据统计-展现流相关
				if (adapter != null) {
					RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
					if (layoutManager instanceof LinearLayoutManager) {
						LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
						int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
						int lastPos = linearLayoutManager.findLastVisibleItemPosition();
						int count = adapter.getItemCount();
						// Visible positions are reported only when the range is valid and inside
						// the adapter's item count; for example first 0, last 4 and count 10
						// report items 0 to 4.
						if (lastPos >= firstPos && firstPos >= 0 && lastPos < count) {
							for (int i = firstPos; i <= lastPos; i++) {
								Object obj = adapter.getItem(i).getData();
								if (obj instanceof BookInfo) {
									BookInfo bookInfo = (BookInfo) obj;
									final String bookId = bookInfo.getId();
									// A book is reported once per screen by its id, even if it
									// scrolls out of view and back in.
									if (!shownBookIds.contains(bookId)) {
										shownBookIds.add(bookId);
										// 添加到记录表
										Analytics.addToDB(buildEvent(ActionType.view, getPageName2(), "书籍_item", getExtraBehaviorData(), bookInfo.buildParamsMap()));
									}
								} else if (obj instanceof AdItem) {
									AdItem adItem = (AdItem) obj;
									final String davTitle = adItem.getDavTitle();
									// Ads are deduplicated by title, and "number" records the
									// position at which this ad was first seen.
									if (!shownAdTitles.contains(davTitle)) {
										shownAdTitles.add(davTitle);
										// 添加到记录表
										Map<String, Object> result = new HashMap<>();
										result.put("source", adItem.getType());
										result.put("number", i);
										Analytics.addToDB(buildEvent(ActionType.view, getPageName2(), "信息流广告_button", getExtraBehaviorData(), result));
									}
								}
							}
						}
					}
				}
			}
		});
	}
	
	private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		appBarOffset = verticalOffset;
		int totalHeight = this.appBarLayout.getHeight();
		// Before the app bar has been measured (height 0), the hung flag is hidden and the middle
		// bar cannot be tapped.
		if (totalHeight == 0) {
			hungFlagView.setVisibility(View.GONE);
			barMiddle.setEnabled(false);
		} else {
			// An offset at or below minus the full height means the bar is fully collapsed. For a
			// 300 px bar, an offset of -300 shows the flag and the filter summary as the title,
			// and -120 restores the category name.
			if (verticalOffset <= -totalHeight) {
				if (hungFlagView.getVisibility() != View.VISIBLE) {
					hungFlagView.setVisibility(View.VISIBLE);
				}
				barMiddle.setEnabled(true);
				String text = selectedTagName + selectedStatusName + selectedChargeName + sortName;
				titleView.setText(text);
			} else {
				if (hungFlagView.getVisibility() != View.GONE) {
					hungFlagView.setVisibility(View.GONE);
				}
				barMiddle.setEnabled(false);
				titleView.setText(categoryName);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view == barLeftIcon) {
			finish();
		} else if (view == rightIcon) {
			onSearchIconClick();
		} else if (view == barMiddle) {
			// Resets the stored offset at once instead of waiting for the offset listener, so
			// checkCanDoRefresh allows a refresh straight after the tap.
			appBarOffset = 0;
			appBarLayout.setExpanded(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.release();
			// The guard is reset only inside this adapter null check.
			clickGuard.set(0);
		}
		// The ad manager is copied to a local variable before it is null-checked and destroyed,
		// and any exception from destroy is printed rather than thrown.
		final ADRunnable bookAdMgr = this.bookAdManager;
		if (bookAdMgr != null) {
			try {
				bookAdMgr.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		shownBookIds.clear();
		shownTagNames.clear();
	}
	
	/**
	 * In full-screen mode the spacer takes contentHeight so an empty or error view fills the list
	 * area; otherwise it is 5 dividers tall, 5 dp. setLayoutParams is called only when the height
	 * really changes.
	 */
	protected void setHeaderSpacerHeight(final boolean isFullScreen) {
		// dividerHeight is computed lazily as 1 dp in pixels and cached after the first call.
		if (dividerHeight == 0) dividerHeight = DensityUtil.dip2px(this, 1);
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) headerSpacer.getLayoutParams();
		lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
		boolean lpStatus = false;
		if (isFullScreen) {
			if (lp.height != contentHeight) {
				lp.height = contentHeight;
				lpStatus = true;
			}
		} else {
			int newHeight = 5 * dividerHeight;
			if (lp.height != newHeight) {
				lp.height = newHeight;
				lpStatus = true;
			}
		}
		if (lpStatus) headerSpacer.setLayoutParams(lp);
	}
	
	protected TagLayout createTagLayout(Tag[] tags) {
		// The default vertical margin around each tag is 6 dp.
		return createTagLayout(tags, DensityUtil.dip2px(this, 6));
	}
	
	protected TagLayout createTagLayout(Tag[] tags, int verticalMargin) {
		// Every tag is 25 dp high with 15 dp of horizontal padding. Tags are drawn only for a
		// non-empty array, so null or empty gives an empty scroll row.
		TagLayout tagLayout = new TagLayout(this);
		int horizontalPadding = DensityUtil.dip2px(this, 15);
		tagLayout.setTagHeight(DensityUtil.dip2px(this, 25));
		tagLayout.setTagMargin(0, verticalMargin, 0, verticalMargin);
		tagLayout.setTagPadding(horizontalPadding, 0, horizontalPadding, 0);
		tagLayout.setOnTagListener(new MyOnTagListener());
		if (tags != null && tags.length != 0) {
			tagLayout.addTags(tags);
			tagLayout.drawTagViews();
		}
		return tagLayout;
	}
	
	protected Tag[] getAudienceTags() {
		// The audience tag that matches the current audience starts selected.
		return new Tag[]{Tag.newTag("女生原创", ContentKind.woman, audience == ContentKind.woman),
				Tag.newTag("男生原创", ContentKind.man, audience == ContentKind.man),
				Tag.newTag("出版图书", ContentKind.publish, audience == ContentKind.publish)};
	}
	
	protected Tag[] getStatusTags() {
		return new Tag[]{Tag.newTag("全部", BookStatus.Unknown, true), Tag.newTag("连载", BookStatus.Writing, false),
				Tag.newTag("完结", BookStatus.Completed, false)};
	}
	
	protected Tag[] getOrderTags() {
		// A cartoon category leaves out the favourites sort. Cartoon gives 3 tags (hot, newest,
		// rating at 0, 1, 2); otherwise there are 4, with favourites at 1.
		boolean isCartoon = category != null && category.isCartoon();
		// 漫画没有"按收藏"排序
		Tag[] tags = new Tag[isCartoon ? 3 : 4];
		tags[0] = Tag.newTag("按热门", new Order(1, "按热门"), true);
		int index;
		if (!isCartoon) {
			tags[1] = Tag.newTag("按收藏", new Order(5, "按收藏"), false);
			index = 2;
		} else {
			index = 1;
		}
		tags[index] = Tag.newTag("按最新", new Order(2, "按最新"), false);
		tags[index + 1] = Tag.newTag("按评分", new Order(3, "按评分"), false);
		return tags;
	}
	
	protected abstract Adapter createAdapter();
	
	private View emptyView2;
	private View errorView2;
	private int contentHeight;
	private FrameLayout headerSpacer;
	
	/**
	 * Builds the header spacer that is always in the list, plus the empty and error views that
	 * showLoadError places inside it. tagsTip falls back to a default message when it is empty.
	 */
	private void initEmptyViews(String tagsTip) {
		final int top = DensityUtil.dip2px(this, 5);
		RecyclerView.LayoutParams headerLp = new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT, top);
		headerSpacer = new FrameLayout(this);
		headerSpacer.setLayoutParams(headerLp);
		headerSpacer.setBackgroundColor(0xFFF6F6F6);
		headerSpacer.setPadding(0, top, 0, 0);
		recyclerView.addHeaderView(headerSpacer);
		if (StringUtils.isEmptyV2(tagsTip)) tagsTip = "该标签没有书籍哟，换个试试吧";
		// 空布局
		emptyView2 = LayoutInflater.from(this).inflate(R.layout.layout_with_out_data, recyclerView, false);
		final TextView tvEmptyTips = emptyView2.findViewById(R.id.tv_without_data_msg);
		tvEmptyTips.setText(tagsTip);
		// 错误提示
		errorView2 = LayoutInflater.from(this).inflate(R.layout.layout_error_on_retry_view, recyclerView, false);
		emptyView2.setBackgroundColor(Color.WHITE);
		errorView2.setBackgroundColor(Color.WHITE);
		errorView2.findViewById(R.id.layout_error_on_retry_view_btn_ok).setOnClickListener(v -> {
			onRetryClicked(v);
		});
		// contentHeight
		DisplayMetrics dm = new DisplayMetrics();
		DensityUtil.getDisplay(this).getMetrics(dm);
		// contentHeight is the screen height minus 260 dp. At a density of 3, a 1920 px screen
		// leaves 1920 - 780 = 1140 px.
		contentHeight = dm.heightPixels - DensityUtil.dip2px(this, 200 + 60);
	}
	
	private int dividerHeight = 0;
	
	private void onRetryClicked(View view) {
		loadBooks(true);
	}
	
	private void clearAdapterData() {
		// Clears and notifies only when items exist, so an already empty list is not redrawn.
		if (adapter != null && adapter.getItemCount() > 0) {
			adapter.clearItems();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A null exception means an empty result and shows the empty view; any other exception shows
	 * the error view, worded by network availability. The spacer is emptied first so only one of
	 * the two views is ever inside it.
	 */
	protected void showLoadError(Exception ex) {
		clearAdapterData();
		headerSpacer.setVisibility(View.VISIBLE);
		if (headerSpacer.getChildCount() > 0) {
			headerSpacer.removeAllViews();
		}
		setHeaderSpacerHeight(true);
		if (ex == null) { // 空布局，没有书籍
			headerSpacer.addView(emptyView2);
		} else {
			String errorMessage;
			if (NetworkUtil.isAvailable(SupperApplication.getInstance())) {
				errorMessage = "加载失败，请稍后再试！";
			} else {
				errorMessage = "网络无法连接";
			}
			TextView viewById = errorView2.findViewById(R.id.layout_error_on_retry_view_err_msg);
			viewById.setText(errorMessage);
			headerSpacer.addView(errorView2);
		}
	}
	
	/**
	 * Lowers the shared guard by one but never below zero, so an extra call is harmless. Tags
	 * become clickable only once it is back at 0.
	 */
	protected void releaseClickGuard() {
		if (clickGuard.get() > 0L) { // 防快速点击将受限值恢复
			clickGuard.decrementAndGet();
		}
	}
	
	/**
	 * Sort option carried as the extra of an order tag; MyOnTagListener stores it in the order
	 * field when that tag is clicked.
	 */
	static class Order {
		private int orderId;
		private String orderName;
		
		Order(int orderId, String orderName) {
			this.orderId = orderId;
			this.orderName = orderName;
		}
		
		public int getOrderId() {
			return orderId;
		}
		
		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}
		
		public String getOrderName() {
			return orderName;
		}
		
		public void setOrderName(String orderName) {
			this.orderName = orderName;
		}
	}
	
	interface OnTagScrollListener {
		void onTagScroll(View scroll, int l, int t, int oldl, int oldt);
	}
	
	interface OnTagListener {
		void onTagSelected(Tag tag);
	}
	
	/**
	 * Horizontally scrolling row of tags. Tags are collected with addTag or addTags and turned
	 * into TextViews in mLinear by drawTagViews, and the padding and margin setters take effect
	 * only for views drawn after they are called.
	 */
	static class TagLayout extends HorizontalScrollView {
		private LinearLayout mLinear;// 横向排列所有标签
		private ArrayList<Tag> mData = new ArrayList<>();// 存放所有的tag的集合。
		private OnTagListener mOnTagListener; // 每一个标签的监听
		private OnTagScrollListener mOnTagScrollListener;
		
		private int tagWidth = 0;// tag的显示宽度和高度
		private int tagHeight = 0;
		
		private int paddingTop = 0;// tag内边距
		private int paddingLeft = 0;
		private int paddingRight = 0;
		private int paddingBottom = 0;
		
		private int marginTop = 0;// tag外边距
		private int marginLeft = 0;
		private int marginRight = 0;
		private int marginBottom = 0;
		
		public LinearLayout getContentLayout() {
			return mLinear;
		}
		
		public TagLayout(Context context) {
			super(context);
			init(context);
		}
		
		public TagLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}
		
		public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			init(context);
		}
		
		/**
		 * mLinear is the scroll view's only child, and every tag view is added to it.
		 */
		private void init(Context context) {
			mLinear = new LinearLayout(context);
			mLinear.setOrientation(LinearLayout.HORIZONTAL);
			mLinear.setHorizontalScrollBarEnabled(false);
			addView(mLinear);
			setHorizontalScrollBarEnabled(false);
		}
		
		public void setOnTagListener(OnTagListener l) {
			this.mOnTagListener = l;
		}
		
		public void setOnTagScrollListener(OnTagScrollListener mOnTagScrollListener) {
			this.mOnTagScrollListener = mOnTagScrollListener;
		}
		
		/**
		 * Builds a new rounded, white, accent-stroked background for each selected tag, so
		 * drawables are never shared between views.
		 */
		private GradientDrawable getCheckSelectedDrawable() {
			GradientDrawable selectDrawable = new GradientDrawable();
			selectDrawable.setColor(Color.WHITE);
			selectDrawable.setCornerRadius(DensityUtil.dip2px(getContext(), 20));
			selectDrawable.setStroke(DensityUtil.dip2px(getContext(), 1), TEXT_COLOR_SELECTED);
			return selectDrawable;
		}
		
		/**
		 * 一些设置，一般在addTags()前完成
		 */
		
		public void setTagHeight(int tagHeight) {
			this.tagHeight = tagHeight;
		}
		
		public void setTagWidth(int tagWidth) {
			this.tagWidth = tagWidth;
		}
		
		public void setTagPadding(int padding) {
			setTagPadding(padding, padding, padding, padding);
		}
		
		public void setTagPadding(int left, int top, int right, int bottom) {
			this.paddingTop = top;
			this.paddingLeft = left;
			this.paddingRight = right;
			this.paddingBottom = bottom;
		}
		
		public void setTagPaddingTop(int paddingTop) {
			this.paddingTop = paddingTop;
		}
		
		public void setTagPaddingLeft(int paddingLeft) {
			this.paddingLeft = paddingLeft;
		}
		
		public void setTagPaddingRight(int paddingRight) {
			this.paddingRight = paddingRight;
		}
		
		public void setTagPaddingBottom(int paddingBottom) {
			this.paddingBottom = paddingBottom;
		}
		
		public void setTagMargin(int margin) {
			setTagMargin(margin, margin, margin, margin);
		}
		
		public void setTagMargin(int left, int top, int right, int bottom) {
			this.marginTop = top;
			this.marginLeft = left;
			this.marginRight = right;
			this.marginBottom = bottom;
		}
		
		public void setTagMarginTop(int paddingTop) {
			this.marginTop = paddingTop;
		}
		
		public void setTagMarginLeft(int paddingLeft) {
			this.marginLeft = paddingLeft;
		}
		
		public void setTagMarginRight(int paddingRight) {
			this.marginRight = paddingRight;
		}
		
		public void setTagMarginBottom(int paddingBottom) {
			this.marginBottom = paddingBottom;
		}
		
		/**
		 * Null tags are skipped.
		 */
		public void addTag(Tag tag) {
			checkTagArr();
			if (tag != null) {
				mData.add(tag);
			}
		}
		
		/**
		 * 添加一整个tag组
		 *
		 * @param tags
		 */
		public void addTags(Tag[] tags) {
			for (Tag tag : tags) {
				addTag(tag);
			}
		}
		
		/**
		 * 添加一整个tag组
		 *
		 * @param tags
		 */
		public void addTags(ArrayList<Tag> tags) {
			for (Tag tag : tags) {
				addTag(tag);
			}
		}
		
		/**
		 * 根据addtag方法添加的tag组合生成相应的tagview并显示在mLinear中
		 */
		public void drawTagViews() {
			// Each call appends one TextView for every stored tag to mLinear and never removes
			// earlier views.
			if (mData == null || mData.size() == 0) return;
			for (Tag tag : mData) {
				TextView tagView = new TextView(getContext());
				LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				tvLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
				// A width or height of 0 means not set, and the view keeps WRAP_CONTENT.
				if (tagWidth != 0) tvLayoutParams.width = tagWidth;
				if (tagHeight != 0) tvLayoutParams.height = tagHeight;
				tagView.setGravity(Gravity.CENTER);
				tagView.setLayoutParams(tvLayoutParams);
				tagView.setText(tag.getTagName());
				tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				tagView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				if (tag.isSelected()) {
					tagView.setTextColor(TEXT_COLOR_SELECTED);
					tagView.setBackgroundDrawable(getCheckSelectedDrawable());
				} else {
					tagView.setTextColor(TEXT_COLOR_NORMAL);
					tagView.setBackgroundColor(Color.TRANSPARENT);
				}
				// 给textview增添一个tag属性
				tagView.setTag(tag);
				tagView.setOnClickListener(view -> {
					// Clicks are ignored while the shared guard is non-zero, which can include a
					// guard raised by another tag row.
					if (clickGuard.get() != 0) return;
					Tag selectTag = null;
					TextView clickedTV = ((TextView) view);
					if (clickedTV.getTag() != null) {
						selectTag = (Tag) clickedTV.getTag();
					}
					if (selectTag == null) return;
					// 改变标签颜色
					for (int i = 0, size = mLinear.getChildCount(); i < size; i++) {
						TextView txtView = ((TextView) mLinear.getChildAt(i));
						if (txtView == clickedTV) {
							txtView.setTextColor(TEXT_COLOR_SELECTED);
							txtView.setBackgroundDrawable(getCheckSelectedDrawable());
						} else {
							txtView.setTextColor(TEXT_COLOR_NORMAL);
							txtView.setBackgroundColor(Color.TRANSPARENT);
						}
					}
					// The guard is raised before the listener runs, so it stays raised until
					// releaseClickGuard is called.
					clickGuard.incrementAndGet(); // 防快速点击，网络未返回之前不能切换标签
					if (mOnTagListener != null) mOnTagListener.onTagSelected(selectTag);
				});
				mLinear.addView(tagView);
			}
		}
		
		private void checkTagArr() {
			if (mData == null) mData = new ArrayList<Tag>();
		}
		
		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			// Passes mLinear, not this scroll view, so the receiver can walk the tag views
			// directly.
			if (mOnTagScrollListener != null) mOnTagScrollListener.onTagScroll(mLinear, l, t, oldl, oldt);
		}
		
	}
	
	public static class Tag implements Serializable {
		private static final long serialVersionUID = 1L;
		private String tagName;
		private Object tagExtra;
		private boolean isSelected;
		
		/**
		 * Instances are built only through newTag. tagExtra holds the filter value, whose runtime
		 * type decides how MyOnTagListener handles the click.
		 */
		private Tag(String tagName, Object value, boolean isSelected) {
			this.tagName = tagName;
			this.tagExtra = value;
			this.isSelected = isSelected;
		}
		
		public String getTagName() {
			return tagName;
		}
		
		public Object getTagExtra() {
			return tagExtra;
		}
		
		public static Tag newTag(String tagName, Object t) {
			return new Tag(tagName, t, false);
		}
		
		public static Tag newTag(String tagName, Object t, boolean isSelected) {
			return new Tag(tagName, t, isSelected);
		}
		
		public boolean isSelected() {
			return isSelected;
		}
		
		public void setSelected(boolean selected) {
			isSelected = selected;
		}
		
		/**
		 * 数据统计通用字段
		 * {@link Tag#tagName} 标签名
		 * {@link Tag#tagExtra} 标签扩展，枚举以字符串形式上报
		 */
		public Map<String, Object> getActionParams() {
			// tagName is always put, even when null. A String extra is added only when it is
			// non-empty, enums are added as their toString, and any other object is added as is
			// for buildEvent to serialise.
			Map<String, Object> result = new HashMap<>();
			result.put("tagName", tagName);
			if (tagExtra != null) {
				if (tagExtra instanceof String) {
					String extra = (String) tagExtra;
					if (StringUtils.isNotEmptyV2(extra)) result.put("tagExtra", extra);
				} else if (tagExtra.getClass().isEnum() || tagExtra instanceof Enum) {
					result.put("tagExtra", tagExtra.toString());
				} else {
					result.put("tagExtra", tagExtra);
				}
			}
			return result;
		}
	}
	
	protected String getEmptyTip() {
		return null;
	}
	
	/**
	 * onCreate 开始时调用
	 */
	protected void initBeforeViews() {
		
	}
	
	protected void loadNextPage() {
	}
	
	class MyOnTagListener implements OnTagListener {
		
		@Override
		public void onTagSelected(Tag tag) {
			// The runtime type of the extra decides which filter changes: ChargeType, ContentKind,
			// BookStatus or Order, with anything else treated as a String tag filter.
			Object extra = tag.getTagExtra();
			String tagName = tag.getTagName();
			// 用户偏好标签走下拉刷新加载，其它标签走加载遮罩
			String eventTarget;
			boolean needSwipeRefresh = false;
			if (extra instanceof ChargeType) {
				chargeType = (ChargeType) extra;
				// "全部" clears the charge part of the collapsed title; any other name is added with
				// a trailing "，".
				selectedChargeName = "全部".equals(tagName) ?
						"" : (tagName + "，");
				eventTarget = "收费类别_button";
			} else if (extra instanceof ContentKind) {
				// Changing audience also clears the tag filter and its title part, and it reloads
				// through refreshData with the overlay shown, not through setMaterLoading.
				needSwipeRefresh = true;
				tagExtra = "";
				selectedTagName = ""; //清理标签显示
				audience = (ContentKind) extra;
				eventTarget = "用户偏好_button";
			} else {
				if (extra instanceof BookStatus) {
					selectedStatusName = "全部".equals(tagName) ?
							"" : (tagName + "，");
					serialStatus = (BookStatus) extra;
					eventTarget = "连载状态_button";
				} else if (extra instanceof Order) {
					sortName = tagName;
					order = (Order) extra;
					onOrderSelected();
					eventTarget = "排序_button";
				} else {
					selectedTagName = "全部".equals(tagName) ?
							"" : (tagName + "，");
					// This fallback branch casts the extra to String, so a plain tag needs a
					// String or null extra.
					tagExtra = (String) extra;
					onTagFilterChanged();
					eventTarget = "标签_button";
				}
			}
			if (needSwipeRefresh) {
				materLayout.setVisibility(View.VISIBLE);
				materialHeader.onUIRefreshBegin(null);
				refreshData(false);
			} else {
				// setMaterLoading(true) does nothing when a load or pull-to-refresh is already
				// running.
				setMaterLoading(true);
			}
			// The click is recorded after the reload has been started, with the tag's name and
			// extra as action parameters.
			Analytics.addToDB(buildEvent(ActionType.click, getPageName2(), eventTarget, getExtraBehaviorData(), tag.getActionParams()));
		}
	}
	
	private void onTagScroll2(View scroll, int l, int t, int oldl, int oldt) {
		reportVisibleTags(scroll);
	}
	
	private void reportVisibleTags(View scroll) {
		if (scroll instanceof LinearLayout) {
			LinearLayout contentLayout = (LinearLayout) scroll;
			final int dataCount = contentLayout.getChildCount();
			for (int i = 0; i < dataCount; i++) {
				View tagView = contentLayout.getChildAt(i);
				// getLocalVisibleRect returns true when any part of the view is on screen, so a
				// tag that is only partly visible counts as shown.
				boolean isShown = tagView.getLocalVisibleRect(new Rect());
				if (isShown) { // 视图展现过
					Object tempTag = tagView.getTag();
					if (tempTag instanceof Tag) {
						Tag tag = (Tag) tempTag;
						String tagName = tag.getTagName();
						// Deduplication is by tag name across all rows, so two tags with the same
						// name produce one exposure event.
						if (!shownTagNames.contains(tagName)) {
							shownTagNames.add(tagName);
							// 添加到记录表
							Analytics.addToDB(buildEvent(ActionType.view, getPageName2(), "标签_button", getExtraBehaviorData(), tag.getActionParams()));
						}
					}
				}
			}
		}
	}
	
	/**
	 * 加载更多的底部视图
	 */
	private void initFooter() {
		initLayoutInflater();
		SignDetailActivity.LoadMoreHolder loadMoreHolder;
		// Inflated with the list as parent but not attached. The layout params are then forced to
		// full width and 45 dp high, or created with those sizes if there are none.
		View footerView = layoutInflater.inflate(R.layout.refresh_footer_2, recyclerView, false);
		ViewGroup.LayoutParams lParam = footerView.getLayoutParams();
		int pixelUnit45 = DensityUtil.dip2px(this, 45);
		if (lParam == null) {
			lParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixelUnit45);
			footerView.setLayoutParams(lParam);
		} else {
			lParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lParam.height = DensityUtil.dip2px(this, 45);
		}
		loadMoreHolder = new SignDetailActivity.LoadMoreHolder(footerView);
		recyclerView.setOnLoadMoreView(loadMoreHolder);
	}
	
	@Override
	public void onItemClick(View view, int position) {
		// Out-of-range positions are ignored. Book and BookInfo items open the details screen, and
		// any other item type does nothing.
		if (position < 0 || position >= adapter.getItemCount()) return;
		String currClsName = getClass().getSimpleName();
		// The page code for the page-from extra depends on whether the simple class name equals
		// "ClassifyDetailsActivity", compared without regard to case.
		String page = "ClassifyDetailsActivity".equalsIgnoreCase(currClsName) ? "012" : "016";
		Object data = adapter.getItem(position).getData();
		if (data instanceof Book) {
			Book book = (Book) data;
			Intent intent = BookDetailsActivityV2.intentFromIds(this, book.getBookID(), book.getBookTitle(), currClsName + "_a");
			// A page-from value is added only when this screen was opened without one.
			if (getPageFromIntent() == null) {
				SupperActivity.putPageFrom(TaggedCode.createTitleMap(page, categoryName), intent);
			}
			this.startActivity(intent);
			// 数据统计
			Analytics.addToDB(buildEvent(ActionType.click, getPageName2(), "书籍_item", getExtraBehaviorData(), book));
		} else if (data instanceof BookInfo) {
			BookInfo bookInfo = (BookInfo) data;
			Intent intent = BookDetailsActivityV2.intentFromIds(this, bookInfo.getId(), bookInfo.getTitle(), currClsName + "_b");
			if (getPageFromIntent() == null) {
				SupperActivity.putPageFrom(TaggedCode.createTitleMap(page, categoryName), intent);
			}
			this.startActivity(intent);
			// 数据统计
			Analytics.addToDB(buildEvent(ActionType.click, getPageName2(), "书籍_item", getExtraBehaviorData(), bookInfo.buildParamsMap()));
		}
	}
	
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View view1, View view2) {
		// appBarLayout 与 recyclerView 都未偏移时才能下拉刷新
		boolean result = appBarOffset == 0 &&
				scrollY == 0;
		return result;
	}
	
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// While a load is running or the overlay is shown, the pull-to-refresh is completed at
		// once instead of starting a second load.
		if (loading
				|| materLayout.getVisibility() == View.VISIBLE) {
			refreshLayout.refreshComplete();
		} else {
			loadBooks(false);
		}
	}
	
	/**
	 * loading and noMoreData are read here; subclasses set them through their load hooks.
	 * pendingFirstLoad allows one first-page load.
	 */
	protected boolean loading = false;
	protected boolean noMoreData = false;
	private boolean pendingFirstLoad = true;
	// ad
	private String adSource;
	/**
	 * Ad manager bound by loadGdtAd or loadBaiduAd. adPositions maps an ad image URL to the list
	 * index it was inserted at, for click reporting.
	 */
	private ADRunnable bookAdManager;
	private HashMap<String, Integer> adPositions = new HashMap<>();
	
	/**
	 * true shows the overlay and starts loadBooks(false) unless a load or refresh is running;
	 * false hides the overlay and resets its animation.
	 */
	protected void setMaterLoading(final boolean loading) {
		if (loading) {
			// 加载中，不重复刷新
			if (this.loading || refreshLayout.isRefreshing()) return;
			materLayout.setVisibility(View.VISIBLE);
			materialHeader.onUIRefreshBegin(null);
			loadBooks(false);
		} else {
			materLayout.setVisibility(View.GONE);
			materialHeader.onUIReset(null);
		}
	}
	
	protected void loadBooks(final boolean needProgress) {
	}
	
	protected void refreshData(boolean shouldReset) {
	
	}
	
	@Override
	public boolean onLoadMore() {
		// More is loaded only when data remains and no load, refresh or overlay is active.
		// Otherwise the footer is completed, and a toast is shown only when there is no more data.
		if (!noMoreData && !loading
				&& !refreshLayout.isRefreshing()
				&& materLayout.getVisibility() != View.VISIBLE) {
			loadNextPage();
			return true;
		}
		recyclerView.refreshLoadMoreComplete();
		if (noMoreData) ToastUtils.show(this, "没有更多了～");
		return false;
	}
	
	protected void onOrderSelected() {
	
	}
	
	/**
	 * Runs the first fetch at most once, however many of the ad paths below reach it, for example
	 * when both a failure and a later success callback arrive.
	 */
	private void loadFirstPageOnce() {
		if (pendingFirstLoad) {
			if (category == null) {
				refreshData(true);
			} else {
				loadBooks(true);
			}
			pendingFirstLoad = false;
		}
	}
	
	private void loadTopLeftAd() {
		// The progress dialog opens before any ad check, and every path below, including each ad
		// callback, ends in loadFirstPageOnce.
		showProgressDialog("");
		if (!PreferenceStore.hasAdvertGdt()) {
			loadFirstPageOnce();
			Log.e("loadTopLeftYYAd", "ad close");
			return;
		}
		// An already bound manager is reused and no second one is created.
		if (bookAdManager != null) {
			loadFirstPageOnce();
			Log.e("loadTopLeftYYAd", "bookAdManager != null");
			return;
		}
		AdConfig2 posResult = PreferenceStore.getAdvertConfig();
		if (posResult == null) {
			loadFirstPageOnce();
			Log.e("loadTopLeftYYAd", "posResult == null");
			return;
		}
		AdSelector advertPosList = posResult.getBookListAd();
		if (advertPosList == null) {
			loadFirstPageOnce();
			Log.e("loadTopLeftYYAd", "AdvPosLst == null");
			return;
		}
		// The ad type from the config picks the loader; any other type loads the first page with
		// no ad.
		switch (AdConfig2.getAdvTypeByClassifyDetail()) {
			case gdt:
				loadGdtAd(advertPosList.getAdGdt());
				break;
			case bai_du:
				loadBaiduAd(advertPosList.getAdBaiDu());
				break;
			default:
				loadFirstPageOnce();
				Log.e("loadTopLeftYYAd", "AdvType unkown.");
				break;
		}
	}
	
	private void loadGdtAd(AdConfig advPos) {
		if (advPos == null) {
			loadFirstPageOnce();
			Log.e("loadTopLeftYYAd", "gdt advPos == null");
			return;
		}
		ADFactory factory = ADUtil.getFactoryByGDT();
		if (factory == null) {
			loadFirstPageOnce();
			Log.e("loadTopLeftYYAd", "gdt factory == null");
			return;
		}
		// The first page waits for this callback pair. Present records the ad source and then
		// loads, failure loads without a source, and ad clicks are reported with the position kept
		// in adPositions.
		bookAdManager = ADProxy.getInstance().bind(factory.createChapterForGDT(this, advPos.getAppId(), advPos.getAdId()), new ADCallback() {
			@Override
			public void onAdPresent(Object ad) {
				adSource = "广点通";
				loadFirstPageOnce();
				Log.e("loadTopLeftYYAd", "gdt suc");
			}
			
			@Override
			public void onAdDismissed() {
				
			}
			
			@Override
			public void onAdFailed(Object ad) {
				loadFirstPageOnce();
				Log.e("loadTopLeftYYAd", "gdt failed");
			}
			
			@Override
			public void onAdClick(Object ad) {
				if (ad instanceof NativeAdResponse) {
					NativeAdResponse nativeAd = (NativeAdResponse) ad;
					reportAdClick(nativeAd);
				}
			}
		});
		// Unlike the other loader, this one also sets "load_mode" to 0 in the extras bundle.
		Bundle bundle = new Bundle();
		bundle.putInt("load_mode", 0);
		bundle.putInt("KEY_BANNER_READING_TYPE", 1);
		bookAdManager.setExtra(bundle);
	}
	
	private void loadBaiduAd(AdConfig advPos) {
		if (advPos == null) {
			loadFirstPageOnce();
			Log.e("loadTopLeftYYAd", "bd advPos == null");
			return;
		}
		ADFactory factory = ADUtil.getFactoryByBaidu();
		if (factory == null) {
			loadFirstPageOnce();
			Log.e("loadTopLeftYYAd", "bd factory == null");
			return;
		}
		// Same callback flow as loadGdtAd, with its own source name for adSource.
		bookAdManager = ADProxy.getInstance().bind(factory.createChapterForBD(this, advPos.getAppId(), advPos.getAdId())
				, new ADCallback() {
					@Override
					public void onAdPresent(Object ad) {
						adSource = "百度";
						loadFirstPageOnce();
						Log.e("loadTopLeftYYAd", "bd suc");
					}
					
					@Override
					public void onAdDismissed() {
					
					}
					
					@Override
					public void onAdFailed(Object ad) {
						loadFirstPageOnce();
						Log.e("loadTopLeftYYAd", "bd failed");
					}
					
					@Override
					public void onAdClick(Object ad) {
						if (ad instanceof NativeAdResponse) {
							NativeAdResponse nativeAd = (NativeAdResponse) ad;
							reportAdClick(nativeAd);
						}
					}
				});
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_BANNER_READING_TYPE", 1);
		bookAdManager.setExtra(bundle);
	}
	
	
	protected void insertAdItem() {
		// A copy of the manager is used for the whole insert. Nothing is added without a manager,
		// or when it returns no view for the current ad entity.
		final ADRunnable manager = this.bookAdManager;
		if (manager == null) return;
		AdItem adItem = new AdItem();
		adItem.setType(adSource);
		// The entity may be null; the item then has no title or image URL, but a view is still
		// requested and, if one is returned, added.
		NativeAdResponse advertEntity = manager.getAdvertEntity();
		String imageUrl = null;
		if (advertEntity != null) {
			imageUrl = advertEntity.getImageUrl();
			adItem.setDavTitle(advertEntity.getTitle());
		}
		View advertView = manager.getAdvertEntityView(recyclerView, advertEntity);
		if (advertView != null) {
			// The item count before addItem is the index the ad will occupy. It is keyed by image
			// URL so reportAdClick can find it. An ad without an image URL is not recorded.
			int targetPositionForPreload = adapter.getItemCount();
			adItem.setAdvView(advertView);
			adapter.addItem(adItem, null);
			manager.show(advertView, advertEntity);
			// 数据统计
			if (StringUtils.isNotEmptyV2(imageUrl)) adPositions.put(imageUrl, targetPositionForPreload);
		}
	}
	
	private void reportAdClick(NativeAdResponse nativeAd) {
		// If the clicked ad's image URL was never recorded, "number" is put as null.
		String imageUrl = nativeAd.getImageUrl();
		Map<String, Object> eventMap = new HashMap<>();
		eventMap.put("source", adSource);
		eventMap.put("number", adPositions.get(imageUrl));
		Analytics.addToDB(buildEvent(ActionType.click, getPageName2(),
				"信息流广告_button", getExtraBehaviorData(), eventMap));
	}
	
	// 数据统计相关
	protected String getPageName2() {
		// Page name used in every event; null here.
		return null;
	}
	
	public StatRecord buildEvent(ActionType action, String page, String target, Object pageObj) {
		return buildEvent(action, page, target, pageObj, null);
	}
	
	/**
	 * The parent page always comes from getPageWithParams. pageObj is serialised to JSON with
	 * Gson, and actionObj is used as is when it is a non-empty String, otherwise serialised. A
	 * serialisation exception is printed, and the record is still returned without action
	 * parameters.
	 */
	public StatRecord buildEvent(ActionType action, String page, String target, Object pageObj, Object actionObj) {
		StatRecord sRecord = StatRecord.getNewInstance();
		sRecord.setPage(page);
		sRecord.setParentPage(getPageWithParams());
		if (pageObj != null) {
			String pageParams = JsonUtil.getGson().toJson(pageObj);
			sRecord.setPageParams(pageParams);
		}
		if (actionObj != null) {
			try {
				if (actionObj instanceof String) {
					String pa = (String) actionObj;
					if (StringUtils.isNotEmptyV2(pa)) sRecord.setActionParams(pa);
				} else {
					String actionParams = JsonUtil.getGson().toJson(actionObj);
					sRecord.setActionParams(actionParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sRecord.setAction(action.name());
		sRecord.setTarget(target);
		return sRecord;
	}
}
