package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Numbers are rounded half up on the value as shown, to two decimals unless told otherwise. */
public class NumberUtilTest {

    @Test
    public void roundsHalfUpOnTheShownValue() {
        assertEquals(1.01f, NumberUtil.formatNumber(1.005), 0f);
        assertEquals(3.7f, NumberUtil.formatNumber(3.65, 1), 0f);
        assertTrue(Float.isNaN(NumberUtil.formatNumber(0f / 0f)));
        assertTrue(Float.isInfinite(NumberUtil.formatNumber(1f / 0f)));
    }
}
