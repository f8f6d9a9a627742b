package com.pos.addon.sdk.print.job.values;

/**
 * Sales totals of a session report.
 */
public class ReceiptTotals {
    private final double grossSales;
    private final double discount;
    private final double netSales;
    private final double tax;
    private final double rounding;
    private final double totalSales;

    public ReceiptTotals(double grossSales, double discount, double netSales, double tax, double rounding, double totalSales) {
        this.grossSales = grossSales;
        this.discount = discount;
        this.netSales = netSales;
        this.tax = tax;
        this.rounding = rounding;
        this.totalSales = totalSales;
    }
}
