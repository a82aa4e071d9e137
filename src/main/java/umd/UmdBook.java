package umd;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed UMD text book: title, author, cover image, the whole text and its chapter table.
 */
public class UmdBook {
    String title;
    String author;
    byte[] cover;
    String content;
    private final Block block = new Block();

    /** The chapter table. */
    public static class Block {
        public List<UmdChapter> chapters = new ArrayList<>();
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public byte[] getCover() {
        return cover;
    }

    public String getContent() {
        return content;
    }

    public Block getBlock() {
        return block;
    }
}
