/*
 * Converts text to printer bytes and looks up the command bytes that select a code page. encode
 * picks a table-driven charset by numeric id, and for an id without a table it chooses an encoding
 * from the locale's language and country. commandBytes maps ids to prebuilt sequences from
 * CommandTable, with a separate id set when the UTF-16 flag is on. The two id sets differ: -2 has
 * a charset but no command entry, and 124..127 have command entries only in UTF-16 mode and reach
 * encode's locale fallback.
 */
package printer.text;

import android.util.Log;

import printer2.AppConfig;
import app.codec.CommandTable;
import charset.CodePage0;
import charset.CodePage1;
import charset.CodePage16;
import charset.CodePage17;
import charset.CodePage18;
import charset.CodePage19;
import charset.CodePage2;
import charset.CodePage21;
import charset.CodePage22;
import charset.CodePage23;
import charset.CodePage24;
import charset.CodePage25;
import charset.CodePage26;
import charset.CodePage27;
import charset.CodePage29;
import charset.CodePage3;
import charset.CodePage30;
import charset.CodePage31;
import charset.CodePage33;
import charset.CodePage34;
import charset.CodePage35;
import charset.CodePage36;
import charset.CodePage37;
import charset.CodePage38;
import charset.CodePage39;
import charset.CodePage4;
import charset.CodePage40;
import charset.CodePage41;
import charset.CodePage42;
import charset.CodePage47;
import charset.CodePage5;
import charset.CodePageMinus2;
import charset.TableCharset;
import charset.Windows1251Charset;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Handles mapping between code page IDs and byte-level text encoding.
 */
public final class LocaleEncoder {

    private static final String TAG = "a";
    /**
     * Read once at class initialization; every debug log line in this class depends on it.
     */
    private static final boolean DEBUG = AppConfig.debug;

    /**
     * Ids with a case below use a TableCharset built fresh on every call; id 28 uses
     * Windows1251Charset instead of a numbered class. Ids absent from the switch, such as 20, 32
     * or 124, return early from the default branch. text, and on that branch locale, must be
     * non-null, since both are used before any check.
     */
    public static byte[] encode(String text, Locale locale, int codePageId) {
        byte[] encoded;

        TableCharset charset;
        switch (codePageId) {
            case -2: charset = new CodePageMinus2(); break;
            case 0: charset = new CodePage0(); break;
            case 1: charset = new CodePage1(); break;
            case 2: charset = new CodePage2(); break;
            case 3: charset = new CodePage3(); break;
            case 4: charset = new CodePage4(); break;
            case 5: charset = new CodePage5(); break;
            case 16: charset = new CodePage16(); break;
            case 17: charset = new CodePage17(); break;
            case 18: charset = new CodePage18(); break;
            case 19: charset = new CodePage19(); break;
            case 21: charset = new CodePage21(); break;
            case 22: charset = new CodePage22(); break;
            case 23: charset = new CodePage23(); break;
            case 24: charset = new CodePage24(); break;
            case 25: charset = new CodePage25(); break;
            case 26: charset = new CodePage26(); break;
            case 27: charset = new CodePage27(); break;
            case 28: charset = new Windows1251Charset(); break;
            case 29: charset = new CodePage29(); break;
            case 30: charset = new CodePage30(); break;
            case 31: charset = new CodePage31(); break;
            case 33: charset = new CodePage33(); break;
            case 34: charset = new CodePage34(); break;
            case 35: charset = new CodePage35(); break;
            case 36: charset = new CodePage36(); break;
            case 37: charset = new CodePage37(); break;
            case 38: charset = new CodePage38(); break;
            case 39: charset = new CodePage39(); break;
            case 40: charset = new CodePage40(); break;
            case 41: charset = new CodePage41(); break;
            case 42: charset = new CodePage42(); break;
            case 47: charset = new CodePage47(); break;
            default:
                // No table charset for this id: choose an encoding from the locale's language
                String language = locale.getLanguage();
                String country = locale.getCountry();

                if (DEBUG) {
                    Log.d(TAG, "Default Locale: " + locale + ", Language: " + language + ", Country: " + country);
                }

                try {

                    // Locale normalizes language codes, so comparing against a new Locale's
                    // language matches however the code was written. Only Korean, Japanese,
                    // Chinese and Hindi get a named charset.
                    if (language.equals(new Locale("ko").getLanguage())) {
                        encoded = text.getBytes("EUC_KR");
                        if (DEBUG) {
                            Log.d(TAG, "EUC_KR: " + new String(encoded, "EUC_KR"));
                        }
                    } else if (language.equals(new Locale("ja").getLanguage())) {
                        encoded = text.getBytes("SHIFT_JIS");
                        if (DEBUG) {
                            Log.d(TAG, "SHIFT_JIS: " + new String(encoded, "SHIFT_JIS"));
                        }
                    } else if (language.equals(new Locale("zh").getLanguage())) {
                        // Only country CN selects EUC_CN; zh with any other country, or none, such
                        // as zh_TW or bare zh, gets BIG5.
                        if (country.equals("CN")) {
                            encoded = text.getBytes("EUC_CN");
                            if (DEBUG) {
                                Log.d(TAG, "EUC_CN: " + new String(encoded, "EUC_CN"));
                            }
                        } else {
                            encoded = text.getBytes("BIG5");
                            if (DEBUG) {
                                Log.d(TAG, "BIG5: " + new String(encoded, "BIG5"));
                            }
                        }
                    } else if (language.equals(new Locale("hi").getLanguage())) {
                        // UTF-16BE writes two bytes per basic-plane character with no byte-order
                        // mark, so a three-character Hindi string gives six bytes.
                        encoded = text.getBytes("UTF-16BE");
                        if (DEBUG) {
                            Log.d(TAG, "UTF-16BE: " + new String(encoded, "UTF-16BE"));
                        }
                    } else {
                        // Any other language uses the platform default charset.
                        encoded = text.getBytes();
                    }

                } catch (UnsupportedEncodingException e) {
                    // A charset name the runtime lacks lands here and falls back to the platform
                    // default charset instead of failing the call.
                    e.printStackTrace();
                    // fallback
                    encoded = text.getBytes();
                }

                // Character count and byte count differ for multi-byte encodings, which is what
                // this line shows.
                if (DEBUG && text != null) {
                    Log.d(TAG, "Text length: " + text.length() + ", Bytes Length: " + encoded.length);
                }

                return encoded;
        }

        // String.getBytes(Charset) replaces characters the table cannot map with the charset's
        // replacement bytes instead of throwing.
        encoded = text.getBytes(charset);

        if (DEBUG && text != null) {
            Log.d(TAG, "Text length: " + text.length() + ", Bytes Length: " + encoded.length);
        }

        return encoded;
    }

