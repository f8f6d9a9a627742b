package app.data.store;

import app.data.model.Notification;
import app.data.realm.RealmProvider;

import io.realm.RealmQuery;
import io.realm.u;

/**
 * Reads and writes Notification records in the separate log Realm rather than the default one.
 */
public class AppConfigDao {

    public static Notification getById(String id) {
        u realm = u.t0(RealmProvider.getLogRealm());
        RealmQuery<Notification> query = realm.A0(Notification.class);
        query.d("id", id);
        Notification result = query.i();
        Notification audit = (result != null) ? realm.e0(result) : null;
        realm.close();
        return audit;
    }

    public static void save(Notification notification) {
        u realm = u.t0(RealmProvider.getLogRealm());
        realm.beginTransaction();
        realm.x0(notification);
        realm.n();
        realm.close();
    }

}
