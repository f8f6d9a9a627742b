package com.pos.addon.sdk.print.job.values;

import java.util.List;

/**
 * Kitchen order slip sent to the print add-on: the order's head, customer, delivery address and
 * items.
 */
public class GiftCardDetails {
    private long id;
    private String createdAt;
    private String status;
    private String kind;
    private String location;
    private String reference;
    private String orderLabel;
    private String orderNumber;
    private String customerName;
    private String customerPhone;
    private String customerEmail;
    private String street;
    private String unit;
    private String postcode;
    private String city;
    private String deliveryDate;
    private List<PrintItem> items;

    public void setId(long id) {
        this.id = id;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setOrderLabel(String orderLabel) {
        this.orderLabel = orderLabel;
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

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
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

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setItems(List<PrintItem> items) {
        this.items = items;
    }
}
