// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

/**
 * Accessor interface that Realm generates for app.data.model.Product (kept under its obfuscated
 * name); it declares the methods that class overrides for it.
 */
public interface l0 {

    String a();
    void b(String uuid);
    void c1(String sku);
    String f();
    void g(String description);
    String g5();
    String h();
    void i(String category);
    void k(String code);
    String l();
    int p();
    double q();
    void s(double price);
    void t(String unit);
    String v();
    void y2(int quantity);
}
