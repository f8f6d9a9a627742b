// Stand-in for Realm (in-memory object store), used because Realm's native core can't run here.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A query on one model class. Conditions are joined with AND and are checked against the
 * objects' fields by reflection. A field name may be a dotted path through links and lists
 * ("groups.name"); through a list the condition holds if it holds for any element.
 */
public class RealmQuery<E> {

    private enum Kind { STRING, INTEGER, BOOLEAN, DOUBLE }

    private final Realm realm;
    private final Class<E> modelClass;
    private final List<Condition> conditions;

    RealmQuery(Realm realm, Class<E> modelClass) {
        this.realm = realm;
        this.modelClass = modelClass;
        this.conditions = new ArrayList<>();
    }

    private RealmQuery(RealmQuery<E> other) {
        this.realm = other.realm;
        this.modelClass = other.modelClass;
        this.conditions = new ArrayList<>(other.conditions);
    }

    Class<E> modelClass() {
        return modelClass;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value, Kind.STRING, "String");
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqualTo(fieldName, value, Kind.INTEGER, "Integer");
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addEqualTo(fieldName, value, Kind.INTEGER, "Long");
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqualTo(fieldName, value, Kind.BOOLEAN, "Boolean");
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return addEqualTo(fieldName, value, Kind.DOUBLE, "Double");
    }

    public RealmResults<E> findAll() {
        realm.checkUsable();
        return new RealmResults<>(realm, new RealmQuery<>(this));
    }

    /** The first matching object, or null when none matches. */
    public E findFirst() {
        realm.checkUsable();
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    /** The stored objects of the class that meet every condition, in table order. */
    List<E> run() {
        List<E> found = new ArrayList<>();
        for (Object row : realm.store.rowsOf(modelClass)) {
            boolean matches = true;
            for (Condition condition : conditions) {
                if (!condition.matches(row)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                found.add(modelClass.cast(row));
            }
        }
        return found;
    }

    private RealmQuery<E> addEqualTo(String fieldName, Object value, Kind kind, String valueType) {
        realm.checkUsable();
        Field[] path = resolve(fieldName);
        Field last = path[path.length - 1];
        Kind fieldKind = kindOf(InMemoryStore.valueType(last));
        if (fieldKind != kind) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is of type '"
                    + InMemoryStore.valueType(last).getSimpleName() + "' and cannot be compared with a "
                    + valueType + ".");
        }
        conditions.add(new Condition(path, value, kind));
        return this;
    }

    /** Looks up each name of a dotted path, following links and lists to the next class. */
    private Field[] resolve(String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Non-empty 'fieldName' required.");
        }
        String[] names = fieldName.split("\\.", -1);
        Field[] path = new Field[names.length];
        Class<?> current = modelClass;
        for (int i = 0; i < names.length; i++) {
            Field field = InMemoryStore.fieldNamed(current, names[i]);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + names[i]
                        + "' not found in class '" + current.getSimpleName() + "'.");
            }
            path[i] = field;
            if (i < names.length - 1) {
                Class<?> next = InMemoryStore.valueType(field);
                if (!RealmModel.class.isAssignableFrom(next)) {
                    throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' in class '"
                            + current.getSimpleName() + "' is of invalid type '" + next.getSimpleName() + "'.");
                }
                current = next;
            }
        }
        return path;
    }

    private static Kind kindOf(Class<?> type) {
        if (type == String.class) {
            return Kind.STRING;
        }
        if (type == long.class || type == int.class || type == short.class || type == byte.class
                || type == Long.class || type == Integer.class || type == Short.class || type == Byte.class) {
            return Kind.INTEGER;
        }
        if (type == boolean.class || type == Boolean.class) {
            return Kind.BOOLEAN;
        }
        if (type == double.class || type == Double.class) {
            return Kind.DOUBLE;
        }
        return null;
    }

    private static final class Condition {
        private final Field[] path;
        private final Object value;
        private final Kind kind;

        Condition(Field[] path, Object value, Kind kind) {
            this.path = path;
            this.value = value;
            this.kind = kind;
        }

        boolean matches(Object row) {
            List<Object> found = new ArrayList<>();
            collect(row, 0, found);
            for (Object actual : found) {
                if (same(actual)) {
                    return true;
                }
            }
            return false;
        }

        /** Gathers the values at the end of the path; a list contributes each element. */
        private void collect(Object target, int index, List<Object> out) {
            if (target == null) {
                return;
            }
            Object fieldValue = InMemoryStore.read(path[index], target);
            boolean last = index == path.length - 1;
            if (fieldValue instanceof RealmList) {
                for (Object item : (List<?>) fieldValue) {
                    if (last) {
                        out.add(item);
                    } else {
                        collect(item, index + 1, out);
                    }
                }
            } else if (last) {
                out.add(fieldValue);
            } else {
                collect(fieldValue, index + 1, out);
            }
        }

        private boolean same(Object actual) {
            if (value == null || actual == null) {
                return value == actual;
            }
            switch (kind) {
                case INTEGER:
                    return ((Number) actual).longValue() == ((Number) value).longValue();
                case DOUBLE:
                    return ((Number) actual).doubleValue() == ((Number) value).doubleValue();
                default:
                    return value.equals(actual);
            }
        }
    }
}
