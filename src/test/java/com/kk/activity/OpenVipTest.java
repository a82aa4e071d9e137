package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.util.PreferenceStore;
import com.zalratec.model.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Open VIP: the 360-day plan is offered at the server's price, with its list price struck through, under the privileges. */
@RunWith(RobolectricTestRunner.class)
public class OpenVipTest {

    @Test
    public void offersServerPlan() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        AppConfig config = PreferenceStore.getUmengConfig();
        config.setShowVipMoreMeal(1);
        PreferenceStore.setUmengConfig(config);
        OpenVipActivity page = Robolectric.buildActivity(OpenVipActivity.class, OpenVipActivity.newVipIntent(app, "test")).setup().get();
        TextView cur = page.findViewById(R.id.act_open_vip_cur_price);
        Idle.until(() -> cur.getText().length() > 0, 10000);
        assertEquals("88元", cur.getText().toString());
        assertEquals("原价588元", ((TextView) page.findViewById(R.id.act_open_vip_org_price)).getText().toString());
        // A non-VIP sees the open button and the rule link with their words, and the four privileges.
        ViewText.shows(page, "");
        TextView open = page.findViewById(R.id.act_open_vip_opening), rule = page.findViewById(R.id.act_open_vip_look_rule);
        assertTrue(open.isShown() && open.getWidth() > 0 && rule.isShown() && rule.getWidth() > 0);
        assertEquals("立即开通VIP规则", open.getText().toString() + rule.getText());
        assertEquals("选择其它套餐", ((TextView) page.findViewById(R.id.act_open_vip_other_go_meal)).getText().toString());
        assertTrue(ViewText.find(page.findViewById(R.id.act_open_vip_recycler), "免费补签").getHeight() > 0);

        // The remote setting showVipMoreMeal=1 offers the other plans: both are laid out whole, on the screen.
        page.findViewById(R.id.act_open_vip_other_go_meal).performClick();
        ListView plans = page.findViewById(R.id.act_open_vip_other_meal_list);
        Idle.until(() -> plans.getChildCount() == 2 && plans.getChildAt(1).getBottom() <= plans.getHeight(), 5000);
        int[] at = new int[2];
        plans.getLocationInWindow(at);
        assertTrue(plans.isShown() && at[1] + plans.getHeight() <= page.getWindow().getDecorView().getHeight()
                && ViewText.find(plans.getChildAt(1), "VIP 90天") != null);
        config.setShowVipMoreMeal(0);
        PreferenceStore.setUmengConfig(config);
    }
}
