/*
 * Decimal arithmetic through BigDecimal with half-up rounding, so sums and roundings avoid binary
 * floating-point drift.
 */
package com.galdarix.cabinet.postman.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathExtend {

    public static String add(String v1, String v2) {
        // Both strings must be decimal numbers, or NumberFormatException is thrown. For example,
        // "0.1" and "0.2" give exactly "0.3".
        return new BigDecimal(v1).add(new BigDecimal(v2)).toString();
    }

    public static double divide(double v1, double v2, int scale) {
        // A zero v2 throws ArithmeticException; divide(10, 3, 2) gives 3.33.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double round(double v, int scale) {
        // valueOf goes through the double's shortest decimal text, so round(2.345, 2) sees 2.345
        // and gives 2.35.
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static String round(String v, int scale) {
        return new BigDecimal(v).setScale(scale, RoundingMode.HALF_UP).toString();
    }
}
