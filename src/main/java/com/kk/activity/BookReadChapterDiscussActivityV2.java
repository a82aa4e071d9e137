/*
 * Shows a paged, pull-to-refresh list of discussion topics for one chapter, with the chapter and
 * book details taken from the launching intent. onCreate wires up the list and loads page 1. Top
 * refresh reloads page 1, and bottom refresh asks for the next page until a response marks the
 * end. Every load goes through loadDiscuss, whose loading flag allows only one request at a time;
 * handlePage flattens each response into adapter rows under section headers. Opening a topic
 * records its row in clickedPosition, so a later app event can patch that row's reply and praise
 * counts. The bottom button checks login and opens the compose screen, and an OK result from it
 * reloads page 1.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.WebUrls;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.UITask;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.kk.adapter.ChapterDiscussListAdapter;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.kk.reader.core.ReaderStyle;
import com.zalratec.model.Book;
import com.zalratec.model.DiscussPage;
import com.zalratec.model.Discuss;
import com.zalratec.model.EmptyModel;
import com.zalratec.model.TimestampedString;
import com.kk.service.SettingService;
import com.app.task.BookPageTask4;
import com.app.task.CheckLoginHighTask;
import com.app.util.PlatformHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.StringUtils;

import app.resource.manager.ThemeManager;

import roboguice.inject.InjectView;

public class BookReadChapterDiscussActivityV2 extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.RefreshListener {

	/**
	 * Request code for the compose screen; onActivityResult reloads the list only for this code.
	 */
	private static final int REQUEST_ADD_DISCUSS = 1;

	@InjectView(R.id.act_book_read_chapter_discuss_root_layout)
	LinearLayout rootLayout;
	@InjectView(R.id.act_book_read_chapter_discuss_bottom)
	TextView bottomView;
	@InjectView(R.id.act_book_read_chapter_discuss_bottom_iv)
	ImageView bottomIcon;
	@InjectView(R.id.act_book_read_chapter_discuss_bottom_cut_line)
	TextView bottomCutLine;
	@InjectView(R.id.act_book_read_chapter_discuss_list)
	PullToRefreshListView listView;
	
	private ChapterDiscussListAdapter adapter;
	
	private String chapterId;
	private String chapterTitle;
	/**
	 * Last page that handlePage applied; bottom refresh requests page + 1 from it.
	 */
	private int page = 1;
	/**
	 * Set by loadDiscuss and cleared in onFinally, so any load requested while one is running is
	 * dropped without notice.
	 */
	private boolean loading;
	/**
	 * Copied from the last page's isEnd flag; once true, onBottomRefresh starts no further loads.
	 */
	private boolean endReached;

	/**
	 * Adapter index (header views excluded) of the topic opened last, or -1 for none; executeEvent
	 * reads it and the posted UI task resets it.
	 */
	private volatile int clickedPosition = -1;

	public static Intent createIntentFromBook(Context context, String chapterId, String chapterTitle, Book book) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Delegates to createIntent with the book's id, title and cover URL, then adds the
		// isCartoon flag.
		Intent intent = createIntent(context, chapterId, chapterTitle, book.getBookID(), book.getBookTitle(), book.getGenericBookCoverURL());
		intent.putExtra("isCartoon", book.isCartoonBook());
		return intent;
	}

	public static Intent createIntent(Context context, String chapterId, String chapterTitle, String bookId, String bookTitle, String bookCoverUrl) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// A null context falls back to the application instance, so the intent can still be built.
		if (context == null) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			context = SupperApplication.getInstance();
		}
		Intent intent = new Intent(context, BookReadChapterDiscussActivityV2.class);
		intent.putExtra("chapterId", chapterId);
		intent.putExtra("chapterTitle", chapterTitle);
		intent.putExtra("bookId", bookId);
		intent.putExtra("bookTitle", bookTitle);
		intent.putExtra("bookCoverUrl", bookCoverUrl);
		return intent;
	}

	@Override
	protected ActionBarConfig onActionBarCreate() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// 设置标题的内容
		chapterTitle = getIntent().getStringExtra("chapterTitle");
		// A missing or empty title falls back to the fixed "chapter discussion" text.
		if (StringUtils.isEmptyV2(chapterTitle)) chapterTitle = "章节讨论";
		ActionBarConfig config = new ActionBarConfig(chapterTitle);
		// The only action bar item; onActionBarClick handles its taps, and applyNightTheme
		// recolours it as items.get(0).
		ActionBarConfig.ActionBarItem item = new ActionBarConfig.ActionBarItem(createTitleView("书评区", 16));
		item.setClickable(true);
		List<ActionBarConfig.ActionBarItem> items = new ArrayList<ActionBarConfig.ActionBarItem>();
		items.add(item);
		config.setItems(items);
		return config;
	}

	@Override
	public void onActionBarClick(View view) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		super.onActionBarClick(view);
		// Clearing the recorded row means a count event that arrives while the web page is open is
		// ignored.
		clickedPosition = -1;
		String bookId = getIntent().getStringExtra("bookId");
		String bookTitle = getIntent().getStringExtra("bookTitle");

		PlatformHelper.trackEventWithParam("Read_Chapter_Comment", "书评区");
		// 打开书评区页面
		startActivity(WebViewActivityV2.createIntent(this, bookTitle, WebUrls.makeCheckTokenUrl("https://m.novel.example/client/community/home/", bookId), false));
	}

	@Override
	protected int getContentView() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return R.layout.act_book_read_chapter_discuss;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		super.onCreate(savedInstanceState);
		applyNightTheme(this.getActionBarMenu());
		bottomIcon.setOnClickListener(this);
		bottomView.setOnClickListener(this);
		adapter = new ChapterDiscussListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		chapterId = getIntent().getStringExtra("chapterId");
		// The first load uses the field page, which is still 1, and shows a progress dialog.
		loadDiscuss(chapterId, page, true);
	}

	private void applyNightTheme(final ActionBarConfig actionBar) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// In night mode the cut line is hidden even when there is no action bar to recolour.
		if (!ReaderStyle.isNightMode()) return;
		bottomCutLine.setVisibility(View.GONE);
		if (actionBar == null) return;
		// The recolouring is posted to the root view's queue and runs on the UI thread after the
		// current pass.
		getGlobalView().post(new Runnable() {
			@Override
			public void run() {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				// Any failure while recolouring is swallowed, and the action bar keeps its default
				// colours.
				try {
					// actionbar 夜间配色
					int textColor = getResources().getColor(R.color.col_353C46);
					int backgroundColor = getResources().getColor(R.color.col_101418);
					actionBar.getViewGroup().setBackgroundColor(backgroundColor);
					actionBar.getIconView().setColorFilter(textColor);
					actionBar.getTitleView().setTextColor(textColor);
					((TextView) actionBar.getItems().get(0).getView()).setTextColor(textColor);
					actionBar.getBorderView().setBackgroundColor(backgroundColor);
					if (PlatformHelper.isLollipopOrLater()) {
						// 设置顶部状态栏背景
						getWindow().setStatusBarColor(backgroundColor);
						// 返回箭头背景切换
						setViewBackground(actionBar.getLeftLayout(), R.drawable.back_ripple_xdf_night);
					}
				} catch (Exception e) {
					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
				}
			}
		});
	}

	// 底部发表话题按钮点击事件
	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		if (v == bottomView || v == bottomIcon) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			new CheckLoginHighTask(this) {
				@Override
				protected void onSuccess(Void result) throws Exception {
					// 验证登录成功之后会回调该方法
					handleLoginSuccess(result);
				}

				protected void handleLoginSuccess(Void result) throws Exception {
					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
					// Lets the task's own success handling run before the compose screen is
					// opened.
					super.onSuccess(result);
					PlatformHelper.trackEventWithParam("Read_Chapter_Comment", "发布话题");
					Intent intent = BookReadChapterDiscussAddActivity.createIntent(BookReadChapterDiscussActivityV2.this, chapterId, chapterTitle);

					// 发表页面返回结果后刷新列表
					BookReadChapterDiscussActivityV2.this.startActivityForResult(intent, REQUEST_ADD_DISCUSS);
				}

			}.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK = -1
		if (resultCode != RESULT_OK) return;
		if (requestCode == REQUEST_ADD_DISCUSS) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			// A new post resets the list to page 1 with a dialog; handlePage clears the old rows
			// because page 1 counts as a refresh.
			page = 1;
			loadDiscuss(chapterId, page, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// 获取真实position
		int realPosition = position - listView.getHeaderViewsCount();
		// Taps on list header views give a negative index and are ignored.
		if (realPosition < 0) return;

		ListItem2 item = adapter.getListItem(realPosition);
		// Section headers (TimestampedString) and the empty placeholder (EmptyModel) do not open
		// anything; every other row is cast to Discuss. For example, with one header view, a tap
		// on position 3 opens adapter row 2.
		if (!(item.getData() instanceof TimestampedString) && !(item.getData() instanceof EmptyModel)) {
			clickedPosition = position - listView.getHeaderViewsCount();
			Discuss discuss = (Discuss) item.getData();
			discuss.setChapterId(chapterId);
			startActivity(DiscussDetailActivity.buildCommentIntent(
					BookReadChapterDiscussActivityV2.this, String.valueOf(discuss.getId()), chapterTitle, BookReadChapterDiscussActivityV2.class.getName()));
		}
	}

	@Override
	public void onTopRefresh() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Reloads page 1 without a dialog; the field page changes only once handlePage gets a
		// result.
		loadDiscuss(chapterId, 1, false);
	}

	@Override
	public boolean onBottomRefresh() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Returns false when no load is started. It still returns true if loadDiscuss drops the
		// call because a load is already running.
		if (adapter == null) return false;
		if (endReached) return false;
		loadDiscuss(chapterId, page + 1, false);
		return true;
	}

	/**
	 * The page parameter hides the field of the same name; the task reports it back through
	 * getPage(), and requests ask for 15 items.
	 */
	private void loadDiscuss(final String chapterId, int page, final boolean showProgress) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		if (loading) return;
		loading = true;
		new BookPageTask4(this, chapterId, page, 15) {

			@Override
			protected void onSuccess(Object result) throws Exception {
				handlePage((DiscussPage) result);

			}

			@Override
			protected void onPreExecute() throws Exception {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				super.onPreExecute();
				if (showProgress) BookReadChapterDiscussActivityV2.this.showProgressDialog("正在加载...", ReaderStyle.isNightMode());
			}

			protected void handlePage(DiscussPage result) throws Exception {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				super.onSuccess(result);
				// 第一页充当刷新
				if (this.getPage() == 1) {
					adapter.clearItems();
					adapter.notifyDataSetChanged();
				}
				// A null result leaves the list cleared on page 1; onFinally then adds the empty
				// placeholder.
				if (result == null) return;
				// The page is recorded only for a non-null result, so after a failed bottom load
				// the next attempt asks for the same page again.
				BookReadChapterDiscussActivityV2.this.page = this.getPage();
				endReached = result.isEnd();
				List<Discuss> discusss = result.getHotDiscusss();
				if (discusss != null && discusss.size() > 0) {
					// The "hot topics" header is added only on page 1; in each section the last
					// item has its divider hidden.
					if (this.getPage() == 1) adapter.addItem(new TimestampedString("热门话题"), null);
					for (int i = 0, n = discusss.size(); i < n; i++) {
						Discuss each = discusss.get(i);
						if (i == n - 1) each.setShowDivider(false);
						adapter.addItem(each, null);
					}
				}

				discusss = result.getDiscusss();
				if (discusss != null && discusss.size() > 0) {
					if (this.getPage() == 1) adapter.addItem(new TimestampedString("全部话题"), null);
					else if (adapter.getCount() > 0 && adapter.getListItem(adapter.getCount() - 1).getData() instanceof Discuss) ((Discuss) adapter.getListItem(adapter.getCount() - 1).getData()).setShowDivider(true);
					for (int i = 0, n = discusss.size(); i < n; i++) {
						Discuss each = discusss.get(i);
						if (i == n - 1) each.setShowDivider(false);
						adapter.addItem(each, null);
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onFinally() throws RuntimeException {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				super.onFinally();
				loading = false;
				if (showProgress) BookReadChapterDiscussActivityV2.this.closeProgressDialog();
				listView.setTopRefreshComplete();
				listView.setBottomRefreshComplete();
				// Runs after success or failure. The placeholder appears only when page 1 leaves
				// the adapter with no rows.
				if (adapter.getCount() < 1 && this.getPage() == 1) {
					adapter.addItem(new EmptyModel(), null);
				}
				adapter.notifyDataSetChanged();
			}

		}.execute();
	}

	@Override
	protected void onDestroy() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		super.onDestroy();
		adapter.release();
		ThemeManager.getInstance().unregister(getGlobalView());
	}

	@Override
	public void executeEvent(AppEvent event) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		super.executeEvent(event);
		// The event must carry "reply" and "praise" as decimal strings, or Integer.parseInt
		// throws.
		if (event.getWhat() == SettingService.messageCodeUpperS) {
			final int position = clickedPosition;
			if (position == -1) return;
			// Skips the event when the recorded index is past the end, for example after a reload
			// that left fewer rows.
			if (position > adapter.getCount() - 1) return;
			// The row's object is taken now, so the posted task updates this Discuss even if the
			// list changes before the task runs.
			final Object target = adapter.getListItem(position).getData();
			Map extra = event.getExtra();
			final int reply = Integer.parseInt((String) extra.get("reply"));
			final int praise = Integer.parseInt((String) extra.get("praise"));
			Bundle bundle = new Bundle();
			bundle.putInt("reply", reply);
			bundle.putInt("praise", praise);
			postRunOnUi(new UITask(this, bundle) {

				@Override
				public void run() {
					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
					int reply = getExtra().getInt("reply");
					int praise = getExtra().getInt("praise");
					// Only a Discuss row gets the new counts. The row is the one taken when the
					// event arrived; a header or placeholder is left untouched.
					Object object = target;
					if (object instanceof Discuss) {
						Discuss discuss = (Discuss) object;
						discuss.setReplyNum(reply);
						discuss.setPariseNum(praise);
						adapter.notifyDataSetChanged();
					}
					// Reset after every event that gets this far, so each opened topic accepts at
					// most one count update.
					clickedPosition = -1;
				}

			});
		}
	}
}
