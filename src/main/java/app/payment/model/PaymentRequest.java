package app.payment.model;

import com.google.gson.annotations.SerializedName;

/**
 * E-wallet charge of a sale: the customer's wallet barcode is scanned at the outlet's POS.
 */
public class PaymentRequest {
    @SerializedName("merchantCode")
    private String merchantCode;
    @SerializedName("paymentChannel")
    private String paymentChannel;
    @SerializedName("salesId")
    private String salesId;
    @SerializedName("amount")
    private double amount;
    @SerializedName("posId")
    private String posId;
    @SerializedName("businessDate")
    private String businessDate;
    @SerializedName("barcode")
    private String barcode;
    @SerializedName("storeId")
    private String storeId;

    public PaymentRequest(String merchantCode, String paymentChannel, String salesId, double amount, String posId,
                          String businessDate, String barcode, String storeId) {
        this.merchantCode = merchantCode;
        this.paymentChannel = paymentChannel;
        this.salesId = salesId;
        this.amount = amount;
        this.posId = posId;
        this.businessDate = businessDate;
        this.barcode = barcode;
        this.storeId = storeId;
    }
}
