/*
 * Receives DeviceRegistrar's outcome: the parsed reply body, or a transport or HTTP error.
 */
package app.payment.pos;

public interface DeviceInfoCallback {

    void onSuccess(DeviceInfoResponse response);

    void onError(Throwable t);
}
