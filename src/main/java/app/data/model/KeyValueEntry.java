package app.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.z0;

public class KeyValueEntry extends RealmObject implements z0 {

    @PrimaryKey
    private String key;
    private String value;

    @Deprecated
    public KeyValueEntry() {
    }

    /**
     * A stored key and value pair keyed by its key: saving the same key again replaces the value.
     */
    public KeyValueEntry(String key, String value) {
        c(key);
        j(value);
    }

    public String getValue() {
        return e();
    }

    @Override
    public void c(String key) {
        this.key = key;
    }

    @Override
    public String d() {
        return key;
    }

    @Override
    public String e() {
        return value;
    }

    @Override
    public void j(String value) {
        this.value = value;
    }
}
