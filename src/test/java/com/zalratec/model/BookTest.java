/*
 * Unit checks of Book's derived values: each test fills a Book through setters and compares what
 * its getters compute. The book() helper always sets id "b1", so a URL of "b1" makes the id equal
 * the URL. The plain android.app.Application config keeps the app's own startup out of these
 * checks. The cases cover type detection, import origin, date parsing, pay and promotion rules,
 * and text cleanup.
 */
package com.zalratec.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalratec.model.Book.BookType;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules of Book that the shelf, the detail page, the reader and the purchase code branch on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookTest {

    private static Book book(String format, String url) {
        Book b = new Book();
        b.setBookID("b1");
        b.setBookFormat(format);
        b.setBookURL(url);
        return b;
    }

    private static BookType type(String format, String url) {
        return book(format, url).getBookType();
    }

    @Test
    public void bookTypeComesFromFormatThenUrl() {
        // The format outranks the URL: " EPUB " is matched despite its spaces and case, and the
        // .txt URL is ignored.
        assertEquals(BookType.EPUB, type(" EPUB ", "http://h/a.txt"));
        assertEquals("a server format code is turned into its name", BookType.TXT, type("3", null));
        assertEquals(BookType.EPUB, type("1", null));
        // With no format, the URL's extension decides, case-insensitively, and getBookType writes
        // the derived format back as "txt".
        Book fromUrl = book(null, "http://h/books/a.TXT");
        assertEquals(BookType.TXT, fromUrl.getBookType());
        assertEquals("txt", fromUrl.getBookFormat());
        // "ylpdfv2" gives PDFV2, not PDF, and a bare .pdf path also gives PDFV2.
        assertEquals(BookType.PDFV2, type("ylpdfv2", null));
        assertEquals(BookType.PDF, type("ylpdf", null));
        assertEquals(BookType.PDFV2, type(null, "/sd/a.pdf"));
        assertEquals(BookType.EBK2, type(null, "/sd/a.ebk2"));
        assertEquals(BookType.UMD, type(null, "/sd/a.umd"));
        // An unknown extension, or no format and no URL, falls through to UNKNOW.
        assertEquals(BookType.UNKNOW, type(null, "/sd/a.doc"));
        assertEquals(BookType.UNKNOW, type(null, null));

        // Online books: by write status, by format, or when the id is the URL.
        Book serial = book(null, "/sd/a.epub");
        // Write status 101 makes the book online even though its URL names a local .epub.
        serial.setWritestatus(101);
        assertEquals(BookType.ONLINE, serial.getBookType());
        assertTrue(serial.isOnLineBook() && serial.canReading());
        // The URL "b1" equals the helper's id, which is enough to make the book online.
        Book idIsUrl = book(null, "b1");
        assertEquals(BookType.ONLINE, idIsUrl.getBookType());
        assertTrue(idIsUrl.isOnLineBook());
        assertFalse(book("epub", "/sd/a.epub").isOnLineBook());

        // Cartoons and audio count as online but can't be opened in the reader.
        for (String f : new String[]{"cartoon", "H5", "mp3"}) {
            Book b = book(f, null);
            // The formats cartoon, H5 and mp3 still end up ONLINE with status 102, but canReading
            // rejects them.
            b.setWritestatus(102);
            assertEquals(f, BookType.ONLINE, b.getBookType());
            assertFalse(f, b.canReading());
        }
        assertEquals("话", book("cartoon", null).getUnit1());
        assertEquals("集", book("mp3", null).getUnit1());
        assertEquals("章", book("epub", null).getUnit1());
    }

    @Test
    public void importedBooksAreToldFromDownloadedOnes() {
        Book b = book("txt", "/sd/a.txt");
        assertTrue("bookFrom defaults to downloaded", b.isDownloadBook());
        // Each of these origins counts as imported; OLD_TO_NEW_DOWNLOAD does not.
        for (int from : new int[]{2, 3, 4, Book.OLD_TO_NEW_IMPORTED}) {
            b.setBookFrom(from);
            assertTrue(b.isImportedBook());
        }
        b.setBookFrom(Book.OLD_TO_NEW_DOWNLOAD);
        assertFalse(b.isImportedBook());
        // A temporary import path makes the book imported whatever bookFrom holds.
        b.setTmpImportFilePath("/sd/x.txt");
        assertTrue(b.isImportedBook());

        // Only an imported book's title loses the garbled characters of a wrong charset.
        b.setBookTitle("书\uFFFD名");
        assertEquals("书名", b.getBookTitle());
        Book online = book("online", null);
        online.setBookTitle("书\uFFFD名");
        assertEquals("书\uFFFD名", online.getBookTitle());
    }

    @Test
    public void lastUpdateAndEndDatesParseInEveryStoredForm() throws Exception {
        Book b = new Book();
        // Locale.US keeps parsing off the default locale, while the expected millis use the JVM's
        // default time zone.
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long noon = full.parse("2015-11-08 12:00:00").getTime();
        long midnight = full.parse("2015-11-08 00:00:00").getTime();
        // Pairs of stored text and expected millis: 10-digit seconds are scaled by 1000, a
        // trailing newline is ignored, the +0800 suffix leaves the value unchanged, "T12:00"
        // yields that day's midnight, and unparseable or blank text yields 0.
        String[][] cases = {
                {"/Date(1446954701000+0800)/", "1446954701000"},
                {"1446954701", "1446954701000"},
                {"1446954701000\n", "1446954701000"},
                {"2015-11-08 12:00:00", String.valueOf(noon)},
                {"2015-11-08T12:00", String.valueOf(midnight)},
                {"/Date(1446954701000)/", "1446954701000"},
                {"yesterday", "0"},
                {" ", "0"},
        };
        for (String[] c : cases) {
            b.setBookLastUpdateDate(c[0]);
            // The input string is used as the message, so a failure names its row.
            assertEquals(c[0], Long.parseLong(c[1]), b.convertToLongByBookLastUpdateTime());
        }

        // End dates accept both dash and slash separators; empty gives 0.
        b.setEndDate("2015-11-08 12:00:00");
        assertEquals(noon, b.getMillisByEndDate());
        b.setEndDate("2015/11/08 12:00:00");
        assertEquals(noon, b.getMillisByEndDate());
        b.setEndDate("");
        assertEquals(0, b.getMillisByEndDate());
    }

    @Test
    public void priceFlagsFollowPayWayTagAndEndDate() {
        Book b = book("epub", null);
        assertTrue(b.paySupportAll() && !b.paySupportCoinOnly());
        // With pay way 0 the first two amounts add up: 5 + 10 = 15 covers 12. With pay way 1 only
        // the first counts: 5 falls short, while 12 alone suffices.
        assertTrue("coupons count with pay way 0", b.canBuy(5, 10, 12));
        b.setPayWay(1);
        assertTrue(!b.paySupportAll() && b.paySupportCoinOnly());
        assertFalse("only book coins count with pay way 1", b.canBuy(5, 10, 12));
        assertTrue(b.canBuy(12, -3, 12));

        // A promotion shows only for a promotion tag with an end date still ahead.
        String future = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(System.currentTimeMillis() + 3600_000L);
        Book promo = book("online", null);
        promo.setEndDate(future);
        // The true and false tags pair up at edges: 2/3, 8/9, 100/101 and 199/200.
        for (int tag : new int[]{3, 8, 101, 199}) {
            promo.setBookTag(tag);
            assertTrue("tag " + tag, promo.hasYouHui());
        }
        for (int tag : new int[]{2, 9, 100, 200}) {
            promo.setBookTag(tag);
            assertFalse("tag " + tag, promo.hasYouHui());
        }
        promo.setBookTag(5);
        // A past end date hides the promotion even for tag 5.
        promo.setEndDate("2000-01-01 00:00:00");
        assertFalse(promo.hasYouHui());
        assertTrue("tag 5 is not bought in batches", promo.notBatchBuy());

        // The promotion data counts as complete only with the field its tag needs and an end date.
        promo.setTempInfoIsFull(1);
        // Setting 1 is not enough: the getter reports 0 until tag 5's preferential chapter price
        // is set, and drops to 0 again without an end date.
        assertEquals(0, promo.getTempInfoIsFull());
        promo.setPreferentialChapterPrice(2);
        assertEquals(1, promo.getTempInfoIsFull());
        promo.setEndDate(null);
        assertEquals(0, promo.getTempInfoIsFull());
        promo.setEndDate(future);
        promo.setTempInfoIsFull(0);
        assertEquals("an explicit 0 stays", 0, promo.getTempInfoIsFull());
    }

    @Test
    public void descriptionTagsAndStatusTextAreCleaned() {
        Book b = new Book();
        // The input mixes tags with odd spacing and case, a line of '=' between two parts, and a
        // full-width space before the second part.
        b.setBookDesc("<p>第一段<BR/>续< /p>\n===========================\n　作者：某人");
        assertEquals("第一段续", b.getRealBookDesc());
        assertArrayEquals(new String[]{"第一段续", "作者：某人"}, b.splitBookDesc());
        b.setBookIntre("简介");
        // Once an intro is set, the split gives the intro and an empty second part instead of the
        // description.
        assertArrayEquals(new String[]{"简介", ""}, b.splitBookDesc());

        // The first non-empty tag is returned untrimmed, and all-empty tags give "".
        b.setTags(",, 都市,玄幻");
        assertEquals(" 都市", b.getFirstTagFromTags());
        b.setTags(",,");
        assertEquals("", b.getFirstTagFromTags());

        // Known statuses map to their text, and an unmapped status such as 7 is echoed as its
        // number.
        String[] texts = {"完本", "连载", "完结", "短文", "7"};
        int[] status = {0, 101, 102, 51, 7};
        for (int i = 0; i < status.length; i++) {
            b.setWritestatus(status[i]);
            assertEquals(texts[i], b.getWriteStatusText());
        }
    }
}
