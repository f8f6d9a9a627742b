package app.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.b1;

public class LookupEntry extends RealmObject implements b1 {

    @PrimaryKey
    private String code;
    private String description;

    @Deprecated
    public LookupEntry() {
    }

    /**
     * Stores a code with its description, keyed by the code: saving the same code again replaces
     * the description.
     */
    public LookupEntry(String code, String description) {
        c(code);
        j(description);
    }

    public String getDescription() {
        return e();
    }

    @Override
    public void c(String code) {
        this.code = code;
    }

    @Override
    public String d() {
        return this.code;
    }

    @Override
    public String e() {
        return this.description;
    }

    @Override
    public void j(String description) {
        this.description = description;
    }
}
