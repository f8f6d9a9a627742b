package charset;

/**
 * Printer code page 21: PC862, Hebrew DOS.
 */
public class CodePage21 extends TableCharset {
    public CodePage21() {
        super("x-printer-codepage-21", "IBM862");
    }
}
