/*
 * Walks the store endpoints: the first primary title leads to a featured page that has book
 * groups, and the featured flow is read page by page. It also checks that categories (from
 * ForumApi), hot tags and ranks each lead to data, with the first rank's books matching its title
 * list.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalratec.model.Book;
import com.zalratec.model.BookGroup2;
import com.zalratec.model.BookTagPage;
import com.zalratec.model.HomePage;
import com.zalratec.model.RankItem;
import com.zalratec.model.TitleList;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The book store: the featured page and its endless flow, categories, tags, ranks. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    private final BookApi api = BookApi.create();

    @Test
    public void featuredPageOfTheFirstTitleHasBookGroups() throws Exception {
        // The first primary title's id selects the featured page. An empty string is passed as the
        // second argument in both calls.
        TitleList titles = api.getPrimaryTitle("");
        HomePage page = api.getJingxuanTagInfoS(titles.getPrimaryTitle().get(0).getId(), "");
        BookGroup2 first = page.getBookTags().get(0);
        assertFalse(first.getBooks().isEmpty());
    }

    @Test
    public void featuredFlowPagesFiveGroupsAtATime() throws Exception {
        // Six groups in all: page 1 holds five and is not the end, and page 2 holds the last one
        // and is flagged as the end.
        BookTagPage p1 = api.getJingxuanTagInfoBigData("", 1);
        BookTagPage p2 = api.getJingxuanTagInfoBigData("", 2);
        assertEquals(5, p1.getBookTags().size());
        assertFalse(p1.isEnd());
        assertEquals(1, p2.getBookTags().size());
        assertTrue(p2.isEnd());
    }

    @Test
    public void categoriesTagsAndRanksLeadToBooks() throws Exception {
        assertEquals("玄幻", new ForumApi().getCategories().get(0).getCats().get(0).getName());
        assertFalse(api.getHotTags().isEmpty());
        List<RankItem> ranks = api.getAllRanks();
        // Page 1 of the first rank is asked for with 0 as the third argument. Its first book must
        // carry the first title that the rank itself lists.
        List<Book> books = api.getBooksByRank(ranks.get(0).getID(), 1, 0);
        assertEquals(ranks.get(0).getTitlelist().get(0), books.get(0).getBookTitle());
    }
}
