package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times in milliseconds and parses date texts back.
 */
public class DateUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDateV2(long millis) {
        return formatDateV2(millis, DEFAULT_PATTERN);
    }

    /**
     * An empty pattern means DEFAULT_PATTERN.
     */
    public static String formatDateV2(long millis, String pattern) {
        if (pattern == null || pattern.length() == 0) {
            pattern = DEFAULT_PATTERN;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Parses a date ("yyyy-MM-dd"; any time after it is ignored).
     */
    public static long getMillonsByDateStrV2(String date) {
        return getMillonsByDateStrV2(date, "yyyy-MM-dd");
    }

    /**
     * Returns the time of the date text in milliseconds, or 0 when it doesn't match the pattern.
     */
    public static long getMillonsByDateStrV2(String date, String pattern) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
