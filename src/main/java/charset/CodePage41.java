package charset;

/**
 * Printer code page 41: WPC1258, Vietnamese.
 */
public class CodePage41 extends TableCharset {
    public CodePage41() {
        super("x-printer-codepage-41", "windows-1258");
    }
}
