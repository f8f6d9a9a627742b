package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One choice in a modifier group, with its price.
 */
public class ProductSelection {

    @SerializedName("itemId")
    private String itemId;

    @SerializedName("itemCode")
    private String itemCode;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("price")
    private double price;

    /**
     * 1 when the choice is selected by default, else 0.
     */
    @SerializedName("defaultSelected")
    private int defaultSelected;

    public String getItemId() {
        return itemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public int getDefaultSelected() {
        return defaultSelected;
    }
}
