/*
 * Shows one paged, pull-to-refresh list of books for several entry actions (VIP zone, VIP channel
 * more/rank, book detail, collected books, a tag, and the find-tag tool), with a feed ad inserted
 * among the books. The static intent builders set an action plus extras; initFromIntent turns them
 * into the shared source and keyword objects, which decide what BookShelfTask fetches and how
 * items are flagged. onCreate starts the ad load, and whichever ad callback or early return comes
 * first triggers the first page through requestBookListOnce. Scrolling and clicks write
 * deduplicated view and click records to Analytics, and the collected list adds an edit/delete
 * mode driven by the first action-bar item.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.AdConfig;
import app.ad.AdConfig2;
import app.ad.AdSelector;
import app.book.BookInfo;
import app.event.ActionType;
import app.event.PageId;
import app.event.PageTracker;
import app.event.StatRecord;
import app.flags.CollectState;
import app.flags.NameHolder;
import app.flags.OwnerType;
import app.flags.SearchType;
import app.flags.TextHolder;
import app.stats.Analytics;
import app.stats.TaggedCode;
import app.ui.holder.ItemFlags;
import app.ui.holder.TextState;
import com.aa.sdk.ui.listview.OnScrollStateListener;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.Logger;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.kk.adapter.NewBookListAdapter;
import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.base.SupperActivity;
import com.kk.fragment.BookSearchArtifactDialog;
import com.zalratec.model.AdItem;
import com.zalratec.model.BookPage;
import com.zalratec.model.LandTarget;
import com.zalratec.model.TagCache;
import com.zalratec.model.Tag;
import com.app.task.BookShelfTask;
import com.app.task.FavoriteTask;
import com.app.util.LandingRouter;
import com.app.util.PreferenceStore;
import com.app.util.SkinResources;
import com.zz.adt.ADCallback;
import com.zz.adt.ADFactory;
import com.zz.adt.ADProxy;
import com.zz.adt.ADRunnable;
import com.zz.adt.ADUtil;
import com.zz.adt.NativeAdResponse;

import dialog.ButtonClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.JsonUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

/**
 * 书籍列表页：VIP专区、VIP频道更多/榜单、书籍详情、收藏、标签以及找书神器入口共用
 */
public class NewBookListActivity extends SupperActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.RefreshListener, OnScrollStateListener {

	/**
	 * Action strings select how initFromIntent decodes the extras and which item state and click
	 * behaviour the list uses.
	 */
	private static final String actionVipZone = "ACTION_VIP_ZONE";
	private static final String actionVipChannelMore = "ACTION_VIP_CHANNEL_MORE";
	private static final String actionVipChannelRank = "ACTION_VIP_CHANNEL_RANK";

	private static final String actionBookDetail = "ACTION_BOOK_DETAIL";
	private static final String actionBookCollected = "ACTION_BOOK_COLLECTED";

	private static final String actionBookTag = "ACTION_BOOK_TAG";
	public static final String actionFindTag = "ACTION_FIND_TAG"; // 找书神器的标签功能

	@InjectView(R.id.fg_book_list_container)
	ViewGroup bookListContainer;
	@InjectView(R.id.fg_book_list_all_base_lv)
	PullToRefreshListView bookListView;
	@InjectView(R.id.fg_bottom_suspension_button)
	View suspensionButton;
	@InjectView(R.id.fg_book_list_find_tag_layout)
	LinearLayout findTagLayout;
	@InjectView(R.id.fg_book_list_find_tag_desc)
	TextView findTagDesc;
	@InjectView(R.id.fg_book_list_find_tag_reset)
	TextView findTagReset;

	/**
	 * Holds one of OwnerType, SearchType, ListOptions, CollectState, NameHolder or TextHolder,
	 * depending on the action; TextHolder marks the find-tag mode in many checks below.
	 */
	private Object source; // 书籍的来源，比如排行 或者搜索
	private String keyword;// 搜索关键字
	private NewBookListAdapter adapter;
	private List<Tag> tags;

	private LinearLayout footerLayout;

	/**
	 * Page-level parameters attached to every log record: "title" from buildActionBar and, in
	 * find-tag mode, "label" with the joined tag names.
	 */
	private final Map<String, Object> params = new HashMap<String, Object>();
	private int scrollLastIndex = -1;// 滑动到的最后一项

	// 已统计过的可见区域
	private int visibleStart = -1;
	private int visibleEnd = -1;

	// 事件跟踪需要，判断数据是否已经加入
	private Map<String, String> loggedBooks = new HashMap<String, String>();
	private ArrayList<String> loggedAds = new ArrayList<String>();

	/**
	 * 是否已到达尽头
	 */
	private boolean endReached = false;
	/**
	 * 是否正在请求书籍列表
	 */
	private boolean loading = false;
	/**
	 * 到第几页 从1开始
	 */
	private int pageNum = 1;

	/**
	 * 用户选中的将要删除的书籍，以书籍id为键
	 */
	Map<String, BookInfo> selectedBooks = new LinkedHashMap<String, BookInfo>();

