package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import app.api.RemoteApi;

/** My account: the guest's balances come from the server (no coins, as nothing is paid; the vouchers of a reading-time exchange), each with its word; the rows are named; the VIP button leads to the VIP zone. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    @Test
    public void showsBalancesAndOpensVipZone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        ReadTimeExchangeTest.exchangedOnce();
        int held = new RemoteApi().getUserWeekReadTimes().getHasExchangedCoupon(); // at least the exchange's voucher
        MyAccountActivityV2 page = Robolectric.buildActivity(MyAccountActivityV2.class, MyAccountActivityV2.createIntent(app)).setup().get();
        TextView gold = page.findViewById(R.id.act_user_account_gold_tv);
        TextView vouchers = page.findViewById(R.id.act_user_account_vouchers_tv);
        Idle.until(() -> gold.getText().length() > 0 && vouchers.getText().length() > 0, 10000);
        assertEquals("0", gold.getText().toString());
        assertEquals("" + held, vouchers.getText().toString());
        // The balances and the tappable rows say what they are.
        for (String word : new String[] {"金币余额", "VIP剩余天数", "我的代金券", "兑换中心"}) {
            assertTrue(word, ViewText.shows(page, word));
        }
        assertTrue(gold.isShown() && vouchers.isShown());
        // The title bar's 账单 leaves its word room within its height.
        TextView bill = ViewText.find(page.getWindow().getDecorView(), "账单");
        assertTrue(bill.getHeight() - bill.getPaddingTop() - bill.getPaddingBottom() >= bill.getTextSize());

        page.findViewById(R.id.act_user_account_vip_btn).performClick();
        assertEquals(VIPZoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
