/*
 * Carries rider details parsed from JSON, with a status flag, all read through getters. There are
 * no setters, so the values come only from deserialization.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class RiderInfo {

    /**
     * False both when the response says false and when the key is missing.
     */
    @SerializedName("status")
    private boolean status;

    @SerializedName("riderName")
    private String riderName;

    @SerializedName("riderVehicleNumber")
    private String riderVehicleNumber;

    @SerializedName("riderEmail")
    private String riderEmail;

    @SerializedName("riderContactNumber")
    private String riderContactNumber;

    /**
     * A plain string with no format checked or decoded here. Callers must treat it as opaque.
     */
    @SerializedName("riderPhoto")
    private String riderPhoto;

    public String getRiderContactNumber() {
        return riderContactNumber;
    }

    public String getRiderEmail() {
        return riderEmail;
    }

    public String getRiderName() {
        return riderName;
    }

    public String getRiderPhoto() {
        return riderPhoto;
    }

    public String getRiderVehicleNumber() {
        return riderVehicleNumber;
    }

    public boolean isStatus() {
        return status;
    }

}
