package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A product on the menu. Its dynamic modifiers are the variants it is sold as.
 */
public class ProductItem {

    @SerializedName("itemId")
    private String itemId;

    @SerializedName("itemCode")
    private String itemCode;

    @SerializedName("itemName")
    private String itemName;

    @SerializedName("description")
    private String description;

    @SerializedName("colorHex")
    private String colorHex;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("binaryImageUrl")
    private String binaryImageUrl;

    @SerializedName("price")
    private double price;

    @SerializedName("openPrice")
    private boolean openPrice;

    @SerializedName("dynamicModifiers")
    private List<ProductDynamicModifier> dynamicModifiers;

    public String getItemId() {
        return itemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getDescription() {
        return description;
    }

    public String getColorHex() {
        return colorHex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBinaryImageUrl() {
        return binaryImageUrl;
    }

    public double getPrice() {
        return price;
    }

    /**
     * An open-price product is priced when it is ordered.
     */
    public boolean isOpenPrice() {
        return openPrice;
    }

    public List<ProductDynamicModifier> getDynamicModifiers() {
        return dynamicModifiers;
    }
}
