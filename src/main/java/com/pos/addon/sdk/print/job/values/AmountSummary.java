package com.pos.addon.sdk.print.job.values;

/**
 * Cash drawer summary of a session report.
 */
public class AmountSummary {
    private final double expected;
    private final double paidIn;
    private final double paidOut;
    private final double closing;

    public AmountSummary(double expected, double paidIn, double paidOut, double closing) {
        this.expected = expected;
        this.paidIn = paidIn;
        this.paidOut = paidOut;
        this.closing = closing;
    }
}
