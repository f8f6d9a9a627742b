package com.dorvovan.oaf.apiv3.device.printer;

/**
 * Stand-in for the smart-POS device SDK's font choice: a font for wide characters, one for ASCII,
 * and double width/height.
 */
public class FontEntity {
    private DotMatrixFontEnum font;
    private DotMatrixFontEnum ascFont;
    private boolean zoomX;
    private boolean zoomY;
    private boolean bold;

    public FontEntity(DotMatrixFontEnum font, DotMatrixFontEnum ascFont, boolean zoomX, boolean zoomY) {
        this.font = font;
        this.ascFont = ascFont;
        this.zoomX = zoomX;
        this.zoomY = zoomY;
    }

    public DotMatrixFontEnum getFont() {
        return font;
    }

    public DotMatrixFontEnum getAscFont() {
        return ascFont;
    }

    public void setAscFont(DotMatrixFontEnum ascFont) {
        this.ascFont = ascFont;
    }

    public boolean isZoomX() {
        return zoomX;
    }

    public boolean isZoomY() {
        return zoomY;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
}
