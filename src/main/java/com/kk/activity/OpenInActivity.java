/*
 * Handles files opened from other apps: the path of the intent's data URI is checked against the
 * supported book extensions, imported with ImportBookTask, and the imported book is queued for
 * MainActivityV2 as a LandTarget of type 100 carrying the book as JSON before that activity starts
 * on tab 0. Every path through onCreate ends by finishing this activity. The static instance
 * points to the live activity between onCreate and onDestroy.
 */
package com.kk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aa.sdk.core.BaseActivity;
import com.aa.sdk.core.Logger;
import com.app.R;
import com.kk.base.SupperApplication;
import com.kk.fragment.BookShelfFragment;
import com.zalratec.model.Book;
import com.zalratec.model.LandTarget;
import com.app.task.ImportBookTask;

import java.io.File;

import app.util.JsonUtil;
import app.util.StringUtils;
import app.util.ToastUtils;


public class OpenInActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever this screen is not alive.
     */
    public static OpenInActivity instance;

    @Override
    protected int getContentView() {
        return R.layout.act_open_in;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Uri data = getIntent().getData();
        if (data != null && !StringUtils.isEmptyV2(data.getPath())) {
            String path = data.getPath();
            Logger.e(tag, "openIn path:" + path);
            // The suffix check is case-sensitive: "a.txt" is imported but "a.TXT" gets the
            // unknown-type toast.
            if (path.endsWith(".txt") || path.endsWith(".pdf") || path.endsWith(".epub") || path.endsWith(".ebk2")|| path.endsWith(".umd")|| path.endsWith(".mobi")) {
                importBook(new File(path));
            }else{
                ToastUtils.show(this, "未知的书籍类型!");
                finish();
            }
        } else {
            // With no usable path the activity finishes and sends the user to the main screen
            // instead.
            ToastUtils.show(this, "data is null");
            finish();
            startActivity(MainActivityV2.newIntent(this));
        }
    }

    private void importBook(final File file) {
        // A missing file finishes without running the import task.
        if (!file.exists()) {
            ToastUtils.show(this, "file import error!");
            finish();
            return;
        }
        new ImportBookTask(this, file) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                onBookImported((Book) data);
            }

            protected void onBookImported(Book book) throws Exception {
                super.onSuccess(book);
                if (book == null) {
                    ToastUtils.show(getContext(),"file import error!");
                    return;
                }
                Logger.e(tag, "import success path:" + book.getBookURL());
                // The shelf is refreshed only when the application flag is set.
                if (SupperApplication.isFlagSet()) {
                    BookShelfFragment.refreshBookShelf();
                }
                LandTarget landTarget = new LandTarget();
                landTarget.setLandType(100);
                // The whole book goes into param1 as JSON, and paramCount 1 marks it as the only
                // parameter.
                landTarget.setParam1(JsonUtil.getGson().toJson(book));
                landTarget.setParamCount(1);
                MainActivityV2.addPendingAction(landTarget);
                Intent intent = MainActivityV2.newIntentWithTab(OpenInActivity.this, 0);
                intent.putExtra("start_from_url", "notify");
                OpenInActivity.this.startActivity(intent);
            }



            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // Runs whatever the outcome, including a null book, so this activity never stays
                // open after an import.
                OpenInActivity.this.finish();
            }


        }.execute();
    }


    /**
     * Opens the reader for EPUB, TXT, ONLINE, EBK2 and UMD books and shows a type-named toast for
     * any other type; a null book returns without finishing.
     */
    private void openBook(Book book) {
        if (book == null) {
            return;
        }
        Book.BookType bookType = book.getBookType();
        if (bookType == Book.BookType.EPUB || bookType == Book.BookType.TXT || bookType == Book.BookType.ONLINE || bookType == Book.BookType.EBK2||bookType == Book.BookType.UMD) {
            startActivity(BookReadingActivityV2.createOpenInIntent(this, book));
            finish();
        } else {
            ToastUtils.show(this, bookType + "未知书籍类型");
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;

    }
}
