/*
 * Covers importing local files. The first test writes a small text book and an empty .dat file
 * into external storage, opens the file browser, checks that only the book is listed, selects it
 * and imports it. It then waits for the completion toast and counts matching titles through
 * BookDao. The second test calls FileUtils2.copyFile directly on a large text file under native
 * graphics and compares the copy byte for byte.
 */
package com.kk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.widget.ListView;

import com.app.Idle;
import com.app.NativeGraphics;
import com.app.R;
import com.app.db.BookDao;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.util.old.FileUtils2;
import com.zalratec.model.LocalFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import roboguice.RoboGuice;

/** Local import: a book file picked in the file browser is imported onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class FileImportTest {

    @Test
    public void pickedFileIsImported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        // The external storage directory may not exist yet, so it is created before files are
        // written into it.
        root.mkdirs();
        Files.write(new File(root, "湖心亭.txt").toPath(), "第一章 湖心亭\n\n雪后湖上只剩一点灯火。\n".getBytes(StandardCharsets.UTF_8));
        // An empty file with another extension, which the browser is expected to leave out of its
        // list.
        new File(root, "notes.dat").createNewFile();

        FileBrowserActivityV2 page = Robolectric.buildActivity(FileBrowserActivityV2.class).setup().get();
        ListView list = page.findViewById(R.id.act_file_browser_list);
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item wraps a LocalFile, and its file name is checked for both the
            // excluded and the wanted file.
            String name = ((LocalFile) ((ListItem2<?, ?>) list.getAdapter().getItem(i)).getData()).getFile().getName();
            assertTrue(name, !name.contains("notes.dat"));
            if (name.contains("湖心亭")) {
                at = i;
            }
        }
        assertTrue("book file not listed", at >= 0);
        // The position of the matched item is passed as both position and id, with no row view.
        list.performItemClick(null, at, at);
        page.findViewById(R.id.act_file_browser_import).performClick();
        Idle.until(() -> "导入完成".equals(ShadowToast.getTextOfLatestToast()), 10000);

        BookDao books = RoboGuice.getInjector(app).getInstance(BookDao.class);
        // Exactly one matching title, so the import adds the book once.
        assertEquals(1, books.getBookList(-1, null).stream().filter(b -> b.getBookTitle().contains("湖心亭")).count());
    }

    /** A file over 1024000 bytes that is not an image is copied as it is. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: a text file decodes to no image
    public void aLargeFileThatIsNotAnImageIsCopied() throws Exception {
        NativeGraphics.ready();
        File from = new File(RuntimeEnvironment.getApplication().getFilesDir(), "长篇.txt");
        // Each line is 20 UTF-8 bytes (six CJK characters at 3 bytes, a space and a newline), so
        // 60000 lines give 1,200,000 bytes, above the 1024000-byte threshold.
        byte[] text = "第一章 湖心亭\n".repeat(60000).getBytes(StandardCharsets.UTF_8);
        Files.write(from.toPath(), text);
        File to = new File(from.getParentFile(), "长篇副本.txt");
        FileUtils2.copyFile(from.getPath(), to.getPath());
        assertTrue("not copied", to.exists());
        // Byte-for-byte equality shows the text was copied unchanged rather than re-encoded as an
        // image.
        assertArrayEquals(text, Files.readAllBytes(to.toPath()));
    }
}
