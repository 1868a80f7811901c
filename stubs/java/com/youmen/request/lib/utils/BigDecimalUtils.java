// Stand-in for com.youmen.request.lib.utils.BigDecimalUtils (youmen's request library, not served by any registry):
// exact arithmetic on two BigDecimals.
package com.youmen.request.lib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtils {

    public static final int ADD = 0;
    public static final int SUBTRACT = 1;
    public static final int MULTIPLY = 2;
    public static final int DIVIDE = 3;

    public static final int RESULT_BIG_DECIMAL = 0;
    public static final int RESULT_DOUBLE = 1;
    public static final int RESULT_STRING = 2;

    private BigDecimalUtils() {
    }

    /**
     * a (operation) b, rounded half-up to scale decimals, returned as resultType (a BigDecimal, a Double or a String).
     * Dividing by zero gives zero.
     */
    public static Object compute(int operation, int scale, int resultType, BigDecimal a, BigDecimal b) {
        BigDecimal result;
        switch (operation) {
            case ADD:
                result = a.add(b);
                break;
            case SUBTRACT:
                result = a.subtract(b);
                break;
            case MULTIPLY:
                result = a.multiply(b);
                break;
            default:
                result = b.signum() == 0 ? BigDecimal.ZERO : a.divide(b, scale, RoundingMode.HALF_UP);
                break;
        }
        result = result.setScale(scale, RoundingMode.HALF_UP);
        if (resultType == RESULT_DOUBLE) {
            return result.doubleValue();
        }
        if (resultType == RESULT_STRING) {
            return result.toPlainString();
        }
        return result;
    }
}
