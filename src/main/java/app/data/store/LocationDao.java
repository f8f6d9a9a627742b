/*
 * Looks up and stores four kinds of record for a location through a Realm the caller supplies.
 * KeyValueEntry is matched on its key field, and LookupEntry, CodeLabel and CodeLabelEntry are
 * matched on their code field. The class never opens or closes the Realm, so the caller owns its
 * lifetime and thread. Lookups return detached copies, or null when nothing matches.
 */
package app.data.store;

import app.data.model.CodeLabel;
import app.data.model.CodeLabelEntry;
import app.data.model.KeyValueEntry;
import app.data.model.LookupEntry;

import io.realm.RealmQuery;
import io.realm.Realm;

public class LocationDao {

    /**
     * Shared by every method; it must stay open for as long as this object is used.
     */
    private final Realm realm;

    public LocationDao(Realm realm) {
        this.realm = realm;
    }

    public KeyValueEntry getFirstByLocation(String locationId) {
        RealmQuery<KeyValueEntry> query = realm.where(KeyValueEntry.class);
        query.equalTo("key", locationId);
        KeyValueEntry result = query.findFirst();
        return (result != null) ? realm.copyFromRealm(result) : null;
    }

    public LookupEntry getSecondByLocation(String locationId) {
        RealmQuery<LookupEntry> query = realm.where(LookupEntry.class);
        query.equalTo("code", locationId);
        LookupEntry result = query.findFirst();
        return (result != null) ? realm.copyFromRealm(result) : null;
    }

    public CodeLabel getThirdByLocation(String locationId) {
        RealmQuery<CodeLabel> query = realm.where(CodeLabel.class);
        query.equalTo("code", locationId);
        CodeLabel result = query.findFirst();
        return (result != null) ? realm.copyFromRealm(result) : null;
    }

    public CodeLabelEntry getFourthByLocation(String locationId) {
        RealmQuery<CodeLabelEntry> query = realm.where(CodeLabelEntry.class);
        query.equalTo("code", locationId);
        CodeLabelEntry result = query.findFirst();
        return (result != null) ? realm.copyFromRealm(result) : null;
    }

    /**
     * Each save runs its own transaction, so it must not be called while the caller's Realm is
     * already in one.
     */
    public void save(KeyValueEntry model) {
        realm.beginTransaction();
        realm.insertOrUpdate(model);
        realm.commitTransaction();
    }

    public void saveSecond(LookupEntry model) {
        realm.beginTransaction();
        realm.insertOrUpdate(model);
        realm.commitTransaction();
    }

    public void saveThird(CodeLabel model) {
        realm.beginTransaction();
        realm.insertOrUpdate(model);
        realm.commitTransaction();
    }

    public void saveFourth(CodeLabelEntry model) {
        realm.beginTransaction();
        realm.insertOrUpdate(model);
        realm.commitTransaction();
    }

}
