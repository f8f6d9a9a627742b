/*
 * Converts a ProductCategory into a record Realm can store, and exposes its fields through
 * getters. The converting constructor copies the category's scalar fields and gives the record a
 * fresh random UUID as localId. It turns each ProductItem into a ProductPO, which builds its own
 * nested modifier records, so one call builds the whole category tree. Getters read through the
 * realmGet$ accessors, and the constructor writes through realmSet$.
 */
package app.data.model;

import app.model.ProductCategory;
import app.model.ProductItem;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.UUID;

/**
 * Product category persistable object.
 */
public class ProductCategoryPO
        extends RealmObject {

    /**
     * Random UUID string assigned at construction and not taken from the source, so converting the
     * same category twice gives two different localIds.
     */
    private String localId;

    private String categoryId;

    private String categoryName;

    private String categoryImageUrl;

    private String categoryHexColor;

    private RealmList<ProductPO> products;

    /**
     * No-argument form Realm needs to instantiate stored objects; it leaves every field null,
     * products included.
     */
    @Deprecated
    public ProductCategoryPO() {}

    public ProductCategoryPO(ProductCategory productCategory) {
        super();

        realmSet$localId(UUID.randomUUID().toString());
        realmSet$categoryId(productCategory.getCategoryId());
        realmSet$categoryName(productCategory.getCategoryName());
        realmSet$categoryImageUrl(productCategory.getCategoryImageUrl());
        realmSet$categoryHexColor(productCategory.getColorHex());

        // A null product list in the source yields an empty list rather than null, so objects
        // built here never return null from getProducts; order follows the source's iteration
        // order.
        RealmList<ProductPO> realmList = new RealmList<>();
        if (productCategory.getProducts() != null) {
            for (ProductItem product : productCategory.getProducts()) {
                realmList.add(new ProductPO(product));
            }
        }
        realmSet$products(realmList);
    }

    public String getCategoryHexColor() {
        return realmGet$categoryHexColor();
    }

    public String getCategoryId() {
        return realmGet$categoryId();
    }

    public String getCategoryImageUrl() {
        return realmGet$categoryImageUrl();
    }

    public String getCategoryName() {
        return realmGet$categoryName();
    }

    public RealmList<ProductPO> getProducts() {
        return realmGet$products();
    }

    public String realmGet$categoryHexColor() {
        return categoryHexColor;
    }

    public String realmGet$categoryId() {
        return categoryId;
    }

    public String realmGet$categoryImageUrl() {
        return categoryImageUrl;
    }

    public String realmGet$localId() {
        return localId;
    }

    public String realmGet$categoryName() {
        return categoryName;
    }

    /**
     * Returns the raw list type; getProducts hands it back as RealmList<ProductPO>, which holds
     * only if whatever is passed to realmSet$products contains ProductPO elements.
     */
    public RealmList realmGet$products() {
        return products;
    }

    public void realmSet$categoryHexColor(String categoryHexColor) {
        this.categoryHexColor = categoryHexColor;
    }

    public void realmSet$categoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void realmSet$categoryImageUrl(String categoryImageUrl) {
        this.categoryImageUrl = categoryImageUrl;
    }

    public void realmSet$localId(String localId) {
        this.localId = localId;
    }

    public void realmSet$categoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void realmSet$products(RealmList products) {
        this.products = products;
    }

    /**
     * Prints each product through its own toString, so the output carries every nested product and
     * modifier.
     */
    @Override
    public String toString() {
        return "ProductCategoryPO{" +
                "categoryId='" + realmGet$categoryId() + '\'' +
                ", categoryName='" + realmGet$categoryName() + '\'' +
                ", categoryImageUrl=" + realmGet$categoryImageUrl() + '\'' +
                ", categoryHexColor=" + realmGet$categoryHexColor() + '\'' +
                ", products=" + realmGet$products() +
                '}';
    }
}
