/*
 * Runs several of the app's tasks as their screens start them and waits for their callbacks
 * through Idle.until. Each test subclasses a task anonymously, overrides onSuccess, onException or
 * onFinally, writes the outcome into a one-element array (a lambda can only capture effectively
 * final locals, but it may write into an array they hold) and polls until that slot is set or the
 * timeout passes. setUp grants the permissions and takes the BookDao from the same RoboGuice
 * injector the tasks use, so a test can read back what a task stored.
 */
package com.app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.task.TaskService;
import com.aa.sdk.task.TaskServiceTest.Watcher;
import com.app.Idle;
import com.app.db.BookDao;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.kk.activity.GuideActivityV2;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.DailyStats;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.book.BookDetail;
import app.util.DateUtils;
import roboguice.RoboGuice;

/** The app's tasks run as their screens run them, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BookTasksTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private BookDao bookDao;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The permissions GuideActivityV2 lists as required are granted before each test, as if
        // the user had passed the splash.
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
        bookDao = RoboGuice.getInjector(app).getInstance(BookDao.class);
    }

    /** Landing on a book (LandingRouter) asks the server for a book it doesn't hold, and its own copy otherwise. */
    @Test
    public void bookDetailTaskFillsItsBookFromTheServerOrFromTheShelf() throws Exception {
        Object[] got = new Object[1];
        BookDetailTask task = new BookDetailTask(app, "5f3a9c2e-7d41-4b8e-a6f0-000000001001", null) {
            @Override
            protected void onSuccess(Book book) throws Exception {
                // super.onSuccess keeps the task's own success handling before the book is
                // captured; the second task below only captures.
                super.onSuccess(book);
                got[0] = book;
            }
        };
        task.execute();
        Idle.until(() -> got[0] != null, 10000);
        Book book = (Book) got[0];
        assertEquals("青石镇的铸剑人", book.getBookTitle());
        assertEquals("林远舟", book.getBookAuthor());
        // The book is not on the shelf yet, so the first run fetches it from the server and
        // isRemoteLoaded is true.
        assertTrue(task.isRemoteLoaded());

        // Renaming before saving makes the shelf copy differ from the server's, so the title the
        // second task returns shows which source it read.
        book.setBookTitle("我书架上的");
        bookDao.saveBook(book);
        // Cleared so the wait below ends on the second task's result, not the first.
        got[0] = null;
        BookDetailTask again = new BookDetailTask(app, "5f3a9c2e-7d41-4b8e-a6f0-000000001001", null) {
            @Override
            protected void onSuccess(Book b) throws Exception {
                got[0] = b;
            }
        };
        again.execute();
        Idle.until(() -> got[0] != null, 10000);
        assertEquals("我书架上的", ((Book) got[0]).getBookTitle());
        assertFalse(again.isRemoteLoaded());
    }

    /** The reader queues chapter downloads on the task service; the text lands where the reader reads chapters from. */
    @Test
    public void chapterDownloadStoresTheTextWhereTheReaderReadsIt() throws Exception {
        // The TaskService is created first because enqueueDownload hands the download to it.
        Robolectric.buildService(TaskService.class).create();
        // The chapter list comes from the server for this book id; only the first chapter is
        // downloaded.
        List<Chapter> chapters = DownloadOnLineFreeBookTask.getAndSaveChapterInfoList("5f3a9c2e-7d41-4b8e-a6f0-000000001001");
        Chapter first = chapters.get(0);
        Book book = new Book();
        book.setBookID("5f3a9c2e-7d41-4b8e-a6f0-000000001001");
        Watcher w = new Watcher();
        ChapterDownloadTask.enqueueDownload(BaseApplication.getDefaultMessageSender(), w, first, "u1", book);
        // The Watcher's done flag ends the wait; a null error means the download succeeded.
        Idle.until(() -> w.done, 15000);
        assertNull(w.error);

        File stored = new File(PathUtil.getOnlineBookFile("5f3a9c2e-7d41-4b8e-a6f0-000000001001", first.getId()));
        assertTrue("chapter stored", stored.isFile());
        String text = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("阿砚推开铁匠铺的门"));
        // Reading the chapter back through getAndSaveChapterContentStr must give exactly the
        // stored file's text, so the reader receives what the download wrote.
        assertEquals(text, DownloadOnLineFreeBookTask.getAndSaveChapterContentStr(first, book, 0, app).getContent());
    }

    /** Opening a txt file with the app (OpenInActivity) makes it a shelf book; a file of the other reader's folder is refused. */
    @Test
    public void importTurnsALocalFileIntoAShelfBookAndRefusalsReachOnException() throws Exception {
        File txt = tmp.newFile("雪夜.txt");
        Files.write(txt.toPath(), "第一章\n雪夜里有人敲门。".getBytes(StandardCharsets.UTF_8));
        Object[] got = new Object[1];
        new ImportBookTask(app, txt) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                super.onSuccess(data);
                got[0] = data;
            }
        }.execute();
        Idle.until(() -> got[0] != null, 10000);
        Book imported = (Book) got[0];
        Book shelf = null;
        // The loop keeps the last shelf book whose id matches the imported one; null means the
        // import never reached the shelf.
        for (Book b : bookDao.getBookList(0, null)) {
            if (b.getBookID().equals(imported.getBookID())) {
                shelf = b;
            }
        }
        assertNotNull("on the shelf", shelf);
        // The shelf title is the file name, extension included.
        assertEquals("雪夜.txt", shelf.getBookTitle());
        assertEquals("txt", shelf.getBookFormat());

        // The refused file sits in a folder named AIReader inside the temporary directory.
        File refused = new File(tmp.newFolder("AIReader"), "a.txt");
        Files.write(refused.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        Exception[] error = new Exception[1];
        boolean[] success = new boolean[1];
        // The count taken before the import shows the refused file adds no book.
        long before = bookDao.getBookCount();
        new ImportBookTask(app, refused) {
            @Override
            protected void onSuccess(Object data) throws Exception {
                success[0] = true;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                error[0] = e;
            }
        }.execute();
        Idle.until(() -> error[0] != null, 10000);
        assertFalse(success[0]);
        assertEquals(before, bookDao.getBookCount());
    }

    /** A full search history of fifty words drops its oldest word for a new one, and keeps the latest. */
    @Test
    public void aFullSearchHistoryDropsItsOldestWord() throws Exception {
        // The history is cleared first so earlier contents do not count toward the fifty.
        LoadSearchHistoryTask.clearSearchHistory();
        // Fifty words fill the history; the fifty-first, "newest", pushes word0 out.
        for (int i = 0; i < 50; i++) {
            LoadSearchHistoryTask.addSearchHistory("word" + i);
        }
        LoadSearchHistoryTask.addSearchHistory("newest");
        // The list is newest first: index 0 is "newest", index 1 is word49, and word1 ends the
        // list.
        List<String> history = new LoadSearchHistoryTask(app).loadSearchHistory();
        assertEquals(50, history.size());
        assertEquals("newest", history.get(0));
        assertEquals("word49", history.get(1));
        assertFalse(history.contains("word0"));
    }

    /** The detail screen's task for a book the server doesn't know ends in onException, not onSuccess. */
    @Test
    public void aFailedRequestReachesOnException() {
        Exception[] error = new Exception[1];
        boolean[] success = new boolean[1];
        // onFinally sets this flag after either callback, so the wait ends on success and failure
        // alike.
        boolean[] finished = new boolean[1];
        // The id "9999" is one the server does not know, so the request fails.
        new BookInfoTask2(app, "9999", null) {
            @Override
            protected void onSuccess(Object t) throws Exception {
                // success is set only when the result is a BookDetail.
                success[0] = t instanceof BookDetail;
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                error[0] = e;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                finished[0] = true;
            }
        }.execute();
        Idle.until(() -> finished[0], 10000);
        assertNotNull(error[0]);
        assertFalse(success[0]);
    }

    /** The main screen uploads today's reading time; a stored record whose interval is 0 is uploaded and counted. */
    @Test
    public void readTimeWithoutAnIntervalIsUploaded() {
        DailyStats stats = new DailyStats();
        // The date is today's in yyyy-MM-dd form, so the stored record counts as today's reading.
        stats.setDate(DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd"));
        stats.setNumber(3);
        stats.setGoldCoin(5);
        stats.setMaxTime(100);
        // No interval is set on the record before it is stored for the upload task to read.
        PreferenceStore.setReadTimeInfo(stats);
        Exception[] error = new Exception[1];
        boolean[] finished = new boolean[1];
        new UpLoadReadTimeTask(app) {
            @Override
            protected void onException(Exception e) throws RuntimeException {
                error[0] = e;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                finished[0] = true;
            }
        }.execute();
        Idle.until(() -> finished[0], 10000);
        assertNull(error[0]);
        // After the upload, the stored record's upload count equals its number, 3.
        assertEquals(3, PreferenceStore.getReadTimeInfo().getUploadCount());
    }
}
