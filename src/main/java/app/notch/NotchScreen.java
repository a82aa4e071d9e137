package app.notch;

import android.view.Window;

/**
 * Detects a display notch for one window and lays the window out into or around it.
 */
public interface NotchScreen {

    void setWindow(Window window);

    boolean isNotchScreen2();

    NotchSize getNotchSize();

    void setFullScreenInCutout(boolean yes);
}
