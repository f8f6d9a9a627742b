package app.data.store;

import app.data.model.MenuGroup;
import app.data.model.Setting;
import app.model.SalesTypeConfig;

import io.realm.RealmQuery;
import io.realm.u;

import java.util.List;

/**
 * Stores per-location sales type groups and Setting records in the default Realm.
 */
public class SalesTypeDao {

    private static MenuGroup createEntity(String locationId, List<SalesTypeConfig> model) {
        return new MenuGroup(locationId, model);
    }

    public static MenuGroup getByLocation(String locationId) {
        MenuGroup menuGroup;
        u realm = u.r0();
        RealmQuery<MenuGroup> query = realm.A0(MenuGroup.class);
        query.d("locationId", locationId);
        MenuGroup result = query.i();
        menuGroup = (result != null) ? realm.e0(result) : null;
        realm.close();
        return menuGroup;
    }

    public static List<Setting> listByCustomLocation(String locationId) {
        u realm = u.r0();
        RealmQuery<Setting> query = realm.A0(Setting.class);
        // Matches a Setting when any linked custom sales type belongs to the given location.
        query.d("customSalesTypes.locationId", locationId);
        List<Setting> result = realm.g0(query.h());
        realm.close();
        return result;
    }

    public static List<Setting> listToFollow(String salesTypeToFollowId) {
        u realm = u.r0();
        RealmQuery<Setting> query = realm.A0(Setting.class);
        query.d("salesTypeToFollow", salesTypeToFollowId);
        List<Setting> result = realm.g0(query.h());
        realm.close();
        return result;
    }

    public static void save(Setting model) {
        u realm = u.r0();
        realm.beginTransaction();
        realm.x0(model);
        realm.n();
        realm.close();
    }

    /**
     * Inserts or updates a MenuGroup built from the configs; nothing here removes old entries for
     * the location first.
     */
    public static void replaceForLocation(String locationId, List<SalesTypeConfig> model) {
        u realm = u.r0();
        realm.beginTransaction();
        realm.x0(createEntity(locationId, model));
        realm.n();
        realm.close();
    }

    /**
     * A missing location is not an error; the transaction still commits with no change.
     */
    public static void deleteByLocation(String locationId) {
        u realm = u.r0();
        realm.beginTransaction();

        RealmQuery<MenuGroup> query = realm.A0(MenuGroup.class);
        query.d("locationId", locationId);
        MenuGroup menuGroup = query.i();

        if (menuGroup != null) {
            // empty the entries list before deleting the record itself
            menuGroup.getEntries().p();
            menuGroup.T5();
        }

        realm.n();
        realm.close();
    }

}
