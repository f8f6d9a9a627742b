/*
 * Builds three-byte printer escape sequences that switch underline and bold on or off. Each call
 * returns a new array starting with 0x1B (ESC). The second byte picks the attribute: 0x2D in the
 * underline pair and 0x45 in the bold pair. The third byte gives the setting, with 0 meaning off.
 */
package app.printer2;

public class PrinterCommands {

    public static byte[] underlineOff() {
        byte[] cmd = new byte[3];
        cmd[0] = 0x1B;
        cmd[1] = 0x2D;
        cmd[2] = 0;
        return cmd;
    }

    public static byte[] underlineOn() {
        byte[] cmd = new byte[3];
        cmd[0] = 0x1B;
        cmd[1] = 0x2D;
        cmd[2] = 1;
        return cmd;
    }

    public static byte[] boldOn() {
        byte[] cmd = new byte[3];
        cmd[0] = 0x1B;
        cmd[1] = 0x45;
        cmd[2] = 15;
        return cmd;
    }

    public static byte[] boldOff() {
        byte[] cmd = new byte[3];
        cmd[0] = 0x1B;
        cmd[1] = 0x45;
        cmd[2] = 0;
        return cmd;
    }
}
