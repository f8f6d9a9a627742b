/*
 * Holds a tracking number and URL under capitalized JSON keys, with no accessors.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TrackingInfo {

    @SerializedName("TrackingNumber")
    private String trackingNumber;

    @SerializedName("TrackingUrl")
    private String trackingUrl;

}
