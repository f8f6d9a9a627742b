package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A variant of a product (for example hot or iced), with the modifier groups offered for it.
 */
public class ProductDynamicModifier {

    @SerializedName("itemId")
    private String itemId;

    @SerializedName("itemCode")
    private String itemCode;

    @SerializedName("itemName")
    private String itemName;

    @SerializedName("itemShortName")
    private String itemShortName;

    @SerializedName("description")
    private String description;

    @SerializedName("price")
    private double price;

    /**
     * 1 when the variant is selected by default, else 0.
     */
    @SerializedName("defaultSelected")
    private int defaultSelected;

    @SerializedName("openPrice")
    private boolean openPrice;

    @SerializedName("modifiers")
    private List<ProductModifier> modifiers;

    public String getItemId() {
        return itemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemShortName() {
        return itemShortName;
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

    public boolean isOpenPrice() {
        return openPrice;
    }

    public List<ProductModifier> getModifiers() {
        return modifiers;
    }
}
