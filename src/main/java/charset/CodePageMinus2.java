package charset;

/**
 * Printer code page -2 (no table of its own: Latin-1).
 */
public class CodePageMinus2 extends TableCharset {
    public CodePageMinus2() {
        super("x-printer-codepage-minus2", "ISO-8859-1");
    }
}
