/*
 * Table bill payload holding source and target table info, the table name and an "f" list of row
 * jobs, which are serialized with their runtime subclass fields.
 */
package renvivik.print.job;

import com.google.gson.annotations.SerializedName;
import com.pos.addon.sdk.print.job.values.CartInfo;
import com.pos.addon.sdk.print.job.values.TextValues;

import java.util.List;

/**
 * A job created to print table bills
 * @see PrintJob
 */
public class TableJob extends PrintJob {

    @SerializedName("tf")
    private CartInfo tableFrom;
    @SerializedName("tt")
    private CartInfo tableTo;
    @SerializedName("tn")
    private TextValues tableName;
    @SerializedName("f")
    private List<PrintJob> rows;

    protected TableJob() {
        super(0);
    }

}
