/*
 * Shows another user's bookshelf as a paged grid of book covers, with a footer giving the total
 * once the last page is in. onCreate sizes the covers, builds the adapter and requests page 1 with
 * a progress dialog. It also installs a scroll listener that asks for the next page when the list
 * settles at its end. Each page arrives through a FetchUserBookShelfTask subclass whose callbacks
 * fill the adapter, record the page number and end flag, and notify the list. The loading,
 * reachedEnd and page fields are shared between those callbacks and the scroll listener, and stop
 * a new request from starting while one is marked as loading.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.book.BookInfo;

import app.stats.TaggedCode;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.app.task.FetchUserBookShelfTask;
import com.kk.adapter.OtherUserAdapter;
import com.kk.base.SupperActivity;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.BookPage;

import app.util.DensityUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.List;

import roboguice.inject.InjectView;

public class OtherUserBookShelfActivity extends SupperActivity implements FamiliarRecyclerView.OnItemClickListener {

    @InjectView(R.id.act_other_user_bf_list)
    FamiliarRecyclerView bookList;

    private OtherUserAdapter adapter;
    private String userId;

    private LinearLayout footerLayout;
    private TextView footerBookCount;
    /**
     * Number of the last page whose books were added; it stays unchanged when a page comes back
     * null or empty, so the scroll listener asks for the same next page again.
     */
    private int page = 1;
    /**
     * True from a task's onPreExecute until its onFinally; loadBooks and the scroll listener both
     * refuse to start a request while it is set.
     */
    private boolean loading = false;
    /**
     * Copied from each non-null page's isEnd flag; once true, the scroll listener stops paging and
     * the footer becomes visible.
     */
    private boolean reachedEnd = false;

    /**
     * The id goes under the "userId" extra key, which onCreate reads back with the same key.
     */
    public static Intent createIntent(Context context, String userId) {
        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        Intent intent = new Intent(context, OtherUserBookShelfActivity.class);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        return new ActionBarConfig("TA的书架");
    }

    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        return R.layout.act_other_user_bf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        super.onCreate(savedInstanceState);
        // The footer is added before the first load, so footerLayout and footerBookCount exist by
        // the time onFinally touches them.
        initFooter();
        userId = getIntent().getStringExtra("userId");
        int columns = BookShelfFragment.getBannerColumns();
        // The spacing grows by 33dp per extra column, and the remaining width is split by 3. For
        // example, with 3 columns the spacing is 36 + 66 = 102dp; were that 306 px on a 1080 px
        // screen, each cover would get (1080 - 306) / 3 = 258 px.
        int space = DensityUtil.dip2px(this, 36 + 33 * (columns - 1));
        int screenWidth = DensityUtil.getDisplay(this).getWidth();
        screenWidth -= space;
        int width = screenWidth / 3;
        adapter = new OtherUserAdapter(this, width);
        bookList.setAdapter(adapter);
        // Only this first request shows a progress dialog; later pages load silently from the
        // scroll listener.
        loadBooks(userId, page, true);
        bookList.setOnItemClickListener(this);
        bookList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }

                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }

                super.onScrollStateChanged(recyclerView, newState);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // The next page is requested when the last fully visible position is two below
                    // the layout manager's item count. For example, with 17 items reported, it
                    // fires once position 15 is fully shown.
                    int itemCount = layoutManager.getItemCount() - 2;
                    if (lastVisiblePosition == itemCount) {
                        if (!loading && !reachedEnd) {
                            loadBooks(userId, page + 1, false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        if (adapter == null) {
            return;
        }
        // List positions include header views, so they are shifted to adapter indexes; a negative
        // result means a header was tapped, and the tap is ignored.
        position = position - bookList.getHeaderViewsCount();
        if (position < 0) {
            return;
        }
        BookInfo book = (BookInfo) adapter.getItem(position).getData();
        String bookId = book.getId();
        String title = book.getTitle();
        // A book without an id cannot open the details screen, so a toast is shown instead.
        if (StringUtils.isEmptyV2(bookId)) {
            ToastUtils.show(this, "data is error");
            return;
        }

        // The details screen gets this activity's simple class name as its source, and the intent
        // is also tagged with page-from code "022" before launch.
        Intent intent = BookDetailsActivityV2.intentFromIds(this, bookId, title, getClass().getSimpleName());
        SupperActivity.putPageFrom(TaggedCode.create("022"), intent);
        startActivity(intent);
    }

    private void initFooter() {

        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and then handed to the list as its footer; the root layout
        // inside it is what onFinally shows or hides.
        View container = inflater.inflate(R.layout.footer_other_user_list, null);
        footerLayout = (LinearLayout) container.findViewById(R.id.footer_other_user_bf_root_layout);
        footerBookCount = (TextView) container.findViewById(R.id.footer_other_user_bf_book_num);
        bookList.addFooterView(container);
    }

    private void loadBooks(String userId, int page, final boolean showProgress) {

        if (System.currentTimeMillis() < 0) {

            System.out.println(System.currentTimeMillis());

        }

        // A call made while a task is marked loading is dropped rather than queued.
        if (loading) {
            return;
        }
        new FetchUserBookShelfTask(this, userId, page) {

            @Override
            protected void onSuccess(Object result) throws Exception {
                handleResult((BookPage) result);
            }

            @Override
            protected void onPreExecute() throws Exception {

                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }

                super.onPreExecute();
                loading = true;
                if (showProgress) {
                    OtherUserBookShelfActivity.this.showProgressDialog("正在加载...");
                }
            }

            protected void handleResult(BookPage bookPage) throws Exception {

                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }

                super.onSuccess(bookPage);
                if (bookPage == null) {
                    return;
                }
                // getIndex() serves as this task's page number: page 1 replaces whatever the
                // adapter held, while later pages append.
                if (getIndex() == 1) {
                    adapter.clearItems();
                }
                // The end flag is stored before the empty check, so an empty last page still stops
                // further paging.
                reachedEnd = bookPage.isEnd();
                List<BookInfo> books = bookPage.getBooks();
                if (books == null || books.size() == 0) {
                    return;
                }
                for (BookInfo book : books) {
                    if (System.currentTimeMillis() < 0) {

                        System.out.println(System.currentTimeMillis());

                    }
                    adapter.addItem(book, null);
                }
                // page advances only after books were actually added.
                OtherUserBookShelfActivity.this.page = getIndex();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {

                    System.out.println(System.currentTimeMillis());

                }

                super.onFinally();
                if (showProgress) {
                    OtherUserBookShelfActivity.this.closeProgressDialog();
                }
                int count = 15;
                // Assumes 15 books per page. For page 2 with 27 items in the adapter,
                // positionStart is 15 and 12 insertions are announced; page 1 refreshes the whole
                // list instead.
                int positionStart = (getIndex() - 1) * count;
                if (adapter != null) {
                    int itemCount = adapter.getItemCount();
                    if (getIndex() == 1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        if (itemCount > positionStart) {
                            adapter.notifyItemRangeInserted(positionStart, itemCount - positionStart);
                        }
                    }
                }
                // Cleared only after the adapter has been notified, so the scroll listener can
                // request again from here on.
                loading = false;
                // The footer shows the adapter's item count (e.g. "共27本书" for 27 books), but only
                // when the end is reached and at least one book is listed; otherwise it is hidden.
                if (adapter != null && reachedEnd && adapter.getItemCount() > 0) {
                    footerLayout.setVisibility(View.VISIBLE);
                    footerBookCount.setText(String.format("共%d本书", adapter.getItemCount()));
                } else {
                    footerLayout.setVisibility(View.GONE);
                }
            }
        }.execute();
    }
}
