/*
 * Tax receipt payload with the same JSON keys as ReceiptJob ("f", "ci", "sr", "md"), so the
 * "___jt" code is the only field PrintJobDeserializer can use to tell the two apart.
 */
package renvivik.print.job;

import com.google.gson.annotations.SerializedName;
import com.pos.addon.sdk.print.job.values.CartInfo;
import com.pos.addon.sdk.print.job.values.MetaInfo;
import com.pos.addon.sdk.print.job.values.SettingsInfo;

import java.util.List;

/**
 * A job created to print tax receipts
 * @see PrintJob
 */
public class TaxReceiptJob extends PrintJob {

    @SerializedName("f")
    private List<PrintJob> lines;
    @SerializedName("ci")
    private CartInfo cartInfo;
    @SerializedName("sr")
    private SettingsInfo settingsInfo;
    @SerializedName("md")
    private MetaInfo metaInfo;

    protected TaxReceiptJob() {
        super(0);
    }

}
