package com.obtevia.license;

/**
 * Licence status reported by the licence server; only ACTIVATED lets the licence be used.
 */
public class LicenseResult implements LicenseRequest {

    public enum LicenseStatus {
        ACTIVATED,
        NOT_ACTIVATED,
        EXPIRED,
        SUSPENDED,
        DELETED,
        UNKNOWN
    }

    private final LicenseStatus status;
    private final String message;
    private final String licenseKey;
    private final String comId;

    private LicenseResult(LicenseStatus status, String message, String licenseKey, String comId) {
        this.status = status;
        this.message = message;
        this.licenseKey = licenseKey;
        this.comId = comId;
    }

    public static LicenseResult activated(String licenseKey, String comId) {
        return new LicenseResult(LicenseStatus.ACTIVATED, null, licenseKey, comId);
    }

    public static LicenseResult forStatus(LicenseStatus status, String message, String licenseKey, String comId) {
        return new LicenseResult(status, message, licenseKey, comId);
    }

    public LicenseStatus getStatus() {
        return status;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getComId() {
        return comId;
    }
}
