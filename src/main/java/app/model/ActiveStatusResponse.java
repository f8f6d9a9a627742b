/*
 * Holds a single boolean that Gson parses from the JSON key status.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ActiveStatusResponse {
    @SerializedName("status")
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
