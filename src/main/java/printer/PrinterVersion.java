/*
 * Holds major, minor and patch numbers that only the constructor sets; the three static status
 * getters each return 0.
 */
package printer;

public class PrinterVersion {
    private int major, minor, patch;

    public PrinterVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public static int getStatusOk() {
        return 0;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    public static int getStatusError() {
        return 0;
    }

    public static int getStatusUnknown() {
        return 0;
    }
}
