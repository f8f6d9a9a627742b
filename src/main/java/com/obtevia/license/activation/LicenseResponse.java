/*
 * Gson maps the checkLicense reply into this package-private type, holding a status, error
 * message, license key and comId that RemoteLicenseClient reads through getters to build its
 * result.
 */
package com.obtevia.license.activation;

import com.google.gson.annotations.SerializedName;

class LicenseResponse {
    /**
     * Current license status.
     */
    @SerializedName("status")
    private LicenseStatus status;
    /**
     * Error message returned with the license status.
     */
    @SerializedName("errorMessage")
    private String errorMessage;

    @SerializedName("licenseKey")
    private String licenseKey;

    @SerializedName("comId")
    private String comId;

    LicenseResponse() {
    }

    String getComId() {
        return comId;
    }

    String getErrorMessage() {
        return errorMessage;
    }

    String getLicenseKey() {
        return licenseKey;
    }

    /**
     * A missing (null) status becomes UNKNOWN, so callers can switch on the result without a null
     * check; for example a reply with no status key yields UNKNOWN.
     */
    LicenseStatus getStatus() {
        return status == null
                ? LicenseStatus.UNKNOWN
                : status;
    }

    /**
     * Constant names match the JSON strings one to one, and RemoteLicenseClient maps each to a
     * LicenseResult status.
     */
    enum LicenseStatus {
        @SerializedName("ACTIVATED")
        ACTIVATED,
        @SerializedName("NOT_ACTIVATED")
        NOT_ACTIVATED,
        @SerializedName("EXPIRED")
        EXPIRED,
        @SerializedName("SUSPENDED")
        SUSPENDED,
        @SerializedName("DELETED")
        DELETED,
        @SerializedName("UNKNOWN")
        UNKNOWN
    }
}
