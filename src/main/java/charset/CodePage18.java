package charset;

/**
 * Printer code page 18: PC852, Latin 2.
 */
public class CodePage18 extends TableCharset {
    public CodePage18() {
        super("x-printer-codepage-18", "IBM852");
    }
}
