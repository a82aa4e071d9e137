package com.kk.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.db.BookDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** Job 17: the detail screen shows the book from the server and puts it on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    @Test
    public void showsTheBookAndAddsItToTheShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        String id = "5f3a9c2e-7d41-4b8e-a6f0-000000001003";
        BookDetailsActivityV2 page = Robolectric.buildActivity(BookDetailsActivityV2.class,
                BookDetailsActivityV2.intentFromIds(app, id, "", "test")).setup().get();
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), "第七号列车") != null, 10000);

        BookDao dao = RoboGuice.getInjector(app).getInstance(BookDao.class);
        page.findViewById(R.id.act_detail_bottom_layout_add_shelf).performClick();
        Idle.until(() -> {
            try {
                return dao.getBook(id) != null;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        assertEquals("第七号列车", dao.getBook(id).getBookTitle());
    }
}
