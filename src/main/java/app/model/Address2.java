/*
 * Carries five address strings that Gson parses from JSON keys of the same names, each with a
 * getter. There are no setters, so the values come only from deserialization.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Address2 {

    @SerializedName("street")
    private String street;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    /**
     * Kept as a string rather than a number, so leading zeros in a postal code are not lost.
     */
    @SerializedName("zipcode")
    private String zipcode;

    @SerializedName("country")
    private String country;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    public String getZipcode() {
        return zipcode;
    }
}
