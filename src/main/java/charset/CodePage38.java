package charset;

/**
 * Printer code page 38: PC928, Greek.
 */
public class CodePage38 extends TableCharset {
    public CodePage38() {
        super("x-printer-codepage-38", "ISO-8859-7");
    }
}
