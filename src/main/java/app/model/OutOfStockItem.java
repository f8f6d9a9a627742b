/*
 * Describes one out-of-stock entry as parsed by Gson. It holds the item, its category and outlet,
 * a start and end date and time kept as strings, and the remaining quantity. Getters cover the id,
 * the item id, the window bounds and the quantity. toString prints all eleven fields.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class OutOfStockItem {
    @SerializedName("id")
    private String id;

    @SerializedName("itemId")
    private String itemId;

    @SerializedName("itemCode")
    private String itemCode;

    @SerializedName("itemName")
    private String itemName;

    @SerializedName("itemCategory")
    private String itemCategory;

    @SerializedName("outlet")
    private String outlet;

    /**
     * The dates and times below are plain strings, and no parsing or format check happens in this
     * class.
     */
    @SerializedName("dateStart")
    private String dateStart;

    @SerializedName("dateEnd")
    private String dateEnd;

    @SerializedName("timeStart")
    private String timeStart;

    @SerializedName("timeEnd")
    private String timeEnd;

    /**
     * An int that stays 0 when the key is missing, the same as a real zero.
     */
    @SerializedName("remainingQuantity")
    private int remainingQuantity;

    public String getDateEnd() {
        return dateEnd;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public int getRemainingQuantity() {
        return remainingQuantity;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getTimeStart() {
        return timeStart;
    }

    @Override
    public String toString() {
        // Concatenates the fields in declaration order, and any null field prints as the text
        // null. For example, an entry with no outlet shows outlet=null.
        return "OutOfStockItem{" +
                "id=" + id +
                "', itemId='" + itemId +
                "', itemCode='" + itemCode +
                "', itemName=" + itemName +
                "', itemCategory=" + itemCategory +
                "', outlet=" + outlet +
                "', dateStart=" + dateStart +
                "', dateEnd='" + dateEnd +
                "', timeStart='" + timeStart +
                "', timeEnd='" + timeEnd +
                "', remainingQuantity='" + remainingQuantity +
                "}";

    }
}
