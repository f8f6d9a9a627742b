/*
 * Keeps one ModifierSet per location, found by its name field holding the location id, whose
 * groups stand for that location's delivery types. Each method opens the default Realm and closes
 * it before returning, so lookups hand back detached copies or null. replaceForLocation removes
 * the old set with its groups and then inserts the new one, in two separate transactions.
 */
package app.data.store;

import app.data.model.ModifierGroup;
import app.data.model.ModifierSet;
import app.model.OrderSettings;

import io.realm.RealmQuery;
import io.realm.Realm;

import java.util.List;

public class DeliveryDao {

    private static ModifierSet createEntity(String locationId, List<OrderSettings> model) {
        return new ModifierSet(locationId, model);
    }

    public static ModifierGroup getByTypeAndLocation(String locationId, String deliveryType) {
        ModifierGroup modifierGroup = null;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ModifierSet> query = realm.where(ModifierSet.class);
        // The location's set holds its delivery types; the one named after deliveryType is taken.
        query.equalTo("name", locationId);
        ModifierSet result = query.findFirst();
        if (result != null) {
            // The first group whose name equals deliveryType is copied. A null deliveryType, no
            // matching group, or a location with no stored set each leave the result null.
            for (ModifierGroup group : result.getGroups()) {
                if (deliveryType != null && deliveryType.equals(group.getName())) {
                    modifierGroup = realm.copyFromRealm(group);
                    break;
                }
            }
        }
        realm.close();
        return modifierGroup;
    }

    public static ModifierSet getByLocation(String locationId) {
        ModifierSet modifierSet;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ModifierSet> query = realm.where(ModifierSet.class);
        query.equalTo("name", locationId);
        ModifierSet result = query.findFirst();
        modifierSet = (result != null) ? realm.copyFromRealm(result) : null;
        realm.close();
        return modifierSet;
    }

    public static void replaceForLocation(String locationId, List<OrderSettings> model) {
        // The location's old set goes first, so only the new delivery types are stored for it.
        deleteByLocation(locationId);
        // deleteByLocation has already committed and closed its own instance, so this opens a
        // fresh one for the insert.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(createEntity(locationId, model));
        realm.commitTransaction();
        realm.close();
    }

    public static void deleteByLocation(String locationId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        RealmQuery<ModifierSet> query = realm.where(ModifierSet.class);
        query.equalTo("name", locationId);
        ModifierSet modifierSet = query.findFirst();

        if (modifierSet != null) {
            // empty the groups list before deleting the record itself
            modifierSet.getGroups().deleteAllFromRealm();
            // Realm does not cascade deletes, so without the line above the groups would stay
            // stored with no set pointing to them.
            modifierSet.deleteFromRealm();
        }

        realm.commitTransaction();
        realm.close();
    }

}
