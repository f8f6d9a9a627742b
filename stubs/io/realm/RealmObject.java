// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

import java.util.Collections;

/**
 * Base class of the model classes. An object is managed once it is the stored copy held by a
 * Realm's in-memory store (what queries return); objects built with "new" are unmanaged.
 */
public abstract class RealmObject implements RealmModel {

    /** The store holding this object, or null while it is unmanaged. */
    transient InMemoryStore realmStore;

    /**
     * Removes this object from its Realm; links and list entries pointing at it are dropped too.
     * Needs a write transaction on the calling thread.
     */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.requireWrite();
        if (!realmStore.holds(this)) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        realmStore.delete(Collections.singletonList(this));
    }

    /** Unmanaged objects are always valid; managed ones until they are deleted. */
    public final boolean isValid() {
        return realmStore == null || realmStore.holds(this);
    }

    public final boolean isManaged() {
        return realmStore != null;
    }
}
