package com.kk.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.zalratec.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Public profile: a nickname saved on the edit page comes back on the user's page; an unknown user id
 * gets the app's failure path, not a profile. One's own page names its counters and its four cards.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonHomePageTest {

    @Test
    public void editedProfileComesBackAndUnknownUserIsNotFound() {
        Application app = RuntimeEnvironment.getApplication();
        User user = Guest.login(app);
        String nick = "夜读人" + System.nanoTime() % 100000;
        UserEditPersonalDataActivity edit = Robolectric.buildActivity(UserEditPersonalDataActivity.class,
                UserEditPersonalDataActivity.newIntent(app)).setup().get();
        ((EditText) edit.findViewById(R.id.act_edit_personal_nickname)).setText(nick);
        edit.getActionBarMenu().getChildItemView(0).performClick();
        Idle.until(edit::isFinishing, 10000);

        PersonHomePageActivityNew page = Robolectric.buildActivity(PersonHomePageActivityNew.class,
                PersonHomePageActivityNew.createIntent(app, user.getUserID())).setup().get();
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), nick) != null, 10000);

        String unknown = user.getUserID() + "x";
        PersonHomePageActivityNew none = Robolectric.buildActivity(PersonHomePageActivityNew.class,
                PersonHomePageActivityNew.createIntent(app, unknown)).setup().get();
        Idle.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(ViewText.find(none.getWindow().getDecorView(), "游客" + unknown.substring(1, 7)));
    }

    @Test
    public void ownPageCountersCarryWordsAndCardsAreNamed() {
        Application app = RuntimeEnvironment.getApplication();
        User user = Guest.login(app);
        PersonHomePageActivityNew page = Robolectric.buildActivity(PersonHomePageActivityNew.class,
                PersonHomePageActivityNew.createIntent(app, user.getUserID())).setup().get();
        TextView books = page.findViewById(R.id.head_ph_new_read_book_num);
        Idle.until(() -> books.getText().length() > 0, 10000);
        for (String word : new String[] {"阅读时长", "读过的书", "获赞", "我的收藏", "我的笔记", "我的书单", "我的阅历"}) {
            assertTrue(word, ViewText.shows(page, word));
        }
        assertTrue(books.isShown());
    }
}
