package com.pos.addon.sdk.print.job.values;

import java.util.List;

/**
 * Guest check sent to the print add-on: the order's head, its guest count and items.
 */
public class GiftCardValue {
    private long id;
    private String createdAt;
    private String status;
    private String kind;
    private String location;
    private String reference;
    private String orderLabel;
    private String orderNumber;
    private int itemCount;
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

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItems(List<PrintItem> items) {
        this.items = items;
    }
}
