/*
 * Request body pairing a numeric sales number with a provider name under the capitalized keys
 * SalesNo and ShipmentProvider.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ShipmentRequest {
    @SerializedName("SalesNo")
    private long salesNo;

    @SerializedName("ShipmentProvider")
    private String shipmentProvider;

    public ShipmentRequest(long salesNo, String shipmentProvider) {
        this.salesNo = salesNo;
        this.shipmentProvider = shipmentProvider;
    }
}
