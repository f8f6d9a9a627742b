/*
 * Multi-order print payload that bundles order, seed log and merchant data with a list of nested
 * jobs; the constructor stamps type code 393232, which PrintJobDeserializer maps back to this
 * class.
 */
package renvivik.print.job;

import com.google.gson.annotations.SerializedName;
import com.pos.addon.sdk.print.job.values.CartInfo;
import com.pos.addon.sdk.print.job.values.MetaInfo;
import com.pos.addon.sdk.print.job.values.SeedLog;

import java.util.List;

/**
 * A job created to print multi orders
 *
 * @see PrintJob
 */
public class MultiOrderJob extends PrintJob {

    @SerializedName("mada")
    private MetaInfo merchantData;
    @SerializedName("otio")
    private CartInfo orderInfo;
    @SerializedName("seedlg")
    private SeedLog seedLog;
    /**
     * Each item carries its own "___jt", so mixed job kinds survive a round trip.
     */
    @SerializedName("f")
    private List<PrintJob> items;

    public MultiOrderJob(CartInfo orderInfo, SeedLog seedLog, List<PrintJob> items, MetaInfo merchantData) {
        super(393232);
        this.orderInfo = orderInfo;
        this.seedLog = seedLog;
        this.items = items;
        this.merchantData = merchantData;
    }

}
