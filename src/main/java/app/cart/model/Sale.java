/*
 * Builds a display-ready sale from one of three sources: a sales invoice, an app.model.Sale record
 * or a data-layer Order. Each constructor copies chosen source fields into its own fields, turns
 * date strings into Dates and wraps line items as SaleItem objects. The invoice and order forms
 * rebuild a parent and child tree from flat item lists, while the record form takes its items as
 * given. After construction, removeItemsByCategory can drop items in place and record their value,
 * which getNetTotal then subtracts.
 */
package app.cart.model;

import android.text.TextUtils;

import app.data.model.Order;
import app.data.model.OrderItem;
import app.data.model.ProductDetailPO;
import app.model.Payment;
import app.model.SalesInvoice;
import app.model.SalesItem;
import app.model.liveorder.LiveOrderResponse;
import app.support.DateUtils;
import app.common.util.DateParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Sale {
  private long id;
  private String reference;
  private Date createdAt;
  private CodedLabel label;
  private Date closedAt;
  private Date deliveryDate;
  private String kind;
  private String customerName;
  private String location;
  private String channel;
  private String remark;
  private String tag;
  private String terminal;
  private String serviceType;
  private int itemCount;
  private String orderNumber;
  private String staff;
  private String status;
  private String table;
  private double discount;
  private double serviceCharge;
  private double taxAmount;
  private double grossTotal;
  private double rounding;
  private double paid;
  private String receiptNote;

  /**
   * getItems hands out this same list, so removals made by removeItemsByCategory are visible to
   * anyone already holding it.
   */
  private List<SaleItem> items;
  /**
   * Stays null for sales built from app.model.Sale, since only the invoice and order forms assign
   * it.
   */
  private List<PaymentSummary> payments;
  private OrderDisplayInfo address;
  /**
   * Sum of unit prices taken out by the latest removeItemsByCategory call; zero until that method
   * runs.
   */
  private double removedTotal;

  /**
   * Builds a sale from an invoice. Client fields are read only when the client is present; the
   * address, delivery date and service type stay null otherwise.
   */
  public Sale(SalesInvoice salesInvoice) {
    this.id = salesInvoice.getSalesId();
    this.reference = salesInvoice.getOrderNo();

    Date cAt = null;
    try {
      // A parse failure falls back to the current time instead of failing the constructor.
      cAt = DateParser.parse(salesInvoice.getDateTime());
    } catch (ParseException ex) {
      cAt = new Date();
    }
    this.createdAt = cAt;

    // The label is created even with no client; in that case only its description is filled, and
    // code and name stay null.
    CodedLabel codedLabel = new CodedLabel();
    if (salesInvoice.getClient() != null) {
      codedLabel.setCode(salesInvoice.getClient().getRecipientContact());
      codedLabel.setName(salesInvoice.getClient().getName());
    }
    codedLabel.setDescription(salesInvoice.getCustomFieldValueOne());

    this.label = codedLabel;

    Date cloAt = null;
    // closedAt stays null when the invoice has no pickup time; an unparsable pickup time becomes
    // the current time.
    if (!TextUtils.isEmpty(salesInvoice.getPickupTime())) {
      try {
        cloAt = DateParser.parse(salesInvoice.getPickupTime());
      } catch (ParseException ex) {
        cloAt = new Date();
      }
    }
    this.closedAt = cloAt;
    this.kind = salesInvoice.getSalesPerson();

    this.customerName = salesInvoice.getSalesType();
    salesInvoice.getOutlet();

    // taxAmount and rounding are not filled from an invoice, so for this form getNetTotal
    // subtracts only discount, serviceCharge and removedTotal.
    this.discount = salesInvoice.getGstTaxAmount();
    this.serviceCharge = salesInvoice.getRounding();
    this.grossTotal = salesInvoice.getGrandTotal();
    this.paid = salesInvoice.getBillDiscountAmount();

    // Integer.parseInt throws NumberFormatException for a null or non-numeric pax value, and that
    // exception escapes the constructor.
    this.itemCount = Integer.parseInt(salesInvoice.getPaxNumber());
    this.orderNumber = salesInvoice.getRemark();
    this.staff = salesInvoice.getOrderStatus();
    this.status = salesInvoice.getStatus();
    this.table = salesInvoice.getOrderSource();

    if (salesInvoice.getClient() != null && salesInvoice.getClient().getShippingAddress() != null) {
      this.address = new OrderDisplayInfo(salesInvoice.getClient().getShippingAddress());
    }

    Date deliveryDate = null;
    if (salesInvoice.getClient() != null && !TextUtils.isEmpty(salesInvoice.getClient().getShippingDateTime())) {
      try {
        deliveryDate = DateParser.parse(salesInvoice.getClient().getShippingDateTime());
      } catch (ParseException ex) {
        deliveryDate = new Date();
      }
    }
    this.deliveryDate = deliveryDate;
    this.serviceType = salesInvoice.getClient() != null ? salesInvoice.getClient().getShippingRemark() : null;
    this.terminal = salesInvoice.getDeliveryType();
    this.tag = salesInvoice.getOrderStatus();
    salesInvoice.getTrackingLink();
    this.receiptNote = salesInvoice.getTrackingNumber();

    List<SaleItem> saleItemList = new ArrayList<>();

    List<SalesItem> childItems = new ArrayList<>();
    List<SalesItem> parentItems = new ArrayList<>();

    // An item whose pcid equals its own id is a parent; the others are children of the parent they point to.
    List<SalesItem> clone = salesInvoice.getItems();
    for (SalesItem salesItem : clone) {
      if (String.valueOf(salesItem.getId()).equals(salesItem.getPcid())) {
        parentItems.add(salesItem);
      } else {
        childItems.add(salesItem);
      }
    }

    // Each parent becomes one SaleItem whose children are all child items that point at it, in
    // invoice order. A child whose pcid matches no parent's id appears nowhere in items. Example:
    // ids 7, 8 and 9 with pcids "7", "7" and "3" give one SaleItem for 7 holding a CartLine for 8,
    // and item 9 is left out.
    for (SalesItem saleLine : parentItems) {
      SaleItem saleItem = new SaleItem(saleLine);
      List<CartLine> voidLineList = new ArrayList<>();
      for (SalesItem aChild : childItems) {
        if (String.valueOf(saleLine.getId()).equals(aChild.getPcid())) {
          voidLineList.add(new CartLine(aChild));
        }
      }
      saleItem.setChildren(voidLineList);
      saleItemList.add(saleItem);
    }

    this.items = saleItemList;
    List<PaymentSummary> summaries = new ArrayList<>();
    // A null collections list leaves payments as an empty list rather than null.
    if (salesInvoice.getCollections() != null) {
      for (Payment collection : salesInvoice.getCollections()) {
        summaries.add(new PaymentSummary(collection));
      }
    }
    this.payments = summaries;
  }

  public Sale(app.model.Sale sale) {
    this.id = sale.getSalesNo();
    this.reference = sale.getOrderNo();

    Date cAt = null;
    try {
      // Dates are tried in order: the combined date-time via DateParser, then the separate date
      // and time joined by a space under the dd/MM/yyyy HH:mm:ss pattern, then the current time.
      // Any parse failure also yields the current time.
      if (!TextUtils.isEmpty(sale.getSalesDateTime())) {
        cAt = DateParser.parse(sale.getSalesDateTime());
      } else if (!TextUtils.isEmpty(sale.getSalesDate()) && !TextUtils.isEmpty(sale.getSalesTime())) {
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        cAt = format.parse(sale.getSalesDate() + " " + sale.getSalesTime());
      } else {
        cAt = new Date();
      }
    } catch (ParseException ex) {
      cAt = new Date();
    }

    // Unlike the invoice form, every date this constructor stores goes through
    // DateUtils.toLocalDate first.
    this.createdAt = DateUtils.toLocalDate(cAt);
    // CodedLabel takes name, code and description in that order, so the customer name becomes the
    // label's name and the contact telephone its code.
    this.label = new CodedLabel(sale.getCustomerName(), sale.getRecipientContactTel(), sale.getRecipientContact());

    // closedAt and deliveryDate are assigned only when their strings are non-empty; otherwise they
    // stay null.
    if (!TextUtils.isEmpty(sale.getPickupTime())) {
      Date cloAt = null;
      try {
        cloAt = DateParser.parse(sale.getPickupTime());
      } catch (ParseException ex) {
        cloAt = new Date();
      }
      this.closedAt = DateUtils.toLocalDate(cloAt);
    }

    this.kind = sale.getSalesPerson();
    this.customerName = sale.getSalesType();
    this.location = sale.getSubSalesType();
    this.channel = sale.getDeliveryType();
    sale.getSalesOutlet();

    this.discount = sale.getMgstTaxAmount();
    this.serviceCharge = sale.getRoundingAmount();
    this.taxAmount = sale.getServiceChargeAmount();

    this.grossTotal = sale.getTotalAmount();
    this.rounding = sale.getTotalAmountBeforeTax();
    this.paid = sale.getTotalDiscountAmount();

    this.itemCount = sale.getPaxNo();
    this.orderNumber = sale.getRemark();
    this.staff = sale.getOrderStatus();
    this.status = sale.getSalesStatus();
    this.table = sale.getOrderSource();

    if (sale.getShippingAddress() != null) {
      this.address = new OrderDisplayInfo(sale.getShippingAddress());
    }

    if (!TextUtils.isEmpty(sale.getShipmentDateTime())) {
      Date deliveryDate = null;
      try {
        deliveryDate = DateParser.parse(sale.getShipmentDateTime());
      } catch (ParseException ex) {
        deliveryDate = new Date();
      }
      this.deliveryDate = DateUtils.toLocalDate(deliveryDate);
    }
    this.serviceType = sale.getShippingRemark();
    this.terminal = sale.getDeliveryType();
    this.tag = sale.getOrderStatus();
    sale.getTrackingLink();
    this.receiptNote = sale.getTrackingNumber();

    List<SaleItem> saleItemList = new ArrayList<>();
    // Each record item is wrapped one to one, with its modifiers as children; no pcid grouping
    // happens in this form.
    for (app.model.SaleItem saleLine : sale.getSalesItems()) {
      saleItemList.add(new SaleItem(saleLine));
    }
    this.items = saleItemList;
  }

  /**
   * Leaves address, location, channel, taxAmount, rounding and receiptNote at their defaults, so
   * getAddressText returns null and getNetTotal subtracts no tax for a sale built this way.
   */
  public Sale(Order order) {
    this.id = order.getOrderNumber();
    this.reference = order.getOrderCode();
    // Dates arrive from the order already as Date values, so this form does no parsing and has no
    // fallback to the current time.
    this.createdAt = order.getOrderDate();

    this.label = new CodedLabel(order.getStoreName(), order.getStoreCode(), order.getExternalCode());
    this.closedAt = order.getDeliveryDate();
    this.deliveryDate = order.getShippedAt();

    this.kind = order.getCustomerId();
    this.customerName = order.getDeliveryMethod();
    order.getMemo();

    this.tag = order.getPriceList();
    this.terminal = order.getDeliveryType();
    this.serviceType = order.getTrackingCode();

    this.discount = order.getTax();
    this.serviceCharge = order.getShipping();

    this.grossTotal = order.getTotal();
    this.paid = order.getBalance();
    this.itemCount = order.getQuantity();
    this.orderNumber = order.getPaymentMethod();

    this.staff = order.getPriceList();
    this.status = order.getNotes();
    this.table = order.getCurrency();

    List<SaleItem> saleItemList = new ArrayList<>();

    List<OrderItem> childItems = new ArrayList<>();
    List<OrderItem> parentItems = new ArrayList<>();

    // An item whose pcid equals its own item number is a parent; the others are children of the parent they point to.
    List<OrderItem> clone = order.getItems();
    // Same parent and child split as the invoice form, keyed by item number and pcid.
    for (OrderItem salesItem : clone) {
      if (String.valueOf(salesItem.getItemNumber()).equals(salesItem.getPcid())) {
        parentItems.add(salesItem);
      } else {
        childItems.add(salesItem);
      }
    }

    for (OrderItem saleLine : parentItems) {
      SaleItem saleItem = new SaleItem(saleLine);
      List<CartLine> voidLineList = new ArrayList<>();
      for (OrderItem aChild : childItems) {
        if (String.valueOf(saleLine.getItemNumber()).equals(aChild.getPcid())) {
          voidLineList.add(new CartLine(aChild));
        }
      }
      saleItem.setChildren(voidLineList);
      saleItemList.add(saleItem);
    }

    this.items = saleItemList;

    List<PaymentSummary> summaries = new ArrayList<>();
    // Each surcharge entry becomes a payment summary; a null surcharge list leaves payments empty.
    if (order.getSurcharges() != null) {
      for (ProductDetailPO po : order.getSurcharges()) {
        summaries.add(new PaymentSummary(po));
      }
    }
    this.payments = summaries;
  }

  /**
   * Example: grossTotal 100, taxAmount 6, removedTotal 8, discount 5 and serviceCharge 1 give 80.
   * The result reflects only the most recent removeItemsByCategory call.
   */
  public double getNetTotal() {
    return grossTotal - taxAmount - removedTotal - discount - serviceCharge;
  }

  public double getDiscount() {
    return discount;
  }

  public double getGrossTotal() {
    return grossTotal;
  }

  public double getRounding() {
    return rounding;
  }

  public double getPaid() {
    return paid;
  }

  public String getReceiptNote() {
    return receiptNote;
  }

  /**
   * Does nothing for a null response. Otherwise it removes each item whose sku equals the
   * response's comId from the shared items list and sums those items' unit prices, not their line
   * totals. The sum replaces any earlier removedTotal rather than adding to it. Example: skus A at
   * 5, B at 4 and A at 3 with comId A leave only B and set removedTotal to 8.
   */
  public void removeItemsByCategory(LiveOrderResponse categoryResponse) {
    if (categoryResponse != null) {
      double removedTotal = 0;
      List<SaleItem> newList = getItems();
      // Walking from the end keeps the indices of items not yet visited stable when one is
      // removed.
      for (int i = newList.size() - 1; i >= 0; i--) {
        if (categoryResponse.getComId().equals(newList.get(i).getSku())) {
          removedTotal += newList.get(i).getUnitPrice();
          newList.remove(i);
        }
      }
      this.removedTotal = removedTotal;
    }
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public CodedLabel getLabel() {
    return label;
  }

  public List<PaymentSummary> getPayments() {
    return payments;
  }

  public OrderDisplayInfo getAddress() {
    return address;
  }

  /**
   * Joins the non-empty title, description, code and reference of the address, in that order, with
   * newlines. It returns null when there is no address or none of those four is set. Example: a
   * title Home and a reference Gate 2 give those two words on two lines.
   */
  public String getAddressText() {
    boolean hasValue = false;
    StringBuilder stringBuilder = new StringBuilder();

    if (this.address != null) {
      if (!TextUtils.isEmpty(address.getTitle())) {
        if (stringBuilder.length() != 0) {
          stringBuilder.append("\n");
        }
        stringBuilder.append(address.getTitle());
        hasValue = true;
      }
      if (!TextUtils.isEmpty(address.getDescription())) {
        if (stringBuilder.length() != 0) {
          stringBuilder.append("\n");
        }
        stringBuilder.append(address.getDescription());
        hasValue = true;
      }
      if (!TextUtils.isEmpty(address.getCode())) {
        if (stringBuilder.length() != 0) {
          stringBuilder.append("\n");
        }
        stringBuilder.append(address.getCode());
        hasValue = true;
      }
      if (!TextUtils.isEmpty(address.getReference())) {
        if (stringBuilder.length() != 0) {
          stringBuilder.append("\n");
        }
        stringBuilder.append(address.getReference());
        hasValue = true;
      }
    }

    return hasValue ? stringBuilder.toString() : null;
  }

  public double getRemovedTotal() {
    return removedTotal;
  }

  public Date getDeliveryDate() {
    return deliveryDate;
  }

  public String getTerminal() {
    return terminal;
  }

  public String getServiceType() {
    return serviceType;
  }

  public String getRemark() {
    return remark;
  }

  public String getTag() {
    return tag;
  }

  public String getChannel() {
    return channel;
  }

  public String getReference() {
    return reference;
  }

  public String getTable() {
    return table;
  }

  public String getStaff() {
    return staff;
  }

  public int getItemCount() {
    return itemCount;
  }

  public Date getClosedAt() {
    return closedAt;
  }

  public double getServiceCharge() {
    return serviceCharge;
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  public List<SaleItem> getItems() {
    return items;
  }

  public String getOrderNumber() {
    return orderNumber;
  }

  public String getStatus() {
    return status;
  }

  public String getCustomerName() {
    return customerName;
  }

  public long getId() {
    return id;
  }

  public String getKind() {
    return kind;
  }

  public double getTaxAmount() {
    return taxAmount;
  }

  public String getLocation() {
    return location;
  }
}
