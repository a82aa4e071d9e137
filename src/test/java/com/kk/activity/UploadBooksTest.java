/*
 * Imports two local books and drives the upload screen's waiting page. The books must be listed,
 * filtered by search, restored by cancel, and uploaded together after both are selected. A freshly
 * opened screen must then list them on its uploaded page. A separate test checks that a
 * progress-reporting request body can be written more than once.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aa.sdk.task.TaskService;
import com.aa.sdk.ui.adapter.ListItem2;
import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.task.ImportBookTask;
import com.zalratec.model.Book;

import app.progress.ProgressRequestBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Upload own books: imported local books wait on the "待上传" page; selected and uploaded, they are listed as uploaded. */
@RunWith(RobolectricTestRunner.class)
public class UploadBooksTest {

    /**
     * Writes the text to a .txt file in external storage and runs the import task on it, waiting
     * up to 10000 ms for the task to finish.
     */
    private static void importBook(Application app, String name, String text) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name + ".txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // An array, because the anonymous task class can only change captured state through a
        // final reference.
        boolean[] done = new boolean[1];
        new ImportBookTask(app, file) {
            @Override
            protected void onFinally() throws RuntimeException {
                // The task's own finishing runs first, so the flag is set only after the import
                // has completed its work.
                super.onFinally();
                done[0] = true;
            }
        }.execute();
        Idle.until(() -> done[0], 10000);
    }

    /** A body written twice (a logging interceptor, then the network) gives each sink its bytes and counts from 0 again. */
    @Test
    public void anUploadBodyWrittenTwiceFillsEachSink() throws Exception {
        RequestBody part = RequestBody.create(MediaType.parse("text/plain"), "第一章 江畔");
        long[] sent = new long[1];
        // The listener keeps only the latest count of bytes sent.
        ProgressRequestBody body = new ProgressRequestBody(part, (current, total, file) -> sent[0] = current, new File("江畔.txt"));
        Buffer logged = new Buffer(), network = new Buffer();
        body.writeTo(logged);
        // The second write is to the sink that gets checked; if counting did not start again from
        // 0, the final count would exceed the length.
        body.writeTo(network);
        assertEquals("第一章 江畔", network.readUtf8());
        // After the second write, the last progress must equal the body's full length.
        assertEquals(part.contentLength(), sent[0]);
    }

    @Test
    public void importedBooksWaitAndAreListedWhenUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        // The upload queue runs on the TaskService, which the application starts; Robolectric creates no started service.
        Robolectric.buildService(TaskService.class).create();
        // The time-based suffixes keep these titles apart from books imported in earlier runs.
        String river = "江畔" + System.nanoTime() % 100000, hill = "山居" + System.nanoTime() % 100000;
        importBook(app, river, "第一章 江畔\n\n江水一夜涨了三尺。\n");
        importBook(app, hill, "第一章 山居\n\n山上的雪化得很慢。\n");

        UserUploadActivity page = Robolectric.buildActivity(UserUploadActivity.class, UserUploadActivity.createIntent(app, 2)).setup().get();
        ((ViewPager) page.findViewById(R.id.act_user_upload_viewPager)).setCurrentItem(1);
        ListView list = page.findViewById(R.id.act_user_wait_upload_list_view);
        Idle.until(() -> ViewText.shows(page, "待上传") && ViewText.find(list, river) != null && ViewText.find(list, hill) != null, 10000);
        TextView waiting = ViewText.find(page.getWindow().getDecorView(), "待上传");
        // As in the other screens, the tab's text must fit inside its padding.
        assertTrue(waiting.getHeight() - waiting.getPaddingTop() - waiting.getPaddingBottom() >= waiting.getTextSize());

        // 搜索 one book, then 取消: both books wait again.
        page.findViewById(R.id.act_user_wait_upload_top_search).performClick();
        ((EditText) page.findViewById(R.id.act_user_wait_upload_search_edi)).setText(river);
        page.findViewById(R.id.act_user_wait_upload_search_iv).performClick();
        // Searching the first name leaves only that book listed.
        Idle.until(() -> ViewText.shows(page, "待上传") && ViewText.find(list, river) != null && ViewText.find(list, hill) == null, 10000);
        page.findViewById(R.id.act_user_wait_upload_search_cancel).performClick();
        Idle.until(() -> ViewText.shows(page, "待上传") && ViewText.find(list, river) != null && ViewText.find(list, hill) != null, 10000);

        // Both books are selected by tapping their rows, then the upload bar.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows that do not wrap a Book are skipped.
            Object book = item instanceof ListItem2 ? ((ListItem2<?, ?>) item).getData() : null;
            // Titles are matched by prefix on the generated names.
            if (book instanceof Book && (((Book) book).getBookTitle().startsWith(river) || ((Book) book).getBookTitle().startsWith(hill))) {
                // A fresh row view is made for each position, since rows off screen have no view;
                // the position also serves as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        page.findViewById(R.id.act_user_wait_upload_describe_up_layout).performClick();
        // Uploaded books leave the waiting list, up to 15000 ms later.
        Idle.until(() -> ViewText.find(list, river) == null && ViewText.find(list, hill) == null, 15000);

        // A new screen loads the user's uploaded books from the server rather than reusing the old
        // screen's state.
        UserUploadActivity again = Robolectric.buildActivity(UserUploadActivity.class, UserUploadActivity.createIntent(app, 2)).setup().get();
        // The "已上传" page's list (the server's uploaded books of the user).
        View uploaded = again.findViewById(R.id.act_user_upload_list_new_view);
        Idle.until(() -> ViewText.shows(again, hill) && ViewText.find(uploaded, river) != null
                && ViewText.find(uploaded, hill) != null, 15000);
    }
}
