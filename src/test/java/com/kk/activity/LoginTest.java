package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.util.PreferenceStore;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login: Google sign-in is started, refuses, and the guest account stays signed in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void refusedGoogleSignInKeepsGuest() {
        Application app = RuntimeEnvironment.getApplication();
        User guest = Guest.login(app);
        LoginActivityNew page = Robolectric.buildActivity(LoginActivityNew.class, LoginActivityNew.createIntent(app)).setup().get();
        page.findViewById(R.id.act_login_for_google_layout).performClick();
        Idle.forMs(500);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("sign-in screen not started", started);
        shadowOf(page).receiveResult(started, Activity.RESULT_CANCELED, null);
        Idle.forMs(500);

        assertEquals(guest.getUserID(), PreferenceStore.getUserInfo().getUserID());
        assertFalse(page.isFinishing());
    }
}
