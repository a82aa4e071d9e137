/*
 * Checks the voucher list page reached through the landing router, using one long test method. A
 * guest signs in and its exchanged-coupon count is recorded as a baseline. The test then switches
 * to a phone account and exchanges reading time until that account's count differs from the
 * baseline. Landing type 19 is routed from a bare host, and the page is built from the intent the
 * router started. The test then checks the header count, opens one row's detail, and follows the
 * link to the sign page.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.util.LandingRouter;
import com.zalratec.model.LandTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.RemoteApi;

/** My vouchers (landing type 19) lists the signed-in user's vouchers got for reading time, and opens a date's items. */
@RunWith(RobolectricTestRunner.class)
public class VouchersTest {

    @Test
    public void listsTheExchangedVoucherAndItsItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        // The guest's exchanged-coupon count is the baseline that the loop below must move away
        // from.
        int guests = new RemoteApi().getUserWeekReadTimes().getHasExchangedCoupon();
        // The phone account the guest signs in to exchanges reading time until it holds other vouchers than the guest.
        Guest.account(app);
        // Holds the count from the loop's last condition check; the header assertion expects
        // exactly this number.
        int held;
        // A do-while runs at least one read-and-exchange round, then stops as soon as the server
        // reports a count different from the guest's.
        do {
            // Reads only as much time as the server says is still needed, so the exchange that
            // follows has enough reading time.
            ReadTimeExchangeTest.read(new RemoteApi().getUserWeekReadTimes().getNeedReadTimes());
            new RemoteApi().getTimeExchangeCoupon();
        } while ((held = new RemoteApi().getUserWeekReadTimes().getHasExchangedCoupon()) == guests);

        LandTarget target = new LandTarget();
        target.setLandType(19);
        // A plain Activity hosts the routing, so the page the router starts is queued on this
        // host's shadow instead of opening.
        Activity host = Robolectric.setupActivity(Activity.class);
        LandingRouter.openLandingPage(host, target);
        Intent next = shadowOf(host).getNextStartedActivity();
        // The page is built from the router's own intent, so any extras the router sets reach it
        // unchanged.
        MyVouchersActivity page = Robolectric.buildActivity(MyVouchersActivity.class, next).setup().get();
        // The expiry label shows only once at least one voucher row has been filled.
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), "有效期至:") != null, 15000);
        // All of them usable: none is spent, as nothing is paid.
        assertEquals("可用代金券: " + held, ((TextView) page.findViewById(R.id.tv_vouchers_list_header_num)).getText().toString());

        ListView list = page.findViewById(R.id.act_vouchers_list);
        TextView item = ViewText.find(list, "有效期至:");
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one; for example, position 2 with first visible 0 gives child 2.
        int position = list.getPositionForView(item);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        // The page's shadow hands back the detail intent its item click started, and that intent
        // is taken off the queue here.
        MyVouchersDetailActivity detail = Robolectric.buildActivity(MyVouchersDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The detail page shows the voucher's source once it has loaded its items.
        Idle.until(() -> ViewText.find(detail.getWindow().getDecorView(), "来自:阅读时长兑换") != null, 15000);
        assertNotNull(ViewText.find(detail.getWindow().getDecorView(), "代金券"));

        // The header's link under the count opens the sign page.
        TextView goTask = page.findViewById(R.id.tv_vouchers_list_header_go_task);
        assertEquals("去做任务", goTask.getText().toString());
        // A width above zero shows the link was laid out, not merely present in the view tree.
        assertTrue(goTask.isShown() && goTask.getWidth() > 0);
        goTask.performClick();
        // The detail intent was already taken from the queue, so the next one is the intent
        // started by the link.
        assertEquals(SignDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
