/*
 * Turns a string into a black-and-white QR code Bitmap using ZXing. The constructor stores the
 * size and accepts the contents only when they are non-empty. encode then picks a character-set
 * hint, asks ZXing for a BitMatrix and copies it pixel by pixel into an ARGB_8888 bitmap.
 */
package app.payment.pos;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class QrBitmapEncoder {

    private int size = Integer.MIN_VALUE;
    private String contents = null;
    private BarcodeFormat format = null;
    /**
     * False for null or empty contents, which makes encode return null instead of throwing.
     */
    private boolean valid = false;

    public QrBitmapEncoder(String contents, Bundle bundle, int size) {
        this.size = size;
        this.valid = validateContent(contents);
    }

    private boolean validateContent(String contentsToEncode) {
        BarcodeFormat ft = BarcodeFormat.QR_CODE;
        format = ft;
        if (ft == BarcodeFormat.QR_CODE) {
            format = ft;
            setContent(contentsToEncode);
        } else if (contentsToEncode != null && contentsToEncode.length() > 0) {
            contents = contentsToEncode;
        }

        return contents != null && contents.length() > 0;
    }

    private void setContent(String contents) {
        if (contents != null && contents.length() > 0) {
            this.contents = contents;
        }
    }

    /**
     * Returns UTF-8 only when some character lies beyond 255; otherwise no hint is given and ZXing
     * uses its default character set. Base64 text from QrCodeGenerator is all ASCII, so it never
     * gets the hint.
     */
    private static String findCharset(CharSequence contentsToEncode) {
        int length = contentsToEncode.length();
        for (int i = 0; i < length; i++) {
            if (contentsToEncode.charAt(i) > 255) {
                return "UTF-8";
            }
        }
        return null;
    }

    public Bitmap encode() throws WriterException {
        if (!valid) return null;

        Map<EncodeHintType, Object> hints = null;
        String encoding = findCharset(contents);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter qrWriter = new MultiFormatWriter();
        BitMatrix bm = null;

        bm = qrWriter.encode(
                contents,
                format,
                this.size,
                this.size,
                hints
        );

        // Read back from the matrix, because ZXing can return a matrix larger than the requested
        // size when the code needs more room.
        int width = bm.getWidth();
        int height = bm.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black, and -1 is 0xFFFFFFFF, opaque white. Rows start
                // at y * width, so pixel (2, 1) in a 100-wide code sits at index 102.
                pixels[offset + x] = bm.get(x, y) ? 0xFF000000 : -1;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
