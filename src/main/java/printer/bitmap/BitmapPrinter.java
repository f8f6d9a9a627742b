/*
 * Turns an Android Bitmap into monochrome print data for an ESC/POS-style printer. convertBitmap
 * scales the image to a target width while keeping its aspect ratio, flattens it onto white
 * through an RGB_565 bitmap, and expands the pixels into an RGBA byte array. When grayscale is
 * requested, toGrayscale and then diffuseErrors rewrite that same array in place. The array is
 * then packed either into ESC * column bands with ESC J paper feeds (8 or 24 dots high) or into
 * 1-bit raster rows. All members are static, and the only shared state is the debug flag.
 */
package printer.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import printer2.AppConfig;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BitmapPrinter {
    /**
     * Read from AppConfig.debug once, when the class initializes. It only decides whether the
     * Log.i calls run.
     */
    private static final boolean debugLogging = AppConfig.debug;

    /**
     * i is the target width in pixels, i2 is the threshold level with an optional +10000 flag, i3
     * picks the output format and z turns on grayscale processing. For example, i2 = 10050 enables
     * histogram equalization, selects two-level quantization and leaves a threshold level of 50.
     * With i2 = 50 there is no equalization and quantization uses four levels.
     */
    public static byte[] convertBitmap(Bitmap bitmap, int i, int i2, int i3, boolean z) {
        boolean z2;
        int i4 = 2;
        if (i2 >= 10000) {
            z2 = true;
            i2 -= 10000;
            i4 = 1;
        } else {
            z2 = false;
        }
        // A level of 0 would make toRasterBytes set every dot, so it is raised to 1, which gives a
        // threshold of 2.
        if (i2 == 0) {
            i2 = 1;
        }

        int calculateScaledHeight = calculateScaledHeight(bitmap, i);

        byte[] rgb565ToRgba;
        // The order matters. diffuseErrors reads only the red byte, which equals the gray value
        // only after toGrayscale has run.
        if (z) {// convertion for Grayscale
            rgb565ToRgba = scaleToRgb565(bitmap, i, calculateScaledHeight, true);
            toGrayscale(rgb565ToRgba, i, calculateScaledHeight, z2);
            diffuseErrors(rgb565ToRgba, i, calculateScaledHeight, i4);

        } else {// no grayscale or error diffusion pass
            // Colour pixels go straight to thresholding. A pixel stays blank only when all three
            // of its channels clear the threshold.
            rgb565ToRgba=scaleToRgb565(bitmap, i, calculateScaledHeight, false);
        }

        // Densities 8 and 24 give ESC * band data. Any other value gives raster rows without the
        // GS v 0 header, because isRTL is false here.
        return (i3 == 8 || i3 == 24) ?
                toBitImageBytes(rgb565ToRgba,i,calculateScaledHeight,i2,i3) :
                toRasterBytes(rgb565ToRgba,i,calculateScaledHeight,i2,false);
    }

    /**
     * The boolean is passed as the filter flag of createScaledBitmap, so true gives a smoothed
     * scale.
     */
    private static byte[] scaleToRgb565(Bitmap bitmap, int width, int height, boolean dither) {

        Bitmap scaledImage = Bitmap.createScaledBitmap(bitmap, width, height,
                dither);
        Bitmap newImage = Bitmap.createBitmap(scaledImage.getWidth(),
                scaledImage.getHeight(), Bitmap.Config.RGB_565);

        Paint paint = new Paint();
        paint.setDither(false);

        Paint paint1 = new Paint();
        paint1.setColor(Color.WHITE);

        Canvas canvas = new Canvas();
        canvas.setBitmap(newImage);
        // The white fill comes first, so transparent source pixels end up white (no dot) once they
        // are drawn into RGB_565, which has no alpha.
        canvas.drawRect(0, 0, width, height, paint1);
        canvas.drawBitmap(scaledImage, 0, 0, paint);

        // createScaledBitmap can return the source itself when the size already matches. Comparing
        // hash codes keeps the caller's bitmap from being recycled.
        if (scaledImage.hashCode() != bitmap.hashCode()) {
            scaledImage.recycle();
        }
        if (debugLogging) {
            Log.i("Support",
                    "source image has alpha channel. ( converted to RGB565: 16bit )");
        }

        // Two bytes per pixel, since 16 / 8 = 2. For example, 384 x 288 needs 221184 bytes.
        ByteBuffer buffer = ByteBuffer.allocate((width * height)
                * Short.SIZE / Byte.SIZE);
        newImage.copyPixelsToBuffer(buffer);
        if (debugLogging) {
            Log.i("BitmapManager", "scaledImage " + newImage.getConfig());
        }
        // Once its pixels are in the buffer, the RGB_565 bitmap is no longer needed and is freed.
        if (bitmap.hashCode() != newImage.hashCode()) {
            newImage.recycle();
        }

        ((Buffer) buffer).position(0);
        // copyPixelsToBuffer advances the position. Resetting it to 0 makes remaining equal to the
        // full limit, so every pixel is converted.
        int rgb565Length = buffer.remaining();
        byte[] rgb565ToRgba = rgb565ToRgba(buffer, rgb565Length, width, height);
        ((Buffer) buffer).clear();
        if (debugLogging) {
            Log.i("BitmapManager", "prnDataSize "
                    + rgb565ToRgba.length + "[" + rgb565ToRgba.length + "]");
        }

        return rgb565ToRgba;
    }

    /**
     * Uses absolute get calls, so the buffer position does not matter. Byte i+1 is taken as the
     * high byte, which means pixel words are read little-endian. Each 2-byte pixel becomes 4 bytes
     * with alpha 0xFF, and rgb565Length / 2 must not exceed width * height.
     */
    public static byte[] rgb565ToRgba(ByteBuffer buffer, int rgb565Length,
                                      int width, int height) {
        byte[] rgba = new byte[width * height * 4];
        int outIndex = 0;

        for (int i = 0; i < rgb565Length; i += 2) {
            int color = toRgb565(buffer.get(i + 1), buffer.get(i));
            int R = extractRed(color);
            int G = extractGreen(color);
            int B = extractBlue(color);

            rgba[outIndex++] = (byte) R;
            rgba[outIndex++] = (byte) G;
            rgba[outIndex++] = (byte) B;
            rgba[outIndex++] = (byte) 0xFF;
        }
        return rgba;
    }

    /**
     * Each extractor moves its field into the top bits of an 8-bit value and adds half a step.
     * White 0xFFFF gives R 252, G 254, B 252, and black gives 4, 2, 4, so the output never reaches
     * 0 or 255.
     */
    private static int extractBlue(int color) {
        return ((color & 0x001F) << 3) + 4;
    }

    private static int extractGreen(int color) {
        return ((color & 0x07E0) >> 3) + 2;
    }

    private static int extractRed(int color) {
        return ((color & 0xF800) >> 8) + 4;
    }

    /**
     * Masking with 0xff stops sign extension. Bytes 0xF8 and 0x00 give 0xF800, not a negative
     * number.
     */
    private static int toRgb565(byte hBytes, byte lBytes) {
        return ((hBytes & 0xff) << 8) + (lBytes & 0xff);
    }

    /**
     * Works in place and leaves the alpha bytes alone. Afterwards R, G and B of every pixel hold
     * the same value.
     */
    public static void toGrayscale(byte[] rgba, int width, int height, boolean autoScaling) {

        int redSum = 0, greenSum = 0, blueSum = 0;
        int bins[] = new int[256];

        int grayscaleValue;

        if (debugLogging) {
            Log.i("BitmapManager",
                    "start to make GRAY SCALE with Auto Leveling");
        }

        for (int i = 0, loc = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                loc = (i * width+ j) * 4;

                redSum = unsignedByte(rgba[loc + 0]);
                greenSum = unsignedByte(rgba[loc + 1]);
                blueSum = unsignedByte(rgba[loc + 2]);

                // Calculate the weighted luminance of the RGB channels and assign it to grayscaleValue
                grayscaleValue = (int) (0.2125 * redSum + 0.7154 * greenSum + 0.0721 * blueSum);

                // make the RGB data as same as grayscaleValue
                rgba[loc + 0] = (byte) grayscaleValue;
                rgba[loc + 1] = rgba[loc + 0];
                rgba[loc + 2] = rgba[loc + 0];

                // The weights add up to 1.0, so the gray value stays within 0..255. For example,
                // 252, 254, 252 gives 253.
                bins[grayscaleValue & 0xff]++; // increase the point of the current grayscale
                // level
            }
        }

        // histogram equalization
        if (autoScaling == true) {

            // For 100 pixels the factor is 2.55. A level whose cumulative count is 50 maps to
            // round(127.5) = 128, and the top level (count 100) maps to 255.
            float mono_lightDifValue = (float) (255.0 / (width * height));

            // compute Cumulative distribution function(CDF) of histogram
            for (int i = 1; i < 256; i++) {
                // After this loop, bins[v] counts the pixels whose gray value is at most v.
                bins[i] += bins[i - 1];
            }

            // map every pixel through the normalized CDF
            for (int i = 0, loc = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    loc = (i * width + j) * 4;

                    grayscaleValue = Math.round(mono_lightDifValue
                            * bins[rgba[loc] & 0xff]);

                    // The cap keeps a float result just above 255 inside the byte range.
                    rgba[loc + 0] = (byte) ((grayscaleValue > 255) ? 255
                            : grayscaleValue);
                    rgba[loc + 1] = rgba[loc + 0];
                    rgba[loc + 2] = rgba[loc + 0];
                }
            }
        }
    }

    /**
     * value is the threshold level and bitDensity is 8 or 24. Each band is 5 header bytes, then
     * width * bitDensity / 8 data bytes, then 3 feed bytes. For example, width 384, height 50 and
     * density 24 give 1160 bytes per band times 3 bands = 3480 bytes, with every byte written.
     */
    public static byte[] toBitImageBytes(byte[] rgbaBytes, int width,
                                         int height, int value, int bitDensity) {
        int bitColor = 1; // pixel value that sets a dot
        int lineHeight = bitDensity;

        int colorCodeByteSize = bitDensity / Byte.SIZE;
        final int bytesPerRow = 5 + 3 + (width * colorCodeByteSize);// byteWidth
        final int bytesSize = bytesPerRow
                * ((height / lineHeight) + (height % lineHeight == 0 ? 0 : 1));// byteHeight

        ByteBuffer buffer = ByteBuffer.allocate(bytesSize);
        int byteIndex = 0;
        // Holds the thresholded dots of one column in the current band: 1 for a dot, 0 for blank.
        byte[] bitsSum = new byte[lineHeight];

        for (int i = 0; i < height; i += lineHeight) {
            // ESC * m nL nH
            buffer.put(byteIndex++, (byte) 0x1B);
            buffer.put(byteIndex++, (byte) 0x2A);

            // m = 33 selects 24-dot mode and m = 1 an 8-dot mode.
            if (bitDensity == 24) {
                buffer.put(byteIndex++, (byte) 0x21);
            } else if (bitDensity == 8) {
                buffer.put(byteIndex++, (byte) 0x01);
            }

            // nL and nH carry the dot count per band. For example, 384 gives 0x80 and 0x01.
            buffer.put(byteIndex++, (byte) (width % 256));
            buffer.put(byteIndex++, (byte) (width / 256));

            for (int lineHeightIndex = 0; lineHeightIndex < width; lineHeightIndex++) {
                int loc = 0;

                for (int lineLsbSize = i; lineLsbSize < (i + lineHeight); lineLsbSize++) {
                    // Rows past the image height are padded with 0, so the last band prints blank
                    // below the picture.
                    if (lineLsbSize < height) {
                        loc = ((lineLsbSize * width + lineHeightIndex) * 4);

                        bitsSum[lineLsbSize - i] = thresholdPixel(
                                rgbaBytes[loc + 0], rgbaBytes[loc + 1],
                                rgbaBytes[loc + 2], value);
                    } else {
                        bitsSum[lineLsbSize - i] = 0x00;
                    }
                }

                // Packs 8 vertical dots per byte with the top row in the most significant bit.
                // 24-dot mode writes 3 bytes per column.
                for (int l = 0, b = 0; l < colorCodeByteSize; l++) {
                    b = (l * Byte.SIZE);

                    buffer.put(
                            byteIndex++,
                            (byte) (((bitsSum[0 + b] == bitColor) ? (0x80)
                                    : 0x00)
                                    | ((bitsSum[1 + b] == bitColor) ? 0x40 : 0x00)
                                    | ((bitsSum[2 + b] == bitColor) ? 0x20 : 0x00)
                                    | ((bitsSum[3 + b] == bitColor) ? 0x10 : 0x00)
                                    | ((bitsSum[4 + b] == bitColor) ? 0x08 : 0x00)
                                    | ((bitsSum[5 + b] == bitColor) ? 0x04 : 0x00)
                                    | ((bitsSum[6 + b] == bitColor) ? 0x02 : 0x00) | ((bitsSum[7 + b] == bitColor) ? 0x01
                                    : 0x00)));
                }
            }

            // ESC J n
            buffer.put(byteIndex++, (byte) 0x1B);
            buffer.put(byteIndex++, (byte) 0x4A);

            if (bitDensity == 24) {
                buffer.put(byteIndex++, (byte) 0x18);
            } else if (bitDensity == 8) {
                buffer.put(byteIndex++, (byte) 0x08);
            }
        }
        return buffer.array();
    }

    /**
     * The threshold is integer math, so level 50 gives 127. The result is 0 only when every
     * channel is above the threshold, otherwise 1. For example, (200, 200, 100) at level 50 gives
     * 1.
     */
    private static byte thresholdPixel(byte redByte, byte greenByte,
                                       byte blueByte, int thLevel) {

        // because of a repulsive character of
        // the java unsigned 'byte' type,
        // using unsignedValue method for comparing
        // byte types.

        byte gsvByteValue = 0;
        int threshold = (thLevel * 255 / 100);

        int redInt = unsignedByte(redByte);
        int greenInt = unsignedByte(greenByte);
        int blueInt = unsignedByte(blueByte);

        // De-compose to RGB(red, green, blue) for Getting above Threshold value.
        if ((redInt > threshold) && (greenInt > threshold)
                && (blueInt > threshold)) {
            gsvByteValue = 0;
        } else if ((redInt <= threshold) || (greenInt <= threshold)
                || (blueInt <= threshold)) {
            gsvByteValue = 1;
        }

        return gsvByteValue;
    }

    /**
     * Walks rows top to bottom and each row left to right, using only the red byte. Error is added
     * to the red bytes of neighbours that have not been visited yet, and each result is clamped to
     * 0..255. colorCode picks the number of levels in quantize.
     */
    public static void diffuseErrors(byte[] rgbaData, int width, int height, int colorCode) {
        if (debugLogging) {
            Log.i("BitmapManager", "make_diffusion_image_data: " + colorCode);
        }

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = 4 * (i * width + j) + 0;
                int oldPixelRedComponent = unsignedByte(rgbaData[index]);
                int newPixelRedComponent;
                // For example, with colorCode 2 an old value of 200 becomes 224, an error of -24.
                // A right neighbour at 100 becomes round(89.5) = 90.
                newPixelRedComponent = quantize(oldPixelRedComponent, colorCode);

                rgbaData[index] = (byte) newPixelRedComponent;

                // The error is spread to the right neighbour, lower-left, below and lower-right
                // with weights 0.4375, 0.1875, 0.3125 and 0.0625. These add up to 1.0.
                int quant_error = (oldPixelRedComponent - newPixelRedComponent);
                double newPixelRedComponentDouble;

                // calculation for the position p(x+1, y)
                if ((j + 1) < width) {
                    index = 4 * (i * width + (j + 1)) + 0;
                    newPixelRedComponentDouble = unsignedByte(rgbaData[index])
                            + (quant_error * (4.375 / 10));
                    // Clamping keeps accumulated error from wrapping around when cast to a byte.
                    if (newPixelRedComponentDouble < 0) {
                        rgbaData[index] = (byte) 0;
                    } else if (newPixelRedComponentDouble >= 0
                            && newPixelRedComponentDouble < 255) {
                        rgbaData[index] = (byte) Math
                                .round(newPixelRedComponentDouble);
                    } else {// newPixelRedComponentDouble >= 255
                        rgbaData[index] = (byte) 255;
                    }
                }

                // calculation for the position p(x-1, y+1)
                if (((i + 1) < height) && ((j - 1) > 0)) {
                    index = 4 * ((i + 1) * width + (j - 1)) + 0;
                    newPixelRedComponentDouble = unsignedByte(rgbaData[index])
                            + (quant_error * (1.875 / 10));
                    if (newPixelRedComponentDouble < 0) {
                        rgbaData[index] = (byte) 0;
                    } else if (newPixelRedComponentDouble >= 0
                            && newPixelRedComponentDouble < 255) {
                        rgbaData[index] = (byte) (Math
                                .round(newPixelRedComponentDouble));
                    } else {// newPixelRedComponentDouble >= 255
                        rgbaData[index] = (byte) 255;
                    }
                }

                // calculation for the position p(x, y+1)
                if ((i + 1) < height) {
                    index = 4 * ((i + 1) * width + j) + 0;
                    newPixelRedComponentDouble = unsignedByte(rgbaData[index])
                            + (quant_error * (3.125 / 10));
                    if (newPixelRedComponentDouble < 0) {
                        rgbaData[index] = (byte) 0;
                    } else if (newPixelRedComponentDouble >= 0
                            && newPixelRedComponentDouble < 255) {
                        rgbaData[index] = (byte) (Math
                                .round(newPixelRedComponentDouble));
                    } else {// newPixelRedComponentDouble >= 255
                        rgbaData[index] = (byte) 255;
                    }
                }

                // calculation for the position p(x+1, y+1)
                if (((i + 1) < height) && ((j + 1) < width)) {
                    index = 4 * ((i + 1) * width + (j + 1)) + 0;
                    newPixelRedComponentDouble = unsignedByte(rgbaData[index])
                            + (quant_error * (0.625 / 10));
                    if (newPixelRedComponentDouble < 0) {
                        rgbaData[index] = (byte) 0;
                    } else if (newPixelRedComponentDouble >= 0
                            && newPixelRedComponentDouble < 255) {
                        rgbaData[index] = (byte) (Math
                                .round(newPixelRedComponentDouble));
                    } else {// newPixelRedComponentDouble >= 255
                        rgbaData[index] = (byte) 255;
                    }
                }

                // Narrowing keeps the low 8 bits, so 255 becomes -1 but is still stored as 0xFF.
                newPixelRedComponent = (byte) newPixelRedComponent;
                // Copies the quantized value into G and B, so the threshold step sees a uniform
                // gray.
                rgbaData[4 * (i * width + j) + 0] = (byte) newPixelRedComponent;
                rgbaData[4 * (i * width + j) + 1] = (byte) newPixelRedComponent;
                rgbaData[4 * (i * width + j) + 2] = (byte) newPixelRedComponent;

            }
        }
    }

    /**
     * Undoes Java's signed byte, for example turning (byte) 0xF0 into 240 instead of -16.
     */
    static int unsignedByte(byte value) {
        return value & 0xFF;
    }

    /**
     * Returns one bit per pixel, with 1 meaning a dot. When isRTL is true, the 8-byte GS v 0
     * header is added in front. Width 10 and height 3 give 2 * 3 = 6 data bytes, or 14 with the
     * header.
     */
    public static byte[] toRasterBytes(byte[] rgba, int width, int height, int level, boolean isRTL) {

        int byteWidth = bytesPerRow(width), byteHeight = height;

        int re, gr, bl, th; // for thresholds

        int byteLength = byteWidth * byteHeight;

        if (isRTL) {
            byteLength = byteLength + 8;
        }

        if (debugLogging) {
            Log.i("BitmapManager", "makeMonoGsvData[" + rgba.length + "]:"
                    + byteLength);
        }

        byte[] data = new byte[byteLength];
        int index = 0;

        if (isRTL) {
            // GS v 0 raster bit image header
            data[index++] = 29;
            data[index++] = 118;
            data[index++] = 48;
            data[index++] = 0; // 0 ~ 3
            data[index++] = (byte) (byteWidth % 256);
            data[index++] = (byte) (byteWidth / 256);
            data[index++] = (byte) (byteHeight % 256);
            data[index++] = (byte) (byteHeight / 256);
        }

        int loc;

        // pack one bit per pixel, most significant bit first; each row is padded to whole bytes
        for (int i = 0; i < byteHeight; i++) {
            int bi = 0;
            for (int j = 0; j < width; j++) {
                loc = (i * width + j) * 4;

                (re) = unsignedByte(rgba[loc + 0]);
                (gr) = unsignedByte(rgba[loc + 1]);
                (bl) = unsignedByte(rgba[loc + 2]);

                // For level 50, th = int(127.5) = 127.
                th = (int) ((level * 255.0) / 100.0);

                // Level 0 sets every dot. Here a channel exactly at th counts as light, whereas
                // thresholdPixel needs it to be above the threshold.
                int bit = ((level != 0) && (re >= th && gr >= th && bl >= th)) ? 0 : 1;
                // data starts zeroed and each bit position is written only once, so the addition
                // acts as an OR. For example, j = 9 adds 1 << 6 = 0x40.
                data[index] = (byte) (unsignedByte(data[index]) + (bit << (7 - (j % 8))));

                // end of stage for making one byte
                if (bi == 7) {
                    index++;
                    bi = 0;
                } else {
                    bi++;
                }
            }
            // A partly filled byte is closed off, so each row starts on its own byte. Width 10
            // leaves bi at 2 after the row.
            if (bi != 0) {
                index++;
            }
        }

        return data;
    }

    /**
     * Rounds up to whole bytes: 10 gives 2, 16 gives 2 and 0 gives 0.
     */
    public static int bytesPerRow(int width){
        int bytesPerRow = width / 8;
        bytesPerRow += ((width % 8) == 0) ? 0 : 1;
        return bytesPerRow;
    }

    /**
     * Keeps the aspect ratio and truncates the result. A 640 x 480 source at width 384 gives 0.6 *
     * 480 = 288, and a 1000 x 333 source gives 127.
     */
    public static int calculateScaledHeight(Bitmap bitmap, int width) {

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        return (int) (((double)width / (double)originalWidth)  * (double)originalHeight);
    }

    /**
     * Level 1 gives 0 or 255 around 128. Level 2 gives 32, 96, 160 or 224. Level 3 gives 16, 48,
     * ... up to 240. Any other code falls back to two levels.
     */
    public static int quantize(int oldColor, int colorCode) {
        int newColor = 0;
        switch (colorCode) {
            case 1:// 2 valued
            default:
                if (oldColor >= 128) {
                    newColor = 255;
                } else {
                    newColor = 0;
                }
                break;
            case 2:// 4 valued
                // For example, 200 / 64 = 3, giving 3 * 64 + 32 = 224.
                newColor = (byte) (oldColor / 64) * 64 + 32;
                break;
            case 3:// 8 valued
                newColor = (byte) (oldColor / 32) * 32 + 16;
                break;
        }
        return newColor;
    }
}
