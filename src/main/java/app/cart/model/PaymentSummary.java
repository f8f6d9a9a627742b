/*
 * Reduces a payment, or a surcharge product record taken from an Order, to four values: amount,
 * reference, total and date. Sale builds one summary per collection or surcharge and keeps them in
 * its payments list.
 */
package app.cart.model;

import android.text.TextUtils;

import app.data.model.ProductDetailPO;
import app.model.Payment;
import app.common.util.DateParser;

import java.text.ParseException;
import java.util.Date;

public class PaymentSummary {
  private double amount;
  private Date date;
  private String reference;
  private double total;

  public PaymentSummary(Payment payment) {
    payment.getPaymentId();
    this.amount = payment.getAmount();
    payment.getReference();
    this.reference = payment.getMethod();
    payment.getClientId();
    payment.getInvoiceId();
    payment.getOutlet();
    this.total = payment.getTenderAmount();
    payment.getChange();
    payment.getAvailableBalance();
    payment.getRemark();
    payment.getSalesOrderId();
    payment.isDeposit();
    payment.getCardType();
    payment.getSiteId();

    // date stays null when the payment date string is empty. An unparsable string becomes the
    // current time instead of failing the constructor.
    if (!TextUtils.isEmpty(payment.getPaymentDate())) {
      try {
        this.date = DateParser.parse(payment.getPaymentDate());
      } catch (ParseException e) {
        this.date = new Date();
      }
    }
    if (!TextUtils.isEmpty(payment.getBusinessDate())) {
      try {
        Date bd = DateParser.parse(payment.getBusinessDate());
      } catch (ParseException e) {
        Date bd = new Date();
      }
    }
  }

  /**
   * Reference comes from the subtitle, total from the original price and date straight from the
   * start time, so this form does no parsing and has no current-time fallback.
   */
  public PaymentSummary(ProductDetailPO po) {
    po.getLocalId();
    this.amount = po.getAmount();
    po.getTitle();
    this.reference = po.getSubtitle();
    po.getDescription();
    po.getImageUrl();
    po.getColorHex();
    this.total = po.getOriginalPrice();
    po.getDiscountedPrice();
    po.getTaxAmount();
    po.getStatus();
    po.getRemark();
    po.isEnabled();
    po.getCreator();
    po.getVersion();

    this.date = po.getStartTime();
    po.getEndTime();
  }

  public double getAmount() {
    return amount;
  }

  public Date getDate() {
    return date;
  }

  public String getReference() {
    return reference;
  }

  public double getTotal() {
    return total;
  }
}
