/*
 * Formats millisecond timestamps as date-time text in the device's default locale.
 */
package com.aa.sdk.ui.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    private DateUtil() {
    }

    /** "yyyy-MM-dd HH:mm:ss" for a time in milliseconds. */
    public static String getDateStr(long millis) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
