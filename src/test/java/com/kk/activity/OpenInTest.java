package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.app.Idle;
import com.app.db.BookDao;
import com.zalratec.model.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import roboguice.RoboGuice;

/** Opening a .txt file with the app: the book lands on the shelf and the main screen opens it in the reader. */
@RunWith(RobolectricTestRunner.class)
public class OpenInTest {

    @Test
    public void txtFileGoesToShelfAndReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getExternalFilesDir(null), "晨雾.txt");
        Files.write(file.toPath(), "第一章 晨雾\n\n清晨的雾从河面升起，渡船还没有来。\n".getBytes(StandardCharsets.UTF_8));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), app, OpenInActivity.class);
        OpenInActivity open = Robolectric.buildActivity(OpenInActivity.class, view).setup().get();
        Idle.until(open::isFinishing, 15000);

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), main.getComponent().getClassName());
        BookDao books = RoboGuice.getInjector(app).getInstance(BookDao.class);
        Book shelved = books.getBookList(-1, null).stream().filter(b -> b.getBookTitle() != null && b.getBookTitle().contains("晨雾")).findFirst().orElse(null);
        assertNotNull("imported book not on the shelf", shelved);

        Robolectric.buildActivity(MainActivityV2.class, main).setup();
        Intent reader = null;
        for (int i = 0; i < 100 && reader == null; i++) {
            Idle.forMs(100);
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && BookReadingActivityV2.class.getName().equals(next.getComponent().getClassName())) {
                    reader = next;
                }
            }
        }
        assertNotNull("reader not opened", reader);
        Book opened = (Book) reader.getSerializableExtra("book");
        assertTrue(opened == null || shelved.getBookID().equals(opened.getBookID()));
    }
}
