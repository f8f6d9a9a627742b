package charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Single-byte charset of one printer code page, read from a 256-entry table. The table is taken
 * from the platform charset of the same code page; where the platform has none, Latin-1 stands
 * in.
 */
public abstract class TableCharset extends Charset {

    private final char[] toChar = new char[256];
    private final Map<Character, Byte> toByte = new HashMap<>();

    protected TableCharset(String name, String platformName) {
        super(name, null);
        Charset table = Charset.isSupported(platformName) ? Charset.forName(platformName) : StandardCharsets.ISO_8859_1;
        for (int i = 0; i < 256; i++) {
            String s = new String(new byte[]{(byte) i}, table);
            char c = s.length() == 1 ? s.charAt(0) : '\uFFFD';
            toChar[i] = c;
            if (c != '\uFFFD' && !toByte.containsKey(c)) {
                toByte.put(c, (byte) i);
            }
        }
    }

    @Override
    public boolean contains(Charset cs) {
        return cs.equals(this);
    }

    @Override
    public CharsetDecoder newDecoder() {
        return new CharsetDecoder(this, 1f, 1f) {
            @Override
            protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
                while (in.hasRemaining()) {
                    if (!out.hasRemaining()) return CoderResult.OVERFLOW;
                    out.put(toChar[in.get() & 0xff]);
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }

    @Override
    public CharsetEncoder newEncoder() {
        return new CharsetEncoder(this, 1f, 1f) {
            @Override
            protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
                while (in.hasRemaining()) {
                    Byte b = toByte.get(in.get(in.position()));
                    if (b == null) return CoderResult.unmappableForLength(1);
                    if (!out.hasRemaining()) return CoderResult.OVERFLOW;
                    in.get();
                    out.put(b);
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }
}
