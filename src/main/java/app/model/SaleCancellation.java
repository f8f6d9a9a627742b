/*
 * Groups cancellation details (who cancelled, the remark, the outlet and a time object under
 * IsoCancelDateTime), which Gson fills from a nested JSON object.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class SaleCancellation {
    @SerializedName("cancelBy")
    private String cancelBy;

    @SerializedName("cancelRemark")
    private String cancelRemark;

    @SerializedName("IsoCancelDateTime")
    private PerformSchedule isoCancelDateTime;

    @SerializedName("cancelOutlet")
    private String cancelOutlet;
}
