/*
 * Robolectric test of chapter discussion. It opens the topic list for one chapter, taps the bottom
 * bar and captures the add-topic intent. It builds the add screen from that intent, types text,
 * posts it through the action bar's "发表" item and waits for the screen to finish. It then hands
 * RESULT_OK back to the list and waits for the text and the account's nickname to appear. A second
 * topic is posted straight through RemoteApi, and the reader, opened by deep link on that chapter,
 * must show a comment bubble reading 2.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.api.RemoteApi;

/** Chapter discussion: a topic posted from the add screen is listed for that chapter, and the reader's comment
 *  bubble on that chapter counts the chapter's topics. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDiscussTest {

    @Test
    public void postedTopicIsListedAndCountedInTheReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = Guest.account(app); // a phone account: its one name signs the topic
        BookReadChapterDiscussActivityV2 list = Robolectric.buildActivity(BookReadChapterDiscussActivityV2.class,
                BookReadChapterDiscussActivityV2.createIntent(app, "5f3a9c2e-7d41-4b8e-a6f0-000000001005002", "第二章", "5f3a9c2e-7d41-4b8e-a6f0-000000001005", "晚风与少年", "")).setup().get();
        // A fixed half-second pause before the click; no condition is polled here.
        Idle.forMs(500);
        list.findViewById(R.id.act_book_read_chapter_discuss_bottom).performClick();
        // peekNextStartedActivity only looks at the queue, so the intent is still there for
        // getNextStartedActivity to take on the next line.
        Idle.until(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(BookReadChapterDiscussAddActivity.class.getName(), add.getComponent().getClassName());

        // The nanoTime suffix gives the text a new value on each run, so a search for it can only
        // match this run's post.
        String text = "操场上的晚风写得真细致 " + System.nanoTime();
        ActivityController<BookReadChapterDiscussAddActivity> write = Robolectric.buildActivity(BookReadChapterDiscussAddActivity.class, add).setup();
        ((EditText) write.get().findViewById(R.id.act_chapter_discuss_add_et_content)).setText(text);
        // The handler is called directly with the view found by its "发表" label, so the test does
        // not go through a menu click.
        write.get().onActionBarClick(ViewText.find(write.get().getWindow().getDecorView(), "发表"));
        Idle.until(() -> write.get().isFinishing(), 10000);

        // Robolectric does not route results between activities on its own, so the test hands the
        // list RESULT_OK with no data, as the add screen would when it closes.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        Idle.until(() -> ViewText.find(list.getWindow().getDecorView(), text) != null, 10000);
        assertNotNull(ViewText.find(list.getWindow().getDecorView(), text));
        assertNotNull(ViewText.find(list.getWindow().getDecorView(), user.getNickName()));

        // Posting from outside the app leaves the chapter with this topic and the one posted
        // above.
        new RemoteApi().createDiscuss("5f3a9c2e-7d41-4b8e-a6f0-000000001005002", "少年的信写得好 " + System.nanoTime());
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
        BookReadingActivityV2 reader = Robolectric.buildActivity(BookReadingActivityV2.class, BookReadingActivityV2.createUriIntent(app,
                Uri.parse("zhmfxs://app/bookreading?bookId=5f3a9c2e-7d41-4b8e-a6f0-000000001005&chapterIndex=1"))).setup().get();
        TextView bubble = reader.findViewById(R.id.layout_reader_bottom_menu_comments_count);
        // The bubble must be visible and read exactly "2", polled for up to 20 s; contentEquals
        // compares the CharSequence without a toString.
        Idle.until(() -> bubble.getVisibility() == View.VISIBLE && "2".contentEquals(bubble.getText()), 20000);
    }
}