    /**
     * Returns the CommandTable sequence for the id, or null when the chosen mode has no entry.
     * With isUTF16 false, ids 0..5, 16..31 except 20, 33..42 and 47 are known; with it true, only
     * 124..127. The arrays are CommandTable's own fields, so a caller that changes one changes it
     * for every later caller.
     */
    public static byte[] commandBytes(int codePageId, boolean isUTF16) {
        if (!isUTF16) {
            switch (codePageId) {
                case 0: return CommandTable.CODE_PAGE_0;
                case 1: return CommandTable.CODE_PAGE_1;
                case 2: return CommandTable.CODE_PAGE_2;
                case 3: return CommandTable.CODE_PAGE_3;
                case 4: return CommandTable.CODE_PAGE_4;
                case 5: return CommandTable.CODE_PAGE_5;
                case 16: return CommandTable.CODE_PAGE_16;
                case 17: return CommandTable.CODE_PAGE_17;
                case 18: return CommandTable.CODE_PAGE_18;
                case 19: return CommandTable.CODE_PAGE_19;
                case 21: return CommandTable.CODE_PAGE_21;
                case 22: return CommandTable.CODE_PAGE_22;
                case 23: return CommandTable.CODE_PAGE_23;
                case 24: return CommandTable.CODE_PAGE_24;
                case 25: return CommandTable.CODE_PAGE_25;
                case 26: return CommandTable.CODE_PAGE_26;
                case 27: return CommandTable.CODE_PAGE_27;
                case 28: return CommandTable.CODE_PAGE_28;
                case 29: return CommandTable.CODE_PAGE_29;
                case 30: return CommandTable.CODE_PAGE_30;
                case 31: return CommandTable.CODE_PAGE_31;
                case 33: return CommandTable.CODE_PAGE_33;
                case 34: return CommandTable.CODE_PAGE_34;
                case 35: return CommandTable.CODE_PAGE_35;
                case 36: return CommandTable.CODE_PAGE_36;
                case 37: return CommandTable.CODE_PAGE_37;
                case 38: return CommandTable.CODE_PAGE_38;
                case 39: return CommandTable.CODE_PAGE_39;
                case 40: return CommandTable.CODE_PAGE_40;
                case 41: return CommandTable.CODE_PAGE_41;
                case 42: return CommandTable.CODE_PAGE_42;
                case 47: return CommandTable.CODE_PAGE_47;
            }
        } else {
            switch (codePageId) {
                case 124: return CommandTable.CODE_PAGE_124;
                case 125: return CommandTable.CODE_PAGE_125;
                case 126: return CommandTable.CODE_PAGE_126;
                case 127: return CommandTable.CODE_PAGE_127;
            }
        }
        // Reached for -2, for unknown ids, for 124..127 when isUTF16 is false and for the table
        // ids when it is true; callers must handle null.
        return null;
    }
}
