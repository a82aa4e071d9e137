package com.kk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.app.Guest;
import com.app.Idle;
import com.app.StartApp;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.kk.activity.MainActivityV2;
import com.zalratec.model.SelfCheckItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The "me" tab: shows the device's guest account as a guest (a login prompt, no logout), clears the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
public class UserCenterFragmentTest {

    @Test
    public void guestHeaderAndClearCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app); // the device's guest, not a user an earlier test's login left in the store
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class, MainActivityV2.newIntentWithTab(app, 2)).setup().get();
        main.selectTab(2);
        Idle.until(() -> PreferenceStore.getUserInfo() != null, 15000);
        UserCenterFragment me = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) me = (UserCenterFragment) f;
        }
        assertNotNull(me);
        UserCenterFragment tab = me;
        assertTrue(PreferenceStore.getUserInfo().isTempUser());
        Idle.until(() -> "点击登录".equals(tab.userNameView.getText().toString()), 10000);
        assertEquals(View.VISIBLE, tab.tempUserView.getVisibility());
        assertEquals(View.GONE, tab.loggedInLayout.getVisibility()); // with its logout

        File junk = new File(PathUtil.getCacheDir(), "junk.tmp");
        junk.getParentFile().mkdirs();
        junk.createNewFile();
        ListView list = tab.listView;
        int row = -1;
        for (int i = 0; i < tab.itemAdapter.getCount(); i++) {
            if ("清理缓存".equals(((SelfCheckItem) tab.itemAdapter.getListItem(i).getData()).getTitle())) row = i;
        }
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        Idle.until(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(junk.exists());
    }
}
