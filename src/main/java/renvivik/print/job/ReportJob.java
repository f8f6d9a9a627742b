/*
 * Report payload with cart and settlement data and three lists of nested jobs under "he", "h" and
 * "f".
 */
package renvivik.print.job;

import com.google.gson.annotations.SerializedName;
import com.pos.addon.sdk.print.job.values.CartInfo;
import com.pos.addon.sdk.print.job.values.SettlementInfo;

import java.util.List;

/**
 * A job created to print reports
 *
 * @see PrintJob
 */
public class ReportJob extends PrintJob {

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
     * Arguments come as body, header, footer, not in field order, so swapping them silently moves
     * sections; the type code is 131088.
     */
    public ReportJob(CartInfo cartInfo, SettlementInfo summary, List<PrintJob> body, List<PrintJob> header, List<PrintJob> footer) {
        super(131088);
        this.cartInfo = cartInfo;
        this.summary = summary;
        this.body = body;
        this.header = header;
        this.footer = footer;
    }

}
