/*
 * Shows the user's uploaded books in a pull-to-refresh list, paging through FetchUploadBooksTask,
 * and switches to a keyword search paged through QueryUserTask. Both loaders write into the same
 * adapter: page 1 replaces its contents and later pages append. They also share the loading flag,
 * so a new load or search is dropped while one is in flight. Entering search copies the adapter's
 * items into savedItems, and cancelling replays them, so the browse list survives a search. The
 * book-count label starts from the host activity's count and is adjusted by app events, which also
 * reload the first page.
 */
package com.kk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.holder.UploadOptions;

import app.book.BookInfo;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.UITask;
import com.aa.sdk.ui.adapter.ListItem;
import com.aa.sdk.ui.adapter.ListItem2;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.UserUploadActivity;
import com.kk.adapter.UserUploadAdapter2;
import com.kk.base.SuperFragment;
import com.zalratec.model.BookPage;
import com.kk.service.SettingService;
import com.app.task.FetchUploadBooksTask;
import com.app.task.QueryUserTask;
import com.app.util.KeyBoardManager;
import com.app.util.PlatformHelper;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

/**
 * 已上传
 */
public class UserUploadListFragment extends SuperFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
		PullToRefreshListView.RefreshListener {

	/**
	 * List filled by both browse and search results; its top and bottom pull gestures call
	 * onTopRefresh and onBottomRefresh.
	 */
	@InjectView(R.id.act_user_upload_list_new_view)
	PullToRefreshListView listView;

	/**
	 * Container that holds the no-data view when the first browse page comes back empty.
	 */
	@InjectView(R.id.act_upload_root_layout)
	LinearLayout rootLayout;

	/**
	 * Search entry bar; tapping it enters search mode, and it stays hidden until the search is
	 * cancelled.
	 */
	@InjectView(R.id.act_user_upload_top_search)
	LinearLayout topSearchLayout;

	// 底部搜索栏
	@InjectView(R.id.act_upload_bottom_search)
	LinearLayout bottomSearchLayout;

	/**
	 * Runs the search with the typed keyword; the keyboard's search action is routed here through
	 * performClick.
	 */
	@InjectView(R.id.act_user_upload_search_iv)
	ImageView searchIcon;

	@InjectView(R.id.act_user_upload_search_edi)
	EditText searchEdit;

	/**
	 * Leaves search mode and restores the saved browse list; it is also clicked from code when the
	 * page is hidden or a search refresh has no keyword.
	 */
	@InjectView(R.id.act_user_upload_search_cancel)
	ImageView searchCancelIcon;

	/**
	 * Holds whatever is listed at the moment, browse or search results; it is created in
	 * onViewCreated, which is why the callbacks check it for null.
	 */
	private UserUploadAdapter2 adapter;

	/**
	 * Set from each browse result; once true, onBottomRefresh stops requesting more pages.
	 */
	private boolean endOfList;
	// 搜索关键字
	private String searchKeyword;

	/**
	 * Search counterpart of endOfList, read only while searchMode is on.
	 */
	private boolean searchEndOfList;

	/**
	 * Counts finished browse loads, failed ones included; search entry is refused while it is 0.
	 */
	private int loadCount = 0;
	@InjectView(R.id.tv_book_num)
	TextView bookCountText;

	/**
	 * Total uploaded books shown in the label. It is seeded from the host activity and changed by
	 * events, and it does not depend on how many items are loaded.
	 */
	private volatile int bookCount = 0;

	// 搜索模式，如果为true，表示正在搜索，否则不操作
	private boolean searchMode = false;
	/**
	 * Set before a task starts and cleared in its onFinally, so any load or search requested
	 * meanwhile returns without sending a request.
	 */
	volatile boolean loading = false;

	/**
	 * Last browse page that returned books; the next bottom refresh asks for page + 1.
	 */
	private int page = 1;
	/**
	 * Snapshot of the browse list taken when search starts and replayed on cancel.
	 */
	private ArrayList<ListItem2<ListItem, UploadOptions>> savedItems = new ArrayList<>();
	/**
	 * Last search page that returned books; reset to 1 for a new search or a top refresh.
	 */
	private int searchPage = 1;

	@Override
	protected int getContentView() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		return R.layout.act_user_upload_new;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		super.onViewCreated(view, savedInstanceState);

		// Runs after super.onViewCreated because it writes to the injected bookCountText.
		this.initBookCount();
		topSearchLayout.setOnClickListener(this);
		searchCancelIcon.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(this);

		adapter = new UserUploadAdapter2(getActivity(), 0);
		topSearchLayout.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		// Initial load of page 1 with a progress dialog; as page 1 it also clears the adapter.
		this.loadBooks(true, page);
	}

	private void initBookCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		// Only UserUploadActivity supplies a count; under any other host bookCount stays 0 and the
		// label is not set here.
		if (getActivity() instanceof UserUploadActivity) {
			int num = ((UserUploadActivity) getActivity()).getBookNum();
			bookCount = num;
			bookCountText.setText(String.format("共%d本", bookCount));
		}
	}

	/**
	 * 加载上传的书籍
	 * 
	 * @param showProgress
	 *            是否显示进度框
	 * @param type
	 *            加载类型. 1:初始加载,刷新时传递
	 */
	private void loadBooks(final boolean showProgress, final int type) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		// The type argument doubles as the page number: 1 clears the list first, and higher values
		// append.
		if (loading) {
			return;
		}
		loading = true;
		new FetchUploadBooksTask(getActivity(), type, "") {

			@Override
			protected void onSuccess(Object result) throws Exception {
				// Delegates to handleBooksResult, which calls the base onSuccess before handling
				// the page.
				this.handleBooksResult((BookPage) result);
			}

			@Override
			protected void onPreExecute() throws Exception {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				super.onPreExecute();
				if (showProgress) {
					UserUploadListFragment.this.showProgressDialog("正在加载...");
				}
			}

			protected void handleBooksResult(BookPage result) throws Exception {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				super.onSuccess(result);

				// A null page leaves the list and page untouched; onFinally still ends the refresh
				// and resets loading.
				if (result == null) {
					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
					
					return;
				}

				// Stored before the empty check, so an empty final page still stops further bottom
				// loads.
				endOfList = result.isEnd();
				if (this.getType() == 1) {
					// 初始或刷新
					adapter.clearItems();
				}
				List<BookInfo> items = result.getBooks();

				// On page 1 the list was already cleared, so the empty view is shown; an empty
				// later page changes nothing and page stays, so the next pull asks for the same
				// page again.
				if (items == null || items.size() == 0) {
					// 查询不到数据了，直接退出本方法
					if (this.getType() == 1) {
						UserUploadListFragment.this.fillEmptyView(R.drawable.without_icon_user_cloud_bf, "",
								"没有上传过书籍哦", false);
						UserUploadListFragment.this.showNoDataView(rootLayout);
					}

					return;
				}
				// Hides any no-data view left over from an earlier empty first page.
				UserUploadListFragment.this.removeNoDataView();

				// 记录当前页数
				page = this.getType();

				for (int i = 0; i < items.size(); i++) {
					BookInfo bookInfo = items.get(i);
					UploadOptions more = new UploadOptions();
					// The last book of each fetched page gets options with setVisible(false);
					// e.g., with 10 books that is index 9, and items from earlier pages keep
					// theirs visible.
					if (i == items.size() - 1) {
						more.setVisible(false);
					}
					// item上的“更多”
					UserUploadListFragment.this.adapter.addItem(bookInfo, more, null);
				}

			}

			@Override
			protected void onFinally() throws RuntimeException {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				super.onFinally();
				// Counted even when the load failed, so the search bar unlocks once the first
				// attempt finishes.
				loadCount++;
				if (showProgress) {
					UserUploadListFragment.this.closeProgressDialog();
				}

				if (UserUploadListFragment.this.adapter != null) {
					UserUploadListFragment.this.adapter.notifyDataSetChanged();
				}
				loading = false;
				// Both indicators are ended whichever pull started the load.
				listView.setTopRefreshComplete();
				listView.setBottomRefreshComplete();
			}
		}.execute();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		super.setUserVisibleHint(isVisibleToUser);

		// 搜索模式，如果为true，表示正在搜索，否则不操作
		if (!isVisibleToUser && searchEdit != null && searchMode) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			
			searchCancelIcon.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		if (v == topSearchLayout) {
			PlatformHelper.trackEventWithParam("Cloud_Uploading", "已上传的搜索");
			// 还没有数据，点击无效
			if (loadCount == 0) {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				ToastUtils.show(getActivity(), "请稍等,正在处理数据...");
				return;
			}
			// Search needs at least one listed book.
			if (adapter == null || adapter.getCount() <= 0) {
				ToastUtils.show(getActivity(), "暂无上传书籍");
				return;
			}

			// 变为搜索模式
			searchMode = true;
			// 显示搜索下边栏
			topSearchLayout.setVisibility(View.GONE);
			searchEdit.setFocusable(true);
			searchEdit.requestFocus();
			bottomSearchLayout.setVisibility(View.VISIBLE);
			KeyBoardManager.getInstance(getActivity()).showSoftInput(searchEdit);

			// 保持原列表数据

			if (savedItems != null) {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				savedItems.clear();
			}
			// Cancel later clears the adapter and adds these items back one by one.
			savedItems = adapter.getItems();
		}
		// 点击取消按钮
		else if (v == searchCancelIcon) {

			// 返回正常状态
			searchMode = false;
			searchEdit.setText("");
			this.searchKeyword = "";
			topSearchLayout.setVisibility(View.VISIBLE);
			bottomSearchLayout.setVisibility(View.GONE);
			KeyBoardManager.getInstance(getActivity()).hideSoftInputFromView(searchEdit);

			// 恢复原列表数据

			if (savedItems == null) {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				return;
			}
			adapter.clearItems();
			for (ListItem2<ListItem, UploadOptions> item2 : savedItems) {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				adapter.addItem(item2);
			}
			adapter.notifyDataSetChanged();
			// Puts back the total, since a search overwrote the label with its own result count.
			bookCountText.setText(String.format("共%d本", bookCount));
		} else if (v == searchIcon) {

			searchKeyword = searchEdit.getText().toString();

			// An empty keyword, as judged by isEmptyV2, shows a toast and sends no request.
			if (StringUtils.isEmptyV2(searchKeyword)) {
				ToastUtils.show(getActivity(), "请输入搜索关键字!");
				return;
			}
			KeyBoardManager.getInstance(getActivity()).hideSoftInputFromView(searchEdit);
			// A new search always starts at page 1, which clears the previous results.
			searchPage = 1;
			this.searchBooks(searchKeyword, searchPage, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		// Positions include header rows, so the header count is subtracted; e.g., with one header,
		// position 3 maps to adapter index 2.
		int skip = listView.getHeaderViewsCount();
		if (position < skip) {// 点击的是列表头
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			
			return;
		}

		BookInfo item = (BookInfo) adapter.getItem(position - skip).getData();
		if (item == null) {
			ToastUtils.show(getActivity(), "data is error");
		} else {
			KeyBoardManager.getInstance(getActivity()).hideSoftInputFromView(searchEdit);
			// Opens the details screen with the book's id and title, passing this class's simple
			// name as the source.
			Intent intent = BookDetailsActivityV2.intentFromIds(getActivity(), item.getId(),item.getTitle(), UserUploadListFragment.class.getSimpleName());
			startActivity(intent);
		}
	}

	@Override
	public void onTopRefresh() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		if (searchMode) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			
			// In search mode without a keyword, the indicators are ended and the search is
			// cancelled, which returns to the browse list.
			if (StringUtils.isEmptyV2(searchKeyword)) {
				listView.setTopRefreshComplete();
				listView.setBottomRefreshComplete();
				searchCancelIcon.performClick();
				return;
			}
			searchPage = 1;
			// 请求数据
			this.searchBooks(searchKeyword, searchPage, false);

		} else {
			// Reloads page 1 without a dialog, replacing the list.
			page = 1;
			this.loadBooks(false, page);
		}
	}

	@Override
	public boolean onBottomRefresh() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		// Returns false when nothing is requested. It returns true even if the loading guard drops
		// the call; the running task's onFinally then completes the indicator.
		if (adapter == null) {
			return false;
		}
		if (searchMode) {

			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			
			if (StringUtils.isEmptyV2(searchKeyword)) {
				return false;
			}

			if (searchEndOfList) {

				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				return false;
			}

			// Asks for the page after searchPage, which advances only when a page returns books.
			this.searchBooks(searchKeyword, searchPage + 1, false);
		} else {
			if (endOfList) {
				return false;
			}
			this.loadBooks(false, page + 1);
		}
		return true;
	}

	/**
	 * 处理一些刷新的事件
	 */
	@Override
	public void executeEvent(AppEvent appEvent) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		super.executeEvent(appEvent);
		if (appEvent == null) {
			return;
		}
		// The event data is an Integer delta added to bookCount, e.g., 5 + 2 = 7, and page 1 is
		// then reloaded without a dialog.
		if (appEvent.getWhat() == SettingService.messageCodeUpperY) {
			Integer data = (Integer) appEvent.getData();
			bookCount += data.intValue();
			loadBooks(false, 1);
			// The text and the activity's count are updated through postRunOnUi. The count is
			// passed on only when the host is UserUploadActivity.
			postRunOnUi(new UITask() {
				@Override
				public void run() {
					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
					
					bookCountText.setText(String.format("共%d本", bookCount));
					if (UserUploadListFragment.this.getActivity() instanceof UserUploadActivity) {
						((UserUploadActivity) UserUploadListFragment.this.getActivity()).setBookNum(bookCount);
					}
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		super.onDestroyView();
		if (adapter != null) {
			// Releases the adapter's resources through its destory method when the view goes away.
			adapter.destory();
		}
	}

	/**
	 * @param key
	 *            搜索关键字
	 * @param type
	 *            加载类型. 1:初始加载,刷新时传递
	 * @param showProgress
	 *            是否显示进度框
	 */
	private void searchBooks(final String key, final int type, final boolean showProgress) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		// Shares loading with loadBooks, so a search started during a browse load is dropped, and
		// the other way round.
		if (loading) {
			return;
		}
		loading = true;

		new QueryUserTask(this.getActivity(), key, type) {

			@Override
			protected void onSuccess(Object result) throws Exception {
				this.handleSearchResult((BookPage) result);
			}

			@Override
			protected void onPreExecute() throws Exception {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				super.onPreExecute();
				if (showProgress) {

					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
					
					UserUploadListFragment.this.showProgressDialog("正在搜索...");
				}
			}

			protected void handleSearchResult(BookPage result) throws Exception {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				super.onSuccess(result);

				if (result == null) {

					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
					
					return;
				}

				searchEndOfList = result.isEnd();
				// The page index is the type passed in; page 1 clears the previous results.
				if (this.getPageIndex() == 1) {
					// 初始或刷新
					adapter.clearItems();
				}
				List<BookInfo> items = result.getBooks();
				// An empty first page leaves the list cleared and puts a no-data message in the
				// label; an empty later page leaves searchPage unchanged.
				if (items == null || items.size() == 0) {
					// 查询不到数据了，直接退出本方法
					if (this.getPageIndex() == 1) {

						ToastUtils.show(getContext(), "没有相关数据");

						bookCountText.setText("没有相关数据");
					}

					return;
				}

				for (BookInfo bookInfo : items) {

					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
					
					// Search items use the two-argument addItem, and all their options stay
					// visible.
					adapter.addItem(bookInfo, new UploadOptions());
				}

				// Shows how many search results are loaded, not the total, so it grows with each
				// page, e.g., 10 then 20.
				bookCountText.setText(String.format("共%d本", adapter.getCount()));

				// 记录当前页数
				searchPage = this.getPageIndex();

			}

			@Override
			protected void onFinally() throws RuntimeException {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				
				super.onFinally();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (showProgress) {

					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
					
					UserUploadListFragment.this.closeProgressDialog();
				}
				listView.setBottomRefreshComplete();
				listView.setTopRefreshComplete();
				loading = false;
			}
		}.setTag(this.getClass().getName()).execute();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		
		// Only the search action triggers a search, but returning true consumes every editor
		// action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchIcon.performClick();
		}
		return true;
	}
}
