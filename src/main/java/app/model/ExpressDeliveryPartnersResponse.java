/*
 * Wraps the expressDeliveryPartners JSON array. The getter returns the parsed list as is, which is
 * null if the key is missing.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpressDeliveryPartnersResponse {

    @SerializedName("expressDeliveryPartners")
    private List<ExpressDeliveryPartner> expressDeliveryPartners;

    public List<ExpressDeliveryPartner> getExpressDeliveryPartners() {
        return expressDeliveryPartners;
    }
}
