package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Chapter discussion: a topic posted from the add screen is listed for that chapter. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDiscussTest {

    @Test
    public void postedTopicIsListed() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        BookReadChapterDiscussActivityV2 list = Robolectric.buildActivity(BookReadChapterDiscussActivityV2.class,
                BookReadChapterDiscussActivityV2.createIntent(app, "5f3a9c2e-7d41-4b8e-a6f0-000000001001001", "第一章", "5f3a9c2e-7d41-4b8e-a6f0-000000001001", "青石镇的铸剑人", "")).setup().get();
        Idle.forMs(500);
        list.findViewById(R.id.act_book_read_chapter_discuss_bottom).performClick();
        Idle.until(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(BookReadChapterDiscussAddActivity.class.getName(), add.getComponent().getClassName());

        String text = "铸剑那一段写得真细致 " + System.nanoTime();
        ActivityController<BookReadChapterDiscussAddActivity> write = Robolectric.buildActivity(BookReadChapterDiscussAddActivity.class, add).setup();
        ((EditText) write.get().findViewById(R.id.act_chapter_discuss_add_et_content)).setText(text);
        write.get().onActionBarClick(ViewText.find(write.get().getWindow().getDecorView(), "发表"));
        Idle.until(() -> write.get().isFinishing(), 10000);

        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        Idle.until(() -> ViewText.find(list.getWindow().getDecorView(), text) != null, 10000);
        assertNotNull(ViewText.find(list.getWindow().getDecorView(), text));
    }
}
