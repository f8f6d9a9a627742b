package renvivik.print.job;

import com.google.gson.annotations.SerializedName;
import com.pos.addon.sdk.print.job.values.GiftCardDetails;

/**
 * A job created to print gift card
 * @see PrintJob
 */
public class GiftCardJob extends PrintJob {
    @SerializedName("gc")
    private GiftCardDetails giftCard;

    public GiftCardJob(GiftCardDetails giftCard) {
        // Must equal the GiftCardJob key in the deserializer's type map.
        super(1179664);
        this.giftCard = giftCard;
    }
}
