package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The delivery scan page of one sale. The sales number is kept as text, as callers compare it
 * with String.valueOf of their own number.
 */
public class DeliveryScanLink {

    @SerializedName("salesNo")
    private String salesNo;

    @SerializedName("deliveryScanUrl")
    private String deliveryScanUrl;

    public String getSalesNo() {
        return salesNo;
    }

    public String getDeliveryScanUrl() {
        return deliveryScanUrl;
    }
}
