/*
 * Stores a Payment as a Realm record whose fields carry product-style names. The constructor
 * copies each payment value into a chosen field: for example, the reference goes into title, the
 * client id into description and the tender amount into originalPrice. Two date strings are parsed
 * into startTime and endTime, and the current time is used when parsing fails. Getters read back
 * through the realmGet$ accessors, so map each getter to the payment value it holds by using the
 * constructor, not the getter's name.
 */
package app.data.model;

import android.text.TextUtils;

import app.model.Payment;

import io.realm.RealmObject;

import java.text.ParseException;
import java.util.Date;

import app.common.util.DateParser;

public class ProductDetailPO
        extends RealmObject {

    /**
     * Taken from the payment id rather than from a random UUID, so two objects built from the same
     * payment share a localId.
     */
    private long localId;

    private double amount;

    private double discountedPrice;

    /**
     * Holds the parsed business date; it stays null when the payment's business date is null or
     * empty.
     */
    private Date endTime;

    /**
     * Holds the parsed payment date. It is null when the date string is null or empty, and it is
     * the moment of construction when the string cannot be parsed.
     */
    private Date startTime;

    private double originalPrice;

    private double taxAmount;

    private String description;

    private String colorHex;

    private String creator;

    private String imageUrl;

    private String subtitle;

    private String status;

    private String title;

    private String remark;

    private boolean enabled;

    /**
     * Set from the payment's site id.
     */
    private long version;

    @Deprecated
    public ProductDetailPO() {}

    public ProductDetailPO(Payment payment) {
        super();

        // Each call stores one payment value under a field named for something else: status
        // receives the remark and remark receives the sales order id, so getStatus returns the
        // payment remark.
        realmSet$localId(payment.getPaymentId());
        realmSet$amount(payment.getAmount());
        realmSet$title(payment.getReference());
        realmSet$subtitle(payment.getMethod());
        realmSet$description(payment.getClientId());
        realmSet$imageUrl(payment.getInvoiceId());
        realmSet$colorHex(payment.getOutlet());
        realmSet$originalPrice(payment.getTenderAmount());
        realmSet$discountedPrice(payment.getChange());
        realmSet$taxAmount(payment.getAvailableBalance());
        realmSet$status(payment.getRemark());
        realmSet$remark(payment.getSalesOrderId());
        // enabled records whether the payment is a deposit, and creator holds the card type.
        realmSet$enabled(payment.isDeposit());
        realmSet$creator(payment.getCardType());
        realmSet$version(payment.getSiteId());

        // TextUtils.isEmpty is true for null as well as an empty string, so a missing date skips
        // parsing and leaves startTime null instead of throwing.
        if (!TextUtils.isEmpty(payment.getPaymentDate())) {
            try {
                realmSet$startTime(DateParser.parse(payment.getPaymentDate()));
            } catch (ParseException e) {
                // A payment date that DateParser rejects falls back to the time this object is
                // built; afterwards that value looks the same as a real parsed date.
                realmSet$startTime(new Date());
            }
        }

        // The business date follows the same rule into endTime, handled apart from the payment
        // date, so one can be set while the other stays null.
        if (!TextUtils.isEmpty(payment.getBusinessDate())) {
            try {
                realmSet$endTime(DateParser.parse(payment.getBusinessDate()));
            } catch (ParseException e) {
                realmSet$endTime(new Date());
            }
        }
    }

    public double getAmount() {
        return realmGet$amount();
    }

    /**
     * Returns the payment's available balance.
     */
    public double getTaxAmount() {
        return realmGet$taxAmount();
    }

    public Date getEndTime() {
        return realmGet$endTime();
    }

    public String getCreator() {
        return realmGet$creator();
    }

    /**
     * Returns the payment's change amount.
     */
    public double getDiscountedPrice() {
        return realmGet$discountedPrice();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public long getLocalId() {
        return realmGet$localId();
    }

    public String getColorHex() {
        return realmGet$colorHex();
    }

    public Date getStartTime() {
        return realmGet$startTime();
    }

    public String getSubtitle() {
        return realmGet$subtitle();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getStatus() {
        return realmGet$status();
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public String getRemark() {
        return realmGet$remark();
    }

    public long getVersion() {
        return realmGet$version();
    }

    /**
     * Returns the payment's tender amount.
     */
    public double getOriginalPrice() {
        return realmGet$originalPrice();
    }

    /**
     * Returns the payment's deposit flag.
     */
    public boolean isEnabled() {
        return realmGet$enabled();
    }

    public long realmGet$localId() {
        return localId;
    }

    public void realmSet$localId(long localId) {
        this.localId = localId;
    }

    public double realmGet$amount() {
        return amount;
    }

    public void realmSet$amount(double amount) {
        this.amount = amount;
    }

    public double realmGet$discountedPrice() {
        return discountedPrice;
    }

    public void realmSet$discountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public Date realmGet$endTime() {
        return endTime;
    }

    public void realmSet$endTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date realmGet$startTime() {
        return startTime;
    }

    public void realmSet$startTime(Date startTime) {
        this.startTime = startTime;
    }

    public double realmGet$originalPrice() {
        return originalPrice;
    }

    public void realmSet$originalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double realmGet$taxAmount() {
        return taxAmount;
    }

    public void realmSet$taxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String realmGet$description() {
        return description;
    }

    public void realmSet$description(String description) {
        this.description = description;
    }

    public String realmGet$colorHex() {
        return colorHex;
    }

    public void realmSet$colorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public String realmGet$creator() {
        return creator;
    }

    public void realmSet$creator(String creator) {
        this.creator = creator;
    }

    public String realmGet$imageUrl() {
        return imageUrl;
    }

    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String realmGet$subtitle() {
        return subtitle;
    }

    public void realmSet$subtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String realmGet$status() {
        return status;
    }

    public void realmSet$status(String status) {
        this.status = status;
    }

    public String realmGet$title() {
        return title;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public String realmGet$remark() {
        return remark;
    }

    public void realmSet$remark(String remark) {
        this.remark = remark;
    }

    public boolean realmGet$enabled() {
        return enabled;
    }

    public void realmSet$enabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long realmGet$version() {
        return version;
    }

    public void realmSet$version(long version) {
        this.version = version;
    }
}
