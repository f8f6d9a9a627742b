package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the out-of-stock items list. It is null when the key is absent.
 */
public class OutOfStockItemsResponse {

    @SerializedName("outOfStockItems")
    private List<OutOfStockItem> outOfStockItems;

    public List<OutOfStockItem> getOutOfStockItems() {
        return outOfStockItems;
    }
}
