package com.kk.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Open VIP: the 360-day plan is offered at the server's price, with its list price struck through. */
@RunWith(RobolectricTestRunner.class)
public class OpenVipTest {

    @Test
    public void offersServerPlan() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        OpenVipActivity page = Robolectric.buildActivity(OpenVipActivity.class, OpenVipActivity.newVipIntent(app, "test")).setup().get();
        TextView cur = page.findViewById(R.id.act_open_vip_cur_price);
        Idle.until(() -> cur.getText().length() > 0, 10000);
        assertEquals("88元", cur.getText().toString());
        assertEquals("原价588元", ((TextView) page.findViewById(R.id.act_open_vip_org_price)).getText().toString());
    }
}
