package com.kk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.StartApp;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.kk.activity.MainActivityV2;
import com.zalratec.model.SelfCheckItem;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The "me" tab: shows the device account, clears the cache, logs out back to the device guest account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
public class UserCenterFragmentTest {

    @Test
    public void headerClearCacheAndLogout() throws Exception {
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
        User guest = PreferenceStore.getUserInfo();
        Idle.until(() -> guest.getNickName().equals(tab.userNameView.getText().toString()), 10000);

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

        tab.existLoginView.performClick();
        Idle.forMs(300);
        CirclePublicChoiceDialog dialog = (CirclePublicChoiceDialog) tab.getChildFragmentManager().findFragmentByTag("CirclePublicChoiceDialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.dialog_circle_choice_esc_tv).performClick(); // labelled 确认
        Idle.until(() -> "退出登录成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Idle.until(() -> PreferenceStore.getUserInfo() != null, 15000);
        assertEquals(guest.getUserID(), PreferenceStore.getUserInfo().getUserID()); // the device's guest account again
        assertEquals(View.VISIBLE, tab.loggedInLayout.getVisibility());
    }
}
