/*
 * Shows the books the server recommends once a book is finished: the header names the finished
 * book, and one request fills the list. Two parallel collections are kept, books for the data and
 * the adapter for the display strings. They are appended together, so a list position indexes
 * both. The empty view appears when the request ends with nothing added.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.app.task.ShelfInfoTask;
import com.app.util.PreferenceStore;
import com.kk.base.SupperActivity;
import com.zalratec.model.Book;
import com.zalratec.model.BookItem3;
import com.zalratec.model.BookSection;
import com.zalratec.model.TagPage;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * "书尾推荐": opened by the reader when the last page of a book is turned; lists the books the
 * server recommends to the user's reader group (BookTailRecommend), each opening its detail page.
 */
public class BookReCommendationActivity extends SupperActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.act_book_rec_header)
    TextView headerView;
    @InjectView(R.id.act_book_rec_list)
    ListView listView;
    @InjectView(R.id.act_book_rec_empty)
    View emptyView;

    /**
     * Row i of the adapter is the text for books.get(i); the two are only ever appended together,
     * in onSuccess.
     */
    private final List<BookItem3> books = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static Intent createIntent(Context context, Book book) {
        Intent intent = new Intent(context, BookReCommendationActivity.class);
        // A null book leaves the extra out, and the header then shows empty book-title brackets.
        if (book != null) {
            intent.putExtra("book_title", book.getBookTitle());
        }
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_recommendation;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("书尾推荐");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("book_title");
        headerView.setText("《" + (title == null ? "" : title) + "》已读完，看看这些书吧");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadRecommendations();
    }

    /** The request takes the user's reader group (ContentKind code), not the book. */
    private void loadRecommendations() {
        // The request is keyed by the hobby tag id last stored in preferences.
        new ShelfInfoTask(this, PreferenceStore.getHobbyLastSendTagId(), 1) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                super.onSuccess(o);
                TagPage page = (TagPage) o;
                // A null page, a null section list or a section without books adds nothing; books
                // from every section are flattened into one list in the order received.
                if (page != null && page.getBookTags() != null) {
                    for (BookSection section : page.getBookTags()) {
                        if (section.getBooks() == null) continue;
                        for (BookItem3 item : section.getBooks()) {
                            books.add(item);
                            // The row text is "title · author", or just the title when the author
                            // is null.
                            adapter.add(item.getAuthor() == null ? item.getTitle() : item.getTitle() + " · " + item.getAuthor());
                        }
                    }
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Set in onFinally so that the empty state does not depend on onSuccess running;
                // it is shown only when no book was added.
                emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookItem3 item = books.get(position);
        // The position indexes books directly because of the parallel-list rule; this screen's
        // class name is passed to the detail page as the source.
        startActivity(BookDetailsActivityV2.intentFromIds(this, item.getId(), item.getTitle(), getClass().getSimpleName()));
    }
}
