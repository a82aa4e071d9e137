/*
 * Holds a reply's font entries; nothing here assigns the list, so getFonts gives null unless it is
 * filled from outside.
 */
package app.model;

import com.zalratec.model.AppInfoItem;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GetFontList: the downloadable fonts.
 */
public class FontList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AppInfoItem> fonts;

    public List<AppInfoItem> getFonts() {
        return fonts;
    }
}
