package charset;

/**
 * Printer code page 34: Thai 11.
 */
public class CodePage34 extends TableCharset {
    public CodePage34() {
        super("x-printer-codepage-34", "TIS-620");
    }
}
