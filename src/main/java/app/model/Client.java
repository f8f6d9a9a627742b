/*
 * Holds a client record that Gson fills from JSON, each field bound to the key named in its
 * SerializedName annotation; keys absent from the JSON leave fields at null, 0 or false.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Client {
    /**
     * The JSON key id lands in clientId, so renaming the Java field leaves the wire format
     * unchanged, while changing the annotation does change it.
     */
    @SerializedName("id")
    private long clientId;

    @SerializedName("recipientContact")
    private String recipientContact;

    @SerializedName("recipientName")
    private String recipientName;

    @SerializedName("name")
    private String name;

    @SerializedName("billingRemark")
    private String billingRemark;

    @SerializedName("shippingRemark")
    private String shippingRemark;

    @SerializedName("shippingDateTime")
    private String shippingDateTime;

    @SerializedName("IsoShippingDateTime")
    private IsoShippingDateTime isoShippingDateTime;

    @SerializedName("type")
    private String type;

    @SerializedName("shippingAddress")
    private Address2 shippingAddress;

    @SerializedName("billingAddress")
    private Address billingAddress;

    /**
     * paymentTerms is an int, so a fractional JSON number here makes Gson parsing fail; an absent
     * key reads as 0.
     */
    @SerializedName("paymentTerms")
    private int paymentTerms;

    public String getName() {
        return this.name;
    }

    public String getRecipientContact() {
        return this.recipientContact;
    }

    public Address2 getShippingAddress() {
        return this.shippingAddress;
    }

    public String getShippingDateTime() {
        return this.shippingDateTime;
    }

    public String getShippingRemark() {
        return this.shippingRemark;
    }
}
