/*
 * Builds a payment QR code. The setters collect merchant, store, cashier, terminal, currency,
 * amount and reference values, and buildPayload joins them into one comma-separated line. toBitmap
 * then Base64-encodes that line and renders it with QrBitmapEncoder at the configured size.
 */
package app.payment.pos;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.zxing.WriterException;

public class QrCodeGenerator {

    private String storeId;
    private String merchantId;
    private String cashierId;
    private String amount;
    private String reference;
    private String terminalId;
    private String placeholder;
    private Currency currency;
    /**
     * Stays 0 unless setSize is called.
     */
    private int size;

    public enum Currency {
        KHR,
        USD
    }

    private String buildPayload() {
        // Anything other than USD, including an unset currency, is written as KHR.
        String currencyCode = this.currency == Currency.USD ? "USD" : "KHR";
        // Values are concatenated as they are, so an unset field appears as the text null and a
        // comma inside a value adds an extra field; amount is written twice.
        return merchantId + "," +
                storeId + "," +
                cashierId + "," +
                terminalId + "," +
                currencyCode + "," +
                amount + "," +
                amount + "," +
                "123" + "," +
                reference + "," +
                "DYNAMIC" + "," +
                placeholder;
    }

    public Bitmap toBitmap() throws WriterException {
        byte[] data = new byte[0];
        try {
            data = buildPayload().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT breaks long output into lines and adds a trailing newline, so these are
        // removed to keep the QR content on one line. If the bytes could not be produced, the
        // empty Base64 string leaves the encoder invalid, and null is returned.
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        base64 = base64.replaceAll("\n", "").trim();

        QrBitmapEncoder encoder = new QrBitmapEncoder(base64, null, size);
        return encoder.encode();
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setSize(int size) {
        this.size = size;
    }


    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
