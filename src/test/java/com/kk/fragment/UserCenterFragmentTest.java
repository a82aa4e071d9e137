package com.kk.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.StartApp;
import com.app.ViewText;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.kk.activity.AboutActivityV2;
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
import java.lang.reflect.Field;

import app.api.RemoteApi;

/** The "me" tab: a guest sees the login prompt and sign-in buttons, a signed-in user the account's nick and logout, which brings the login prompt back at once; clears the cache; its about page names the version. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class})
public class UserCenterFragmentTest {

    @Test
    public void guestHeaderAndClearCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app); // the device's guest, not a user an earlier test's login left in the store
        UserCenterFragment tab = meTab(app);
        assertTrue(PreferenceStore.getUserInfo().isTempUser());
        Idle.until(() -> "点击登录".equals(tab.userNameView.getText().toString()), 10000);
        assertTrue(tab.userNameView.isShown());
        assertTrue(tab.googleLoginView.isShown());
        assertTrue(tab.facebookLoginView.isShown());
        assertFalse(tab.existLoginView.isShown());

        File junk = new File(PathUtil.getCacheDir(), "junk.tmp");
        junk.getParentFile().mkdirs();
        junk.createNewFile();
        tap(tab, "清理缓存");
        Idle.until(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(junk.exists());

        tap(tab, "关于本应用"); // the about page names the app's version
        AboutActivityV2 about = Robolectric.buildActivity(AboutActivityV2.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View version = about.findViewById(R.id.act_about_version);
        assertTrue(ViewText.shows(about, "版本 5.63.5") && version.isShown() && version.getWidth() > 0);
    }

    private static void tap(UserCenterFragment tab, String title) {
        ListView list = tab.listView;
        for (int i = 0; i < tab.itemAdapter.getCount(); i++) {
            if (title.equals(((SelfCheckItem) tab.itemAdapter.getListItem(i).getData()).getTitle())) {
                list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
            }
        }
    }

    @Test
    public void signedInHeaderShowsNameAndLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = Guest.account(app);
        // Renamed elsewhere: the main screen's sign-in check shows the account's nick, not the stored copy.
        RemoteApi.getInstance().updateUserDetail(user.getUserID(), "新昵称", "1", "", null);
        UserCenterFragment tab = meTab(app);
        Idle.until(() -> "新昵称".equals(tab.userNameView.getText().toString()), 10000);
        assertTrue(tab.userNameView.isShown());
        assertTrue(tab.existLoginView.isShown());
        assertFalse(tab.googleLoginView.isShown());
        assertFalse(tab.facebookLoginView.isShown());
        // The tab's wallet load, started with the nick, ends first: it writes the user it read back.
        Field loading = UserCenterFragment.class.getDeclaredField("loading");
        loading.setAccessible(true);
        Idle.until(() -> {
            try {
                return !loading.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 10000);

        // 退出登录 → 确认: the header asks to sign in at once.
        tab.existLoginView.performClick();
        Idle.until(() -> tab.getChildFragmentManager().getFragments().size() > 0, 5000);
        DialogFragment dialog = (DialogFragment) tab.getChildFragmentManager().getFragments().get(0);
        ViewText.find(dialog.getDialog().getWindow().getDecorView(), "确认").performClick();
        Idle.until(() -> "点击登录".equals(tab.userNameView.getText().toString()) && !tab.existLoginView.isShown(), 10000);
    }

    private static UserCenterFragment meTab(Application app) {
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class, MainActivityV2.newIntentWithTab(app, 2)).setup().get();
        main.selectTab(2);
        Idle.until(() -> PreferenceStore.getUserInfo() != null, 15000);
        UserCenterFragment me = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) me = (UserCenterFragment) f;
        }
        assertNotNull(me);
        return me;
    }
}
