/*
 * Searches the store through getBooksByKeyWordsPage, always with page 1 and size 50. It compares
 * the titles found for a title word, an author name and a word that matches nothing.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.book.BookInfo;
import com.zalratec.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching the store as the search screen does (page size 50). */
@RunWith(RobolectricTestRunner.class)
public class BookSearchTest {

    /**
     * Keeps the titles in the order the result lists them, so the toString comparisons also check
     * the order.
     */
    private static List<String> titles(String key) throws Exception {
        SearchResult r = BookApi.create().getBooksByKeyWordsPage(key, 1, 50);
        List<String> list = new ArrayList<>();
        for (BookInfo b : r.getBooks()) {
            list.add(b.getTitle());
        }
        return list;
    }

    @Test
    public void findsByTitleWordAndByAuthorAndNothingForAnUnknownWord() throws Exception {
        assertEquals("[雨巷里的咖啡馆]", titles("咖啡").toString());
        assertEquals("[星海拾光, 青石镇的铸剑人]", titles("林远舟").toString());
        assertTrue(titles("不存在的词").isEmpty());
    }
}
