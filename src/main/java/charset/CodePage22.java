package charset;

/**
 * Printer code page 22: PC864, Arabic.
 */
public class CodePage22 extends TableCharset {
    public CodePage22() {
        super("x-printer-codepage-22", "IBM864");
    }
}
