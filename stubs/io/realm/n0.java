// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

/**
 * Accessor interface that Realm generates for app.data.model.Sale (kept under its obfuscated
 * name); it declares the methods that class overrides for it.
 */
public interface n0 {

    void B2(double discount);
    String C1();
    String D();
    String H2();
    void J(double tax);
    void K(String branchCode);
    double O();
    void Q(double total);
    void S(RealmList items);
    double X4();
    void v1(String createdBy);
    void z4(String remarks);
    double p();
    String l();
    void k(String receiptNumber);
    RealmList z();
    String h();
    void i(String cashier);
    String f();
    void g(String paymentMethod);
    double q();
    void s(double subtotal);
    void q4(String uuid);
    String Z();
    String d();
    void c(String customerName);
}
