/*
 * Draws receipt lines with Android's Paint and Canvas text APIs; RendererSelector uses this
 * renderer when neither native path applies. Each measure and draw call first rewrites the shared
 * Paint's size, horizontal scale, bold and underline from the line, so these settings never carry
 * over from a previous line. Widths are summed per character, with each glyph rounded up. This
 * matches how printAll adds character widths when wrapping.
 */
package com.dorvovan.oaf.smartpos.apiv3.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

class PaintTextRenderer implements TextRenderer {
  private void applyFont(Paint p, PrintLine line) {
    // The scale is reset first; only the double-height-only and double-width-only cases change it.
    p.setTextScaleX(1.0f);

    if (line.isDoubleWidth() && line.isDoubleHeight()) {
      p.setTextSize(line.getFontSize() * 2);
    } else if (line.isDoubleHeight()) {
      // Double height alone doubles the size and halves the horizontal scale, so glyphs become
      // twice as tall at their normal width; size 24 becomes 48 at scale 0.5.
      p.setTextSize(line.getFontSize() * 2);
      p.setTextScaleX(0.5f);
    } else if (line.isDoubleWidth()){
      p.setTextSize(line.getFontSize());
      p.setTextScaleX(2.0f);
    } else {
      p.setTextSize(line.getFontSize());
    }

    p.setFakeBoldText(line.isBold());
    // Underlining comes from the Paint itself, so draw needs no separate drawLine.
    p.setUnderlineText(line.isUnderline());
  }

  @Override
  public int measureHeight(Paint p, PrintLine line) {
    applyFont(p, line);

    Paint.FontMetrics fontMetrics = p.getFontMetrics();
    return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
  }

  @Override
  public int measureCharWidth(Paint p, PrintLine line, char c) {
    applyFont(p, line);
    return (int) Math.ceil(p.measureText(new char[] {c}, 0, 1));
  }

  @Override
  public int measureWidth(Paint p, PrintLine line, String text) {
    applyFont(p, line);

    int length = text.length();
    float[] widths = new float[length];
    p.getTextWidths(text, widths);
    int width = 0;

    for (int i = 0; i < length; i++) {
      // Each glyph width is rounded up before summing, so two 5.2-dot glyphs measure 12, not 11.
      width += (int) Math.ceil(widths[i]);
    }

    return width;
  }

  @Override
  public void draw(Bitmap image, Canvas bitmap, Paint p, int y, PrintLine line) {
    applyFont(p, line);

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
      String text = line.getText();
      Paint.FontMetrics fontMetrics = p.getFontMetrics();

      int textWidth = measureWidth(p, line, text);
      // measureHeight re-applies the same font, so the metrics read above still match. For
      // example, top -25, bottom 7 and height 30 put the baseline at y + 24.
      int lineHeight = measureHeight(p, line);
      // baseline that centres the glyphs vertically in the line
      float textY = y + (lineHeight - fontMetrics.bottom - fontMetrics.top) / 2.0F;

      int x;

      switch (line.getAlign()) {
        case PrintLine.ALIGN_CENTER:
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

      bitmap.drawText(text, x, textY, p);
      String secondText = line.getSecondText();
      if (!TextUtils.isEmpty(secondText)) {
        int secondWidth = measureWidth(p, line, secondText);
        // The second text is right-aligned, clamped at x 0, on the same baseline as the main text.
        bitmap.drawText(secondText, Math.max(0, 384 - secondWidth), textY, p);
      }
    }
  }
}
