/*
 * Holds the otherPaymentTypes string list from JSON, which is null when the key is missing.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentTypes {
    @SerializedName("otherPaymentTypes")
    private List<String> otherPaymentTypes;

    public List<String> getOtherPaymentTypes() {
        return otherPaymentTypes;
    }
}
