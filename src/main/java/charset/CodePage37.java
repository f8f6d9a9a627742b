package charset;

/**
 * Printer code page 37: PC857, Turkish.
 */
public class CodePage37 extends TableCharset {
    public CodePage37() {
        super("x-printer-codepage-37", "IBM857");
    }
}
