/*
 * Turns a list of PrintLine rows into printer data for a consumer of a blocking queue. Each row is
 * drawn into a 384-dot-wide white bitmap by the renderer RendererSelector picks. The bitmap is
 * converted to a 1-bit BMP, followed by the row's feed byte, and put on the queue. printAll first
 * wraps text wider than the row into several lines. The constructor probes the native library
 * once, and if the spacing-adjusting print call is absent, each BMP is padded with white rows to a
 * multiple of 8 in height.
 */
package com.dorvovan.oaf.smartpos.apiv3.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;

import com.xinguodu.ddiinterface.Ddi;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import ext.common.util.LogUtil;

public class ReceiptPrinter {
    private static final Bitmap.Config ARGB_CONFIG = Bitmap.Config.ARGB_8888;

    private final Paint paint;
    private List<PrintLine> lines;
    private final BlockingQueue<byte[]> outputQueue;
    private Typeface typeface;
    /**
     * Set once by the constructor's probe and read by toMonoBmp.
     */
    private boolean spacingUnsupported = false;

    public ReceiptPrinter(List<PrintLine> lines, BlockingQueue<byte[]> inputQueue) {
        this.lines = Collections.synchronizedList(lines);
        this.outputQueue = inputQueue;

        paint = new Paint();
        paint.setTypeface(Typeface.create("宋体", Typeface.NORMAL));
        paint.setColor(Color.BLACK);
        paint.setLinearText(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Must run in the constructor, before any printAll, because toMonoBmp reads the flag it
        // sets.
        probeAdjustSpacing();
    }

    private Bitmap renderLine(TextRenderer renderer, PrintLine line) {
        int bitmapHeight;

        if (line.getType() == PrintLine.TYPE_TEXT) {
            bitmapHeight = renderer.measureHeight(paint, line);
        } else {
            bitmapHeight = line.getImage().getHeight();
        }

        // The height is the measured text height or the image height, plus the line's spacing, so
        // spacing shows as blank rows below. Drawing starts at y 0.
        Bitmap bitmap = Bitmap.createBitmap(384, bitmapHeight + line.getSpacing(), ARGB_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The filter clears no flags and forces anti-aliasing and bitmap filtering on for
        // everything drawn to this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        renderer.draw(bitmap, canvas, paint, 0, line);

        return bitmap;
    }

    /**
     * Writes the low 32 bits in little-endian order, as BMP headers require; putUint32 writes the
     * same bytes.
     */
    private static void putInt32(ByteBuffer out, long value) {
        out.put((byte) (value & 0xff));
        out.put((byte) ((value >> 8) & 0xff));
        out.put((byte) ((value >> 16) & 0xff));
        out.put((byte) ((value >> 24) & 0xff));
    }

    private static void putUint32(ByteBuffer out, long value) {
        out.put((byte) (value & 0xff));
        out.put((byte) ((value >> 8) & 0xff));
        out.put((byte) ((value >> 16) & 0xff));
        out.put((byte) ((value >> 24) & 0xff));
    }

    private static void putUint16(ByteBuffer out, int value) {
        out.put((byte) (value & 0xff));
        out.put((byte) ((value >> 8) & 0xff));
    }

    /**
     * Encodes the bitmap as a bottom-up, uncompressed 1-bit BMP. A 14-byte file header, a 40-byte
     * info header and a two-entry palette make up the 62-byte data offset. Returns the whole
     * backing array.
     */
    private byte[] toMonoBmp(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int fullHeight = height;

        if (spacingUnsupported) {
            // Rounds up to a multiple of 8; for example, 30 rows become 32.
            fullHeight = (height + 8 - 1) / 8 * 8;
        }

        int bpp = 1;
        // Rows are padded to 4 bytes; for a 384-dot width, (384 + 31) / 32 * 4 gives 48 bytes per
        // row.
        int bytesPerLine = (width * bpp + 31) / 32 * 4;
        int dataSize = bytesPerLine * fullHeight;
        int totalLength = 62 + dataSize;

        ByteBuffer out = ByteBuffer.allocate(totalLength);

        // magic
        putUint16(out, 0x4d42);
        // file size
        putUint32(out, totalLength);
        // reserved
        putUint16(out, 0);
        putUint16(out, 0);
        // data offset
        putUint32(out, 62);
        // header size
        putUint32(out, 40);
        // width
        putInt32(out, width);
        // height
        putInt32(out, fullHeight);
        // planes
        putUint16(out, 1);
        // bits per pixel
        putUint16(out, bpp);
        // compression: BI_RGB = no compression
        putUint32(out, 0);
        // image size
        putUint32(out, dataSize);
        // horizontal resolution
        // vertical resolution
        // colors used (0 = 2^n)
        // important colors (0: all colors are important)
        putInt32(out, 0);
        putInt32(out, 0);
        putUint32(out, 0);
        putUint32(out, 0);

        // palette entry 0: black
        putInt32(out, 0xff000000);
        // palette entry 1: white
        putInt32(out, 0xffffffff);

        // Padding rows are written first; in a bottom-up BMP these become white rows below the
        // image.
        if (spacingUnsupported) {
            byte[] fillData = new byte[(fullHeight - height) * bytesPerLine];

            Arrays.fill(fillData, (byte) 0xff);
            out.put(fillData);
        }

        byte[] binBuffer = out.array();
        int binOffset = out.position();

        int pixels = 0;
        int color;
        int lumination;

        // BMP rows are stored bottom-up: source row y goes to buffer row height - 1 - y
        for (int y = 0; y < height; y++) {
            // Loops over the padded row width, so pad bits past the bitmap width count as dark.
            for (int x = 0; x < bytesPerLine * 8; x++) {
                if (x < width) {
                    color = bitmap.getPixel(x, y);
                    lumination = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
                } else {
                    lumination = 0;
                }

                // Pixels whose average of red, green and blue exceeds 180 become 1 (palette white)
                // and the rest become 0 (black). Bits are packed most significant first.
                pixels = (pixels << 1) | (lumination > 180 ? 1 : 0);

                // After every eighth bit the low byte is stored; x 7 fills byte 0 and x 15 fills
                // byte 1.
                if (x > 0 && (x + 1) % 8 == 0) {
                    binBuffer[(height - 1 - y) * bytesPerLine + binOffset + ((x + 1) / 8 - 1)] = (byte) pixels;
                }
            }
        }

        return binBuffer;
    }

    private void enqueueLine(TextRenderer renderer, PrintLine line) throws InterruptedException {
        Bitmap bitmap = renderLine(renderer, line);
        byte[] data = toMonoBmp(bitmap);

        // Locks the queue so the BMP and its feed byte go in as one array; put blocks while a
        // bounded queue is full.
        synchronized (outputQueue) {
            if (data != null) {
                byte[] feedData = new byte[data.length + 1];
                System.arraycopy(data, 0, feedData, 0, data.length);
                feedData[data.length] = line.getFeed();
                outputQueue.put(feedData);
            }
        }
    }

    public void printAll() throws InterruptedException {
        for (PrintLine line: lines) {
            TextRenderer renderer = RendererSelector.select(line, typeface);

            if (line.getType() == PrintLine.TYPE_TEXT) {
                // The width includes the left offset, so an indented line wraps earlier.
                int textWidth = renderer.measureWidth(paint, line, line.getText()) + line.getOffset();

                // wrap text that does not fit on the 384-dot line
                if (textWidth > 384) {
                    char[] chars = line.getText().toCharArray();
                    int offset = 0;
                    int cwidth = 0;

                    // Greedy split: character widths add up until they pass the width left after
                    // the offset. The characters before the current one then go out as a separate
                    // clone, and counting restarts with the current one. For example, 40
                    // characters of 12 dots each with offset 0 give characters 0–31 (384 dots),
                    // then 32–39.
                    for (int i = 0; i < chars.length; i++) {
                        final char c = chars[i];
                        int cchar = renderer.measureCharWidth(paint, line, c);

                        cwidth += cchar;
                        if (cwidth > 384 - line.getOffset()) {
                            String newText = line.getText().substring(offset, i);

                            PrintLine newLine = (PrintLine) line.clone();
                            newLine.setText(newText);
                            // Split pieces drop the second text; it stays only on the final
                            // remainder.
                            newLine.setSecondText(null);
                            enqueueLine(renderer, newLine);

                            offset = i;
                            cwidth = cchar;
                        }
                    }

                    if (offset != 0) {
                        String newText = line.getText().substring(offset, line.getText().length());

                        // The remainder is a clone, so the caller's line keeps its full text.
                        line = (PrintLine) line.clone();
                        line.setText(newText);
                    }
                }
            } else if (line.getType() != PrintLine.TYPE_BITMAP) {
                // Types other than text and bitmap are skipped.
                continue;
            }

            enqueueLine(renderer, line);
        }
    }

    private void probeAdjustSpacing() {
        try {
            // Called with a null buffer only to test that the method exists. Any Exception,
            // missing library or missing method marks spacing as unsupported.
            Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing(null, 0);
        } catch (Exception e) {
            LogUtil.log("ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing is not exist");
            spacingUnsupported = true;
        } catch (UnsatisfiedLinkError e) {
            LogUtil.log("ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing is not exist");
            spacingUnsupported = true;
        } catch (NoSuchMethodError e) {
            LogUtil.log("ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing is not exist");
            spacingUnsupported = true;
        }
    }

    /**
     * A non-null typeface also makes RendererSelector choose the Paint renderer over the DDI one.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        this.paint.setTypeface(typeface);
    }
}
