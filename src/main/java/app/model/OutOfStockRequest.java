/*
 * Request body wrapping OutOfStockRecord entries under the outOfStockItems key. The list is stored
 * by reference.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OutOfStockRequest {
    @SerializedName("outOfStockItems")
    private List<OutOfStockRecord> outOfStockItems;


    public OutOfStockRequest(List<OutOfStockRecord> outOfStockItems) {
        this.outOfStockItems = outOfStockItems;
    }
}
