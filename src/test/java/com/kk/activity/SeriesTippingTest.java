package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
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

/** Tipping a book list: the ranking sums the tips of the server's list s1 by tipper; with no gold a tip is
 *  refused as "余额不足" and the recharge screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTippingTest {

    @Test
    public void rankingSumsTheTipsAndTipWithoutGoldLeadsToRecharge() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        SpecialBookGrantedListActivityV2 page = Robolectric.buildActivity(SpecialBookGrantedListActivityV2.class,
                SpecialBookGrantedListActivityV2.createIntentBySeriesId(app, "s1")).setup().get();
        // s1 (series.json): 夜行人 500, 山风 200 + 100.
        Idle.until(() -> ViewText.shows(page, "共2人打赏") && ViewText.shows(page, "获得 800金币") && ViewText.shows(page, "夜行人"), 10000);
        // The tip button says 打赏; the dice, which fills in a random amount, says 掷.
        TextView tip = ViewText.find(page.findViewById(R.id.layout_special_for_dialog_cancel), "打赏");
        TextView dice = ViewText.find(page.findViewById(R.id.layout_special_for_dialog_dice), "掷");
        assertTrue(tip.getWidth() > 0 && tip.getHeight() > 0 && dice.getWidth() > 0 && dice.getHeight() > 0);
        ((EditText) page.findViewById(R.id.layout_special_for_dialog_editNum)).setText("10");
        page.findViewById(R.id.layout_special_for_dialog_cancel).performClick();

        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        String next = null;
        for (android.content.Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            next = i.getComponent().getClassName();
        }
        assertEquals(R1Activity.class.getName(), next);
    }
}
