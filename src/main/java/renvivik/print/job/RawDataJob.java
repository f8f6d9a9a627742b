package renvivik.print.job;

import com.google.gson.annotations.SerializedName;

/**
 * A job created to print raw data
 *
 * @see PrintJob
 */
public class RawDataJob extends PrintJob {
    @SerializedName("rd")
    private String rawData;

    /**
     * This constructor is protected, so only this package or subclasses can create a raw data job.
     */
    protected RawDataJob() {
        super(0);
    }
}
