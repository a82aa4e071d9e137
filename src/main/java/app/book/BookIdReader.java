package app.book;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kk.util.old.BookKeyStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the info file kept beside a downloaded book (BookKeyStore.getInfoPath: the key folder,
 * the book's file name and ".info"). The file holds the book as JSON with Book's field names.
 * Without such a file, or when it cannot be read, every value stays empty.
 */
public class BookIdReader {
    private String bookID;
    private String bookTitle;
    private String bookAuthor;
    private String bookCoverURL;
    private float bookAverageRating;

    public BookIdReader() {
    }

    public void getFromSDCard(String bookPath) {
        bookID = bookTitle = bookAuthor = bookCoverURL = null;
        bookAverageRating = 0;
        if (bookPath == null) {
            return;
        }
        String infoPath = BookKeyStore.getInfoPath(bookPath);
        if (infoPath == null || !new File(infoPath).isFile()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(infoPath), "UTF-8")) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                return;
            }
            JsonObject info = root.getAsJsonObject();
            bookID = text(info, "bookID");
            bookTitle = text(info, "bookTitle");
            bookAuthor = text(info, "bookAuthor");
            bookCoverURL = text(info, "bookCoverURL");
            String rating = text(info, "bookAverageRating");
            if (rating != null) {
                bookAverageRating = Float.parseFloat(rating);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public String getBookID() {
        return bookID;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getBookCoverURL() {
        return bookCoverURL;
    }

    public float getBookAverageRating() {
        return bookAverageRating;
    }
}
