package e.h.a;

import android.util.Log;

/**
 * Stand-in for the smart-POS device SDK's logger (an obfuscated vendor class): hands its lines to
 * android.util.Log. "{}" in a message is replaced by the next argument.
 */
public class b {
    private static final String TAG = "PrinterService";

    public static void e(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void b(String message) {
        Log.i(TAG, message);
    }

    private static String format(String message, Object... args) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        int arg = 0;
        int at;
        while ((at = message.indexOf("{}", from)) >= 0 && arg < args.length) {
            out.append(message, from, at).append(args[arg++]);
            from = at + 2;
        }
        out.append(message.substring(from));
        // arguments without a "{}" follow the message
        for (; arg < args.length; arg++) {
            out.append(' ').append(args[arg]);
        }
        return out.toString();
    }
}
