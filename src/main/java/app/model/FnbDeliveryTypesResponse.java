/*
 * Wraps the fnbDeliveryType JSON array as a list of OrderSettings, which is null when the key is
 * absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FnbDeliveryTypesResponse {

    @SerializedName("fnbDeliveryType")
    private List<OrderSettings> fnbDeliveryType;

    public List<OrderSettings> getFnbDeliveryType() {
        return fnbDeliveryType;
    }
}
