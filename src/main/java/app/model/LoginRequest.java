/*
 * Builds the JSON body for a login call from an identifier and a password, with the remaining
 * fields given fixed values.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    /**
     * Every instance built through the constructor sends LoginType 1.
     */
    @SerializedName("LoginType")
    private int loginType = 1;

    @SerializedName("Identifier")
    private String identifier;

    @SerializedName("Password")
    private String password;

    @SerializedName("DeviceInfo")
    private String deviceInfo;

    @SerializedName("GCMregid")
    private String gcmRegId;

    @SerializedName("isPermanentToken")
    private Integer isPermanentToken;

    /**
     * Device info and the GCM registration id are set to empty strings, and isPermanentToken to 0.
     * These keys therefore carry values rather than null.
     */
    public LoginRequest(String identifier, String password) {
        this.identifier = identifier;
        this.password = password;
        deviceInfo = "";
        gcmRegId = "";
        isPermanentToken = 0;
    }

    public String getIdentifier() {
        return identifier;
    }
}
