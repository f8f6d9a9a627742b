package charset;

/**
 * Printer code page 1: Katakana.
 */
public class CodePage1 extends TableCharset {
    public CodePage1() {
        super("x-printer-codepage-1", "JIS_X0201");
    }
}
