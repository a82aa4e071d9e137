/*
 * Lists the books recorded for today, fetched by PendingRecordTask with the current date in
 * yyyy-MM-dd form. Each row is given this activity as its click listener, so tapping a row goes to
 * onItemClick, which opens the book's detail screen. The empty view is updated in onFinally, which
 * runs after the task succeeds or fails. The adapter is released when the screen is destroyed.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.stats.TaggedCode;
import app.util.DateUtils;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.app.R;
import com.app.task.PendingRecordTask;
import com.kk.adapter.BookShelfRecommendAddAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.Book;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * "今日已加入书架": the books taken from today's recommendation cards onto the shelf; a row's
 * try-read button opens the book.
 */
public class BookShelfRecommendAddActivityV2 extends SupperActivity implements ItemClickListener {

    @InjectView(R.id.act_bfr_add_list)
    ListView listView;
    @InjectView(R.id.act_bfr_add_empty)
    View emptyView;

    private BookShelfRecommendAddAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, BookShelfRecommendAddActivityV2.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_bf_recommend_add;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("今日已加入书架");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new BookShelfRecommendAddAdapter(this);
        listView.setAdapter(adapter);
        // The date comes from the device clock at the moment the screen is created.
        String today = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd");
        new PendingRecordTask(this, today) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                List<Book> books = (List<Book>) o;
                if (books != null) {
                    for (Book book : books) {
                        // Passing this activity as the ItemClickListener is what routes row taps
                        // to onItemClick.
                        adapter.addItem(book, null, BookShelfRecommendAddActivityV2.this);
                    }
                }
                // Called even when the result is null, so the list is drawn in every case.
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Done in onFinally so a failed request also shows the empty view, because the
                // adapter then has no items.
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    @Override
    public void onItemClick(ListItem2 item, View view, int... position) {
        // Rows whose data is not a Book are ignored.
        if (item != null && item.getData() instanceof Book) {
            BookDetailsActivityV2.openBook((Book) item.getData(), this, TaggedCode.createNull());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is only assigned in onCreate, so it is checked before it is released.
        if (adapter != null) {
            adapter.release();
        }
    }
}
