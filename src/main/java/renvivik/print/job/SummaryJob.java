/*
 * Summary payload pairing statement and meta data with an "f" list of nested jobs, each written
 * with its own "___jt" so it can be resolved back to its class.
 */
package renvivik.print.job;

import com.google.gson.annotations.SerializedName;
import com.pos.addon.sdk.print.job.values.MetaInfo;
import com.pos.addon.sdk.print.job.values.StatementInfo;

import java.util.List;

/**
 * A job created to print summary
 *
 * @see PrintJob
 */
public class SummaryJob extends PrintJob {

    @SerializedName("f")
    private List<PrintJob> lines;
    @SerializedName("sts")
    private StatementInfo statements;
    @SerializedName("md")
    private MetaInfo metaInfo;

    protected SummaryJob() {
        super(0);
    }

}
