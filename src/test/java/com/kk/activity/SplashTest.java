package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa.sdk.task.TaskService;
import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.task.LoadScreenInfoListTask;
import com.app.util.PathUtil;
import com.kk.service.SettingService;
import com.zalratec.model.ScreenAd;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launch screen the server promotes (ads.json: a book's cover, 3 s) is fetched by the
 * setting service, shown by the splash with its countdown, and a tap on it lands on the book.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void servedSplashShowsItsImageAndItsTapOpensTheBook() {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
        // The services the application starts: the setting service fetches the launch screens,
        // the task service downloads their images.
        Robolectric.buildService(TaskService.class).create();
        Robolectric.buildService(SettingService.class).create();
        Idle.until(() -> {
            ScreenAd screen = LoadScreenInfoListTask.pickScreenInfo();
            return screen != null && new File(PathUtil.getSplashImagePath(screen.getImages().get(0))).length() > 0;
        }, 15000);

        GuideActivityV2 splash = Robolectric.buildActivity(GuideActivityV2.class).setup().get();
        ImageView image = splash.findViewById(R.id.act_guide_splash_iv);
        Idle.until(() -> image.getDrawable() != null, 5000);
        assertEquals("3 s 跳过", ((TextView) splash.findViewById(R.id.act_guide_time_flag_tv)).getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the splash started before the tap
        }
        image.performClick();

        Intent[] detail = {null};
        Idle.until(() -> {
            for (Intent next; detail[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (BookDetailsActivityV2.class.getName().equals(next.getComponent().getClassName())) {
                    detail[0] = next;
                } else if (MainActivityV2.class.getName().equals(next.getComponent().getClassName())) {
                    Robolectric.buildActivity(MainActivityV2.class, next).setup(); // runs the tap's landing
                }
            }
            return detail[0] != null;
        }, 20000);
        assertEquals("5f3a9c2e-7d41-4b8e-a6f0-000000001004", detail[0].getStringExtra("bookId"));
    }
}
