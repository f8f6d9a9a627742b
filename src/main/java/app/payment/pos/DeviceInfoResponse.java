/*
 * Holds the JSON body of the device registration reply, which Gson fills through
 * GsonConverterFactory; keys missing from the reply leave their fields null.
 */
package app.payment.pos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfoResponse {

    @Expose
    @SerializedName("responseCode")
    private String responseCode;
    @Expose
    @SerializedName("responseMessage")
    private String responseMessage;
    /**
     * The wire key is all lowercase, so a reply that spells it deviceId in camel case leaves this
     * null.
     */
    @Expose
    @SerializedName("deviceid")
    private String deviceId;
    @Expose
    @SerializedName("merchantName")
    private String merchantName;
    @Expose
    @SerializedName("merchantStoreAddress")
    private String merchantStoreAddress;
    @Expose
    @SerializedName("merchantStoreName")
    private String merchantStoreName;
    @Expose
    @SerializedName("merchantStoreNumber")
    private String merchantStoreNumber;

    public String getDeviceId() {
        return deviceId;
    }

    public String getMerchantStoreName() {
        return merchantStoreName;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

}
