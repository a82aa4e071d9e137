/*
 * Shows a paged list of books for one category passed in the fragment arguments, with a header
 * grid of up to six randomly picked tags for that category. onViewCreated builds the adapters and
 * the header, maps the integer "search_type" argument to a BookListType, then starts the first
 * book load and the tag load. loadBooks serves the first load, pull-down refresh (page 1), pull-up
 * (page + 1) and retry alike. The volatile loading flag drops any request made while one is in
 * flight, and the task's onFinally clears it. The page field holds the last page that returned
 * books, so the next pull-up asks for the page after it.
 */
package com.kk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import app.ui.holder.ItemFlags;

import com.aa.sdk.ui.gridview.ScrollbarGridView;
import com.aa.sdk.ui.listview.PullToRefreshListView;
import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookListActivityV2;
import com.kk.adapter.BookListAdapter;
import com.kk.adapter.BookTagListAdapter;
import com.kk.base.SuperFragment;
import com.zalratec.model.BookTagInfo;
import com.zalratec.model.Category2;
import com.zalratec.model.Book;
import com.app.task.LoadBookShelfTask;
import com.app.task.LoadBookShelfTask.BookListType;
import com.app.task.BookSearchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import roboguice.inject.InjectView;

public class BookListFragment extends SuperFragment implements AdapterView.OnItemClickListener, PullToRefreshListView.RefreshListener {

    @InjectView(R.id.fg_book_list_only_lv_2) PullToRefreshListView bookListView;
    BookListAdapter bookAdapter = null;
    ScrollbarGridView categoryGridView;
    BookTagListAdapter tagAdapter;

    private Category2 bookListInfo;
    private BookListType searchType = null;
    /**
     * Last page number that returned a non-empty result; only handleBooks advances it, so an empty
     * page leaves it unchanged and the next pull-up asks for the same page + 1 again.
     */
    private int page = 1;

