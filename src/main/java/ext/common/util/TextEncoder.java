package ext.common.util;

import java.nio.charset.Charset;

/**
 * Encodes text for the dot-matrix fonts of the smart-POS printer, which are indexed in GBK.
 */
public class TextEncoder {
    public static byte[] encode(String text) {
        return Charset.isSupported("GBK") ? text.getBytes(Charset.forName("GBK")) : text.getBytes();
    }
}
