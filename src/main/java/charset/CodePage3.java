package charset;

/**
 * Printer code page 3: PC860, Portuguese.
 */
public class CodePage3 extends TableCharset {
    public CodePage3() {
        super("x-printer-codepage-3", "IBM860");
    }
}
