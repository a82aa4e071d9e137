/*
 * Saves books through the BookDao taken from the RoboGuice injector and checks, in one test, the
 * round trip of stored fields, the shelf listing's filter, refusal of a book without an id and
 * deletion. The steps share one store, so their order matters.
 */
package com.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalratec.model.Book;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** The shelf's store: a book written through the injected DAO comes back with what the shelf and reader read. */
@RunWith(RobolectricTestRunner.class)
public class BookDaoTest {

    @Test
    public void aSavedBookComesBackForTheShelfAndTheReader() throws Exception {
        BookDao dao = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(BookDao.class);
        Book book = new Book();
        book.setBookID("b1");
        book.setBookTitle("The Lantern Road");
        book.setBookAuthor("Ada Reed");
        book.setBookFormat("txt");
        book.setTmpImportFilePath("/sdcard/books/lantern.txt");
        book.setBookDesc("a long description");
        book.setGroupId(3);
        // saveBook returns true when it stores the book.
        assertTrue(dao.saveBook(book));
        assertEquals("the caller keeps its description", "a long description", book.getBookDesc());

        Book stored = dao.getBook("b1");
        assertEquals("The Lantern Road", stored.getBookTitle());
        assertEquals("Ada Reed", stored.getBookAuthor());
        // The format string "txt" comes back as the BookType.TXT value.
        assertEquals(Book.BookType.TXT, stored.getBookType());
        assertEquals("/sdcard/books/lantern.txt", stored.getTmpImportFilePath());
        assertEquals(3, stored.getGroupId());
        assertEquals("the description column is written empty", "", stored.getBookDesc());
        // The test never sets a download time, so a positive value shows the save stamps it.
        assertTrue(stored.getDownloadTime() > 0);

        Book hidden = new Book();
        hidden.setBookID("b2");
        hidden.setBookTitle("Hidden");
        hidden.setPrimaryCategory("0");
        dao.saveBook(hidden);
        // Two books are stored at this point, yet the listing holds only b1: b2, saved with
        // primary category "0", is left out.
        List<Book> shelf = dao.getBookList(0, null);
        assertEquals(1, shelf.size());
        assertEquals("b1", shelf.get(0).getBookID());

        // An empty Book has no id; the save returns false and nothing is added.
        assertFalse("a book with no id is refused", dao.saveBook(new Book()));
        dao.deleteBooks(Collections.singletonList("b1"));
        assertEquals(null, dao.getBook("b1"));
    }
}
