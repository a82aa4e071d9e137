package umd;

/**
 * One chapter of a UMD book: its title and its place in the book's text, in chars.
 */
public class UmdChapter {
    public String title;
    public int offset;
    public int length;
}
