package charset;

/**
 * Printer code page 23: Thai 42.
 */
public class CodePage23 extends TableCharset {
    public CodePage23() {
        super("x-printer-codepage-23", "x-IBM874");
    }
}
