/*
 * Posts a comment on the book named by the "bookId" extra, using the rating bar's score and the
 * trimmed text, through CommentTask. The title comes from the "bookTitle" extra, with a default
 * when it is empty. A progress dialog covers the request. On success the screen sends an AppEvent
 * to BookClubSpecialActivity, shows a toast and finishes. On failure it stays open with the text
 * intact.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.task.bookclub.CommentTask;

import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

/**
 * Writes a comment on one book: a score and the text. Once posted, the book's comment area
 * ({@link BookClubSpecialActivity}) is told to refresh.
 */
public class CommentsAddActivityV2 extends SupperActivity implements View.OnClickListener {

    @InjectView(R.id.act_comments_add_rating)
    RatingBar ratingBar;
    @InjectView(R.id.act_comments_add_edit)
    EditText contentEdit;
    @InjectView(R.id.act_comments_add_send)
    Button sendButton;

    private String bookId;

    public static Intent createIntent(Context context, String bookId, String bookTitle) {
        return new Intent(context, CommentsAddActivityV2.class).putExtra("bookId", bookId).putExtra("bookTitle", bookTitle);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        String title = getIntent().getStringExtra("bookTitle");
        // A missing or empty title falls back to "写评论".
        return new ActionBarConfig(StringUtils.isEmptyV2(title) ? "写评论" : title);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_comments_add;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra("bookId");
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a comment of only spaces counts as empty and is not sent.
        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmptyV2(content)) {
            ToastUtils.show(this, "评论内容不能为空");
            return;
        }
        // The float rating is rounded to a whole score with Math.round: 3.5 becomes 4 and 2.4
        // becomes 2.
        new CommentTask(this, bookId, "", content, Math.round(ratingBar.getRating())) {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("发布中...");
            }

            @Override
            protected void onSuccess(Object commentId) throws Exception {
                super.onSuccess(commentId);
                // what 101 is BookClubSpecialActivity's refresh message.
                AppEvent event = new AppEvent(new EventSource(BookClubSpecialActivity.class.getName()));
                event.setWhat(101);
                sendEvent(event);
                // Uses the application context because the activity finishes on the next line.
                ToastUtils.show(getApplicationContext(), "发布成功");
                // Finishes only on success; after a failure the typed text stays for another try.
                finish();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Closed in onFinally so the dialog goes away whether posting succeeds or fails.
                closeProgressDialog();
            }
        }.execute();
    }
}
