/*
 * Represents a sale as a Gson-mapped record: header amounts, customer and recipient details, order
 * and pickup data, shipping and tracking fields, and the list of sold items. Gson fills each field
 * from the JSON key named in its annotation, and the getters return the stored values as they are.
 * Dates and times arrive as separate strings (salesDate, salesTime, salesDateTime, pickupTime) and
 * are never parsed here. toString flattens everything, including the nested address and item
 * objects, into one line.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Sale {
    /**
     * salesNo is a long, so the JSON value must be integral; when the key is absent it reads as 0,
     * which looks the same as a real sale number of zero.
     */
    @SerializedName("salesNo")
    private long salesNo;

    @SerializedName("salesDate")
    private String salesDate;

    @SerializedName("salesTime")
    private String salesTime;

    /**
     * totalAmount, roundingAmount, mgstTaxAmount, serviceChargeAmount, totalDiscountAmount and
     * totalAmountBeforeTax are all taken as given; no getter derives one from the others, so any
     * agreement between them depends on the JSON source.
     */
    @SerializedName("totalAmount")
    private double totalAmount;

    @SerializedName("roundingAmount")
    private double roundingAmount;

    @SerializedName("mgstTaxAmount")
    private double mgstTaxAmount;

    @SerializedName("serviceChargeAmount")
    private double serviceChargeAmount;

    @SerializedName("customerId")
    private String customerId;

    @SerializedName("customerName")
    private String customerName;

    @SerializedName("recipient")
    private String recipient;

    @SerializedName("salesStatus")
    private String salesStatus;

    @SerializedName("salesOutlet")
    private String salesOutlet;

    @SerializedName("salesType")
    private String salesType;

    @SerializedName("subSalesType")
    private String subSalesType;

    @SerializedName("orderNo")
    private String orderNo;

    /**
     * paxNo is an int here, while SalesInvoice keeps paxNumber as a String, so moving values
     * between the two needs a conversion.
     */
    @SerializedName("paxNo")
    private int paxNo;

    @SerializedName("salesPerson")
    private String salesPerson;

    @SerializedName("remark")
    private String remark;

    /**
     * isPrint is a primitive boolean, so a missing key reads as false.
     */
    @SerializedName("isPrint")
    private boolean isPrint;

    @SerializedName("orderSource")
    private String orderSource;

    @SerializedName("orderTerminalId")
    private String orderTerminalId;

    @SerializedName("orderStatus")
    private String orderStatus;

    @SerializedName("pickupTime")
    private String pickupTime;

    /**
     * salesDateTime is stored alongside the separate salesDate and salesTime strings; nothing here
     * keeps them in agreement.
     */
    @SerializedName("salesDateTime")
    private String salesDateTime;

    @SerializedName("recipientContact")
    private String recipientContact;

    @SerializedName("promoCode")
    private String promoCode;

    @SerializedName("totalDiscountAmount")
    private double totalDiscountAmount;

    @SerializedName("totalAmountBeforeTax")
    private double totalAmountBeforeTax;

    /**
     * shippingAddress is an Address2 object, built by Gson from a nested JSON object under the
     * same key.
     */
    @SerializedName("shippingAddress")
    private Address2 shippingAddress;

    @SerializedName("shippingRemark")
    private String shippingRemark;

    @SerializedName("shipmentProvider")
    private String shipmentProvider;

    @SerializedName("shipmentDateTime")
    private String shipmentDateTime;

    @SerializedName("deliveryType")
    private String deliveryType;

    @SerializedName("recipientContactTel")
    private String recipientContactTel;

    /**
     * trackingLink and trackingNumber are plain strings from the JSON; the link is not built from
     * the number here.
     */
    @SerializedName("trackingLink")
    private String trackingLink;

    @SerializedName("trackingNumber")
    private String trackingNumber;

    /**
     * Holds SaleItem objects; the list is null when the key is missing, not empty, so callers
     * iterating getSalesItems must check for null.
     */
    @SerializedName("salesItems")
    private List<SaleItem> salesItems;

    public double getTotalAmount() {
        return this.totalAmount;
    }

    public double getTotalAmountBeforeTax() {
        return this.totalAmountBeforeTax;
    }

    public double getTotalDiscountAmount() {
        return this.totalDiscountAmount;
    }

    public String getTrackingLink() {
        return trackingLink;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }


    public String getCustomerName() {
        return this.customerName;
    }

    public String getDeliveryType() {
        return this.deliveryType;
    }

    public double getMgstTaxAmount() {
        return this.mgstTaxAmount;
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

    public int getPaxNo() {
        return this.paxNo;
    }

    public String getPickupTime() {
        return this.pickupTime;
    }

    public String getRecipientContact() {
        return this.recipientContact;
    }

    public String getRecipientContactTel() {
        return this.recipientContactTel;
    }

    public String getRemark() {
        return this.remark;
    }

    public double getRoundingAmount() {
        return this.roundingAmount;
    }

    /**
     * Returns the internal list itself, so changes made through it alter this Sale.
     */
    public List<SaleItem> getSalesItems() {
        return this.salesItems;
    }

    public String getSalesDate() {
        return this.salesDate;
    }

    public String getSalesDateTime() {
        return this.salesDateTime;
    }

    public long getSalesNo() {
        return this.salesNo;
    }

    public String getSalesOutlet() {
        return this.salesOutlet;
    }

    public String getSalesPerson() {
        return this.salesPerson;
    }

    public String getSalesStatus() {
        return this.salesStatus;
    }

    public String getSalesTime() {
        return this.salesTime;
    }

    public String getSalesType() {
        return this.salesType;
    }

    public double getServiceChargeAmount() {
        return this.serviceChargeAmount;
    }

    public String getShipmentDateTime() {
        return this.shipmentDateTime;
    }

    public Address2 getShippingAddress() {
        return this.shippingAddress;
    }

    public String getShippingRemark() {
        return this.shippingRemark;
    }

    public String getSubSalesType() {
        return this.subSalesType;
    }

    /**
     * Prints mgstTaxAmount under the label gstTaxAmount and salesItems under saleItems, so log
     * searches must use those labels; nested objects appear through their own toString, and null
     * fields print as null.
     */
    @Override
    public String toString() {
        return "Sale{salesNo=" + this.salesNo + ", salesDate='" + this.salesDate + '\'' + ", salesTime='" + this.salesTime + '\'' + ", totalAmount=" + this.totalAmount + ", roundingAmount=" + this.roundingAmount + ", gstTaxAmount=" + this.mgstTaxAmount + ", serviceChargeAmount=" + this.serviceChargeAmount + ", customerId='" + this.customerId + '\'' + ", customerName='" + this.customerName + '\'' + ", recipient='" + this.recipient + '\'' + ", salesStatus='" + this.salesStatus + '\'' + ", salesOutlet='" + this.salesOutlet + '\'' + ", salesType='" + this.salesType + '\'' + ", subSalesType='" + this.subSalesType + '\'' + ", orderNo='" + this.orderNo + '\'' + ", paxNo=" + this.paxNo + ", salesPerson='" + this.salesPerson + '\'' + ", remark='" + this.remark + '\'' + ", isPrint=" + this.isPrint + ", orderSource='" + this.orderSource + '\'' + ", orderTerminalId='" + this.orderTerminalId + '\'' + ", orderStatus='" + this.orderStatus + '\'' + ", pickupTime='" + this.pickupTime + '\'' + ", salesDateTime='" + this.salesDateTime + '\'' + ", recipientContact='" + this.recipientContact + '\'' + ", promoCode='" + this.promoCode + '\'' + ", totalDiscountAmount=" + this.totalDiscountAmount + ", totalAmountBeforeTax=" + this.totalAmountBeforeTax + ", shippingAddress=" + this.shippingAddress + ", shippingRemark='" + this.shippingRemark + '\'' + ", shipmentProvider='" + this.shipmentProvider + '\'' + ", shipmentDateTime='" + this.shipmentDateTime + '\'' + ", deliveryType='" + this.deliveryType + '\'' + ", recipientContactTel='" + this.recipientContactTel + '\'' + ", saleItems=" + this.salesItems + '}';
    }
}
