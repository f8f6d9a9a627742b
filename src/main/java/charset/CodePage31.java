package charset;

/**
 * Printer code page 31: Thai 14.
 */
public class CodePage31 extends TableCharset {
    public CodePage31() {
        super("x-printer-codepage-31", "x-IBM874");
    }
}
