/*
 * Balance print payload. Gson writes each field under its short JSON key, and the "f" list holds
 * nested jobs that PrintJobDeserializer resolves one by one, by their own "___jt", when read with
 * PrintLauncher's Gson.
 */
package renvivik.print.job;

import com.google.gson.annotations.SerializedName;
import com.pos.addon.sdk.print.job.values.BalanceInfo;
import com.pos.addon.sdk.print.job.values.MetaInfo;

import java.util.List;

/**
 * A job created to request balance print
 *
 * @see PrintJob
 */
public class BalanceJob extends PrintJob {

    @SerializedName("sblc")
    private BalanceInfo balance;
    @SerializedName("f")
    private List<PrintJob> lines;
    @SerializedName("md")
    private MetaInfo metaInfo;

    protected BalanceJob() {
        super(0);
    }

}
