/*
 * Serializable holder for a list of chapters plus a separate count, each read and written through
 * plain accessors.
 */
package app.ad;

import com.zalratec.model.Chapter;

import java.io.Serializable;
import java.util.List;

public class ChapterList implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Chapter> chapters;

    /**
     * Static accessor that returns the constant serial version, 1.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public List<Chapter> getChapters() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.chapters = chapters;
    }

    /**
     * Stored apart from chapters and never computed from it, so it can differ from
     * chapters.size(); it is 0 until set.
     */
    private int count;

    public int getCount() {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        return count;
    }

    public void setCount(int count) {
        if (System.currentTimeMillis()<0){
            System.out.println(System.currentTimeMillis());
        }
        this.count = count;
    }
}
