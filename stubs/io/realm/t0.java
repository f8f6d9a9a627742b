// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

/**
 * Accessor interface that Realm generates for app.data.model.MenuGroup (kept under its obfuscated
 * name); it declares the methods that class overrides for it.
 */
public interface t0 {

    void F(long createdTime);
    long M();
    RealmList P1();
    void c(String name);
    String d();
    void g4(RealmList entries);
}
