package charset;

/**
 * Printer code page 19: PC858, Euro.
 */
public class CodePage19 extends TableCharset {
    public CodePage19() {
        super("x-printer-codepage-19", "IBM00858");
    }
}
