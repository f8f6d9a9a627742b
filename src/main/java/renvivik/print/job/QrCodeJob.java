package renvivik.print.job;

import com.google.gson.annotations.SerializedName;

/**
 * A job created to print QR codes
 *
 * @see PrintJob
 */
public class QrCodeJob extends PrintJob {

    @SerializedName("qc")
    private final String qrCode;

    public QrCodeJob(String qrCode) {
        // Must equal the QrCodeJob key in the deserializer's type map.
        super(65632);
        this.qrCode = qrCode;
    }

}
