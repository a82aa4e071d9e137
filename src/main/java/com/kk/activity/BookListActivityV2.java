/*
 * Shows a paged, pull-to-refresh list of books whose source is picked by the launching intent's
 * action: favorites, keyword search, series, rank, tag, hot tag, partner or author. onCreate first
 * resolves a native ad through loadBookAd, and every ad path ends in loadAdsOnce, which calls
 * refreshByAction once to start the first load. Each loader is guarded by isLoading and hands its
 * result to a ListResultHandler, which fills the adapter, puts an ad row before every fifth book
 * and clears isLoading when done. In favorites mode the action bar item's tag switches between
 * edit and delete, and selectedBooks collects the checked books for deletion. Scroll callbacks
 * track the visible range so that book and ad exposures are reported once each.
 */
package com.kk.activity;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ui.holder.ItemFlags;

import app.stats.Analytics;
import app.stats.TaggedCode;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.Logger;
import com.aa.sdk.ui.adapter.AdapterItem;
import com.aa.sdk.ui.adapter.ListItem2;
import com.aa.sdk.ui.adapter.ItemStateListener;
import com.aa.sdk.ui.adapter.ListItem;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.kk.adapter.BookListAdapter;
import com.kk.base.ResultCallback;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.AdItem;
import com.zalratec.model.Book;
import com.zalratec.model.BookTagInfo;
import com.zalratec.model.RankItem;
import com.zalratec.model.SeriesInfo;
import com.app.task.AuthorBooksTask;
import com.app.task.BookListByUserLoveTask;
import com.app.task.BookListTask;
import com.app.task.BookPageTask;
import com.app.task.BookTypeTask;
import com.app.task.FavoriteTask;
import com.app.task.FetchAiItemTask;
import com.app.task.KeywordSearchTask;
import com.app.task.LoadBookListTask;
import com.app.task.LoadBookShelfTask;
import com.app.task.SeriesBookLoadTask;
import com.app.task.SyncBookListTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;
import com.app.util.SkinResources;
import app.book.BookInfo;
import app.ad.AdConfig;
import app.ad.AdConfig2;
import app.ad.AdSelector;
import dialog.ButtonClickListener;
import com.umeng.analytics.MobclickAgent;
import com.zz.adt.ADCallback;
import com.zz.adt.ADFactory;
import com.zz.adt.ADProxy;
import com.zz.adt.ADRunnable;
import com.zz.adt.ADUtil;
import com.zz.adt.NativeAdResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.LayoutUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.ui.listview.OnScrollStateListener;

import roboguice.inject.InjectView;

public class BookListActivityV2 extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, PullToRefreshListView.RefreshListener, OnScrollStateListener {


	/**
	 * The action string set by each factory below picks the data source in refreshByAction,
	 * onTopRefresh and onBottomRefresh, and the title in setupActionBar; ListResultHandler
	 * compares this one as a literal string of the same value.
	 */
	public static final String ACTION_MY_SEARCH_KEY_WORDS = "ACTION_MY_SEARCH_KEY_WORDS";

	private static final String ACTION_MY_FAVORITIES = "ACTION_MY_FAVORITIES";
	private static final String ACTION_MY_SPECIAL = "ACTION_MY_SPECIAL";
	private static final String ACTION_MY_RANK = "ACTION_MY_RANK";
	private static final String ACTION_VIP = "ACTION_VIP";
	private static final String ACTION_BOOK_TAG = "ACTION_BOOK_TAG";

	private static final String ACTION_HOT_TYPE = "ACTION_HOT_TYPE";
	private static final String ACTION_PARTNER_TYPE = "ACTION_PARTNER_TYPE";
	private static final String ACTION_AUTHOR_NAME_TYPE = "ACTION_AUTHOR_NAME_TYPE";


	
	/**
	 * Header views count as list positions, so onItemClick and reportVisibleAds subtract
	 * getHeaderViewsCount() to reach adapter indexes.
	 */
	@InjectView(R.id.fg_book_list_all_base_lv)
	PullToRefreshListView listView;

	@InjectView(R.id.fg_book_list_container)
	ViewGroup listContainer;
	
	@InjectView(R.id.fg_book_list_empty)
	View emptyView;

	@InjectView(R.id.fg_bottom_suspension_button)
	View suspensionButton;

	/**
	 * Overlay shown while favorites are being deleted; showEditButton and refreshByAction hide it
	 * again.
	 */
	@InjectView(R.id.fg_book_list_remove_progress_loading)
	View loadingView;
	
	@InjectView(R.id.fg_book_list_empty_tv_1)
	TextView emptyTextView1;
	
	@InjectView(R.id.fg_book_list_empty_tv_2)
	TextView emptyTextView2;

	
	//当前要显示的专题数据
	private SeriesInfo specialInfo;
	/**
	 * Filled by setupActionBar from the intent's serializable payload; loadRank passes rankInfo to
	 * its task as is, while loadTag does nothing when tagInfo is null.
	 */
	private RankItem rankInfo;
	private BookTagInfo tagInfo;
	
	BookListAdapter adapter = null;
	private String typeCode = "T5";
	
	/**
	 * Names of these constants are stored as the tag of the favorites action bar item; isEditMode
	 * treats the delete tag as "editing".
	 */
	public static enum ActionMode {
		edit,// 编辑  
		delete // 删除 
	}
	
	/**
	 * Book ID to book for the rows checked in edit mode; a repeated ID replaces the entry, and the
	 * linked map keeps check order for the delete loop.
	 */
	Map<String, Book> selectedBooks = new LinkedHashMap<String, Book>();
	/**
	 * Attached only to favorites rows; mirrors a row's selected flag into selectedBooks and
	 * ignores rows whose data is not a Book, such as ad rows.
	 */
	private final ItemStateListener<ListItem, ItemFlags> selectionListener = new ItemStateListener<ListItem, ItemFlags>() {
		@Override
		public void onStateChanged(ListItem2<ListItem, ItemFlags> item, View view, int... what) {
			boolean isChecked = item.getState().isSelected();
			ListItem bizData = item.getData();
			Book info = null;
			if (bizData instanceof Book) {
				info = (Book) bizData;
			}
			if (info == null)
				return;
			if (isChecked) {
				selectedBooks.put(info.getBookID(), info);
			} else {
				selectedBooks.remove(info.getBookID());
			}
		}
	};
	
	String keyWord = null;

