/*
 * Opens the login screen as a guest with a Facebook platform intent and checks three things: the
 * failure toast, the title bar's layout, and that a Google sign-in result with no account data
 * neither closes the screen nor replaces the stored account. The guest logged in first is the
 * baseline, and its user id must still be in PreferenceStore at the end.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.util.PreferenceStore;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login: the title bar says 登录; Facebook and Google sign-in refuse here; the screen stays open and the guest account stays. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {

    @Test
    public void thirdPartySignInRefusesAndGuestStays() {
        Application app = RuntimeEnvironment.getApplication();
        User guest = Guest.login(app);
        Idle.forMs(300);
        // Clears toasts left from the guest login and earlier work, so the latest toast checked
        // below can only come from this screen.
        ShadowToast.reset();
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class,
                LoginActivityNew.createPlatformIntent(app, SHARE_MEDIA.FACEBOOK)).setup().get();
        Idle.forMs(300);
        // The platform intent starts the sign-in during setup, and the refusal reaches the user as
        // a toast whose text starts with 登录失败.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        // The title bar, grown by the status bar's height, still holds its title.
        ViewText.shows(login, "登录");
        ViewGroup bar = (ViewGroup) login.findViewById(R.id.act_login_bar_oversea);
        // Index 1 relies on the title being the bar's second child; reordering the bar's children
        // breaks this cast or the checks after it.
        TextView title = (TextView) bar.getChildAt(1);
        assertTrue(title.isShown());
        assertEquals("登录", title.getText().toString());
        // Height minus top padding is the room left under the status-bar padding, and it must
        // still hold the title's measured height.
        assertTrue(title.getHeight() > 0 && bar.getHeight() - bar.getPaddingTop() >= title.getHeight());

        login.findViewById(R.id.act_login_for_google_layout).performClick();
        Idle.forMs(300);
        // The Google button starts an activity for result; the shadow records the intent instead
        // of launching it, so its action can be checked.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // An OK result is fed back with an empty intent that carries no account, and the asserts
        // below require the screen to stay open and keep the guest.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        Idle.forMs(500);

        assertFalse(login.isFinishing());
        assertEquals(guest.getUserID(), PreferenceStore.getUserInfo().getUserID());
    }
}
