/*
 * Realm-stored price for a named unit, keyed by unit name; the constructor sets name and price,
 * while ratio and count stay 0 until their setters run.
 */
package app.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PricedUnit extends RealmObject {
    private double price;
    @PrimaryKey
    private String unitName;
    private double ratio;
    private int count;

    public PricedUnit() {
    }

    public PricedUnit(String unitName, double price) {
        this.unitName = unitName;
        this.price = price;
    }

    public double getPrice() { return price; }

    public double getRatio() { return ratio; }

    public int getCount() { return count; }

    public void setRatio(double ratio) { this.ratio = ratio; }

    public void setCount(int count) { this.count = count; }
}
