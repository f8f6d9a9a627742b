// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

/**
 * Accessor interface that Realm generates for app.data.model.KeyValueEntry (kept under its obfuscated
 * name); it declares the methods that class overrides for it.
 */
public interface z0 {

    void c(String key);
    String d();
    String e();
    void j(String value);
}
