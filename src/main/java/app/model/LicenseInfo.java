/*
 * Holds a company id and an expiry string parsed from JSON. Only comId has a getter.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class LicenseInfo {

    @SerializedName("comId")
    private String comId;

    @SerializedName("expiredOn")
    private String expiredOn;

    public String getComId() {
        return comId;
    }
}
