/*
 * A page of sales results parsed from JSON. It holds a hasSales flag, a total size, a last
 * timestamp, a next-records link, a list of invoices, and a single invoice under a separate key.
 * Getters cover the timestamp, the list and the flag, and the list is null if the sales key is
 * absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesResponse {

    @SerializedName("hasSales")
    private boolean hasSales;

    @SerializedName("totalSize")
    private int totalSize;

    @SerializedName("lastTimestamp")
    private String lastTimestamp;

    @SerializedName("nextRecordsUrl")
    private String nextRecordsUrl;

    @SerializedName("sales")
    private List<SalesInvoice> sales;

    @SerializedName("sale")
    private SalesInvoice sale;

    public String getLastTimestamp() {
        return lastTimestamp;
    }

    public List<SalesInvoice> getSales() {
        return sales;
    }

    public boolean isHasSales() {
        return hasSales;
    }
}
