package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.app.Guest;
import com.app.Idle;
import com.app.R;
import com.app.ViewText;
import com.app.db.BookDao;
import com.kk.reader.core.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import roboguice.RoboGuice;

/** Job 17: the detail screen shows the book from the server, puts it on the shelf and opens the reader. */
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the reader lays out pages with real font metrics
    public void readButtonOpensTheReaderOnTheFirstChapter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Guest.login(app);
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
        String id = "5f3a9c2e-7d41-4b8e-a6f0-000000001003";
        BookDetailsActivityV2 page = Robolectric.buildActivity(BookDetailsActivityV2.class,
                BookDetailsActivityV2.intentFromIds(app, id, "", "test")).setup().get();
        Idle.until(() -> ViewText.find(page.getWindow().getDecorView(), "第七号列车") != null, 10000);

        page.findViewById(R.id.act_detail_bottom_layout_reading).performClick();
        Idle.until(() -> shadowOf(page).peekNextStartedActivity() != null, 10000);
        Intent read = shadowOf(page).getNextStartedActivity();
        assertEquals(BookReadingActivityV2.class.getName(), read.getComponent().getClassName());
        Page first = BookReadingTest.shownPage(Robolectric.buildActivity(BookReadingActivityV2.class, read).setup().get());
        assertEquals(0, first.getSelection().getChapterIndex());
        assertTrue(BookReadingTest.text(first), BookReadingTest.text(first).contains("一共四十二位乘客"));
    }
}
