package charset;

/**
 * Printer code page 25: WPC1254, Turkish.
 */
public class CodePage25 extends TableCharset {
    public CodePage25() {
        super("x-printer-codepage-25", "windows-1254");
    }
}
