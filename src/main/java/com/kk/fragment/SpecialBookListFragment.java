/*
 * Pages BookList rows into a ListView built in code. loadPage(1) runs when the view is created,
 * and onScroll asks for pageIndex + 1 whenever the last row is visible. The loading flag blocks
 * overlapping requests, end blocks pages after the last one, and page 1 replaces the rows while
 * later pages append. With "is_mine" and a logged-in user, the task searches by the user's ID.
 */
package com.kk.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.book.BookList;
import app.flags.BookListType;

import com.aa.sdk.ui.adapter.ListItem2;
import com.app.task.ChapterPageTask;
import com.app.util.PreferenceStore;
import com.kk.activity.SpecialBookDetailsActivity;
import com.kk.adapter.SpecialListAdapterNew;
import com.kk.base.SuperFragment;
import com.zalratec.model.SeriesPage;

import java.util.List;

/**
 * One page of the book-list (series) pager: the lists of one kind ("search_type": hot,
 * favourited, exceptional or new), or the user's own ones with "is_mine"; scrolled to the end it
 * loads the next page, a tap opens the list's detail.
 */
public class SpecialBookListFragment extends SuperFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    private ListView listView;
    private SpecialListAdapterNew adapter;
    /**
     * This value is kept when there are no arguments or when "search_type" is invalid.
     */
    private BookListType type = BookListType.Hot;
    private boolean mine;
    /**
     * The last page loaded successfully; it stays 0 until the first page arrives.
     */
    private int pageIndex = 0;
    /**
     * True while a request is running; onFinally clears it.
     */
    private boolean loading;
    /**
     * Set when the server reports the end or a page comes back empty.
     */
    private boolean end;

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            try {
                // valueOf throws for a null or unknown name, and the catch then falls back to Hot.
                type = BookListType.valueOf(args.getString("search_type"));
            } catch (Exception e) {
                type = BookListType.Hot;
            }
            mine = args.getBoolean("is_mine", false);
        }
        listView = new ListView(getActivity());
        mGlobalView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        adapter = new SpecialListAdapterNew(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        loadPage(1);
    }

    private void loadPage(final int page) {
        // Page 1 is allowed even after the end, so a fresh load still runs; only later pages are
        // blocked.
        if (loading || (end && page > 1)) {
            return;
        }
        loading = true;
        ChapterPageTask task = new ChapterPageTask(getActivity(), page, type) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                super.onSuccess(data);
                SeriesPage seriesPage = (SeriesPage) data;
                if (listView == null || seriesPage == null) {
                    return;
                }
                // Page 1 replaces the rows; later pages are appended.
                if (page == 1) {
                    adapter.clearItems();
                }
                List<BookList> lists = seriesPage.getSeriess();
                if (lists != null) {
                    for (BookList list : lists) {
                        adapter.addItem(list, null);
                    }
                }
                // pageIndex advances only on success, so a failed page is asked for again on the
                // next scroll.
                pageIndex = page;
                // A null or empty page also ends paging, so scrolling does not keep asking for
                // more.
                end = seriesPage.isEnd() || lists == null || lists.isEmpty();
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // The flag is cleared in onFinally so a failed request does not block later ones.
                loading = false;
            }
        };
        // Without user info, a "mine" page loads like a normal list of its type.
        if (mine && PreferenceStore.getUserInfo() != null) {
            task.setUseSearch(true);
            task.setKeyword(PreferenceStore.getUserInfo().getUserID());
        }
        task.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        Object data = item instanceof ListItem2 ? ((ListItem2) item).getData() : item;
        if (data instanceof BookList) {
            startActivity(SpecialBookDetailsActivity.intentFromBookList(getActivity(), (BookList) data, -1));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll fires often; for example, first 5, visible 6 and total 11 gives 11 >= 11, which
        // asks for the next page, and the loading flag drops repeats.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage(pageIndex + 1);
        }
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.release();
        }
        // Nulling listView makes a late onSuccess return early.
        listView = null;
        super.onDestroyView();
    }
}
