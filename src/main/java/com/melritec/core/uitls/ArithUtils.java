package com.melritec.core.uitls;

import java.math.BigDecimal;
import java.math.MathContext;

/** Exact arithmetic on prices written as strings (no binary rounding of the inputs); a blank or bad number counts as 0. */
public final class ArithUtils {

    private ArithUtils() {
    }

    private static BigDecimal of(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** a - b. */
    public static double subtract(String a, String b) {
        return of(a).subtract(of(b)).doubleValue();
    }

    /** a / b; 0 when b is 0. */
    public static double divide(String a, String b) {
        BigDecimal divisor = of(b);
        return divisor.signum() == 0 ? 0 : of(a).divide(divisor, MathContext.DECIMAL64).doubleValue();
    }

    /** a / b as a fraction (5 over 100: 0.05), for a percent; 0 when b is 0. */
    public static double percent(String a, String b) {
        return divide(a, b);
    }
}
