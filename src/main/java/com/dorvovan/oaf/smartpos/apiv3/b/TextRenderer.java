/*
 * Contract for measuring and drawing one PrintLine; ReceiptPrinter measures height before drawing
 * and uses widths for wrapping.
 */
package com.dorvovan.oaf.smartpos.apiv3.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

interface TextRenderer {
    int measureHeight(Paint p, PrintLine line);
    int measureCharWidth(Paint p, PrintLine line, char c);
    int measureWidth(Paint p, PrintLine line, String text);
    void draw(Bitmap image, Canvas canvas, Paint p, int y, PrintLine line);
}
