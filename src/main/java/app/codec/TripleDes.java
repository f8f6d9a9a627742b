/*
 * Decrypts data with Triple DES in ECB mode with PKCS5 padding, using a fixed 24-byte key held in
 * the class. decrypt3Des turns that key into uppercase hex with toHex and then back into bytes
 * with parseHex before building the key spec. Any failure along the way is printed and yields null
 * instead of an exception.
 */
package app.codec;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class TripleDes {
    /**
     * %02X gives two uppercase digits per byte with no separators, so n bytes give 2n characters.
     * A null array throws NullPointerException at bytes.length.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);

        for(int i = 0; i < bytes.length; ++i) {
            builder.append(String.format("%02X", bytes[i]));
        }

        return builder.toString();
    }

    /**
     * Twenty-four bytes, which make up the three 8-byte DES keys that DESede uses. This array is
     * read only through the hex round trip in decrypt3Des.
     */
    private static final byte[] keyBytes = new byte[]{7, 3, 22, 53, 120, 42, 65, 19, 102, 121, 3, 22, 65, 108, 102, 96, 90, 31, 49, 99, 58, 113, 72, 51};

    public static byte[] decrypt3Des(byte[] data) {
        byte[] result = null;

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        }

        String keyHex = toHex(keyBytes);
        byte[] key;
        try {
            key = parseHex(keyHex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }

        SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");

        try {
            // 2 = Cipher.DECRYPT_MODE
            cipher.init(2, keySpec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // data must be a whole number of 8-byte blocks ending in valid PKCS5 padding.
            // Otherwise the exception is printed and result stays null.
            result = cipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return result;
    }

    // Parses a hex string into bytes, skipping whitespace.
    private static byte[] parseHex(String hex) {
        char[] chars = hex.toCharArray();
        // Half the character count is an upper bound on the output, because whitespace is skipped
        // and every byte needs two digits.
        byte[] buffer = new byte[chars.length / 2];
        int digitCount = 0;
        byte highNibble = 0;

        for (char ch : chars) {
            if (!Character.isWhitespace(ch)) {
                int digit = Character.digit(ch, 16);
                if (digit == -1) {
                    throw new RuntimeException("invalid digit");
                }

                // Even-numbered digits are held as the high nibble, and each odd-numbered digit
                // completes a byte at index digitCount / 2. For example, "1F A" stores 0x1F, while
                // the trailing A stays pending and is never written.
                if ((digitCount & 1) != 0) {
                    buffer[digitCount / 2] = (byte)(highNibble << 4 | digit);
                    highNibble = 0;
                } else {
                    highNibble = (byte)digit;
                }

                ++digitCount;
            }
        }

        // Integer division drops an unpaired final digit, and the copy trims the buffer to the
        // bytes actually written.
        int length = digitCount / 2;
        byte[] result = new byte[length];
        System.arraycopy(buffer, 0, result, 0, length);
        return result;
    }
}
