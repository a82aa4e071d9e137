package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Message centre: the notices tab loads the user's notices; with none sent it shows its empty state and hides "clear". */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void noticesTabShowsEmptyState() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        MessageCenterActivity page = Robolectric.buildActivity(MessageCenterActivity.class, MessageCenterActivity.createIntent(app)).setup().get();
        View root = page.getWindow().getDecorView();
        assertNotNull(ViewText.find(root, "通知"));
        Idle.until(() -> ViewText.find(root, "还没消息哦") != null, 10000);
        assertEquals(View.GONE, page.findViewById(R.id.act_msg_center_clear_tv).getVisibility());
    }
}