	/**
	 * Last page that returned books; onBottomRefresh asks for currentPage + 1, and loadLoveBooks
	 * resets it to 1.
	 */
	int currentPage = 1;
	LoadBookShelfTask.BookListType loadType = LoadBookShelfTask.BookListType._free;
	/**
	 * Set by each loader before starting a task and cleared in ListResultHandler.onFinally, so a
	 * second refresh while one is running is dropped.
	 */
	volatile boolean isLoading = false;
	
	public static Intent favoritesIntent(Context ctx) {
		Intent intent = new Intent(ctx, BookListActivityV2.class);
		intent.setAction(ACTION_MY_FAVORITIES);
		return intent;
	}
	
	public static Intent searchIntent(Context ctx, String keyWord) {
		Intent intent = new Intent(ctx, BookListActivityV2.class);
		intent.setAction(ACTION_MY_SEARCH_KEY_WORDS);
		intent.putExtra("key_word", keyWord);
		return intent;
	}
	
	/**
	 * Besides building the intent, records a count event with the series ID and name at the moment
	 * the intent is created; a null series skips the event.
	 */
	public static Intent specialIntent(Context ctx, SeriesInfo data) {

		Intent intent = new Intent(ctx, BookListActivityV2.class);
		intent.setAction(ACTION_MY_SPECIAL);
		putSerializableData(intent, data);
		
		if (data != null) {
			java.util.Map<String, String> map = new HashMap<String, String>();
			map.put("special_id", data.getSeriesID());
			map.put("special_name", data.getSeriesName());
			MobclickAgent.onEventValue(SupperApplication.getInstance(),
					"SPECIAL_CLICK_COUNT_CALC", map, 1);
		}

		return intent;
	}
	
	public static Intent rankIntent(Context ctx, RankItem data) {

		Intent intent = new Intent(ctx, BookListActivityV2.class);
		intent.setAction(ACTION_MY_RANK);
		putSerializableData(intent, data);

		return intent;
	}
	
	/**
	 * setupActionBar builds the title as "VIP专区-" followed by the vipChildTitle extra.
	 */
	public static Intent vipIntent(Context ctx, String vipType, String vipChildSitle) {
		Intent intent = new Intent(ctx, BookListActivityV2.class);
		intent.putExtra("vipType", vipType);
		intent.putExtra("vipChildTitle", vipChildSitle);
		intent.setAction(ACTION_VIP);
		return intent;
	}
	
	public static Intent tagIntent(Context ctx, BookTagInfo data) {

		Intent intent = new Intent(ctx, BookListActivityV2.class);
		intent.setAction(ACTION_BOOK_TAG);
		putSerializableData(intent, data);

		return intent;
	}
	
	/**
	 * loadHotType reads hot_tag_id from this intent, plus an optional is_free_tab boolean that
	 * defaults to false because this factory does not set it.
	 */
	public static Intent hotTypeIntent(Context ctx, String tagIds, String tagName) {

		Intent intent = new Intent(ctx, BookListActivityV2.class);
		intent.setAction(ACTION_HOT_TYPE);
		intent.putExtra("hot_tag_id", tagIds);
		intent.putExtra("hot_tag_name", tagName);
		return intent;
	}
	
	public static Intent partnerIntent(Context ctx, String partnerIds, String partnerName) {

		Intent intent = new Intent(ctx, BookListActivityV2.class);
		intent.setAction(ACTION_PARTNER_TYPE);
		intent.putExtra("partner_id", partnerIds);
		intent.putExtra("partner_name", partnerName);
		return intent;
	}
	
	public static Intent authorIntent(Context ctx, String author_name) {

		Intent intent = new Intent(ctx, BookListActivityV2.class);
		intent.setAction(ACTION_AUTHOR_NAME_TYPE);
		intent.putExtra("author_name", author_name);
		return intent;
	}
	

	/**
	 * Series header currently added to the list; refreshByAction removes it before building a new
	 * one, so repeated intents never stack headers.
	 */
	View headerView = null;
	
	
	@Override
	protected int getContentView() {
		return R.layout.fg_book_list_all;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		suspensionButton.setOnClickListener(this);

		// The list accepts a list of scroll listeners; this activity's onScroll drives the
		// back-to-top button and exposure reporting.
		ArrayList<OnScrollStateListener> lists = new ArrayList<OnScrollStateListener>();
		lists.add(this);
		adapter = new BookListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollStateChangedListenerList(lists);

		Analytics.addToDB(buildPageEvent(ActionType.view, null, PageId.page_self.name()).addPageHistoryMap(
				getBehaviorPathMap()));

		// Data loading is not started here: loadBookAd ends in loadAdsOnce, which runs
		// refreshByAction once the ad has resolved or failed, so page 1 can interleave ad rows.
		loadBookAd();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first because setupActionBar, the loaders and the refresh callbacks
		// all read the action and extras from getIntent().
		setIntent(intent);
		setupActionBar(intent);
		// The series, rank and tag payloads cached by setupActionBar on the line above are what
		// the loaders started here use.
		refreshByAction(intent);
	}
	
	/**
	 * Logs the action, the class name of the serializable payload (null when there is none) and
	 * the current action bar title.
	 */
	private void logIntentInfo() {
		Intent intent = getLaunchIntent();
		Object dataObject = getSerializableData();
		String dataType = null;
		if (dataObject != null) {
			dataType = dataObject.getClass().getName();
		}

		String actionBarTitle = null;
		ActionBarConfig actionBar = getActionBarMenu();
		if (actionBar != null) {
			actionBarTitle = actionBar.getTitle();
		}
		
		Logger.i(tag, "onNewIntent(),action=[" + intent.getAction() + "]," + "dataType=[" + dataType + "],"
				+ "actionBarTitle=[" + actionBarTitle + "]");
	}
	
	@Override
	protected ActionBarConfig onActionBarCreate() {
		return setupActionBar(getIntent());
	}
	
