package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Numbers are rounded half up on the value as shown, to two decimals unless told otherwise. */
public class NumberUtilTest {

    @Test
    public void roundsHalfUpOnTheShownValue() {
        assertEquals(1.01f, NumberUtil.formatNumber(1.005), 0f);
        assertEquals(0.13f, NumberUtil.formatNumber(0.125f), 0f);
        assertEquals(1.5f, NumberUtil.formatNumber(1536 / 1024f), 0f);
        // A rating of 7 out of 10 shown as stars out of five, and a 85% discount as 8.5.
        assertEquals(3.5f, NumberUtil.formatNumber(7 / 2f, 1), 0f);
        assertEquals(8.5f, NumberUtil.formatNumber(85 / 10.0f, 1), 0f);
        assertEquals(3.7f, NumberUtil.formatNumber(3.65, 1), 0f);
        assertTrue(Float.isNaN(NumberUtil.formatNumber(0f / 0f)));
        assertTrue(Float.isInfinite(NumberUtil.formatNumber(1f / 0f)));
    }
}
