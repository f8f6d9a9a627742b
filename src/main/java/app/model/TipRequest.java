/*
 * Request body pairing a tracking number with a tip amount. The amount is an int, so fractional
 * tips cannot be sent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class TipRequest {

    @SerializedName("trackingNumber")
    private String trackingNumber;

    @SerializedName("tipsAmount")
    private int tipsAmount;

    public TipRequest(String trackingNumber, int tipsAmount) {
        this.trackingNumber = trackingNumber;
        this.tipsAmount = tipsAmount;
    }
}
