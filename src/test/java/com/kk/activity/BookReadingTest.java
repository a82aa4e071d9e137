/*
 * Tests BookReadingActivityV2 end to end with native graphics, so pages break as they would on a
 * device. Local books are written into the app's files directory as generated TXT, hand-built
 * EPUB, and UMD and EBK2 byte layouts. They are imported through BookImportUtils, saved to BookDao
 * and opened by intent, while online books are opened by id or by URI. Each case waits for a
 * laid-out page through shownPage and reads its text by joining the page items. It drives the
 * reader with page turns, catalogue results delivered by receiveResult, menu clicks and restarts,
 * then checks chapter indexes, text, toasts, dialogs and the saved state.
 */
package com.kk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.app.Idle;
import com.app.NativeGraphics;
import com.app.ViewText;
import com.app.db.BookDao;
import com.app.db.BookMarkDao;
import com.app.task.BookImportUtils;
import com.app.util.PreferenceStore;
import com.kk.core.wdiget.SimpleReaderView;
import com.kk.reader.core.Page;
import com.kk.reader.core.ReaderStyle;
import com.zalratec.model.Book;
import com.zalratec.model.Bookmark;

import app.ebook.PageItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

/** The reader opens books through its intent, shows their text, turns pages, jumps and keeps the place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real font metrics: pages are laid out as on a device
public class BookReadingTest {

    /**
     * Body of each generated line; writeTxt puts 第 and the line number in front of it.
     */
    private static final String LINE = "行：山下小河慢慢流过田野，风吹动岸边的草。\n";
    /**
     * UTF-8 length of one numbered line: 第100 takes 6 bytes and LINE takes 21 CJK characters at 3
     * bytes plus a newline, 64 bytes, so 70 in all. Every line from 100 to 899 has a three-digit
     * number, so all lines are this long.
     */
    private static final int LINE_BYTES = ("第100" + LINE).getBytes(StandardCharsets.UTF_8).length;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void nativeGraphics() throws Exception {
        // Runs before each case, since the whole class draws with native graphics.
        NativeGraphics.ready();
    }

    /** Imports a local file as the app does and returns the stored book. */
    private Book importBook(File file) throws Exception {
        // createBook, then fillBookInfo from the temporary import path and the file name, then
        // saveBook; the reader can open the book only once it is stored.
        Book book = BookImportUtils.createBook(file);
        BookImportUtils.fillBookInfo(book.getTmpImportFilePath(), file.getName(), book);
        RoboGuice.getInjector(app).getInstance(BookDao.class).saveBook(book);
        return book;
    }

    /** A TXT book of three 20 KB chapters, lines numbered from 100. */
    private File writeTxt(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            // 800 lines of 70 bytes make a 56000-byte file; with chapters every 20480 bytes,
            // chapter 2 runs from byte 40960 to the end.
            for (int i = 0; i < 800; i++) {
                w.write("第" + (i + 100) + LINE);
            }
        }
        return file;
    }

    /** A TXT book holding the given text. */
    private File writeTxt(String name, String text) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Joins the page items with no separator; cases search this string for text they expect or
     * must not see.
     */
    static String text(Page page) {
        StringBuilder sb = new StringBuilder();
        for (PageItem item : page.getContents()) {
            sb.append(item.getContent());
        }
        return sb.toString();
    }

    private static SimpleReaderView readerOf(BookReadingActivityV2 activity) {
        return (SimpleReaderView) activity.findViewById(com.app.R.id.act_book_reading_layout);
    }

    /**
     * Waits up to 20 s until the reader view has a helper and a current page, then returns that
     * page. Cases compare pages by identity to see that a turn or relayout has happened.
     */
    static Page shownPage(BookReadingActivityV2 activity) {
        SimpleReaderView view = readerOf(activity);
        Idle.until(() -> view.getHelper() != null && view.getCurPageInfo() != null, 20000);
        return view.getCurPageInfo();
    }

    /** Turns pages forward, as the volume key does, until the condition holds. */
    private static void turnUntil(BookReadingActivityV2 activity, BooleanSupplier condition) {
        // At most 30 turns; each turn waits up to 10 s for a different Page object or for the
        // condition.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            Page before = shownPage(activity);
            activity.turnPageOnUiThread(true);
            Idle.until(() -> shownPage(activity) != before || condition.getAsBoolean(), 10000);
        }
        // Fails if 30 turns did not reach the condition.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void txtOpensTurnsJumpsAndComesBack() throws Exception {
        Book book = importBook(writeTxt("story.txt"));
        Intent intent = BookReadingActivityV2.createIntentWithBook(app, book, "test");
        ActivityController<BookReadingActivityV2> controller = Robolectric.buildActivity(BookReadingActivityV2.class, intent).setup();
        Page first = shownPage(controller.get());
        assertTrue(text(first), text(first).contains("第100行：山下小河"));
        BookReadingActivityV2 activity = controller.get();

        activity.turnPageOnUiThread(true);
        // A turn shows as a different Page object in the view.
        Idle.until(() -> shownPage(activity) != first, 10000);
        Page second = shownPage(activity);
        // The second page no longer holds the first line but still holds body text.
        assertTrue(text(second), !text(second).contains("第100行") && text(second).contains("山下小河"));

        // The directory button opens the chapter list; choosing chapter 2 (bytes 40960..) shows its text.
        activity.findViewById(com.app.R.id.layout_reader_bottom_menu_dir).performClick();
        Intent dir = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BookDirNewActivityV2.class.getName(), dir.getComponent().getClassName());
        // The catalogue's result is delivered straight to the reader; index 2 is the third
        // chapter.
        shadowOf(activity).receiveResult(dir, Activity.RESULT_OK, new Intent("ACTION_BOOK_DIR").putExtra("index", 2));
        Idle.until(() -> shownPage(activity).getSelection().getChapterIndex() == 2, 10000);
        String chapter2 = text(shownPage(activity));
        assertTrue(chapter2, chapter2.contains("第" + (40960 / LINE_BYTES + 101) + "行"));

        // Full teardown, then a fresh activity with the same intent: it must land on chapter 2
        // with identical page text, so the place survives across instances.
        controller.pause().stop();
        controller.destroy();
        BookReadingActivityV2 again = Robolectric.buildActivity(BookReadingActivityV2.class, intent).setup().get();
        Page back = shownPage(again);
        assertEquals(2, back.getSelection().getChapterIndex());
        assertEquals(chapter2, text(back));
    }

    @Test
    public void shortTxtShowsEveryLine() throws Exception {
        File file = writeTxt("short.txt", "第1行\n第2行\n第3行\n");
        Intent intent = BookReadingActivityV2.createIntentWithBook(app, importBook(file), "test");
        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class, intent).setup().get();
        String page = text(shownPage(activity));
        assertTrue(page, page.contains("第1行") && page.contains("第3行"));
        // Once the page shows, the loading spinner over it goes.
        Idle.until(() -> activity.findViewById(com.app.R.id.act_book_reading_progress_loading).getVisibility() != View.VISIBLE, 5000);
    }

    @Test
    public void readChapterShowsOnTheShelfAsReadTo() throws Exception {
        Book book = importBook(writeTxt("shelf.txt"));
        ActivityController<BookReadingActivityV2> controller = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, book, "test")).setup();
        BookReadingActivityV2 activity = controller.get();
        // Waits for the first page before opening the catalogue, so the menu is there to click.
        shownPage(activity);
        activity.findViewById(com.app.R.id.layout_reader_bottom_menu_dir).performClick();
        Intent dir = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(dir, Activity.RESULT_OK, new Intent("ACTION_BOOK_DIR").putExtra("index", 2));
        Idle.until(() -> shownPage(activity).getSelection().getChapterIndex() == 2, 10000);

        // Back closes what lies over the page (the reading guide) first, then the reader.
        for (int i = 0; i < 3 && !activity.isFinishing(); i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // A new main screen shows the shelf, where this book's progress reads as chapter 3 for
        // index 2.
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        Idle.until(() -> ViewText.shows(main, "读至:章节-3"), 10000);
    }

    @Test
    public void nextOnTheLastPageKeepsItAndSaysSo() throws Exception {
        File file = writeTxt("end.txt", "第1行\n第2行\n第3行\n");
        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, importBook(file), "test")).setup().get();
        // Reads on (the chapter's tip may fill a second page) until "next" says the book has ended.
        Page last = shownPage(activity);
        // At most three turns; the loop ends as soon as any toast has shown. last holds the page
        // shown before the final turn.
        for (int i = 0; i < 3 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Page before = last = shownPage(activity);
            activity.turnPageOnUiThread(true);
            Idle.until(() -> shownPage(activity) != before || ShadowToast.getTextOfLatestToast() != null, 5000);
        }
        assertEquals("当前已经是最后一页。", ShadowToast.getTextOfLatestToast());
        // The page shown after the toast is the one from before the turn, so "next" on the end
        // kept it.
        assertEquals(text(last), text(shownPage(activity)));
        // The kept page holds 讨论, so it is the page the tip has filled.
        assertTrue(text(last), text(last).contains("讨论"));
    }

    /**
     * Writes one zip entry whose content is the text in UTF-8.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** Writes an EPUB whose spine holds the chapters (each an href, then its xhtml) and whose NCX holds navPoints. */
    private static void epub(File file, String title, String navPoints, String... chapters) throws Exception {
        // chapters alternates href and xhtml, so i steps by 2 and the manifest id is c plus i/2+1:
        // i=0 gives c1, i=2 gives c2. The spine lists the ids in the same order.
        StringBuilder items = new StringBuilder(), spine = new StringBuilder();
        for (int i = 0; i < chapters.length; i += 2) {
            items.append("<item id=\"c").append(i / 2 + 1).append("\" href=\"").append(chapters[i]).append("\" media-type=\"application/xhtml+xml\"/>");
            spine.append("<itemref idref=\"c").append(i / 2 + 1).append("\"/>");
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // mimetype first, then the container that points at OEBPS/content.opf.
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            // The OPF names toc.ncx as the spine's toc and uses the file name as the book
            // identifier.
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title><dc:creator>佚名</dc:creator><dc:identifier id=\"id\">" + file.getName() + "</dc:identifier></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + items + "</manifest>"
                    + "<spine toc=\"ncx\">" + spine + "</spine></package>");
            // The NCX names its DTD, as most books do; the book opens offline all the same.
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\" \"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\"><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                    + navPoints + "</navMap></ncx>");
            // Chapter files sit under OEBPS, so their hrefs resolve relative to the OPF.
            for (int i = 0; i < chapters.length; i += 2) {
                put(zip, "OEBPS/" + chapters[i], chapters[i + 1]);
            }
        }
    }

    /**
     * One navPoint: id and playOrder both take order, the label is title, and src points at a
     * chapter href.
     */
    private static String nav(int order, String title, String src) {
        return "<navPoint id=\"n" + order + "\" playOrder=\"" + order + "\"><navLabel><text>" + title + "</text></navLabel><content src=\"" + src + "\"/></navPoint>";
    }

    /**
     * The title goes into both the head and an h1, so the page text carries it too.
     */
    private static String xhtml(String title, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
    }

    @Test
    public void epubOpensAndJumpsToAChapter() throws Exception {
        File file = new File(app.getFilesDir(), "garden.epub");
        epub(file, "小园", nav(1, "春种", "c1.xhtml") + nav(2, "秋收", "c2.xhtml"),
                "c1.xhtml", xhtml("春种", "院子角落里种下了三排豆子。"),
                "c2.xhtml", xhtml("秋收", "豆荚晒干以后，爷爷把豆子装进了陶罐。"));
        Book book = importBook(file);
        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, book, "test")).setup().get();
        Page first = shownPage(activity);
        assertTrue(text(first), text(first).contains("三排豆子"));
        // The page header and the catalogue carry the NCX titles, not the manifest ids.
        assertEquals("春种", first.getChapterTitle().trim());

        activity.findViewById(com.app.R.id.layout_reader_bottom_menu_dir).performClick();
        Intent dir = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The catalogue is built from the recorded intent only to check that it lists the NCX
        // title; the jump itself still goes through receiveResult on the reader.
        BookDirNewActivityV2 catalogue = Robolectric.buildActivity(BookDirNewActivityV2.class, dir).setup().get();
        Idle.until(() -> ViewText.shows(catalogue, "秋收"), 5000);
        // Index 1 is the second chapter, 秋收.
        shadowOf(activity).receiveResult(dir, Activity.RESULT_OK, new Intent("ACTION_BOOK_DIR").putExtra("index", 1));
        Idle.until(() -> shownPage(activity).getSelection().getChapterIndex() == 1, 10000);
        assertTrue(text(shownPage(activity)), text(shownPage(activity)).contains("把豆子"));
    }

    /** An NCX that names only a few of many chapters: the chapters built from the spine still carry its titles. */
    @Test
    public void epubWithAShortTocTitlesItsChaptersFromTheToc() throws Exception {
        File file = new File(app.getFilesDir(), "seasons.epub");
        // 16 slots hold 8 pairs of href and xhtml, Text/c1.xhtml to Text/c8.xhtml.
        String[] chapters = new String[16];
        for (int i = 1; i <= 8; i++) {
            chapters[2 * i - 2] = "Text/c" + i + ".xhtml";
            chapters[2 * i - 1] = xhtml("第" + i + "节", "这一节讲的是第" + i + "个故事。");
        }
        // The NCX names only chapters 1 and 5, while the spine holds all eight.
        epub(file, "四季", nav(1, "春天", "Text/c1.xhtml") + nav(2, "秋天", "Text/c5.xhtml"), chapters);
        Book book = importBook(file);
        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, book, "test")).setup().get();
        Page first = shownPage(activity);
        assertTrue(text(first), text(first).contains("第1"));
        // The header takes the NCX title 春天, not the h1 第1节.
        assertEquals("春天", first.getChapterTitle().trim());
    }

    @Test
    public void onlineBookFromTheBackendShowsItsChapters() throws Exception {
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentByBookId2(app, "5f3a9c2e-7d41-4b8e-a6f0-000000001001")).setup().get();
        Page first = shownPage(activity);
        assertTrue(text(first), text(first).contains("大雪下了三天三夜"));

        // Turns until chapter index 1 shows, at most 30 turns.
        turnUntil(activity, () -> shownPage(activity).getSelection().getChapterIndex() == 1);
        assertTrue(text(shownPage(activity)), text(shownPage(activity)).contains("一整夜"));

        // Next on the last page opens 书尾推荐 with the books of the user's reader group (22 出版); a tap opens one.
        PreferenceStore.setHobbyLastSendTagId(22);
        activity.findViewById(com.app.R.id.layout_reader_bottom_menu_dir).performClick();
        Intent dir = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(dir, Activity.RESULT_OK, new Intent("ACTION_BOOK_DIR").putExtra("index", 2));
        Idle.until(() -> shownPage(activity).getSelection().getChapterIndex() == 2, 10000);
        // Turns through the last chapter until the reader starts another screen.
        turnUntil(activity, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent tail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookReCommendationActivity.class.getName(), tail.getComponent().getClassName());
        BookReCommendationActivity recommended = Robolectric.buildActivity(BookReCommendationActivity.class, tail).setup().get();
        Idle.until(() -> ViewText.shows(recommended, "山海小食堂"), 10000);
        ListView list = recommended.findViewById(com.app.R.id.act_book_rec_list);
        View item = ViewText.find(list, "山海小食堂");
        // Clicks the row at its list position; the detail intent must carry that book's id.
        list.performItemClick(item, list.getPositionForView(item), 0);
        Intent detail = shadowOf(recommended).getNextStartedActivity();
        assertEquals(BookDetailsActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals("5f3a9c2e-7d41-4b8e-a6f0-000000001006", detail.getStringExtra("bookId"));
    }

    @Test
    public void brokenFileEndsInTheErrorDialog() throws Exception {
        File file = new File(app.getFilesDir(), "broken.epub");
        // A file named .epub whose content is not a zip archive, so the open fails.
        Files.write(file.toPath(), "这不是压缩包".getBytes(StandardCharsets.UTF_8));
        Book book = importBook(file);
        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, book, "test")).setup().get();
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000);
        // No reader helper was made for the broken file.
        assertNull(readerOf(activity).getHelper());
        // A broken file is no network trouble.
        assertNotNull(ViewText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "操作失败"));
        // Confirming the dialog closes the reader.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.app.R.id.dialog_ok).performClick();
        Idle.until(activity::isFinishing, 5000);
    }

    @Test
    public void lockedChapterGoesToThePurchaseView() throws Exception {
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentByBookId2(app, "5f3a9c2e-7d41-4b8e-a6f0-000000001006")).setup().get();
        shownPage(activity);
        // Book 5f3a9c2e-7d41-4b8e-a6f0-000000001006 has two free chapters; the third costs coins the guest hasn't got.
        turnUntil(activity, () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The purchase screen is asked for while the reader still shows index 1, the second free
        // chapter.
        assertEquals(1, shownPage(activity).getSelection().getChapterIndex());
        Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignlePurchaseActivity.class.getName(), buy.getComponent().getClassName());

        // Cancelling the purchase keeps the reader open on that chapter.
        shadowOf(activity).receiveResult(buy, Activity.RESULT_CANCELED, null);
        Idle.forMs(500);
        assertFalse(activity.isFinishing());
        assertEquals(1, shownPage(activity).getSelection().getChapterIndex());
    }

    @Test
    public void biggerFontRelaysThePageInPlaceAndIsKept() throws Exception {
        Intent intent = BookReadingActivityV2.createIntentWithBook(app, importBook(writeTxt("font.txt")), "test");
        ActivityController<BookReadingActivityV2> controller = Robolectric.buildActivity(BookReadingActivityV2.class, intent).setup();
        BookReadingActivityV2 activity = controller.get();
        Page small = shownPage(activity);

        activity.findViewById(com.app.R.id.layout_reader_style_font_size_plus).performClick();
        // A page with a larger font size is a new Page object laid out in place.
        Idle.until(() -> shownPage(activity).getFontSize() > small.getFontSize(), 5000);
        Page big = shownPage(activity);
        // The relaid page still begins at the first line, so the place is kept, and it holds less
        // text at the bigger size.
        assertTrue(text(big), text(big).contains("第100行"));
        assertTrue(text(big).length() < text(small).length());

        controller.pause().stop().destroy();
        // A new activity with the same intent opens at the bigger size, so the size was saved.
        Page again = shownPage(Robolectric.buildActivity(BookReadingActivityV2.class, intent).setup().get());
        assertEquals(big.getFontSize(), again.getFontSize());
    }

    @Test
    public void bookmarkFromTheMenuLeadsBackToItsPage() throws Exception {
        Book book = importBook(writeTxt("marks.txt"));
        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, book, "test")).setup().get();
        Page first = shownPage(activity);
        activity.turnPageOnUiThread(true);
        Idle.until(() -> shownPage(activity) != first, 10000);
        String marked = text(shownPage(activity));

        activity.findViewById(com.app.R.id.layout_reader_bottom_menu_more_iv).performClick();
        // The more button shows a popup; its content view holds the bookmark entry.
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(com.app.R.id.popup_book_reading_menu_market_tv).performClick();
        BookMarkDao marks = RoboGuice.getInjector(app).getInstance(BookMarkDao.class);
        Idle.until(() -> {
            try {
                // Exactly one mark must exist for this book.
                return marks.getBookMarkListByBookId(book.getBookID()).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000);
        Bookmark mark = marks.getBookMarkListByBookId(book.getBookID()).get(0);

        activity.findViewById(com.app.R.id.layout_reader_bottom_menu_dir).performClick();
        Intent dir = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(dir, Activity.RESULT_OK, new Intent("ACTION_BOOK_DIR").putExtra("index", 2));
        Idle.until(() -> shownPage(activity).getSelection().getChapterIndex() == 2, 10000);
        // After the move to chapter 2, the mark comes back as an ACTION_BOOK_MARK result; the
        // reader must return to chapter 0 and to the marked page's exact text.
        shadowOf(activity).receiveResult(dir, Activity.RESULT_OK, new Intent("ACTION_BOOK_MARK").putExtra("data", mark));
        Idle.until(() -> shownPage(activity).getSelection().getChapterIndex() == 0, 10000);
        assertEquals(marked, text(shownPage(activity)));
    }

    @Test
    public void zhmfxsLinkOpensItsChapterAndABadLinkCloses() throws Exception {
        shadowOf(app).grantPermissions(GuideActivityV2.requiredPermissions);
        // The URI names the book and chapterIndex 2 under the bookreading path.
        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class, BookReadingActivityV2.createUriIntent(app,
                Uri.parse("zhmfxs://app/bookreading?bookId=5f3a9c2e-7d41-4b8e-a6f0-000000001001&chapterIndex=2"))).setup().get();
        Page page = shownPage(activity);
        assertEquals(2, page.getSelection().getChapterIndex());
        assertTrue(text(page), text(page).contains("老槐"));

        // A bookdetail path opened in the reader finishes it during setup and shows a toast.
        BookReadingActivityV2 bad = Robolectric.buildActivity(BookReadingActivityV2.class, BookReadingActivityV2.createUriIntent(app,
                Uri.parse("zhmfxs://app/bookdetail?bookId=5f3a9c2e-7d41-4b8e-a6f0-000000001001"))).setup().get();
        assertTrue(bad.isFinishing());
        assertEquals("Path配置错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nightModeRepaintsThePageAndDayRestoresIt() throws Exception {
        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, importBook(writeTxt("night.txt")), "test")).setup().get();
        Page day = shownPage(activity);
        // The top-left pixel of the page image is read as the page's background.
        int dayColor = day.getImage().getPixel(0, 0);
        View button = activity.findViewById(com.app.R.id.layout_reader_bottom_menu_night);

        button.performClick();
        Idle.until(() -> shownPage(activity) != day, 10000);
        Page night = shownPage(activity);
        assertTrue(ReaderStyle.isNightMode());
        assertEquals(text(day), text(night));
        int nightColor = night.getImage().getPixel(0, 0);
        // The night background must have red below 0x30 and the day one above 0xE0; the message
        // shows the night color in hex.
        assertTrue(Integer.toHexString(nightColor), Color.red(nightColor) < 0x30 && Color.red(dayColor) > 0xE0);

        button.performClick();
        Idle.until(() -> shownPage(activity) != night, 10000);
        assertFalse(ReaderStyle.isNightMode());
        // Back in day mode, the same pixel has its day color again.
        assertEquals(dayColor, shownPage(activity).getImage().getPixel(0, 0));
    }

    /**
     * Writes the low bytes of value, least significant first: 0x0102 with 2 bytes gives 0x02 then
     * 0x01.
     */
    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i));
        }
    }

    /**
     * UTF-16LE bytes, padded with zeros or cut to size when size is positive; size 0 keeps the
     * natural length, so 柳芽 becomes 4 bytes or, with size 64, 64 bytes.
     */
    private static byte[] utf16(String s, int size) {
        byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
        return size > 0 ? java.util.Arrays.copyOf(b, size) : b;
    }

    /**
     * One deflate call writes into a buffer 64 bytes longer than the input, and the result is cut
     * to the byte count it returns.
     */
    private static byte[] zlib(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] buf = new byte[data.length + 64];
        byte[] out = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        deflater.end();
        return out;
    }

    /** A UMD segment ('#', type, flag, length) and, when data is given, the data block after it. */
    private static void umdSegment(ByteArrayOutputStream out, int type, byte[] head, byte[] data) throws Exception {
        // Header as written: '#', a 2-byte type, a 0 flag, and a length byte of 5 plus the head
        // length, counting those five bytes, then the head.
        out.write('#');
        le(out, type, 2);
        out.write(0);
        out.write(5 + head.length);
        out.write(head);
        if (data != null) {
            // Data block: '$', a 4-byte id of 0x3000 plus the type, and a 4-byte length of 9 plus
            // the data length, the 9 covering '$' and both ints, then the data.
            out.write('$');
            le(out, 0x3000 + type, 4);
            le(out, 9 + data.length, 4);
            out.write(data);
        }
    }

    @Test
    public void umdBookShowsItsFirstChapter() throws Exception {
        // Each chapter ends in U+2029, the paragraph separator, and is 17 characters long, so 34
        // bytes in UTF-16.
        String one = "初雪落在屋檐上，孩子们跑出门外。\u2029", two = "夜里炉火很旺，奶奶讲起旧事。\u2029";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The file opens with a fixed 4-byte value written little-endian.
        le(out, 0xde9a9b89, 4);
        // Two header segments carry 冬日 and 佚名 in UTF-16LE with no data block.
        umdSegment(out, 0x02, utf16("冬日", 0), null);
        umdSegment(out, 0x03, utf16("佚名", 0), null);
        ByteArrayOutputStream offsets = new ByteArrayOutputStream(), titles = new ByteArrayOutputStream();
        le(offsets, 0, 4);
        // Chapter offsets in bytes of UTF-16 text: 0 and one.length() * 2, which is 34.
        le(offsets, one.length() * 2, 4);
        for (String t : new String[]{"初雪", "炉火"}) {
            // Each title is its byte length in one byte, then its UTF-16LE text; a two-character
            // title gives 4.
            titles.write(t.length() * 2);
            titles.write(utf16(t, 0));
        }
        // Offsets and titles each go in a segment with 4 zero head bytes and their own data block.
        umdSegment(out, 0x83, new byte[4], offsets.toByteArray());
        umdSegment(out, 0x84, new byte[4], titles.toByteArray());
        umdSegment(out, 0x0b, new byte[4], null);
        // The text block is written by hand, with id 0x4000 and the same 9-byte overhead, and
        // holds both chapters deflated together.
        out.write('$');
        le(out, 0x4000, 4);
        byte[] text = zlib(utf16(one + two, 0));
        le(out, 9 + text.length, 4);
        out.write(text);
        File file = new File(app.getFilesDir(), "winter.umd");
        Files.write(file.toPath(), out.toByteArray());

        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, importBook(file), "test")).setup().get();
        Page first = shownPage(activity);
        // Only chapter one shows on the first page, since the offsets split the text at byte 34.
        assertTrue(text(first), text(first).contains("初雪落在屋檐上") && !text(first).contains("炉火很旺"));
    }

    @Test
    public void ebk2BookShowsItsFirstChapter() throws Exception {
        // Chapter one is 8 characters, 16 bytes; chapter two is 10 characters, 20 bytes.
        byte[] one = utf16("大雨下了一天。\n", 0), two = utf16("老牛在草地上吃草。\n", 0);
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        // Each table entry is a 64-byte UTF-16LE title, then an offset and a length: 柳芽 at 0 with
        // 16 bytes, 燕归 at 16 with 20.
        table.write(utf16("柳芽", 64));
        le(table, 0, 4);
        le(table, one.length, 4);
        table.write(utf16("燕归", 64));
        le(table, one.length, 4);
        le(table, two.length, 4);
        // The table and the text are deflated separately, and the header records both compressed
        // lengths.
        byte[] head = zlib(table.toByteArray());
        byte[] text = zlib(utf16("大雨下了一天。\n老牛在草地上吃草。\n", 0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le(out, 7, 4);                        // book id
        le(out, 104, 2);                      // head data size
        le(out, 2, 2);                        // version
        le(out, 0, 4);                        // ebk size
        // 64-byte UTF-16LE book name.
        out.write(utf16("春天", 64));
        le(out, one.length + two.length, 4);  // text size
        le(out, head.length, 4);
        le(out, text.length, 4);              // first block size
        le(out, 2, 2);                        // chapters
        le(out, 1, 2);                        // blocks
        le(out, 0, 4);                        // media count
        le(out, 0, 4);                        // media length
        le(out, text.length, 4);              // compressed text size
        // The compressed chapter table follows the header directly, then the single text block.
        out.write(head);
        out.write(text);
        File file = new File(app.getFilesDir(), "spring.ebk2");
        Files.write(file.toPath(), out.toByteArray());

        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, importBook(file), "test")).setup().get();
        Page first = shownPage(activity);
        // The first page holds chapter one's text but not chapter two's, so the table's 16-byte
        // split was used.
        assertTrue(text(first), text(first).contains("大雨下了一天") && !text(first).contains("老牛"));
    }

    @Test
    public void txtKeepsParenthesesAndQuestionMarks() throws Exception {
        // ASCII parentheses and a question mark in a TXT line must reach the page unchanged.
        File file = writeTxt("marks2.txt", "山下(小河)流水很清?\n第2行\n");
        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, importBook(file), "test")).setup().get();
        String page = text(shownPage(activity));
        assertTrue(page, page.contains("山下(小河)流水很清?"));
    }

    @Test
    public void epubLeavesOutStylesAndKeepsParentheses() throws Exception {
        File file = new File(app.getFilesDir(), "field.epub");
        // A style block inside the body, as many books carry, and text with parentheses.
        epub(file, "田间", nav(1, "锄草", "c1.xhtml"), "c1.xhtml", xhtml("锄草", "豆子(三排)很好?</p><style>p{color:red}</style><p>完"));
        BookReadingActivityV2 activity = Robolectric.buildActivity(BookReadingActivityV2.class,
                BookReadingActivityV2.createIntentWithBook(app, importBook(file), "test")).setup().get();
        String page = text(shownPage(activity));
        // The text on both sides of the style element stays, parentheses included, while the CSS
        // text is dropped.
        assertTrue(page, page.contains("豆子(三排)很好?") && !page.contains("color"));
    }
}
