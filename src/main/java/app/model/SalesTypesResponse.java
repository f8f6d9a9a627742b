/*
 * Wraps the salesTypes JSON array as SalesTypeConfig entries, which is null when the key is
 * absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesTypesResponse {
    @SerializedName("salesTypes")
    private List<SalesTypeConfig> salesTypes;

    public List<SalesTypeConfig> getSalesTypes() {
        return salesTypes;
    }
}
