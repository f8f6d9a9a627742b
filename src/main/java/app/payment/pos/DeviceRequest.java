/*
 * Carries the form values for a device registration. The method name, language and channel have
 * fixed defaults, and the caller sets the rest before DeviceRegistrar reads them through the
 * package-level getters.
 */
package app.payment.pos;

public class DeviceRequest {

    private String methodName     = "addDevice";
    private String agentId;
    private String userId;
    private String language       = "EN";
    private String channel        = "POS";
    private String hardwareId;
    private String devicePin;
    private String deviceName;

    // Getters
    protected String getMethodName()     { return methodName; }
    protected String getAgentId()        { return agentId; }
    protected String getUserId()  { return userId; }
    protected String getLanguage()       { return language; }
    protected String getChannel()        { return channel; }
    protected String getHardwareId()     { return hardwareId; }
    protected String getDevicePin()      { return devicePin; }
    protected String getDeviceName()     { return deviceName; }

    // Setters
    public void setAgentId(String agentId)       { this.agentId = agentId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setDevicePin(String devicePin)   { this.devicePin = devicePin; }
    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
}
