package com.kk.fragment;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Dialog;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.StartApp;
import com.app.ViewText;
import com.kk.activity.MainActivityV2;
import com.zalratec.model.UpdateProgressParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.api.RemoteApi;

/**
 * The featured tab asks for the reader's preference of the month, which the server takes
 * from the books whose progress the reader synced, and offers to switch to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
public class FeaturedPreferenceTest {

    @Test
    public void readingMostlyMaleBooksOffersTheMaleChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.account(app);
        // Two books of the male group read (the app's default preference is the female one).
        List<UpdateProgressParam> read = new ArrayList<>();
        for (String id : new String[] {"5f3a9c2e-7d41-4b8e-a6f0-000000001001", "5f3a9c2e-7d41-4b8e-a6f0-000000001003"}) {
            UpdateProgressParam p = new UpdateProgressParam();
            p.setBookid(id);
            p.setChapter(2);
            read.add(p);
        }
        RemoteApi.getInstance().syncCloudBooks(read);
        // The check runs once per process; an earlier test's featured tab may have made it.
        ((AtomicBoolean) ReflectionHelpers.getStaticField(BookCityFragmentNewV2.class, "hobbyTaskDone")).set(false);

        Robolectric.buildActivity(MainActivityV2.class, MainActivityV2.newIntentTabOne(app)).setup();
        Dialog[] offer = {null};
        Idle.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.dialog_content) != null) {
                    offer[0] = d;
                }
            }
            return offer[0] != null;
        }, 20000);
        assertNotNull(ViewText.find(offer[0].getWindow().getDecorView(), "我们发现您最近偏爱看 男生 小说，是否将阅读偏好修改为 男生 ，方便您找书？"));
    }
}
