package charset;

/**
 * Printer code page 5: PC865, Nordic.
 */
public class CodePage5 extends TableCharset {
    public CodePage5() {
        super("x-printer-codepage-5", "IBM865");
    }
}
