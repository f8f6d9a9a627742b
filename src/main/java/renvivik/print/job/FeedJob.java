package renvivik.print.job;

import com.google.gson.annotations.SerializedName;

/**
 * A job created to print feed
 * @see PrintJob
 */
public class FeedJob extends PrintJob {

    @SerializedName("r")
    private final int feedLines;

    public FeedJob() {
        this(1);
    }

    public FeedJob(int feedLines) {
        // Must equal the FeedJob key in the deserializer's type map.
        super(65568);
        this.feedLines = feedLines;
    }

}
