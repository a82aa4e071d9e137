/*
 * Checks LandingRouter.openLandingPage from a plain Robolectric host activity. Each case builds a
 * LandTarget from a type, up to two parameters and a parameter count, then reads both the returned
 * code and the next intent recorded for the application. The cases show 1 for a started screen,
 * for a count mismatch that only toasts, and for a type 22 target that opens nothing; 2 for a type
 * 0 page link; 3 for an unknown type; and -1 for a null or empty target.
 */
package com.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.kk.activity.BarHasSharedWebActivityV2;
import com.kk.activity.BookCityActivityV2;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.BookListActivityV2;
import com.kk.activity.MyVouchersActivity;
import com.kk.activity.SpecialBookDetailsActivity;
import com.zalratec.model.LandTarget;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A landing target (banner, splash, push, H5, promotion) opens the screen of its type. */
@RunWith(RobolectricTestRunner.class)
public class LandingRouterTest {

    /**
     * Intents started from host are read back through this application's shadow, so open() can pop
     * them one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The count is set apart from p1 and p2, so a case can give a count that disagrees with the
     * parameters it passes, as the wrong-count case does.
     */
    private static LandTarget target(int type, String p1, String p2, int count) {
        LandTarget t = new LandTarget();
        t.setLandType(type);
        t.setParam1(p1);
        t.setParam2(p2);
        t.setParamCount(count);
        return t;
    }

    /**
     * Asserts the return code first, then pops the next started intent, which is null when the
     * call started nothing; popping keeps an earlier call's intent from being read by a later one.
     */
    private Intent open(LandTarget t, int expected) {
        assertEquals(expected, LandingRouter.openLandingPage(host, t));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachTypeStartsItsScreenWithItsParameters() {
        LandTarget web = target(1, "http://www.reader.example/act/x.html", "活动", 2);
        // The temporary intent data map reaches the web screen as an extra under the same key, as
        // the last assertion of this block checks.
        web.setTempIntentData(Collections.singletonMap("_s_from_m_address_e_", "tan_chuang"));
        Intent i = open(web, 1);
        assertEquals(BarHasSharedWebActivityV2.class.getName(), i.getComponent().getClassName());
        assertEquals("http://www.reader.example/act/x.html", i.getStringExtra("url"));
        assertEquals("活动", i.getStringExtra("title"));
        assertEquals("tan_chuang", i.getStringExtra("_s_from_m_address_e_"));

        i = open(target(7, "5f3a9c2e-7d41-4b8e-a6f0-000000001002", null, 1), 1);
        assertEquals(BookDetailsActivityV2.class.getName(), i.getComponent().getClassName());
        assertEquals("5f3a9c2e-7d41-4b8e-a6f0-000000001002", i.getStringExtra("bookId"));

        // A series target carries two parameters with a count of 2; the screen gets the first as
        // seriesId and isLast set true.
        i = open(target(20, "s9", "书单", 2), 1);
        assertEquals(SpecialBookDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("s9", i.getStringExtra("seriesId"));
        assertTrue(i.getBooleanExtra("isLast", false));

        i = open(target(14, "103", null, 1), 1);
        assertEquals(BookListActivityV2.class.getName(), i.getComponent().getClassName());
        assertEquals("ACTION_BOOK_TAG", i.getAction());

        // Type 19 takes no parameters, so a count of 0 is accepted and the vouchers screen opens.
        assertEquals(MyVouchersActivity.class.getName(), open(target(19, null, null, 0), 1).getComponent().getClassName());
    }

    @Test
    public void wrongCountsUnknownTypesAndPlainUrlsStartNothing() {
        // This is the book target from above with a count of 2 but only one parameter: the code is
        // still 1, nothing starts, and the toast names the type.
        assertNull(open(target(7, "5f3a9c2e-7d41-4b8e-a6f0-000000001002", null, 2), 1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("参数个数不对应,type=7"));

        // Type 99 has no route, so it gives 3 and an "unknown Type for" toast with no screen.
        assertNull(open(target(99, "x", null, 1), 3));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("unknown Type for"));

        // A type 0 target only downloads .apk links.
        assertNull(open(target(0, "http://www.reader.example/act/x.html", null, 1), 2));
        // A null target and a target with no fields set both give -1; the application context is
        // enough because nothing is started.
        assertEquals(-1, LandingRouter.openLandingPage(app, null));
        assertEquals(-1, LandingRouter.openLandingPage(app, new LandTarget()));
    }

    @Test
    public void bookCityOfAnUnknownChannelOpensTheReadersOwnChannel() {
        // A channel id the app has no name for falls back to the channel last chosen (女频 by default).
        Intent i = open(target(10, "5", null, 1), 1);
        assertEquals(BookCityActivityV2.class.getName(), i.getComponent().getClassName());
        // The expected channel is read from PreferenceStore when the assertion runs, so the case
        // holds whatever channel was last chosen.
        assertEquals(PreferenceStore.getHobbyLastSendTagId(), i.getIntExtra("hobby_id", 0));
        // A reply of an unknown comment type opens nothing.
        assertNull(open(target(22, "3", "c1", 2), 1));
    }
}
