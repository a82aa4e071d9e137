/*
 * Shows a paged, pull-to-refresh list of book comments under a header that previews up to three
 * locally found books, plus a second list of all those books that replaces the comment list when
 * the header's more link is tapped. onCreate wires both adapters and listeners, then starts the
 * first comment page and a local book scan. loadComments drops overlapping requests through the
 * loading flag and tracks currentPage and endReached for bottom refresh. Back navigation first
 * returns from the follow list to the comment list, and app events carrying reply and praise
 * counts update the last tapped comment.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ImageUrlUtil;

import app.model.WebUrls;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.UITask;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.service.SettingService;
import com.app.task.LocalScanTask;
import com.kk.task.bookclub.BookClubInfoTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PathUtil;
import com.app.util.PlatformHelper;
import com.kk.adapter.CommentBoutiqueAdapter;
import com.kk.adapter.SpecialBookSearchAdapter;
import com.zalratec.model.Book;
import com.zalratec.model.BookComment;
import com.zalratec.model.BookComment2;
import com.zalratec.model.BookGroup;
import com.zalratec.model.BookSummary2;
import com.zalratec.model.CommentPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.StringUtils;

import roboguice.inject.InjectView;

/**
 * 书评广场
 * 
 */
public class BookCommentBoutiqueActivity extends
		SupperActivity implements AdapterView.OnItemClickListener {

	/**
	 * The action bar title doubles as view state: onGoBack and onKeyDown compare it with this
	 * string to tell whether the follow list is showing.
	 */
	private final String followTabTitle = "我的关注";
	private final String squareTabTitle = "书评广场";

	/**
	 * Created in onActionBarCreate; showFollowTab, onGoBack and onKeyDown change its title to
	 * switch between the two lists.
	 */
	private ActionBarConfig actionBar;
	@InjectView(R.id.act_book_comment_boutique_comment_list)
	PullToRefreshListView commentList;
	@InjectView(R.id.act_book_comment_boutique_follow_list)
	PullToRefreshListView followList;
	private CommentBoutiqueAdapter commentAdapter;
	private SpecialBookSearchAdapter followAdapter;
	/**
	 * Header views found in initHeaderView; the two loaders change their visibility once data
	 * arrives.
	 */
	private View moreLine;
	private View baseLine;
	private View flagView;
	private TextView goMoreView;
	private LinearLayout bookLayout;
	@InjectView(R.id.act_book_comment_boutique_comment_layout)
	LinearLayout commentLayout;

	public static Intent newIntent(Context context) {
		return new Intent(context, BookCommentBoutiqueActivity.class);
	}

	@Override
	protected ActionBarConfig onActionBarCreate() {
		actionBar = new ActionBarConfig(squareTabTitle);
		return actionBar;
	}

	@Override
	protected void onGoBack() {
		// Only while the follow list is showing does back switch to the comment list; in any other
		// state the default back handling runs.
		if (followTabTitle.equals(actionBar.getTitle())) {
			actionBar.setTitle(squareTabTitle);
			followList.setVisibility(View.GONE);
			commentList.setVisibility(View.VISIBLE);
		} else {
			super.onGoBack();
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.act_book_comment_boutique;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header is added to commentList here, before setAdapter below, because ListView needs
		// header views added before its adapter on older platform versions.
		initHeaderView();
		commentAdapter = new CommentBoutiqueAdapter(this);
		followAdapter = new SpecialBookSearchAdapter(this);
		commentList.setAdapter(commentAdapter);
		followList.setAdapter(followAdapter);
		commentList.setOnItemClickListener(this);
		followList.setOnItemClickListener(this);
		commentList.setOnRefreshListener(new PullToRefreshListView.RefreshListener() {
			@Override
			public void onTopRefresh() {
				// Top refresh reloads page 1 without the progress dialog; handleCommentPage clears
				// the old items only when page 1 has comments.
				loadComments(false, 1);
			}

			@Override
			public boolean onBottomRefresh() {
				// Once the last loaded page reported isEnd, bottom refresh does nothing; otherwise
				// it asks for currentPage + 1, e.g. page 3 after page 2 has loaded. It returns
				// false in both branches.
				if (endReached) {
					return false;
				}
				loadComments(false, currentPage + 1);
				return false;
			}
		});
		//开始请求第一个数据吧
		loadComments(true, 1);
		// Runs alongside the comment request; the two tasks fill different views.
		loadFollowedBooks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (commentAdapter != null) {
			commentAdapter.release();
		}
		if (followAdapter != null) {
			followAdapter.release();
		}
	}

	/**
	 * The parameter map has a single entry keyed by the event id itself, e.g. Comment_More_Click
	 * mapped to its description text.
	 */
	private void reportEvent(String eventId, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(eventId, content);
		PlatformHelper.trackEventWithParams(this, eventId, params);
	}

	private void initHeaderView() {
		this.initLayoutInflater();
		View view = layoutInflater.inflate(R.layout.header_book_comment_boutique, null);
		moreLine = view.findViewById(R.id.header_comment_boutique_more_line);
		baseLine = view.findViewById(R.id.header_comment_boutique_base_line);
		flagView = view.findViewById(R.id.header_comment_boutique_flag);
		goMoreView = (TextView) view
				.findViewById(R.id.header_comment_boutique_go_more);
		bookLayout = (LinearLayout) view
				.findViewById(R.id.header_comment_boutique_book_layout);
		goMoreView.setOnClickListener(v -> showFollowTab(v));
		// isSelectable is false, so the header is not selectable, but it still counts in
		// getHeaderViewsCount, which onItemClick subtracts.
		commentList.addHeaderView(view, null, false);
	}

	/**
	 * Switches to the follow list by setting the title that onGoBack and onKeyDown test, then
	 * swaps list visibility and logs a click event. handleCommentPage also calls it when page 1
	 * comes back empty.
	 */
	private void showFollowTab(View v) {
		//更多关注
		actionBar.setTitle(followTabTitle);
		commentList.setVisibility(View.GONE);
		followList.setVisibility(View.VISIBLE);
		reportEvent("Comment_More_Click", "更多我的关注点击数");
	}

	/**
	 * Adapter index of the last tapped comment, header already subtracted; executeEvent reads it
	 * to choose which item gets new counts.
	 */
	private volatile int selectedPosition = 0;
	/**
	 * Last page whose comments were added; it changes only after a non-empty page.
	 */
	private int currentPage = 1;
	/**
	 * Copied from each response's isEnd, including empty pages; while true, bottom refresh is
	 * ignored.
	 */
	private boolean endReached = false;
	/**
	 * Set before a request and cleared in onFinally, so a refresh or retry during a running
	 * request is dropped rather than queued.
	 */
	private boolean loading = false;

	/**
	 * cleanData only decides whether the progress dialog is shown; whether old items are cleared
	 * depends on page being 1.
	 */
	private void loadComments(boolean cleanData, int page) {
		if (loading) {
			return;
		}
		loading = true;
		// The dialog appears only for a full reload and only when no error view is attached.
		if (cleanData && isErrorViewDetached()) {
			this.showProgressDialog("");
		}
		BookClubInfoTask task = new BookClubInfoTask(this, page) {
			@Override
			protected void onSuccess(Object data) throws Exception {
				handleCommentPage((CommentPage) data);
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				// getPage() is treated as this task's page number: it is compared to 1 and
				// copied into currentPage. Only a first-page failure replaces the layout with the
				// error view. Later pages keep the list as it is.
				if (this.getPage() == 1) {
					BookCommentBoutiqueActivity.this.addErrorViewTo(commentLayout, e);
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// Clearing the guard here lets the next refresh start; both refresh indicators are
				// stopped whichever gesture started the request.
				loading = false;
				closeProgressDialog();
				commentList.setTopRefreshComplete();
				commentList.setBottomRefreshComplete();
			}

			@Override
			protected boolean isOpened() {
				return false;
			}

			protected void handleCommentPage(CommentPage page) throws Exception {
				super.onSuccess(page);
				// A successful response removes any error view left by an earlier first-page
				// failure.
				removeErrorView();
				endReached = page.isEnd();
				if (commentAdapter == null) {
					return;
				}
				List<BookComment> comments = page.getComments();
				// A null or empty list on page 1 sets the empty text and switches to the follow
				// list; on later pages it adds nothing and currentPage stays put, so the next
				// bottom refresh asks for the same page again unless isEnd was set.
				if (comments == null || comments.size() == 0) {
					if (this.getPage() == 1) {
						BookCommentBoutiqueActivity.this.setEmptyViewText("抱歉o(╯□╰)o", "还没有相关内容哟");
						showFollowTab(commentLayout);
					}
					return;
				}
				baseLine.setVisibility(View.VISIBLE);
				flagView.setVisibility(View.VISIBLE);
				// Page 1 replaces all items and later pages append; e.g. a top refresh after pages
				// 1 to 3 leaves only page 1's comments and resets currentPage to 1.
				if (this.getPage() == 1) commentAdapter.clearItems();
				currentPage = this.getPage();
				for (BookComment comment : comments) {
					commentAdapter.addItem(comment, null);
				}
				commentAdapter.notifyDataSetChanged();
				reportEvent("Comment_Request", "COMMENT_REQUEST_PAGE = " + currentPage);
			}
		};
		task.execute();
	}

	private void loadFollowedBooks() {
		LocalScanTask task = new LocalScanTask(this, new BookGroup(-1, ""),
				false, null, false) {
			@Override
			protected void onSuccess(List<Book> data) throws Exception {
				handleBooks(data);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
			}

			protected void handleBooks(List<Book> books) throws Exception {
				super.onSuccess(books);
				// Skips imported books, books with a temporary import path, and books whose
				// lowercased file path is empty or ends in .txt, .epub or .pdf, so a .TXT file is
				// skipped too. Each remaining book becomes a BookSummary2 in the full follow list.
				if (books != null && books.size() != 0) {
					int count = 0;
					for (int i = 0; i < books.size(); i++) {
						Book book = books.get(i);
						if (book.isImportedBook()
								|| StringUtils.isNotEmptyV2(book.getTmpImportFilePath())) {
							continue;
						}
						String bookName = PathUtil.getBookFilePathByName(book);
						bookName = StringUtils.toLowerCase(bookName);
						if (bookName.isEmpty()
								|| bookName.endsWith(".txt")
								|| bookName.endsWith(".epub")
								|| bookName.endsWith(".pdf")) {
							continue;
						}
						BookSummary2 summary = new BookSummary2();
						summary.setCartoon(book.isCartoonBook());
						summary.setBookId(book.getBookID());
						summary.setBookTitle(book.getBookTitle());
						summary.setBookCoverURL(book.getBookCoverURL());
						followAdapter.addItem(summary, null);
						// count numbers only kept books, so header slots fill from 0 without gaps;
						// e.g. if books 0 and 1 are skipped, book 2 goes to slot 0.
						bindFollowBook(count, summary);
						count++;
					}
					followAdapter.notifyDataSetChanged();
					bookLayout.setVisibility(View.VISIBLE);
					// The more link and its divider appear only when there are more entries than
					// the three header slots; e.g. 4 entries show three in the header plus the
					// link.
					if (followAdapter.getCount() > 3) {
						goMoreView.setVisibility(View.VISIBLE);
						moreLine.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * Fills header slot position 0 to 2 with the cover and trimmed title; later positions are
	 * ignored. Each slot is the bookLayout child at that index, with the cover image as its first
	 * child and the title as its second.
	 */
	private void bindFollowBook(int position, BookSummary2 book) {
		if (position > 2) {
			return;
		}
		LinearLayout layout = (LinearLayout) bookLayout.getChildAt(position);
		layout.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView) layout.getChildAt(0);
		TextView textView = (TextView) layout.getChildAt(1);
		textView.setText(book.getBookTitle().trim());
		loadCover(book.getBookCoverURL(), imageView);
		layout.setOnClickListener(v -> openFollowBook(book, v));
	}

	/**
	 * ic_bk_03 is shown when the cover is empty or building or loading the URL throws, and is also
	 * the loader's default image.
	 */
	private void loadCover(String cover, ImageView imageView) {
		if (StringUtils.isEmptyV2(cover)) {
			imageView.setImageResource(R.drawable.ic_bk_03);
			return;
		}
		try {
			String image = ImageUrlUtil.buildImageUrl(cover);
			ImageLoaderUtil.displayDefaultImage(image, image, imageView, R.drawable.ic_bk_03);
		} catch (Exception e) {
			imageView.setImageResource(R.drawable.ic_bk_03);
		}
	}

	private void openFollowBook(BookSummary2 book, View view) {
		// Opens the book's community page, built as a token-checked URL from the book id, in
		// WebViewActivityV2 titled with the book title.
		String url = WebUrls.makeCheckTokenUrl("https://m.bookapp.example/client/community/home/",
				book.getBookId());
		Intent intent = WebViewActivityV2.createIntent(this,
				book.getBookTitle(), url, false);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (parent == followList) {
			//跳转我的关注
			if (followAdapter == null) {
				return;
			}
			// Subtracting header views turns the list position into an adapter index; a negative
			// result means a header was tapped.
			position -= followList.getHeaderViewsCount();
			if (position < 0) {
				return;
			}
			Object data = followAdapter.getListItem(position).getData();
			if (data instanceof BookSummary2) {
				BookSummary2 book = (BookSummary2) data;
				String url = WebUrls.makeCheckTokenUrl("https://m.bookapp.example/client/community/home/", book.getBookId());
				Intent intent = WebViewActivityV2.createIntent(this, book.getBookTitle(), url, false);
				startActivity(intent);
			}
			return;
		}
		if (parent == commentList) {
			//点击评论ITEM
			if (commentAdapter == null) {
				return;
			}
			// commentList carries the inflated header, so tapping the first comment gives position
			// 1, which becomes 0 here.
			position -= commentList.getHeaderViewsCount();
			if (position < 0) {
				return;
			}
			selectedPosition = position;
			Object data = commentAdapter.getListItem(position).getData();
			if (data instanceof BookComment) {
				BookComment comment = (BookComment) data;
				String path = comment.getCommentId();
				String url = WebUrls.makeCheckTokenUrl("https://m.bookapp.example/client/community/detail/postId/", path);
				// The web view is titled with the title of the comment's book and opens the
				// comment's detail page by comment id.
				Intent intent = WebViewActivityV2.createIntent(this, comment.getBook().getTitle(), url, false);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors onGoBack for the hardware back key on its first press: from the follow list it
		// returns to the comment list and consumes the key; in other cases the default handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (followTabTitle.equals(actionBar.getTitle())) {
				actionBar.setTitle(squareTabTitle);
				followList.setVisibility(View.GONE);
				commentList.setVisibility(View.VISIBLE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRetry() {
		// Retry is a full reload of page 1, with the progress dialog when no error view is
		// attached.
		this.loadComments(true, 1);
	}

	@Override
	public void executeEvent(AppEvent event) {
		super.executeEvent(event);
		if (event.getWhat() == SettingService.messageCodeUpperS) {
			// Skips the update when selectedPosition is past the last item, e.g. position 5 after
			// a reload left 3 items, or any position when the adapter is empty (count 0 gives a
			// bound of -1).
			if (selectedPosition > commentAdapter.getCount() - 1) {
				return;
			}
			Map<String, String> data = event.getExtra();
			// Integer.parseInt throws NumberFormatException when the reply or praise extra is
			// missing or not numeric.
			int reply = Integer.parseInt(data.get("reply"));
			int praise = Integer.parseInt(data.get("praise"));
			Bundle bundle = new Bundle();
			bundle.putInt("reply", reply);
			bundle.putInt("praise", praise);
			// The parsed counts travel in a Bundle to a UITask posted with postRunOnUi, which
			// reads them back before touching the adapter.
			this.postRunOnUi(new UITask(this, bundle) {
				@Override
				public void run() {
					int reply = getExtra().getInt("reply");
					int praise = getExtra().getInt("praise");
					Object object = commentAdapter.getListItem(selectedPosition).getData();
					// Only BookComment2 items take the new counts; any other item at that position
					// is left unchanged.
					if (object instanceof BookComment2) {
						BookComment2 item = (BookComment2) object;
						item.setReplyCount(reply);
						item.setPraiseCount(praise);
						commentAdapter.notifyDataSetChanged();
					}
				}
			});

		}
	}
}
