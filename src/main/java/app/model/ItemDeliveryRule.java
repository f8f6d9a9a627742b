/*
 * Links an item, by code and by id, to a flag parsed from isAutoAddDeliveryCharge.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ItemDeliveryRule {

    @SerializedName("isAutoAddDeliveryCharge")
    private boolean isAutoAddDeliveryCharge;

    @SerializedName("itemCode")
    private String itemCode;

    /**
     * The JSON key is itemID with a capital D, while the field and getter use itemId. Renaming the
     * annotation would break parsing.
     */
    @SerializedName("itemID")
    private String itemId;

    public String getItemCode() {
        return itemCode;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isAutoAddDeliveryCharge() {
        return isAutoAddDeliveryCharge;
    }
}
