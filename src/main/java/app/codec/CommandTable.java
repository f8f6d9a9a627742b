package app.codec;

/**
 * Command bytes of the network receipt printer (ESC/POS). Commands of one kind have one length:
 * the print code sizes its buffers from the plain form (PREFIX_STANDARD, WIDTH_NORMAL ...).
 */
public final class CommandTable {

    /** Initialise the printer (ESC @), then ask for its name (GS I 67), answered as "_name" NUL. */
    public static final byte[] COMMAND_RESET = {0x1B, 0x40, 0x1D, 0x49, 0x43};

    /** Automatic status back (GS a n): 4-byte status frames on every change. */
    public static final byte[] AUTO_STATUS_ON = {0x1D, 0x61, (byte) 0xFF};
    public static final byte[] AUTO_STATUS_OFF = {0x1D, 0x61, 0x00};

    /** Justification (ESC a n) put before each text or image: left, centre, right. */
    public static final byte[] PREFIX_STANDARD = {0x1B, 0x61, 0x00};
    public static final byte[] PREFIX_MODE_ONE = {0x1B, 0x61, 0x01};
    public static final byte[] PREFIX_MODE_TWO = {0x1B, 0x61, 0x02};

    /** Character width and height multipliers (ESC W n, ESC h n): x1, x2, x3. */
    public static final byte[] WIDTH_NORMAL = {0x1B, 0x57, 0x00};
    public static final byte[] WIDTH_LARGE_A = {0x1B, 0x57, 0x01};
    public static final byte[] WIDTH_LARGE_B = {0x1B, 0x57, 0x02};
    public static final byte[] HEIGHT_NORMAL = {0x1B, 0x68, 0x00};
    public static final byte[] HEIGHT_LARGE_A = {0x1B, 0x68, 0x01};
    public static final byte[] HEIGHT_LARGE_B = {0x1B, 0x68, 0x02};

    public static final byte[] BOLD_ON = {0x1B, 0x45, 0x01};
    public static final byte[] BOLD_OFF = {0x1B, 0x45, 0x00};
    public static final byte[] UNDERLINE_ON = {0x1B, 0x2D, 0x01};
    public static final byte[] UNDERLINE_OFF = {0x1B, 0x2D, 0x00};

    /** Right-side character spacing (ESC SP n); the spacing byte n follows, then the text. */
    public static final byte[] TEXT_TERMINATOR = {0x1B, 0x20};

    public static final byte LINE_FEED = 0x0A;

    /** Feed and cut (GS V 66 n); the feed amount n follows. */
    public static final byte[] CUT_PAPER = {0x1D, 0x56, 0x42};

    /** Raster bit image (GS v 0 m); xL xH yL yH and the rows follow. */
    public static final byte[] RASTER_HEADER = {0x1D, 0x76, 0x30, 0x00};

    /** Single-byte code pages (ESC t n), by the printer's code page id. */
    public static final byte[] CODE_PAGE_0 = {0x1B, 0x74, 0};
    public static final byte[] CODE_PAGE_1 = {0x1B, 0x74, 1};
    public static final byte[] CODE_PAGE_2 = {0x1B, 0x74, 2};
    public static final byte[] CODE_PAGE_3 = {0x1B, 0x74, 3};
    public static final byte[] CODE_PAGE_4 = {0x1B, 0x74, 4};
    public static final byte[] CODE_PAGE_5 = {0x1B, 0x74, 5};
    public static final byte[] CODE_PAGE_16 = {0x1B, 0x74, 16};
    public static final byte[] CODE_PAGE_17 = {0x1B, 0x74, 17};
    public static final byte[] CODE_PAGE_18 = {0x1B, 0x74, 18};
    public static final byte[] CODE_PAGE_19 = {0x1B, 0x74, 19};
    public static final byte[] CODE_PAGE_21 = {0x1B, 0x74, 21};
    public static final byte[] CODE_PAGE_22 = {0x1B, 0x74, 22};
    public static final byte[] CODE_PAGE_23 = {0x1B, 0x74, 23};
    public static final byte[] CODE_PAGE_24 = {0x1B, 0x74, 24};
    public static final byte[] CODE_PAGE_25 = {0x1B, 0x74, 25};
    public static final byte[] CODE_PAGE_26 = {0x1B, 0x74, 26};
    public static final byte[] CODE_PAGE_27 = {0x1B, 0x74, 27};
    public static final byte[] CODE_PAGE_28 = {0x1B, 0x74, 28};
    public static final byte[] CODE_PAGE_29 = {0x1B, 0x74, 29};
    public static final byte[] CODE_PAGE_30 = {0x1B, 0x74, 30};
    public static final byte[] CODE_PAGE_31 = {0x1B, 0x74, 31};
    public static final byte[] CODE_PAGE_33 = {0x1B, 0x74, 33};
    public static final byte[] CODE_PAGE_34 = {0x1B, 0x74, 34};
    public static final byte[] CODE_PAGE_35 = {0x1B, 0x74, 35};
    public static final byte[] CODE_PAGE_36 = {0x1B, 0x74, 36};
    public static final byte[] CODE_PAGE_37 = {0x1B, 0x74, 37};
    public static final byte[] CODE_PAGE_38 = {0x1B, 0x74, 38};
    public static final byte[] CODE_PAGE_39 = {0x1B, 0x74, 39};
    public static final byte[] CODE_PAGE_40 = {0x1B, 0x74, 40};
    public static final byte[] CODE_PAGE_41 = {0x1B, 0x74, 41};
    public static final byte[] CODE_PAGE_42 = {0x1B, 0x74, 42};
    public static final byte[] CODE_PAGE_47 = {0x1B, 0x74, 47};

    /**
     * Double-byte character sets, sent after PREFIX: KS5601, Big5, GB2312, Shift-JIS (FS C n).
     * SEPARATOR holds their length.
     */
    public static final byte[] CODE_PAGE_124 = {0x43, 0x00};
    public static final byte[] CODE_PAGE_125 = {0x43, 0x01};
    public static final byte[] CODE_PAGE_126 = {0x43, 0x02};
    public static final byte[] CODE_PAGE_127 = {0x43, 0x03};
    public static final byte[] SEPARATOR = {0x43, 0x00};

    /** Double-byte font download: FS & (double-byte mode), FS C n (set), FS ! 0, then FS 2 and the table. */
    public static final byte[] PREFIX = {0x1C};
    public static final byte[] COMMAND_KS5601 = {0x26};
    public static final byte[] TRAILER = {0x1C, 0x21, 0x00};
    public static final byte[] FOOTER = {0x1C, 0x32};

    private CommandTable() {
    }
}
