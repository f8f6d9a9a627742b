package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that carries a sale's new order status.
 */
public class FnbSalesWrapper {

    @SerializedName("orderStatus")
    private String orderStatus;

    public FnbSalesWrapper(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
