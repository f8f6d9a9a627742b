package charset;

/**
 * Printer code page 30: PC775, Baltic.
 */
public class CodePage30 extends TableCharset {
    public CodePage30() {
        super("x-printer-codepage-30", "IBM775");
    }
}
