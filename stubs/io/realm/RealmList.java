// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * A list field of a model class. The list held by a stored object is managed: its objects are
 * rows of the same store.
 */
public class RealmList<E> extends ArrayList<E> {

    /** The store this list belongs to, or null while it is unmanaged. */
    transient InMemoryStore realmStore;

    public RealmList() {
    }

    /**
     * Deletes every object in this managed list from the Realm and empties the list. Returns
     * false when the list was already empty. Needs a write transaction on the calling thread.
     */
    public boolean deleteAllFromRealm() {
        if (realmStore == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        if (isEmpty()) {
            return false;
        }
        realmStore.requireWrite();
        List<Object> models = new ArrayList<>();
        for (E item : this) {
            if (item instanceof RealmModel) {
                models.add(item);
            }
        }
        realmStore.delete(models);
        clear();
        return true;
    }
}
