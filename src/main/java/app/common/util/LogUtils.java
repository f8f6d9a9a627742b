/*
 * Builds "wb_"-prefixed log tags of at most 23 characters and gates error logging behind a static
 * flag.
 */
package app.common.util;

import android.util.Log;

public class LogUtils {
    // length of the "wb_" tag prefix
    private static final int maxTagLength = 3;
    public static boolean enabled = true;


    public static void logError(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static String getTag(Class clazz) {
        String name = clazz.getSimpleName();

        return buildTag(name);
    }

    public static String buildTag(String name) {
        // Names over 20 characters keep only their first 19. A 25-character name becomes "wb_"
        // plus 19 characters, 22 in all, while a 20-character name gives 23.
        if (name.length() > 23 - maxTagLength) {
            name = name.substring(0, 23 - maxTagLength - 1);
            name = "wb_" + name;
        } else {
            name = "wb_" + name;
        }
        return name;
    }
}
