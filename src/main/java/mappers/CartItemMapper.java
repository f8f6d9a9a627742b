/*
 * Maps app.model.Sale records to OrderLine objects, either one at a time or as a list.
 */
package mappers;

import app.cart.model.OrderLine;
import app.model.Sale;

import java.util.ArrayList;
import java.util.List;

public class CartItemMapper {
  public static CartItemMapper create() {
    return new CartItemMapper();
  }

  /**
   * Returns null for a null record instead of throwing.
   */
  public OrderLine toOrderLine(Sale sale) {
    if (sale != null) {
      return new OrderLine(sale);
    } else {
      return null;
    }
  }

  /**
   * Keeps input order and skips null records. The list itself must not be null, because the
   * for-each loop would throw.
   */
  public List<OrderLine> toOrderLines(List<Sale> saleItemList) {
    List<OrderLine> orderList = new ArrayList<>();
    for (Sale sale : saleItemList) {
      OrderLine orderLine = toOrderLine(sale);
      if (orderLine != null) {
        orderList.add(orderLine);
      }
    }
    return orderList;
  }
}
