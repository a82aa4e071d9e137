/*
 * Drives the message centre and checks the local mark stores behind it. One test posts a reply to
 * the guest's own comment through replyToOwnComment, waits for that reply in the list, then
 * confirms the clear dialog and expects the empty text with the clear button hidden. The other
 * writes read, deleted and handled marks, drops both static caches by reflection so lookups run as
 * after a restart, and checks that every mark survived.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.util.PreferenceStore;
import com.zalratec.model.User;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.ForumApi;
import app.load.MessageListTask;
import app.load.ServerMessageStore;

/** Message centre: another reader's reply to the user's book comment is a notice; "clear" empties the list. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void replyToOwnCommentIsListedAndClearEmptiesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        // The reply is posted before the page is built, so the list fetched when the page opens
        // can already include it.
        String reply = replyToOwnComment(app);
        MessageCenterActivity page = Robolectric.buildActivity(MessageCenterActivity.class, MessageCenterActivity.createIntent(app)).setup().get();
        View root = page.getWindow().getDecorView();
        Idle.until(() -> ViewText.find(root, reply) != null, 10000);

        page.findViewById(R.id.act_msg_center_clear_tv).performClick();
        // Clearing asks for confirmation first; the OK button is looked up on the dialog's own
        // window, not in the page.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.dialog_ok).performClick();
        Idle.until(() -> ViewText.find(root, "还没消息哦") != null, 5000);
        assertNull(ViewText.find(root, reply));
        // With nothing left to clear, the clear action is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.act_msg_center_clear_tv).getVisibility());
    }

    /** Notice marks and handled server messages share one file: each mark keeps the other's, also after a new start. */
    @Test
    public void noticeMarksAndHandledMessagesKeepEachOther() throws Exception {
        // The nanoTime suffixes make each id unique, so marks left in the shared file by earlier
        // runs cannot make a lookup pass by accident.
        String read = "r" + System.nanoTime(), handled = "h" + System.nanoTime(), deleted = "d" + System.nanoTime(), handled2 = "g" + System.nanoTime();
        MessageListTask.markStatus(read, "readed");
        ServerMessageStore.markHanded(handled);
        MessageListTask.markStatus(deleted, "delete");
        // The writes alternate between the two stores, so a store that saved only its own cache
        // would wipe the mark the other had just written.
        ServerMessageStore.markHanded(handled2);
        // A new start reads the marks back from the file.
        Field statuses = MessageListTask.class.getDeclaredField("statusCache"), handledOnes = ServerMessageStore.class.getDeclaredField("messageCache");
        statuses.setAccessible(true);
        handledOnes.setAccessible(true);
        // The field names must match the private static fields of both classes; setting them to
        // null makes the lookups below run as on a fresh start.
        statuses.set(null, null);
        handledOnes.set(null, null);
        assertTrue(MessageListTask.isRead(read) && MessageListTask.isDeleted(deleted));
        assertTrue(ServerMessageStore.isHanded(handled) && ServerMessageStore.isHanded(handled2));
    }

    /** The user posts a book comment and another reader replies to it on the comment's page; gives the reply. */
    static String replyToOwnComment(Application app) throws Exception {
        // Posts as the current user, who becomes the comment's author; the returned id addresses
        // the comment's page.
        String commentId = new ForumApi().addBookComment("5f3a9c2e-7d41-4b8e-a6f0-000000001003", "", "末班车那一章好看 " + System.nanoTime(), 5);
        User me = PreferenceStore.getUserInfo();
        User other = new User();
        other.setUserID("greader" + System.nanoTime());
        // Switching the stored user makes the reply come from a different reader, so it reaches
        // the author as a notice.
        PreferenceStore.setUserInfo(other);
        try {
            DiscussDetailActivity detail = Robolectric.buildActivity(DiscussDetailActivity.class,
                    DiscussDetailActivity.buildTitledIntent(app, commentId, "第七号列车", "test")).setup().get();
            String reply = "同感，我也在等下一站 " + System.nanoTime();
            DiscussDetailTest.sendReply(detail, reply);
            // Waits for the success toast, so the reply is accepted before the author is restored.
            Idle.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
            return reply;
        } finally {
            // Restoring in finally means a failed reply never leaves later code running as the
            // other reader.
            PreferenceStore.setUserInfo(me);
        }
    }
}
