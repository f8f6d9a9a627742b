package renvivik.print.job;

import com.google.gson.annotations.SerializedName;
import com.pos.addon.sdk.print.job.values.GiftCardValue;

/**
 * A job created to print gift card list
 *
 * @see PrintJob
 */
public class GiftCardListJob extends PrintJob {

    @SerializedName("gc")
    private GiftCardValue giftCards;

    public GiftCardListJob(GiftCardValue giftCards) {
        // Must equal the GiftCardListJob key in the deserializer's type map.
        super(1114128);
        this.giftCards = giftCards;
    }
}
