// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The live result of a query: it runs the query again whenever the store changed since it last
 * looked, and its change listeners are called after a commit that changed its class. Iterating
 * walks a snapshot, so deleting objects inside the loop does not skip any.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private List<E> rows = Collections.emptyList();
    private long seenVersion = -1;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
        rerun();
    }

    void rerun() {
        long version = realm.store.version();
        rows = query.run();
        seenVersion = version;
    }

    private void freshen() {
        realm.checkUsable();
        if (realm.store.version() != seenVersion) {
            rerun();
        }
    }

    Realm realm() {
        return realm;
    }

    Class<E> modelClass() {
        return query.modelClass();
    }

    @Override
    public E get(int index) {
        freshen();
        return rows.get(index);
    }

    @Override
    public int size() {
        freshen();
        return rows.size();
    }

    @Override
    public Iterator<E> iterator() {
        freshen();
        return Collections.unmodifiableList(new ArrayList<>(rows)).iterator();
    }

    /**
     * Deletes every object in the results from the Realm. Returns false when there was nothing
     * to delete. Needs a write transaction.
     */
    public boolean deleteAllFromRealm() {
        freshen();
        if (rows.isEmpty()) {
            return false;
        }
        realm.store.requireWrite();
        realm.store.delete(new ArrayList<Object>(rows));
        rerun();
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.checkUsable();
        realm.store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.store.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        realm.store.removeListeners(this);
    }
}
