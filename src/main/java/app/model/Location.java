package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * An outlet of the company, as the outlet lists return it: its ids and name, the details printed
 * on receipts and whether it takes online orders.
 */
public class Location {

    @SerializedName("id")
    private String id;

    @SerializedName("locationId")
    private String locationId;

    @SerializedName("name")
    private String name;

    @SerializedName("printedName")
    private String printedName;

    @SerializedName("printedAddress")
    private String printedAddress;

    @SerializedName("mainContactEmail")
    private String mainContactEmail;

    @SerializedName("mainContactTel")
    private String mainContactTel;

    @SerializedName("locationEntity")
    private String locationEntity;

    @SerializedName("ownershipStatus")
    private String ownershipStatus;

    @SerializedName("locationLatitude")
    private String locationLatitude;

    @SerializedName("locationLongitude")
    private String locationLongitude;

    @SerializedName("outletOperate")
    private boolean outletOperate;

    public String getId() {
        return id;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getName() {
        return name;
    }

    public String getPrintedName() {
        return printedName;
    }

    public String getPrintedAddress() {
        return printedAddress;
    }

    public String getMainContactEmail() {
        return mainContactEmail;
    }

    public String getMainContactTel() {
        return mainContactTel;
    }

    public String getLocationEntity() {
        return locationEntity;
    }

    public String getOwnershipStatus() {
        return ownershipStatus;
    }

    public String getLocationLatitude() {
        return locationLatitude;
    }

    public String getLocationLongitude() {
        return locationLongitude;
    }

    /**
     * Whether the outlet is open for online orders.
     */
    public boolean isOutletOperate() {
        return outletOperate;
    }
}
