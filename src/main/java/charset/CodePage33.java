package charset;

/**
 * Printer code page 33: WPC1255, Hebrew.
 */
public class CodePage33 extends TableCharset {
    public CodePage33() {
        super("x-printer-codepage-33", "windows-1255");
    }
}
