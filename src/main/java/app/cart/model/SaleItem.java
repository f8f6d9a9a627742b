/*
 * Represents one item of a Sale, built from a sale record item, an invoice item or an order item,
 * with optional child lines held as CartLine objects. cost holds the source's discount amount, and
 * getLineTotal nets it out per unit. For the invoice and order forms, Sale attaches children
 * afterwards through setChildren.
 */
package app.cart.model;

import app.data.model.OrderItem;
import app.model.SaleLineItem;
import app.model.SalesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A cart line item; only the line-item form fills promoDiscountItem and children, the other forms
 * leave them false and null.
 */
public class SaleItem {
  private long id;
  private String name;
  private double quantity;
  private double unitPrice;
  private double cost;
  private String sku;
  private String category;
  private List<CartLine> children;
  private boolean promoDiscountItem;

  /**
   * Each modifier of the record item is wrapped as a CartLine, so children is a non-null list
   * here, empty when there are no modifiers.
   */
  public SaleItem(app.model.SaleItem saleLineItem) {
    saleLineItem.getSalesPerson();

    this.name = saleLineItem.getRemark();
    this.id = saleLineItem.getId();
    this.sku = saleLineItem.getSku();

    this.category = saleLineItem.getItemName();
    this.unitPrice = saleLineItem.getUnitPrice();

    saleLineItem.getTaxAmount();

    this.quantity = saleLineItem.getQuantity();
    saleLineItem.getNote();

    this.cost = saleLineItem.getDiscountAmount();
    this.promoDiscountItem = saleLineItem.isPromoDiscountItem();
    saleLineItem.getVoidReason();

    List<CartLine> modifiers = new ArrayList<>();
    for (SaleLineItem anItem : saleLineItem.getModifiers()) {
      modifiers.add(new CartLine(anItem));
    }
    this.children = modifiers;
  }

  /**
   * id takes the item id rather than the line's own id; Sale uses the line's own id to match
   * parents and children.
   */
  public SaleItem(SalesItem saleLineItem) {
    saleLineItem.getSalesPerson();

    this.name = saleLineItem.getRemark();
    this.id = saleLineItem.getItemId();
    this.sku = saleLineItem.getItemCode();

    this.category = saleLineItem.getItemName();
    this.unitPrice = saleLineItem.getUnitPrice();

    saleLineItem.getId();

    this.quantity = saleLineItem.getQuantity();
    saleLineItem.getDiscountPercentage();

    this.cost = saleLineItem.getDiscountAmount();
  }

  /**
   * The same fields as the sales item form, from the order item's copies of them.
   */
  public SaleItem(OrderItem orderItem) {
    orderItem.getSupplierCode();

    this.name = orderItem.getRemark();
    // id takes the order number; Sale matches parents and children by item number instead.
    this.id = orderItem.getOrderNumber();
    this.sku = orderItem.getItemCode();

    this.category = orderItem.getCode();
    this.unitPrice = orderItem.getUnitPrice();

    orderItem.getItemNumber();

    this.quantity = orderItem.getQuantity();
    orderItem.getDiscountPercentage();

    this.cost = orderItem.getDiscountAmount();
  }

  public double getCost() {
    return cost;
  }

  public String getSku() {
    return sku;
  }

  public long getId() {
    return id;
  }

  public String getCategory() {
    return category;
  }

  public List<CartLine> getChildren() {
    return children;
  }

  public double getQuantity() {
    return quantity;
  }

  public String getName() {
    return name;
  }

  /**
   * Subtracts the per-unit discount before multiplying: unit price 10, cost 2 and quantity 3 give
   * 30 minus 6, which is 24.
   */
  public double getLineTotal() {
    return unitPrice * quantity - cost * quantity;
  }

  public double getUnitPrice() {
    return unitPrice;
  }

  public boolean isPromoDiscountItem() {
    return promoDiscountItem;
  }

  /**
   * Replaces the list reference outright; Sale calls this once per parent after collecting that
   * parent's children.
   */
  public void setChildren(List<CartLine> children) {
    this.children = children;
  }
}
