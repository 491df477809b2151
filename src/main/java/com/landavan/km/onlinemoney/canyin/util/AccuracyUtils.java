/*
 * Decimal arithmetic for money-like values. Each method turns its operands into BigDecimal, does
 * one or two operations and rounds, returning a Double, double, BigDecimal or String. The rounding
 * argument 4 passed to setScale and divide equals BigDecimal.ROUND_HALF_UP, the same mode as the
 * RoundingMode.HALF_UP used elsewhere. BigDecimal results have two decimal places unless a
 * newScale argument is given.
 */
package com.landavan.km.onlinemoney.canyin.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Methods taking Double, and formatdoubleText, getResult(double) and round, pass the value through
 * Double.toString, so 0.1 stays 0.1 and 1.005 rounds to 1.01. The other methods taking primitive
 * double use new BigDecimal(double), which keeps the full binary expansion of 0.1 until setScale
 * rounds it.
 */
public class AccuracyUtils {
    /**
     * Scale used by the two-argument divide, so divide(1.0, 3.0) gives 0.33 and divide(2.0, 3.0)
     * gives 0.67.
     */
    private static final Integer DEF_DIV_SCALE = 2;
    private static final long serialVersionUID = -3345205828566485102L;

    public static Double add(Double d1, Double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1.doubleValue()));
        BigDecimal b2 = new BigDecimal(Double.toString(d2.doubleValue()));
        return Double.valueOf(b1.add(b2).doubleValue());
    }

    public static Double divide(Double dividend, Double divisor) {
        return divide(dividend, divisor, DEF_DIV_SCALE);
    }

    public static Double divide(Double double1, Double double2, Integer scale) {
        if (scale.intValue() < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // A zero double2 makes BigDecimal.divide throw ArithmeticException; with scale 3,
        // divide(2.0, 3.0, 3) gives 0.667.
        BigDecimal b1 = new BigDecimal(Double.toString(double1.doubleValue()));
        BigDecimal b2 = new BigDecimal(Double.toString(double2.doubleValue()));
        return Double.valueOf(b1.divide(b2, scale.intValue(), RoundingMode.HALF_UP).doubleValue());
    }

    public static String formatdoubleNumber(double doubleNumber) {
        // Zero is handled on its own. The 0 before the point keeps a leading zero, so 0.5 formats as "0.50".
        if (doubleNumber != 0.0d) {
            // DecimalFormat built this way rounds HALF_EVEN and uses the default locale's symbols,
            // so its output can differ from formatdoubleText for the same input.
            return new DecimalFormat("#######0.00").format(doubleNumber);
        }
        return "0.00";
    }

    public static String formatdoubleText(double doubleNumber) {
        if (doubleNumber != 0.0d) {
            // Rounds the decimal string half-up to two places, so 2.345 gives "2.35" and 3.0 gives
            // "3.00".
            return "" + new BigDecimal(Double.toString(doubleNumber)).setScale(2, 4);
        }
        return "0.00";
    }

    public static BigDecimal getAddResult(double a, double b) {
        // getAddResult(0.1, 0.2) adds the exact binary values, about 0.30000000000000001665, and
        // the two-place rounding then yields 0.30.
        return new BigDecimal(a).add(new BigDecimal(b)).setScale(2, 4);
    }

    public static BigDecimal getAddResult(BigDecimal a, BigDecimal b) {
        return a.add(b).setScale(2, 4);
    }

    public static BigDecimal getAddResult(double a, double b, int newScale) {
        return new BigDecimal(a).add(new BigDecimal(b)).setScale(newScale, 4);
    }

    public static BigDecimal getDivideResult(double a, double b) {
        // Returns a/b as a percentage: the quotient is kept to 6 places, multiplied by 100, then
        // cut to 2, so 1 and 3 give 0.333333, 33.3333 and finally 33.33. A zero b throws
        // ArithmeticException.
        return new BigDecimal(a).divide(new BigDecimal(b), 6, 4).multiply(new BigDecimal(100)).setScale(2, 4);
    }

    public static BigDecimal getDivideResult(double a, double b, int newScale) {
        return new BigDecimal(a).divide(new BigDecimal(b), newScale, 4);
    }

    public static BigDecimal getDoubleResult(double a, double b) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(2, 4);
    }

    public static BigDecimal getDoubleResult(double a, double b, double c) {
        BigDecimal big1 = new BigDecimal(a);
        BigDecimal big2 = new BigDecimal(b);
        BigDecimal big3 = new BigDecimal(c);
        // Rounds after the first product and again at the end, so results can differ from rounding
        // a*b*c once: 0.25, 0.5 and 10 give 0.125, then 0.13, then 1.30, not 1.25.
        return big1.multiply(big2).setScale(2, 4).multiply(big3).setScale(2, 4);
    }

    public static BigDecimal getDoubleResult(BigDecimal a, BigDecimal b) {
        return a.multiply(b).setScale(2, 4);
    }

    public static BigDecimal getDoubleResult(double rate, double result, boolean isDiscount) {
        BigDecimal b2 = new BigDecimal(rate);
        if (isDiscount) {
            // With isDiscount, result is treated as tenths and divided by 10 before multiplying,
            // so rate 100 and result 8 give 100 times 0.8, which rounds to 80.00.
            result /= 10.0d;
        }
        double sale = result;
        return b2.multiply(new BigDecimal(sale)).setScale(2, 4);
    }

    public static BigDecimal getResult(double result) {
        // Multiplying by 1 leaves the value as it is; only setScale changes it, so 2.345 becomes
        // 2.35.
        return new BigDecimal(Double.toString(result)).multiply(new BigDecimal(1)).setScale(2, 4);
    }

    public static BigDecimal getResult(double a, double b) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(2, 4);
    }

    public static BigDecimal getResult(double a, double b, double c) {
        BigDecimal big1 = new BigDecimal(a);
        BigDecimal big2 = new BigDecimal(b);
        BigDecimal big3 = new BigDecimal(c);
        // Like the three-argument multiply, rounds after each subtraction rather than once at the
        // end.
        return big1.subtract(big2).setScale(2, 4).subtract(big3).setScale(2, 4);
    }

    public static BigDecimal getResult(BigDecimal a, BigDecimal b) {
        return a.subtract(b).setScale(2, 4);
    }

    public static BigDecimal getResult(double a, double b, int newScale) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(newScale, 4);
    }

    public static BigDecimal getResult(double d1, int d2) {
        return new BigDecimal(d1).multiply(new BigDecimal(d2)).setScale(2, 4);
    }

    public static Double mul(Double d1, Double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1.doubleValue()));
        BigDecimal b2 = new BigDecimal(Double.toString(d2.doubleValue()));
        return Double.valueOf(b1.multiply(b2).doubleValue());
    }

    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        // Dividing by 1 at the given scale only rounds half-up, so round(2.345, 2) gives 2.35
        // before it is turned back into a double.
        return b.divide(new BigDecimal("1"), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double sub(Double d1, Double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1.doubleValue()));
        BigDecimal b2 = new BigDecimal(Double.toString(d2.doubleValue()));
        // Returns a primitive double, unlike add and mul, which return Double.
        return b1.subtract(b2).doubleValue();
    }
}
