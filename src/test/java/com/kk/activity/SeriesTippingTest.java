package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.app.Guest;
import com.app.Idle;
import com.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tipping a book list: with no gold the tip is refused as "余额不足" and the recharge screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTippingTest {

    @Test
    public void tipWithoutGoldLeadsToRecharge() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        SpecialBookGrantedListActivityV2 page = Robolectric.buildActivity(SpecialBookGrantedListActivityV2.class,
                SpecialBookGrantedListActivityV2.createIntentBySeriesId(app, "s1")).setup().get();
        Idle.forMs(500);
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