	/**
	 * Source object for the two VIP channel actions; index tells the list whether it is normal (0)
	 * or selectable (1).
	 */
	public static class ListOptions {
		public static final int TYPE_NORMAL = 0;
		public static final int TYPE_SELECTABLE = 1;

		public int index = TYPE_NORMAL;

		public ListOptions setIndex(int index) {
			this.index = index;
			return this;
		}

		public static ListOptions create() {
			return new ListOptions();
		}

		/**
		 * Private so instances come only from create(), which callers chain with setIndex.
		 */
		private ListOptions() {
		}
	}

	public static Intent vipZoneIntent(Context context, int searchType, String from,
			String fromTitle) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		Intent intent = buildIntent(context, searchType, from, fromTitle);
		intent.setAction(actionVipZone);
		return intent;
	}

	/**
	 * VIP频道-更多
	 */
	public static Intent vipChannelMoreIntent(Context context, String from, String fromTitle) {
		Intent intent = buildIntent(context, 0, from, fromTitle);
		intent.setAction(actionVipChannelMore);
		return intent;
	}

	/**
	 * VIP频道-榜单
	 */
	public static Intent vipChannelRankIntent(Context context, String from, String fromTitle) {
		Intent intent = buildIntent(context, 0, from, fromTitle);
		intent.setAction(actionVipChannelRank);
		return intent;
	}

	public static Intent bookDetailIntent(Context context, int ownerType, String from,
			String fromTitle) {
		Intent intent = buildIntent(context, ownerType, from, fromTitle);
		intent.setAction(actionBookDetail);
		return intent;
	}

	/**
	 * 进入我收藏的页面
	 */
	public static Intent bookCollectedIntent(Context context, int state, String fromTitle) {
		// The collect state travels in the same int extra the other actions use for search or
		// owner type, with an empty keyword.
		Intent intent = buildIntent(context, state, "", fromTitle);
		intent.setAction(actionBookCollected);
		return intent;
	}

	public static Intent bookTagIntent(Context context, String tagName, String fromTitle) {
		// Builds its own intent because the tag name is a string; it goes in "typeValueStr" and
		// "typeValue" is left unset.
		Intent intent = new Intent(context, NewBookListActivity.class);
		intent.putExtra("typeValueStr", tagName);
		intent.putExtra("title", fromTitle);
		intent.setAction(actionBookTag);
		return intent;
	}

	public static Intent findTagIntent(Context context) {

		// No int or keyword is needed here: the keyword is built later from the checked tags.
		Intent intent = buildIntent(context, 0, "", "找书神器");
		intent.setAction(actionFindTag);
		return intent;
	}

	/**
	 * The int extra means something different per action: search type, owner type or collect
	 * state. initFromIntent decodes it according to the action.
	 */
	private static Intent buildIntent(Context context, int searchType, String from, String fromTitle) {
		Intent intent = new Intent(context, NewBookListActivity.class);
		intent.putExtra("typeValue", searchType);
		intent.putExtra("keyWord", from);
		intent.putExtra("title", fromTitle);
		return intent;
	}

	/**
	 * 获取activity要传递的参数
	 * 
	 */
	private void initFromIntent() {
		String action = this.getIntent().getAction();
		this.keyword = getIntent().getStringExtra("keyWord");

		// A missing int extra reads as -1, which is then handed to the matching fromCode.
		int searchType = getIntent().getIntExtra("typeValue", -1);

		if (actionBookDetail.equals(action)) {
			// OwnerType
			source = OwnerType.fromCode(searchType);

		} else if (actionVipZone.equals(action)) {
			// SearchType
			source = SearchType.fromCode(searchType);
		} else if (actionVipChannelMore.equals(action)) {
			// ListOptions
			source = ListOptions.create().setIndex(ListOptions.TYPE_NORMAL);
		} else if (actionVipChannelRank.equals(action)) {
			// ListOptions
			source = ListOptions.create().setIndex(ListOptions.TYPE_SELECTABLE);
		} else if (actionBookCollected.equals(action)) {
			// CollectState
			source = CollectState.fromCode(searchType);
		} else if (actionBookTag.equals(action)) {
			String name = getIntent().getStringExtra("typeValueStr");
			source = new NameHolder(name);
		} else if (actionFindTag.equals(action)) {
			// In find-tag mode source stays null until this callback runs, so it may arrive before
			// or after onCreate and the first book request.
			TagCache.get().getSearchTags(new TagCache.TagsLoadListener() {
				@Override
				public void onLoaded(List<Tag> result) {
					tags = result;
					// Joins checked tag names, e.g. checked "a" and "b" give "a,b," and the trim
					// below leaves "a,b"; no checked tags leave an empty keyword.
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < result.size(); i++) {
						Tag tag = result.get(i);
						if (tag.isChecked()) {
							sb.append(tag.name);
							sb.append(",");
						}
					}
					keyword = sb.toString();
					if (keyword.endsWith(",")) {
						keyword = keyword.substring(0, keyword.length() - 1);
					}
					params.put("label", keyword);
					source = new TextHolder(keyword);
					// Unregisters itself so a later tag reload does not reset the keyword and
					// reload the list again.
					TagCache.get().removeTagsLoadListener(this);
					// With no adapter yet, onCreate has not run; it will see the TextHolder and
					// show the bar itself.
					if (adapter != null) {
						findTagReset.setOnClickListener(NewBookListActivity.this);
						findTagLayout.setVisibility(android.view.View.VISIBLE);
						findTagDesc.setText("已选择：" + keyword.replace(",", "+"));
						// firstAdLoad false means requestBookListOnce already ran and skipped
						// loading because source was null, so this callback must start page 1
						// itself.
						if (!firstAdLoad) {
							loadBooks(true, 1);
						}
					}
				}
			});
		}
	}

	@Override
	protected ActionBarConfig onActionBarCreate() {
		// The action bar is built before initFromIntent. initFromIntent fills source and keyword, which
		// onCreate and loadBooks read.
		ActionBarConfig actionBar = buildActionBar(getIntent());
		initFromIntent();
		return actionBar;
	}

	/**
	 * Reuses the activity's action-bar config when one exists, clearing its items; otherwise
	 * builds a new one with the title, falling back to "其它" for an empty title.
	 */
	private ActionBarConfig buildActionBar(Intent intent) {
		String title = intent.getStringExtra("title");
		if (StringUtils.isEmptyV2(title)) {
			title = "其它";
		}
		ActionBarConfig actionBar = getActionBarMenu();
		ActionBarConfig.ActionBarItem editItem = null;
		// Only the collected-books list gets the edit item, so later code treats child item 0 as
		// that button only in this action.
		if (intent.getAction().equals(actionBookCollected)) {
			editItem = new ActionBarConfig.ActionBarItem(createEditTitleView());
			editItem.setClickable(true);
		}
		if (actionBar == null) {
			actionBar = new ActionBarConfig(title);
			if (editItem != null) {
				List<ActionBarConfig.ActionBarItem> actionBarItems = new ArrayList<ActionBarConfig.ActionBarItem>();
				actionBarItems.add(editItem);
				actionBar.setItems(actionBarItems);
			}
		} else {
			actionBar.removeAllItems();
			actionBar.setTitle(title);
			TextView titleView = actionBar.getTitleView();
			if (titleView != null) {
				titleView.setText(title);
			}
			if (editItem != null) {
				actionBar.addItemView(editItem);
			}
		}
		params.put("title", title);
		return actionBar;
	}

	@Override
	public void onActionBarClick(android.view.View view) {
		super.onActionBarClick(view);
		// Reacts only to the first action-bar item, whose tag switches between edit and delete
		// modes.
		if (view == getActionBarMenu().getChildItemView(0)) {
			TextView itemView = (TextView) view;
			String tag = itemView.getTag().toString();
			// Entering edit mode makes every item selectable; in the collected list both books and
			// ads carry ItemFlags, so the cast holds there.
			if (tag.equals(BookListActivityV2.ActionMode.edit.name())) {
				for (ListItem2 li : adapter.getItems()) {
					((ItemFlags) li.getState()).setSelectable(true);
				}
				adapter.notifyDataSetChanged();
				showDeleteButton();
			} else if (tag.equals(BookListActivityV2.ActionMode.delete.name())) {
				confirmDeleteSelected();
			}
		}
	}
	
	@Override
	protected void onGoBack() {
		// While in delete mode, back leaves delete mode and clears all selections instead of
		// closing the page.
		boolean flag = isInDeleteMode();
		if (actionBookCollected.equals(this.getIntent().getAction()) && flag) {
			resetEditMode();
			selectedBooks.clear();
			for (ListItem2 li : adapter.getItems()) {
				if (li.getState() instanceof ItemFlags) {
					((ItemFlags) li.getState()).setSelectable(false);
					((ItemFlags) li.getState()).setSelected(false);
				}
			}
			adapter.notifyDataSetChanged();
		}else {
			super.onGoBack();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The footer is added before the adapter is set; loadBooks toggles its visibility from
		// endReached.
		addNoMoreFooter();
		adapter = new NewBookListAdapter(this);
		bookListView.setAdapter(adapter);
		bookListView.setOnRefreshListener(this);
		bookListView.setOnItemClickListener(this);
		// The floating button jumps back to the top and hides itself; onScroll shows it again
		// after scrolling down.
		suspensionButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				bookListView.smoothScrollToPosition(0);
				suspensionButton.setVisibility(android.view.View.GONE);
			}
		});
		// Registers this activity for scroll callbacks, which drive the button and the view
		// logging in onScroll.
		ArrayList<OnScrollStateListener> listeners = new ArrayList<OnScrollStateListener>();
		listeners.add(this);
		bookListView.setOnScrollStateChangedListenerList(listeners);
		// The find-tag bar appears here when source is already a TextHolder; otherwise the tag
		// load callback shows it.
		if (source instanceof TextHolder) {
			findTagReset.setOnClickListener(this);
			findTagLayout.setVisibility(android.view.View.VISIBLE);
			findTagDesc.setText("已选择：" + keyword.replace(",", "+"));
		}

		// Find-tag views are logged under the "找书神器" page name; other modes keep the class name
		// set in buildLogEvent.
		if (source instanceof TextHolder) {
			Analytics.addToDB(buildLogEvent(ActionType.view, PageId.page_self.name(), null, params)
					.setPage("找书神器").addPageHistoryMap(getBehaviorPathMap()));
		} else {
			Analytics.addToDB(buildLogEvent(ActionType.view, PageId.page_self.name(), null, params)
					.addPageHistoryMap(getBehaviorPathMap()));
		}
		// Loading the ad first also starts the book list: every path in loadAd ends in
		// requestBookListOnce, immediately or from an ad callback.
		loadAd();
	}

	/**
	 * 添加列表底部“没有更多”视图
	 */
	private void addNoMoreFooter() {
		// Inflated with a null parent; the layout's root is then searched for the inner layout
		// whose visibility loadBooks toggles.
		android.view.View childFooterView = LayoutInflater.from(this).inflate(
				R.layout.footer_list_no_more_layout, null);
		this.footerLayout = (LinearLayout) childFooterView
				.findViewById(R.id.footer_list_no_more_root_layout);
		bookListView.addFooterView(childFooterView);
	}

	@Override
	protected void onRetry() {
		// Retries from page 1 with the progress dialog, which clears the list once results arrive.
		loadBooks(true, 1);
	}

	@Override
	public void onTopRefresh() {
		// 防止头部多次刷新导致会执行多次头部刷新
		if (!loading) {
			// Resetting the logged range lets the reloaded first page be logged again from its new
			// items.
			visibleEnd = -1;
			visibleStart = -1;
			scrollLastIndex = -1;
			loadBooks(false, 1);
		}
	}

	@Override
	public boolean onBottomRefresh() {
		// Returning false tells the list no bottom load started, either because the last page is
		// already loaded or a request is in flight.
		if (endReached) {
			return false;
		}
		if (loading) {
			return false;
		}
		// pageNum changes only when a page with books arrives, so a failed or empty page is
		// requested again on the next bottom refresh.
		int next = pageNum + 1;
		loadBooks(false, next);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
		// List positions include header views; e.g. with one header, position 3 maps to adapter
		// index 2.
		int pos = position - bookListView.getHeaderViewsCount();
		if (pos < 0 || pos > adapter.getCount() - 1) {// 减去头部视图数量，得到adapter中的位置
			return;
		}
		ListItem2 data = adapter.getListItem(pos);
		if (data == null) {
			return;
		}
		Object obj = data.getData();

		// Only book items react; ad items are skipped here.
		if (obj instanceof BookInfo) {
			BookInfo selectedBook = (BookInfo) obj;
			if (source instanceof TextHolder) {
				Analytics.addToDB(buildLogEvent(ActionType.click, "书籍_item",
						selectedBook.buildParamsMap(), params).setPage("找书神器"));
			} else {
				Analytics.addToDB(buildLogEvent(ActionType.click, "书籍_item",
						selectedBook.buildParamsMap(), params));
			}

			// In delete mode a tap toggles the item and mirrors its new selected flag into
			// selectedBooks by book id.
			if (isInDeleteMode() && (data.getState() instanceof ItemFlags)) {
				// 切换选中状态
				((ItemFlags) data.getState()).setSelected(!((ItemFlags) data.getState()).isSelected());
				adapter.notifyDataSetChanged();
				ItemFlags flags = (ItemFlags) data.getState();
				if (flags.isSelected()) {
					selectedBooks.put(selectedBook.getId(), selectedBook);
				} else {
					selectedBooks.remove(selectedBook.getId());
				}
			} else {
				// Find-tag clicks open the book through LandingRouter with a progress dialog and
				// error toast, and return before the detail screen path.
				if (StringUtils.isNotEmptyV2(getIntent().getAction())
						&& getIntent().getAction().equalsIgnoreCase(actionFindTag)) {
					LandTarget lt = new LandTarget();
					lt.setSf(TaggedCode.createTitleMap("89", keyword));
					lt.setLandType(30);
					lt.setParam1(selectedBook.getId());
					lt.setParamCount(1);
					LandingRouter.openWithCallback(this, lt, new LandingRouter.LoadCallback() {

						@Override
						public void onLoadStart() {
							showProgressDialog("");
						}

						@Override
						public void onLoadError(String errorMessage) {
							ToastUtils.show(NewBookListActivity.this, errorMessage);
						}

						@Override
						public void onLoadEnd() {
							closeProgressDialog();
						}
					});
					return;
				}
				// Other modes open the detail screen directly, passing on the page-from data when
				// this intent carried one.
				Intent intent = BookDetailsActivityV2.intentFromIds(this, selectedBook.getId(),
						selectedBook.getTitle(), getClass().getSimpleName());
				TaggedCode page = getPageFromIntent();
				if (page != null) {
					putPageFrom(page, intent);
				}
				startActivity(intent);
			}
		}
	}

	/**
	 * Shows the back-to-top button once the first visible item passes index 5, and hands the
	 * visible range (last index = first + count - 1) to logVisibleItems.
	 */
	@Override
	public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 判断是否应该显示 suspension button
		if (firstVisibleItem > 5) {
			suspensionButton.setVisibility(android.view.View.VISIBLE);
		} else {
			suspensionButton.setVisibility(android.view.View.GONE);
		}
		// 处理滚动事件跟踪
		scrollLastIndex = firstVisibleItem + visibleItemCount;
		// 记录滑动过的位置
		logVisibleItems(firstVisibleItem, scrollLastIndex - 1);
	}

	@Override
	public void onScrollStateChanged(ViewGroup view, int scrollState) {
	}

	/**
	 * 记录可见的项目
	 */
	private void logVisibleItems(int start, int end) {
		// 记录滑动过的位置
		try {
			// With an empty adapter nothing is logged and the stored range is kept.
			if (adapter.getCount() <= 0) {
				return;
			}
			if (visibleStart == start && visibleEnd == end) {
				// 相同区域，不重复纪录
				return;
			}
			// Only indices outside the previously logged range are processed; e.g. after 0..4, a
			// range of 2..7 handles only 5, 6 and 7.
			for (int i = start; i <= end; i++) {
				if (i >= visibleStart && i <= visibleEnd) {
					// 以前曾经记录过
					continue;
				}
				// Visible indices may run past the adapter, e.g. over the footer, so those are
				// skipped.
				if (i < adapter.getCount()) {
					ListItem2 dataSource = adapter.getListItem(i);
					if (dataSource.getData() instanceof BookInfo) {
						BookInfo book = (BookInfo) dataSource.getData();
						// loggedBooks is never cleared, so each book id gets one view record for
						// the activity's lifetime, across refreshes and tag changes.
						String key = "书籍_item_" + book.getId();
						if (!loggedBooks.containsKey(key)) {

							if (source instanceof TextHolder) {
								Analytics.addToDB(buildLogEvent(ActionType.view, "书籍_item",
										book.buildParamsMap(), params).setPage("找书神器"));
							} else {
								Analytics.addToDB(buildLogEvent(ActionType.view, "书籍_item",
										book.buildParamsMap(), params));

							}
							loggedBooks.put(key, "");
						}
					} else if (dataSource.getData() instanceof AdItem) {
						// Ads are deduplicated by title in loggedAds; the record carries the ad
						// source and the index it was seen at.
						String key = ((AdItem) dataSource.getData()).getDavTitle();
						if (!loggedAds.contains(key)) {
							Map<String, Object> arrayMap = new HashMap<String, Object>();
							arrayMap.put("source", adSource);
							arrayMap.put("number", i);
							Analytics.addToDB(buildLogEvent(ActionType.view, "信息流广告_button",
									arrayMap, getExtraBehaviorData()));
							loggedAds.add(key);
						}
					}
				}
			}
			// Stored only after the loop completes; an exception leaves the old range, so the same
			// range is processed again on the next call.
			visibleStart = start;
			visibleEnd = end;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event goes through onGoBack so delete mode can intercept it;
		// repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onGoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.release();
		}
		// The ad exists only if loadGdtAd or loadBaiduAd bound one; its destroy is guarded so a
		// failure there does not escape onDestroy.
		if (bookAd != null) {
			try {
				bookAd.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The type argument is the page number: 1 replaces the list, higher values append. A request
	 * in flight makes further calls no-ops until onFinally clears loading.
	 */
	private void loadBooks(boolean showLoadingDialog, int type) {
		if (loading) {
			return;
		}
		loading = true;
		if (showLoadingDialog) {
			showProgressDialog("");
		}
		new BookShelfTask(this, source, keyword, type) {
			@Override
			protected void onSuccess(Object s) throws Exception {
				handleResult((BookPage) s);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				// Only a failed first page shows the error view; a failed later page leaves the
				// current list visible.
				if (getType() == 1) {
					addErrorViewTo(bookListContainer, e);
				}
			}

			protected void handleResult(BookPage page) throws Exception {
				// Runs the task's own success handling first, then ignores a null page or a
				// destroyed adapter.
				super.onSuccess(page);
				if (adapter == null || page == null) {
					return;
				}
				// endReached comes from every non-null page, including empty ones, and controls
				// both the footer and onBottomRefresh.
				NewBookListActivity.this.endReached = page.isEnd();
				if (getType() == 1) {
					// 清空当前展示的数据
					adapter.clearItems();
					// A first page clears the items and any pending selection, since selected
					// books may no longer be in the new list.
					selectedBooks.clear();
				}
				List<BookInfo> rows = page.getBooks();
				// An empty first page shows the empty view and hides the edit button; an empty
				// later page changes nothing but the end flag.
				if (rows == null || rows.size() == 0) {
					if (getType() == 1) {
						setupEmptyView(R.drawable.without_icon_user_cloud_bf, "暂无内容哦", "", false);
						addEmptyView(bookListContainer);
						hideEditButton();
					}
					adapter.notifyDataSetChanged();
					return;
				}
				removeEmptyView();
				removeErrorView();
				// pageNum follows getType(), so the next bottom refresh asks for this page plus
				// one.
				NewBookListActivity.this.pageNum = getType();
				int index = 0;
				for (BookInfo book : rows) {
					// An ad goes before the books at indices 0, 5, 10 and so on; e.g. 12 books get
					// up to 3 ads, fewer when addAdToList adds nothing.
					if (index % 5 == 0) { // 插入广告
						addAdToList();
					}
					// Collected books get selectable flags for the delete mode, find-tag books get
					// the keyword for their TextState, and others get no state.
					if (getIntent().getAction().equals(actionBookCollected)) {
						adapter.addItem(book, new ItemFlags(isInDeleteMode(), false), selectionListener);
					}else if (getIntent().getAction().equalsIgnoreCase(actionFindTag)) {
						adapter.addItem(book, new TextState(getKeyword()));
					} else {
						adapter.addItem(book, null);
					}
					index++;
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				if (getType() == 1) {
					// Posted so the visible range is read after the list lays out the new first
					// page.
					bookListView.post(new Runnable() {
						@Override
						public void run() {
							int firstVisiblePosition = bookListView.getFirstVisiblePosition();
							int lastVisiblePosition = bookListView.getLastVisiblePosition();
							logVisibleItems(firstVisiblePosition, lastVisiblePosition);
						}
					});
				}
				if (endReached) {
					footerLayout.setVisibility(android.view.View.VISIBLE);
				} else {
					footerLayout.setVisibility(android.view.View.GONE);
				}
				// Cleared only here, after success or failure, so both refresh indicators and the
				// loading guard end together.
				NewBookListActivity.this.loading = false;
				closeProgressDialog();
				bookListView.setTopRefreshComplete();
				bookListView.setBottomRefreshComplete();
			}
		}.execute();
	}

	/**
	 * 隐藏顶部编辑按钮
	 */
	private void hideEditButton() {
		// Only the collected list has the edit button in child item 0.
		if (!getIntent().getAction().equals(actionBookCollected)) {
			return;
		}
		if (getActionBarMenu() == null || getActionBarMenu().getChildItemView(0) == null) {
			return;
		}
		// 没有数据时去掉顶部的编辑按钮
		getActionBarMenu().getChildItemView(0).setVisibility(android.view.View.GONE);
	}

	/**
	 * 显示删除提示弹框，等待确认删除事件
	 */
	private void confirmDeleteSelected() {

		// Deleting needs at least one selection; otherwise only a toast is shown.
		if (selectedBooks == null || selectedBooks.size() == 0) {
			ToastUtils.show(this, "请选择要删除的书籍");
			return;
		}

		SupperActivity.showConfirmDialog(this, "删除提示", "是否确认删除当前书籍?", null, new ButtonClickListener.ButtonCallback() {
			@Override
			public void onOK(Bundle data) {
				showDeletingState(); // 显示等待框并禁用菜单按钮
				// Starts one delete task per selected id; each task removes its id when it
				// finishes.
				for (String id : selectedBooks.keySet())
					deleteBook(false, id);
			}

			@Override
			public void onCancel(Bundle data) {
			}
		});
	}

	/**
	 * 请求删除单本书籍的操作
	 */
	private void deleteBook(boolean isNetDefense, String bookId) {

		// Each finished task drops its id; when the last one finishes, edit mode is reset and page
		// 1 is reloaded without the dialog.
		FavoriteTask task = new FavoriteTask(this, bookId, 1, isNetDefense ? 1 : 2) {
			@Override
			protected void onFinally() throws RuntimeException {
				selectedBooks.remove(getBookId());
				if(selectedBooks.size() == 0){
					resetEditMode();
					loadBooks(false, 1);
				}
			}
		};
		task.execute();
	}

	/*********************************************************************************
	 * 创建编辑按钮
	 **********************************************************************************/
	private TextView createEditTitleView() {
		// The label starts as edit; onActionBarClick switches on this tag to choose the mode.
		TextView editState = createTitleView("编辑", 16);
		editState.setTag(BookListActivityV2.ActionMode.edit);
		editState.setTextColor(SkinResources.getActionBarTitleColor());
		return editState;
	}
	
	/**
	 * 将菜单按钮切换为删除状态
	 */
	private void showDeleteButton() {
		// The tag string becomes the delete name, which isInDeleteMode and onActionBarClick test
		// for.
		TextView menuItem = (TextView) getActionBarMenu().getChildItemView(0);
		menuItem.setTag(BookListActivityV2.ActionMode.delete.name());
		menuItem.setText("删除");
	}

	/**
	 * 显示等待框，并禁用菜单按钮
	 */
	private void showDeletingState() {
		// The button is disabled so a second delete cannot start while tasks run; resetEditMode
		// enables it again.
		showProgressDialog("请稍后...");
		TextView menuItem = (TextView) getActionBarMenu().getChildItemView(0);
		menuItem.setEnabled(false);
	}

	/**
	 * 编辑按钮点击结束,恢复该按钮对应的状态
	 */
	private void resetEditMode() {
		closeProgressDialog();
		// Also closes the progress dialog opened by showDeletingState.
		TextView menuItem = (TextView) getActionBarMenu().getChildItemView(0);
		menuItem.setTag(BookListActivityV2.ActionMode.edit.name());
		menuItem.setText("编辑");
		menuItem.setEnabled(true);
	}
	
	/**
	 * 判断当前是否处于删除状态
	 */
	private boolean isInDeleteMode(){
		
		// Without the action bar or its first item, the list is never in delete mode, so back and
		// taps behave normally.
		if(getActionBarMenu() == null){
			return false;
		}
		android.view.View defaultTool = getActionBarMenu().getChildItemView(0);
		if(defaultTool == null){
			return false;
		}
		Object deleteTag = defaultTool.getTag();
		if(deleteTag != null && deleteTag.toString().equalsIgnoreCase(BookListActivityV2.ActionMode.delete.name())){
			return true;
		}
		return false;
	}
	/***************************************************************************************************************/

	private ItemClickListener selectionListener = new ItemClickListener() {
		// Passed only for collected books; it mirrors the item's selected flag into selectedBooks
		// by book id.
		@Override
		public void onItemClick(ListItem2 li, android.view.View v,
		        int... pos) {
			boolean flag = ((ItemFlags) li.getState()).isSelected();
			BookInfo c = (BookInfo) li.getData();
			if(flag){
				selectedBooks.put(c.getId(), c);
			}else {
				selectedBooks.remove(c.getId());
			}
		}
	};

	@Override
	public void onClick(android.view.View v) {
		// The reset link reopens the tag dialog with the loaded tags; picking tags rebuilds
		// keyword and source and reloads page 1.
		if (v == findTagReset) {
			BookSearchArtifactDialog.newInstance(getSupportFragmentManager())
					.setTagList(tags)
					.setListener(new BookSearchArtifactDialog.OnTagsSelectedListener() {
						@Override
						public void onTagsSelected(DialogFragment dialog, Collection<Tag> tags) {
							dialog.dismiss();
							applySelectedTags(tags);
						}
					})
					.showDialog();
		}
	}

	/**
	 * Joins names with commas and no trailing one, e.g. tags x, y, z give "x,y,z"; an empty
	 * collection gives an empty keyword.
	 */
	private void applySelectedTags(Collection<Tag> tags) {
		final StringBuffer sb = new StringBuffer();
		int index = 0;
		for(Tag tag : tags){
			sb.append(tag.name);
			index++;
			if(index < tags.size()) {
				sb.append(",");
			}
		}
		// Clearing the logged range lets items of the new result be logged from the top.
		scrollLastIndex = -1;
		visibleStart = -1;
		visibleEnd = -1;
		keyword = sb.toString();
		params.put("label", keyword);
		source = new TextHolder(keyword);
		findTagDesc.setText("已选择：" + keyword.replace(",", "+"));
		loadBooks(true, 1);
	}
	
	/**
	 * Page defaults to the class name, and callers may override it with setPage; actionParams are
	 * serialized to JSON with Gson when present.
	 */
	private StatRecord buildLogEvent(ActionType action, String target, Object actionParams,
			Map<String, Object> pageParams) {
		StatRecord record = StatRecord.getNewInstance();
		record.setPage(NewBookListActivity.class.getName());
		record.setAction(action.name());
		record.setTarget(target);
		if (actionParams != null) {
			String jsonActionParams = JsonUtil.getGson().toJson(actionParams);
			record.setActionParams(jsonActionParams);
		}
		if (pageParams != null) {
			record.addParamForPage(pageParams);
		}
		return record;
	}

	@Override
	protected int getContentView() {
		return R.layout.fg_book_list_all;
	}

	/**
	 * Find-tag mode turns off the base page tracking and reports through PageTracker in onResume
	 * and onPause instead.
	 */
	@Override
	protected boolean enablePageTracking() {
		return !(source instanceof TextHolder);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (source instanceof TextHolder) {
			PageTracker.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (source instanceof TextHolder) {
			PageTracker.onPause(this,
					PageTracker.get_act_sr("找书神器", getExtraBehaviorData()));
		}
	}

	/**
	 * True until requestBookListOnce first runs; the find-tag callback reads it to know whether
	 * the first load was skipped.
	 */
	private boolean firstAdLoad = true;
	private ADRunnable bookAd;
	private String adSource; // 广告来源
	/**
	 * Maps an ad's image URL to its adapter position, so logAdClick can report where the clicked
	 * ad sits.
	 */
	private HashMap<String, Integer> adPositions = new HashMap<String, Integer>();
	private String adLogTag = "loadNewBookListAd";

	/**
	 * Adds nothing when no ad is bound or it returns no view; otherwise appends the ad at the
	 * current end of the adapter.
	 */
	private void addAdToList() {
		if(bookAd == null ){
			return;
		}
		AdItem ad = new AdItem();
		NativeAdResponse adItem = bookAd.getAdvertEntity();
		String key = null;
		if (adItem != null) {
			key = adItem.getImageUrl();
			ad.setDavTitle(adItem.getTitle());
		}
		android.view.View view = bookAd.getAdvertEntityView(bookListView, adItem);
		if (view != null) {
			// Read before adding, so it is the index the ad item gets, e.g. 5 when five items are
			// already listed.
			int position = adapter.getCount();
			ad.setAdvView(view);
			adapter.addItem(ad, new ItemFlags());
			bookAd.show(view, adItem);
			// Ads without an image URL are still shown, but their clicks are logged with a null
			// position.
			if (StringUtils.isNotEmptyV2(key)) {
				adPositions.put(key, position);
			}
		}
	}

	/**
	 * Runs once per activity: in find-tag mode with tags not loaded yet, it only clears
	 * firstAdLoad and leaves the load to the tag callback.
	 */
	private void requestBookListOnce() {
		if(firstAdLoad){
			if (source != null || !actionFindTag.equals(getIntent().getAction())) {
				loadBooks(true, this.pageNum);
			}
			firstAdLoad = false;
		}
	}
	
	/**
	 * 加载广告
	 */
	private void loadAd() {
		// The dialog stays up until loadBooks, or the skipped-load path, finishes.
		showProgressDialog("");
		if (bookAd != null) {
			requestBookListOnce();
			Logger.e(adLogTag, "bookAdManager != null");
			return;
		}
		// Each missing config level falls back to loading books without an ad.
		AdConfig2 posResult = PreferenceStore.getAdvertConfig();
		if (posResult == null) {
			requestBookListOnce();
			Logger.e(adLogTag, "posResult == null");
			return;
		}
		AdSelector advPos = posResult.getBookListAd();
		if (advPos == null) {
			requestBookListOnce();
			Logger.e(adLogTag, "AdvPosLst == null");
			return;
		}
		// Only the two known ad types bind an ad; any other type loads the books at once.
		switch (AdConfig2.getAdvTypeByClassifyDetail()) {
		case gdt:
			loadGdtAd(advPos.getAdGdt());
			break;
		case bai_du:
			loadBaiduAd(advPos.getAdBaiDu());
			break;
		default:
			requestBookListOnce();
			Logger.e(adLogTag, "AdvType unkown.");
			break;
		}
	}

	private void loadGdtAd(AdConfig advPos) {
		if (advPos == null) {
			requestBookListOnce();
			Logger.e(adLogTag, "gdt advPos == null");
			return;
		}
		ADFactory factory = ADUtil.getFactoryByGDT();
		if (factory == null) {
			requestBookListOnce();
			Logger.e(adLogTag, "gdt factory == null");
			return;
		}
		// The callback loads books on both success and failure, so the list never waits on the ad
		// beyond its first response.
		bookAd = ADProxy.getInstance().bind(factory.createChapterForGDT(this,
				advPos.getAppId(), advPos.getAdId()), new ADCallback() {
			@Override
			public void onAdPresent(Object nativeAd) {
				// adSource is set only on success; it stays null in view and click records if the
				// ad fails.
				adSource = "广点通";
				requestBookListOnce();
				Logger.e(adLogTag, "gdt suc");
			}

			@Override
			public void onAdFailed(Object errorMsg) {
				requestBookListOnce();
				Logger.e(adLogTag, "gdt failed");
			}

			@Override
			public void onAdDismissed() {
			}

			@Override
			public void onAdClick(Object clickAd) {
				// Only NativeAdResponse clicks can be matched to a position, so other click
				// objects are not logged.
				if (clickAd instanceof NativeAdResponse) {
					logAdClick((NativeAdResponse) clickAd);
				}
			}
		});
	}

	private void loadBaiduAd(AdConfig advPos) {
		if (advPos == null) {
			requestBookListOnce();
			Logger.e(adLogTag, "bd advPos == null");
			return;
		}
		ADFactory factory = ADUtil.getFactoryByBaidu();
		if (factory == null) {
			requestBookListOnce();
			Logger.e(adLogTag, "bd factory == null");
			return;
		}
		// Same flow as the GDT path, with the Baidu factory and source label.
		bookAd = ADProxy.getInstance().bind(factory.createChapterForBD(this,
				advPos.getAppId(), advPos.getAdId()), new ADCallback() {
			@Override
			public void onAdPresent(Object nativeAd) {
				adSource = "百度";
				requestBookListOnce();
				Logger.e(adLogTag, "bd suc");
			}

			@Override
			public void onAdFailed(Object errorMsg) {
				requestBookListOnce();
				Logger.e(adLogTag, "bd failed");
			}

			@Override
			public void onAdDismissed() {
			}

			@Override
			public void onAdClick(Object object) {
				if (object instanceof NativeAdResponse) {
					logAdClick((NativeAdResponse) object);
				}
			}
		});
	}

	/**
	 * Looks up the clicked ad's position by image URL; an unknown URL logs a null number.
	 */
	private void logAdClick(NativeAdResponse adLogItem) {
		String key = adLogItem.getImageUrl();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("source", adSource);
		map.put("number", adPositions.get(key));
		Analytics.addToDB(buildLogEvent(ActionType.click, "信息流广告_button", map, getExtraBehaviorData()));
	}
}
