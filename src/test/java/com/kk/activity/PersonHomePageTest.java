/*
 * Drives the profile screens under Robolectric against the app's backend: each test signs a guest
 * in, builds activities from their own intent factories and polls with Idle.until until the
 * asynchronously loaded text appears. The nickname tests save a nickname through editNick before
 * the home page is built, so the page loads the new value. The third test also creates backend
 * data (a comment, a synced book, a minute of reading, a praise) and only then opens the comment
 * list, shelf, stats and home page, each built after its data exists.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.kk.widget.ShelfTextView;
import com.zalratec.model.UpdateProgressParam;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.api.ForumApi;
import app.api.RemoteApi;
import roboguice.RoboGuice;

/**
 * Public profile: a nickname saved on the edit page comes back on the user's page; an unknown user id
 * gets the app's failure path, not a profile. One's own page names its counters and its four cards.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonHomePageTest {

    @Test
    public void editedProfileComesBackAndUnknownUserIsNotFound() {
        Application app = RuntimeEnvironment.getApplication();
        User user = Guest.login(app);
        // The nanoTime suffix, at most five digits, makes the nickname differ from any saved
        // earlier, so finding it proves this edit reached the page rather than an older one.
        String nick = "夜读人" + System.nanoTime() % 100000;
        editNick(app, nick);

        PersonHomePageActivityNew page = Robolectric.buildActivity(PersonHomePageActivityNew.class,
                PersonHomePageActivityNew.createIntent(app, user.getUserID())).setup().get();
        // Waits up to 10 seconds for any view in the window to show the nickname, since the
        // profile arrives after setup returns.
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), nick) != null, 10000);

        // Appending "x" to a real id yields an id that differs from the signed-in user's.
        String unknown = user.getUserID() + "x";
        PersonHomePageActivityNew none = Robolectric.buildActivity(PersonHomePageActivityNew.class,
                PersonHomePageActivityNew.createIntent(app, unknown)).setup().get();
        // The unknown id is recognised by the toast, which is polled because the lookup answers
        // later.
        Idle.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Checks that no view shows "游客" followed by characters 1 through 6 of the unknown id.
        assertNull(ViewText.find(none.getWindow().getDecorView(), "游客" + unknown.substring(1, 7)));
    }

    @Test
    public void ownPageCountersCarryWordsAndCardsAreNamed() {
        Application app = RuntimeEnvironment.getApplication();
        User user = Guest.login(app);
        PersonHomePageActivityNew page = Robolectric.buildActivity(PersonHomePageActivityNew.class,
                PersonHomePageActivityNew.createIntent(app, user.getUserID())).setup().get();
        TextView books = page.findViewById(R.id.head_ph_new_read_book_num);
        // The book counter fills only when the profile loads; waiting for it first means the label
        // checks below run on the loaded page.
        Idle.until(() -> books.getText().length() > 0, 10000);
        // Each label is passed as the assertion message, so a failure names the missing word.
        for (String word : new String[] {"阅读时长", "读过的书", "获赞", "我的收藏", "我的笔记", "我的书单", "我的阅历"}) {
            assertTrue(word, ViewText.shows(page, word));
        }
        assertTrue(books.isShown());
    }

    /** After a guest signs in by phone, a profile edit is that user's; its comments, shelf and reading stats show. */
    @Test
    public void signedInUsersEditAndPublicPagesShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = Guest.account(app);
        // Both values carry a nanoTime suffix so the nickname and the comment text differ from
        // those left by earlier runs.
        String nick = "晨读人" + System.nanoTime() % 100000, text = "铸剑一章写得好" + System.nanoTime() % 100000;
        editNick(app, nick);
        PersonHomePageActivityNew page = Robolectric.buildActivity(PersonHomePageActivityNew.class,
                PersonHomePageActivityNew.createIntent(app, user.getUserID())).setup().get();
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), nick) != null, 10000);

        // A comment on a 玄幻 book, that book read and a minute of reading time.
        String book = "5f3a9c2e-7d41-4b8e-a6f0-000000001001";
        // The returned comment id is kept for the praise at the end.
        String commentId = RoboGuice.getInjector(app).getInstance(ForumApi.class).addBookComment(book, "", text, 4);
        UpdateProgressParam read = new UpdateProgressParam();
        read.setBookid(book);
        // The progress entry names the same book the comment is on, so the shelf and the stats
        // below count that one book.
        read.setChapter(2);
        RemoteApi.getInstance().syncCloudBooks(List.of(read));
        // Uploads a minute of reading through the helper in ReadTimeExchangeTest, which returns
        // only once the server has counted it.
        ReadTimeExchangeTest.read(60);

        View comments = Robolectric.buildActivity(PersonHomePageCommentListActivity.class,
                PersonHomePageCommentListActivity.createIntent(app, user.getUserID())).setup().get().getWindow().getDecorView();
        // The comment list wraps each comment body in Chinese quotation marks, so the search
        // includes them.
        Idle.until(() -> ViewText.find(comments, "“" + text + "”") != null, 10000);
        assertNotNull(ViewText.find(comments, "《青石镇的铸剑人》"));
        OtherUserBookShelfActivity shelf = Robolectric.buildActivity(OtherUserBookShelfActivity.class,
                OtherUserBookShelfActivity.createIntent(app, user.getUserID())).setup().get();
        // Waits for the shelf's count line; the assertions below read the single row once it has
        // loaded.
        Idle.until(() -> ViewText.shows(shelf, "共1本书"), 10000);
        assertEquals("青石镇的铸剑人", ((ShelfTextView) shelf.findViewById(R.id.item_other_user_bf_title_and_author)).getText());
        View title = shelf.findViewById(R.id.item_other_user_bf_title_and_author); // the title has room under its cover
        // Asserts the title has a laid-out size, not only that it is visible.
        assertTrue(title.isShown() && title.getWidth() > 0 && title.getHeight() > 0);
        UserExperienceActivityNew stats = Robolectric.buildActivity(UserExperienceActivityNew.class,
                UserExperienceActivityNew.createIntentForUser(app, user.getUserID(), "", nick)).setup().get();
        // Polls the read-book count until it becomes "1", the one synced book.
        Idle.until(() -> "1".equals(((TextView) stats.findViewById(R.id.act_exp_new_have_read_num)).getText().toString()), 10000);
        assertEquals("玄幻", ((TextView) stats.findViewById(R.id.act_exp_new_like_book_type1)).getText().toString());
        assertTrue(stats.findViewById(R.id.act_exp_read_type_layout).isShown());

        // Another user praises the comment; the user's page counts it.
        RoboGuice.getInjector(app).getInstance(ForumApi.class).praiseComment(Guest.account(app).getUserID(), commentId);
        // The home page is built again after the praise, since a page created earlier would hold
        // the count it loaded then.
        TextView praises = Robolectric.buildActivity(PersonHomePageActivityNew.class,
                PersonHomePageActivityNew.createIntent(app, user.getUserID())).setup().get().findViewById(R.id.head_ph_new_praise_num);
        Idle.until(() -> "1".contentEquals(praises.getText()), 10000);
    }

    /** Saves a new nickname on the profile editor, as the current account. */
    static void editNick(Application app, String nick) {
        // Opens the editor as whichever account is currently signed in, so the caller must log the
        // guest in first.
        UserEditPersonalDataActivity edit = Robolectric.buildActivity(UserEditPersonalDataActivity.class,
                UserEditPersonalDataActivity.newIntent(app)).setup().get();
        ((EditText) edit.findViewById(R.id.act_edit_personal_nickname)).setText(nick);
        // Saves through the first item of the editor's action-bar menu; the editor finishing is
        // taken as the sign the save is done before the caller opens any page.
        edit.getActionBarMenu().getChildItemView(0).performClick();
        Idle.until(edit::isFinishing, 10000);
    }
}
