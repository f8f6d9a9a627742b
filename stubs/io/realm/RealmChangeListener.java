// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

/**
 * Called after a write transaction changed the data a live collection was built from.
 */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
