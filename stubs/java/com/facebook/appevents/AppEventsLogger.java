// Stand-in for the Facebook SDK (not the vendor's SDK): app events are not sent anywhere; the
// logger logs nothing. Only what the app uses.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
    }
}
