/*
 * Shows a pull-to-refresh, paged list inside BookClubSpecialActivity holding either discussion
 * posts (seek mode) or book comments, chosen once from the activity in onCreate. loadComments
 * sends each request to one of two background tasks. Each task binds its page into the shared
 * adapter: page 1 replaces the contents, later pages append, and currentPage, isLastPage and
 * isLoading are updated. A top pull reloads page 1, and a bottom pull asks for currentPage + 1
 * until a page reports its end, when the "all shown" footer appears. Tapping an item opens its
 * detail screen and stores its index, so a later event carrying reply and praise counts can patch
 * that item in place on the UI thread.
 */
package com.kk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.flags.CodeHolder;
import app.flags.FeedType;
import app.flags.SortType;
import app.model.WebUrls;
import app.util.DensityUtil;
import app.util.StringUtils;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.aa.sdk.core.UITask;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.activity.BookClubSpecialActivity;
import com.kk.activity.DiscussDetailActivity;
import com.kk.activity.WebViewActivityV2;
import com.kk.base.SuperFragment;
import com.kk.service.SettingService;
import com.kk.task.bookclub.BookClubCategoryTask;
import com.kk.task.bookclub.ChapterFetchTask;
import com.kk.adapter.BookClubCommentAdapter;
import com.zalratec.model.BookComment;
import com.zalratec.model.CommentPage;
import com.zalratec.model.Post;
import com.zalratec.model.PostPage;

