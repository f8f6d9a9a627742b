package app.payment.model;

import com.google.gson.annotations.SerializedName;

/**
 * Outcome of an e-wallet charge or query. A refused charge carries errorMessage, also in the body
 * of a 400 answer.
 */
public class PaymentResponse {
    @SerializedName("paymentStatus")
    private boolean paymentStatus;
    @SerializedName("amount")
    private double amount;
    @SerializedName("posRefNum")
    private String posRefNum;
    @SerializedName("refNum")
    private String refNum;
    @SerializedName("type")
    private String type;
    @SerializedName("remark")
    private String remark;
    @SerializedName("errorMessage")
    private String errorMessage;

    public boolean getPaymentStatus() {
        return paymentStatus;
    }

    public double getAmount() {
        return amount;
    }

    public String getPosRefNum() {
        return posRefNum;
    }

    public String getRefNum() {
        return refNum;
    }

    public String getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
