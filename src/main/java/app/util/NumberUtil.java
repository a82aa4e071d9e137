package app.util;

import java.math.BigDecimal;

/**
 * Rounds numbers for display.
 */
public class NumberUtil {

    public static float formatNumber(float value) {
        return formatNumber(value, 2);
    }

    /**
     * Rounds half up to the given number of decimals.
     */
    public static float formatNumber(float value, int decimals) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
