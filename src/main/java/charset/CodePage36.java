package charset;

/**
 * Printer code page 36: PC855, Cyrillic.
 */
public class CodePage36 extends TableCharset {
    public CodePage36() {
        super("x-printer-codepage-36", "IBM855");
    }
}
