/*
 * Persists one sales invoice as a Realm object keyed by the invoice's sales id. The SalesInvoice
 * constructor does all the copying: it parses date strings into Dates, turns the pax count into an
 * int, and converts each SalesItem into an OrderItem and each collection Payment into a
 * ProductDetailPO, held in Realm lists. After construction only comment and customerName change,
 * through their setters, and every other field is read back through getters.
 */
package app.data.model;

import android.text.TextUtils;

import app.model.Payment;
import app.model.SalesInvoice;
import app.model.SalesItem;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.ParseException;
import java.util.Date;

import app.common.util.DateParser;

public class Order extends RealmObject {
    /**
     * As primary key, no two stored Orders can share a sales id; Realm's update-style copy
     * replaces the stored row instead of adding a second one.
     */
    @PrimaryKey
    private long orderNumber;
    private String orderCode;
    private String storeName;
    private String storeCode;
    private String trackingCode;
    private Date orderDate;
    private String deliveryMethod;
    private String customerId;
    private Date deliveryDate;
    private String paymentMethod;
    private String priceList;
    private String currency;
    private String notes;
    private double subtotal;
    private double tax;
    private double discount;
    private double shipping;
    private double total;
    private double balance;
    private int quantity;
    private Date shippedAt;
    private String externalCode;
    private String deliveryType;
    private String comment;
    private String channel;
    private String memo;
    private String customerName;
    private String locationName;
    private RealmList<OrderItem> items;
    private RealmList<ProductDetailPO> surcharges;

    /**
     * Realm needs a public no-argument constructor to build instances when reading; an Order made
     * this way has null items and surcharges.
     */
    @Deprecated
    public Order() { }

    /**
     * invoice must be non-null; afterwards items and surcharges are non-null lists, empty when the
     * invoice has none.
     */
    public Order(SalesInvoice invoice) {
        this.orderNumber = invoice.getSalesId();
        this.orderCode = invoice.getOrderNo();
        // 日期解析失败时使用当前时间
        try {
            // Unlike the shipping and pickup times below, dateTime is parsed without an emptiness
            // check.
            this.orderDate = DateParser.parse(invoice.getDateTime());
        } catch (ParseException e) {
            this.orderDate = new Date();
        }
        // With no client, storeName, storeCode, shippedAt and externalCode all stay null.
        if (invoice.getClient() != null) {
            this.storeName = invoice.getClient().getName();
            this.storeCode = invoice.getClient().getRecipientContact();
            // TextUtils.isEmpty covers both null and "", so a missing time leaves shippedAt null;
            // only a non-empty string that fails to parse falls back to now.
            if (!TextUtils.isEmpty(invoice.getClient().getShippingDateTime())) {
                try {
                    this.shippedAt = DateParser.parse(invoice.getClient().getShippingDateTime());
                } catch (ParseException e) {
                    this.shippedAt = new Date();
                }
            }
            // externalCode comes from the invoice itself but is copied only inside this client
            // check.
            this.externalCode = invoice.getExternalReferenceId();
        }
        this.trackingCode = invoice.getCustomFieldValueOne();
        // Same rule as shippedAt: an empty pickup time leaves deliveryDate null.
        if (!TextUtils.isEmpty(invoice.getPickupTime())) {
            try {
                this.deliveryDate = DateParser.parse(invoice.getPickupTime());
            } catch (ParseException e) {
                this.deliveryDate = new Date();
            }
        }
        this.customerId = invoice.getSalesPerson();
        this.deliveryMethod = invoice.getSalesType();
        this.memo = invoice.getOrderSource();
        // subtotal, tax and total take the net, GST and grand totals; shipping takes the rounding
        // amount and balance the bill discount amount.
        this.subtotal = invoice.getNetTotal();
        this.tax = invoice.getGstTaxAmount();
        this.shipping = invoice.getRounding();
        this.total = invoice.getGrandTotal();
        this.balance = invoice.getBillDiscountAmount();
        // 人数不是数字时记为 0
        try {
            // For example "12" gives 12, while null or "2.5" also throw NumberFormatException and
            // end as 0.
            this.quantity = Integer.parseInt(invoice.getPaxNumber());
        } catch (NumberFormatException e) {
            this.quantity = 0;
        }
        this.paymentMethod = invoice.getRemark();
        // priceList and channel both get the order status, just as memo and currency both get the
        // order source.
        this.priceList = invoice.getOrderStatus();
        this.notes = invoice.getStatus();
        this.currency = invoice.getOrderSource();
        // locationName holds the outlet, which the auto-print service looks orders up by.
        this.locationName = invoice.getOutlet();
        this.deliveryType = invoice.getDeliveryType();
        this.channel = invoice.getOrderStatus();
        // One OrderItem per SalesItem, kept in invoice order.
        RealmList<OrderItem> itemsList = new RealmList<>();
        if (invoice.getItems() != null) {
            for (final SalesItem item : invoice.getItems()) {
                itemsList.add(new OrderItem(item));
            }
        }
        this.items = itemsList;
        // Each Payment in the invoice's collections becomes one ProductDetailPO, in the same
        // order.
        RealmList<ProductDetailPO> surchargeList = new RealmList<>();
        if (invoice.getCollections() != null) {
            for (final Payment surchargeItem : invoice.getCollections()) {
                surchargeList.add(new ProductDetailPO(surchargeItem));
            }
        }
        this.surcharges = surchargeList;
    }

    public String getStoreCode() { return storeCode; }

    public String getTrackingCode() { return trackingCode; }

    public String getStoreName() { return storeName; }

    public RealmList<ProductDetailPO> getSurcharges() { return surcharges; }

    public String getMemo() { return memo; }

    public String getOrderCode() { return orderCode; }

    public String getCurrency() { return currency; }

    public String getPriceList() { return priceList; }

    public int getQuantity() { return quantity; }

    public Date getDeliveryDate() { return deliveryDate; }

    public double getShipping() { return shipping; }

    public Date getOrderDate() { return orderDate; }

    public RealmList<OrderItem> getItems() { return items; }

    public String getPaymentMethod() { return paymentMethod; }

    public String getNotes() { return notes; }

    public String getDeliveryMethod() { return deliveryMethod; }

    public long getOrderNumber() { return orderNumber; }

    public String getCustomerId() { return customerId; }

    public Date getShippedAt() { return shippedAt; }

    public String getDeliveryType() { return deliveryType; }

    public String getExternalCode() { return externalCode; }

    public String getComment() { return comment; }

    public double getTax() { return tax; }

    public String getCustomerName() { return customerName; }

    public double getTotal() { return total; }

    public double getBalance() { return balance; }

    /**
     * On a managed Order, Realm allows these setters only inside a write transaction.
     */
    public void setComment(String comment) { this.comment = comment; }

    public void setCustomerName(String customerName) { this.customerName = customerName; }
}
