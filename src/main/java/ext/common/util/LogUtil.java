package ext.common.util;

import android.util.Log;

/**
 * Debug log of the smart-POS printer code.
 */
public class LogUtil {
    public static void log(String message) {
        Log.d("LogUtil", message);
    }
}
