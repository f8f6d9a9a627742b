/*
 * Converts an app.model.Sale record to a cart Sale, with null mapping to null.
 */
package mappers;

import app.cart.model.Sale;

public class ProductMapper {
  public static ProductMapper create() {
    return new ProductMapper();
  }

  public Sale toSale(app.model.Sale sale) {
    if (sale != null) {
      return new Sale(sale);
    } else {
      return null;
    }
  }
}
