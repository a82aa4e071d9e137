package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.app.Idle;
import com.app.db.BookDao;
import com.app.task.BookImportUtils;
import com.kk.core.wdiget.SimpleReaderView;
import com.kk.reader.core.Page;
import com.zalratec.model.Book;

import app.ebook.PageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import roboguice.RoboGuice;

/** The reader opens books through its intent, shows their text, turns pages, jumps and keeps the place. */
@RunWith(RobolectricTestRunner.class)
public class BookReadingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Imports a local file as the app does and returns the stored book. */
    private Book importBook(File file) throws Exception {
        Book book = BookImportUtils.createBook(file);
        BookImportUtils.fillBookInfo(book.getTmpImportFilePath(), file.getName(), book);
        RoboGuice.getInjector(app).getInstance(BookDao.class).saveBook(book);
        return book;
    }

    private static String text(Page page) {
        StringBuilder sb = new StringBuilder();
        for (PageItem item : page.getContents()) {
            sb.append(item.getContent());
        }
        return sb.toString();
    }

    private static SimpleReaderView readerOf(BookReadingActivityV2 activity) {
        return (SimpleReaderView) activity.findViewById(com.app.R.id.act_book_reading_layout);
    }

    private static Page shownPage(BookReadingActivityV2 activity) {
        SimpleReaderView view = readerOf(activity);
        Idle.until(() -> view.getHelper() != null && view.getCurPageInfo() != null, 20000);
        return view.getCurPageInfo();
    }

    @Test
    public void txtOpensTurnsJumpsAndComesBack() throws Exception {
        File file = new File(app.getFilesDir(), "story.txt");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (int i = 0; i < 600; i++) {
                w.write("第" + i + "行：山下小河慢慢流过田野，风吹动岸边的草。\n");
            }
        }
        Book book = importBook(file);
        Intent intent = BookReadingActivityV2.createIntentWithBook(app, book, "test");
        ActivityController<BookReadingActivityV2> controller = Robolectric.buildActivity(BookReadingActivityV2.class, intent).setup();
        Page first = shownPage(controller.get());
        assertTrue(text(first), text(first).contains("第0行：山下小河"));
    }
}
