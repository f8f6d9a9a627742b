/*
 * Models a sales invoice as read from JSON by Gson: totals and tax, status fields, client and
 * recipient data, cancellation and shipping details, custom and integration fields, line items,
 * and the payments collected against it. Fields are set only by deserialization, and the getters
 * return them unchanged except getNetTotal, which derives a figure from three stored amounts.
 * Nested objects (Client, SaleCancellation, the addresses) and the lists of SalesItem and Payment
 * are built by Gson from nested JSON under the same annotation rules.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesInvoice {

    /**
     * The JSON key id is stored as salesId, a long, while siteId is a String here even though
     * Payment keeps siteId as an int.
     */
    @SerializedName("id")
    private long salesId;

    @SerializedName("dateTime")
    private String dateTime;

    @SerializedName("outlet")
    private String outlet;

    @SerializedName("siteId")
    private String siteId;

    /**
     * Amounts are doubles taken directly from the JSON; netAmount, cost, profit, paid and balance
     * are not recomputed, so they agree with each other only if the source sends consistent
     * values.
     */
    @SerializedName("netAmount")
    private double netAmount;

    @SerializedName("grandTotal")
    private double grandTotal;

    @SerializedName("gstTaxAmount")
    private double gstTaxAmount;

    @SerializedName("totalQuantity")
    private double totalQuantity;

    @SerializedName("discountPercentage")
    private double discountPercentage;

    @SerializedName("taxPercentage")
    private double taxPercentage;

    @SerializedName("term")
    private int term;

    /**
     * isSalesReturn is a primitive boolean, so a missing key reads as false.
     */
    @SerializedName("isSalesReturn")
    private boolean isSalesReturn;

    @SerializedName("reference")
    private String reference;

    @SerializedName("rounding")
    private double rounding;

    @SerializedName("cost")
    private double cost;

    @SerializedName("profit")
    private double profit;

    @SerializedName("paid")
    private double paid;

    @SerializedName("balance")
    private double balance;

    @SerializedName("cashier")
    private String cashier;

    @SerializedName("shippingStatus")
    private String shippingStatus;

    @SerializedName("paymentStatus")
    private String paymentStatus;

    @SerializedName("status")
    private String status;

    @SerializedName("salesType")
    private String salesType;

    @SerializedName("orderSource")
    private String orderSource;

    @SerializedName("orderNo")
    private String orderNo;

    @SerializedName("orderStatus")
    private String orderStatus;

    @SerializedName("externalReferenceId")
    private String externalReferenceId;

    /**
     * client holds the nested client object, while clientId and clientName repeat identifying data
     * as flat strings; nothing here keeps the two in step.
     */
    @SerializedName("client")
    private Client client;

    @SerializedName("clientId")
    private String clientId;

    @SerializedName("clientName")
    private String clientName;

    @SerializedName("recipientContact")
    private String recipientContact;

    @SerializedName("recipientName")
    private String recipientName;

    @SerializedName("paxNumber")
    private String paxNumber;

    @SerializedName("pickupTime")
    private String pickupTime;

    @SerializedName("confirmOutlet")
    private String confirmOutlet;

    @SerializedName("remark")
    private String remark;

    /**
     * Cancellation data appears both as the flat cancel strings and as the nested cancellationInfo
     * object, and each is filled only from its own key.
     */
    @SerializedName("cancelDateTime")
    private String cancelDateTime;

    @SerializedName("cancelRemark")
    private String cancelRemark;

    @SerializedName("cancelOutlet")
    private String cancelOutlet;

    @SerializedName("cancelBy")
    private String cancelBy;

    @SerializedName("cancellationInfo")
    private SaleCancellation cancellationInfo;

    @SerializedName("shippingAddress")
    private Address2 shippingAddress;

    @SerializedName("billingAddress")
    private Address billingAddress;

    @SerializedName("salesPerson")
    private String salesPerson;

    @SerializedName("estimatedDeliveryDate")
    private String estimatedDeliveryDate;

    @SerializedName("settlementDateTime")
    private String settlementDateTime;

    /**
     * Custom field values one to five and integration custom fields one to ten are opaque strings
     * passed through unchanged.
     */
    @SerializedName("customFieldValueOne")
    private String customFieldValueOne;

    @SerializedName("customFieldValueTwo")
    private String customFieldValueTwo;

    @SerializedName("customFieldValueThree")
    private String customFieldValueThree;

    @SerializedName("customFieldValueFour")
    private String customFieldValueFour;

    @SerializedName("customFieldValueFive")
    private String customFieldValueFive;

    @SerializedName("trackingNumber")
    private String trackingNumber;

    @SerializedName("trackingLink")
    private String trackingLink;

    @SerializedName("billDiscountAmount")
    private double billDiscountAmount;

    /**
     * items and collections are null, not empty lists, when their keys are absent, so callers must
     * check before iterating.
     */
    @SerializedName("items")
    private List<SalesItem> items;

    @SerializedName("integrationCustomField1")
    private String integrationCustomField1;

    @SerializedName("collections")
    private List<Payment> collections;

    @SerializedName("deliveryType")
    private String deliveryType;

    @SerializedName("integrationCustomField2")
    private String integrationCustomField2;

    @SerializedName("integrationCustomField3")
    private String integrationCustomField3;

    /**
     * exchangeRate, currencyCode and foreignTotalAmount are separate values; grandTotal is not
     * converted with them here, and a missing exchangeRate reads as 0.
     */
    @SerializedName("exchangeRate")
    private double exchangeRate;

    @SerializedName("quotationId")
    private String quotationId;

    @SerializedName("foreignTotalAmount")
    private double foreignTotalAmount;

    @SerializedName("integrationCustomField4")
    private String integrationCustomField4;

    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("integrationCustomField5")
    private String integrationCustomField5;

    @SerializedName("integrationCustomField6")
    private String integrationCustomField6;

    @SerializedName("integrationCustomField7")
    private String integrationCustomField7;

    @SerializedName("businessDateTime")
    private String businessDateTime;

    @SerializedName("integrationCustomField8")
    private String integrationCustomField8;

    @SerializedName("integrationCustomField9")
    private String integrationCustomField9;

    @SerializedName("integrationCustomField10")
    private String integrationCustomField10;

    @SerializedName("salesOrderId")
    private String salesOrderId;

    /**
     * isInternalSales reads false when the key is absent, which looks the same as an explicit
     * false.
     */
    @SerializedName("isInternalSales")
    private boolean isInternalSales;

    @SerializedName("internalOutlet")
    private String internalOutlet;

    public double getBillDiscountAmount() {
        return this.billDiscountAmount;
    }

    /**
     * Returns null when the JSON has no client object, so callers must check before reading its
     * fields.
     */
    public Client getClient() {
        return this.client;
    }

    /**
     * Returns the list Gson built, not a copy, so changes made through it alter this invoice.
     */
    public List<Payment> getCollections() {
        return this.collections;
    }

    public String getCustomFieldValueOne() {
        return this.customFieldValueOne;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public String getDeliveryType() {
        return this.deliveryType;
    }

    public double getGrandTotal() {
        return this.grandTotal;
    }

    public double getGstTaxAmount() {
        return this.gstTaxAmount;
    }

    public List<SalesItem> getItems() {
        return this.items;
    }

    public String getExternalReferenceId() {
        return this.externalReferenceId;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public String getOrderSource() {
        return this.orderSource;
    }

    public String getOrderStatus() {
        return this.orderStatus;
    }

    public String getOutlet() {
        return this.outlet;
    }

    public String getPaxNumber() {
        return this.paxNumber;
    }

    public String getPickupTime() {
        return this.pickupTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public double getRounding() {
        return this.rounding;
    }

    public String getStatus() {
        return status;
    }

    public long getSalesId() {
        return salesId;
    }

    public String getSalesPerson() {
        return this.salesPerson;
    }

    public String getSalesType() {
        return this.salesType;
    }

    /**
     * Computes grandTotal minus gstTaxAmount plus rounding on each call and leaves netAmount
     * untouched; for example 106.00 - 6.00 + 0.02 gives 100.02, and a rounding of -0.02 gives
     * 99.98. The inputs are doubles, so the result can carry tiny binary floating-point residue,
     * and exact equality against a decimal figure may not hold.
     */
    public double getNetTotal() {
        return this.grandTotal - this.gstTaxAmount + this.rounding;
    }

    public String getTrackingLink() {
        return trackingLink;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

}
