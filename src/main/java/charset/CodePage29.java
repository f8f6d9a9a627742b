package charset;

/**
 * Printer code page 29: PC737, Greek.
 */
public class CodePage29 extends TableCharset {
    public CodePage29() {
        super("x-printer-codepage-29", "x-IBM737");
    }
}
