/*
 * Shows a book's reward records in a list that grows by pages of 20 as the user scrolls. onCreate
 * reads the book id from the "bookId" extra set by createIntent, binds the adapter, registers this
 * activity as the scroll listener and asks for the first page. loadPage and onScroll share the
 * loading and end flags, so at most one BookPageTask2 runs at a time and no request goes out once
 * the last page has been seen.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.app.task.BookPageTask2;
import com.kk.adapter.BookReadingRewardGiftAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.AwardPage;
import com.zalratec.model.AwardRecord;

import roboguice.inject.InjectView;

/**
 * A book's tipping record: who gave which gift and when, page by page as the list scrolls.
 */
public class BookReadingRewardRecordActivityV2 extends SupperActivity implements AbsListView.OnScrollListener {

    private static final int PAGE_SIZE = 20;

    @InjectView(R.id.act_simple_list)
    ListView listView;

    private BookReadingRewardGiftAdapter adapter;
    private String bookId;
    private int pageIndex = 0;
    private boolean loading;
    private boolean end;

    public static Intent createIntent(Context context, String bookId) {
        return new Intent(context, BookReadingRewardRecordActivityV2.class).putExtra("bookId", bookId);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("打赏记录");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_simple_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra("bookId");
        adapter = new BookReadingRewardGiftAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        loadPage();
    }

    private void loadPage() {
        if (loading || end) {
            return;
        }
        loading = true;
        // Asks for the page after pageIndex; pageIndex starts at 0, so the first request is for
        // page 1.
        new BookPageTask2(this, bookId, false, pageIndex + 1, PAGE_SIZE) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                super.onSuccess(t);
                AwardPage page = (AwardPage) t;
                // The page number is read back from the task rather than counted up here, so the
                // next request follows the page that actually arrived.
                pageIndex = getPageIndex();
                // Any of four cases ends paging: no page, a page flagged as the end, no record
                // list, or an empty list. A page with zero records therefore stops further
                // requests even when isEnd is false.
                end = page == null || page.isEnd() || page.getAwardRecords() == null || page.getAwardRecords().isEmpty();
                if (page != null && page.getAwardRecords() != null) {
                    for (AwardRecord record : page.getAwardRecords()) {
                        adapter.addItem(record, null);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Cleared in onFinally so a failed request does not block later scrolls; end is
                // left unchanged on failure, so the next scroll to the bottom asks for the same
                // page again.
                loading = false;
            }
        }.execute();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is in view, for example 10 visible rows from position 5 with 15
        // rows in total. The totalItemCount check keeps scroll callbacks on the still-empty list
        // from requesting again.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage();
        }
    }
}
