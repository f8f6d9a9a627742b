/*
 * Carries one order status that Gson serializes under the key orderStatus.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class StatusUpdate {
    @SerializedName("orderStatus")
    private String orderStatus;

    public StatusUpdate(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
