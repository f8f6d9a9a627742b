// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

/**
 * Accessor interface that Realm generates for app.data.model.Notification (kept under its obfuscated
 * name); it declares the methods that class overrides for it.
 */
public interface d1 {

    String F1();
    void I1(long timestamp);
    void K0(String body);
    void M0(String link);
    String M5();
    String P4();
    void Y(String target);
    String Y4();
    String a();
    void b(String uuid);
    long e();
    void l0(String category);
    String m1();
    void z3(String title);
}
