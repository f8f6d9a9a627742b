/*
 * Converts sales invoices to cart Sales one at a time or in bulk, passing a null invoice through
 * as null.
 */
package mappers;

import app.cart.model.Sale;
import app.model.SalesInvoice;

import java.util.ArrayList;
import java.util.List;

public class SaleMapper {
  public static SaleMapper create() {
    return new SaleMapper();
  }

  public Sale toSale(SalesInvoice salesInvoice) {
    if (salesInvoice != null) {
      return new Sale(salesInvoice);
    } else {
      return null;
    }
  }

  /**
   * Preserves order and drops null invoices, so the result can be shorter than the input; a null
   * list throws.
   */
  public List<Sale> toSales(List<SalesInvoice> salesInvoiceList) {
    List<Sale> orderList = new ArrayList<>();
    for (SalesInvoice salesInvoice : salesInvoiceList) {
      Sale sale = toSale(salesInvoice);
      if (sale != null) {
        orderList.add(sale);
      }
    }
    return orderList;
  }
}
