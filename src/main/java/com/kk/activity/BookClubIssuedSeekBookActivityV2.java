/*
 * Lets a user write a short text and post it with PostContentTask; BookClubSpecialActivity starts
 * this screen in seek mode. onCreate schedules message 1, and executeMessage then opens the soft
 * keyboard on the description field. Each resume re-checks the stored user to show or hide the
 * login prompt, and tapping that prompt opens the login screen. The action-bar item posts the
 * trimmed text. The task's callbacks show and close a progress dialog, and a true result sends
 * event 101 addressed to BookClubSpecialActivity so its comment lists refresh, then this screen
 * finishes.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import app.exception.UnknownException;

import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.core.ActionBarConfig.ActionBarItem;
import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.EventSource;
import com.app.R;
import com.kk.task.bookclub.PostContentTask;
import com.app.util.KeyBoardManager;
import com.app.util.PreferenceStore;
import com.kk.base.SupperActivity;
import com.zalratec.model.User;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class BookClubIssuedSeekBookActivityV2 extends SupperActivity implements View.OnClickListener {
    /**
     * Holds the text to post; its window token is also used to hide the keyboard on back and after
     * a successful post.
     */
    @InjectView(R.id.act_bcicb_edit)
    EditText descriptionEdit;
    /**
     * Prompt view whose taps reach onClick, because onCreate registers this activity as its
     * listener.
     */
    @InjectView(R.id.act_bcicb_go_login)
    View loginView;

    public static Intent createIntent(Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return new Intent(context, BookClubIssuedSeekBookActivityV2.class);
    }

    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.act_book_club_issue_seek;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);
        loginView.setOnClickListener(this);
        // Delivers message 1 to executeMessage about 500 ms later, where the keyboard is shown for
        // descriptionEdit.
        sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        ActionBarConfig config = new ActionBarConfig("发布书荒互助");
        List<ActionBarItem> items = new ArrayList<>();
        // The single clickable item is the publish button; its taps are handled in
        // onActionBarClick.
        ActionBarItem actionBarItem = new ActionBarItem(createTitleView("发表", 16));
        actionBarItem.setClickable(true);
        items.add(actionBarItem);
        config.setItems(items);
        return config;
    }

    @Override
    protected void onGoBack() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onGoBack();
        // The keyboard was opened for descriptionEdit, so its window token is the one passed to
        // hide it.
        KeyBoardManager.getInstance(this).hideSoftInputFromWindow(descriptionEdit.getWindowToken());
    }

    @Override
    protected void onResume() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onResume();
        // Running on every resume lets the prompt hide itself once the user comes back from the
        // login screen opened by onClick.
        updateLoginView();
    }

    @Override
    public void executeMessage(Message msg) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.executeMessage(msg);
        // Only what == 1 is acted on; any other message gets the base handling alone.
        switch (msg.what) {
            case 1:
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                KeyBoardManager.getInstance(this).showSoftInput(this.descriptionEdit);
                return;
            default:
                return;
        }
    }

    // Login prompt is shown only for missing or temporary users
    private void updateLoginView() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        User user = PreferenceStore.getUserInfo();
        if (user == null || user.isTempUser()) {
            this.loginView.setVisibility(View.VISIBLE);
        } else {
            this.loginView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActionBarClick(View view) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Trimming makes whitespace-only input count as empty, so it is rejected with a toast and
        // never posted; the trimmed text is what gets sent.
        String trim = this.descriptionEdit.getText().toString().trim();
        if (StringUtils.isEmptyV2(
                trim)) {
            ToastUtils.show(this, "描述不能为空。");
            return;
        }
        // The task's result is true when the post succeeded. onPreExecute opens the progress
        // dialog and onFinally closes it, and exceptions are routed to onException instead of
        // onSuccess.
        new PostContentTask(this, trim) {
            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onPreExecute();
                BookClubIssuedSeekBookActivityV2.this.showProgressDialog("发布中...");
            }

            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                BookClubIssuedSeekBookActivityV2.this.closeProgressDialog();
            }

            @Override
            protected void onSuccess(Boolean result) throws Exception {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(result);
                if (result.booleanValue()) {
                    // The source carries BookClubSpecialActivity's class name, and what is 101,
                    // the value that activity's executeEvent answers by refreshing each of its
                    // comment fragments.
                    AppEvent event = new AppEvent(new EventSource(BookClubSpecialActivity.class.getName()));
                    event.setWhat(101);
                    BookClubIssuedSeekBookActivityV2.this.sendEvent(event);
                    KeyBoardManager.getInstance(BookClubIssuedSeekBookActivityV2.this).hideSoftInputFromWindow(BookClubIssuedSeekBookActivityV2.this.descriptionEdit.getWindowToken());
                    ToastUtils.show(BookClubIssuedSeekBookActivityV2.this, "发布成功.");
                    // Finishing happens only on a true result; a false one keeps the screen and
                    // its text so the user can post again.
                    BookClubIssuedSeekBookActivityV2.this.finish();
                    return;
                }
                ToastUtils.show(BookClubIssuedSeekBookActivityV2.this, "发布失败,稍后重试");
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // UnknownException opens the real-name binding dialog instead of a toast; any
                // other exception shows its own message.
                if (e instanceof UnknownException) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    BookClubIssuedSeekBookActivityV2.this.showRealNameBindDialog("发布书荒");
                    return;
                }
                ToastUtils.show(BookClubIssuedSeekBookActivityV2.this, e.getMessage());
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The login prompt is the only view registered with this listener, so every click here
        // opens the login screen.
        startActivity(LoginActivityNew.createIntent(this));
    }
}
