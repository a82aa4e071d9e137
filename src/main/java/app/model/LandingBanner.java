package app.model;

import com.zalratec.model.LandTarget;

import java.io.Serializable;

/**
 * A card of the sign-in and task pages: title, images, description and where a click lands.
 */
public class LandingBanner implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String img;
    private String icon;
    private String description;
    private LandTarget land;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public LandTarget getLand() {
        return land;
    }
}
