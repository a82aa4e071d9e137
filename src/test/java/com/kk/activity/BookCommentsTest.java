/*
 * Drives BookClubSpecialActivity as the comment list for one book, together with the write screen
 * it launches and an author's home page. The first case signs in a full account, follows the
 * list's bottom bar to CommentsAddActivityV2, sends a text unique to the run, and waits for that
 * text to show in the list's view tree. The second likes a seeded comment as the guest, then reads
 * that comment's stars and like count on the list and finds it with its book title on its author's
 * page. contains is the recursive text search used by the first case.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.zalratec.model.BookSummary2;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.api.ForumApi;

/**
 * One book's comments: a comment posted from the write screen comes back in the book's list; a
 * comment shows its stars and its likes, and on its author's page the book it is on.
 */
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
        // Lets the list load for 1.5 s before its bottom bar is tapped.
        Idle.forMs(1500);

        list.findViewById(R.id.act_book_club_special_bottom_layout).performClick();
        // The write screen is not built by the click itself; its intent is taken from the started
        // list and built by hand below.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentsAddActivityV2.class.getName(), next.getComponent().getClassName());

        // System.nanoTime makes the text unique, so a comment from an earlier run cannot satisfy
        // the wait.
        String text = "这家店的雨天拿铁写得真好 " + System.nanoTime();
        ActivityController<CommentsAddActivityV2> write = Robolectric.buildActivity(CommentsAddActivityV2.class, next).setup();
        ((EditText) write.get().findViewById(R.id.act_comments_add_edit)).setText(text);
        write.get().findViewById(R.id.act_comments_add_send).performClick();
        // The write screen finishes once the send is done; only then is the list polled for the
        // new text.
        Idle.until(() -> write.get().isFinishing(), 15000);

        Idle.until(() -> contains(list.getWindow().getDecorView(), text), 15000);
        assertTrue(contains(list.getWindow().getDecorView(), text));
    }

    @Test
    public void aCommentShowsItsStarsAndLikesAndItsBookOnItsAuthorsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = Guest.login(app);
        // c2 (comments.json): 山风's four stars on 青石镇的铸剑人, liked here once.
        new ForumApi().praiseComment(user.getUserID(), "c2");
        BookSummary2 book = new BookSummary2();
        book.setBookId("5f3a9c2e-7d41-4b8e-a6f0-000000001001");
        book.setBookTitle("青石镇的铸剑人");
        BookClubSpecialActivity list = Robolectric.buildActivity(BookClubSpecialActivity.class,
                BookClubSpecialActivity.createCommentIntent(app, book)).setup().get();
        Idle.until(() -> ViewText.shows(list, "期待主角出镇之后的故事"), 15000);
        View row = ViewText.find(list.getWindow().getDecorView(), "期待主角出镇之后的故事");
        // Climbs from the matched text view to the nearest ancestor that holds a rating bar, so
        // the stars and likes read below belong to this comment's row.
        while (row.findViewById(R.id.layout_comment_banner_rating_id) == null) {
            row = (View) row.getParent();
        }
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.layout_comment_banner_rating_id)).getRating(), 0f);
        // The count reads 1 after the single praise call above.
        assertEquals("点赞 1", ((TextView) row.findViewById(R.id.item_bcc_frag_list_well)).getText().toString());

        PersonHomePageActivityNew page = Robolectric.buildActivity(PersonHomePageActivityNew.class,
                PersonHomePageActivityNew.createIntent(app, "u_seed_2")).setup().get();
        // The author's page must show both the comment text and its book title in 《》.
        Idle.until(() -> ViewText.shows(page, "期待主角出镇之后的故事") && ViewText.shows(page, "《青石镇的铸剑人》"), 15000);
    }

    /**
     * Depth-first search: true as soon as any TextView in the tree contains the text; a view that
     * is neither a TextView nor a ViewGroup gives false.
     */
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
