/*
 * Loads the day's recommendations once in onCreate and adds each book to the adapter with a
 * not-added shelf state, with this activity as the row listener. Row actions come back through
 * onStateChanged. A read action opens the book's detail. An add action runs an add-to-shelf task,
 * and when the returned message ends with the success text, it flips that row to added and
 * redraws.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.ui.adapter.ItemStateListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.app.R;
import com.app.task.AddBookByUrlTask;
import com.app.task.FilterNewBooksTask;
import com.kk.adapter.TodayReadingAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.BookItem4;
import com.zalratec.model.BookListResult;

import app.ui.holder.AddShelfState;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

/**
 * Today's picks ("今日必读"): the day's recommended books not yet on the shelf; each row reads the
 * book or adds it to the shelf.
 */
public class TodayReadingActivityV2 extends SupperActivity implements ItemStateListener {

    @InjectView(R.id.act_simple_recycler)
    RecyclerView listView;

    private TodayReadingAdapter adapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, TodayReadingActivityV2.class);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("今日必读");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_simple_recycler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new TodayReadingAdapter(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        // An empty date asks for today's picks.
        new FilterNewBooksTask(this, "") {
            @Override
            protected void onSuccess(Object result) throws Exception {
                super.onSuccess(result);
                BookListResult list = (BookListResult) result;
                // A missing or empty list only shows a toast; the adapter stays empty.
                if (list == null || list.getBooks() == null || list.getBooks().isEmpty()) {
                    ToastUtils.show(getApplicationContext(), "今日暂无推荐");
                    return;
                }
                for (BookItem4 book : list.getBooks()) {
                    // Every row starts as not added; that state object is what onStateChanged
                    // checks before adding again.
                    adapter.addItem(book, new AddShelfState(false), TodayReadingActivityV2.this);
                }
                // One redraw after all rows are in, rather than one per row.
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /** what[1]: 0 reads the book, 1 adds it to the shelf. */
    @Override
    public void onStateChanged(final ListItem2 item, View view, int... what) {
        final BookItem4 book = (BookItem4) item.getData();
        // The action code is in what[1], so a call with fewer than two values, or a row with no
        // book, is ignored.
        if (what.length < 2 || book == null) {
            return;
        }
        if (what[1] == 0) {
            startActivity(BookDetailsActivityV2.intentFromOpenBookId(this, book.getBookId(), true, getClass().getName()));
        } else if (what[1] == 1 && !((AddShelfState) item.getState()).isAdded()) {
            new AddBookByUrlTask(this, book.getBookId(), true) {
                @Override
                protected void onSuccess(Object msg) throws Exception {
                    super.onSuccess(msg);
                    ToastUtils.show(getApplicationContext(), String.valueOf(msg));
                    // Success is read from the end of the returned message text; any other message
                    // is only toasted and the row stays addable.
                    if (String.valueOf(msg).endsWith("添加成功")) {
                        item.setState(new AddShelfState(true));
                        adapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
    }
}
