package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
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
import roboguice.RoboGuice;

/** Job 47: the welfare tasks show their states; claiming the ready one marks it claimed, and the server takes it once. */
@RunWith(RobolectricTestRunner.class)
public class NewcomerWelfareTest {

    @Test
    public void readyGiftIsClaimedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.account(app); // the gifts are for signed-in accounts, not the guest
        NewcomerWelfareActivity page = Robolectric.buildActivity(NewcomerWelfareActivity.class,
                NewcomerWelfareActivity.newIntent(app)).setup().get();
        ListView list = page.findViewById(R.id.act_welfare_list);
        Idle.until(() -> ViewText.find(list, "新人见面礼") != null && list.getCount() > 7, 15000);
        assertEquals("领取", status(list, "新人见面礼"));
        assertEquals("去完成", status(list, "绑定手机"));

        View gift = row(list, "新人见面礼");
        list.performItemClick(gift, list.getPositionForView(gift), 0);
        Idle.until(() -> ViewText.find(list, "新人见面礼") != null && "已领取".equals(status(list, "新人见面礼")), 15000);

        assertEquals(3, RoboGuice.getInjector(app).getInstance(RemoteApi.class).takeWelfare(1).getStatus());
    }

    private static View row(ListView list, String name) {
        View v = ViewText.find(list, name);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The shown state of a task: its button, or the grey label that replaces it. */
    private static String status(ListView list, String name) {
        View row = row(list, name);
        TextView button = row.findViewById(R.id.item_new_welfare_status_tv);
        TextView label = row.findViewById(R.id.item_new_welfare_status_no_open_tv);
        assertNotNull(button);
        return (button.getVisibility() == View.VISIBLE ? button : label).getText().toString();
    }
}
