/*
 * Drives the discussion screens against the remote API. openFromTheList creates a topic under a
 * fixed chapter, opens that chapter's discussion list, clicks the topic's row and returns the
 * intent the click started, and both tests build DiscussDetailActivity from that intent. The first
 * test seeds one reply through RemoteApi and sends a second through sendReply. It then checks the
 * reply count and the author's nickname, praises once through the screen and expects a second
 * praise through the API to throw. The second test sends without setting focus. Every topic and
 * reply ends in System.nanoTime(), so rows left on the server by earlier runs never match.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.api.RemoteApi;

/** A chapter discussion opened from its list shows the topic and its replies; a reply sent there is listed;
 *  a praise counts once per user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room below the topic's header for the reply rows
public class DiscussDetailTest {

    @Test
    public void showsTopicWithRepliesListsANewReplyAndCountsAPraiseOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = Guest.account(app); // a phone account: its one name signs its replies
        // The nanoTime suffix makes the topic unique, so ViewText.find only matches the row this
        // run created.
        String topic = "咖啡馆的留言本 " + System.nanoTime();
        Intent open = openFromTheList(app, topic);
        // getNextStartedActivity returns null when the click started nothing, and getComponent
        // would then throw before this assertion could report the wrong screen.
        assertEquals(DiscussDetailActivity.class.getName(), open.getComponent().getClassName());
        String earlier = "留言本里写着什么 " + System.nanoTime();
        // The reply is posted before the detail screen exists, so it has to come with the screen's
        // first load rather than after a send; the "id" extra is the discussion id the detail
        // screen was opened with.
        new RemoteApi().createDiscussReply(open.getStringExtra("id"), null, earlier);

        DiscussDetailActivity detail = Robolectric.buildActivity(DiscussDetailActivity.class, open).setup().get();
        View screen = detail.getWindow().getDecorView();
        // Waits for both the topic and the seeded reply, so the send below starts from a fully
        // loaded screen.
        Idle.until(() -> ViewText.find(screen, topic) != null && ViewText.find(screen, earlier) != null, 10000);

        String reply = "下雨天再去看看 " + System.nanoTime();
        // sendReply sets focus before sending; the second test covers the path where nothing has
        // focus.
        sendReply(detail, reply);
        View replies = detail.findViewById(R.id.act_bcsd_list);
        Idle.until(() -> ViewText.find(replies, reply) != null, 10000);
        assertNotNull(ViewText.find(replies, earlier));
        assertNotNull(ViewText.find(replies, user.getNickName()));
        // The bottom bar counts the seeded reply plus the one just sent, so it reads 2.
        assertEquals("2", ((TextView) detail.findViewById(R.id.act_bcsd_bottom_layout_comment_text)).getText().toString());

        detail.findViewById(R.id.act_bcsd_bottom_layout_like).performClick();
        Idle.until(() -> "+1".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // fail throws AssertionError, which is not an Exception, so the catch below only swallows
        // the API's refusal and never the failure.
        try {
            new RemoteApi().praiseDiscuss(open.getStringExtra("id"));
            fail("a second praise by the same user");
        } catch (Exception refused) {
            // counted once
        }
        // A fresh activity from the same intent reloads the counts from the server, so the like
        // count must read 1 after the refused second praise.
        DiscussDetailActivity again = Robolectric.buildActivity(DiscussDetailActivity.class, open).setup().get();
        TextView likes = again.findViewById(R.id.act_bcsd_bottom_layout_like_text);
        Idle.until(() -> "1".contentEquals(likes.getText()), 10000);
    }

    @Test
    public void replySentWhileNothingHasFocusIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.account(app);
        String topic = "雨停以后的书店 " + System.nanoTime();
        DiscussDetailActivity detail = Robolectric.buildActivity(DiscussDetailActivity.class, openFromTheList(app, topic)).setup().get();
        Idle.until(() -> ViewText.find(detail.getWindow().getDecorView(), topic) != null, 10000);

        // The keyboard was closed before the send, so no view holds focus.
        String reply = "书店的灯还亮着 " + System.nanoTime();
        ((EditText) detail.findViewById(R.id.act_bcsd_bottom_layout_replay_edit)).setText(reply);
        // Unlike sendReply, nothing calls requestFocus or setCurrentFocus here, so the send runs
        // with no view holding focus.
        detail.findViewById(R.id.act_bcsd_bottom_layout_send_reply).performClick();
        View replies = detail.findViewById(R.id.act_bcsd_list);
        Idle.until(() -> ViewText.find(replies, reply) != null, 10000);
    }

    /** Starts a discussion of the chapter, taps it in the chapter's list and returns the intent that opens it. */
    private static Intent openFromTheList(Application app, String topic) throws Exception {
        String chapterId = "5f3a9c2e-7d41-4b8e-a6f0-000000001002002";
        new RemoteApi().createDiscuss(chapterId, topic);
        // The list screen is built after createDiscuss returns, so the new topic is part of its
        // first load.
        BookReadChapterDiscussActivityV2 list = Robolectric.buildActivity(BookReadChapterDiscussActivityV2.class,
                BookReadChapterDiscussActivityV2.createIntent(app, chapterId, "第二章", "5f3a9c2e-7d41-4b8e-a6f0-000000001002", "雨巷里的咖啡馆", "")).setup().get();
        Idle.until(() -> ViewText.find(list.getWindow().getDecorView(), topic) != null, 10000);
        ListView rows = list.findViewById(R.id.act_book_read_chapter_discuss_list);
        View row = ViewText.find(rows, topic);
        // Climbs from the matched text view to the list's direct child, because getPositionForView
        // and performItemClick need the row view itself.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        // Returns the intent without launching it; the caller builds the activity from it.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Types the reply into the detail's box and sends it. */
    static void sendReply(DiscussDetailActivity detail, String reply) {
        EditText edit = detail.findViewById(R.id.act_bcsd_bottom_layout_replay_edit);
        // Typing focuses the box; Robolectric's activity reports focus only as set on its shadow.
        edit.requestFocus();
        shadowOf(detail).setCurrentFocus(edit);
        edit.setText(reply);
        detail.findViewById(R.id.act_bcsd_bottom_layout_send_reply).performClick();
    }
}
