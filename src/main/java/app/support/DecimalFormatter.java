/*
 * Formats a number with at most two decimals and no trailing zeros, for example 3.14159 as "3.14"
 * and 2.5 as "2.5".
 */
package app.support;

import java.text.DecimalFormat;

public class DecimalFormatter {
    public static String format2(double num) {
        DecimalFormat formatter = new DecimalFormat("##.##");
        return formatter.format(num);
    }
}
