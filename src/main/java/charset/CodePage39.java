package charset;

/**
 * Printer code page 39: Thai 16.
 */
public class CodePage39 extends TableCharset {
    public CodePage39() {
        super("x-printer-codepage-39", "TIS-620");
    }
}
