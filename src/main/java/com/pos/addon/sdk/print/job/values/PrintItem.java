package com.pos.addon.sdk.print.job.values;

import java.util.List;

/**
 * One printed item line; modifiers are its children.
 */
public class PrintItem {
    private long id;
    private String name;
    private String sku;
    private double quantity;
    private double unitPrice;
    private double netTotal;
    private double discount;
    private int count;
    private String remark;
    private List<PrintItem> children;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setNetTotal(double netTotal) {
        this.netTotal = netTotal;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setChildren(List<PrintItem> children) {
        this.children = children;
    }
}
