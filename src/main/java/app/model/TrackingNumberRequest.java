/*
 * Request body carrying a single tracking number under the trackingNumber key.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class TrackingNumberRequest {

    @SerializedName("trackingNumber")
    private String trackingNumber;

    public TrackingNumberRequest(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }
}
