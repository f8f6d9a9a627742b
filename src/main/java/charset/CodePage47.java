package charset;

/**
 * Printer code page 47: WPC1250, Central Europe.
 */
public class CodePage47 extends TableCharset {
    public CodePage47() {
        super("x-printer-codepage-47", "windows-1250");
    }
}
