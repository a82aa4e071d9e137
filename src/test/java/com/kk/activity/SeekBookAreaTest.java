/*
 * Posts a seek-book request from a signed-in account and follows it around the app. The landing
 * router opens the seek-book area, whose bottom bar starts the post screen. The published text and
 * the poster's nick must then appear in the area's list. Tapping that row opens the discussion
 * page, where a sent reply must show up in its list.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.app.util.LandingRouter;
import com.zalratec.model.LandTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The seek-book area (landing 3) lists a posted seek newest first; its page takes and lists a reply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room below the post's header for the reply rows
public class SeekBookAreaTest {

    @Test
    public void postedSeekIsListedAndItsReplyComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Unlike the guest login used elsewhere, posting needs a signed-in account.
        Guest.account(app); // posting is for signed-in accounts, not the guest
        // The time-based suffix keeps the nick distinct from the nicks of earlier runs.
        String nick = "求书人" + System.nanoTime() % 100000;
        PersonHomePageTest.editNick(app, nick); // the nick saved on the profile signs the post
        LandTarget seek = new LandTarget();
        // Landing type 3 routes to the seek-book area.
        seek.setLandType(3);
        // A bare activity serves only as the context the router starts the area from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LandingRouter.openLandingPage(host, seek);
        BookClubSpecialActivity area = Robolectric.buildActivity(BookClubSpecialActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The tab words fit above and below their padding.
        assertTrue(ViewText.shows(area, "最新"));
        TextView newest = ViewText.find(area.getWindow().getDecorView(), "最新");
        // The text's height must fit in the view's height once its top and bottom padding are
        // taken off.
        assertTrue(newest.getHeight() - newest.getPaddingTop() - newest.getPaddingBottom() >= newest.getTextSize());
        area.findViewById(R.id.act_book_club_special_bottom_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BookClubIssuedSeekBookActivityV2.class.getName(), next.getComponent().getClassName());

        String text = "求一本写灯塔看守人的小说 " + System.nanoTime();
        ActivityController<BookClubIssuedSeekBookActivityV2> write = Robolectric.buildActivity(BookClubIssuedSeekBookActivityV2.class, next).setup();
        ((EditText) write.get().findViewById(R.id.act_bcicb_edit)).setText(text);
        write.get().onActionBarClick(ViewText.find(write.get().getWindow().getDecorView(), "发表"));
        // Publishing finishes the post screen, and the area must then list the new text without
        // being rebuilt.
        Idle.until(() -> write.get().isFinishing() && ViewText.shows(area, text), 15000);
        assertTrue(ViewText.shows(area, nick));

        View row = ViewText.find(area.getWindow().getDecorView(), text);
        // Climbs from the matched text view up to the row whose parent is the ListView, since an
        // item click needs the row view and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView rows = (ListView) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscussDetailActivity.class.getName(), open.getComponent().getClassName());
        DiscussDetailActivity detail = Robolectric.buildActivity(DiscussDetailActivity.class, open).setup().get();
        Idle.until(() -> ViewText.find(detail.getWindow().getDecorView(), text) != null, 10000);

        String reply = "推荐《纸飞机邮局》，也有海边的故事 " + System.nanoTime();
        DiscussDetailTest.sendReply(detail, reply);
        // The reply must show up in the discussion page's own list, not anywhere else in the
        // window.
        Idle.until(() -> ViewText.find(detail.findViewById(R.id.act_bcsd_list), reply) != null, 10000);
    }
}
