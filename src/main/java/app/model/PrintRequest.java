package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body carrying the print trackers to record.
 */
public class PrintRequest {

    @SerializedName("printTrackers")
    private List<PrintTracker> printTrackers;

    public PrintRequest(List<PrintTracker> printTrackers) {
        this.printTrackers = printTrackers;
    }
}
