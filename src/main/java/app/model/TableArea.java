/*
 * A named area holding a list of table locations, parsed from JSON.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TableArea {
    @SerializedName("areaTables")
    private List<TableLocation> areaTables;

    @SerializedName("areaName")
    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public List<TableLocation> getAreaTables() {
        return areaTables;
    }

    @Override
    public String toString() {
        // Prints the area name, then the tables list through the list's own toString. That call in
        // turn uses each TableLocation.toString, and a null list prints as null.
        return "TableArea{" +
                "areaName='" + areaName + "', " +
                "tableInfo='" + areaTables +
                "}";

    }
}
