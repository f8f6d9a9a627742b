package com.dorvovan.oaf.apiv3.device.printer;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Stand-in for the smart-POS device SDK's printer interface (the SDK can't be had here). Lines
 * are appended, then startPrint prints them and reports to the listener; 0 means success.
 */
public interface Printer {
    int initPrinter();

    int getStatus();

    void setTypeface(Typeface typeface);

    void setLetterSpacing(int pixel);

    void setGray(GrayLevelEnum level);

    int appendPrnStr(String textStr, int fontSize, AlignEnum align, boolean isBold);

    int appendPrnStr(String textStr, int fontSize, AlignEnum align, LineOptionEntity option);

    int appendPrnStr(String textStr, FontEntity fontEntity, AlignEnum align);

    int appendPrnStr(String textStr, FontEntity fontEntity, AlignEnum align, LineOptionEntity option);

    int appendPrnStr(String leftStr, String rightStr, int fontSize, boolean isBold);

    int appendPrnStr(String leftStr, String rightStr, int fontSize, LineOptionEntity option);

    int appendPrnStr(String leftStr, String rightStr, FontEntity fontEntity);

    int appendPrnStr(String leftStr, String rightStr, FontEntity fontEntity, LineOptionEntity option);

    int appendImage(Bitmap image, AlignEnum align);

    int appendBarcode(String content, int width, int height, int margin, BarcodeFormatEnum format, AlignEnum align);

    int appendBarcode(String content, int width, int height, int margin, BarcodeFormatEnum format, AlignEnum align, boolean isDisplayText);

    int appendQRcode(String imageStr, int height, AlignEnum align);

    int appendQRcode(String imageStr, int height, int width, int correctionLevel, AlignEnum align);

    int startPrint(boolean enableCutter, OnPrintListener listener);

    void feedPaper(int lineNum);

    void cutPaper();
}
