package app.data.store;

import app.data.model.PricedUnit;

import io.realm.RealmQuery;
import io.realm.u;

/**
 * Each method opens the default Realm and closes it before returning.
 */
public class UserDao {

    public static void clearAll() {
        u realm = u.r0();
        realm.beginTransaction();
        realm.p0(PricedUnit.class);
        realm.n();
        realm.close();
    }

    /**
     * No transaction is started unless a user with that name exists.
     */
    public static void deleteByUsername(String username) {
        u realm = u.r0();
        // delete user
        RealmQuery<PricedUnit> query = realm.A0(PricedUnit.class);
        query.d("username", username);
        PricedUnit deletedUser = query.i();

        if (deletedUser != null) {
            realm.beginTransaction();
            deletedUser.T5();
            realm.n();
        }

        realm.close();
    }

    /**
     * Returns a detached copy, or null when no user matches.
     */
    public static PricedUnit getByUsername(String username) {
        PricedUnit result = null;
        u realm = u.r0();
        RealmQuery<PricedUnit> query = realm.A0(PricedUnit.class);
        query.d("username", username);
        PricedUnit user = query.i();
        if (user != null) {
            result = realm.e0(user);
        }
        realm.close();
        return result;
    }

    public static void save(PricedUnit ticket) {
        u realm = u.r0();
        realm.beginTransaction();
        realm.x0(ticket);
        realm.n();
        realm.close();
    }

}
