/*
 * Runs LoadChapterTask over one book for a keyword; while the task runs, resultHandler receives
 * each hit and adds it to the list. A searching flag allows one search at a time and is cleared
 * when the task ends. Tapping a hit returns it to the reader. Pending handler messages are dropped
 * on destroy.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.app.task.LoadChapterTask;
import com.app.util.BookSearchUtil;
import com.kk.adapter.GlobalSearchAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.Book;

import app.util.ToastUtils;

import roboguice.inject.InjectView;

/**
 * Full-text search in one book. Hits appear as they are found; the one tapped goes back to the
 * reader as "search_result" ({@link BookSearchUtil.SearchResult}).
 */
public class BookReadSearchActivity extends SupperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.act_book_read_search_input)
    EditText keywordInput;
    @InjectView(R.id.act_book_read_search_btn)
    Button searchButton;
    @InjectView(R.id.act_book_read_search_list)
    ListView listView;

    private Book book;
    private GlobalSearchAdapter adapter;
    /**
     * True from the start of a search until the task's onFinally; search taps in between are
     * ignored.
     */
    private boolean searching;

    /**
     * Created along with the activity on the main thread, so hits posted by the task are added to
     * the adapter on that thread. The null check covers messages arriving before onCreate sets the
     * adapter; other message kinds are ignored.
     */
    private final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BookSearchUtil.MSG_RESULT && adapter != null) {
                adapter.addItem((BookSearchUtil.SearchResult) msg.obj, null);
                adapter.notifyDataSetChanged();
            }
        }
    };

    public static Intent newIntent(Context context, Book book) {
        return new Intent(context, BookReadSearchActivity.class).putExtra("book", book);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("全文搜索");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_read_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        book = (Book) getIntent().getSerializableExtra("book");
        adapter = new GlobalSearchAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String keyword = keywordInput.getText().toString().trim();
        // An empty keyword only shows a toast; a missing book or a search already running returns
        // silently.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(this, "请输入要查找的文字");
            return;
        }
        if (searching || book == null) {
            return;
        }
        searching = true;
        // Old hits are cleared before the new task starts, so the list holds only this keyword's
        // results.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        new LoadChapterTask(this, resultHandler, keyword, book, null) {
            @Override
            protected void onPreExecute() throws Exception {
                showProgressDialog("搜索中...");
            }

            @Override
            protected void onSuccess(Object results) throws Exception {
                super.onSuccess(results);
                // Hits are added through resultHandler rather than from this result, so the
                // adapter count tells whether anything was found.
                if (adapter.getCount() == 0) {
                    ToastUtils.show(getApplicationContext(), "未找到相关内容");
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                searching = false;
                closeProgressDialog();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's data is the SearchResult the handler added; it is passed back whole under
        // "search_result".
        BookSearchUtil.SearchResult result = adapter.getItem(position).getData();
        setResult(RESULT_OK, new Intent().putExtra("search_result", result));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes hits still queued, so none reach the adapter after the activity is gone.
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
