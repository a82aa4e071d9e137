package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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

/** VIP zone: a user without VIP gets the "not VIP" header, whose open button leads to the VIP purchase screen. */
@RunWith(RobolectricTestRunner.class)
public class VipZoneTest {

    @Test
    public void nonVipIsOfferedVip() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        VIPZoneActivity page = Robolectric.buildActivity(VIPZoneActivity.class, VIPZoneActivity.createIntent(app)).setup().get();
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), "你还不是VIP哦") != null, 10000);

        page.findViewById(R.id.header_vip_zone_no_open_btn).performClick();
        String next = null;
        for (android.content.Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            next = i.getComponent() == null ? next : i.getComponent().getClassName();
        }
        assertNotNull(next);
        assertEquals(OpenVipActivity.class.getName(), next);
    }
}
