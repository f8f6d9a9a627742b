/*
 * Holds a parsed mini statement reply and the display values MiniStatementFetcher writes back into
 * it. Gson fills the annotated fields by their JSON keys. The fetcher then overwrites responseCode
 * with its own verdict and, for a matched completed statement, replaces the date and amounts with
 * formatted text and sets discountLabel. The values stay strings so they can be rewritten in
 * place.
 */
package app.payment.pos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MiniStatementResponse {

    /**
     * MiniStatementFetcher sets this to "OK" or "-1" on every onSuccess path, so callers never see
     * the server's own code there.
     */
    @Expose
    @SerializedName("responseCode")
    private String responseCode;
    @Expose
    @SerializedName("responseMessage")
    private String responseMessage;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    /**
     * Arrives as MM/dd/yyyy HH:mm:ss and becomes yyyy-MM-dd HH:mm:ss once formatted, or the
     * current time if parsing failed.
     */
    @Expose
    @SerializedName("transactionDate")
    private String transactionDate;
    @Expose
    @SerializedName("transactionStatus")
    private String transactionStatus;
    @Expose
    @SerializedName("amountBeforeDiscount")
    private String amountBeforeDiscount;
    @Expose
    @SerializedName("netAmount")
    private String netAmount;
    @Expose
    @SerializedName("initiatorDevice")
    private String initiatorDevice;
    @Expose
    @SerializedName("currencyCode")
    private String currencyCode;
    /**
     * The JSON key starts with capitals, unlike the other keys; this value is matched against the
     * request's qrCodeDate.
     */
    @Expose
    @SerializedName("QRCodeDate")
    private String qrCodeDate;
    @Expose
    @SerializedName("discountAmount")
    private String discountAmount;
    /**
     * A number in text form, which the fetcher parses as a double for the percent label.
     */
    @Expose
    @SerializedName("discountValue")
    private String discountValue;
    @Expose
    @SerializedName("discountType")
    private String discountType;
    /**
     * Built by the fetcher from the discount fields, for example "5 USD off".
     */
    private String discountLabel;


    public String getAmountBeforeDiscount() {
        return amountBeforeDiscount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    protected String getDiscountAmount() {
        return discountAmount;
    }

    protected String getDiscountType() {
        return discountType;
    }

    protected String getDiscountValue() {
        return discountValue;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public String getQrCodeDate() {
        return qrCodeDate;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    protected String getTransactionStatus() {
        return transactionStatus;
    }


    public void setAmountBeforeDiscount(String amountBeforeDiscount) {
        this.amountBeforeDiscount = amountBeforeDiscount;
    }

    public void setDiscountLabel(String amount) {
        this.discountLabel = amount;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

}
