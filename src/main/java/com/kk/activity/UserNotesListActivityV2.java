/*
 * Loads a map of book summaries through the notes task and fills the list with one row per map
 * value, in the map's iteration order. A row tap passes that row's summary to the notes detail
 * screen. An app event whose code equals SettingService.messageCodeUpperU runs the same load
 * again, and the load clears the rows first.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.app.R;
import com.app.db.PageInfoRecordDao.BookSummary;
import com.app.task.UserNotesLoadAllBookTask;
import com.kk.adapter.UserNotesListAdapter;
import com.kk.base.SupperActivity;
import com.kk.service.SettingService;

import java.util.Map;

import app.util.ToastUtils;

import roboguice.inject.InjectView;

/**
 * "我的笔记": the books the user has notes in (on this device and on the server); a tap opens the
 * book's notes. Reloads when a notes screen reports a change.
 */
public class UserNotesListActivityV2 extends SupperActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.act_simple_list)
    ListView listView;

    private UserNotesListAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, UserNotesListActivityV2.class);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("我的笔记");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_simple_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new UserNotesListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadBooks();
    }

    private void loadBooks() {
        new UserNotesLoadAllBookTask(this) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                super.onSuccess(result);
                // Rows are cleared before filling, so a reload from executeEvent does not double
                // the list.
                adapter.clearItems();
                Map<String, BookSummary> books = (Map<String, BookSummary>) result;
                // A null or empty map leaves the list empty and shows a toast instead.
                if (books == null || books.isEmpty()) {
                    ToastUtils.show(getApplicationContext(), "还没有笔记");
                } else {
                    // Row order follows the iteration order of the map the task returns.
                    for (BookSummary book : books.values()) {
                        adapter.addItem(book, null);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's data is the BookSummary that loadBooks added for it.
        startActivity(UserNotesDetailListActivity.createIntent(this, adapter.getItem(position).getData()));
    }

    @Override
    public void executeEvent(AppEvent event) {
        // Base handling runs first; only this one message code reloads, and other events get no
        // extra handling here.
        super.executeEvent(event);
        if (event.getWhat() == SettingService.messageCodeUpperU) {
            loadBooks();
        }
    }
}
