package com.kk.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.app.Guest;
import com.app.Idle;
import com.app.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.ForumApi;

/** My comments: a comment the user posted is listed under "发布的书评". */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

    @Test
    public void listsOwnComments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        String text = "列车员的那段独白很动人 " + System.nanoTime();
        new ForumApi().addBookComment("5f3a9c2e-7d41-4b8e-a6f0-000000001003", "", text, 5);

        BookClubMyCommentActivity page = Robolectric.buildActivity(BookClubMyCommentActivity.class,
                BookClubMyCommentActivity.createIntent(app)).setup().get();
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), text) != null, 10000);
        assertNotNull(ViewText.find(page.getWindow().getDecorView(), "发布的书评"));
    }
}
