package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body naming the sale whose status changes, with a remark (for example the reason of a
 * void).
 */
public class SaleWrapper {

    @SerializedName("salesNo")
    private String salesNo;

    @SerializedName("remark")
    private String remark;

    public SaleWrapper(String salesNo, String remark) {
        this.salesNo = salesNo;
        this.remark = remark;
    }
}
