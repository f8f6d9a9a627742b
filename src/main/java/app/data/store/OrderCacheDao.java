/*
 * Keeps a single stored app.data.model.CompanyInfo record, built through that record's
 * constructors from either an app.model.CompanyInfo or a Location. Both replace methods delete
 * every stored record before inserting the new one, in two transactions. getCurrent takes the
 * first record found, so it sees only the latest.
 */
package app.data.store;

import app.model.CompanyInfo;
import app.model.Location;

import io.realm.RealmQuery;
import io.realm.Realm;

public class OrderCacheDao {

    public static void clearAll() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(app.data.model.CompanyInfo.class);
        realm.commitTransaction();
        realm.close();
    }

    public static void replaceAll(CompanyInfo data) {
        clearAll();
        insert(data);
    }

    public static void replaceAllFrom(Location data) {
        clearAll();
        insertFrom(data);
    }

    private static app.data.model.CompanyInfo createEntity(CompanyInfo data) {
        return new app.data.model.CompanyInfo(data);
    }

    private static app.data.model.CompanyInfo createEntityFrom(Location data) {
        return new app.data.model.CompanyInfo(data);
    }

    /**
     * Returns a detached copy, so it stays readable after the Realm closes, or null when nothing
     * has been stored or after clearAll.
     */
    public static app.data.model.CompanyInfo getCurrent() {
        app.data.model.CompanyInfo orderCache = null;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<app.data.model.CompanyInfo> query = realm.where(app.data.model.CompanyInfo.class);
        app.data.model.CompanyInfo result = query.findFirst();

        if (result != null) {
            orderCache = realm.copyFromRealm(result);
        }

        realm.close();

        return orderCache;
    }

    /**
     * insert and insertFrom differ only in the source type handed to the constructor.
     */
    private static void insert(CompanyInfo data) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(createEntity(data));
        realm.commitTransaction();
        realm.close();
    }

    private static void insertFrom(Location data) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(createEntityFrom(data));
        realm.commitTransaction();
        realm.close();
    }

}
