/*
 * Checks the import of book files opened from outside the app. The txt test writes a file, opens
 * it through OpenInActivity, and follows the launched main screen until it starts the reader for
 * the shelved book. The mobi tests build minimal PDB/MOBI files in memory with the mobi helpers.
 * They run them either straight through MobiImportTask, to check the text record and the code-page
 * title, or through the full open path, to check that the reader keeps paragraphs on separate
 * lines.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.app.Idle;
import com.app.NativeGraphics;
import com.app.db.BookDao;
import com.zalratec.model.Book;

import app.ebook.PageItem;
import app.ebook2.MobiImportTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/** Opening a book file with the app: the book lands on the shelf and opens in the reader (a .txt from the main screen, a .mobi with its lines). */
@RunWith(RobolectricTestRunner.class)
public class OpenInTest {

    @Test
    public void txtFileGoesToShelfAndReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getExternalFilesDir(null), "晨雾.txt");
        Files.write(file.toPath(), "第一章 晨雾\n\n清晨的雾从河面升起，渡船还没有来。\n".getBytes(StandardCharsets.UTF_8));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), app, OpenInActivity.class);
        OpenInActivity open = Robolectric.buildActivity(OpenInActivity.class, view).setup().get();
        // The shelf and the started intents are checked only after OpenInActivity has finished.
        Idle.until(open::isFinishing, 15000);

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), main.getComponent().getClassName());
        BookDao books = RoboGuice.getInjector(app).getInstance(BookDao.class);
        // The imported book is found by a title containing 晨雾, the file's base name.
        Book shelved = books.getBookList(-1, null).stream().filter(b -> b.getBookTitle() != null && b.getBookTitle().contains("晨雾")).findFirst().orElse(null);
        assertNotNull("imported book not on the shelf", shelved);

        // Setting up the main screen with the intent it was sent is the step expected to start the
        // reader.
        Robolectric.buildActivity(MainActivityV2.class, main).setup();
        Intent reader = null;
        // Polls up to 100 times at 100 ms and drains every started intent in each round, since
        // other activities may start first; only the reader's intent is kept.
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
        // A missing book extra is accepted, but when present it must be the shelved book.
        assertTrue(opened == null || shelved.getBookID().equals(opened.getBookID()));
    }

    /** PDB record 0 (PalmDoc header, LZ77; MOBI header naming the book) and one text record of literal runs. */
    private static byte[] mobi(String title, String html) throws Exception {
        // 65001 is the UTF-8 code page, which matches the title's bytes; the trailing record is
        // included.
        return mobi(title.getBytes(StandardCharsets.UTF_8), 65001, html, true);
    }

    /** As above, with the title in the given code page; without the trailing record the text record ends the file. */
    private static byte[] mobi(byte[] name, int codePage, String html, boolean trailing) throws Exception {
        byte[] text = html.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream lz = new ByteArrayOutputStream();
        // Splits the text into runs of at most 8 bytes, each led by its length; in PalmDoc LZ77 a
        // lead byte from 1 to 8 copies that many following bytes as they are. For example, 20
        // bytes give runs of 8, 8 and 4, which is 23 bytes in all.
        for (int i = 0; i < text.length; i += 8) {
            lz.write(Math.min(8, text.length - i));
            lz.write(text, i, Math.min(8, text.length - i));
        }
        // Record 0 holds 140 bytes of headers, and the title starts right after them, at offset
        // 140.
        ByteBuffer rec0 = ByteBuffer.allocate(140 + name.length);
        // PalmDoc header: LZ77 compression, the uncompressed text length, one text record and the
        // record size.
        rec0.putShort((short) 2).putShort((short) 0).putInt(text.length).putShort((short) 1).putShort((short) 4096);
        rec0.position(16);
        rec0.put("MOBI".getBytes(StandardCharsets.US_ASCII)).putInt(232).putInt(2).putInt(codePage);
        rec0.position(84);
        // The title's offset and length within record 0, which point the reader to the name at
        // 140.
        rec0.putInt(140).putInt(name.length);
        rec0.position(140);
        rec0.put(name);
        // A PDB header is 78 bytes followed by an 8-byte entry for each record, so 3 records put
        // record 0 at 102 and 2 records put it at 94.
        int records = trailing ? 3 : 2, at = 78 + records * 8;
        ByteBuffer file = ByteBuffer.allocate(at + rec0.capacity() + lz.size() + (trailing ? 2 : 0));
        // The database name comes first, the type and creator BOOKMOBI at offset 60, and the
        // record count at 76.
        file.put("mobi".getBytes(StandardCharsets.US_ASCII)).position(60);
        file.put("BOOKMOBI".getBytes(StandardCharsets.US_ASCII)).position(76);
        file.putShort((short) records);
        // The offsets of record 0, the text record and the 2 trailing zero bytes; with only two
        // records the third offset is never written.
        int[] offsets = {at, at + rec0.capacity(), at + rec0.capacity() + lz.size()};
        for (int i = 0; i < records; i++) {
            file.putInt(offsets[i]).putInt(0);
        }
        return file.put(rec0.array()).put(lz.toByteArray()).array();
    }

    /** Runs the import that opening the file starts and returns the book it makes. */
    private static Book importedMobi(byte[] mobi) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getExternalFilesDir(null), "import" + System.nanoTime() + ".mobi");
        Files.write(file.toPath(), mobi);
        // Calls the import directly, without the activity, so the returned book can be checked on
        // its own.
        return new MobiImportTask(app, file.getAbsolutePath()).importBook();
    }

    @Test
    public void mobiWhoseTextRecordEndsTheFileImports() throws Exception {
        String title = "江村" + System.nanoTime() % 100000;
        // With trailing set to false the text record runs to the end of the file, with no further
        // record offset to mark where it stops.
        Book book = importedMobi(mobi(title.getBytes(StandardCharsets.UTF_8), 65001,
                "<html><body><p>江村的夜很静。</p></body></html>", false));
        assertTrue(new String(Files.readAllBytes(new File(book.getTmpImportFilePath()).toPath()), StandardCharsets.UTF_8)
                .contains("江村的夜很静。"));
    }

    @Test
    public void mobiTitleIsReadInItsDeclaredCodePage() throws Exception {
        String title = "Café " + System.nanoTime() % 100000;
        // The title's bytes are windows-1252 and the header declares 1252; decoding them as UTF-8
        // would break the é byte and fail the equality.
        assertEquals(title, importedMobi(mobi(title.getBytes("windows-1252"), 1252,
                "<html><body><p>Le café est chaud.</p></body></html>", true)).getBookTitle());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mobiFileImportsWithItsLines() throws Exception {
        // Readies the native graphics mode declared above, under which the reader lays out real
        // text.
        NativeGraphics.ready();
        Application app = RuntimeEnvironment.getApplication();
        String title = "山居" + System.nanoTime() % 100000;
        File file = new File(app.getExternalFilesDir(null), "shanju.mobi");
        StringBuilder html = new StringBuilder("<html><head></head><body>");
        // 600 paragraphs with a page-break tag after every fiftieth, starting with paragraph 0, so
        // the text spans several pages and contains break tags.
        for (int i = 0; i < 600; i++) {
            html.append("<p>第").append(i).append("段，溪水很清。</p>").append(i % 50 == 0 ? "<mbp:pagebreak/>" : "");
        }
        Files.write(file.toPath(), mobi(title, html.append("</body></html>").toString()));

        // Opened with the app, the file is turned into text; in the reader each paragraph keeps its line.
        OpenInActivity open = Robolectric.buildActivity(OpenInActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), app, OpenInActivity.class)).setup().get();
        Idle.until(open::isFinishing, 15000);
        Book book = RoboGuice.getInjector(app).getInstance(BookDao.class).getBookList(-1, null).stream()
                .filter(b -> title.equals(b.getBookTitle())).findFirst().get();
        BookReadingActivityV2 reader = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, book, "test")).setup().get();
        List<String> lines = new ArrayList<>();
        for (PageItem item : BookReadingTest.shownPage(reader).getContents()) {
            // Full-width spaces are removed, so leading indentation cannot hide where a line
            // starts.
            lines.add(item.getContent().replace("　", ""));
        }
        // Paragraphs 0 and 1 must each begin a line of their own; if they were joined into one
        // line, only one of the two prefixes would match.
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("第0段，"))
                && lines.stream().anyMatch(l -> l.startsWith("第1段，")));
    }
}
