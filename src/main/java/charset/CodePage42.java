package charset;

/**
 * Printer code page 42: Khmer (no platform table: Latin-1).
 */
public class CodePage42 extends TableCharset {
    public CodePage42() {
        super("x-printer-codepage-42", "ISO-8859-1");
    }
}
