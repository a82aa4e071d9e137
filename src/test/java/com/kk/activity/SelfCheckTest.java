/*
 * Logs in as the guest and opens the self-check screen. It checks that the rows show the user's
 * id, a user type of temporary, and the device id from SettingService.
 */
package com.kk.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.app.Guest;
import com.app.ViewText;
import com.kk.service.SettingService;
import com.zalratec.model.SelfCheckItem;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Self-check screen: shows the signed-in user's id and type (the device's guest: temporary) and the device id. */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckTest {

    @Test
    public void showsUserAndDevice() {
        User user = Guest.login(RuntimeEnvironment.getApplication());
        SelfCheckActivityV2 page = Robolectric.buildActivity(SelfCheckActivityV2.class,
                SelfCheckActivityV2.buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The label and the id must form one text, as a single view shows them.
        assertNotNull(ViewText.find(page.getWindow().getDecorView(), "用户ID：" + user.getUserID()));
        boolean listed = false; // further down the list than the screen shows
        for (int i = 0; i < page.adapter.getCount(); i++) {
            // The adapter is scanned rather than the views because the row is off screen; |= keeps
            // the flag true once a match is found.
            listed |= "用户类型：临时用户".equals(((SelfCheckItem) page.adapter.getListItem(i).getData()).getTitle());
        }
        assertTrue(listed);
        assertNotNull(ViewText.find(page.getWindow().getDecorView(), "设备ID：" + SettingService.getAppDeviceId()));
    }
}
