/*
 * Request body listing ids under outOfStockIds. The list passed in is kept by reference.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OutOfStockIdsRequest {
    @SerializedName("outOfStockIds")
    private List<String> outOfStockIds;


    public OutOfStockIdsRequest(List<String> outOfStockIds) {
        this.outOfStockIds = outOfStockIds;
    }
}
