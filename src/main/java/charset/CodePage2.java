package charset;

/**
 * Printer code page 2: PC850, multilingual.
 */
public class CodePage2 extends TableCharset {
    public CodePage2() {
        super("x-printer-codepage-2", "IBM850");
    }
}
