package app.util;

import java.math.BigDecimal;

/**
 * Rounds numbers for display.
 */
public class NumberUtil {

    public static float formatNumber(double value) {
        return formatNumber(value, 2);
    }

    /**
     * Rounds half up to the given number of decimals.
     */
    public static float formatNumber(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return (float) value;
        }
        return new BigDecimal(Float.toString((float) value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
