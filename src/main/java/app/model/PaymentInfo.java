package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A payment taken for a sale, as it is posted to the server.
 */
public class PaymentInfo {

    @SerializedName("amount")
    private Double amount;

    @SerializedName("method")
    private String method;

    @SerializedName("reference")
    private String reference;

    @SerializedName("transType")
    private int transType;

    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("cardType")
    private String cardType;

    @SerializedName("last4Digits")
    private String last4Digits;

    @SerializedName("cardHolderName")
    private String cardHolderName;

    @SerializedName("userId")
    private String userId;

    @SerializedName("username")
    private String username;

    @SerializedName("outlet")
    private String outlet;

    @SerializedName("salesNo")
    private String salesNo;

    @SerializedName("customerName")
    private String customerName;

    @SerializedName("prepaidCardNumber")
    private String prepaidCardNumber;

    @SerializedName("prepaidReferenceNumber")
    private String prepaidReferenceNumber;

    public PaymentInfo(Double amount, String method, String reference, int transType, String cardNumber,
                       String cardType, String last4Digits, String cardHolderName, String userId, String username,
                       String outlet, String salesNo, String customerName, String prepaidCardNumber,
                       String prepaidReferenceNumber) {
        this.amount = amount;
        this.method = method;
        this.reference = reference;
        this.transType = transType;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
        this.last4Digits = last4Digits;
        this.cardHolderName = cardHolderName;
        this.userId = userId;
        this.username = username;
        this.outlet = outlet;
        this.salesNo = salesNo;
        this.customerName = customerName;
        this.prepaidCardNumber = prepaidCardNumber;
        this.prepaidReferenceNumber = prepaidReferenceNumber;
    }

    public double getAmount() {
        return amount;
    }

    public String getMethod() {
        return method;
    }
}
