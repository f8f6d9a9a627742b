// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * An open Realm: a handle on the in-memory store named by its configuration. As with Realm, an
 * instance belongs to the thread that opened it, opening the same configuration again on that
 * thread returns the same instance (closed when every opening was closed), and changes need a
 * write transaction. A write transaction locks the store against writers on other threads.
 */
public class Realm implements Closeable {

    private static final ThreadLocal<Map<String, Realm>> OPEN_ON_THREAD = ThreadLocal.withInitial(HashMap::new);
    private static volatile boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    final InMemoryStore store;
    private final Thread owner;
    private int openCount = 1;
    private volatile boolean closed;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, InMemoryStore store) {
        this.configuration = configuration;
        this.store = store;
        this.owner = Thread.currentThread();
    }

    /** Starts with empty stores, as a new process does, and sets the default configuration. */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        synchronized (Realm.class) {
            InMemoryStore.dropAll();
            initialized = true;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static boolean isInitialized() {
        return initialized;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (Realm.class) {
            defaultConfiguration = configuration;
        }
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        String name = configuration.getRealmFileName();
        InMemoryStore store = InMemoryStore.forName(name);
        Map<String, Realm> open = OPEN_ON_THREAD.get();
        Realm realm = open.get(name);
        if (realm != null && !realm.closed && realm.store == store) {
            realm.openCount++;
            return realm;
        }
        realm = new Realm(configuration, store);
        open.put(name, realm);
        return realm;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkUsable();
        return new RealmQuery<>(this, clazz);
    }

    // ---- transactions ----

    public void beginTransaction() {
        checkUsable();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkUsable();
        if (!inTransaction) {
            throw new IllegalStateException("Can't commit a non-existing write transaction.");
        }
        inTransaction = false;
        store.commit();
    }

    /** Undoes every change made since beginTransaction. */
    public void cancelTransaction() {
        checkUsable();
        if (!inTransaction) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction.");
        }
        inTransaction = false;
        store.rollback();
    }

    public boolean isInTransaction() {
        checkUsable();
        return inTransaction;
    }

    // ---- writing ----

    /**
     * Stores a copy of the object and of the objects and lists it links to. Objects whose class
     * has a @PrimaryKey replace the stored row with the same key; others are added as new rows.
     * The object passed in stays unmanaged.
     */
    public void insertOrUpdate(RealmModel object) {
        checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        store.save(object, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkWrite();
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        Map<Object, Object> done = new IdentityHashMap<>();
        for (RealmModel object : objects) {
            if (object == null) {
                throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
            }
            store.save(object, done);
        }
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        store.deleteClass(clazz);
    }

    // ---- reading out ----

    /** A detached deep copy of a managed object, usable after the Realm is closed. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkUsable();
        requireValidManaged(realmObject);
        return (E) InMemoryStore.detach(realmObject, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkUsable();
        List<E> copies = new ArrayList<>();
        if (realmObjects == null) {
            return copies;
        }
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : realmObjects) {
            requireValidManaged(object);
            copies.add((E) InMemoryStore.detach(object, done));
        }
        return copies;
    }

    // ---- closing ----

    /**
     * Closes one opening of this Realm. When the last one is closed, an open write transaction is
     * rolled back and the change listeners of its results are dropped.
     */
    @Override
    public void close() {
        checkThread();
        if (closed) {
            return;
        }
        if (--openCount > 0) {
            return;
        }
        if (inTransaction) {
            inTransaction = false;
            store.rollback();
        }
        closed = true;
        store.removeListenersOf(this);
        Map<String, Realm> open = OPEN_ON_THREAD.get();
        if (open.get(configuration.getRealmFileName()) == this) {
            open.remove(configuration.getRealmFileName());
        }
    }

    public boolean isClosed() {
        checkThread();
        return closed;
    }

    // ---- checks ----

    boolean closedFlag() {
        return closed;
    }

    void checkUsable() {
        checkThread();
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkThread() {
        if (Thread.currentThread() != owner) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    private void checkWrite() {
        checkUsable();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void requireValidManaged(Object object) {
        if (!(object instanceof RealmObject) || !((RealmObject) object).isManaged()
                || !((RealmObject) object).isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    @Override
    public String toString() {
        return "Realm{" + configuration.getRealmFileName() + (closed ? ", closed" : "") + "}";
    }
}
