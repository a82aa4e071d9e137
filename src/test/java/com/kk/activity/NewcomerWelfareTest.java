/*
 * Exercises the newcomer welfare page through its task list and its invite-code header. A
 * signed-in account sees the meeting gift ready to claim, taps its row, waits for the claimed
 * label and then asks the server directly to confirm the claim. The invite tests enter codes built
 * by inviteCode, which must match the server's formula, and read the outcome from toasts and the
 * reward dialog. row and status find a task by its visible name and read whichever state view is
 * showing.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.RemoteApi;
import app.util.Md5Util;
import roboguice.RoboGuice;

/**
 * The welfare tasks show their states; claiming the ready one marks it claimed, and the server takes it once.
 * Another user's invite code gives the apprentice beans once, and its entry gives way to the invite entry. A guest's
 * login button says so.
 */
@RunWith(RobolectricTestRunner.class)
public class NewcomerWelfareTest {

    @Test
    public void readyGiftIsClaimedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.account(app); // the gifts are for signed-in accounts, not the guest
        NewcomerWelfareActivity page = Robolectric.buildActivity(NewcomerWelfareActivity.class,
                NewcomerWelfareActivity.newIntent(app)).setup().get();
        ListView list = page.findViewById(R.id.act_welfare_list);
        // Waits for the gift row and for more than seven rows, so the statuses below are read from
        // a filled list.
        Idle.until(() -> ViewText.find(list, "新人见面礼") != null && list.getCount() > 7, 15000);
        assertEquals("领取", status(list, "新人见面礼"));
        assertEquals("去完成", status(list, "绑定手机"));

        View gift = row(list, "新人见面礼");
        // The click goes through the ListView with the row's position, the same path a tap takes,
        // so the list's item listener runs the claim.
        list.performItemClick(gift, list.getPositionForView(gift), 0);
        Idle.until(() -> ViewText.find(list, "新人见面礼") != null && "已领取".equals(status(list, "新人见面礼")), 15000);

        // A repeat claim sent straight through the injected API must report status 3, which shows
        // the server already holds the page's claim.
        assertEquals(3, RoboGuice.getInjector(app).getInstance(RemoteApi.class).takeWelfare(1).getStatus());
    }

    /** A user's invite code as the backend stand-in gives it (see stubs.server.Routes.inviteCode). */
    static String inviteCode(String uid) {
        // Must give the same code the server derives: yq followed by the first 14 characters of
        // Md5Util's digest of invite- plus the user id. Changing either side breaks every invite
        // test.
        return "yq" + Md5Util.toMd5("invite-" + uid).substring(0, 14);
    }

    @Test
    public void anotherUsersInviteCodeGivesBeansOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        NewcomerWelfareActivity page = Robolectric.buildActivity(NewcomerWelfareActivity.class,
                NewcomerWelfareActivity.newIntent(app)).setup().get();
        // The code of a user who wrote a comment (u_seed_1).
        ((EditText) page.findViewById(R.id.header_new_welfare_code)).setText(inviteCode("u_seed_1"));
        page.findViewById(R.id.header_new_welfare_receive).performClick();
        // The claim runs under a progress dialog (an AlertDialog too); the reward dialog follows it.
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 15000);
        AlertDialog got = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恭喜获得50金豆", org.robolectric.Shadows.shadowOf(got).getMessage().toString());
        got.dismiss();

        // Tapping receive again must be refused with a toast, because an invite code can be filled
        // in only once.
        page.findViewById(R.id.header_new_welfare_receive).performClick();
        Idle.until(() -> "已填写过邀请码".equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    @Test
    public void aPhoneUsersInviteCodeBindsOnceAndHidesItsEntryOnesOwnIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        // This first page, opened as the guest, only checks the login prompt; the invite checks
        // use a fresh page after the account switch.
        NewcomerWelfareActivity guestPage = Robolectric.buildActivity(NewcomerWelfareActivity.class,
                NewcomerWelfareActivity.newIntent(app)).setup().get();
        TextView login = guestPage.findViewById(R.id.header_new_welfare_login_tv);
        Idle.until(login::isShown, 15000);
        assertEquals("立即登录", login.getText().toString());

        // Each Guest.account call makes a separate account: the first is the inviter, and the
        // second stays signed in and fills in the codes.
        String master = Guest.account(app).getUserID(), self = Guest.account(app).getUserID();
        NewcomerWelfareActivity page = Robolectric.buildActivity(NewcomerWelfareActivity.class,
                NewcomerWelfareActivity.newIntent(app)).setup().get();
        EditText code = page.findViewById(R.id.header_new_welfare_code);
        View receive = page.findViewById(R.id.header_new_welfare_receive);
        assertTrue(code.isShown() && receive.isShown());
        // The user's own code is tried first and must be refused without using up the single
        // allowed entry, as the later success shows.
        code.setText(inviteCode(self));
        receive.performClick();
        Idle.until(() -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()), 15000);

        code.setText(inviteCode(master));
        receive.performClick();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 15000);
        assertEquals("恭喜获得50金豆", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // After a successful binding the code field and the receive button hide and the pupil
        // layout shows; the wait polls because hiding follows the dialog.
        Idle.until(() -> !code.isShown() && !receive.isShown(), 15000);
        assertTrue(page.findViewById(R.id.fg_user_center_head_view_pupil_layout).isShown());
        // Clicking the now hidden button still reaches its listener, which must refuse a second
        // code.
        receive.performClick();
        Idle.until(() -> "已填写过邀请码".equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    private static View row(ListView list, String name) {
        View v = ViewText.find(list, name);
        // Climbs the parents up to the list's direct child, which is the row; the name must lie
        // inside the list, or the climb runs off the top of the view tree.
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
        // A task that is not open yet hides its button and shows the grey label instead, so
        // whichever is visible is read; the button itself must exist in every row.
        return (button.getVisibility() == View.VISIBLE ? button : label).getText().toString();
    }
}
