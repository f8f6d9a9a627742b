package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A line of a sale as the server returns it. Modifier lines have this shape alone; the sold items
 * add their own fields in SaleItem.
 */
public class SaleLineItem {

    @SerializedName("id")
    private long id;

    @SerializedName("salesItemId")
    private String salesItemId;

    @SerializedName("itemId")
    private long itemId;

    @SerializedName("itemCode")
    private String itemCode;

    @SerializedName("itemName")
    private String itemName;

    @SerializedName("sku")
    private String sku;

    @SerializedName("price")
    private double price;

    @SerializedName("unitPrice")
    private double unitPrice;

    @SerializedName("quantity")
    private double quantity;

    @SerializedName("discountPercentage")
    private double discountPercentage;

    @SerializedName("discountAmount")
    private double discountAmount;

    @SerializedName("taxAmount")
    private double taxAmount;

    @SerializedName("cost")
    private double cost;

    @SerializedName("note")
    private String note;

    @SerializedName("voidReason")
    private String voidReason;

    public long getId() {
        return id;
    }

    public String getSalesItemId() {
        return salesItemId;
    }

    public long getItemId() {
        return itemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getSku() {
        return sku;
    }

    public double getPrice() {
        return price;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public double getCost() {
        return cost;
    }

    public String getNote() {
        return note;
    }

    public String getVoidReason() {
        return voidReason;
    }
}
