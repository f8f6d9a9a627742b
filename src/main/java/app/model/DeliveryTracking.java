package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Delivery tracking state parsed by Gson: a tracking number and URL, the provider and status
 * strings, and two flags. Each value is read through its own getter.
 */
public class DeliveryTracking {
    @SerializedName("trackingNumber")
    private String trackingNumber;

    @SerializedName("trackingURL")
    private String trackingUrl;

    /**
     * The JSON key keeps the is prefix, and so does the getter. A missing key leaves false, which
     * cannot be told apart from an explicit false.
     */
    @SerializedName("isAddTipsFunctionSupport")
    private boolean isAddTipsFunctionSupport;

    @SerializedName("isCancelOrderFunctionSupport")
    private boolean isCancelOrderFunctionSupport;

    @SerializedName("deliveryProvider")
    private String deliveryProvider;

    /**
     * A free-text string, and no allowed set of values is checked here.
     */
    @SerializedName("deliveryStatus")
    private String deliveryStatus;

    public String getDeliveryProvider() {
        return deliveryProvider;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public boolean isAddTipsFunctionSupport() {
        return isAddTipsFunctionSupport;
    }

    public boolean isCancelOrderFunctionSupport() {
        return isCancelOrderFunctionSupport;
    }
}
