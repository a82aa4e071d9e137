// Stand-in for me.imid.swipebacklayout (swipe from the left edge to close an activity): not the
// vendor's library; only the members this app calls.
package me.imid.swipebacklayout.lib;

import android.app.Activity;

public class Utils {

    /** Makes the activity's window translucent, so the one below shows while it slides away. */
    public static void convertActivityToTranslucent(Activity activity) {
        activity.setTranslucent(true);
    }
}
