package charset;

/**
 * Printer code page 24: WPC1253, Greek.
 */
public class CodePage24 extends TableCharset {
    public CodePage24() {
        super("x-printer-codepage-24", "windows-1253");
    }
}
