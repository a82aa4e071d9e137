/*
 * Lists the books whose comment areas the user follows and opens the comment area of the one
 * tapped. FetchBookShelfTask is asked for the profile of the stored user, with an empty id when no
 * user is stored. Each returned book is kept in books and its title added to the ArrayAdapter in
 * the same loop, so a row position indexes both. A tap turns that book into a BookSummary2 and
 * starts the comment intent of BookClubSpecialActivity.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.app.task.FetchBookShelfTask;
import com.app.util.PreferenceStore;
import com.kk.base.SupperActivity;
import com.zalratec.model.BookSummary2;
import com.zalratec.model.User;
import com.zalratec.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import app.book.BookInfo;

import roboguice.inject.InjectView;

/**
 * "关注的书评区": every book whose comment area the user follows; a tap opens that comment area.
 */
public class FollowMoreActivity extends SupperActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.act_simple_list)
    ListView listView;

    /**
     * Kept in step with the adapter's titles; onItemClick relies on the two sharing positions.
     */
    private final List<BookInfo> books = new ArrayList<BookInfo>();
    private ArrayAdapter<String> adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, FollowMoreActivity.class);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("关注的书评区");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_simple_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        User user = PreferenceStore.getUserInfo();
        // An empty id is sent when no user is stored.
        new FetchBookShelfTask(this, user == null ? "" : user.getUserID(), true) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                super.onSuccess(result);
                UserProfile profile = (UserProfile) result;
                // A missing profile or book list leaves the list empty.
                if (profile == null || profile.getBooks() == null) {
                    return;
                }
                for (BookInfo book : profile.getBooks()) {
                    books.add(book);
                    // ArrayAdapter.add redraws the list by default, so no separate notify call is
                    // needed here.
                    adapter.add(book.getTitle());
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes books directly because titles were added in the same order.
        BookInfo book = books.get(position);
        BookSummary2 summary = new BookSummary2();
        summary.setBookId(book.getId());
        summary.setBookTitle(book.getTitle());
        summary.setBookCoverURL(book.getImg());
        // The cartoon flag is set on the summary and also passed to createCommentIntent.
        summary.setCartoon(book.isCartoonBook());
        startActivity(BookClubSpecialActivity.createCommentIntent(this, summary, book.isCartoonBook()));
    }
}
