package charset;

/**
 * Printer code page 28: WPC1251, Cyrillic.
 */
public class Windows1251Charset extends TableCharset {
    public Windows1251Charset() {
        super("x-printer-codepage-28", "windows-1251");
    }
}
