/*
 * Realm record of a label keyed by its code, built from seq and name; getValue returns the label,
 * and the code has no getter.
 */
package app.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CodeLabelEntry extends RealmObject {
    @PrimaryKey
    private String code;
    private String label;

    @Deprecated
    public CodeLabelEntry() {
    }

    public CodeLabelEntry(String seq, String name) {
        super();
        code = seq;
        label = name;
    }

    public String getValue() {
        return label;
    }
}
