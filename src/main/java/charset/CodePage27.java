package charset;

/**
 * Printer code page 27: Farsi.
 */
public class CodePage27 extends TableCharset {
    public CodePage27() {
        super("x-printer-codepage-27", "x-IBM1098");
    }
}
