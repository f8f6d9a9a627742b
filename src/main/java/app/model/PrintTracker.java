package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Tells the server that a document of a sale was printed at an outlet.
 */
public class PrintTracker {

    @SerializedName("salesNo")
    private long salesNo;

    @SerializedName("documentType")
    private String documentType;

    @SerializedName("orderSource")
    private String orderSource;

    @SerializedName("location")
    private String location;

    public PrintTracker(long salesNo, String documentType, String orderSource, String location) {
        this.salesNo = salesNo;
        this.documentType = documentType;
        this.orderSource = orderSource;
        this.location = location;
    }
}