    /**
     * Set in loadBooks before the task starts and cleared in its onFinally; while it is true,
     * every further loadBooks call returns at once, so a pull-up made during a refresh is dropped.
     */
    volatile boolean loading = false;
    /**
     * Kept so that loadTags can take the header out of the list again when no tags arrive.
     */
    View categoryHeader = null;

    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());

        return R.layout.fg_book_list_only_2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        super.onViewCreated(view, savedInstanceState);
        // Paging restarts from the first page whenever the view is rebuilt.
        page = 1;
        bookAdapter = new BookListAdapter(getActivity());
        // The header is attached before setAdapter; onItemClick later subtracts
        // getHeaderViewsCount so that header rows do not shift book positions.
        addCategoryHeader();
        bookListView.setAdapter(bookAdapter);
        bookListView.setOnRefreshListener(this);
        bookListView.setOnItemClickListener(this);
        bookListView.setHeaderDividersEnabled(false);

        // Without a "data" category nothing is loaded and searchType stays null, though the
        // adapter and the header are already attached.
        bookListInfo = (Category2) getArguments().getSerializable("data");
        if (bookListInfo == null)
            return;
        boolean isAll = getArguments().getBoolean("isAll");
        bookAdapter.setShowCover(isAll);
        int type = getArguments().getInt("search_type");
        // Maps 0 to free, 1 to new, 2 to paid when isAll and to realfree otherwise, 3 to comments
        // and 4 to recommended; any other value, and a missing key (which getInt reads as 0), ends
        // up as free.
        if (type == 0) {
            searchType = BookListType._free;
        } else if (type == 1) {
            searchType = BookListType._new;
        } else if (type == 2) {
            if (isAll) {
                searchType = BookListType._paid;
            } else {
                searchType = BookListType._realfree;
            }
        } else if (type == 3) {
            searchType = BookListType._comments;
        } else if (type == 4) {
            searchType = BookListType._recommended;
        } else {
            searchType = BookListType._free;
        }

        // Only this first load asks for a progress dialog; the tag request gets the category id as
        // a string.
        loadBooks(true, 1, false);
        loadTags(String.valueOf(bookListInfo.getId()));
    }

    @Override
    public void onDestroyView() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        super.onDestroyView();
    }

    @Override
    public void onTopRefresh() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        // A pull-down reloads page 1 without a dialog and is the only caller that marks the task
        // as a refresh.
        loadBooks(false, 1, true);
    }

    @Override
    public boolean onBottomRefresh() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        // Requests the page after the last one that returned books; if loading is still true,
        // nothing is sent.
        loadBooks(false, page + 1, false);
        return true;
    }

    @Override
    protected void onRetry() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        // Retry reloads page 1 with neither a dialog nor the refresh mark.
        loadBooks(false, 1, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        // The fragment is also the click listener of the tag grid in the header, so the parent
        // view decides which list was tapped.
        if (parent == categoryGridView) {
            if (System.currentTimeMillis() < 0L)
                System.out.println(System.currentTimeMillis());
            BookTagInfo tag = tagAdapter.getItem(position).getData();
            Intent intent = BookListActivityV2.tagIntent(getActivity(), tag);
            startActivity(intent);
            return;
        }
        //点击搜索列表中的某一项之后, 跳转到对应的书的页面
        position -= bookListView.getHeaderViewsCount();
        // With one header row, list position 0 becomes -1 and is ignored, and position 1 becomes
        // book 0; positions past the end of the adapter are dropped as well.
        if (position < 0 || bookAdapter.getCount() == 0) {
            return;
        }
        if (position >= bookAdapter.getCount())
            return;
        Object data = (bookAdapter.getItem(position)).getData();
        // Only Book items open the details screen, and BookListActivityV2's simple name is passed
        // along as the source.
        if (data instanceof Book) {
            Book book = (Book) data;
            Intent intent = BookDetailsActivityV2.intentFromBook(getActivity(), book, BookListActivityV2.class.getSimpleName());
            startActivity(intent);
        }
    }

    /**
     * showDialog asks for a progress dialog, page is the page to request, and refresh is handed to
     * the task; the page parameter hides the field, which is updated only when books arrive.
     */
    protected void loadBooks(final boolean showDialog, int page, boolean refresh) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        if (loading)//已经发起请求无需重新请求
            return;
        loading = true;
        // The dialog is skipped while the fragment is not visible to the user, even when
        // showDialog is true.
        if (showDialog && getUserVisibleHint())
            showProgressDialog("加载中...");

        // Stays 0 when no category was given.
        int categoryId = 0;
        if (bookListInfo != null) {
            categoryId = bookListInfo.getId();
        }

        LoadBookShelfTask task = new LoadBookShelfTask(getActivity(), categoryId, searchType, page) {
            protected void onSuccess(Object books) throws Exception {
                // The result is cast to List<Book> without a check.
                handleBooks((List<Book>) books);
            }

            protected void handleBooks(List<Book> Books) throws Exception {
                if (System.currentTimeMillis() < 0L)
                    System.out.println(System.currentTimeMillis());
                removeErrorView();

                if (bookAdapter == null)
                    return;
                // An empty first page shows the no-data view; an empty later page leaves the list
                // and the page counter as they are, so paging just stops.
                if (Books == null || Books.size() == 0) {
                    if (getPage() == 1) {
                        fillNoDataText("抱歉o(╯□╰)o", "还没有相关内容哟");
                        showNoData();
                    }
                    return;
                }
                // Page 1 replaces the list and later pages append. For example, after pages 1 and
                // 2 have loaded, page is 2; a pull-down then clears the list and sets page back to
                // 1.
                if (getPage() == 1) {
                    bookAdapter.clearItems();
                }
                // Qualified so that it writes the fragment's field rather than the loadBooks
                // parameter of the same name.
                BookListFragment.this.page = getPage();
                for (Book book : Books) {
                    if (System.currentTimeMillis() < 0L)
                        System.out.println(System.currentTimeMillis());
                    bookAdapter.addItem(book, new ItemFlags(false, false));
                }

                bookAdapter.notifyDataSetChanged();
            }

            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0L)
                    System.out.println(System.currentTimeMillis());
                super.onException(e);
                // The error view appears only when page 1 fails; a failed later page keeps the
                // books already shown.
                if (getPage() == 1) {
                    showError(e);
                }
            }

            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0L)
                    System.out.println(System.currentTimeMillis());
                // Both refresh indicators are ended because any of the callers may have started
                // this load; clearing loading lets the next loadBooks call through.
                loading = false;
                closeProgressDialog();
                bookListView.setBottomRefreshComplete();
                bookListView.setTopRefreshComplete();
            }
        };
        task.setRefresh(refresh);
        task.execute();
    }

    private void addCategoryHeader() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        // Inflated without a parent because the list view adds it as a header row.
        categoryHeader = LayoutInflater.from(getActivity()).inflate(R.layout.layout_category_header, null);
        categoryGridView = ((ScrollbarGridView) categoryHeader.findViewById(R.id.layout_category_header_gv));
        tagAdapter = new BookTagListAdapter(getActivity());
        categoryGridView.setAdapter(tagAdapter);
        // Grid taps reach onItemClick, which tells them apart from book taps by the parent view.
        categoryGridView.setOnItemClickListener(this);
        bookListView.addHeaderView(categoryHeader);
    }

    /*从一堆标签中随机抽出6个不相同的          随机坐标存入集合
    * 对6个标签随机排序*/
    private List<BookTagInfo> pickRandomItems(List<BookTagInfo> tags) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        // 总数不超过6直接返回
        if (tags == null || tags.size() == 0) {
            // Null for a null or empty list; a list of six or fewer is returned as the same
            // object, not a copy.
            return null;
        } else if (tags.size() <= 6) {
            return tags;
        }
        // Draws indices until six distinct ones are taken, using their string forms as keys. For
        // example, with 10 tags the draws 3, 7, 3, 0 keep 3, 7 and 0 and skip the second 3. The
        // loop can end only because more than six tags are known to exist at this point.
        Map<String, Object> addedIndex = new HashMap<>();
        Random random = new Random();
        List<BookTagInfo> randoms = new ArrayList<>();

        while (true) {
            if (System.currentTimeMillis() < 0L)
                System.out.println(System.currentTimeMillis());
            int index = random.nextInt(tags.size());

            String indexStr = String.valueOf(index);
            if (addedIndex.containsKey(indexStr))
                continue;
            BookTagInfo item = tags.get(index);
            addedIndex.put(indexStr, null);
            randoms.add(item);
            if (addedIndex.size() >= 6)
                break;
        }

        // The six tags come back in the order they were drawn.
        return randoms;
    }

    private void loadTags(String categoryId) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());

        // Requests the tags of this category; the second argument is passed as null.
        new BookSearchTask(getActivity(), null, categoryId) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                handleTags((List<BookTagInfo>) data);
            }

            protected void handleTags(List<BookTagInfo> datas) throws Exception {
                if (System.currentTimeMillis() < 0L)
                    System.out.println(System.currentTimeMillis());
                // The superclass handler runs first; an empty result then leaves the grid
                // untouched.
                super.onSuccess(datas);
                if (datas == null || datas.size() == 0)
                    return;
                // The old tags are cleared, and up to six random tags from the result replace
                // them.
                tagAdapter.clearItems();
                List<BookTagInfo> randoms = pickRandomItems(datas);
                for (BookTagInfo data : randoms) {
                    if (System.currentTimeMillis() < 0L)
                        System.out.println(System.currentTimeMillis());
                    tagAdapter.addItem(data, null);
                }
                tagAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0L)
                    System.out.println(System.currentTimeMillis());
                super.onException(e);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0L)
                    System.out.println(System.currentTimeMillis());
                super.onFinally();
                // When no tags ended up in the grid, whether from an empty result or a failure,
                // the header is removed so that the list starts with books; getHeaderViewsCount
                // then drops, which keeps the offset in onItemClick correct.
                if (tagAdapter == null || tagAdapter.getCount() == 0) {
                    if (categoryHeader != null) {
                        if (System.currentTimeMillis() < 0L)
                            System.out.println(System.currentTimeMillis());
                        bookListView.removeHeaderView(categoryHeader);
                    }
                }

            }
        }.execute();
    }

}
