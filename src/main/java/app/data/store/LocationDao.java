package app.data.store;

import app.data.model.CodeLabel;
import app.data.model.CodeLabelEntry;
import app.data.model.KeyValueEntry;
import app.data.model.LookupEntry;

import io.realm.RealmQuery;
import io.realm.u;

/**
 * Shares the caller's Realm; getters return detached copies and saves do not close the instance.
 */
public class LocationDao {

    private final u realm;

    public LocationDao(u realm) {
        this.realm = realm;
    }

    /**
     * Returns the first entry for the location, or null when none exists.
     */
    public KeyValueEntry getFirstByLocation(String locationId) {
        RealmQuery<KeyValueEntry> query = realm.A0(KeyValueEntry.class);
        query.d("locationId", locationId);
        KeyValueEntry result = query.i();
        return (result != null) ? realm.e0(result) : null;
    }

    public LookupEntry getSecondByLocation(String locationId) {
        RealmQuery<LookupEntry> query = realm.A0(LookupEntry.class);
        query.d("locationId", locationId);
        LookupEntry result = query.i();
        return (result != null) ? realm.e0(result) : null;
    }

    public CodeLabel getThirdByLocation(String locationId) {
        RealmQuery<CodeLabel> query = realm.A0(CodeLabel.class);
        query.d("locationId", locationId);
        CodeLabel result = query.i();
        return (result != null) ? realm.e0(result) : null;
    }

    public CodeLabelEntry getFourthByLocation(String locationId) {
        RealmQuery<CodeLabelEntry> query = realm.A0(CodeLabelEntry.class);
        query.d("locationId", locationId);
        CodeLabelEntry result = query.i();
        return (result != null) ? realm.e0(result) : null;
    }

    /**
     * Insert-or-update in its own transaction; calling it inside another open transaction on the
     * same Realm would fail.
     */
    public void save(KeyValueEntry model) {
        realm.beginTransaction();
        realm.x0(model);
        realm.n();
    }

    public void saveSecond(LookupEntry model) {
        realm.beginTransaction();
        realm.x0(model);
        realm.n();
    }

    public void saveThird(CodeLabel model) {
        realm.beginTransaction();
        realm.x0(model);
        realm.n();
    }

    public void saveFourth(CodeLabelEntry model) {
        realm.beginTransaction();
        realm.x0(model);
        realm.n();
    }

}
