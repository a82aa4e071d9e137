/*
 * Holds one shared pattern for timestamps: year-month-day, then 24-hour time to seconds.
 */
package com.app.util;

public class DateConstants {
    
    public static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

}
