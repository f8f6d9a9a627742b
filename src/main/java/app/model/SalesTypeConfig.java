/*
 * Pairs a sales type with a list of custom sales type names read by Gson; the list is null when
 * its key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesTypeConfig {

    @SerializedName("salesType")
    private String salesType;

    @SerializedName("customSalesTypes")
    private List<String> customSalesTypes;

    public List<String> getCustomSalesTypes() {
        return customSalesTypes;
    }

    public String getSalesType() {
        return salesType;
    }
}
