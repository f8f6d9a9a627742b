package charset;

/**
 * Printer code page 35: Thai 18.
 */
public class CodePage35 extends TableCharset {
    public CodePage35() {
        super("x-printer-codepage-35", "TIS-620");
    }
}
