package com.kk.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;

import com.app.Guest;
import com.app.Idle;
import com.app.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Community home: the post feed shows readers' posts from the server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityHomePageActivityTest {

    @Test
    public void feedShowsPosts() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        CommunityHomePageActivity page = Robolectric.buildActivity(CommunityHomePageActivity.class,
                CommunityHomePageActivity.newIntent(app)).setup().get();
        View root = page.getWindow().getDecorView();
        Idle.until(() -> ViewText.find(root, "期待主角出镇之后的故事") != null, 15000);
        assertNotNull(ViewText.find(root, "铸剑那段写得真好"));
    }
}
