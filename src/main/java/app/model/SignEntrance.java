/*
 * Describes one sign entrance as a serializable bean: a title for its image, a description, an
 * image string and a LandTarget value. Each accessor pair reads or writes a single field without
 * checks, and SignEntranceList collects these objects into a list.
 */
package app.model;

import com.zalratec.model.LandTarget;

import java.io.Serializable;

public class SignEntrance implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Has no default and stays null until set.
     */
    private String imgTitle;
    private String description;
    /**
     * Stored as given; nothing here checks whether the string is a valid address or path.
     */
    private String img;
    /**
     * Must itself be serializable when non-null, or serializing the enclosing SignEntrance fails
     * with NotSerializableException.
     */
    private LandTarget land;

    public String getImgTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return imgTitle;
    }

    public void setImgTitle(String imgTitle) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.imgTitle = imgTitle;
    }

    public String getDescription() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return description;
    }

    public void setDescription(String description) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.description = description;
    }

    public String getImg() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return img;
    }

    public void setImg(String img) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.img = img;
    }

    public LandTarget getLand() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return land;
    }

    public void setLand(LandTarget land) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.land = land;
    }
}
