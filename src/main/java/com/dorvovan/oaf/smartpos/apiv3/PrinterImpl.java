package com.dorvovan.oaf.smartpos.apiv3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dorvovan.libgencode.GenCode;
import com.dorvovan.oaf.apiv3.device.printer.AlignEnum;
import com.dorvovan.oaf.apiv3.device.printer.BarcodeFormatEnum;
import com.dorvovan.oaf.apiv3.device.printer.DotMatrixFontEnum;
import com.dorvovan.oaf.apiv3.device.printer.FontEntity;
import com.dorvovan.oaf.apiv3.device.printer.GrayLevelEnum;
import com.dorvovan.oaf.apiv3.device.printer.LineOptionEntity;
import com.dorvovan.oaf.apiv3.device.printer.OnPrintListener;
import com.dorvovan.oaf.apiv3.device.printer.Printer;
import com.dorvovan.oaf.smartpos.apiv3.b.PrintLine;
import com.dorvovan.oaf.smartpos.apiv3.b.ReceiptPrinter;
import com.dorvovan.oaf.smartpos.apiv3.thread.ThreadPoolManager;
import com.xinguodu.ddiinterface.Ddi;

import e.h.a.b;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PrinterImpl implements Printer {
    private final String tag = "PrinterService";
    private List<PrintLine> lines;
    private boolean printing = false;
    private GrayLevelEnum grayLevel;
    private int letterSpacing = 2;
    private Typeface typeface;
    private boolean newApiSupported = true;
    private HashMap<DotMatrixFontEnum, DotMatrixFontEnum> fontMap;

    PrinterImpl() {
        lines = new CopyOnWriteArrayList<>();
        initPrinter();
    }

    /**
     * 把硬件返回状态转为Android返回状态
     */
    private int convertStatus(int ddiStatus) {
        int outStatus;
        switch (ddiStatus) {
            case 1:
                outStatus = 0;
                break;
            case 2:
                outStatus = -1009;
                break;
            case 3:
                outStatus = -1005;
                break;
            case 4:
                outStatus = -1008;
                break;
            default:
                outStatus = -1001;
                break;
        }
        b.e("convertStatus in {},out {}", ddiStatus, outStatus);
        return outStatus;
    }

    /**
     * 把bitmap加入列表
     */
    private int addBitmap(Bitmap bitmap, AlignEnum align, PrintTypeEnum printType) {
        if (bitmap == null || align == null || printType == null) {
            return -1006;
        }
        try {
            b.e("bitmap width {},height {}", bitmap.getWidth(), bitmap.getHeight());
            //如果图片长度大于384个像素，对其进行等比例压缩
            if (bitmap.getWidth() > 384) {
                Matrix matrix = new Matrix();
                matrix.postScale(384f / bitmap.getWidth(), 384f / bitmap.getWidth());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            int height = bitmap.getHeight();
            PrintLine line = new PrintLine();
            line.setType(1);
            line.setSpacing(letterSpacing);
            line.setImage(bitmap);
            switch (align) {
                case LEFT:
                    // The align codes are 0 for LEFT, 1 for RIGHT and 2 for CENTER. This is not
                    // the enum order.
                    line.setAlign(0);
                    break;
                case CENTER:
                    line.setAlign(2);
                    break;
                case RIGHT:
                    line.setAlign(1);
                    break;
            }
            line.setFeed((byte) printType.ordinal());
            lines.add(line);
            return 0;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return -1003;
    }

    private void initFontMap() {
        if (fontMap == null) {
            fontMap = new HashMap<>();
            fontMap.put(DotMatrixFontEnum.ASC_SONG_8X16, DotMatrixFontEnum.ASC_SONG_BOLD_8X16);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_12X24, DotMatrixFontEnum.ASC_SONG_BOLD_12X24);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_16X24, DotMatrixFontEnum.ASC_SONG_BOLD_16X24);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_16X32, DotMatrixFontEnum.ASC_SONG_BOLD_16X32);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_16X48, DotMatrixFontEnum.ASC_SONG_BOLD_16X48);
            fontMap.put(DotMatrixFontEnum.ASC_MYuen_12X24, DotMatrixFontEnum.ASC_MYuen_BOLD_12X24);
            fontMap.put(DotMatrixFontEnum.ASC_MYuen_16X24, DotMatrixFontEnum.ASC_MYuen_BOLD_16X24);
            fontMap.put(DotMatrixFontEnum.ASC_MYuen_16X32, DotMatrixFontEnum.ASC_MYuen_BOLD_16X32);
            fontMap.put(DotMatrixFontEnum.ASC_MYuen_16X48, DotMatrixFontEnum.ASC_MYuen_BOLD_16X48);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_24X48, DotMatrixFontEnum.ASC_SONG_BOLD_24X48);
            fontMap.put(DotMatrixFontEnum.ASC_MYuen_BOLD_20X32, DotMatrixFontEnum.ASC_MYuen_BOLD_20X32);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_BOLD_28X48, DotMatrixFontEnum.ASC_SONG_BOLD_28X48);
            fontMap.put(DotMatrixFontEnum.ASC_SONG_BOLD_16X16, DotMatrixFontEnum.ASC_SONG_BOLD_16X16);
        }
    }

    private void useBoldFont(FontEntity fontEntity, boolean bold) {
        if (fontEntity == null || !bold) {
            return;
        }
        DotMatrixFontEnum ascFont = fontEntity.getAscFont();
        b.e("ascFont0 " + ascFont);
        if (ascFont == null || ascFont.getWidth() < 8) {
            return;
        }
        if (fontMap == null) {
            initFontMap();
        }
        for (Map.Entry<DotMatrixFontEnum, DotMatrixFontEnum> entry : fontMap.entrySet()) {
            DotMatrixFontEnum key = entry.getKey();
            DotMatrixFontEnum value = entry.getValue();
            if (ascFont.equals(key)) {
                fontEntity.setAscFont(value);
                break;
            }
        }
    }

    private void addLines(String s, PrintLine line) {
        //按换行符分行
        Matcher matcher = Pattern.compile("\n").matcher(s);
        int start = 0;
        while (matcher.find()) {
            String text = s.substring(start, matcher.start());
            if (!TextUtils.isEmpty(text)) {
                PrintLine l = (PrintLine) line.clone();
                l.setText(text);
                lines.add(l);
            } else {
                PrintLine l = (PrintLine) line.clone();
                l.setText("");
                lines.add(l);
            }
            start = matcher.start() + 1;
        }
        String text = s.substring(start);
        if (!TextUtils.isEmpty(text)) {
            PrintLine l = (PrintLine) line.clone();
            l.setText(text);
            lines.add(l);
        }
    }

    private boolean isBoldRequested(FontEntity fontEntity, LineOptionEntity option) {
        if (fontEntity == null) {
            return false;
        } else if (fontEntity.isBold() || (option != null && option.isBold())) {
            return true;
        } else {
            return false;
        }

    }

    private boolean hasWideChar(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        boolean hasWideChar = false;
        for (char c : s.toCharArray()) {
            byte b = (byte) c;
            if ((char) b != c) {
                hasWideChar = true;
                break;
            }
        }
        return hasWideChar;
    }

    private int waitReady() {
        int statusTemp;
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e12) {
                e12.printStackTrace();
            }
            statusTemp = Ddi.ddi_thmprn_get_status();
            statusTemp = convertStatus(statusTemp);
        } while (statusTemp == -1009);
        return statusTemp;
    }

    private boolean hasNarrowChar(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        boolean hasNarrowChar = false;
        for (char c : s.toCharArray()) {
            byte b = (byte) c;
            if ((char) b == c) {
                hasNarrowChar = true;
                break;
            }
        }
        return hasNarrowChar;
    }

    @Override
    public int appendBarcode(String content, int width, int height, int margin, BarcodeFormatEnum format, AlignEnum align) {
        return appendBarcode(content, width, height, margin, format, align, true);
    }

    @Override
    public int appendBarcode(String content, int width, int height, int margin, BarcodeFormatEnum format, AlignEnum align, boolean isDisplayText) {
        try {
            if (TextUtils.isEmpty(content) || width <= 0 || margin < 0 || height < 0 || format == null ||
                    align == null) {
                return -1003;
            }
            //margin为0时设置为1
            if (margin == 0) {
                margin = 1;
            }
            int codeFormat;
            switch (format) {
                case CODABAR:
                    codeFormat = 18;
                    break;
                case CODE_39:
                    codeFormat = 8;
                    break;
                case CODE_93:
                    codeFormat = 25;
                    break;
                case EAN_13:
                case EAN_8:
                    codeFormat = 13;
                    break;
                case ITF:
                    codeFormat = 89;
                    break;
                case UPC_A:
                    codeFormat = 34;
                    break;
                case UPC_E:
                    codeFormat = 37;
                    break;
                default:
                    codeFormat = 20;
            }
            // A fixed shared temp path means two barcode calls running at the same time would
            // overwrite each other's file.
            String dst = Environment.getExternalStorageDirectory().getPath() + File.separator + "tmpBarcode.png";
            //生成条形码图片，返回要打印的文本
            String out = GenCode.genBarcode(content, width, height, margin, codeFormat, dst);
            if (out == null) {
                return -1003;
            }
            //生成barcode的bitmap
            Bitmap image = BitmapFactory.decodeFile(dst);
            //删除生成的文件
            new File(dst).delete();
            Bitmap barcode;
            Matrix matrix = new Matrix();
            float scale = 1;
            //如果图片宽度大于384个像素，横向压缩到384
            if (image.getWidth() > 384) {
                scale = (float) 384 / image.getWidth();
            }
            float ys = (float) width / image.getHeight();
            matrix.postScale(scale, ys);
            barcode = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            PrintTypeEnum printType = PrintTypeEnum.BARCODE_BIG;
            int ret;
            //打印文本
            if (isDisplayText) {
                //先把字间距设为0
                int oldSpacing = letterSpacing;
                setLetterSpacing(0);

                ret = addBitmap(barcode, align, printType);

                //再恢复原来的字间距
                setLetterSpacing(oldSpacing);
                // The return value of the text append is ignored. The method's result reflects
                // only the image.
                appendPrnStr(out, 20, align, false);
            } else {
                ret = addBitmap(barcode, align, printType);
            }
            return ret;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        }
        return -1003;
    }

    @Override
    public int appendImage(Bitmap image, AlignEnum align) {
        return addBitmap(image, align, PrintTypeEnum.IMAGE_SMALL);
    }

    @Override
    public int appendPrnStr(String textStr, int fontSize, AlignEnum align, LineOptionEntity option) {
        try {
            if (TextUtils.isEmpty(textStr) || fontSize < 0 || align == null) {
                return -1006;
            }
            PrintLine line = new PrintLine();
            line.setType(0);
            line.setFontSize(fontSize);
            switch (align) {
                case LEFT:
                    line.setAlign(0);
                    break;
                case CENTER:
                    line.setAlign(2);
                    break;
                case RIGHT:
                    line.setAlign(1);
                    break;
            }
            line.setText(textStr);
            line.setSpacing(letterSpacing);
            if (option != null) {
                line.setUnderline(option.isUnderline());
                line.setOffset(option.getMarginLeft());
                line.setBold(option.isBold());
                line.setDoubleWidth(option.isZoomX());
                line.setDoubleHeight(option.isZoomY());
            }
            PrintTypeEnum printType;

            // FONT_BOLD is chosen only for bold text that contains a char above 0xFF. Bold pure
            // single-byte text stays FONT_SMALL.
            if (line.isBold()) {
                if (hasWideChar(textStr)) {
                    printType = PrintTypeEnum.FONT_BOLD;
                } else {
                    printType = PrintTypeEnum.FONT_SMALL;
                }
            } else {
                printType = PrintTypeEnum.FONT_SMALL;
            }
            line.setFeed((byte) printType.ordinal());
            b.e("printType {}", line.getFeed());
            if (textStr.contains("\n")) {
                addLines(textStr, line);
            } else {
                lines.add(line);
            }
            return 0;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return -1002;
    }

    @Override
    public int appendPrnStr(String textStr, int fontSize, AlignEnum align, boolean isBold) {
        LineOptionEntity option = new LineOptionEntity();
        option.setBold(isBold);
        return appendPrnStr(textStr, fontSize, align, option);
    }

    @Override
    public int appendPrnStr(String textStr, FontEntity fontEntity, AlignEnum align) {
        return appendPrnStr(textStr, fontEntity, align, null);
    }

    @Override
    public int appendPrnStr(String textStr, FontEntity fontEntity, AlignEnum align, LineOptionEntity option) {
        if (TextUtils.isEmpty(textStr) || fontEntity == null || align == null) {
            return -1006;
        }
        try {
            boolean isBold = isBoldRequested(fontEntity, option);
            // Bold text made only of wide chars is sent through the font-size overload, using the
            // main font's width as the size. Any single-byte char keeps it on the FontEntity path,
            // where bold is done with a bold ASCII font instead.
            if (isBold && !hasNarrowChar(textStr)) {
                LineOptionEntity opt = new LineOptionEntity();
                opt.setBold(isBold);
                if (fontEntity.isZoomX()) {
                    opt.setZoomX(true);
                }
                if (fontEntity.isZoomY()) {
                    opt.setZoomY(true);
                }

                if (option != null) {
                    opt.setUnderline(option.isUnderline());
                    opt.setMarginLeft(option.getMarginLeft());
                    // Zoom from option overrides the font's zoom, including turning it off.
                    opt.setZoomX(option.isZoomX());
                    opt.setZoomY(option.isZoomY());
                }
                return appendPrnStr(textStr, fontEntity.getFont().getWidth(), align, opt);
            } else {
                // The caller's FontEntity is copied so that the bold font swap does not change the
                // caller's object.
                FontEntity temp = new FontEntity(fontEntity.getFont(), fontEntity.getAscFont(), fontEntity.isZoomX(), fontEntity.isZoomY());
                temp.setBold(fontEntity.isBold());
                PrintLine line = new PrintLine();
                line.setType(0);
                switch (align) {
                    case LEFT:
                        line.setAlign(0);
                        break;
                    case CENTER:
                        line.setAlign(2);
                        break;
                    case RIGHT:
                        line.setAlign(1);
                        break;
                }
                line.setText(textStr);
                PrintTypeEnum printType;
                FontEntity fontEntityLocal = temp;
                useBoldFont(fontEntityLocal, isBold);
                printType = PrintTypeEnum.FONT_SMALL;
                line.setFeed((byte) printType.ordinal());
                // Bold is cleared on the line because boldness here comes only from the swapped
                // ASCII font.
                line.setBold(false);
                line.setFont(fontEntityLocal);
                line.setSpacing(letterSpacing);
                if (fontEntityLocal.isZoomX()) {
                    line.setDoubleWidth(true);
                }
                if (fontEntityLocal.isZoomY()) {
                    line.setDoubleHeight(true);
                }
                if (option != null) {
                    line.setUnderline(option.isUnderline());
                    line.setOffset(option.getMarginLeft());
                    line.setDoubleWidth(option.isZoomX());
                    line.setDoubleHeight(option.isZoomY());
                }
                if (textStr.contains("\n")) {
                    addLines(textStr, line);
                } else {
                    lines.add(line);
                }
                return 0;
            }
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return -1002;
    }

    @Override
    public int appendPrnStr(String leftStr, String rightStr, int fontSize, LineOptionEntity option) {
        try {
            // Either side may be empty, but not both. Null on either side is rejected.
            if (leftStr == null || rightStr == null || (TextUtils.isEmpty(leftStr) && TextUtils.isEmpty(rightStr)) || fontSize < 0) {
                return -1006;
            }
            PrintLine line = new PrintLine();
            line.setType(0);
            line.setFontSize(fontSize);
            line.setAlign(0);
            line.setText(leftStr);
            line.setSecondText(rightStr);
            line.setSpacing(letterSpacing);
            if (option != null) {
                line.setUnderline(option.isUnderline());
                line.setOffset(option.getMarginLeft());
                line.setBold(option.isBold());
                line.setDoubleWidth(option.isZoomX());
                line.setDoubleHeight(option.isZoomY());
            }
            PrintTypeEnum printType;
            if (line.isBold()) {
                if (hasWideChar(leftStr + rightStr)) {
                    printType = PrintTypeEnum.FONT_BOLD;
                } else {
                    printType = PrintTypeEnum.FONT_SMALL;
                }
            } else {
                printType = PrintTypeEnum.FONT_SMALL;
            }
            line.setFeed((byte) printType.ordinal());
            b.b("printType" + line.getFeed());
            lines.add(line);
            return 0;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return -1002;
    }

    @Override
    public int appendPrnStr(String leftStr, String rightStr, int fontSize, boolean isBold) {
        LineOptionEntity option = new LineOptionEntity();
        option.setBold(isBold);
        return appendPrnStr(leftStr, rightStr, fontSize, option);
    }

    @Override
    public int appendPrnStr(String leftStr, String rightStr, FontEntity fontEntity) {
        return appendPrnStr(leftStr, rightStr, fontEntity, null);
    }

    @Override
    public int appendPrnStr(String leftStr, String rightStr, FontEntity fontEntity, LineOptionEntity option) {
        if (leftStr == null || rightStr == null || (TextUtils.isEmpty(leftStr) && TextUtils.isEmpty(rightStr)) || fontEntity == null) {
            return -1006;
        }
        try {
            boolean isBold = isBoldRequested(fontEntity, option);
            if (isBold && !hasNarrowChar(leftStr + rightStr)) {
                LineOptionEntity opt = new LineOptionEntity();
                opt.setBold(isBold);
                if (fontEntity.isZoomX()) {
                    opt.setZoomX(true);
                }
                if (fontEntity.isZoomY()) {
                    opt.setZoomY(true);
                }

                if (option != null) {
                    opt.setUnderline(option.isUnderline());
                    opt.setMarginLeft(option.getMarginLeft());
                    opt.setZoomX(option.isZoomX());
                    opt.setZoomY(option.isZoomY());
                }
                return appendPrnStr(leftStr, rightStr, fontEntity.getFont().getWidth(), opt);
            } else {
                FontEntity temp = new FontEntity(fontEntity.getFont(), fontEntity.getAscFont(), fontEntity.isZoomX(), fontEntity.isZoomY());
                temp.setBold(fontEntity.isBold());
                PrintLine line = new PrintLine();
                line.setType(0);
                line.setAlign(0);
                PrintTypeEnum printType;
                FontEntity fontEntityLocal = temp;
                useBoldFont(fontEntityLocal, isBold);
                printType = PrintTypeEnum.FONT_SMALL;
                line.setFeed((byte) printType.ordinal());
                line.setBold(false);
                line.setFont(fontEntityLocal);
                line.setText(leftStr);
                line.setSecondText(rightStr);
                line.setSpacing(letterSpacing);
                if (fontEntityLocal.isZoomX()) {
                    line.setDoubleWidth(true);
                }
                if (fontEntityLocal.isZoomY()) {
                    line.setDoubleHeight(true);
                }

                if (option != null) {
                    line.setUnderline(option.isUnderline());
                    line.setOffset(option.getMarginLeft());
                    line.setDoubleWidth(option.isZoomX());
                    line.setDoubleHeight(option.isZoomY());
                }
                lines.add(line);
                return 0;
            }
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return -1002;
    }

    @Override
    public int appendQRcode(String imageStr, int height, int width, int correctionLevel, AlignEnum align) {
        try {
            // Rejects a width outside 0..40 and a correction level outside 0..3. A width of 0 is
            // then treated as 1.
            if (TextUtils.isEmpty(imageStr) || height <= 0 || width < 0 || width > 40 || correctionLevel < 0 || correctionLevel > 3 || align == null) {
                return -1003;
            }
            //width为0时设置为1
            if (width == 0) {
                width = 1;
            }
            //生成QR Code的临时文件路径
            String dst = Environment.getExternalStorageDirectory().getPath() + File.separator + "tmpQrcode.png";
            //生成二维码图片
            int ret = GenCode.genQrcode(imageStr, width, correctionLevel, 2, dst);
            if (ret != 0) {
                return -1003;
            }
            //生成QR Code的bitmap
            Bitmap image = BitmapFactory.decodeFile(dst);
            //删除生成的文件
            new File(dst).delete();
            Bitmap qrcode;
            Matrix matrix = new Matrix();
            // The code is scaled uniformly so that its pixel width equals height. A result of 180
            // or more selects QRCODE_BIG.
            matrix.postScale((float) height / image.getWidth(), (float) height / image.getWidth());
            qrcode = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            return addBitmap(qrcode, align, height >= 180 ? PrintTypeEnum.QRCODE_BIG : PrintTypeEnum.QRCODE_SMALL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1003;
    }

    @Override
    public int appendQRcode(String imageStr, int height, AlignEnum align) {
        try {
            if (TextUtils.isEmpty(imageStr) || height <= 0 || align == null) {
                return -1003;
            }
            //生成QR Code的临时文件路径
            String dst = Environment.getExternalStorageDirectory().getPath() + File.separator + "tmpQrcode.png";
            //生成二维码图片
            int ret = GenCode.genQrcode(imageStr, 1, 1, 2, dst);
            if (ret != 0) {
                return -1003;
            }
            //生成QR Code的bitmap
            Bitmap image = BitmapFactory.decodeFile(dst);
            //删除生成的文件
            new File(dst).delete();
            Bitmap qrcode;
            Matrix matrix = new Matrix();
            matrix.postScale((float) height / image.getWidth(), (float) height / image.getWidth());
            qrcode = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            return addBitmap(qrcode, align, height >= 180 ? PrintTypeEnum.QRCODE_BIG : PrintTypeEnum.QRCODE_SMALL);
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        }
        return -1003;
    }

    @Override
    public void cutPaper() {
        try {
            Ddi.ddi_thmprn_open();
            int ret;
            int feedPixels = 140;
            // The G870 model feeds 90 instead of 140 before the cut.
            if (Build.MODEL.equals("G870")) {
                feedPixels = 90;
            }
            ret = Ddi.ddi_thmprn_feed_paper(feedPixels);
            // Any non-zero feed return is treated as a failure. The status is then read only so it
            // can be converted, and the result is discarded because this method returns nothing.
            ret = (ret == 0) ? 0 : -1001;
            if (ret == 0) {
                //等待打印结束
                ret = waitReady();
                Ddi.ddi_thmprn_close();
            } else {
                Ddi.ddi_thmprn_close();
                Ddi.ddi_thmprn_open();
                ret = Ddi.ddi_thmprn_get_status();
                Ddi.ddi_thmprn_close();
                ret = convertStatus(ret);
            }
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void feedPaper(int lineNum) {
        if (lineNum < 0) {
            return;
        }
        // This check always holds after the early return above.
        if (lineNum >= 0) {
            try {
                //打开ddi打印机接口
                Ddi.ddi_thmprn_open();
                int ret = Ddi.ddi_thmprn_feed_paper(lineNum);
                if (ret == 0) {
                    //等待打印结束
                    waitReady();
                }
                Ddi.ddi_thmprn_close();
            } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getStatus() {
        try {
            Ddi.ddi_thmprn_open();
            int res = Ddi.ddi_thmprn_get_status();
            b.e("获取打印机的状态为：" + res);
            res = convertStatus(res);
            Ddi.ddi_thmprn_close();
            return res;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e) {
            e.printStackTrace();
            // A native or linkage failure returns -1, which is outside the codes that
            // convertStatus produces.
            return -1;
        }
    }

    @Override
    public int initPrinter() {
        // While a job is running the list must not be cleared, so reset is refused with -1004.
        if (printing) {
            return -1004;
        }
        // Reset restores spacing 2, gray LEVEL_1 and no typeface.
        lines.clear();
        letterSpacing = 2;
        grayLevel = GrayLevelEnum.LEVEL_1;
        typeface = null;
        initFontMap();
        return 0;
    }

    @Override
    public void setGray(GrayLevelEnum level) {
        if (level == null)
            return;
        grayLevel = level;
    }

    @Override
    public void setLetterSpacing(int pixel) {
        if (pixel < 0) {
            return;
        }
        letterSpacing = pixel;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (typeface == null) {
            return;
        }
        this.typeface = typeface;
    }

    @Override
    public int startPrint(boolean enableCutter, final OnPrintListener listener) {
        if (listener == null) {
            return -2;
        }
        b.e("startPrintIsRunning:" + printing);
        // When busy, the listener is told -1004 but the method still returns 0. Only a null
        // listener (-2) and empty content (-1001) come back as return values.
        if (printing) {
            b.b("printer busy");
            listener.onPrintResult(-1004);
            return 0;
        }
        if (lines.size() == 0) {
            b.e("Printer", "打印数据为空");
            return -1001;
        }
        b.e("开始打印");


        // The job's queue, finished flag and failed flag are the only channel between the
        // converter thread and the print thread below.
        final PrintJob job = new PrintJob();

        //打印数据转换线程
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The converter reads the shared lines list while the caller may still be
                // appending to it. The copy-on-write list lets that iteration run without a
                // concurrent modification error.
                ReceiptPrinter receiptPrinter = new ReceiptPrinter(lines, job.queue);
                if (null != typeface) {
                    receiptPrinter.setTypeface(typeface);
                }
                try {
                    receiptPrinter.printAll();
                } catch (InterruptedException e) {
                    job.failed = true;
                    e.printStackTrace();
                } finally {
                    // Finished is set in finally, so the print loop ends even when conversion
                    // throws.
                    job.finished = true;
                }
            }
        });

        //打印线程
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                byte[] printData;
                // The printing flag is set only when this task starts on the pool, not when
                // startPrint returns. A second startPrint in that gap is not rejected as busy.
                printing = true;

                Ddi.ddi_thmprn_open();

                if (grayLevel != null) {
                    switch (grayLevel) {
                        case LEVEL_0:
                            Ddi.ddi_thmprn_ioctl_setGray(0);
                            break;
                        case LEVEL_1:
                            Ddi.ddi_thmprn_ioctl_setGray(1);
                            break;
                        case LEVEL_2:
                            Ddi.ddi_thmprn_ioctl_setGray(2);
                            break;
                        default:
                            grayLevel = GrayLevelEnum.LEVEL_1;
                            Ddi.ddi_thmprn_ioctl_setGray(1);
                            break;
                    }
                }
                int ret = -1;
                int result = -1001;
                int printRet = -1;
                // This loop consumes chunks while the converter thread produces them. It ends when
                // the converter has set finished and the queue is empty, when the converter fails,
                // or when a print call returns an error. An empty queue with an unfinished
                // converter makes it spin without sleeping.
                while (!job.failed) {
                    // The queue is checked before finished is read, so a chunk added just before
                    // finished is set is printed on the next pass rather than lost.
                    if (job.queue.isEmpty()) {
                        if (job.finished) {
                            //列表转换完成
                            b.e("列表转换完成");
                            ret = 0;
                            break;
                        }
                        b.e("等待打印数据");
                        ret = -1001;
                    } else {
                        printData = job.queue.poll();
                        if (printData != null) {
                            if (newApiSupported) {
                                try {
                                    if (grayLevel != null && grayLevel == GrayLevelEnum.LEVEL_0) {
                                        // At gray LEVEL_0 every chunk is forced to the FONT_SMALL
                                        // print type, whatever type the converter put in its
                                        // trailing byte.
                                        printData[printData.length - 1] = (byte) PrintTypeEnum.FONT_SMALL.ordinal();
                                    }
                                    // Each chunk from the queue carries its print type as the last
                                    // byte. It is passed to the printer as a parameter and left
                                    // out of the length printed below (length - 1).
                                    Ddi.ddi_thmprn_param_set(printData[printData.length - 1], 0, 0, 0, 0);
                                } catch (Exception | UnsatisfiedLinkError | NoSuchMethodError e) {
                                    //接口不可用时不再使用新打印接口
                                    b.b("不支持新打印接口");
                                    // This flag is never reset, so once the parameter call fails,
                                    // every later job on this instance uses only the older print
                                    // call.
                                    newApiSupported = false;
                                }
                            }
                            if (newApiSupported) {
                                try {
                                    printRet = Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing(printData, printData.length - 1);
                                } catch (Exception | UnsatisfiedLinkError | NoSuchMethodError e) {
                                    //接口不可用时改用旧打印接口
                                    b.b("不支持新打印接口");
                                    newApiSupported = false;
                                    // If the adjust-spacing call is missing at runtime, the same
                                    // chunk is printed again through the older call, so nothing in
                                    // the queue is skipped.
                                    printRet = Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer(printData, printData.length - 1);
                                }
                            } else {
                                printRet = Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer(printData, printData.length - 1);
                            }
                            b.e("ddi打印返回值{}", printRet);
                            if (printRet == 0) {
                                ret = 0;
                            } else if (printRet == 1) {
                                // A return of 1 means the printer is busy. The loop waits until
                                // the status is no longer busy, and the job goes on only if the
                                // final status converts to 0.
                                ret = waitReady();
                            } else {
                                ret = -1001;
                            }
                            if (ret != 0) {
                                break;
                            }
                        } else {
                            b.e("取不到打印数据");
                            ret = -1001;
                        }
                    }
                }
                b.e("打印结果{}", printRet);
                if (ret == 0) {
                    if (enableCutter) {
                        int feedPixels = 140;
                        if (Build.MODEL.equals("G870")) {
                            feedPixels = 90;
                        }
                        ret = Ddi.ddi_thmprn_feed_paper(feedPixels);
                        ret = (ret == 0) ? 0 : -1001;
                    }
                    if (ret == 0) {
                        result = waitReady();
                    } else {
                        //如果返回错误，更新状态
                        int statusTemp = Ddi.ddi_thmprn_get_status();
                        statusTemp = convertStatus(statusTemp);
                        if (statusTemp != 0) {
                            result = statusTemp;
                        }
                    }
                } else {
                    //如果返回错误，更新状态
                    int statusTemp = Ddi.ddi_thmprn_get_status();
                    statusTemp = convertStatus(statusTemp);
                    // A status of 0 after a failure leaves result at -1001, so a failed job is
                    // never reported as success.
                    if (statusTemp != 0) result = statusTemp;
                }
                // Clearing the lines and dropping the printing flag happen before the listener is
                // called, so the callback can start a new job right away.
                lines.clear();
                printing = false;
                Ddi.ddi_thmprn_close();
                listener.onPrintResult(result);
            }
        });
        return 0;
    }

    private class PrintJob {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        boolean finished;
        boolean failed;
    }

    private enum PrintTypeEnum {
        EXTEND,
        FONT_SMALL,
        FONT_BOLD,
        BARCODE_BIG,
        BARCODE_SMALL,
        QRCODE_BIG,
        QRCODE_SMALL,
        IMAGE_SMALL,
        IMAGE_BOLD
    }
}
