/*
 * Lays out and draws one receipt line with a fixed-cell text model. Each character is fontSize
 * dots wide, halved for single-byte characters. Text goes through the native Ddi_BT
 * drawIntoBitmapDouble call, and bitmap lines are copied onto the canvas directly. ReceiptPrinter
 * sizes the line bitmap from measureHeight and then calls draw. printAll also uses the width
 * methods to wrap long text.
 */
package com.dorvovan.oaf.smartpos.apiv3.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.xinguodu.ddiinterface2.Ddi_BT;

import java.io.UnsupportedEncodingException;

class DdiTextRenderer implements TextRenderer {
  /**
   * One native handle per renderer instance; RendererSelector keeps a single shared instance of
   * this renderer.
   */
  private Ddi_BT ddi = new Ddi_BT();

  @Override
  public int measureHeight(Paint p, PrintLine line) {
    return line.getFontSize() * (line.isDoubleHeight() ? 2 : 1);
  }

  @Override
  public int measureCharWidth(Paint p, PrintLine line, char c) {
    // Example with fontSize 24: a CJK character is 24 dots wide, or 48 with double width; 'A' is
    // halved to 12, or 24.
    int n = line.getFontSize() * (line.isDoubleWidth() ? 2 : 1);
    // The byte round-trip leaves c unchanged for U+0000–U+007F. Because the byte is sign-extended,
    // it also leaves U+FF80–U+FFFF unchanged, so both ranges count as half-width.
    if ((char)(byte)c == c) {
      n /= 2;
    }
    return n;
  }

  @Override
  public int measureWidth(Paint p, PrintLine line, String text) {
    int width = 0;
    char[] chars = text.toCharArray();

    for (char c: chars) {
      width += measureCharWidth(p, line, c);
    }

    return width;
  }

  @Override
  public void draw(Bitmap image, Canvas canvas, Paint p, int y, PrintLine line) {
    // Type 1 is PrintLine.TYPE_BITMAP. The image is placed on the 384-dot row, clamped so that a
    // wider image starts at x 0.
    if (line.getType() == 1) {
      int x;

      switch (line.getAlign()) {
        case PrintLine.ALIGN_CENTER:
          x = (Math.max(0, 384 - line.getImage().getWidth())) / 2;
          break;
        case PrintLine.ALIGN_RIGHT:
          x = Math.max(0, 384 - line.getImage().getWidth());
          break;
        case PrintLine.ALIGN_LEFT:
        default:
          x = 0;
          break;
      }

      canvas.drawBitmap(line.getImage(), x, y, null);
    } else {
      int xScale = line.isDoubleWidth() ? 2 : 1;
      int yScale = line.isDoubleHeight() ? 2 : 1;
      int bold = line.isBold() ? 1 : 0;
      String text = line.getText();

      int textWidth = measureWidth(p, line, text);
      int lineHeight = measureHeight(p, line);
      int x;

      switch (line.getAlign()) {
        case PrintLine.ALIGN_CENTER:
          x = (384 - textWidth) / 2;
          break;
        case PrintLine.ALIGN_RIGHT:
          x = 384 - textWidth;
          break;
        case PrintLine.ALIGN_LEFT:
          // Only left alignment honours the line's offset.
          x = line.getOffset();
          break;
        default:
          x = 0;
      }
      try {
        // The native call gets the UTF-8 bytes, the font size, both scale factors, a 0/1 bold flag
        // and y + lineHeight, which is the same row the underline is drawn on.
        ddi.drawIntoBitmapDouble(image, text.getBytes("utf-8"), line.getFontSize(), x, y + lineHeight, xScale, yScale, bold);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      if (line.isUnderline()) {
        canvas.drawLine(x, y + lineHeight, x + textWidth, y + lineHeight, p);
      }

      String secondText = line.getSecondText();
      // A non-empty second text is right-aligned on the same row and shares the line's size,
      // scaling, bold and underline settings.
      if (!TextUtils.isEmpty(secondText)) {
        int secondWidth = measureWidth(p, line, secondText);
        x = 384 - secondWidth;

        try {
          ddi.drawIntoBitmapDouble(image, secondText.getBytes("utf-8"), line.getFontSize(), x, y + lineHeight, xScale, yScale, bold);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }

        if (line.isUnderline()) {
          canvas.drawLine(x, y + lineHeight, x + secondWidth, y + lineHeight, p);
        }
      }
    }
  }
}
