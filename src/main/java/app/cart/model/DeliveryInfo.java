package app.cart.model;

import app.model.DeliveryTracking;
import app.model.RiderInfo;

/**
 * A delivery as the delivery screens show it: its tracking state together with its rider.
 */
public class DeliveryInfo {

    private final DeliveryTracking tracking;
    private final RiderInfo rider;

    public DeliveryInfo(DeliveryTracking tracking, RiderInfo rider) {
        this.tracking = tracking;
        this.rider = rider;
    }

    public String getProviderName() {
        return tracking.getDeliveryProvider();
    }

    public String getTrackingNumber() {
        return tracking.getTrackingNumber();
    }

    /**
     * The delivery status, for example "Success", "Pickup", "Delivered" or "Cancel".
     */
    public String getStatus() {
        return tracking.getDeliveryStatus();
    }

    public boolean isTipAllowed() {
        return tracking.isAddTipsFunctionSupport();
    }

    public boolean isCancelAllowed() {
        return tracking.isCancelOrderFunctionSupport();
    }

    /**
     * True once a rider has taken the delivery; the rider's status says so.
     */
    public boolean hasRider() {
        return rider.isStatus();
    }

    public boolean isRiderAssigned() {
        return hasRider();
    }

    public String getRiderName() {
        return rider.getRiderName();
    }

    public String getRiderEmail() {
        return rider.getRiderEmail();
    }

    public String getRiderContactNumber() {
        return rider.getRiderContactNumber();
    }

    public String getRiderVehicleNumber() {
        return rider.getRiderVehicleNumber();
    }

    public String getRiderPhotoUrl() {
        return rider.getRiderPhoto();
    }
}
