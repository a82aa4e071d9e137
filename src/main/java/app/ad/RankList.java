/*
 * Pairs a list of BookInfo entries with rankLand, a LandTarget for the ranking itself. setBooks
 * stores the list reference as given, so later changes to that list show through getBooks.
 */
package app.ad;

import app.book.BookInfo;

import com.zalratec.model.LandTarget;

import java.io.Serializable;
import java.util.List;

public class RankList implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<BookInfo> books;
    private LandTarget rankLand;

    public List<BookInfo> getBooks() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return books;
    }

    public void setBooks(List<BookInfo> books) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.books = books;
    }

    public LandTarget getRankLand() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return rankLand;
    }

    public void setRankLand(LandTarget rankLand) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.rankLand = rankLand;
    }


}
