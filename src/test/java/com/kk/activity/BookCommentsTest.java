package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.zalratec.model.BookSummary2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** One book's comments: a comment posted from the write screen comes back in the book's list. */
@RunWith(RobolectricTestRunner.class)
public class BookCommentsTest {

    @Test
    public void postedCommentAppearsInList() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.account(app); // posting is for signed-in accounts, not the guest
        BookSummary2 book = new BookSummary2();
        book.setBookId("5f3a9c2e-7d41-4b8e-a6f0-000000001002");
        book.setBookTitle("雨巷里的咖啡馆");
        BookClubSpecialActivity list = Robolectric.buildActivity(BookClubSpecialActivity.class,
                BookClubSpecialActivity.createCommentIntent(app, book)).setup().get();
        Idle.forMs(1500);

        list.findViewById(R.id.act_book_club_special_bottom_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentsAddActivityV2.class.getName(), next.getComponent().getClassName());

        String text = "这家店的雨天拿铁写得真好 " + System.nanoTime();
        ActivityController<CommentsAddActivityV2> write = Robolectric.buildActivity(CommentsAddActivityV2.class, next).setup();
        ((EditText) write.get().findViewById(R.id.act_comments_add_edit)).setText(text);
        write.get().findViewById(R.id.act_comments_add_send).performClick();
        Idle.until(() -> write.get().isFinishing(), 15000);

        Idle.until(() -> contains(list.getWindow().getDecorView(), text), 15000);
        assertTrue(contains(list.getWindow().getDecorView(), text));
    }

    static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
