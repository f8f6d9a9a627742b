/*
 * A CartItem with no extra state, built from item id, name, quantity and price.
 */
package app.model;

public class SimpleSalesItem extends CartItem {
    public SimpleSalesItem(String itemId, String itemName, double quantity, double price) {
        super(itemId, itemName, quantity, price);
    }
}
