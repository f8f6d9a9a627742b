package renvivik.print.job;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A job created to print list of print jobs
 * @see PrintJob
 */
public class ListJob extends PrintJob {

    @SerializedName("js")
    private List<PrintJob> jobs;

    public ListJob(List<PrintJob> jobs) {
        // Must equal the ListJob key in the deserializer's type map.
        super(65600);
        this.jobs = jobs;
    }

}
