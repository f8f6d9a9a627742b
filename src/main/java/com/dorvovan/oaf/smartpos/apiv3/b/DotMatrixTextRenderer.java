/*
 * Draws a receipt line with the dot-matrix fonts in the line's FontEntity, which pairs an ASCII
 * font with a full font. The native Ddi_BT drawdottext calls rasterise the text into the bitmap.
 * Single-byte characters take the ASCII font's width and all others the full font's width. The
 * line height is the taller of the two fonts, doubled for double height. RendererSelector picks
 * this renderer only for lines that carry a FontEntity, so these methods rely on getFont() being
 * set. Bitmap lines are copied onto the canvas unchanged.
 */
package com.dorvovan.oaf.smartpos.apiv3.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.dorvovan.oaf.apiv3.device.printer.DotMatrixFontEnum;
import com.dorvovan.oaf.apiv3.device.printer.FontEntity;
import com.xinguodu.ddiinterface2.Ddi_BT;

import ext.common.util.TextEncoder;

class DotMatrixTextRenderer implements TextRenderer {
  private Ddi_BT ddi = new Ddi_BT();

  /**
   * These helpers scale the font enum's cell size by 2 when the line is double width or double
   * height; for example, an ASCII cell 12 wide becomes 24.
   */
  private int ascFontWidth(PrintLine line) {
    return line.getFont().getAscFont().getWidth() * (line.isDoubleWidth() ? 2 : 1);
  }

  private int fontWidth(PrintLine line) {
    return line.getFont().getFont().getWidth() * (line.isDoubleWidth() ? 2 : 1);
  }

  private int ascFontHeight(PrintLine line) {
    return line.getFont().getAscFont().getHeight() * (line.isDoubleHeight() ? 2 : 1);
  }

  private int fontHeight(PrintLine line) {
    return line.getFont().getFont().getHeight() * (line.isDoubleHeight() ? 2 : 1);
  }

  @Override
  public int measureHeight(Paint p, PrintLine line) {
    // Taking the maximum makes mixed ASCII and full-width text fit. For example, ASCII height 16
    // and full height 24 give 24, or 48 with double height.
    return Math.max(ascFontHeight(line), fontHeight(line));
  }

  @Override
  public int measureCharWidth(Paint p, PrintLine line, char c) {
    // True for U+0000–U+007F and, through sign extension, for U+FF80–U+FFFF; those characters use
    // the ASCII font width.
    if ((char)(byte)c == c)
      return ascFontWidth(line);
    else
      return fontWidth(line);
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
  public void draw(Bitmap image, Canvas bitmap, Paint p, int y, PrintLine line) {
    if (line.getType() == PrintLine.TYPE_BITMAP) {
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

      bitmap.drawBitmap(line.getImage(), x, y, null);
    } else {
      FontEntity font = line.getFont();
      DotMatrixFontEnum ascFont = font.getAscFont();
      DotMatrixFontEnum fullFont = font.getFont();
      int xScale = line.isDoubleWidth() ? 2 : 1;
      int yScale = line.isDoubleHeight() ? 2 : 1;
      int bold = line.isBold() ? 1 : 0;

      String text = line.getText();
      int textWidth = measureWidth(p, line, text);
      int lineHeight = measureHeight(p, line);
      int x;

      switch (line.getAlign()) {
        case PrintLine.ALIGN_CENTER:
          // Clamped so that text wider than the 384-dot row starts at 0 instead of at a negative
          // x.
          x = (Math.max(0, 384 - textWidth)) / 2;
          break;
        case PrintLine.ALIGN_RIGHT:
          x = Math.max(0, 384 - textWidth);
          break;
        case PrintLine.ALIGN_LEFT:
          // Only left alignment honours the line's offset.
          x = line.getOffset();
          break;
        default:
          x = 0;
      }

      // the bold native call may be missing; fall back to plain text
      if (line.isBold()) {
        try {
          // The native calls receive the full font's height and the ASCII font's enum ordinal, so
          // reordering DotMatrixFontEnum changes what they get. They also receive the top y, not y
          // + lineHeight. Inside this branch, bold is always 1.
          ddi.drawdottextblod(image, TextEncoder.encode(text), fullFont.getHeight(), ascFont.ordinal(), x, y, xScale, yScale, bold);
        } catch (UnsatisfiedLinkError e) {
          ddi.drawdottext(image, TextEncoder.encode(text), fullFont.getHeight(), ascFont.ordinal(), x, y, xScale, yScale);
        } catch (NoSuchMethodError e) {
          ddi.drawdottext(image, TextEncoder.encode(text), fullFont.getHeight(), ascFont.ordinal(), x, y, xScale, yScale);
        }
      } else {
        ddi.drawdottext(image, TextEncoder.encode(text), fullFont.getHeight(), ascFont.ordinal(), x, y, xScale, yScale);
      }
      // The underline is a canvas line at the bottom of the measured height, spanning the measured
      // text width, drawn with the shared Paint.
      if (line.isUnderline()) {
        bitmap.drawLine(x, y + lineHeight, x + textWidth, y + lineHeight, p);
      }

      String secondText = line.getSecondText();
      if (!TextUtils.isEmpty(secondText)) {
        int secondWidth = measureWidth(p, line, secondText);
        // The second text is right-aligned and clamped at 0. It uses the same font, bold fallback
        // and underline rules as the main text.
        x = Math.max(0, 384 - secondWidth);

        if (line.isBold()) {
          try {
            ddi.drawdottextblod(image, TextEncoder.encode(secondText), fullFont.getHeight(), ascFont.ordinal(), x, y, xScale, yScale, bold);
          } catch (UnsatisfiedLinkError e) {
            ddi.drawdottext(image, TextEncoder.encode(secondText), fullFont.getHeight(), ascFont.ordinal(), x, y, xScale, yScale);
          } catch (NoSuchMethodError e) {
            ddi.drawdottext(image, TextEncoder.encode(secondText), fullFont.getHeight(), ascFont.ordinal(), x, y, xScale, yScale);
          }
        } else {
          ddi.drawdottext(image, TextEncoder.encode(secondText), fullFont.getHeight(), ascFont.ordinal(), x, y, xScale, yScale);
        }

        if (line.isUnderline()) {
          bitmap.drawLine(x, y + lineHeight, x + secondWidth, y + lineHeight, p);
        }
      }
    }
  }
}
