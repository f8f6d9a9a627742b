package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One line of an order as it is sent to the server: the item, how many and at what price.
 */
public class CartItem {

    @SerializedName("itemId")
    private String itemId;

    @SerializedName("itemName")
    private String itemName;

    @SerializedName("quantity")
    private double quantity;

    @SerializedName("price")
    private double price;

    public CartItem(String itemId, String itemName, double quantity, double price) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.quantity = quantity;
        this.price = price;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }
}
