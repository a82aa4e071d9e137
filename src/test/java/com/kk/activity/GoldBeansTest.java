package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.RemoteApi;

/** My gold beans shows the balance and the bean records, and shares the server's copy. */
@RunWith(RobolectricTestRunner.class)
public class GoldBeansTest {

    @Test
    public void showsBalanceRecordsAndSharesTheServersCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        // Beans got this week: those of an exchange of reading time (signing in is left to its own tests).
        ReadTimeExchangeTest.exchangedOnce();
        // Opened from the welfare centre, the page checks the login and opens the share panel with the copy.
        MyGoldBeansActivity page = Robolectric.buildActivity(MyGoldBeansActivity.class,
                MyGoldBeansActivity.createIntentFrom(app, "福利中心")).setup().get();
        // The records come below the balance header: scrolled to, as the reader does.
        Idle.until(() -> page.adapter.getItemCount() > 0, 15000);
        // Beside the banner, the balance column has its room: 提现 and the counts.
        TextView withdraw = page.findViewById(R.id.act_my_gold_beans_withdraw);
        ViewText.shows(page, "");
        assertTrue(withdraw.isShown() && withdraw.getWidth() > 0 && "提现".contentEquals(withdraw.getText())
                && page.findViewById(R.id.act_my_gold_beans_current_count).getWidth() > 0);
        // Other tests' rewards may come first: scrolled on until the exchange's record shows.
        for (int i = 1; i <= page.adapter.getItemCount() && ViewText.find(page.getWindow().getDecorView(), "阅读时长兑换") == null; i++) {
            page.recyclerView.scrollToPosition(i);
            Idle.forMs(50);
        }
        View record = (View) ViewText.find(page.getWindow().getDecorView(), "阅读时长兑换").getParent();
        int beans = new RemoteApi().getUserWeekReadTimes().getHasExchangedBean();
        String count = ((TextView) record.findViewById(R.id.item_my_gold_beans_count_detail)).getText().toString();
        assertTrue(count, count.matches("\\+\\d+") && Integer.parseInt(count.substring(1)) <= beans);
        // The page shows the balance it starts with (0): a guest has no beans of his own.
        assertEquals("当前\n0[icon]", ((TextView) page.findViewById(R.id.act_my_gold_beans_current_count)).getText().toString());

        // The copy is fetched under a progress dialog (an AlertDialog too); the panel follows it.
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 15000);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = (GridView) shadowOf(panel).getView();
        grid.performItemClick(null, 0, 0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我在读书攒金豆", (send != null ? send : chooser).getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
