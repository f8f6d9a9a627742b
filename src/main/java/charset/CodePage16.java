package charset;

/**
 * Printer code page 16: WPC1252, Latin 1.
 */
public class CodePage16 extends TableCharset {
    public CodePage16() {
        super("x-printer-codepage-16", "windows-1252");
    }
}