import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class BookClubCommentFragment extends SuperFragment implements AdapterView.OnItemClickListener, PullToRefreshListView.RefreshListener {

    /**
     * List view injected from the layout returned by getContentView; header views it adds shift
     * click positions, see onItemClick.
     */
    @InjectView(R.id.act_book_club_list_view)
    PullToRefreshListView commentListView;

    private BookClubCommentAdapter commentAdapter;

    /**
     * Set only outside seek mode; when it is empty, loadBookComments returns without starting a
     * request.
     */
    private String bookId;
    private String specialId;

    private boolean isSpecialMode = false;

    /**
     * Tab code passed to the load tasks: a FeedType in seek mode, a SortType otherwise, both taken
     * from the "tab_name" argument.
     */
    private CodeHolder commentSource;
    /**
     * Footer created hidden in addAllShownFooter and made visible only by onBottomRefresh once the
     * last page is reached.
     */
    private TextView footerView;
    // 点击的条目位置
    private volatile int selectedIndex = 0;
    // 当前页数
    private int currentPage = 1;

    // 标志，防止重复加载
    private boolean isLoading = false;

    /**
     * Copied from each loaded page's end flag; while true, onBottomRefresh stops requesting
     * further pages.
     */
    private boolean isLastPage = false;

    //填充当前的fragment
    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.act_book_club_refresh_list_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);
        // Stays -1 when the fragment was created without an arguments bundle.
        int tabIndex = -1;
        if (getArguments() != null) {
            tabIndex = getArguments().getInt("tab_name");
        }

        // Assigns and tests isSpecialMode in one step; the host activity must be a
        // BookClubSpecialActivity, otherwise the cast throws ClassCastException.
        if (isSpecialMode = ((BookClubSpecialActivity) getActivity()).isSeekMode()) {
            this.commentSource = FeedType.fromCode(tabIndex);
        } else {
            this.bookId = ((BookClubSpecialActivity) getActivity()).getBookId();
            specialId = ((BookClubSpecialActivity) getActivity()).getBookTitle();
            this.commentSource = SortType.fromCode(tabIndex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onViewCreated(view, savedInstanceState);
        // The footer is added before setAdapter, because ListView refuses addFooterView after an
        // adapter is set on API levels below 19.
        addAllShownFooter();
        commentAdapter = new BookClubCommentAdapter(getActivity());
        commentListView.setAdapter(commentAdapter);
        commentListView.setOnRefreshListener(this);
        commentListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onResume();
        if (this.commentAdapter != null) {
            // Reloads page 1 with a progress dialog on each resume while the list holds fewer than
            // 40 items; for example 20 items triggers a reload, and 40 or more keeps the current
            // list and scroll position.
            if (commentAdapter.getCount() < 40) {
                loadComments(1, true);
            }
        }
    }

    private void addAllShownFooter() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.footerView = new TextView(getActivity());
        //宽度充满父布局
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(getActivity(), 40));
        footerView.setLayoutParams(params);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setPadding(0, DensityUtil.dip2px(getActivity(), 8), 0, 0);
        footerView.setText("已显示全部");
        footerView.setTextColor(0xff919191);
        footerView.setBackgroundResource(R.color.global_bg);
        footerView.setVisibility(View.GONE);
        // Passing false for selectable keeps taps on the footer from reaching onItemClick.
        commentListView.addFooterView(footerView, null, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Click positions count the list's header views, so they are subtracted to get the adapter
        // index; with one header, position 3 becomes index 2, and a tap on the header gives a
        // negative index and is ignored.
        this.selectedIndex = position - commentListView.getHeaderViewsCount();
        if (selectedIndex < 0) {
            return;
        }
        ListItem2 item = commentAdapter.getListItem(selectedIndex);
        if (item == null) {
            return;
        }
        Object obj = item.getData();
        String from = EventSource.any.getUri();
        // Tells the detail screen which concrete fragment class launched it, so
        // BookClubCommentFragmentChildV2 instances report their own class name.
        if (this instanceof BookClubCommentFragmentChildV2) {
            from = BookClubCommentFragmentChildV2.class.getName();
        } else if (this instanceof BookClubCommentFragment) {
            from = BookClubCommentFragment.class.getName();
        }
        if (obj instanceof Post) {
            Post p = (Post) obj;
            // Posts open the native discussion detail screen, keyed by post id.
            startActivity(DiscussDetailActivity.buildSeekIntent(getActivity(), p.getPostId(), from));
        } else if (obj instanceof BookComment) {
            BookComment comment = (BookComment) obj;
            // Book comments open a web view whose URL is built by WebUrls.makeCheckTokenUrl from
            // the comment id, titled with the book title.
            String url = WebUrls.makeCheckTokenUrl("https://m.bookclub.example/client/community/detail/postId/",
                    comment.getCommentId());
            Intent intent = WebViewActivityV2.createIntent(getActivity(),
                    comment.getBook().getTitle(), url, false);
            startActivity(intent);
        }
    }

    @Override
    public void onTopRefresh() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        loadComments(1, false);
    }

    @Override
    public boolean onBottomRefresh() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Returning false tells the list that no load was started, so its bottom refresh state
        // does not wait for a callback.
        if (isLastPage) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            // The "all shown" footer is shown only when the list is not empty.
            if (commentAdapter.getCount() > 0) {
                footerView.setVisibility(View.VISIBLE);
            }
            return false;
        }

        // Asks for the next page after the last one bound; for example, currentPage 3 requests
        // page 4, and currentPage only advances when that page arrives with items.
        loadComments(currentPage + 1, false);

        return true;
    }

    /**
     * 点赞回退事件
     */
    @Override
    public void executeEvent(AppEvent event) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.executeEvent(event);
        // Event carrying updated reply and praise counts for the item last opened from this list.
        if (event.getWhat() == SettingService.messageCodeUpperS) {
            // Drops the event when the stored index no longer fits the adapter, for example after
            // a refresh returned fewer items.
            if (selectedIndex > commentAdapter.getCount() - 1) {
                return;
            }
            Map ret = event.getExtra();
            // Both extras arrive as strings; Integer.parseInt throws NumberFormatException if
            // either is missing or not numeric.
            int reply = Integer.parseInt((String) ret.get("reply"));
            int praise = Integer.parseInt((String) ret.get("praise"));
            Bundle bundle = new Bundle();
            bundle.putInt("reply", reply);
            bundle.putInt("praise", praise);
            // The counts are copied into a Bundle and applied inside a UITask, so the adapter is
            // changed and redrawn on the UI thread.
            UITask task = new UITask(getActivity(), bundle) {
                @Override
                public void run() {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    int reply = getExtra().getInt("reply");
                    int praise = getExtra().getInt("praise");

                    // selectedIndex is read again when the task runs, so the item patched is the
                    // one selected at that moment.
                    Object ret = commentAdapter.getListItem(selectedIndex).getData();

                    if (ret instanceof Post) {
                        // Post
                        Post data = ((Post) ret);
                        data.setReplyCount(reply);
                        data.setPraiseCount(praise);
                    } else if (ret instanceof BookComment) {
                        // BookComment
                        BookComment data = (BookComment) ret;
                        data.setReply(reply);
                        // For book comments the praise count is stored through setRank.
                        data.setRank(praise);
                    }
                    commentAdapter.notifyDataSetChanged();

                }
            };
            postRunOnUi(task);
        }
    }

    @Override
    public void onDestroy() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onDestroy();
        if (commentAdapter != null) {
            // Lets the adapter free its resources when the fragment is destroyed.
            commentAdapter.release();
        }
    }

    //加载当前的界面书评
    private void loadComments(final int page, boolean showLoadingDialog) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // isLoading is set in each task's onPreExecute and cleared in its onFinally, so a top or
        // bottom pull during a running load is ignored.
        if (isLoading) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return;
        }
        // The dialog appears only when requested, while the fragment is visible to the user and no
        // error view is attached.
        if (showLoadingDialog && getUserVisibleHint() && isErrorViewDetached()) {
            showProgressDialog("加载中...");
        }
        // Seek mode loads paged posts by feed type; otherwise comments for bookId are loaded by
        // sort type.
        if (isSpecialMode) {
            loadSpecialComments(page);
        } else {
            loadBookComments(page);
        }
    }

    //加载当期的专区内容
    private void loadSpecialComments(final int page) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        new ChapterFetchTask(getActivity(), page, commentSource) {
            @Override
            protected boolean isOpened() {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                return false;
            }

            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onPreExecute();
                // Marks the load as running before the request goes out.
                isLoading = true;
            }

            @Override
            protected void onSuccess(Object arg0) throws Exception {
                // The result is cast to PostPage and bound by bindPostPage below.
                bindPostPage((PostPage) arg0);
            }

            protected void bindPostPage(PostPage postPage) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // Runs the base task's success handling first, then clears any error or no-data
                // view left by an earlier load.
                super.onSuccess(postPage);
                removeErrorView();
                removeNoDataView();

                // The end flag is stored before the adapter null check, so bottom refresh stops
                // even if nothing is bound.
                isLastPage = postPage.isEnd();
                if (commentAdapter == null) {
                    return;
                }

                List<Post> posts = postPage.getPosts();

                // An empty first page shows the no-data view; an empty later page leaves the list
                // unchanged and does not advance currentPage.
                if (posts == null || posts.size() == 0) {
                    if (getPage() == 1) {
                        fillNoDataText("抱歉o(╯□╰)o", "还没有相关内容哟");
                        showNoData();
                    }
                    return;
                }

                // Page 1 means a fresh load or a top pull, so the old items are cleared before the
                // new ones are added.
                if (getPage() == 1) {
                    commentAdapter.clearItems();
                }

                // currentPage is updated only after a non-empty page, so the next bottom pull asks
                // for the page after this one.
                currentPage = getPage();

                for (Post post : posts) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    commentAdapter.addItem(post, null);
                }
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onException(e);
                // Only a failed first page replaces the list with the error view; a failed later
                // page keeps the items already shown.
                if (getPage() == 1) {
                    showError(e);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                // Both refresh indicators are stopped whichever pull started the load, and the
                // dialog is closed.
                commentListView.setTopRefreshComplete();
                commentListView.setBottomRefreshComplete();
                closeProgressDialog();
                // Cleared last, so the next pull can start a new request.
                isLoading = false;
            }
        }.execute();
    }

    //加载书评相关
    private void loadBookComments(final int position) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Without a book id no request is made; the dialog that loadComments may have opened is
        // closed here, and isLoading is left unchanged.
        if (StringUtils.isEmptyV2(bookId)) {
            closeProgressDialog();
            return;
        }
        // Same page flow as loadSpecialComments, using the book id, sort type and requested page,
        // with getIndex() as the page number.
        new BookClubCategoryTask(getActivity(), bookId, commentSource, position) {
            @Override
            protected boolean isOpened() {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                return false;
            }

            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onPreExecute();
                isLoading = true;
            }

            @Override
            protected void onSuccess(Object arg0) throws Exception {
                bindCommentPage((CommentPage) arg0);
            }

            protected void bindCommentPage(CommentPage commentPage) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(commentPage);
                removeErrorView();
                removeNoDataView();

                // Stored before the adapter null check, as in bindPostPage.
                isLastPage = commentPage.isEnd();
                if (commentAdapter == null) {
                    return;
                }

                List<BookComment> comments = commentPage.getComments();

                if (comments == null || comments.size() == 0) {
                    // An empty first page shows the "no comments" empty view with its own image
                    // and text; later empty pages are ignored.
                    if (getIndex() == 1) {
                        fillEmptyView(R.drawable.without_book_comment,
                                "该书暂无评论", "立即评论一下吧", false);
                        showNoData();
                    }
                    return;
                }

                // Page 1 replaces the list; later pages append.
                if (getIndex() == 1) {
                    commentAdapter.clearItems();
                }

                // Set only after a non-empty page, which keeps the next bottom request one page
                // ahead.
                currentPage = getIndex();

                for (BookComment comment : comments) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    commentAdapter.addItem(comment, null);
                }
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                commentListView.setTopRefreshComplete();
                commentListView.setBottomRefreshComplete();
                closeProgressDialog();
                isLoading = false;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onException(e);
                // Only a failure on page 1 shows the error view.
                if (getIndex() == 1) {
                    showError(e);
                }
            }
        }.execute();
    }

}
