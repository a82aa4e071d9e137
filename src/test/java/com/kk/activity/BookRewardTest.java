/*
 * Robolectric test that logs in a guest, opens the reward screen for one book and waits for its
 * gift list to load. It checks that the header shows no ranking, a zero total and the empty-data
 * view. It then taps the coffee gift, checks the recharge bar's text for the book, the gift, the
 * cost and a zero balance, and follows "去充值" through a confirm dialog until R1Activity is started.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

/** The tipping sheet shows the gifts and the book's rank; a gift beyond the balance (0) opens the recharge bar, then recharge. */
@RunWith(RobolectricTestRunner.class)
public class BookRewardTest {

    @Test
    public void giftWithoutGoldGoesThroughTheRechargeBar() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        BookReadingRewardActivity page = Robolectric.buildActivity(BookReadingRewardActivity.class,
                BookReadingRewardActivity.createIntent(app, "5f3a9c2e-7d41-4b8e-a6f0-000000001003", "", "第七号列车", null))
                .setup().get();
        View root = page.getWindow().getDecorView();
        // Finding the gift label means the list has loaded, up to 10 s, so the header values below
        // are read after the screen has filled in.
        Idle.until(() -> ViewText.find(root, "咖啡") != null, 10000);
        // No tip is ever paid, so the book has no tippers: not ranked, 0 coins, the empty view.
        assertEquals("未上榜", ((TextView) page.findViewById(R.id.header_br_reward_ranking_tv)).getText().toString());
        assertEquals("0", ((TextView) page.findViewById(R.id.header_br_reward_total_tv)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.header_reward_without_data).getVisibility());

        View gift = ViewText.find(root, "咖啡");
        // The click is taken by the list's row, not by the label, so the loop climbs from the
        // label to the list's direct child; it relies on the label lying inside that list.
        while (gift.getParent() != page.findViewById(R.id.act_br_reward_list)) {
            gift = (View) gift.getParent();
        }
        gift.performClick();
        TextView bar = ViewText.find(root, "打赏需200金币");
        assertNotNull("no recharge bar", bar);
        assertTrue(bar.getText().toString().contains("为《第七号列车》打赏咖啡"));
        assertTrue(bar.getText().toString().contains("余额：0 金币"));

        ViewText.find(root, "去充值").performClick();
        // The dialog appears after the tap is handled, so the test polls until the latest dialog
        // is showing before pressing its OK button.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent next;
        // Intents queue in start order, so this drains them until one targets R1Activity; earlier
        // starts are skipped, and null ends the loop when none matches.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !R1Activity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("recharge screen not started", next);
    }
}
