package charset;

/**
 * Printer code page 40: WPC1256, Arabic.
 */
public class CodePage40 extends TableCharset {
    public CodePage40() {
        super("x-printer-codepage-40", "windows-1256");
    }
}
