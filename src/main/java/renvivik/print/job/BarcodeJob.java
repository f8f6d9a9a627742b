package renvivik.print.job;

import com.google.gson.annotations.SerializedName;

/**
 * A job created to print barcodes
 *
 * @see PrintJob
 */
public class BarcodeJob extends PrintJob {
    @SerializedName("bc")
    private String barcode;

    /**
     * This constructor is protected, so only this package or subclasses can create a barcode job.
     */
    protected BarcodeJob() {
        super(0);
    }
}
