/*
 * Static byte helpers that copy a sub-range of an array, load a whole Android asset into memory,
 * and render bytes as space-separated lowercase hex. The methods share no state and need no call
 * order. readAsset and the hex methods signal failure or empty input by returning null instead of
 * throwing.
 */
package app.codec;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ByteArrays {
    /**
     * Copies source[from, to) into a new array; for example, length 5, from 1 and to 4 gives the
     * three bytes at indexes 1 to 3. A to beyond the array is not checked up front, so it fails
     * inside the loop with ArrayIndexOutOfBoundsException.
     */
    public static byte[] copyRange(byte[] source, int from, int to) {
        if (source == null) {
            throw null;
        } else if (from >= 0 && from <= source.length) {
            if (from > to) {
                throw new IllegalArgumentException();
            } else {
                byte[] copy = new byte[to - from];

                for(int i = from; i < to; ++i) {
                    copy[i - from] = source[i];
                }

                return copy;
            }
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * Returns null if the asset cannot be opened, sized or read, or if it reads as empty. Once the
     * open succeeds, both the buffered wrapper and the underlying stream are closed on every path.
     */
    public static byte[] readAsset(Context context, String fileName) {
        AssetManager assets = context.getAssets();

        BufferedInputStream buffered;
        InputStream stream;
        try {
            stream = assets.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        buffered = new BufferedInputStream(stream);

        int count;
        try {
            count = buffered.available();
        } catch (IOException e) {
            e.printStackTrace();

            try {
                buffered.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

            try {
                stream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

            return null;
        }

        // The array is sized by available() and filled by a single read. The count that read
        // returns is only tested for being positive; it is not used to trim the array.
        byte[] data = new byte[count];

        try {
            count = buffered.read(data);
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
            return data;
        } finally {
            try {
                buffered.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

            try {
                stream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

        }

        if (count <= 0) {
            data = null;
        }

        return data;
    }

    public static String toHexString(byte[] bytes) {
        return bytes == null ? null : toHexRange(bytes, 0, bytes.length);
    }

    /**
     * A null or empty array gives null, and start >= end gives an empty string. Whether a space
     * follows a byte depends on the array's end, not the range's, so {0x0A, 0xFF, 0x01} with range
     * 0 to 2 gives "0a ff ".
     */
    public static String toHexRange(byte[] bytes, int start, int end) {
        if (bytes != null && bytes.length > 0) {
            StringBuffer buffer = new StringBuffer();

            while(start < end) {
                String hex = Integer.toHexString(bytes[start] & 255);
                if (hex.length() == 1) {
                    buffer.append('0');
                }

                buffer.append(hex);
                if (start < bytes.length - 1) {
                    buffer.append(' ');
                }

                ++start;
            }

            return buffer.toString();
        } else {
            return null;
        }
    }
}
