/*
 * Shows a list of recommended books and lets the user open one or save them all at once. onCreate
 * picks the data source. If the launching intent carries an "ids" extra, BookIdsTask fetches those
 * books; otherwise NewBooksTask fetches books for categoryType, which onActionBarCreate reads from
 * PreferenceStore. Both loaders fill the shared adapter and store the list in books, and the
 * download-all button later passes that list to BookSaveTask. The load in onCreate reads
 * categoryType after super.onCreate returns, so it sees -1 unless onActionBarCreate has run by
 * then.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.adapter.BookListAdapter;
import com.kk.base.SupperActivity;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.Book;
import com.app.task.BookIdsTask;
import com.app.task.BookSaveTask;
import com.app.task.NewBooksTask;
import com.app.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import app.ui.holder.ItemFlags;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

public class RecommendBookListActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@InjectView(value = R.id.act_pf_root)
	RelativeLayout rootLayout;

	@InjectView(value = R.id.act_pf_list)
	ListView listView;

	@InjectView(value = R.id.act_pf_list_btn_download_all)
	Button downloadAllButton;

	/**
	 * Created in onCreate and released in onDestroy; both load paths append rows to it.
	 */
	BookListAdapter adapter = null;

	/**
	 * Stays -1 until onActionBarCreate sets it from PreferenceStore; it is then passed to
	 * NewBooksTask and mapped to a title by getCategoryTitle.
	 */
	int categoryType = -1;

	/**
	 * Set only when a load returns a non-empty list, so it is null until then; this is the list
	 * handed to BookSaveTask.
	 */
	List<Book> books;

	public static Intent buildIntent(Context context) {
		return new Intent(context, RecommendBookListActivity.class);
	}

	/**
	 * Both extras are optional: a non-empty "title" overrides the category title, and a non-empty
	 * "ids" switches loading to BookIdsTask.
	 */
	public static Intent buildIntentWithParams(Context context, String ids, String pfTitle) {
		Intent intent = new Intent(context, RecommendBookListActivity.class);
		intent.putExtra("title", pfTitle);
		intent.putExtra("ids", ids);
		return intent;
	}

	@Override protected int getContentView() {
		return R.layout.act_preference_list;
	}

	/**
	 * categoryType is set here as a side effect, so the title and the later NewBooksTask request
	 * use the same stored tag id.
	 */
	@Override protected ActionBarConfig onActionBarCreate() {
		String title = getIntent().getStringExtra("title");
		categoryType = PreferenceStore.getHobbyLastSendTagId();
		if (StringUtils.isNotEmptyV2(title)) {
			return new ActionBarConfig(title);
		}
		else {
			return new ActionBarConfig(getCategoryTitle(categoryType));
		}
	}

	/**
	 * Maps tag ids 1, 2, 22 and 3 to fixed titles; any other id, including the initial -1, falls
	 * back to the same title as id 1.
	 */
	private String getCategoryTitle(int categoryType) {
		String pfTitle = "男生偏好推荐";
		if (categoryType == 1) {
			pfTitle = "男生偏好推荐";
		}
		else if (categoryType == 2) {
			pfTitle = "女生偏好推荐";
		}
		else if (categoryType == 22) {
			pfTitle = "出版偏好推荐";
		}
		else if (categoryType == 3) {
			pfTitle = "精品推荐";
		}
		return pfTitle;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new BookListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		downloadAllButton.setOnClickListener(this);
		downloadAllButton.setTextColor(Color.WHITE);
		downloadAllButton.setBackgroundDrawable(createSkinDrawable(8f, Color.TRANSPARENT));

		String ids = getIntent().getStringExtra("ids");
		// An empty or missing "ids" extra means a category list; for example, buildIntent adds no
		// extras, so its intents always take this branch.
		if (StringUtils.isEmptyV2(ids)) {
			loadRecommendBooks(this, categoryType);
		}
		else {
			loadBooksByIds(this, ids);
		}
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		adapter.destory();
	}

	@Override public void onItemClick(AdapterView<?> listView, View convertView, int position, long id) {
		// Each adapter row wraps its data, so the Book is unwrapped through getData; rows holding
		// anything else are ignored.
		Object pojo = adapter.getItem(position).getData();
		if (pojo instanceof Book) {
			Book book = (Book) pojo;
			this.startActivity(BookDetailsActivityV2.intentFromBook(this, book, this.getClass().getSimpleName()));
		}
	}

	@Override public void onClick(View view) {
		if (view == downloadAllButton) {
			// Rows are added only in the branches that also set books, so an empty adapter means
			// books is still null and no save is started.
			if (adapter.getCount() == 0) {
				return;
			}
			downloadAllBooks(this, books);
		}
	}

	private void downloadAllBooks(Context context, List<Book> books) {
		// 推荐转换一次计数
		MobclickAgent.onEventValue(this, "PV_PFBOOKS_BY_DOWNLOAD_ALL", new HashMap<String, String>(), 1);

		new BookSaveTask(context, books) {

			@Override protected void onSuccess(Object result) throws Exception {
				handleSaved((Boolean)result);
			}

			@Override protected void onPreExecute() throws Exception {
				super.onPreExecute();
				// Disabling the button keeps repeated taps from starting another save; onException
				// enables it again so the user can retry.
				downloadAllButton.setEnabled(false);
			}

			protected void handleSaved(Boolean result) throws Exception {
				// The base onSuccess runs first, then the shelf is refreshed and the screen
				// closes, which is why the button is not re-enabled on success.
				super.onSuccess(result);

				BookShelfFragment.refreshShelf();
				ToastUtils.show(getContext(), "下载成功");
				RecommendBookListActivity.this.finish();
			}

			@Override protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				ToastUtils.show(getContext(), "下载失败，请点击重试!");
				downloadAllButton.setEnabled(true);
			}

			@Override protected void onFinally() throws RuntimeException {
				super.onFinally();

			}
		}.execute();

	}

	private void loadBooksByIds(Context context, final String ids) {

		new BookIdsTask(context, ids) {

			@Override protected void onSuccess(List<Book> result) throws Exception {
				handleBooks(result);
			}

			@Override protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("正在加载书籍...");
			}

			protected void handleBooks(List<Book> books) throws Exception {
				super.onSuccess(books);
				// Clears any error view from an earlier failure before choosing between the empty
				// state and the list.
				removeErrorView();

				// Null and empty results both hide download-all and show the empty view, so a save
				// can never start with nothing to save.
				if (books == null || books.size() == 0) {
					downloadAllButton.setVisibility(View.GONE);

					setEmptyViewText("抱歉o(╯□╰)o", "还没有相关内容哟");
					addEmptyView(rootLayout);
				}
				else {
					downloadAllButton.setVisibility(View.VISIBLE);
					for (Book book : books) {
						adapter.addItem(book, new ItemFlags(false, false));
					}
					// This path notifies the adapter itself; the category loader leaves that step
					// to its onFinally.
					adapter.notifyDataSetChanged();
					RecommendBookListActivity.this.books = books;
				}
			}

			@Override protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				addErrorViewTo(rootLayout, e);
				downloadAllButton.setVisibility(View.GONE);
				ToastUtils.show(getContext(), "数据加载异常");
			}

			@Override protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Closing the dialog in onFinally dismisses it after both success and failure.
				closeProgressDialog();
			}

		}.execute();
	}

	private void loadRecommendBooks(Context context, int categoryType) {
		new NewBooksTask(context, categoryType) {

			@Override protected void onSuccess(Object result) throws Exception {
				handleBooks((List<Book>) result);
			}

			@Override protected void onPreExecute() throws Exception {
				super.onPreExecute();
				showProgressDialog("正在加载书籍...");
			}

			protected void handleBooks(List<Book> books) throws Exception {
				super.onSuccess(books);
				removeErrorView();

				if (books == null || books.size() == 0) {
					downloadAllButton.setVisibility(View.GONE);
					setEmptyViewText("抱歉o(╯□╰)o", "还没有相关内容哟");
					addEmptyView(rootLayout);
				}
				else {
					downloadAllButton.setVisibility(View.VISIBLE);
					for (Book book : books) {
						adapter.addItem(book, new ItemFlags(false, false));
					}
					RecommendBookListActivity.this.books = books;
				}
			}

			@Override protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				addErrorViewTo(rootLayout, e);
				downloadAllButton.setVisibility(View.GONE);
				ToastUtils.show(getContext(), "数据加载异常");
			}

			@Override protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Notifying here refreshes the list after success and failure alike; the null
				// check guards the adapter field.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				closeProgressDialog();
			}

		}.execute();

	}

}
