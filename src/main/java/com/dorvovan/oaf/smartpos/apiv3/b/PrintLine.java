/*
 * Holds the settings for one receipt row: text with an optional right-aligned second text, or a
 * bitmap. It also carries alignment, font size or dot-matrix font, bold, underline, double width
 * and height, spacing, a left offset and a feed byte. Renderers read it to measure and draw.
 * ReceiptPrinter clones it when wrapping long text, so edits to a clone leave the caller's line
 * intact.
 */
package com.dorvovan.oaf.smartpos.apiv3.b;

import android.graphics.Bitmap;

import com.dorvovan.oaf.apiv3.device.printer.FontEntity;

public class PrintLine implements Cloneable {
  /**
   * The default type is 0, so a new line counts as text unless set otherwise.
   */
  static final int TYPE_TEXT = 0;
  static final int TYPE_BITMAP = 1;

  /**
   * The default align of 0 means left.
   */
  static final int ALIGN_LEFT = 0;
  static final int ALIGN_RIGHT = 1;
  static final int ALIGN_CENTER = 2;

  private int type;
  private int align;
  private String text;
  private String secondText;
  private int fontSize;
  private boolean bold;
  /**
   * ReceiptPrinter appends this as one byte after the line's BMP data.
   */
  private byte feed;
  private Bitmap image;
  /**
   * When this is non-null and Ddi_BT can be constructed, RendererSelector uses the dot-matrix
   * renderer.
   */
  private FontEntity font;
  /**
   * Added to the rendered bitmap height as blank rows below the content.
   */
  private int spacing;
  /**
   * Left indent for left-aligned text; printAll also subtracts it from the 384-dot budget when
   * wrapping.
   */
  private int offset = 0;
  private boolean underline = false;
  private boolean doubleWidth = false;
  private boolean doubleHeight = false;

  public byte getFeed() {
    return feed;
  }

  public void setFeed(byte feed) {
    this.feed = feed;
  }

  public void setAlign(int align) {
    this.align = align;
  }

  public void setImage(Bitmap image) {
    this.image = image;
  }

  public void setFont(FontEntity font) {
    this.font = font;
  }

  public void setSecondText(String secondText) {
    this.secondText = secondText;
  }

  public void setBold(boolean bold) {
    this.bold = bold;
  }

  public String getSecondText() {
    return secondText;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setUnderline(boolean underline) {
    this.underline = underline;
  }

  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  public int getAlign() {
    return align;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setDoubleWidth(boolean doubleWidth) {
    this.doubleWidth = doubleWidth;
  }

  @Override
  public Object clone() {
    PrintLine o = null;
    try {
      o = (PrintLine) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return o;
  }

  public int getSpacing() {
    return spacing;
  }

  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
  }

  public void setDoubleHeight(boolean doubleHeight) {
    this.doubleHeight = doubleHeight;
  }

  public int getType() {
    return type;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public String getText() {
    return text;
  }

  public int getFontSize() {
    return fontSize;
  }

  public boolean isBold() {
    return bold;
  }

  public Bitmap getImage() {
    return image;
  }

  public FontEntity getFont() {
    return font;
  }

  public int getOffset() {
    return offset;
  }

  public boolean isUnderline() {
    return underline;
  }

  public boolean isDoubleWidth() {
    return doubleWidth;
  }

  public boolean isDoubleHeight() {
    return doubleHeight;
  }
}
