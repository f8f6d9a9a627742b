package charset;

/**
 * Printer code page 4: PC863, Canadian French.
 */
public class CodePage4 extends TableCharset {
    public CodePage4() {
        super("x-printer-codepage-4", "IBM863");
    }
}
