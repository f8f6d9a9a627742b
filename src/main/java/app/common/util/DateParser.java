package app.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes the server's date-time text ("yyyy-MM-dd'T'HH:mm:ss"); formatDate gives the
 * day alone, as the order queries take it, and DateFormatter the form shown to people.
 */
public class DateParser {

    private static final String DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    public static Date parse(String value) throws ParseException {
        return new SimpleDateFormat(DATE_TIME, Locale.US).parse(value);
    }

    public static String format(Date date) {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(date);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE, Locale.US).format(date);
    }

    public static class DateFormatter {
        public static String format(Date date) {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(date);
        }
    }
}
