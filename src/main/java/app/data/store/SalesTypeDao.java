/*
 * Keeps one MenuGroup per location, found by its name field holding the location id, whose entries
 * are Setting records built from a list of SalesTypeConfig. Each method opens the default Realm
 * and closes it before returning, so reads give detached copies. listToFollow searches all stored
 * Settings, not only those of one location.
 */
package app.data.store;

import app.data.model.MenuGroup;
import app.data.model.Setting;
import app.model.SalesTypeConfig;

import io.realm.RealmQuery;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class SalesTypeDao {

    private static MenuGroup createEntity(String locationId, List<SalesTypeConfig> model) {
        return new MenuGroup(locationId, model);
    }

    public static MenuGroup getByLocation(String locationId) {
        MenuGroup menuGroup;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MenuGroup> query = realm.where(MenuGroup.class);
        query.equalTo("name", locationId);
        MenuGroup result = query.findFirst();
        menuGroup = (result != null) ? realm.copyFromRealm(result) : null;
        realm.close();
        return menuGroup;
    }

    public static List<Setting> listByCustomLocation(String locationId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<MenuGroup> query = realm.where(MenuGroup.class);
        // The location's settings are the entries of its MenuGroup; none stored gives an empty list.
        query.equalTo("name", locationId);
        MenuGroup menuGroup = query.findFirst();
        List<Setting> result = (menuGroup != null) ? realm.copyFromRealm(menuGroup.getEntries()) : new ArrayList<Setting>();
        realm.close();
        return result;
    }

    /**
     * Matches every Setting whose value field equals the given id; with no match the list is
     * empty.
     */
    public static List<Setting> listToFollow(String salesTypeToFollowId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Setting> query = realm.where(Setting.class);
        query.equalTo("value", salesTypeToFollowId);
        List<Setting> result = realm.copyFromRealm(query.findAll());
        realm.close();
        return result;
    }

    /**
     * Stores one Setting on its own; this method does not add it to the entries of any MenuGroup.
     */
    public static void save(Setting model) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(model);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Unlike DeliveryDao.replaceForLocation, this does not delete the location's old record and
     * entries before the insert.
     */
    public static void replaceForLocation(String locationId, List<SalesTypeConfig> model) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(createEntity(locationId, model));
        realm.commitTransaction();
        realm.close();
    }

    public static void deleteByLocation(String locationId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        RealmQuery<MenuGroup> query = realm.where(MenuGroup.class);
        query.equalTo("name", locationId);
        MenuGroup menuGroup = query.findFirst();

        if (menuGroup != null) {
            // empty the entries list before deleting the record itself
            menuGroup.getEntries().deleteAllFromRealm();
            // Realm does not cascade deletes, so without the line above the entries would stay
            // stored, and listToFollow could still return them.
            menuGroup.deleteFromRealm();
        }

        realm.commitTransaction();
        realm.close();
    }

}
