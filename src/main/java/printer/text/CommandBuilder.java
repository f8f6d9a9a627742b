/*
 * Assembles a variable-length byte sequence from random draws. Two fixed prefixes are each
 * followed by a drawn byte, then come a leading slice of the fixed payload, one of five fixed
 * three-byte pads picked by a derived value, and a further payload slice. buildCommand retries
 * draws until its constraints hold, so calls can return different sequences and lengths.
 */
package printer.text;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Random;

/**
 * Builds a command byte sequence with randomized parameters.
 */
public final class CommandBuilder {

    private static final byte[] PREFIX_A = new byte[] {0x1B, 0x1D};
    private static final byte[] PREFIX_B = new byte[] {0x1C, 0x7A};

    private static byte[] PAD_0 = new byte[] {0x1B, 0x21, 0x10};
    private static byte[] PAD_1 = new byte[] {0x1B, 0x61, 0x02};
    private static byte[] PAD_2 = new byte[] {0x1D, 0x21, 0x10};
    private static byte[] PAD_3 = new byte[] {0x1D, 0x56, 0x42};
    private static byte[] PAD_4 = new byte[] {0x1C, 0x71, 0x01};

    private static byte[] PAYLOAD = new byte[] {
            0x42, 0x49, 0x58, 0x4F, 0x4C, 0x4F, 0x4E, 0x50,
            0x52, 0x49, 0x4E, 0x54, 0x45, 0x52, 0x44, 0x52,
            0x49, 0x56, 0x45, 0x52, 0x53, 0x52, 0x50, 0x06,
            0x33, 0x35, 0x30, 0x50, 0x6C, 0x75
    };

    /**
     * Returns min plus a draw from 0..32766 reduced modulo the span. For min 0 and max 300 that is
     * val % 301. A new Random is created on every call.
     */
    private static int randomInRange(int min, int max) {
        int val = new Random().nextInt(Short.MAX_VALUE);
        if (val < 0) {
            val = -val;
        }
        return (val % (max - min + 1)) + min;
    }

    public static byte[] buildCommand() {
        int part1;
        // Redraws until part1 lands in 81..99.
        do {
            int r0 = randomInRange(0, 300);
            part1 = r0 % 100;
        } while (part1 < 81 || part1 >= 100);

        while (true) {
            int r1 = randomInRange(0, 300);
            int part2 = r1 % 30;
            // Keeps part2 in 1..29, which also keeps the modulo below from dividing by zero.
            if (part2 <= 0 || part2 >= 30) {
                continue;
            }
            int remainder = part1 % part2;
            // A zero remainder is retried, so remainder is 1..28.
            if (remainder == 0) {
                continue;
            }

            int part3 = remainder / 5;
            int part4 = remainder % 5;
            int part5 = part3 + part4;
            // With remainder at most 28, part3 plus part4 is at most 8, so this branch always runs
            // and part5 ends in 12..19. That keeps the second payload slice at least 3 bytes long
            // and inside the 30-byte payload.
            if (part5 < 10) {
                part5 = 20 - part5;
            }

            ByteBuffer buffer = ByteBuffer.allocate(128);
            buffer.put(PREFIX_A);
            buffer.put((byte) (part1 & 0xFF));
            buffer.put(PREFIX_B);
            buffer.put((byte) (part2 & 0xFF));
            // Payload is split around a pad chosen by part4
            buffer.put(PAYLOAD, 0, part4 + 2);

            // part4 is remainder % 5, so it is 0..4 and every numbered case is reachable.
            switch (part4) {
                case 0:
                    buffer.put(PAD_0);
                    break;
                case 1:
                    buffer.put(PAD_1);
                    break;
                case 2:
                    buffer.put(PAD_2);
                    break;
                case 3:
                    buffer.put(PAD_3);
                    break;
                case 4:
                    buffer.put(PAD_4);
                    break;
                default:
                    buffer.put(PAD_0);
                    break;
            }

            // Example: part1 85 and part2 12 give remainder 1, part4 1 and part5 19. The output is
            // 6 header bytes, payload bytes 0..2, PAD_1, then 13 payload bytes from offset 3, for
            // 25 bytes in total.
            buffer.put(PAYLOAD, part4 + 2, part5 - (part4 + 5));

            // The total length always equals part5 + 6, so 18..25 bytes, well inside the 128-byte
            // buffer. Only the written bytes are copied out.
            int length = buffer.position();
            ((Buffer) buffer).position(0);
            byte[] out = new byte[length];
            buffer.get(out, 0, length);

            return out;
        }
    }
}
