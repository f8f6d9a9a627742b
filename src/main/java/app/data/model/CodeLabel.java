/*
 * Realm record keyed by a unique code; the constructor stores seq as code and name as label, which
 * getValue returns.
 */
package app.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CodeLabel extends RealmObject {
    @PrimaryKey
    private String code;
    private String label;

    @Deprecated
    public CodeLabel() {
    }

    public CodeLabel(String seq, String name) {
        super();
        code = seq;
        label = name;
    }

    public String getValue() {
        return label;
    }
}
