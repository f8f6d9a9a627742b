package com.pos.addon.sdk.print.job.values;

/**
 * Session record printed as the end-of-session report.
 */
public class SeedLog {
    private final long id;
    private final String companyName;
    private final int sessionNumber;
    private final String outletName;
    private final String serialNumber;
    private final String cashierName;
    private final String openedBy;
    private final String closedBy;
    private final String openedAt;
    private final String closedAt;
    private final String printedAt;
    private final ReceiptTotals totals;
    private final PaymentBreakdown payments;
    private final AmountSummary amounts;
    private final String remark;
    private final String currency;
    private final String locationName;
    private final String staffName;

    public SeedLog(long id, String companyName, int sessionNumber, String outletName, String serialNumber, String cashierName, String openedBy, String closedBy, String openedAt, String closedAt, String printedAt, ReceiptTotals totals, PaymentBreakdown payments, AmountSummary amounts, String remark, String currency, String locationName, String staffName) {
        this.id = id;
        this.companyName = companyName;
        this.sessionNumber = sessionNumber;
        this.outletName = outletName;
        this.serialNumber = serialNumber;
        this.cashierName = cashierName;
        this.openedBy = openedBy;
        this.closedBy = closedBy;
        this.openedAt = openedAt;
        this.closedAt = closedAt;
        this.printedAt = printedAt;
        this.totals = totals;
        this.payments = payments;
        this.amounts = amounts;
        this.remark = remark;
        this.currency = currency;
        this.locationName = locationName;
        this.staffName = staffName;
    }
}
