package com.xinguodu.ddiinterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the smart-POS device's native thermal printer calls (the device can't be had
 * here). The printer is always ready; every 1-bit BMP buffer it is given to print is kept in
 * PRINTED, and every paper feed, in dots, in FED.
 */
public class Ddi {
    /** Printed buffers: a 62-byte BMP header, then 48 bytes per 384-dot row, bottom row first. */
    public static final List<byte[]> PRINTED = Collections.synchronizedList(new ArrayList<>());
    public static final List<Integer> FED = Collections.synchronizedList(new ArrayList<>());

    /** Status 1 means ready; 2 busy, 3 out of paper, 4 overheated. */
    private static final int READY = 1;

    public static int ddi_thmprn_open() {
        return 0;
    }

    public static int ddi_thmprn_close() {
        return 0;
    }

    public static int ddi_thmprn_get_status() {
        return READY;
    }

    public static int ddi_thmprn_feed_paper(int dots) {
        FED.add(dots);
        return 0;
    }

    public static int ddi_thmprn_ioctl_setGray(int level) {
        return 0;
    }

    public static int ddi_thmprn_param_set(byte printType, int a, int b, int c, int d) {
        return 0;
    }

    public static int ddi_thmprn_print_oneBitBMPImageByBuffer(byte[] buffer, int length) {
        return print(buffer, length);
    }

    public static int ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing(byte[] buffer, int length) {
        return print(buffer, length);
    }

    private static int print(byte[] buffer, int length) {
        // the SDK probes for the call with a null buffer
        if (buffer == null) {
            return -1;
        }
        byte[] copy = new byte[length];
        System.arraycopy(buffer, 0, copy, 0, length);
        PRINTED.add(copy);
        return 0;
    }
}
