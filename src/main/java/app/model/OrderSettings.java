package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One delivery type an outlet offers, with its remark and manual-payment flags, its place in the
 * list and its images.
 */
public class OrderSettings {

    @SerializedName("deliveryType")
    private String deliveryType;

    @SerializedName("enableRemark")
    private boolean enableRemark;

    @SerializedName("enableManualPayment")
    private boolean enableManualPayment;

    @SerializedName("intOrder")
    private int intOrder;

    @SerializedName("imageUrlList")
    private List<String> imageUrlList;

    public String getDeliveryType() {
        return deliveryType;
    }

    public boolean isEnableRemark() {
        return enableRemark;
    }

    public boolean isEnableManualPayment() {
        return enableManualPayment;
    }

    public int getIntOrder() {
        return intOrder;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }
}
