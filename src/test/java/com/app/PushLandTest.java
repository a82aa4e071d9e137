package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.push.PushTokenTask;
import com.app.util.PreferenceStore;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.GuideActivityV2;
import com.kk.activity.MainActivityV2;
import com.kk.service.MyFirebaseMessagingService;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push's "land" extra opens its target once the splash reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushLandTest {

    private static final String BOOK = "5f3a9c2e-7d41-4b8e-a6f0-000000001003";

    /**
     * The main screen pulls the server's built-in books once a day into the preferences that
     * PreferenceStore keeps for the whole test JVM; the pull time is taken back so that a later
     * test still starts as a new install.
     */
    @After
    public void forgetBuiltInPull() throws Exception {
        Field prefs = PreferenceStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(null)).edit().remove("KEY_LastPullBuiltInTime").commit();
    }

    /** Starts the splash with the extra, follows it to the main screen; the book's detail it opened. */
    private static Intent landFrom(String land) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Intent push = new Intent(app, GuideActivityV2.class).putExtra("land", land);
        Robolectric.buildActivity(GuideActivityV2.class, push).setup();
        Intent[] main = new Intent[1];
        Idle.until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && MainActivityV2.class.getName().equals(next.getComponent().getClassName())) {
                main[0] = next;
            }
            return main[0] != null;
        }, 20000);
        Robolectric.buildActivity(MainActivityV2.class, main[0]).setup();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && BOOK.equals(next.getStringExtra("bookId"))
                    && BookDetailsActivityV2.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void pushLandOpensTheBookDetail() throws Exception {
        assertNotNull(landFrom("{\"landType\":\"7\",\"param1\":\"" + BOOK + "\",\"paramCount\":1}"));
    }

    @Test
    public void escapedLandIsReadAfterUnescaping() throws Exception {
        assertNotNull(landFrom("{\\\"LandType\\\":\\\"7\\\",\\\"Param1\\\":\\\"" + BOOK + "\\\",\\\"ParamCount\\\":1}"));
    }

    @Test
    public void newTokenIsHandedOn() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("tok-1");
        assertEquals("tok-1", PushTokenTask.getToken());
    }
}
