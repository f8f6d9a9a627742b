/*
 * Converts a data-layer Order to a cart Sale, returning null for a null order.
 */
package mappers;

import app.cart.model.Sale;
import app.data.model.Order;

public class OrderMapper {
  public static OrderMapper create() {
    return new OrderMapper();
  }

  public Sale toSale(Order order) {
    if (order != null) {
      return new Sale(order);
    } else {
      return null;
    }
  }
}
