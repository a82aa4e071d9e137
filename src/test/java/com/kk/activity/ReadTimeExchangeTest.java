/*
 * Checks reading-time exchange end to end against the backend. read saves a reading log and polls
 * the weekly total until the server counts it, and the test derives every expected number from
 * ExchangeStatus snapshots taken before and after such reads. The exchange page is reached from
 * the sign page's task row. read and exchangedOnce are package-visible static helpers that put a
 * signed-in guest into a known reading state.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.kk.divider.WrapRecyclerView;
import com.zalratec.model.ExchangeStatus;
import com.zalratec.model.ReadLogManager;
import com.zalratec.model.ReadRecord2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import app.api.RemoteApi;
import app.util.DateUtils;

/**
 * The sign page's exchange entry opens the exchange; the week's reading time the reader uploaded is shown; too little can't be exchanged, enough
 * gives one exchange, and the time spent can't be exchanged twice.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTimeExchangeTest {

    /** Saves a reading log as the reader does and waits until the server counts it. */
    static void read(int seconds) throws Exception {
        // The weekly total before the upload is the baseline for the wait, since earlier tests may
        // have left time on the account.
        int before = new RemoteApi().getUserWeekReadTimes().getReadTimes();
        ReadLogManager.saveReadLog2(new ReadRecord2("5f3a9c2e-7d41-4b8e-a6f0-000000001003", seconds,
                DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")), true);
        Idle.until(() -> {
            try {
                // Times are in seconds: reading 60 on a total of 300 waits until the server
                // reports at least 360. An exception while polling counts as not yet, so it only
                // delays the wait, up to 15 seconds.
                return new RemoteApi().getUserWeekReadTimes().getReadTimes() >= before + seconds;
            } catch (Exception e) {
                return false;
            }
        }, 15000);
    }

    /** The guest's first exchange of the week, if none was made yet (a voucher and beans got). */
    static void exchangedOnce() throws Exception {
        ExchangeStatus status = new RemoteApi().getUserWeekReadTimes();
        // Does nothing when the guest has already exchanged this week.
        if (status.getHasExchangedCoupon() == 0) {
            if (status.getCanExchangeCoupon() == 0) {
                // Reads at least a minute, or the whole remaining need when larger, so an exchange
                // becomes possible; e.g. a need of 240 reads 240, a need of 0 reads 60.
                read(Math.max(60, status.getNeedReadTimes()));
            }
            // Any exception from the exchange call reaches the caller.
            new RemoteApi().getTimeExchangeCoupon();
        }
    }

    /** The intent the sign page's "阅读时长兑换" task row starts. */
    private static Intent fromSignPage(Application app) {
        SignDetailActivity sign = Robolectric.buildActivity(SignDetailActivity.class).setup().get();
        WrapRecyclerView list = (WrapRecyclerView) ((PtrFrameLayout) sign.findViewById(R.id.act_sign_detail_ptr)).getContentView();
        // Waits for the activity list to load before its rows are searched.
        Idle.until(() -> ViewText.find(list, "今日活动") != null, 15000);
        // Discards every activity started so far, so the next one taken is the one this tap
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what earlier tests started
        }
        View row = null;
        // Scrolls one position at a time through headers and items, idling briefly so the row can
        // bind, until the row's text appears.
        for (int i = 0; row == null && i < list.getHeaderViewCount() + list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Idle.forMs(50);
            row = ViewText.find(list, "阅读时长兑换");
        }
        ((View) row.getParent().getParent()).performClick();
        Idle.until(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The tap must start the exchange activity; its intent is returned so the test builds that
        // activity from it.
        assertEquals(ReadTimeExChangeActivityV2.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void exchangesEnoughReadingTimeOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        ExchangeStatus start = new RemoteApi().getUserWeekReadTimes();
        // Reads one minute less than the remaining need, leaving the page a minute short.
        read(start.getNeedReadTimes() - 60);

        ReadTimeExChangeActivityV2 page = Robolectric.buildActivity(ReadTimeExChangeActivityV2.class, fromSignPage(app)).setup().get();
        Button button = page.findViewById(R.id.act_read_time_ex_button);
        TextView time = page.findViewById(R.id.act_read_time_ex_read_time_num);
        Idle.until(() -> time.getText().length() > 0, 15000);
        // Seconds to whole minutes: with 300 read and a need of 600, read adds 540, so (300 + 600
        // − 60) / 60 = 14.
        int minutes = (start.getReadTimes() + start.getNeedReadTimes() - 60) / 60;
        assertEquals(String.format("本周阅读时长 %d 分钟", minutes), time.getText().toString());
        // One minute short shows as needing 1 more minute, with the button disabled.
        assertEquals("时长不足，还需阅读 1 分钟", button.getText().toString());
        assertFalse(button.isEnabled());

        read(60);
        // After the last minute a new page is built, so it loads the updated status.
        ReadTimeExChangeActivityV2 again = Robolectric.buildActivity(ReadTimeExChangeActivityV2.class).setup().get();
        Button exchange = again.findViewById(R.id.act_read_time_ex_button);
        Idle.until(() -> "立即兑换".contentEquals(exchange.getText()) && exchange.isEnabled(), 15000);
        // This snapshot, taken once the exchange is ready, supplies the amounts the click should
        // add.
        ExchangeStatus ready = new RemoteApi().getUserWeekReadTimes();
        exchange.performClick();
        TextView exchanged = again.findViewById(R.id.act_read_time_ex_ed_num);
        // Expected totals: what was exchanged before the test plus what can be exchanged now, for
        // vouchers and for beans.
        String done = String.format("本周已兑换 %d 代金券 + %d 金豆", start.getHasExchangedCoupon() + ready.getCanExchangeCoupon(),
                start.getHasExchangedBean() + ready.getCanExchangeBean());
        Idle.until(() -> done.contentEquals(exchanged.getText()), 15000);
        assertFalse(exchange.isEnabled());
        try {
            // Calls the exchange directly on the backend; it must throw because this time is
            // already used.
            new RemoteApi().getTimeExchangeCoupon();
            fail("the same reading time was exchanged twice");
        } catch (Exception expected) {
            // refused: the time is spent
        }
    }
}
