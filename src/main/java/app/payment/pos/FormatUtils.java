/*
 * Normalises strings from the mini statement reply for display: amounts and percentages become
 * short decimals, and server timestamps are rewritten into a year-first pattern.
 */
package app.payment.pos;

import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    public static String formatAmount(String amount) {
        // Strips thousands separators and spaces first, so "1,234.50" parses as 1234.5 and prints
        // as "1234.5".
        amount = amount.replaceAll(",", "").replaceAll(" ", "");
        amount = amount.trim();

        if (amount == null || amount.isEmpty() || amount.equals("0")) {
            return "0";
        }
        double value = Double.parseDouble(amount);
        // Locale.US fixes the decimal point. At most three fraction digits are kept, rounded
        // half-even, so "12.34567" gives "12.346"; text that is not a number throws
        // NumberFormatException to the caller.
        DecimalFormat formatter = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
        return formatter.format(value);
    }

    public static String formatPercent(Double discountValue) {
        if (discountValue > 0.0) {
            // Uses the default locale's symbols, unlike formatAmount. A value of 12.5 prints
            // "12.5", and zero or a negative value gives "0".
            DecimalFormat formatter = new DecimalFormat("###.##");
            return formatter.format(discountValue);
        } else {
            return "0";
        }
    }

    public static String formatDateTime(String dateString) {
        String date;
        try {

            // Parse input with MM/dd/yyyy HH:mm:ss
            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // SimpleDateFormat is lenient by default, so an out-of-range month rolls over into the
            // next year instead of failing.
            Date parsedDate = inputFormat.parse(dateString);

            // Output format: yyyy-MM-dd HH:mm:ss
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return outputFormat.format(parsedDate);

        } catch (Exception e) {
            // Falls back to the current date and time
            date = new DateFormat().format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
            return date;
        }
    }
}
