/*
 * Keeps a map of chosen books keyed by book id, seeded from the caller's extra, and a result list
 * that runs parallel to the rows of a multiple-choice ListView. A search starts from the go button
 * or the keyboard's search action. It replaces both the rows and the result list, then re-ticks
 * each row whose book id is in the map. A row tap reads the row's new check state, updates the map
 * and posts the matching select or unselect event to the list screen. Leaving the screen sets
 * RESULT_OK.
 */
package com.kk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.book.BookInfo;
import app.util.StringUtils;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.app.R;
import com.app.task.BookClubDataTask;
import com.kk.base.SupperActivity;
import com.kk.service.SettingService;
import com.zalratec.model.Book;
import com.zalratec.model.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Picks books for a new book list (SpecialBookNewActivityV2): a keyword search whose results are
 * ticked on and off. Each change is sent to the list screen as EVENT_BOOK_SELECTED or
 * EVENT_BOOK_UNSELECTED with the book; the books already chosen come in the "data" extra.
 */
public class SpecialBookSearchActivityV2 extends SupperActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    @InjectView(R.id.act_special_search_input)
    EditText inputView;
    @InjectView(R.id.act_special_search_go)
    View goView;
    @InjectView(R.id.act_special_search_list)
    ListView listView;
    @InjectView(R.id.act_special_search_empty)
    View emptyView;

    /**
     * Holds the book for each adapter row, in the same order; onItemClick looks it up by row
     * position, so rows and entries must always be added together.
     */
    private final List<Book> results = new ArrayList<>();
    /**
     * Chosen books keyed by book id, so ticking the same book twice keeps one entry.
     */
    private HashMap<String, Book> selected = new HashMap<>();
    private ArrayAdapter<String> adapter;
    /**
     * True while a search task runs; search() ignores further requests until onFinally clears it,
     * so at most one search is in flight.
     */
    private boolean searching = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, SpecialBookSearchActivityV2.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_special_book_search;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("添加书籍");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object data = getIntent().getSerializableExtra("data");
        // A missing extra, or one that is not a map, leaves the empty map in place.
        if (data instanceof HashMap) {
            // The map is copied, so toggles on this screen change this map and not the one passed
            // in.
            selected = new HashMap<>((HashMap<String, Book>) data);
        }
        // Rows are plain text with a checkbox; the adapter starts empty and is filled by search().
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        // Multiple choice makes the list view keep the tick state that onItemClick and the
        // re-ticking in search() rely on.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        goView.setOnClickListener(this);
        inputView.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == goView) {
            search();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed; other actions return false so their
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    private void search() {
        final String keyword = inputView.getText().toString().trim();
        // A blank or whitespace-only keyword, or a search already running, does nothing.
        if (StringUtils.isEmptyV2(keyword) || searching) {
            return;
        }
        searching = true;
        showProgressDialog("");
        // Requests page 1 of the results for the keyword; no later page is fetched here.
        new BookClubDataTask(this, keyword, 1) {
            @Override
            protected void onSuccess(SearchResult result) throws Exception {
                super.onSuccess(result);
                // Old books, rows and ticks are cleared together so that positions in results, the
                // adapter and the list view stay aligned.
                results.clear();
                adapter.clear();
                listView.clearChoices();
                if (result != null && result.getBooks() != null) {
                    for (BookInfo info : result.getBooks()) {
                        Book book = new Book();
                        book.setBookID(info.getId());
                        book.setBookTitle(info.getTitle());
                        book.setBookAuthor(info.getAuthor());
                        book.setBookCoverURL(info.getImg());
                        results.add(book);
                        // The row text is the title alone when there is no author, otherwise the
                        // title, a middle dot, then the author.
                        adapter.add(info.getAuthor() == null ? info.getTitle() : info.getTitle() + " · " + info.getAuthor());
                    }
                }
                // Restores ticks from the map, e.g. if the book at row 2 was picked in an earlier
                // search, row 2 is checked again when it reappears.
                for (int i = 0; i < results.size(); i++) {
                    listView.setItemChecked(i, selected.containsKey(results.get(i).getBookID()));
                }
                emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Runs after success or failure, so a failed search still allows the next one and
                // still hides the progress dialog.
                searching = false;
                closeProgressDialog();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Book book = results.get(position);
        // The list view has already toggled the row before this callback, so isItemChecked gives
        // the new state.
        boolean checked = listView.isItemChecked(position);
        if (checked) {
            selected.put(book.getBookID(), book);
        } else {
            selected.remove(book.getBookID());
        }
        // The event is addressed to the new-book-list screen through findLocation and carries the
        // book, so that screen can apply the same change to its own list.
        AppEvent event = new AppEvent(findLocation(SpecialBookNewActivityV2.class),
                checked ? SettingService.EVENT_BOOK_SELECTED : SettingService.EVENT_BOOK_UNSELECTED);
        event.setData(book);
        sendEvent(event);
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every exit, back press included; the picks themselves reach the list
        // screen only through the events.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
