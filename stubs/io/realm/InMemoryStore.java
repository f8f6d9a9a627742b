// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The contents of one Realm file (one configuration name): a table of stored objects per model
 * class. The stored objects are the "managed" objects handed out by queries. Saving copies an
 * object (and the objects and lists it links to) into the tables; reading out with copyFromRealm
 * makes detached copies. A write transaction holds a lock per store and can be rolled back.
 */
final class InMemoryStore {

    private static Map<String, InMemoryStore> stores = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    static synchronized InMemoryStore forName(String name) {
        return stores.computeIfAbsent(name, InMemoryStore::new);
    }

    /** Forgets every store, as when a new process starts. */
    static synchronized void dropAll() {
        stores = new HashMap<>();
    }

    private final String name;
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final Set<Class<?>> changed = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private long version;
    private Snapshot snapshot;

    private InMemoryStore(String name) {
        this.name = name;
    }

    // ---- transactions ----

    void begin() {
        writeLock.lock();
        synchronized (this) {
            snapshot = new Snapshot();
            changed.clear();
        }
    }

    void commit() {
        Set<Class<?>> changedClasses;
        synchronized (this) {
            snapshot = null;
            changedClasses = new HashSet<>(changed);
            changed.clear();
        }
        writeLock.unlock();
        if (!changedClasses.isEmpty()) {
            notifyListeners(changedClasses);
        }
    }

    void rollback() {
        synchronized (this) {
            if (snapshot != null) {
                snapshot.restore();
            }
            snapshot = null;
            changed.clear();
            version++;
        }
        writeLock.unlock();
    }

    void requireWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // ---- reading ----

    synchronized long version() {
        return version;
    }

