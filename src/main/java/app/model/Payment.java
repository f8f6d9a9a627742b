/*
 * Models one payment or collection record as parsed from JSON by Gson, covering tender, card,
 * currency, prepaid and end-of-day details. Values arrive only through deserialization, and the
 * getters expose a subset of them with no conversion or validation. Monetary fields are doubles,
 * so they hold binary floating-point values rather than exact decimals.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Payment {

    /**
     * The JSON key id is stored as paymentId, a long, while clientId and invoiceId are strings, so
     * these identifiers do not share one Java type.
     */
    @SerializedName("id")
    private long paymentId;

    @SerializedName("clientId")
    private String clientId;

    @SerializedName("outlet")
    private String outlet;

    @SerializedName("paymentDate")
    private String paymentDate;

    @SerializedName("method")
    private String method;

    /**
     * amount, tenderAmount and change are independent values from the JSON; nothing here checks
     * that change equals tenderAmount minus amount, for example 50.00 tendered on 42.30 giving
     * 7.70.
     */
    @SerializedName("amount")
    private double amount;

    @SerializedName("tenderAmount")
    private double tenderAmount;

    @SerializedName("change")
    private double change;

    @SerializedName("remark")
    private String remark;

    @SerializedName("reference")
    private String reference;

    @SerializedName("xCard")
    private String xCard;

    @SerializedName("cardType")
    private String cardType;

    @SerializedName("cardExpiry")
    private String cardExpiry;

    @SerializedName("cardAppCode")
    private String cardAppCode;

    @SerializedName("traceNumber")
    private String traceNumber;

    @SerializedName("status")
    private String status;

    @SerializedName("receivedBy")
    private String receivedBy;

    /**
     * siteId is an int, so a JSON value with a fractional part makes Gson parsing fail; an absent
     * key reads as 0.
     */
    @SerializedName("siteId")
    private int siteId;

    @SerializedName("invoiceId")
    private String invoiceId;

    /**
     * The JSON keys isVoid and isDeposit map to fields named voided and deposit; only the
     * annotations tie these fields to the wire format.
     */
    @SerializedName("isVoid")
    private boolean voided;

    @SerializedName("isDeposit")
    private boolean deposit;

    @SerializedName("salesOrderId")
    private String salesOrderId;

    @SerializedName("internalReferenceId")
    private String internalReferenceId;

    @SerializedName("deleted")
    private boolean deleted;

    @SerializedName("declarationSessionId")
    private String declarationSessionId;

    @SerializedName("prepaidReferenceNumber")
    private String prepaidReferenceNumber;

    /**
     * currencyCode, exchangeRate and foreignAmount arrive as separate values; amount is not
     * recomputed from them here, and a missing exchangeRate reads as 0.
     */
    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("exchangeRate")
    private double exchangeRate;

    @SerializedName("businessDate")
    private String businessDate;

    @SerializedName("eodLogId")
    private String eodLogId;

    @SerializedName("receivedByCashierName")
    private String receivedByCashierName;

    @SerializedName("foreignAmount")
    private double foreignAmount;

    @SerializedName("foreignGain")
    private String foreignGain;

    @SerializedName("cardType3")
    private String cardType3;

    @SerializedName("availableBalance")
    private double availableBalance;

    @SerializedName("usedDate")
    private String usedDate;

    @SerializedName("prepaidCardNumber")
    private String prepaidCardNumber;

    @SerializedName("creditCardRate")
    private int creditCardRate;

    @SerializedName("cardType2")
    private String cardType2;

    @SerializedName("cardLookup")
    private String cardLookup;

    public double getAmount() {
        return this.amount;
    }

    public double getAvailableBalance() {
        return this.availableBalance;
    }

    public String getBusinessDate() {
        return this.businessDate;
    }

    public String getCardType() {
        return this.cardType;
    }

    public double getChange() {
        return this.change;
    }

    public String getClientId() {
        return this.clientId;
    }

    public long getPaymentId() {
        return this.paymentId;
    }

    public String getInvoiceId() {
        return this.invoiceId;
    }

    public String getMethod() {
        return this.method;
    }

    public String getOutlet() {
        return this.outlet;
    }

    public String getPaymentDate() {
        return this.paymentDate;
    }

    public String getReference() {
        return this.reference;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getSalesOrderId() {
        return this.salesOrderId;
    }

    public int getSiteId() {
        return this.siteId;
    }

    public double getTenderAmount() {
        return this.tenderAmount;
    }

    public boolean isDeposit() {
        return this.deposit;
    }
}
