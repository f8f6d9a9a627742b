package charset;

/**
 * Printer code page 17: PC866, Cyrillic 2.
 */
public class CodePage17 extends TableCharset {
    public CodePage17() {
        super("x-printer-codepage-17", "IBM866");
    }
}
