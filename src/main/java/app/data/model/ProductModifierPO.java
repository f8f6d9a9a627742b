/*
 * Converts one ProductSelection, an option inside a modifier group, into a leaf record Realm can
 * store, holding an id, name, price and default-selection value. It is the bottom of the nested
 * structure built from ProductCategoryPO downward and holds no lists of its own. The constructor
 * assigns a fresh random UUID as localId and copies the rest from the source.
 */
package app.data.model;

import app.model.ProductSelection;

import io.realm.RealmObject;

import java.util.UUID;

/**
 * Product modifier persistable object.
 */
public class ProductModifierPO
        extends RealmObject {

    /**
     * Random UUID per construction, exposed by getLocalId, while itemId carries the source's id.
     */
    private String localId;

    /**
     * itemId
     * <br/>
     * Modifier item identifier.
     */
    private String itemId;

    /**
     * itemName
     * <br/>
     * Modifier item name.
     */
    private String itemName;

    /**
     * price
     * <br/>
     * Modifier price.
     */
    private double price;

    /**
     * defaultSelected
     * <br/>
     * Default selection value of the modifier.
     */
    private int defaultSelected;

    /**
     * No-argument form Realm uses to instantiate stored objects; strings stay null, price 0.0 and
     * defaultSelected 0.
     */
    public ProductModifierPO() {}

    public ProductModifierPO(ProductSelection productSelection) {
        super();

        realmSet$localId(UUID.randomUUID().toString());
        realmSet$itemId(productSelection.getItemId());
        // The selection's getName supplies itemName.
        realmSet$itemName(productSelection.getName());
        realmSet$price(productSelection.getPrice());
        realmSet$defaultSelected(productSelection.getDefaultSelected());
    }

    public int getDefaultSelected() {
        return realmGet$defaultSelected();
    }

    public String getLocalId() {
        return realmGet$localId();
    }

    public String getItemId() {
        return realmGet$itemId();
    }

    public String getItemName() {
        return realmGet$itemName();
    }

    public double getPrice() {
        return realmGet$price();
    }

    public String realmGet$itemId() {
        return itemId;
    }

    public void realmSet$itemId(String itemId) {
        this.itemId = itemId;
    }

    public String realmGet$itemName() {
        return itemName;
    }

    public void realmSet$itemName(String itemName) {
        this.itemName = itemName;
    }

    public String realmGet$localId() {
        return localId;
    }

    public void realmSet$localId(String localId) {
        this.localId = localId;
    }

    public double realmGet$price() {
        return price;
    }

    public void realmSet$price(double price) {
        this.price = price;
    }

    public int realmGet$defaultSelected() {
        return defaultSelected;
    }

    public void realmSet$defaultSelected(int defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    /**
     * Leaves out localId, so two records built from the same selection print identically.
     */
    @Override
    public String toString() {
        return "ProductModifierPO{" +
                "itemId='" + realmGet$itemId() + '\'' +
                ", itemName='" + realmGet$itemName() + '\'' +
                ", price=" + realmGet$price() +
                "', defaultSelected=" + realmGet$defaultSelected() +
                '}';
    }
}
