/*
 * Turns an app.model.Sale record into a flat order line by copying its numbers, counts, total and
 * status strings and resolving a single date from the record's date fields. CartItemMapper builds
 * these one record at a time.
 */
package app.cart.model;

import android.text.TextUtils;

import app.support.DateUtils;
import app.common.util.DateParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderLine {
  private long id;
  private String name;
  private Date date;
  private int quantity;
  private String note;
  private String code;
  private String unit;
  private String brand;
  private String colour;
  private double total;

  /**
   * Sets only the id; every other field keeps its default of null or zero.
   */
  public OrderLine(long id) {
    this.id = id;
  }


  public OrderLine(app.model.Sale sale) {
    this.id = sale.getSalesNo();
    this.name = sale.getOrderNo();

    Date date = null;
    // Date sources are tried in order: the combined date-time string via DateParser, then the date
    // and time strings joined by a space and read with the dd/MM/yyyy HH:mm:ss pattern, then the
    // current time. A parse failure in either branch also gives the current time.
    try {
      if (!TextUtils.isEmpty(sale.getSalesDateTime())) {
        date = DateParser.parse(sale.getSalesDateTime());
      } else if (!TextUtils.isEmpty(sale.getSalesDate()) && !TextUtils.isEmpty(sale.getSalesTime())) {
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        date = format.parse(sale.getSalesDate() + " " + sale.getSalesTime());
      } else {
        date = new Date();
      }
    } catch (ParseException ex) {
      date = new Date();
    }

    // Every branch above reaches this line, so the stored date always passes through
    // DateUtils.toLocalDate.
    this.date = DateUtils.toLocalDate(date);
    this.quantity = sale.getPaxNo();
    this.total = sale.getTotalAmount();

    this.brand = sale.getSalesType();
    this.colour = sale.getSubSalesType();
    this.unit = sale.getSalesStatus();
    this.code = sale.getRemark();
    this.note = sale.getOrderSource();
  }

  public String getName() {
    return name;
  }

  public String getNote() {
    return note;
  }

  public int getQuantity() {
    return quantity;
  }

  public Date getDate() {
    return date;
  }

  public String getCode() {
    return code;
  }

  public String getUnit() {
    return unit;
  }

  public String getBrand() {
    return brand;
  }

  public long getId() {
    return id;
  }

  public String getColour() {
    return colour;
  }

  public double getTotal() {
    return total;
  }
}
