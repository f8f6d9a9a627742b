package com.pos.addon.sdk.print.job.values;

/**
 * Takings of a session report by kind of payment.
 */
public class PaymentBreakdown {
    private final double openingFloat;
    private final double cash;
    private final double card;
    private final double eWallet;
    private final double voucher;
    private final double other;

    public PaymentBreakdown(double openingFloat, double cash, double card, double eWallet, double voucher, double other) {
        this.openingFloat = openingFloat;
        this.cash = cash;
        this.card = card;
        this.eWallet = eWallet;
        this.voucher = voucher;
        this.other = other;
    }
}
