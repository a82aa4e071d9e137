/*
 * Posts a book comment as the guest, replies to another reader's comment c1 on its detail page,
 * then opens the user's comment page. The comment must be listed on the first tab and the reply,
 * with its book's title, on the second. The first tab's label is also checked for clipping.
 */
package com.kk.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.ForumApi;

/** My comments: a comment the user posted is listed under "发布的书评", a reply the user made on another reader's
 *  comment page under "回复的书评". */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

    @Test
    public void listsOwnCommentsAndReplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        // The nanoTime suffix makes the text unique, so finding it on the page proves that this
        // run's comment is listed.
        String text = "列车员的那段独白很动人 " + System.nanoTime();
        new ForumApi().addBookComment("5f3a9c2e-7d41-4b8e-a6f0-000000001003", "", text, 5);
        // c1 (comments.json) is another reader's comment on 青石镇的铸剑人.
        DiscussDetailActivity detail = Robolectric.buildActivity(DiscussDetailActivity.class,
                DiscussDetailActivity.buildTitledIntent(app, "c1", "青石镇的铸剑人", "test")).setup().get();
        String reply = "锤声那段我也喜欢 " + System.nanoTime();
        DiscussDetailTest.sendReply(detail, reply);
        // The success toast shows the reply was accepted before the page that lists it is built.
        Idle.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

        BookClubMyCommentActivity page = Robolectric.buildActivity(BookClubMyCommentActivity.class,
                BookClubMyCommentActivity.createIntent(app)).setup().get();
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), text) != null, 10000);
        // The tab's word fits above and below its padding.
        assertTrue(ViewText.shows(page, "发布的书评"));
        TextView posted = ViewText.find(page.getWindow().getDecorView(), "发布的书评");
        // Height minus vertical padding must be at least the text size, or the label would be
        // clipped.
        assertTrue(posted.getHeight() - posted.getPaddingTop() - posted.getPaddingBottom() >= posted.getTextSize());

        ((ViewPager) page.findViewById(R.id.act_book_club_special_viewPager)).setCurrentItem(1);
        // Page 1 of the pager holds the replies; the reply must show together with its book's
        // title in 《》 brackets.
        Idle.until(() -> ViewText.shows(page, reply) && ViewText.shows(page, "《青石镇的铸剑人》"), 10000);
    }
}
