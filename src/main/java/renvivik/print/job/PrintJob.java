/*
 * Base of every print job: each instance gets a fresh random UUID string as its id and a fixed
 * type code, serialized as "___juid" and "___jt"; the id also names the job's file on the file
 * route.
 */
package renvivik.print.job;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public abstract class PrintJob implements Serializable {
    @SerializedName("___jt")
    private final int jobType;
    @SerializedName("___juid")
    private final String uniqueId;


    protected PrintJob(int jobType) {
        uniqueId = UUID.randomUUID().toString();
        this.jobType = jobType;
    }

    public final String getId() {
        return uniqueId;
    }
}
