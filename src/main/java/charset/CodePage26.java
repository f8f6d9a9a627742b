package charset;

/**
 * Printer code page 26: WPC1257, Baltic.
 */
public class CodePage26 extends TableCharset {
    public CodePage26() {
        super("x-printer-codepage-26", "windows-1257");
    }
}
