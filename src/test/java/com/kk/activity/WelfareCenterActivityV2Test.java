/*
 * Opens the welfare centre as a signed-in guest and waits until the server's header text, task
 * rows and sign button are shown. A first tap on the sign button must bring up the success dialog
 * with the day's gold. A second tap the same day must give only the already-signed toast. The
 * steps run in one test because the second tap depends on the first having signed in.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Welfare centre: the server's task rows and the sign button (签到) are shown; signing in gives the day's gold once; a second tap only says it is done. */
@RunWith(RobolectricTestRunner.class)
public class WelfareCenterActivityV2Test {

    @Test
    public void signsOncePerDay() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        WelfareCenterActivityV2 page = Robolectric.buildActivity(WelfareCenterActivityV2.class,
                WelfareCenterActivityV2.createIntent(app)).setup().get();
        // Waiting for these texts together with the shown sign button ensures the page has loaded
        // its data before anything is tapped.
        Idle.until(() -> ViewText.shows(page, "做任务 领福利") && ViewText.shows(page, "绑定手机")
                && ViewText.shows(page, "查看金豆和代金券")
                && page.findViewById(R.id.header_welfare_center_sign_iv).isShown(), 10000);
        // The sign button carries its word.
        assertEquals("签到", page.findViewById(R.id.header_welfare_center_sign_iv).getContentDescription());
        page.findViewById(R.id.header_welfare_center_sign_iv).performClick();
        // The dialog is looked up repeatedly until it is showing and contains the gold view, since
        // signing in waits on the server.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_success_gold_tv) != null, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView gold = dialog.findViewById(R.id.dialog_sign_success_gold_tv);
        assertNotNull(gold);
        // +10 is the day's gold that the server grants for signing in.
        assertEquals("+10", gold.getText().toString());
        TextView word = ViewText.find(dialog.getWindow().getDecorView(), "金豆"); // what the number counts
        // Widths above zero show that both the number and its word were laid out inside the
        // dialog.
        assertTrue(word != null && word.getWidth() > 0 && gold.isShown() && gold.getWidth() > 0);

        // This is the same button on the same day, so no dialog is expected, only the toast.
        page.findViewById(R.id.header_welfare_center_sign_iv).performClick();
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
    }
}
