/*
 * Reads and writes Notification records, keyed by uuid, in the Realm opened from
 * RealmProvider.getLogRealm(); each call opens and closes its own instance.
 */
package app.data.store;

import app.data.model.Notification;
import app.data.realm.RealmProvider;

import io.realm.RealmQuery;
import io.realm.Realm;

public class AppConfigDao {

    public static Notification getById(String id) {
        Realm realm = Realm.getInstance(RealmProvider.getLogRealm());
        RealmQuery<Notification> query = realm.where(Notification.class);
        query.equalTo("uuid", id);
        Notification result = query.findFirst();
        // The record is copied before close because a managed object can no longer be read once
        // its Realm is closed; a missing uuid gives null.
        Notification audit = (result != null) ? realm.copyFromRealm(result) : null;
        realm.close();
        return audit;
    }

    public static void save(Notification notification) {
        Realm realm = Realm.getInstance(RealmProvider.getLogRealm());
        realm.beginTransaction();
        realm.insertOrUpdate(notification);
        realm.commitTransaction();
        realm.close();
    }

}
