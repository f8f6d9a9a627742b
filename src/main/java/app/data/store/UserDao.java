/*
 * Stores PricedUnit records and finds or deletes them by their unitName field, which the methods
 * compare with a username. Every call opens the default Realm and closes it before returning.
 */
package app.data.store;

import app.data.model.PricedUnit;

import io.realm.RealmQuery;
import io.realm.Realm;

public class UserDao {

    public static void clearAll() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(PricedUnit.class);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Only the first match is deleted, and no transaction is opened when nothing matches.
     */
    public static void deleteByUsername(String username) {
        Realm realm = Realm.getDefaultInstance();
        // delete user
        RealmQuery<PricedUnit> query = realm.where(PricedUnit.class);
        query.equalTo("unitName", username);
        PricedUnit deletedUser = query.findFirst();

        if (deletedUser != null) {
            realm.beginTransaction();
            deletedUser.deleteFromRealm();
            realm.commitTransaction();
        }

        realm.close();
    }

    /**
     * Returns a detached copy, or null when no record has this unitName.
     */
    public static PricedUnit getByUsername(String username) {
        PricedUnit result = null;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<PricedUnit> query = realm.where(PricedUnit.class);
        query.equalTo("unitName", username);
        PricedUnit user = query.findFirst();
        if (user != null) {
            result = realm.copyFromRealm(user);
        }
        realm.close();
        return result;
    }

    public static void save(PricedUnit ticket) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(ticket);
        realm.commitTransaction();
        realm.close();
    }

}
