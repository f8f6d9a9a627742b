package renvivik.print.job;

import com.google.gson.annotations.SerializedName;

/**
 * A job created to print separator
 * @see PrintJob
 */
public class SeparatorJob extends PrintJob {

    @SerializedName("d")
    private char character;
    @SerializedName("c")
    private final boolean visible;

    public SeparatorJob() {
        // Must equal the SeparatorJob key in the deserializer's type map.
        super(65584);
        visible = false;
    }

}
