package com.dorvovan.oaf.apiv3.device.printer;

/**
 * Stand-in for the smart-POS device SDK's options of one printed line.
 */
public class LineOptionEntity {
    private boolean bold;
    private boolean underline;
    private int marginLeft;
    private boolean zoomX;
    private boolean zoomY;

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public boolean isZoomX() {
        return zoomX;
    }

    public void setZoomX(boolean zoomX) {
        this.zoomX = zoomX;
    }

    public boolean isZoomY() {
        return zoomY;
    }

    public void setZoomY(boolean zoomY) {
        this.zoomY = zoomY;
    }
}
