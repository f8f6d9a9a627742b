// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

/**
 * Accessor interface that Realm generates for app.data.model.Setting (kept under its obfuscated
 * name); it declares the methods that class overrides for it.
 */
public interface r0 {

    String G5();
    boolean H1();
    void M3(String value);
    String R5();
    String a();
    void a0(boolean enabled);
    void b(String uuid);
    void h4(String key);
}
