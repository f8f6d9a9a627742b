package com.dorvovan.libgencode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the smart-POS device SDK's native barcode/QR generator: draws the code with zxing
 * and writes it as a PNG to the given path.
 */
public class GenCode {

    /**
     * codeFormat is the native symbology number (8 Code 39, 13 EAN, 18 Codabar, 20 Code 128, 25
     * Code 93, 34 UPC-A, 37 UPC-E, 89 ITF); each bar module is moduleWidth dots wide. Returns the
     * text to print under the code, or null when the content can't be coded.
     */
    public static String genBarcode(String content, int moduleWidth, int height, int margin, int codeFormat, String dst) {
        BarcodeFormat format;
        switch (codeFormat) {
            case 8: format = BarcodeFormat.CODE_39; break;
            case 13: format = content.length() <= 8 ? BarcodeFormat.EAN_8 : BarcodeFormat.EAN_13; break;
            case 18: format = BarcodeFormat.CODABAR; break;
            case 25: format = BarcodeFormat.CODE_93; break;
            case 34: format = BarcodeFormat.UPC_A; break;
            case 37: format = BarcodeFormat.UPC_E; break;
            case 89: format = BarcodeFormat.ITF; break;
            default: format = BarcodeFormat.CODE_128; break;
        }
        return write(content, format, moduleWidth, height, margin, null, dst) ? content : null;
    }

    /** correctionLevel 0 to 3 is L, M, Q, H; each module is moduleWidth dots. Returns 0 when written. */
    public static int genQrcode(String content, int moduleWidth, int correctionLevel, int margin, String dst) {
        ErrorCorrectionLevel level;
        switch (correctionLevel) {
            case 1: level = ErrorCorrectionLevel.M; break;
            case 2: level = ErrorCorrectionLevel.Q; break;
            case 3: level = ErrorCorrectionLevel.H; break;
            default: level = ErrorCorrectionLevel.L; break;
        }
        return write(content, BarcodeFormat.QR_CODE, moduleWidth, 0, margin, level, dst) ? 0 : -1;
    }

    private static boolean write(String content, BarcodeFormat format, int moduleWidth, int height, int margin, ErrorCorrectionLevel level, String dst) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, margin);
        if (level != null) hints.put(EncodeHintType.ERROR_CORRECTION, level);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, 0, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return false;
        }
        int scale = Math.max(1, moduleWidth);
        // a QR code is scaled both ways, a barcode only across
        int yScale = format == BarcodeFormat.QR_CODE ? scale : 1;
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth() * scale, matrix.getHeight() * yScale, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x / scale, y / yScale) ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(dst)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
