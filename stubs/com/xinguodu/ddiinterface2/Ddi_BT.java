package com.xinguodu.ddiinterface2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the smart-POS device's native text drawing (the device's fonts can't be had here):
 * draws the text into the line's bitmap with the platform's font and keeps every drawn text in
 * DRAWN, in order.
 */
public class Ddi_BT {
    public static final List<String> DRAWN = Collections.synchronizedList(new ArrayList<>());

    /** Text given as UTF-8; y is the bottom edge of the text. */
    public int drawIntoBitmapDouble(Bitmap bitmap, byte[] text, int fontSize, int x, int y, int xScale, int yScale, int bold) {
        // the SDK probes for the call with a null bitmap
        if (bitmap == null) {
            return -1;
        }
        return draw(bitmap, new String(text, StandardCharsets.UTF_8), fontSize * yScale, x, y, bold != 0);
    }

    /** Text given as GBK; y is the top edge of the text. */
    public int drawdottext(Bitmap bitmap, byte[] text, int height, int ascFont, int x, int y, int xScale, int yScale) {
        return draw(bitmap, new String(text, gbk()), height * yScale, x, y + height * yScale, false);
    }

    public int drawdottextblod(Bitmap bitmap, byte[] text, int height, int ascFont, int x, int y, int xScale, int yScale, int bold) {
        return draw(bitmap, new String(text, gbk()), height * yScale, x, y + height * yScale, bold != 0);
    }

    private static Charset gbk() {
        return Charset.isSupported("GBK") ? Charset.forName("GBK") : StandardCharsets.UTF_8;
    }

    private static int draw(Bitmap bitmap, String text, int size, int x, int bottom, boolean bold) {
        DRAWN.add(text);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(size);
        paint.setFakeBoldText(bold);
        new Canvas(bitmap).drawText(text, x, bottom, paint);
        return 0;
    }
}
