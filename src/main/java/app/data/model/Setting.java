/*
 * Stores a key, a value and an enabled flag under a random uuid primary key. MenuGroup creates
 * these as disabled entries, and setEnabled is the public way to flip the flag later.
 */
package app.data.model;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.r0;

import java.util.UUID;

/*
 * A key/value entry with an enabled flag
 */
public class Setting extends RealmObject implements r0 {

    /**
     * A new random UUID for each constructed Setting. Two settings with the same key therefore
     * coexist as separate stored objects.
     */
    @PrimaryKey
    private String uuid;
    private String key;
    private String value;
    private boolean enabled;

    @Deprecated
    public Setting() {
        initDefaults(null);
    }

    /**
     * Assigns the uuid first, then the key, value and flag through their short setters.
     */
    public Setting(String key, String value, boolean enabled) {
        initDefaults(null);
        b(UUID.randomUUID().toString());
        h4(key);
        M3(value);
        a0(enabled);
    }

    @Override
    public String G5() {
        return this.key;
    }

    @Override
    public boolean H1() {
        return this.enabled;
    }

    @Override
    public void M3(String value) {
        this.value = value;
    }

    @Override
    public String R5() {
        return this.value;
    }

    public String getKey() {
        return G5();
    }

    public String getValue() {
        return R5();
    }

    public boolean getEnabled() {
        return H1();
    }

    @Override
    public String a() {
        return this.uuid;
    }

    @Override
    public void a0(boolean enabled) {
        this.enabled = enabled;
    }

    public void initDefaults(RealmResults realm) {}

    @Override
    public void b(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Writes through a0, the same setter the constructor uses.
     */
    public void setEnabled(boolean enabled) {
        a0(enabled);
    }

    @Override
    public void h4(String key) {
        this.key = key;
    }
}
