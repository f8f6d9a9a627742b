/*
 * Describes one delivery partner as parsed by Gson, with identity, location, selection criteria,
 * pricing, flags and generic extension fields. Only the name, the delivery provider and the
 * locationIds list have getters. Every other value is held without an accessor in this class.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpressDeliveryPartner {

    @SerializedName("intExtend2")
    private int intExtend2;

    @SerializedName("intExtend3")
    private int intExtend3;

    @SerializedName("stringExtend1")
    private String stringExtend1;

    @SerializedName("stringExtend3")
    private String stringExtend3;

    @SerializedName("id")
    private long id;

    @SerializedName("deliveryProvider")
    private String deliveryProvider;

    @SerializedName("name")
    private String name;

    /**
     * This single locationId string sits beside the locationIds list below. Both are parsed
     * independently, and nothing here keeps them consistent.
     */
    @SerializedName("locationId")
    private String locationId;

    /**
     * Distance, weight and priority criteria arrive as strings, not numbers, so a caller must
     * parse them before comparing or sorting. For example, the priority text 10 sorts before 9.
     */
    @SerializedName("criteriaDistance")
    private String criteriaDistance;

    @SerializedName("criteriaWeight")
    private String criteriaWeight;

    @SerializedName("priorityIndex")
    private String priorityIndex;

    @SerializedName("param1")
    private String param1;

    @SerializedName("param2")
    private String param2;

    @SerializedName("param3")
    private String param3;

    @SerializedName("stringExtend2")
    private String stringExtend2;

    @SerializedName("param4")
    private String param4;

    @SerializedName("preferredVehicle")
    private String preferredVehicle;

    @SerializedName("preferredPackageType")
    private String preferredPackageType;

    @SerializedName("isActive")
    private boolean isActive;

    /**
     * The price fields are doubles. A key missing from the JSON leaves 0.0, so a true zero price
     * looks the same as an absent one.
     */
    @SerializedName("pricePerKM")
    private double pricePerKM;

    @SerializedName("minimumPrice")
    private double minimumPrice;

    @SerializedName("priceForFirst1KM")
    private double priceForFirst1KM;

    @SerializedName("priceForFirst2KM")
    private double priceForFirst2KM;

    @SerializedName("priceForFirst3KM")
    private double priceForFirst3KM;

    @SerializedName("priceForFirst4KM")
    private double priceForFirst4KM;

    @SerializedName("priceForFirst5KM")
    private double priceForFirst5KM;

    @SerializedName("baseRate")
    private double baseRate;

    @SerializedName("baseStartFromKM")
    private double baseStartFromKM;

    @SerializedName("intExtend1")
    private int intExtend1;

    @SerializedName("isProduction")
    private boolean isProduction;

    /**
     * Null when the key is absent. getLocationIds returns this same list reference, so a caller
     * that changes it changes this object.
     */
    @SerializedName("locationIds")
    private List<String> locationIds;

    public String getName() {
        return name;
    }

    public String getDeliveryProvider() {
        return deliveryProvider;
    }

    public List<String> getLocationIds() {
        return locationIds;
    }
}
