/*
 * Holds a single table code parsed from JSON.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class TableLocation {

    @SerializedName("tableCode")
    private String tableCode;

    public String getTableCode() {
        return tableCode;
    }

    @Override
    public String toString() {
        // For example, code T5 prints as Location{tableCode='T5'}, and a null code prints as null.
        return "Location{" +
                "tableCode='" + tableCode +
                "'}";

    }
}
