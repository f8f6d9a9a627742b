/*
 * Converts a ProductDynamicModifier into a record Realm can store, sitting between a product and
 * its modifier groups. The constructor copies the modifier's item fields and assigns a fresh
 * random UUID as localId. It wraps each ProductModifier of the source in a ProductModifierGroupPO,
 * which in turn builds its ProductModifierPO options, so the call produces the full nested
 * subtree. Getters and toString read through the realmGet$ accessors.
 */
package app.data.model;

import app.model.ProductDynamicModifier;
import app.model.ProductModifier;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.UUID;

public class ProductDynamicModifierPO
        extends RealmObject {

    /**
     * Random UUID created per construction, while itemId holds the id copied from the source.
     */
    private String localId;

    private String itemId;

    private String itemCode;

    /**
     * Filled from the source's getDescription.
     */
    private String itemDescription;

    private String itemShortName;

    private String itemName;

    private double price;

    /**
     * Stored exactly as the source gives it; nothing here checks its range.
     */
    private int defaultSelected;

    private boolean openPrice;

    private RealmList<ProductModifierGroupPO> modifiers;

    /**
     * Public no-argument form Realm uses to instantiate stored objects; it leaves modifiers null,
     * unlike the converting constructor.
     */
    public ProductDynamicModifierPO() {}

    public ProductDynamicModifierPO(ProductDynamicModifier productDynamicModifier) {
        super();

        realmSet$localId(UUID.randomUUID().toString());
        realmSet$itemId(productDynamicModifier.getItemId());
        realmSet$itemCode(productDynamicModifier.getItemCode());
        realmSet$itemDescription(productDynamicModifier.getDescription());
        realmSet$itemName(productDynamicModifier.getItemName());
        realmSet$itemShortName(productDynamicModifier.getItemShortName());
        realmSet$price(productDynamicModifier.getPrice());
        realmSet$defaultSelected(productDynamicModifier.getDefaultSelected());
        realmSet$openPrice(productDynamicModifier.isOpenPrice());

        // A null modifier list in the source becomes an empty list, so objects built here never
        // hold a null modifiers list; each ProductModifier maps to one ProductModifierGroupPO in
        // source order.
        RealmList<ProductModifierGroupPO> realmList = new RealmList<>();
        if (productDynamicModifier.getModifiers() != null) {
            for (ProductModifier productModifier : productDynamicModifier.getModifiers()) {
                realmList.add(new ProductModifierGroupPO(productModifier));
            }
        }
        realmSet$modifiers(realmList);
    }

    public int getDefaultSelected() {
        return realmGet$defaultSelected();
    }

    public String getItemId() {
        return realmGet$itemId();
    }

    public String getItemName() {
        return realmGet$itemName();
    }

    public String realmGet$localId() {
        return localId;
    }

    public String getItemShortName() {
        return realmGet$itemShortName();
    }

    public RealmList<ProductModifierGroupPO> getModifiers() {
        return realmGet$modifiers();
    }

    public double getPrice() {
        return realmGet$price();
    }

    public boolean isOpenPrice() {
        return realmGet$openPrice();
    }

    public String realmGet$itemId() {
        return itemId;
    }

    public void realmSet$itemId(String id) {
        this.itemId = id;
    }

    public String realmGet$itemCode() {
        return itemCode;
    }

    public void realmSet$itemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String realmGet$itemDescription() {
        return itemDescription;
    }

    public void realmSet$itemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String realmGet$itemName() {
        return itemName;
    }

    public void realmSet$itemName(String itemName) {
        this.itemName = itemName;
    }

    public String realmGet$itemShortName() {
        return itemShortName;
    }

    public void realmSet$itemShortName(String itemShortName) {
        this.itemShortName = itemShortName;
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

    public boolean realmGet$openPrice() {
        return openPrice;
    }

    public void realmSet$openPrice(boolean openPrice) {
        this.openPrice = openPrice;
    }

    /**
     * Raw list type; getModifiers returns it as RealmList<ProductModifierGroupPO>, so anything
     * passed to realmSet$modifiers must hold only ProductModifierGroupPO elements.
     */
    public RealmList realmGet$modifiers() {
        return modifiers;
    }

    public void realmSet$modifiers(RealmList modifiers) {
        this.modifiers = modifiers;
    }

    /**
     * Prints localId under the label id, then the nested modifier groups through their own
     * toString.
     */
    @Override
    public String toString() {
        return "ProductDynamicModifierPO{" +
                "id='" + realmGet$localId() + '\'' +
                ", itemId='" + realmGet$itemId() + '\'' +
                ", itemCode='" + realmGet$itemCode() + '\'' +
                ", itemDescription='" + realmGet$itemDescription() + '\'' +
                ", itemName='" + realmGet$itemName() + '\'' +
                ", itemShortName='" + realmGet$itemShortName() + '\'' +
                ", price=" + realmGet$price() +
                ", defaultSelected=" + realmGet$defaultSelected() +
                ", openPrice=" + realmGet$openPrice() +
                ", modifiers=" + realmGet$modifiers() +
                '}';
    }
}
