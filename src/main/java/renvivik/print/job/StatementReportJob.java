/*
 * Statement report payload of report, meta and cart data with an "f" list of nested jobs; Gson
 * fills it through the protected no-argument constructor and writes fields under their short keys.
 */
package renvivik.print.job;

import com.google.gson.annotations.SerializedName;
import com.pos.addon.sdk.print.job.values.CartInfo;
import com.pos.addon.sdk.print.job.values.MetaInfo;
import com.pos.addon.sdk.print.job.values.ReportInfo;

import java.util.List;

/**
 * A job created to print statement reports
 *
 * @see PrintJob
 */
public class StatementReportJob extends PrintJob {

    @SerializedName("f")
    private List<PrintJob> lines;
    @SerializedName("sr")
    private ReportInfo reportInfo;
    @SerializedName("md")
    private MetaInfo metaInfo;
    @SerializedName("ci")
    private CartInfo cartInfo;


    protected StatementReportJob() {
        super(0);
    }
}
