/*
 * Represents a stored product line with sku, category, unit, description, price, quantity, code
 * and a random uuid. The constructor is private, so new products come only from ProductBuilder,
 * which holds the values until build copies them into a fresh Product.
 */
package app.data.model;

import io.realm.RealmObject;
import io.realm.l0;

import java.util.UUID;

/*
 * This class is a data definition for product item
 */
public class Product extends RealmObject implements l0 {

    private String uuid;
    private String sku;
    private String category;
    private int quantity;
    private String unit;
    private String description;
    private double price;
    private String code;

    @Deprecated
    public Product() { }

    /**
     * Private, so ProductBuilder.build is the only caller. It assigns a new uuid, then each value
     * through its short setter.
     */
    private Product(String sku, String category, String unit, String description, double price, int quantity, String code) {
        b(UUID.randomUUID().toString());
        c1(sku);
        i(category);
        t(unit);
        g(description);
        s(price);
        y2(quantity);
        k(code);
    }

    public String getUnit() {
        return v();
    }

    public String getCategory() { return h(); }

    public String getDescription() {
        return f();
    }

    @Override
    public String a() {
        return uuid;
    }

    public String getSku() {
        return g5();
    }

    @Override
    public void b(String uuid) {
        this.uuid = uuid;
    }

    public int getQuantity() {
        return p();
    }

    @Override
    public void c1(String sku) {
        this.sku = sku;
    }

    public double getPrice() {
        return q();
    }

    @Override
    public String f() {
        return description;
    }

    @Override
    public void g(String description) {
        this.description = description;
    }

    @Override
    public String g5() {
        return sku;
    }

    @Override
    public String h() {
        return category;
    }

    @Override
    public void i(String category) {
        this.category = category;
    }

    @Override
    public void k(String code) {this.code = code;}

    @Override
    public String l() {return code;}

    @Override
    public int p() {
        return quantity;
    }

    @Override
    public double q() {
        return price;
    }

    @Override
    public void s(double price) {
        this.price = price;
    }

    @Override
    public void t(String unit) {
        this.unit = unit;
    }

    @Override
    public String v() {
        return unit;
    }

    @Override
    public void y2(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Collects the four required strings in the constructor and the optional quantity and price
     * through chained with-methods.
     */
    public static class ProductBuilder {

        private String sku;
        private String category;
        /**
         * Defaults to 1 when withQuantity is not called.
         */
        private int quantity = 1;
        private String unit;
        private String description;
        /**
         * Stays 0.0 unless withPrice is called. For example, builder.withPrice(4.5).build() gives
         * price 4.5 and quantity 1.
         */
        private double price;
        /**
         * The builder has no method that sets code, so built products carry a null code until k is
         * called on the Product.
         */
        private String code;

        public ProductBuilder(String sku, String category, String unit, String description) {
            this.sku = sku;
            this.category = category;
            this.unit = unit;
            this.description = description;
        }

        /**
         * Each call makes a separate Product with its own uuid. Calling build twice gives two
         * products with equal values but different uuids.
         */
        public Product build() {
            return new Product(sku, category, unit, description, price, quantity, code);
        }

        /**
         * Returns the same builder so calls can be chained before build.
         */
        public ProductBuilder withQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public ProductBuilder withPrice(double price) {
            this.price = price;
            return this;
        }
    }
}
