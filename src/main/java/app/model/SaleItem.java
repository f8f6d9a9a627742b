/*
 * Extends SaleLineItem with per-item extras read by Gson: salesperson, remark, print and promo
 * flags, and a list of modifier lines.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaleItem extends SaleLineItem {

    @SerializedName("salesPerson")
    private String salesPerson;

    @SerializedName("remark")
    private String remark;

    @SerializedName("isPrint")
    private boolean isPrint;

    @SerializedName("promoCode")
    private String promoCode;

    @SerializedName("isPromoDiscountItem")
    private boolean isPromoDiscountItem;

    /**
     * Modifiers are typed as SaleLineItem, not SaleItem, so a modifier cannot carry modifiers of
     * its own; the list is null when the key is absent.
     */
    @SerializedName("modifiers")
    private List<SaleLineItem> modifiers;

    public List<SaleLineItem> getModifiers() {
        return modifiers;
    }

    public String getRemark() {
        return remark;
    }

    public String getSalesPerson() {
        return salesPerson;
    }

    public boolean isPromoDiscountItem() {
        return isPromoDiscountItem;
    }
}