	/**
	 * 根据传过来的不同类型action初始化不同的页面视图数据显示*/
	private void refreshByAction(Intent intent) {
		
		if (headerView != null) {//清空专辑的头部view
			listView.removeHeaderView(headerView);
			headerView = null;
		}
		
		// The series header is added before any load starts, so list positions already include it
		// when rows arrive.
		if (ACTION_MY_SPECIAL.equals(intent.getAction())) {
			SeriesInfo data = (SeriesInfo) getSerializableData();
			addSpecialHeader(data);
		} else if (ACTION_VIP.equalsIgnoreCase(intent.getAction())) {
		}
		
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		
		// Favorites start at currentPage, which stays 1 until a page with books arrives; the other
		// sources always start at page 1 with isRefresh true, so a progress dialog can show.
		if (ACTION_MY_FAVORITIES.equals(intent.getAction())) {
			listView.setFastScrollEnabled(false);
			loadFavorites(true, currentPage);
		} else if (ACTION_MY_SEARCH_KEY_WORDS.equals(intent.getAction())) {
			String keyWords = intent.getStringExtra("key_word");
			searchBooks(keyWords, true, 1);
		} else if (ACTION_MY_SPECIAL.equals(intent.getAction())) {
			loadSpecial(true, 1);
		} else if (ACTION_MY_RANK.equals(intent.getAction())) {
			loadRank(true, 1);
		} else if (ACTION_BOOK_TAG.equals(intent.getAction())) {
			loadTag(true, 1);
		} else if (ACTION_HOT_TYPE.equals(intent.getAction())) {
			loadHotType(true, 1);
		} else if (ACTION_PARTNER_TYPE.equalsIgnoreCase(intent.getAction())) {
			loadPartner(true, 1);
		} else if (ACTION_AUTHOR_NAME_TYPE.equalsIgnoreCase(intent.getAction())) {
			loadAuthor(true, 1);
		}
		
		// Giving the overlay a click listener makes it take taps, so the list underneath cannot be
		// used while a deletion runs; onClick only logs them.
		loadingView.setOnClickListener(this);
		loadingView.setVisibility(View.GONE);
	}
	
	private Intent getLaunchIntent() {
		return getIntent();
	}
	

	/**
	 * Builds the title for the action and caches specialInfo, rankInfo and tagInfo for the
	 * loaders, so it must run before refreshByAction. It creates a new ActionBarConfig or updates
	 * the existing one when a new intent arrives.
	 */
	private ActionBarConfig setupActionBar(Intent intent) {

		String title = "";
		if (ACTION_MY_FAVORITIES.equals(intent.getAction())) {
			title = "我的收藏";
		} else if (ACTION_MY_SPECIAL.equals(intent.getAction())) {
			specialInfo = (SeriesInfo) getSerializableData();
			if (specialInfo != null) {
				title = specialInfo.getSeriesName();
			}
		} else if (ACTION_MY_RANK.equalsIgnoreCase(intent.getAction())) {
			rankInfo = (RankItem) getSerializableData();
			if (rankInfo != null)
				title = rankInfo.getRankName();
		}  else if (ACTION_VIP.equalsIgnoreCase(intent.getAction())) {
			title = "VIP专区-" + intent.getStringExtra("vipChildTitle");
		} else if (ACTION_BOOK_TAG.equalsIgnoreCase(intent.getAction())) {
			tagInfo = (BookTagInfo)getSerializableData();
			if (tagInfo != null)
				title = tagInfo.getTagName();
		} else if (ACTION_MY_SEARCH_KEY_WORDS.equals(intent.getAction())) {
			String keyWords = intent.getStringExtra("key_word");
			title = keyWords;
		} else if (ACTION_HOT_TYPE.equals(intent.getAction())) {
			title = intent.getStringExtra("hot_tag_name");
		} else if (ACTION_PARTNER_TYPE.equals(intent.getAction())) {
			title = intent.getStringExtra("partner_name");
		} else if (ACTION_AUTHOR_NAME_TYPE.equalsIgnoreCase(intent.getAction())) {
			title = intent.getStringExtra("author_name");
		}

		// A null or empty title falls back to "书籍列表"; carriage returns and line feeds are then
		// removed, so "Top\r\n10 " becomes "Top10".
		title = StringUtils.isEmptyV2(title) ? "书籍列表" : title;

		title = title.replaceAll("\r", "").replaceAll("\n", "").trim();

		ActionBarConfig actionBarConfig;
		
		ActionBarConfig.ActionBarItem actionBarItem = null;
		// Only favorites get the edit/delete item; for every other action the bar has no items.
		if (ACTION_MY_FAVORITIES.equals(intent.getAction())) {
			actionBarItem = new ActionBarConfig.ActionBarItem(createEditTitleView());//相当于编辑或删除按钮
			actionBarItem.setClickable(true);
		}
		
			
		actionBarConfig = this.getActionBarMenu();

		if (actionBarConfig == null) {
			actionBarConfig = new ActionBarConfig(title);
			if (actionBarItem != null) {
				List<ActionBarConfig.ActionBarItem> items = new ArrayList<ActionBarConfig.ActionBarItem>();
				items.add(actionBarItem);
				actionBarConfig.setItems(items);
			}
		} else {
			// An existing bar is reused, so old items are removed and the title is set on both the
			// config and its title view.
			actionBarConfig.removeAllItems();

			actionBarConfig.setTitle(title);
			TextView tvTitle = actionBarConfig.getTitleView();
			if (tvTitle != null) {
				tvTitle.setText(title);
			}
			if (actionBarItem != null) {
				actionBarConfig.addItemView(actionBarItem);
			}
		}
		return actionBarConfig;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		/* 减去header view占用的位置 */
		int headerViewCount = listView.getHeaderViewsCount();

		// Taps on the series header are ignored; with one header, list position 1 maps to adapter
		// index 0.
		if (position < headerViewCount) {
			// headerView click
			return;
		}

		position = position - headerViewCount;

		if (position < 0)
			return;
		
		AdapterItem<ListItem, ItemFlags> item = adapter.getItem(position);
		ListItem bizData = item.getData();
		Book info = null;
		if (bizData instanceof Book) {
			info = (Book) bizData;
		}
		// Ad rows carry AdItem data and stop here, so only books open details or change selection.
		if (info == null)
			return;

		// 如果是编辑模式，就切换item选择状态
		if (isEditMode()) {
			// In edit mode a tap toggles the row's checkbox and updates selectedBooks in the same
			// way selectionListener does.
			boolean isSelected = item.getState().isSelected();
			item.getState().setSelected(!isSelected);
			adapter.notifyDataSetChanged();
			if (item.getState().isSelected())
				selectedBooks.put(info.getBookID(), info);
			else
				selectedBooks.remove(info.getBookID());
			return;
		}

		Analytics.addToDB(buildPageEvent(ActionType.click, null, "书籍_item").addParamForAction(info.buildParamsMap()));

		Intent detail;
		String action = getIntent().getAction();
		TaggedCode parentPage = getPageFromIntent();
		// Books opened from favorites use the collected variant of the details intent; all other
		// lists use the plain one.
		if (ACTION_MY_FAVORITIES.equals(action)) {// 用于区分是我的收藏列表还是其他列表进入的详情页,
			detail = BookDetailsActivityV2.intentFromBookCollected(this, info, true, BookListActivityV2.class.getSimpleName());
		} else {
			detail = BookDetailsActivityV2.intentFromBook(this, info, BookListActivityV2.class.getSimpleName());
		}
		
		// The parent page from this activity's intent is copied to the details intent so the
		// analytics page path continues.
		putPageFrom(parentPage, detail);

		startActivity(detail);
	}

