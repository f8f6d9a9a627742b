/*
 * A CartItem extended with a free-text remark and a list of modifier lines. Each modifier is a
 * SimpleSalesItem, and both extras are serialized under modifiers and remark.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModifiedSalesItem extends CartItem {

    @SerializedName("modifiers")
    private List<SimpleSalesItem> modifiers;

    @SerializedName("remark")
    private String remark;

    /**
     * The first four arguments go to CartItem. The modifiers list is stored by reference, not
     * copied, so later changes by the caller show up here.
     */
    public ModifiedSalesItem(String itemId, String itemName, double quantity, double unitPrice, String remark, List<SimpleSalesItem> modifiers) {
        super(itemId, itemName, quantity, unitPrice);
        this.remark = remark;
        this.modifiers = modifiers;
    }

    public List<SimpleSalesItem> getModifiers() {
        return modifiers;
    }

    public String getRemark() {
        return remark;
    }
}
