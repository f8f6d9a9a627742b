package renvivik.print.job;

import com.google.gson.annotations.SerializedName;

/**
 * A job created to print values
 *
 * @see PrintJob
 */
public class ValuesJob extends PrintJob {

    /**
     * Holds the separator character, under "vs".
     */
    @SerializedName("vs")
    char separator;
    @SerializedName("ca")
    int[] counts;
    @SerializedName("cr")
    double[] values;
    @SerializedName("cc")
    String[] codes;

    /**
     * This constructor is protected, so only this package or subclasses can create a values job.
     */
    protected ValuesJob() {
        super(0);
    }

}
