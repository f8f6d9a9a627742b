package app.data.store;

import app.model.CompanyInfo;
import app.model.Location;

import io.realm.RealmQuery;
import io.realm.u;

/**
 * Holds a single CompanyInfo record; callers read the first one found.
 */
public class OrderCacheDao {

    public static void clearAll() {
        u realm = u.r0();
        realm.beginTransaction();
        realm.p0(app.data.model.CompanyInfo.class);
        realm.n();
        realm.close();
    }

    /**
     * Clearing and inserting run in separate transactions, so a failure in the insert leaves the
     * store empty.
     */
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
     * Returns null when nothing is cached; otherwise a detached copy that survives closing the
     * Realm.
     */
    public static app.data.model.CompanyInfo getCurrent() {
        app.data.model.CompanyInfo orderCache = null;
        u realm = u.r0();
        RealmQuery<app.data.model.CompanyInfo> query = realm.A0(app.data.model.CompanyInfo.class);
        app.data.model.CompanyInfo result = query.i();

        if (result != null) {
            orderCache = realm.e0(result);
        }

        realm.close();

        return orderCache;
    }

    private static void insert(CompanyInfo data) {
        u realm = u.r0();
        realm.beginTransaction();
        realm.x0(createEntity(data));
        realm.n();
        realm.close();
    }

    private static void insertFrom(Location data) {
        u realm = u.r0();
        realm.beginTransaction();
        realm.x0(createEntityFrom(data));
        realm.n();
        realm.close();
    }

}
