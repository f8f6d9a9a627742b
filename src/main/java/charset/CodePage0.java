package charset;

/**
 * Printer code page 0: PC437, USA and standard Europe.
 */
public class CodePage0 extends TableCharset {
    public CodePage0() {
        super("x-printer-codepage-0", "IBM437");
    }
}
