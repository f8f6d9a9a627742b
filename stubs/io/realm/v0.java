// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

/**
 * Accessor interface that Realm generates for app.data.model.ModifierGroup (kept under its obfuscated
 * name); it declares the methods that class overrides for it.
 */
public interface v0 {

    int C5();
    void D4(boolean multiSelect);
    boolean K2();
    void S1(int choiceCount);
    String a();
    void b(String uuid);
    String q2();
    void n3(String name);
    boolean x1();
    void l4(boolean required);
    RealmList x5();
    void z1(RealmList options);
}
