// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

/**
 * Accessor interface that Realm generates for app.data.model.ModifierSet (kept under its obfuscated
 * name); it declares the methods that class overrides for it.
 */
public interface x0 {

    void F(long createdTime);
    RealmList H5();
    long M();
    String d();
    void c(String name);
    void Z0(RealmList groups);
}
