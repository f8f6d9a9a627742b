package core.common.fnb.app.payment.pax;

/**
 * The PAX terminal app's answer (JSON in the "Response" extra): responseCode "00" when approved,
 * the amount in cents, the card product (e.g. "VISA") and the two transaction references it
 * gives.
 */
public class PaxResponse {

    private String responseCode;
    private String amount;
    private String productCode;
    private String retTransRef;
    private String transRef;

    public String getResponseCode() {
        return responseCode;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getRetTransRef() {
        return retTransRef;
    }

    public String getTransRef() {
        return transRef;
    }
}
