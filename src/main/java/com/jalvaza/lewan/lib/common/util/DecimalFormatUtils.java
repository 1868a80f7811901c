/*
 * Formats prices as strings with exactly two decimals, for example 3.456 becomes "3.46" and 5
 * becomes "5.00".
 */
package com.jalvaza.lewan.lib.common.util;

import java.text.DecimalFormat;

public class DecimalFormatUtils {

    public static String formatPrice(Double price) {
        DecimalFormat priceFormat = new DecimalFormat("0.00");
        return priceFormat.format(price);
    }

    public static String formatPriceString(String price) {
        // Double.valueOf throws NumberFormatException when the text is not a number.
        Double priceDouble = Double.valueOf(price);
        DecimalFormat priceFormat = new DecimalFormat("0.00");
        return priceFormat.format(priceDouble) ;
    }
}
