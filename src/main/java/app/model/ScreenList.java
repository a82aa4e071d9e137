/*
 * Holds a reply's opening-screen entries; no code here sets the list, so getScreens returns null
 * until filled from outside.
 */
package app.model;

import com.zalratec.model.ScreenAd;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GetOpenScreenInfo: the opening screens.
 */
public class ScreenList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ScreenAd> screens;

    public List<ScreenAd> getScreens() {
        return screens;
    }
}
