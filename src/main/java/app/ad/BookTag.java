/*
 * Serializable tag that carries a layout code, a data source code and a list of BookItem3 entries.
 * getTempCard wraps the two codes in a BookGroup2 inside a ShareMessage. getSimpleClone copies the
 * same two codes into a new tag. Neither carries the books.
 */
package app.ad;

import com.zalratec.model.BookGroup2;
import com.zalratec.model.BookItem3;
import com.zalratec.model.ShareMessage;

import java.io.Serializable;
import java.util.List;

public class BookTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private int layout;

    private List<BookItem3> books;

    private int tagDataSource;

    public int getLayout() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return layout;
    }

    public void setLayout(int layout) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.layout = layout;
    }

    public List<BookItem3> getBooks() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return books;
    }

    public void setBooks(List<BookItem3> books) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.books = books;
    }

    public int getTagDataSource() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return tagDataSource;
    }

    public void setTagDataSource(int tagDataSource) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.tagDataSource = tagDataSource;
    }

    /**
     * Builds a fresh BookGroup2 on each call with only layout and tagDataSource. tagDataSource is
     * also passed to ShareMessage beside the title.
     */
    public ShareMessage getTempCard(String title) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        BookGroup2 g = new BookGroup2();
        g.setLayout(layout);
        g.setTagDataSource(tagDataSource);

        return new ShareMessage(title, tagDataSource, g);
    }

    /**
     * A copy with the layout and tagDataSource only; the books are left out.
     */
    public BookTag getSimpleClone() {
        // The clone's books field stays null, so code that reads getBooks on it must handle null.
        BookTag tag = new BookTag();
        tag.setLayout(layout);
        tag.setTagDataSource(tagDataSource);
        return tag;
    }
}
