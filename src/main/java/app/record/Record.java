/*
 * Holds the data of one record (title, author, page count, version, url, sha and path) as plain
 * fields behind getters and setters that do no checks, so any value may be null or zero until it
 * is set. It is Serializable, and CheckTask keeps one and sends its title to the remote check.
 */
package app.record;

import java.io.Serializable;

public class Record implements Serializable {

    /**
     * Fixed serial id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    private String title;

    private String author;

    /**
     * Primitive, so it reads as 0 when never set rather than null.
     */
    private int pages;

    /**
     * Per-instance value, distinct from the static getVersionCode below; also 0 until set.
     */
    private int version;

    private String url;

    private String sha;

    private String path;

    /**
     * No-argument constructor leaves every field at its default: null for the strings and 0 for
     * the ints.
     */
    public Record() {
    }

    /**
     * CheckTask passes this value to the remote validation together with its key.
     */
    public String getTitle() {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        return title;
    }

    public void setTitle(String title) {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        this.title = title;
    }

    public String getAuthor() {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        return author;
    }

    public void setAuthor(String author) {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        this.author = author;
    }

    public int getPages() {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        return pages;
    }

    public void setPages(int pages) {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        this.pages = pages;
    }

    public int getVersion() {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        return version;
    }

    public void setVersion(int version) {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        this.version = version;
    }

    /**
     * Static and constant: it returns 1 whatever an instance's version field holds, so setVersion
     * has no effect on it.
     */
    public static long getVersionCode() {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        return 1;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        this.url = url;
    }
    
    public String getSha(){
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        return sha;
    }

    public void setSha(String sha) {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        this.sha = sha;
    }

    /**
     * @return the path
     */
    public String getPath() {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        return path;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        this.path = path;
    }
}
