/*
 * Converts a ProductItem into a product record Realm can store, the element type of a category's
 * product list. The constructor copies the item's identity, display and price fields, assigns a
 * fresh random UUID as localId and picks an image URL. It wraps each ProductDynamicModifier in a
 * ProductDynamicModifierPO, which builds the modifier groups and their options beneath it. Getters
 * read through the realmGet$ accessors, and the open-price flag is read through realmIsOpenPrice.
 */
package app.data.model;

import android.text.TextUtils;

import app.model.ProductDynamicModifier;
import app.model.ProductItem;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.UUID;

public class ProductPO
        extends RealmObject {

    /**
     * Random UUID created per construction; itemId is the value copied from the source item.
     */
    private String localId;

    private String itemId;

    private String itemCode;

    private String itemDescription;

    private String itemHexColor;

    private String itemName;

    private String imageUrl;

    private double price;

    private boolean openPrice;

    private RealmList<ProductDynamicModifierPO> dynamicModifiers;

    /**
     * No-argument form Realm uses to instantiate stored objects; dynamicModifiers stays null here.
     */
    @Deprecated
    public ProductPO() {}

    public ProductPO(ProductItem productItem) {
        super();

        realmSet$localId(UUID.randomUUID().toString());
        realmSet$itemId(productItem.getItemId());
        realmSet$itemCode(productItem.getItemCode());
        realmSet$itemDescription(productItem.getDescription());
        realmSet$itemHexColor(productItem.getColorHex());
        realmSet$itemName(productItem.getItemName());
        // The call below replaces this value: with a null or empty binary URL the plain image URL
        // is stored again, and otherwise the binary URL is kept.
        realmSet$imageUrl(productItem.getImageUrl());
        realmSet$price(productItem.getPrice());
        realmSet$openPrice(productItem.isOpenPrice());
        // Prefer the binary image URL when one is present.
        realmSet$imageUrl(TextUtils.isEmpty(productItem.getBinaryImageUrl()) ?
                productItem.getImageUrl() :
                productItem.getBinaryImageUrl()
        );

        // A null dynamic-modifier list becomes an empty list; each source modifier maps to one
        // ProductDynamicModifierPO in order, and each of those converts its own groups and
        // options.
        RealmList<ProductDynamicModifierPO> productDynamicModifierPOList = new RealmList<>();
        if (productItem.getDynamicModifiers() != null) {
            for (ProductDynamicModifier productDynamicModifier : productItem.getDynamicModifiers()) {
                productDynamicModifierPOList.add(new ProductDynamicModifierPO(productDynamicModifier));
            }
        }

        realmSet$dynamicModifiers(productDynamicModifierPOList);
    }

    public RealmList<ProductDynamicModifierPO> getDynamicModifiers() {
        return realmGet$dynamicModifiers();
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public String getItemCode() {
        return realmGet$itemCode();
    }

    public String getItemHexColor() {
        return realmGet$itemHexColor();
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

    public void realmSet$localId(String localId) {
        this.localId = localId;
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

    public String realmGet$itemHexColor() {
        return itemHexColor;
    }

    public void realmSet$itemHexColor(String itemHexColor) {
        this.itemHexColor = itemHexColor;
    }

    public String realmGet$itemName() {
        return itemName;
    }

    public void realmSet$itemName(String itemName) {
        this.itemName = itemName;
    }

    public String realmGet$imageUrl() {
        return imageUrl;
    }

    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double realmGet$price() {
        return price;
    }

    public void realmSet$price(double price) {
        this.price = price;
    }

    /**
     * The only reader of openPrice in this class; toString uses it too.
     */
    public boolean realmIsOpenPrice() {
        return openPrice;
    }

    public void realmSet$openPrice(boolean openPrice) {
        this.openPrice = openPrice;
    }

    /**
     * Raw list type; getDynamicModifiers returns it as RealmList<ProductDynamicModifierPO>, so
     * anything passed to realmSet$dynamicModifiers must hold only that type.
     */
    public RealmList realmGet$dynamicModifiers() {
        return dynamicModifiers;
    }

    public void realmSet$dynamicModifiers(RealmList dynamicModifiers) {
        this.dynamicModifiers = dynamicModifiers;
    }

    /**
     * Prints localId under the label id and includes every nested dynamic modifier through its own
     * toString, so the output grows with the modifier tree.
     */
    @Override
    public String toString() {
        return "ProductPO{" +
                "id='" + realmGet$localId() + '\'' +
                ", itemId='" + realmGet$itemId() + '\'' +
                ", itemCode='" + realmGet$itemCode() + '\'' +
                ", itemDescription='" + realmGet$itemDescription() + '\'' +
                ", itemHexColor='" + realmGet$itemHexColor() + '\'' +
                ", itemName='" + realmGet$itemName() + '\'' +
                ", imageUrl='" + realmGet$imageUrl() + '\'' +
                ", price=" + realmGet$price() +
                ", openPrice=" + realmIsOpenPrice() +
                ", dynamicModifierPOs=" + realmGet$dynamicModifiers() +
                '}';
    }
}
