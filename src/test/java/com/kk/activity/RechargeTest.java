/*
 * Logs in as the guest, opens the recharge screen, and waits until the coin amounts are shown. A
 * tap on pay must toast that no payment method is available and leave the screen's result as
 * canceled, which is what a caller waiting for the result would receive.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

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

/** Coin recharge: the amounts are offered, and paying stays unpaid (no payment method), so the screen reports a cancel. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void payingStaysUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        R1Activity page = Robolectric.buildActivity(R1Activity.class, R1Activity.createIntent(app, "SignlePurchaseActivity")).setup().get();
        // The amounts load after setup, so the test waits up to 10000 ms for the word 金币 to appear
        // in the window.
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), "金币") != null, 10000);

        page.findViewById(R.id.act_r1_pay).performClick();
        assertEquals("支付未完成，暂无可用的支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
