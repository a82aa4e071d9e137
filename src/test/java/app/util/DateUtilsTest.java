/*
 * Checks DateUtils parsing and formatting against values that SimpleDateFormat computes from the
 * same texts. It also checks that null, or text in another shape, parses to 0.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;

/** Date texts parse to the times the callers compare, and 0 marks a text that isn't a date. */
public class DateUtilsTest {

    @Test
    public void datesParseAndFormatBack() throws Exception {
        long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2015-11-08 12:34:56").getTime();
        assertEquals(t, DateUtils.getMillonsByDateStrV2("2015-11-08 12:34:56", "yyyy-MM-dd HH:mm:ss"));
        assertEquals("2015-11-08 12:34:56", DateUtils.formatDateV2(t));
        // An empty pattern gives the same full date-time text as the one-argument call.
        assertEquals("2015-11-08 12:34:56", DateUtils.formatDateV2(t, ""));
        assertEquals("11月08号", DateUtils.formatDateV2(t, "MM月dd号"));

        // The expected value is midnight of that day, so the one-argument parse must drop the time
        // part.
        long day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2015-11-08").getTime();
        assertEquals("the time after the date is ignored", day, DateUtils.getMillonsByDateStrV2("2015-11-08 12:34:56"));
    }

    @Test
    public void textThatIsNoDateGivesZero() {
        assertEquals(0, DateUtils.getMillonsByDateStrV2(null, "yyyy-MM-dd HH:mm:ss"));
        // Slashes don't match the dashed pattern, so the parse fails and gives 0.
        assertEquals(0, DateUtils.getMillonsByDateStrV2("2015/11/08 12:00:00", "yyyy-MM-dd HH:mm:ss"));
    }
}
