package app.main.modules.payment.nfc.mifare.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Checks for MIFARE Classic support and the dump text read from a card: "+Sector: n" header
 * lines, each followed by the sector's blocks as 32 hex digits (4 blocks, 16 in the big sectors of
 * a 4K card), or by one "*" line for a sector that could not be read.
 */
public class KeyFileUtils {

    // Feature that devices with an NXP controller (able to read MIFARE Classic) declare.
    private static final String FEATURE_MIFARE = "com.nxp.mifare";

    public static boolean hasMifareClassicSupport(Context context) {
        return context.getPackageManager().hasSystemFeature(FEATURE_MIFARE);
    }

    /**
     * Returns 0 for a valid dump, else an error code for {@link #showDumpError}: 1 no sector
     * header first, 2 a sector with a wrong number of blocks, 3 a block that is not 32 hex digits,
     * 4 a "*" line where none is allowed.
     */
    public static int validateDump(String[] dump, boolean ignoreAsterisk) {
        int blocks = -1; // blocks of the current sector; -1 before the first header
        for (String line : dump) {
            if (line.startsWith("+Sector: ")) {
                if (!isSectorSize(blocks)) return 2;
                blocks = 0;
            } else if (blocks == -1) {
                return 1;
            } else if (line.startsWith("*")) {
                if (!ignoreAsterisk || blocks != 0) return 4;
                blocks = 4; // the line stands for the whole sector
            } else if (!line.matches("[0-9A-Fa-f]{32}")) {
                return 3;
            } else {
                blocks++;
            }
        }
        if (blocks == -1) return 1;
        return isSectorSize(blocks) ? 0 : 2;
    }

    public static void showDumpError(int errorCode, Context context) {
        String message;
        switch (errorCode) {
            case 1:
                message = "Invalid card data: no sector header found";
                break;
            case 2:
                message = "Invalid card data: a sector has a wrong number of blocks";
                break;
            case 3:
                message = "Invalid card data: a block is not 16 bytes of hex";
                break;
            case 4:
                message = "Invalid card data: a sector could not be read";
                break;
            default:
                message = "Invalid card data";
                break;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private static boolean isSectorSize(int blocks) {
        return blocks == -1 || blocks == 4 || blocks == 16;
    }
}
