/*
 * Describes a company or branch outlet as read from JSON by Gson: contact details, registration
 * numbers, branch dates, location and flags. Fields are set only by deserialization and exposed
 * through getters. Nothing here validates or converts values, so dates, coordinates and sizes stay
 * as the raw strings the JSON supplied.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class CompanyInfo {
    @SerializedName("areaCode")
    private String areaCode;

    /**
     * Primitive boolean, so a missing or null key reads as false rather than null; callers cannot
     * tell an absent flag from an explicitly disabled one.
     */
    @SerializedName("enableSignalRServiceBus")
    private boolean enableSignalRServiceBus;

    @SerializedName("printedName")
    private String printedName;

    @SerializedName("printedAddress")
    private String printedAddress;

    @SerializedName("mainContactEmail")
    private String mainContactEmail;

    @SerializedName("mainContact")
    private String mainContact;

    @SerializedName("mainContactTel")
    private String mainContactTel;

    /**
     * GST registration and company registration numbers are separate keys and separate fields;
     * neither falls back to the other when missing.
     */
    @SerializedName("gstRegistrationNumber")
    private String gstRegistrationNumber;

    @SerializedName("registrationNumber")
    private String registrationNumber;

    @SerializedName("outletType")
    private String outletType;

    @SerializedName("locationEntity")
    private String locationEntity;

    @SerializedName("outletLocation")
    private String outletLocation;

    @SerializedName("fax")
    private String fax;

    @SerializedName("outletOwnership")
    private String outletOwnership;

    @SerializedName("branchCode")
    private String branchCode;

    /**
     * Branch dates are kept as strings and are not parsed at this layer, so any format check or
     * date comparison belongs to the caller.
     */
    @SerializedName("branchCreatedDate")
    private String branchCreatedDate;

    @SerializedName("branchCompletionDate")
    private String branchCompletionDate;

    @SerializedName("branchCreatedBy")
    private String branchCreatedBy;

    @SerializedName("branchOpeningDate")
    private String branchOpeningDate;

    @SerializedName("financialDimension")
    private String financialDimension;

    @SerializedName("branchGroup")
    private String branchGroup;

    @SerializedName("ownershipStatus")
    private String ownershipStatus;

    @SerializedName("branchRental")
    private String branchRental;

    @SerializedName("branchSize")
    private String branchSize;

    /**
     * Latitude and longitude are strings too; converting them to numbers is left to whoever reads
     * them, and null here means the key was absent or null.
     */
    @SerializedName("locationLatitude")
    private String locationLatitude;

    @SerializedName("locationLongitude")
    private String locationLongitude;

    @SerializedName("weatherLocation")
    private String weatherLocation;

    /**
     * The JSON key is spelled projetCode and the field and getter follow it; only the annotation
     * governs what Gson reads, so renaming the Java names alone leaves parsing unchanged.
     */
    @SerializedName("projetCode")
    private String projetCode;

    /**
     * Getters return the stored values directly with no defaulting, so each String getter may
     * return null when its key was absent.
     */
    public String getWeatherLocation() {
        return this.weatherLocation;
    }

    public boolean isEnableSignalRServiceBus() {
        return this.enableSignalRServiceBus;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public String getBranchCode() {
        return this.branchCode;
    }

    public String getBranchCompletionDate() {
        return this.branchCompletionDate;
    }

    public String getBranchCreatedBy() {
        return this.branchCreatedBy;
    }

    public String getBranchCreatedDate() {
        return this.branchCreatedDate;
    }

    public String getBranchGroup() {
        return this.branchGroup;
    }

    public String getBranchOpeningDate() {
        return this.branchOpeningDate;
    }

    public String getBranchRental() {
        return this.branchRental;
    }

    public String getBranchSize() {
        return this.branchSize;
    }

    public String getPrintedAddress() {
        return this.printedAddress;
    }

    public String getPrintedName() {
        return this.printedName;
    }

    public String getMainContact() {
        return this.mainContact;
    }

    public String getMainContactEmail() {
        return this.mainContactEmail;
    }

    public String getMainContactTel() {
        return this.mainContactTel;
    }

    public String getFax() {
        return this.fax;
    }

    public String getFinancialDimension() {
        return this.financialDimension;
    }

    public String getGstRegistrationNumber() {
        return this.gstRegistrationNumber;
    }

    public String getLocationEntity() {
        return this.locationEntity;
    }

    public String getLocationLatitude() {
        return this.locationLatitude;
    }

    public String getLocationLongitude() {
        return this.locationLongitude;
    }

    public String getOutletLocation() {
        return this.outletLocation;
    }

    public String getOutletOwnership() {
        return this.outletOwnership;
    }

    public String getOutletType() {
        return this.outletType;
    }

    public String getOwnershipStatus() {
        return this.ownershipStatus;
    }

    public String getProjetCode() {
        return this.projetCode;
    }

    public String getRegistrationNumber() {
        return this.registrationNumber;
    }
}
