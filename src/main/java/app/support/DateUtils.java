package app.support;

import java.util.Date;

public class DateUtils {

    /**
     * The time as this device's local time. Server times are read in the device's time zone
     * already (DateParser), so the instant is kept as it is; null stays null.
     */
    public static Date toLocalDate(Date date) {
        return date == null ? null : new Date(date.getTime());
    }
}
