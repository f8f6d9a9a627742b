// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

/**
 * Accessor interface that Realm generates for app.data.model.LookupEntry (kept under its obfuscated
 * name); it declares the methods that class overrides for it.
 */
public interface b1 {

    void c(String code);
    String d();
    String e();
    void j(String description);
}
