package com.pos.addon.sdk.print.job.values;

import java.util.List;

/**
 * Bill or invoice body sent to the print add-on: order head, customer, table label, items,
 * totals and the payment tendered.
 */
public class SettlementInfo {
    private long id;
    private String createdAt;
    private String location;
    private String label;
    private String value;
    private int itemCount;
    private String orderNumber;
    private String customerName;
    private String customerPhone;
    private String street;
    private String unit;
    private String postcode;
    private String city;
    private String closedAt;
    private String deliveryDate;
    private List<PrintItem> items;
    private double paid;
    private double netTotal;
    private double taxAmount;
    private double discount;
    private double serviceCharge;
    private double grossTotal;
    private String invoiceNo;
    private Double tendered;
    private double change;

    public void setId(long id) {
        this.id = id;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClosedAt(String closedAt) {
        this.closedAt = closedAt;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setItems(List<PrintItem> items) {
        this.items = items;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    public void setNetTotal(double netTotal) {
        this.netTotal = netTotal;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setGrossTotal(double grossTotal) {
        this.grossTotal = grossTotal;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setTendered(Double tendered) {
        this.tendered = tendered;
    }

    public void setChange(double change) {
        this.change = change;
    }
}
