package com.kk.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.app.Guest;
import com.app.Idle;
import com.app.ViewText;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Public profile: a user's page shows the name the server has for that user id. */
@RunWith(RobolectricTestRunner.class)
public class PersonHomePageTest {

    @Test
    public void showsProfileOfUser() {
        Application app = RuntimeEnvironment.getApplication();
        User user = Guest.login(app);
        PersonHomePageActivityNew page = Robolectric.buildActivity(PersonHomePageActivityNew.class,
                PersonHomePageActivityNew.createIntent(app, user.getUserID())).setup().get();
        String nick = "游客" + user.getUserID().substring(1, 7);
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), nick) != null, 10000);
        assertNotNull(ViewText.find(page.getWindow().getDecorView(), nick));
    }
}