	@Override
	public void onRetry() {
		onTopRefresh();
	}
	
	@Override
	public void onClick(View v) {
		if (v == loadingView) {
			Logger.d(tag, "点击了正在删除的对话框!");
		} else if (v == suspensionButton) {
			// Scrolls back to the top and hides the button; onScroll shows it again once more than
			// five rows have passed.
			listView.smoothScrollToPosition(0);
			suspensionButton.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
			
	}


	@Override
	public void onScrollStateChanged(ViewGroup view, int scrollState) {
		
	}

	@Override
	public void onScroll(ViewGroup view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 6 shows the button and 5 hides it.
		if (firstVisibleItem > 5) { // 滑动超过5个的时候显示回到顶部按钮
			suspensionButton.setVisibility(View.VISIBLE);
		} else {
			suspensionButton.setVisibility(View.GONE);
		}
		
		this.firstVisibleItem = firstVisibleItem;
		// lastVisibleItem is first plus count, e.g. 0 and 8 give 8, and reportVisibleAds walks
		// that range inclusively.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		
		reportVisibleAds(firstVisibleItem, this.lastVisibleItem);
	}
	
	/**
	 * The tag is the enum constant itself; onActionBarClick reads it through toString(), which
	 * gives the constant's name, so it matches ActionMode.edit.name().
	 */
	private TextView createEditTitleView() {
		TextView view = createTitleView("编辑", 16);
		view.setTag(ActionMode.edit);
		view.setTextColor(SkinResources.getActionBarTitleColor());
		return view;
	}
	
	@Override
	public void onActionBarClick(View v) {
		super.onActionBarClick(v);
		// Only the first action bar item, the favorites edit/delete view, is handled here.
		if (v == getActionBarMenu().getChildItemView(0)) {
			TextView tv = (TextView) v;
			String action = tv.getTag().toString();

			if (action.equals(ActionMode.edit.name())) {
				// 编辑按钮点击
				ArrayList<ListItem2<ListItem, ItemFlags>> items = adapter.getItems();
				// With no rows, edit mode is never entered and the button keeps saying "编辑".
				if (items == null || items.size() == 0) {
					return;
				}
				for (AdapterItem<ListItem, ItemFlags> item : items) {
					// 只开启checkBox状态，初始化状态为false
					item.getState().setSelectable(true);
				}
				adapter.notifyDataSetChanged();
				showDeleteButton();
			} else if (action.equals(ActionMode.delete.name())) {// 删除
				confirmDeleteSelected();
			}
		}
	}
	
	/**
	 * Empty selection only shows a toast; otherwise, after confirmation, one FavoriteTask per
	 * selected ID is started without its own loading indicator.
	 */
	private void confirmDeleteSelected() {
		if (selectedBooks == null || selectedBooks.size() == 0) {
			ToastUtils.show(this, "请选择要删除的书籍");
			return;
		}
		
		String title = "删除提示";
		String msg = "是否确认删除当前书籍?";
		SupperActivity.showConfirmDialog(this, title, msg, null, new ButtonClickListener.ButtonCallback() {

			@Override
			public void onOK(Bundle data) {
				// 确认删除
				showDeletingState();
				for (String key : selectedBooks.keySet()) {
					deleteBook(false, key);
				}
			}

			@Override
			public void onCancel(Bundle data) {

			}
		});
	}
	
	@Override
	protected void onGoBack() {
		// In favorites edit mode, going back leaves edit mode and clears every checkbox instead of
		// closing the page; onKeyDown does the same for the hardware back key.
		boolean isEditMode = isEditMode();
		if (ACTION_MY_FAVORITIES.equals(getLaunchIntent().getAction()) && isEditMode) {
			showEditButton();
			selectedBooks.clear();
			for (AdapterItem<ListItem, ItemFlags> item : adapter.getItems()) {
				// 关闭checkBox状态并取消选中
				item.getState().setSelectable(false);
				item.getState().setSelected(false);
			}
			adapter.notifyDataSetChanged();
		}
		else {
			super.onGoBack();
		}
	}
	
	/**切换为删除模式*/
	private void showDeleteButton() {
		ActionBarConfig config = getActionBarMenu();
		TextView tv = (TextView) config.getChildItemView(0);
		// The delete tag is what isEditMode checks, so from now on taps toggle selection.
		tv.setTag(ActionMode.delete.name());
		tv.setText("删除");
	}
	
	private void showDeletingState() {
		loadingView.setVisibility(View.VISIBLE);
		TextView tv = (TextView) getActionBarMenu().getChildItemView(0);
		// Disabling the button keeps a second delete from starting until showEditButton re-enables
		// it.
		tv.setEnabled(false);
	}
	
	/**
	 * Pages without the favorites item have no child view and always report false, so only
	 * favorites can enter edit mode.
	 */
	private boolean isEditMode() {
		ActionBarConfig config = getActionBarMenu();
		if (config == null)
			return false;
		View view = config.getChildItemView(0);
		if (view == null)
			return false;
		// tag为删除时处于编辑状态，默认为编辑。
		Object tag = view.getTag();
		return tag != null && tag.toString().equalsIgnoreCase(ActionMode.delete.name());
	}
	
	private void showEditButton() {
		loadingView.setVisibility(View.GONE);
		ActionBarConfig config = getActionBarMenu();
		TextView tv = (TextView) config.getChildItemView(0);
		tv.setTag(ActionMode.edit.name());
		tv.setText("编辑");
		tv.setEnabled(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Errors while tearing down the ad are printed and not passed on, so the activity still
		// finishes its teardown.
		adapter.destory();
		if (bookAd != null) {
			try {
				bookAd.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Reloads page 1 for the current action with isRefresh false, so the pull indicator is shown
	 * instead of a progress dialog; the keyword comes from the last searchBooks call.
	 */
	@Override
	public void onTopRefresh() {
		if (ACTION_MY_FAVORITIES.equals(getLaunchIntent().getAction()))
			loadFavorites(false, 1);
		else if (ACTION_MY_SPECIAL.equals(getLaunchIntent().getAction()))
			loadSpecial(false, 1);
		else if (ACTION_MY_RANK.equals(getLaunchIntent().getAction()))
			loadRank(false, 1);
		else if (ACTION_BOOK_TAG.equals(getLaunchIntent().getAction()))
			loadTag(false, 1);
		else if (ACTION_MY_SEARCH_KEY_WORDS.equals(getLaunchIntent().getAction()))
			searchBooks(keyWord, false, 1);
		else if (ACTION_HOT_TYPE.equals(getLaunchIntent().getAction()))
			loadHotType(false, 1);
		else if (ACTION_PARTNER_TYPE.equals(getLaunchIntent().getAction()))
			loadPartner(false, 1);
		else if (ACTION_AUTHOR_NAME_TYPE.equalsIgnoreCase(getLaunchIntent().getAction()))
			loadAuthor(false, 1);
	}

	@Override
	public boolean onBottomRefresh() {
		if(adapter==null) return false;
		// Fewer than 25 adapter rows means no further page is asked for; the count includes ad
		// rows, so 20 books plus 4 ads gives 24 and stops here.
		if(adapter.getCount()<25) return false;
		if (ACTION_MY_FAVORITIES.equals(getLaunchIntent().getAction()))//获取我的收藏
			loadFavorites(false, currentPage + 1);
		else if (ACTION_MY_SPECIAL.equals(getLaunchIntent().getAction()))
			loadSpecial(false, currentPage + 1);
		else if (ACTION_MY_RANK.equals(getLaunchIntent().getAction()))
			loadRank(false, currentPage + 1);
		else if (ACTION_BOOK_TAG.equals(getLaunchIntent().getAction()))
			loadTag(false, currentPage + 1);
		else if (ACTION_MY_SEARCH_KEY_WORDS.equals(getLaunchIntent().getAction()))
			searchBooks(keyWord, false, currentPage + 1);
		else if (ACTION_HOT_TYPE.equals(getLaunchIntent().getAction()))
			loadHotType(false, currentPage + 1);
		else if (ACTION_PARTNER_TYPE.equals(getLaunchIntent().getAction()))
			loadPartner(false, currentPage + 1);
		else if (ACTION_AUTHOR_NAME_TYPE.equalsIgnoreCase(getLaunchIntent().getAction()))
			loadAuthor(false, currentPage + 1);
		// Returns true whenever a source was asked, even when the loader dropped the request
		// because isLoading was set.
		return true;
	}

	/**
	 * Each task's onFinally removes its book ID from selectedBooks; when the last one finishes,
	 * the edit button comes back and favorites page 1 is reloaded, and a cancelled reload closes
	 * the page.
	 */
	private void deleteBook(boolean showLoading, String bookId) {
		FavoriteTask task;
		task = new FavoriteTask(BookListActivityV2.this, bookId, 1,
			showLoading ? 1 : 2) {
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				selectedBooks.remove(getBookId());
				if (selectedBooks.size() == 0) {
					showEditButton();
					
					//重新加载收藏列表
					new SyncBookListTask(BookListActivityV2.this, 1) {
						@Override
						protected void onException(Exception e) throws RuntimeException {
							if (e instanceof OperationCanceledException) {
								BookListActivityV2.this.finish();
								return;
							}
							super.onException(e);
						}
					}.setTaskResultTempHandler(new ListResultHandler(1, false)).execute();
				}
			}
		};
		task.execute();
	}
	
	
	/**
	 * 搜索书籍*/
	private void searchBooks(String keyWords, boolean isRefresh, int page) {
		if (isLoading)
			return;
		isLoading = true;
		// Kept in the field so onTopRefresh and onBottomRefresh repeat the same search.
		keyWord = keyWords;
		
		new KeywordSearchTask(BookListActivityV2.this, keyWord, page) {
			@Override
			protected void onSuccess(Object data) throws Exception {
				// The result is passed to the base task's onSuccess, which goes on to reach the
				// ListResultHandler set below.
				onSearchResult((List<Book>) data);
			}

			protected void onSearchResult(List<Book> datas) throws Exception {
				super.onSuccess(datas);
			}
		}.setTaskResultTempHandler(new ListResultHandler(page, isRefresh)).execute();//处理数据
	}
	

	/**
	 * Same pattern as loadFavorites but through FetchAiItemTask; here the base exception handling
	 * runs first and a cancellation then closes the page.
	 */
	private void loadMyFavorites(boolean isRefresh, int page) {

		if (isLoading)
			return;
		isLoading = true;

		new FetchAiItemTask(BookListActivityV2.this, page, "") {
			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				if (e instanceof OperationCanceledException) {
					BookListActivityV2.this.finish();
				}
			}
		}.setTaskResultTempHandler(new ListResultHandler(page, isRefresh))
				.execute();
	}
	
	
	private void loadSpecial(boolean isRefresh, int page) {

		if (isLoading)
			return;
		
		// Returns before isLoading is set, so a missing series leaves later loads possible.
		if (specialInfo == null)
			return;
		isLoading = true;
		
		new SeriesBookLoadTask(this, specialInfo.getSeriesID(), page)
				.setTaskResultTempHandler(new ListResultHandler(page, isRefresh)).execute();
	}
	
	private void loadRank(boolean isRefresh, int page) {

		if (isLoading)
			return;
		isLoading = true;
		
		new LoadBookListTask(this, rankInfo, page).setTaskResultTempHandler(new ListResultHandler(page, isRefresh)).execute();
	}
	
	private void loadTag(boolean isRefresh, int page) {

		if (isLoading)
			return;
		
		if (tagInfo == null)
			return;
		isLoading = true;
		
		new BookTypeTask(this, tagInfo.getTagID(), page).setTaskResultTempHandler(new ListResultHandler(page, isRefresh)).execute();
	}
	
	private void loadHotType(boolean isRefresh, int page) {

		if (isLoading)
			return;
		isLoading = true;
		
		String key = getLaunchIntent().getStringExtra("hot_tag_id");
		// is_free_tab is passed to setRemoteMode and defaults to false when the intent lacks it.
		boolean isFree = getLaunchIntent().getBooleanExtra("is_free_tab", false);
		
		new BookPageTask(this, key, page).setRemoteMode(isFree).setTaskResultTempHandler(new ListResultHandler(page, isRefresh)).execute(); 
	}
	
	private void loadPartner(boolean isRefresh, int page) {
		if (isLoading)
			return;
		isLoading = true;
		
		String key = getLaunchIntent().getStringExtra("partner_id");
		new BookListTask(this, key, page).setTaskResultTempHandler(new ListResultHandler(page, isRefresh)).execute(); 
	}
	
	private void loadAuthor(boolean isRefresh, int page) {
		if (isLoading)
			return;
		isLoading = true;
		
		String key = getLaunchIntent().getStringExtra("author_name");
		new AuthorBooksTask(this, key, page).setTaskResultTempHandler(new ListResultHandler(page, isRefresh)).execute(); 
	}

	private void loadFavorites(boolean isRefresh, int page) {
		if (isLoading)
			return;
		isLoading = true;

		new SyncBookListTask(BookListActivityV2.this, page) {
			@Override
			protected void onException(Exception e) throws RuntimeException {
				// A cancelled sync closes the page without the base error handling; any other
				// exception goes to the base task.
				if (e instanceof OperationCanceledException) {
					BookListActivityV2.this.finish();
					return;
				}
				super.onException(e);
			}
		}.setTaskResultTempHandler(new ListResultHandler(page, isRefresh)).execute();
	}

	
	/**
	 * Holds the page and refresh flag of a single request, so results from different requests are
	 * handled independently; callbacks run as onPreExecute, then onSuccess or onException, then
	 * onFinally.
	 */
	private class ListResultHandler implements ResultCallback<List<Book>> {

		private int page = 1;
		private boolean isRefresh = false;

		public ListResultHandler(int page, boolean isRefresh) {
			this.page = page;
			this.isRefresh = isRefresh;
		}

		@Override
		public void onPreExecute() throws Exception {
			// A progress dialog appears only for an explicit refresh while no error view is
			// attached.
			if (isRefresh && isErrorViewDetached()) {
				showProgressDialog("加载中...");
			}
		}

		@Override
		public void onSuccess(List<Book> data) throws Exception {
			removeErrorView();

			if(adapter==null) return;
			// An empty page changes the screen only when it is page 1; a later empty page just
			// ends the bottom refresh.
			if (data == null || data.size() == 0) {
				if (page == 1) {
					adapter.clearItems();
					// An empty search result triggers the "猜你喜欢" list instead of a plain empty
					// view.
					if("ACTION_MY_SEARCH_KEY_WORDS".equalsIgnoreCase(getIntent().getAction())) {//搜索不到书籍则获取猜你喜欢的书籍
						loadLoveBooks();
					}else if (ACTION_MY_FAVORITIES.equals(getLaunchIntent().getAction())) {
						BookListActivityV2.this.setupEmptyView(R.drawable.without_icon_user_cloud_bf, "收藏夹空空如也", "进入书籍详情页,收藏一下,先码后看", false);
						addEmptyView(listContainer);
					}else {
						setEmptyViewText("抱歉o(╯□╰)o", "还没有相关内容哟");
						addEmptyView(listContainer);
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				if (page == 1) {
					adapter.clearItems();
				}
				// currentPage moves only on a page with books, so after an empty page 3 the next
				// bottom refresh asks for page 3 again.
				currentPage = page;
				
				boolean isMyFavorite = ACTION_MY_FAVORITIES.equals(getLaunchIntent().getAction());

				int i = 0;
				for (Book book : data) {
					// An ad row goes in before books 0, 5, 10 and so on: 12 books yield up to 3
					// ads, laid out as ad, five books, ad, five books, ad, two books.
					if (i%5 == 0) {
						insertAdItem();
					}
					
					if (isMyFavorite) {
						// Favorites rows take the current edit mode, so rows appended while
						// editing are already checkable and report into selectedBooks.
						adapter.addItem(book, new ItemFlags(isEditMode(), false), selectionListener);
					} else {
						adapter.addItem(book, new ItemFlags(false, false));
					}
					
					i++;
				}
				
				adapter.notifyDataSetChanged();
			}
			
		}

		@Override
		public void onException(Exception e) throws RuntimeException {
			// Only a failed page 1 shows the error view; failed later pages only end the bottom
			// refresh.
			if (page == 1) {
				BookListActivityV2.this.addErrorViewTo(listContainer, e);
			}
		}

		@Override
		public void onFinally() throws RuntimeException {
			closeProgressDialog();
			// Clearing isLoading here, for success and failure alike, is what lets the next load
			// start.
			isLoading = false;
			listView.setBottomRefreshComplete();
			listView.setTopRefreshComplete();
			
			// After page 1 the rows are new, so what is visible is reported here without waiting
			// for a scroll event.
			if (page == 1) {
				try {
					reportVisibleAds(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());//处理曝光上报
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}

	};
	
	/**
	 * Adds an image header with the series description; no series or a blank image URL means no
	 * header. The image is the screen width minus 10dp on each side and half as tall, e.g. 1080px
	 * and 30px padding give 1020 by 510.
	 */
	private void addSpecialHeader(SeriesInfo specialInfo) {
		
		if (specialInfo == null) {
			return;
		}
		
		String imageURL = specialInfo.getGenericImageURL(1);
		if (imageURL == null || imageURL.trim().length() == 0) {
			return;
		}
		
		int screenWidthInPX = SupperApplication.getScreenWidth();
		int paddingInPX = DensityUtil.dip2px(this, 10.0F);
		int realWidth = screenWidthInPX - (paddingInPX * 2 + paddingInPX * 0) ;
		
		int itemWidth = realWidth / (1);
		int itemHeight = itemWidth / 2;
		
		headerView = LayoutInflater.from(this).inflate(R.layout.act_book_list_special_detail_header, null);
		ImageView iv = (ImageView) headerView.findViewById(R.id.book_list_special_header_iv);
		LayoutUtil.setLayoutParamsByPX(iv, itemWidth, itemHeight);
		
		TextView tv = (TextView) headerView.findViewById(R.id.book_list_special_header_synopsis);
		String specialDesc = specialInfo.getSeriesDesc();
		// A blank description hides the text view instead of leaving an empty line.
		if (specialDesc != null && specialDesc.trim().length() != 0) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(specialDesc);
		} else {
			tv.setVisibility(View.GONE);
		}
		
		ImageLoaderUtil.displaySeriesImage(imageURL, specialInfo, iv);
		listView.addHeaderView(headerView);//第一个位置的专辑书籍简介
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Favourites reload page 1 on every resume once the first load has started. If a load is
		// still running, the isLoading check drops this one.
		if (!adInitPending && ACTION_MY_FAVORITIES.equals(getLaunchIntent().getAction()))
			loadFavorites(false, 1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled; repeats from holding the key go straight to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 退回时判断当前是否为编辑状态，如果是则退出编辑，不退出页面。
			if (ACTION_MY_FAVORITIES.equals(getLaunchIntent().getAction())) {
				if (isEditMode()) {
					showEditButton();
					selectedBooks.clear();
					for (AdapterItem<ListItem, ItemFlags> item : adapter.getItems()) {
						// 关闭checkBox状态并取消选中
						item.getState().setSelectable(false);
						item.getState().setSelected(false);
					}
					adapter.notifyDataSetChanged();
					return true; // 消费掉事件
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/*
	 * 猜你喜欢
	 */
	private void loadLoveBooks() {
		// Fetches suggested books, turns each BookInfo into a Book using only the first tag and
		// first category, and replaces the list with them without ad rows; onFinally shows the
		// empty-view texts whatever the result.
		new BookListByUserLoveTask(this) {
			@Override
			protected void onSuccess(Object data) throws Exception {
				onLoveBooksLoaded((List<BookInfo>) data);
			}

			protected void onLoveBooksLoaded(List<BookInfo> datas) throws Exception {
				super.onSuccess(datas);
				
				if (adapter == null) {
					return;
				}
				
				if (datas == null || datas.size() == 0) {
					adapter.notifyDataSetChanged();
				} else {
					// The suggestions count as page 1, so a bottom refresh would ask the search
					// for page 2.
					currentPage = 1;
					adapter.clearItems();
					for (BookInfo bookInfo : datas) {
						Book bm = new Book();
						bm.setBookID(bookInfo.getId());
						bm.setBookTitle(bookInfo.getTitle());
						bm.setBookAuthor(bookInfo.getAuthor());
						bm.setBookCoverURL(bookInfo.getImg());
						bm.setBookDesc(bookInfo.getDesc());
						
						List<String> tags = bookInfo.getTags();
						if (tags != null && tags.size() > 0) {
							bm.setTags(tags.get(0));
						}
						List<String> categories = bookInfo.getCategories();
						if (categories != null && categories.size() > 0) {
							bm.setCategoryName(categories.get(0));
						}
						
						adapter.addItem(bm, new ItemFlags(false, false));
					}
					
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				emptyView.setVisibility(View.VISIBLE);
				emptyTextView1.setText("抱歉，没找到你要的书哦 ⊙︿⊙");
				emptyTextView2.setText("猜你喜欢");
				emptyTextView2.setVisibility(View.VISIBLE);
			}
		}.execute();
	}
	
	
	/**
	 * Builds a fresh analytics record for this page with the current title as a page parameter; a
	 * non-null action parameter object is stored as its Gson JSON form.
	 */
	private StatRecord buildPageEvent(ActionType actionType, Object actionParamsObj, String target) {
		StatRecord params = StatRecord.getNewInstance();
		params.setPage(PageId.pub_book_list.name());
		params.setParentPage(getPageWithParams());
		params.addParamForPage(buildPageParams());
		params.setAction(actionType.name());
		if (actionParamsObj != null)
			params.setActionParams(JsonUtil.getGson().toJson(actionParamsObj));
		params.setTarget(target);
		return params;
	}

	private Map<String, Object> buildPageParams() {
		Map<String, Object> map = new HashMap<String, Object>();
		ActionBarConfig actionBarConfig = getActionBarMenu();
		if (actionBarConfig != null) {
			map.put("title", actionBarConfig.getTitle());
		}
		return map;
	}

	/**
	 * Ad titles already reported; ads are counted once per title for the activity's lifetime, a
	 * null title included.
	 */
	private ArrayList<String> reportedAdTitles = new ArrayList<String>();
	/**
	 * Works only when the visible range differs from the last one and skips positions inside the
	 * previous range, so with no header a move from 0..8 to 3..11 examines only 9..11. Books are
	 * reported once per ID, ads once per title with their adapter index as number.
	 */
	private void reportVisibleAds(int firstVisibleItem, int lastVisibleItem) {
		if (visibleStart != firstVisibleItem || visibleEnd != lastVisibleItem) {
			if (adapter.getCount() == 0) {
				return;
			}
			
			int headerViewCount = listView.getHeaderViewsCount();
			
			// Positions are converted from list positions to adapter indexes by subtracting the
			// header count; indexes past the adapter end stop the loop.
			if (firstVisibleItem < 0) {
				return;
			}
			
			int firstItem = firstVisibleItem - headerViewCount;
			int lastItem = lastVisibleItem - headerViewCount;
			
			
			for (int i=firstItem; i<=lastItem; i++) {
				if (i >= adapter.getCount()) {
					break;
				}
				
				if (i + headerViewCount >= visibleStart && i + headerViewCount <= visibleEnd && i >= 0) { //已经上报过
					continue;
				}
				
				// One failing row is printed and skipped, so the rest of the range is still
				// reported.
				try {
					ListItem listItem = adapter.getItem(i).getData();
					if (listItem instanceof Book) {
						reportBookExposure((Book) listItem);
					} else if (listItem instanceof AdItem) {
						AdItem adItem = (AdItem) listItem;
						String davTitle = adItem.getDavTitle();
						if (!reportedAdTitles.contains(davTitle)) {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("source", adSource);
							params.put("number", i);
							
							Analytics.addToDB(buildPageEvent(ActionType.view, params, "信息流广告_button"));
							reportedAdTitles.add(davTitle);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			visibleStart = firstVisibleItem;
			visibleEnd = lastVisibleItem;
		}
	}
	
	private void reportBookExposure(Book book) {
		try {
			ActionType actionType = ActionType.view;

			// Key such as "view_123" marks a book view as reported, so scrolling back does not
			// report it again.
			String key = actionType.name() + "_" + book.getBookID();
			if (!isReported(key)) {
				StatRecord params = buildPageEvent(actionType, null, "书籍_item");
				params.addParamForAction(book.buildParamsMap());
				Analytics.addToDB(params);
				markReported(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Last range handled by reportVisibleAds, in list positions including headers; -1 means
	 * nothing has been reported yet.
	 */
	private int visibleStart = -1;
	private int visibleEnd = -1;
	
	private void markReported(String bid) {
		reportedKeys.put(bid, "-");
	}
	
	private void clearAdRecords() {
		reportedKeys.clear();
	}
	
	private boolean isReported(String bid) {
		return reportedKeys.containsKey(bid);
	}
	
	/**
	 * Reported exposure keys; only the keys matter, the stored value is always "-".
	 */
	private volatile Map<String, String> reportedKeys = new HashMap<String, String>();
	private int firstVisibleItem = -1;
	private int lastVisibleItem = -1;
	
	/**
	 * Appends one ad row using the single bookAd, and stores the row's adapter index under the ad
	 * image URL so reportAdClick can send the position. No bookAd or no ad view means no row, and
	 * a repeated image URL overwrites the earlier index.
	 */
	private void insertAdItem() {
		if (bookAd == null) {
			return;
		}
		
		AdItem item = new AdItem();
		
		NativeAdResponse adEntity = bookAd.getAdvertEntity();
		String imageURL = null;
		if (adEntity != null) {
			imageURL = adEntity.getImageUrl();
			item.setDavTitle(adEntity.getTitle());
		}
		
		View advView = bookAd.getAdvertEntityView(listView, adEntity);
		
		if (advView != null) {
			int currentIndex = adapter.getCount();
			item.setAdvView(advView);
			adapter.addItem(item, new ItemFlags());
			bookAd.show(advView, adEntity);
			
			if (StringUtils.isNotEmptyV2(imageURL)) {
				adImageIndexes.put(imageURL, currentIndex);
			}
		} 
	}
	
	/**
	 * True until the first data load is started; onResume skips the favorites reload until then.
	 */
	private boolean adInitPending = true;
	/**
	 * Several ad paths can call this, including both success and failure callbacks, but the first
	 * call alone runs refreshByAction.
	 */
	private void loadAdsOnce() {
		if (adInitPending) {
			refreshByAction(getIntent());
			adInitPending = false;
		}
	}
	
	private HashMap<String, Integer> adImageIndexes = new HashMap<String, Integer>();
	/***
	 * 书籍列表页的广告
	 */
	private ADRunnable bookAd;
	private String adLogTag = "loadBookListAd";
	/**
	 * Opens a progress dialog, which ListResultHandler.onFinally closes, then chooses the ad
	 * network from the stored config. Each early exit starts the data load at once, while a
	 * created ad waits for its present or failed callback.
	 */
	private void loadBookAd() {
		showProgressDialog("");
		
		if (bookAd != null) {//如果第1个广告已经加载了
			loadAdsOnce();
			Logger.e(adLogTag, "bookAdManager != null");
			return;
		}
		
		AdConfig2 posResult = PreferenceStore.getAdvertConfig();
		if (posResult == null) {
			loadAdsOnce();
			Logger.e(adLogTag, "posResult == null");
			return;
		}

		AdSelector advPosLst = posResult.getBookListAd();
		if (advPosLst == null) {
			loadAdsOnce();
			Logger.e(adLogTag, "AdvPosLst == null");
			return;
		}

		// Only the gdt and bai_du types create an ad; any other type loads the list without ads.
		switch (AdConfig2.getAdvTypeByClassifyDetail()) {
		case gdt:
			AdConfig advPos = advPosLst.getAdGdt();
			loadGdtAd(advPos);
			break;
		case bai_du:
			AdConfig advPos2 = advPosLst.getAdBaiDu();
			loadBaiduAd(advPos2);
			break;
		default:
			loadAdsOnce();
			Logger.e(adLogTag, "AdvType unkown.");
			break;
		}
	}
	
	private void loadGdtAd(AdConfig advPos) {
		if (advPos == null) {
			loadAdsOnce();
			Logger.e(adLogTag, "gdt advPos == null");
			return;
		}
		
		ADFactory factory = ADUtil.getFactoryByGDT();
		if (factory == null) {
			loadAdsOnce();
			Logger.e(adLogTag, "gdt factory == null");
			return;
		}
		
		ADRunnable ad = factory.createChapterForGDT(this, advPos.getAppId(), advPos.getAdId());
		// onAdPresent records the source before starting the load, so exposure reports of page 1
		// carry it; clicks are reported with the ad's index.
		bookAd = ADProxy.getInstance().bind(ad, new ADCallback() {
			@Override
			public void onAdPresent(Object data) {
				adSource = "广点通";
				loadAdsOnce();
				Logger.e(adLogTag, "gdt suc");
			}
			
			@Override
			public void onAdFailed(Object data) {
				loadAdsOnce();
				Logger.e(adLogTag, "gdt failed");
			}
			
			@Override
			public void onAdClick(Object data) {
				if (data instanceof NativeAdResponse) {
					reportAdClick((NativeAdResponse) data);
				}
			}
			
			@Override
			public void onAdDismissed() {
			}
		});
	}
	
	private void loadBaiduAd(AdConfig advPos) {
		if (advPos == null) {
			loadAdsOnce();
			Logger.e(adLogTag, "bd advPos == null");
			return;
		}
		
		ADFactory factory = ADUtil.getFactoryByBaidu();
		if (factory == null) {
			loadAdsOnce();
			Logger.e(adLogTag, "bd factory == null");
			return;
		}
		ADRunnable ad = factory.createChapterForBD(this, advPos.getAppId(), advPos.getAdId());
		// Same flow as loadGdtAd, but the ad comes from the Baidu factory and the recorded source
		// is "百度".
		bookAd = ADProxy.getInstance().bind(ad, new ADCallback() {
			@Override
			public void onAdPresent(Object data) {
				adSource = "百度";
				loadAdsOnce();
				Logger.e(adLogTag, "bd suc");
			}
			
			@Override
			public void onAdFailed(Object data) {
				loadAdsOnce();
				Logger.e(adLogTag, "bd failed");
			}
			
			@Override
			public void onAdClick(Object data) {
				if (data instanceof NativeAdResponse) {
					reportAdClick((NativeAdResponse) data);
				}
			}
			
			@Override
			public void onAdDismissed() {
			}
		});
	}
	
	private void reportAdClick(NativeAdResponse adResponse) {
		String imageUrl = adResponse.getImageUrl();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("source", adSource);
		// Looks up the index saved by insertAdItem; an image URL that was never inserted gives
		// null as number.
		params.put("number", adImageIndexes.get(imageUrl));
		Analytics.addToDB(buildPageEvent(ActionType.click, params, "信息流广告_button"));
	}
	
	/**
	 * Ad source name sent with ad exposure and click events; it stays null until an ad is
	 * presented.
	 */
	private String adSource;
}
