/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, and carries the ciphertext
 * as unpadded URL-safe Base64. The constructor builds one Cipher, key spec and IV spec, and every
 * later call reuses them, setting the mode again before each operation. Encryption turns the
 * string into UTF-8 bytes, encrypts them, Base64-encodes the result and rewrites it with
 * toUrlSafe. Decryption reverses those steps through addPadding and then Base64-decodes. Caught
 * cryptographic failures are logged and returned to the caller as null rather than thrown.
 */
package app.support;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static String algorithm = "AES";
    private static String transformation = "AES/CBC/PKCS5Padding";
    private SecretKey secretKey;
    private IvParameterSpec ivSpec;
    private Cipher cipher;
    /**
     * Decoded once when the class loads; every instance wraps these same bytes in its
     * IvParameterSpec.
     */
    private static byte[] iv = Base64.decode("PLACEHOLDERIV0000000AA==", Base64.DEFAULT);

    /**
     * The key must be Base64 text, and its decoded bytes become the AES key as they are. If
     * getInstance throws, the error is logged and cipher stays null.
     */
    public AesCipher(String encryptionKey) {
        try {
            cipher = Cipher.getInstance(transformation);
            secretKey = new SecretKeySpec(Base64.decode(encryptionKey, Base64.DEFAULT), algorithm);
            ivSpec = new IvParameterSpec(iv);
        } catch (NoSuchAlgorithmException e) {
            Log.e("CipherText", "No such algorithm " + algorithm, e);
        } catch (NoSuchPaddingException e) {
            Log.e("CipherText", "No such padding PKCS7", e);
        }
    }

    /**
     * Converts standard Base64 to the URL-safe alphabet without padding. It removes the line
     * breaks that Base64.DEFAULT inserts, drops trailing '=', and maps '+' to '-' and '/' to '_'.
     * For example, "ab+/cd==\n" becomes "ab-_cd".
     */
    private static String toUrlSafe(String encodedString) {
        String safe = encodedString.replace("\n", "");
        safe = stripTrailing(safe, '=');
        safe = safe.replace('+', '-');
        safe = safe.replace('/', '_');
        return safe;
    }

    /**
     * Undoes toUrlSafe so the text can go to Base64.decode: '+' and '/' are restored and the
     * length is padded to a multiple of four. For example, "ab-_cd" has length 6, and 6 % 4 == 2,
     * so it becomes "ab+/cd=="; a remainder of 3 gains one "=", and a remainder of 1 is left as it
     * is.
     */
    private static String addPadding(String urlsafe) {
        String padded = urlsafe.replace('_', '/');
        padded = padded.replace('-', '+');

        int length = padded.length();
        switch (length % 4) {
            case 0:
                // nothing to do
                return padded;
            case 2:
                padded += "==";
                break;
            case 3:
                padded += "=";
                break;
            default:
                break;
        }
        return padded;
    }

    /**
     * Walks back from the end while the character matches, so only a trailing run is cut. An empty
     * string, or one made only of that character, returns empty.
     */
    private static String stripTrailing(String encodedString, char paddingChar) {
        int efflen = encodedString.length();
        while (efflen > 0 && encodedString.charAt(efflen - 1) == paddingChar) {
            --efflen;
        }
        return encodedString.substring(0, efflen);
    }

    /**
     * Builds a new instance on every call from the built-in key, so each caller gets its own
     * Cipher object.
     */
    public static AesCipher getDefault() {
        String base64SecretKey = "PLACEHOLDERKEY000000AA==";
        return new AesCipher(base64SecretKey);
    }

    /**
     * Expects text produced by encryptBytes with the same key and IV; otherwise doFinal usually
     * fails and null is returned. The bytes become a String in the default charset, which on
     * Android is UTF-8, matching encrypt.
     */
    public String decrypt(String encryptedText) {
        String urlSafeBased64 = addPadding(encryptedText);
        byte[] encryptedBytes = Base64.decode(urlSafeBased64, Base64.DEFAULT);
        byte[] decryption;
        try {
            // The same Cipher object serves both directions, so it must be set to the right mode
            // with the shared IV before every doFinal.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            decryption = cipher.doFinal(encryptedBytes, 0, encryptedBytes.length);
            return new String(decryption);
        } catch (InvalidKeyException e) {
            Log.e("CipherText", "Invalid key  (invalid encoding, wrong length, uninitialized, etc).", e);
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("CipherText", "Invalid or inappropriate algorithm parameters for " + algorithm, e);
        } catch (IllegalBlockSizeException e) {
            Log.e("CipherText", "The length of data provided to a block cipher is incorrect", e);
        } catch (BadPaddingException e) {
            Log.e("CipherText", "The input data but the data is not padded properly.", e);
        }
        return null;
    }

    /**
     * UTF-8 support is guaranteed, so the catch is not expected to run; a null argument throws
     * NullPointerException before it is reached.
     */
    public String encrypt(String plain) {
        try {
            byte[] plainBytes = plain.getBytes("UTF-8");
            return encryptBytes(plainBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String encryptBytes(byte[] input) {
        byte[] encryptedBytes;
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            encryptedBytes = cipher.doFinal(input, 0, input.length);

            // PKCS5 padding always produces a multiple of 16 bytes. For example, 5 input bytes
            // become 16, which Base64 writes as 24 characters ending in "=="; toUrlSafe cuts these
            // to 22.
            return toUrlSafe(Base64.encodeToString(encryptedBytes, Base64.DEFAULT));

        } catch (InvalidKeyException e) {
            Log.e("CipherText", "Invalid key  (invalid encoding, wrong length, uninitialized, etc).", e);
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("CipherText", "Invalid or inappropriate algorithm parameters for " + algorithm, e);
        } catch (IllegalBlockSizeException e) {
            Log.e("CipherText", "The length of data provided to a block cipher is incorrect", e);
        } catch (BadPaddingException e) {
            Log.e("CipherText", "The input data but the data is not padded properly.", e);
        }

        return null;
    }
}
