/*
 * Request body whose two strings are set once in the constructor and written by Gson under the
 * keys cancelOutlet and cancelRemark.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class CancelOrderRequest {

    @SerializedName("cancelOutlet")
    private String cancelOutlet;

    @SerializedName("cancelRemark")
    private String cancelRemark;

    public CancelOrderRequest(String cancelOutlet, String cancelRemark) {
        this.cancelOutlet = cancelOutlet;
        this.cancelRemark = cancelRemark;
    }
}
