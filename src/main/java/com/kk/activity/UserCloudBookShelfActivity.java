/*
 * Loads the shelf's categories, checks the first one and loads its books; later category taps
 * reload the book list for that category. Each book load replaces the adapter's rows and the
 * static cloudBooks with the task's list. A download action marks the book id in the static
 * downloadingBookMap, redraws and runs the download task. Afterwards it clears the mark and
 * redraws again, so a second tap on the same book is ignored meanwhile. cloudBooks is reset to
 * null on create and on destroy.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ad.ItemPage;
import app.util.ToastUtils;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.ui.adapter.ItemStateListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.app.R;
import com.app.task.CloudShelfSyncTask;
import com.app.task.DownloadBooksTask;
import com.app.task.UserCloudBookShelfCategoryTask;
import com.kk.adapter.UserCloudBookShelfAdapter;
import com.kk.adapter.UserCloudBookShelfCategoryAdapter;
import com.kk.base.SupperActivity;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.Book;
import com.zalratec.model.ReadProgress;
import com.zalratec.model.ShelfItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import roboguice.inject.InjectView;

/**
 * "云书架": the account's cloud shelf, opened from the bookshelf tab. The categories (left) select
 * which cloud books (right, with their read progress) are listed; a book's download button puts
 * it on the local shelf, a tap opens its detail.
 */
public class UserCloudBookShelfActivity extends SupperActivity implements AdapterView.OnItemClickListener,
        ItemStateListener<ReadProgress, Void> {

    /** Books of the category on show; empty until the first category has loaded. */
    public static volatile List<ReadProgress> cloudBooks = null;
    /** Ids of the books being put on the local shelf. */
    public static final Map<String, String> downloadingBookMap = new ConcurrentHashMap<>();

    @InjectView(R.id.act_user_cloud_bf_category)
    ListView categoryList;
    @InjectView(R.id.act_user_cloud_bf_books)
    ListView bookList;
    @InjectView(R.id.act_user_cloud_bf_empty)
    View emptyView;

    private UserCloudBookShelfCategoryAdapter categoryAdapter;
    private UserCloudBookShelfAdapter bookAdapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, UserCloudBookShelfActivity.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_user_cloud_bf;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("云书架");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is static and outlives any one activity, so a list left by an earlier instance
        // is dropped here.
        cloudBooks = null;
        categoryAdapter = new UserCloudBookShelfCategoryAdapter(this);
        bookAdapter = new UserCloudBookShelfAdapter(this);
        categoryList.setAdapter(categoryAdapter);
        bookList.setAdapter(bookAdapter);
        categoryList.setOnItemClickListener(this);
        bookList.setOnItemClickListener(this);
        loadCategories();
    }

    private void loadCategories() {
        new UserCloudBookShelfCategoryTask(this) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                ItemPage page = (ItemPage) o;
                // A null page and a null item list both end with an empty category list and the
                // empty view shown.
                List<ShelfItem> items = page == null ? null : page.getItems();
                categoryAdapter.clearItems();
                if (items != null) {
                    for (ShelfItem item : items) {
                        categoryAdapter.addItem(item, null);
                    }
                }
                categoryAdapter.notifyDataSetChanged();
                // The first category is checked and loaded so the book pane fills without a tap.
                if (items != null && !items.isEmpty()) {
                    categoryList.setItemChecked(0, true);
                    loadBooks(items.get(0));
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    private void loadBooks(ShelfItem category) {
        // A category row without a category object loads nothing and opens no dialog.
        if (category == null || category.getCategory() == null) {
            return;
        }
        showProgressDialog("");
        // The category id is sent as text, e.g. id 7 becomes "7".
        new CloudShelfSyncTask(this, String.valueOf(category.getCategory().getId())) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                List<ReadProgress> books = (List<ReadProgress>) o;
                // Published to the static field before the rows are rebuilt; it is null when the
                // task returns no list.
                cloudBooks = books;
                bookAdapter.clearItems();
                if (books != null) {
                    for (ReadProgress progress : books) {
                        // Each row reports its download button back to onStateChanged.
                        bookAdapter.addItem(progress, null).setOnAdapterItemStateChangeListener(UserCloudBookShelfActivity.this);
                    }
                }
                bookAdapter.notifyDataSetChanged();
                // The empty view follows the row count, so a category with no books shows it.
                emptyView.setVisibility(bookAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == categoryList) {
            // A category tap swaps the book pane for that category's books.
            loadBooks(categoryAdapter.getItem(position).getData());
        } else if (parent == bookList) {
            Book book = bookAdapter.getItem(position).getData().getBook();
            // A row whose progress carries no book opens nothing.
            if (book != null) {
                startActivity(BookDetailsActivityV2.intentFromIds(this, book.getBookID(), book.getBookTitle(), getClass().getSimpleName()));
            }
        }
    }

    /** The row's download button: the book goes onto the local shelf. */
    @Override
    public void onStateChanged(ListItem2<ReadProgress, Void> item, View view, int... what) {
        final Book book = item.getData() == null ? null : item.getData().getBook();
        // A book already in the map is being downloaded, so repeated taps start no second task.
        if (book == null || downloadingBookMap.containsKey(book.getBookID())) {
            return;
        }
        // Only the key is looked up; the redraw lets the row reflect the new mark.
        downloadingBookMap.put(book.getBookID(), "");
        bookAdapter.notifyDataSetChanged();
        new DownloadBooksTask(this, book) {
            @Override
            protected void onSuccess(Boolean ok) throws Exception {
                super.onSuccess(ok);
                ToastUtils.show(getContext(), Boolean.TRUE.equals(ok) ? "已加入书架" : "加入书架失败");
                // The local shelf is refreshed whichever result the task reports.
                BookShelfFragment.refreshShelf();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Runs after success or failure, so the mark is always removed and the book can be
                // tapped again.
                downloadingBookMap.remove(book.getBookID());
                bookAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static list is dropped so it no longer holds this screen's books after it closes.
        cloudBooks = null;
        categoryAdapter.destory();
        bookAdapter.destory();
    }
}
