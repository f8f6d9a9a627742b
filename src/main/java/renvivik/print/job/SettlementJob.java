/*
 * Settlement payload shaped like ReportJob, with a cart, a settlement summary and header, body and
 * footer job lists; only its type code 262160 tells the two apart when PrintJobDeserializer reads
 * them.
 */
package renvivik.print.job;

import com.google.gson.annotations.SerializedName;
import com.pos.addon.sdk.print.job.values.CartInfo;
import com.pos.addon.sdk.print.job.values.SettlementInfo;

import java.util.List;

/**
 * A job created to print settlement
 *
 * @see PrintJob
 */
public class SettlementJob extends PrintJob {

    @SerializedName("ci")
    private CartInfo cartInfo;
    @SerializedName("si")
    private SettlementInfo summary;

    @SerializedName("he")
    private List<PrintJob> header;
    @SerializedName("h")
    private List<PrintJob> body;
    @SerializedName("f")
    private List<PrintJob> footer;

    /**
     * Same parameter order as ReportJob: body comes before header and footer.
     */
    public SettlementJob(CartInfo cartInfo, SettlementInfo summary, List<PrintJob> body, List<PrintJob> header, List<PrintJob> footer) {
        super(262160);
        this.cartInfo = cartInfo;
        this.summary = summary;
        this.body = body;
        this.header = header;
        this.footer = footer;
    }
}
