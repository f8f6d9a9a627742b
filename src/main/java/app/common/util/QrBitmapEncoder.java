/*
 * Renders text as a black-and-white barcode Bitmap with ZXing, adding a UTF-8 character-set hint
 * only when the text has characters above 0xFF.
 */
package app.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class QrBitmapEncoder {
    /**
     * Null contents, or contents ZXing rejects with IllegalArgumentException, return null, while a
     * WriterException reaches the caller. The bitmap takes the BitMatrix size, which can differ
     * from the requested width and height.
     */
    public static Bitmap encodeToBitmap(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        String encoding = getCharsetHint(contents);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, width, height, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int matrixWidth = result.getWidth();
        int matrixHeight = result.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            // Row-major layout: in a matrix 200 wide, module (3, 2) lands at index 2 * 200 + 3 =
            // 403.
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    private static String getCharsetHint(CharSequence charsequence) {
        boolean hasNonlatinCharacter = false;
        int i = 0;
        while (i < charsequence.length()) {
            // Chars up to 0xFF pass, so "é" (0xE9) adds no hint, while "€" (0x20AC) switches the
            // hint to UTF-8.
            if (charsequence.charAt(i) > 0xFF) {
                hasNonlatinCharacter = true;
                break;
            }
            i++;
        }
        if (hasNonlatinCharacter) {
            return "UTF-8";
        }
        return null;
    }
}
