package com.dorvovan.oaf.smartpos.apiv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvovan.oaf.apiv3.APIProxy;
import com.dorvovan.oaf.apiv3.device.printer.AlignEnum;
import com.dorvovan.oaf.apiv3.device.printer.BarcodeFormatEnum;
import com.dorvovan.oaf.apiv3.device.printer.Printer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.xinguodu.ddiinterface.Ddi;
import com.xinguodu.ddiinterface2.Ddi_BT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The smart-POS device's printer: lines rendered to 384-dot 1-bit images for the native print call. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterImplTest {
    private Printer printer;

    @Before
    public void setUp() {
        printer = APIProxy.getDeviceEngine().getPrinter();
        printer.initPrinter();
        Ddi.PRINTED.clear();
        Ddi_BT.DRAWN.clear();
        Ddi.FED.clear();
    }

    private int print() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        assertEquals(0, printer.startPrint(true, retCode -> {
            result.set(retCode);
            done.countDown();
        }));
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return result.get();
    }

    /** Reads a printed buffer back: a bottom-up 1-bit BMP whose palette entry 0 is black. */
    private static String decode(byte[] bmp) throws Exception {
        int width = le32(bmp, 18);
        int height = le32(bmp, 22);
        int bytesPerLine = (width + 31) / 32 * 4;
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = 62 + (height - 1 - y) * bytesPerLine;
            for (int x = 0; x < width; x++) {
                boolean white = (bmp[row + x / 8] & (0x80 >> (x % 8))) != 0;
                argb[y * width + x] = white ? 0xFFFFFFFF : 0xFF000000;
            }
        }
        Map<DecodeHintType, Object> hints = Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, argb))), hints).getText();
    }

    private static int le32(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    @Test
    public void textQrCodeAndBarcodeArePrintedAsScannableImages() throws Exception {
        String url = "https://byod.vendor.example/delivery/scan/100001";
        printer.appendPrnStr("Scan this to complete delivery", 24, AlignEnum.CENTER, false);
        printer.appendQRcode(url, 240, 6, 1, AlignEnum.CENTER);
        printer.appendBarcode("100001", 60, 60, 0, BarcodeFormatEnum.CODE_128, AlignEnum.CENTER);

        assertEquals(0, print());
        List<byte[]> printed = new ArrayList<>(Ddi.PRINTED);
        assertEquals(4, printed.size());
        for (byte[] line : printed) assertEquals(384, le32(line, 18));
        assertEquals(Arrays.asList("Scan this to complete delivery", "100001"), new ArrayList<>(Ddi_BT.DRAWN));
        assertEquals(url, decode(printed.get(1)));
        assertEquals("100001", decode(printed.get(2)));
        assertEquals(Collections.singletonList(140), new ArrayList<>(Ddi.FED));
    }

    @Test
    public void nothingToPrintIsRefused() {
        assertEquals(-1001, printer.startPrint(false, retCode -> { }));
        assertTrue(Ddi.PRINTED.isEmpty());
    }
}