    synchronized List<Object> rowsOf(Class<?> modelClass) {
        List<Object> table = tables.get(modelClass);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    synchronized boolean holds(Object object) {
        List<Object> table = tables.get(object.getClass());
        if (table != null) {
            for (Object row : table) {
                if (row == object) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- writing ----

    /**
     * Stores a copy of the object and everything it links to, and returns the stored copy. A
     * class with a @PrimaryKey field updates the row holding the same key in place; other
     * classes get a new row. {@code done} maps objects already saved in this call to their
     * stored copies, so an object linked twice is stored once.
     */
    synchronized Object save(Object object, Map<Object, Object> done) {
        if (object instanceof RealmObject && ((RealmObject) object).realmStore == this && holds(object)) {
            return object;
        }
        Object stored = done.get(object);
        if (stored != null) {
            return stored;
        }
        Class<?> modelClass = object.getClass();
        Field key = primaryKeyOf(modelClass);
        Object target = key == null ? null : findByKey(modelClass, key, read(key, object));
        boolean isNew = target == null;
        if (isNew) {
            target = newInstance(modelClass);
        }
        done.put(object, target);

        for (Field field : fieldsOf(modelClass)) {
            Object value = read(field, object);
            if (RealmList.class.isAssignableFrom(field.getType())) {
                write(field, target, storeList((List<?>) value, read(field, target), done));
            } else if (value instanceof RealmModel) {
                write(field, target, save(value, done));
            } else {
                write(field, target, plainCopy(value));
            }
        }

        if (isNew) {
            tables.computeIfAbsent(modelClass, c -> new ArrayList<>()).add(target);
            if (target instanceof RealmObject) {
                ((RealmObject) target).realmStore = this;
            }
        }
        touched(modelClass);
        return target;
    }

    @SuppressWarnings("unchecked")
    private RealmList<Object> storeList(List<?> source, Object current, Map<Object, Object> done) {
        List<Object> items = new ArrayList<>();
        if (source != null) {
            for (Object item : source) {
                items.add(item instanceof RealmModel ? save(item, done) : plainCopy(item));
            }
        }
        // A stored row keeps its list object, so references to it see the new contents.
        RealmList<Object> list = current instanceof RealmList ? (RealmList<Object>) current : new RealmList<>();
        list.clear();
        list.addAll(items);
        list.realmStore = this;
        return list;
    }

    private Object findByKey(Class<?> modelClass, Field key, Object value) {
        List<Object> table = tables.get(modelClass);
        if (table != null) {
            for (Object row : table) {
                Object rowKey = read(key, row);
                if (rowKey == null ? value == null : rowKey.equals(value)) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Removes the given stored objects. Links to them from other stored objects are cleared and
     * they are taken out of every stored list, as Realm does.
     */
    synchronized void delete(Collection<?> victims) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object victim : victims) {
            List<Object> table = tables.get(victim.getClass());
            if (table != null && table.removeIf(row -> row == victim)) {
                gone.add(victim);
                touched(victim.getClass());
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
            for (Object row : entry.getValue()) {
                for (Field field : fieldsOf(entry.getKey())) {
                    Object value = read(field, row);
                    if (value instanceof RealmList) {
                        if (((List<?>) value).removeIf(gone::contains)) {
                            touched(entry.getKey());
                        }
                    } else if (value != null && gone.contains(value)) {
                        write(field, row, null);
                        touched(entry.getKey());
                    }
                }
            }
        }
    }

    synchronized void deleteClass(Class<?> modelClass) {
        delete(rowsOf(modelClass));
    }

    private void touched(Class<?> modelClass) {
        changed.add(modelClass);
        version++;
    }

    // ---- change listeners ----

    private static final class Listener {
        final RealmResults<?> results;
        final RealmChangeListener<?> callback;
        final Handler handler;

        Listener(RealmResults<?> results, RealmChangeListener<?> callback, Handler handler) {
            this.results = results;
            this.callback = callback;
            this.handler = handler;
        }
    }

    /** The listener is later called through the Looper of the calling thread, if it has one. */
    synchronized void addListener(RealmResults<?> results, RealmChangeListener<?> callback) {
        Looper looper = Looper.myLooper();
        listeners.add(new Listener(results, callback, looper == null ? null : new Handler(looper)));
    }

    synchronized void removeListener(RealmResults<?> results, RealmChangeListener<?> callback) {
        listeners.removeIf(l -> l.results == results && l.callback.equals(callback));
    }

    synchronized void removeListeners(RealmResults<?> results) {
        listeners.removeIf(l -> l.results == results);
    }

    synchronized void removeListenersOf(Realm realm) {
        listeners.removeIf(l -> l.results.realm() == realm);
    }

    private synchronized boolean isRegistered(Listener listener) {
        return listeners.contains(listener);
    }

    private void notifyListeners(Set<Class<?>> changedClasses) {
        List<Listener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (Listener listener : targets) {
            if (!changedClasses.contains(listener.results.modelClass())) {
                continue;
            }
            if (listener.handler != null) {
                listener.handler.post(() -> deliver(listener));
            } else {
                deliver(listener);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Listener listener) {
        if (!isRegistered(listener) || listener.results.realm().closedFlag()) {
            return;
        }
        listener.results.rerun();
        ((RealmChangeListener<Object>) listener.callback).onChange(listener.results);
    }

    // ---- rollback ----

    /** The state at the start of a write transaction: table contents, field values, list contents. */
    private final class Snapshot {
        private final Map<Class<?>, List<Object>> rows = new HashMap<>();
        private final Map<Object, Object[]> values = new IdentityHashMap<>();
        private final Map<List<Object>, List<Object>> lists = new IdentityHashMap<>();

        @SuppressWarnings("unchecked")
        Snapshot() {
            for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
                rows.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                List<Field> fields = fieldsOf(entry.getKey());
                for (Object row : entry.getValue()) {
                    Object[] saved = new Object[fields.size()];
                    for (int i = 0; i < saved.length; i++) {
                        saved[i] = read(fields.get(i), row);
                        if (saved[i] instanceof RealmList) {
                            List<Object> list = (List<Object>) saved[i];
                            lists.put(list, new ArrayList<>(list));
                        }
                    }
                    values.put(row, saved);
                }
            }
        }

        void restore() {
            tables.clear();
            tables.putAll(rows);
            for (Map.Entry<Object, Object[]> entry : values.entrySet()) {
                List<Field> fields = fieldsOf(entry.getKey().getClass());
                for (int i = 0; i < fields.size(); i++) {
                    write(fields.get(i), entry.getKey(), entry.getValue()[i]);
                }
            }
            for (Map.Entry<List<Object>, List<Object>> entry : lists.entrySet()) {
                entry.getKey().clear();
                entry.getKey().addAll(entry.getValue());
            }
        }
    }

    // ---- reflection helpers ----

    /** Detached deep copy of a stored object; lists become unmanaged RealmLists. */
    static Object detach(Object object, Map<Object, Object> done) {
        Object copy = done.get(object);
        if (copy != null) {
            return copy;
        }
        Class<?> modelClass = object.getClass();
        copy = newInstance(modelClass);
        done.put(object, copy);
        for (Field field : fieldsOf(modelClass)) {
            Object value = read(field, object);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (List<?>) value) {
                    list.add(item instanceof RealmModel ? detach(item, done) : plainCopy(item));
                }
                value = list;
            } else if (value instanceof RealmModel) {
                value = detach(value, done);
            } else {
                value = plainCopy(value);
            }
            write(field, copy, value);
        }
        return copy;
    }

    /** The persisted fields of a model class: all instance fields that are not transient. */
    static List<Field> fieldsOf(Class<?> modelClass) {
        return FIELDS.computeIfAbsent(modelClass, c -> {
            List<Field> found = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    found.add(field);
                }
            }
            return Collections.unmodifiableList(found);
        });
    }

    static Field fieldNamed(Class<?> modelClass, String fieldName) {
        for (Field field : fieldsOf(modelClass)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        return null;
    }

    static Field primaryKeyOf(Class<?> modelClass) {
        for (Field field : fieldsOf(modelClass)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The element type of a RealmList field, or the field's own type for any other field. */
    static Class<?> valueType(Field field) {
        if (RealmList.class.isAssignableFrom(field.getType())) {
            Type type = field.getGenericType();
            if (type instanceof ParameterizedType) {
                Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (element instanceof Class) {
                    return (Class<?>) element;
                }
            }
            return Object.class;
        }
        return field.getType();
    }

    static Object read(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read field " + field, e);
        }
    }

    static void write(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot write field " + field, e);
        }
    }

    private static Object plainCopy(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    private static Object newInstance(Class<?> modelClass) {
        try {
            java.lang.reflect.Constructor<?> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Class " + modelClass.getName() + " needs a no-argument constructor", e);
        }
    }

    @Override
    public String toString() {
        return "InMemoryStore{" + name + "}";
    }
}
