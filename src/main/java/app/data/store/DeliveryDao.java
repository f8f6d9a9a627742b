package app.data.store;

import app.data.model.ModifierGroup;
import app.data.model.ModifierSet;
import app.model.OrderSettings;

import io.realm.RealmQuery;
import io.realm.u;

import java.util.List;

/**
 * Stores per-location delivery data in the default Realm; each method opens and closes its own
 * instance.
 */
public class DeliveryDao {

    private static ModifierSet createEntity(String locationId, List<OrderSettings> model) {
        return new ModifierSet(locationId, model);
    }

    public static ModifierGroup getByTypeAndLocation(String locationId, String deliveryType) {
        ModifierGroup modifierGroup;
        u realm = u.r0();
        RealmQuery<ModifierGroup> query = realm.A0(ModifierGroup.class);
        query.d("deliveryType", deliveryType);
        // Both conditions must hold: the delivery type matches and some linked delivery type
        // belongs to the location.
        query.d("deliveryTypes.locationId", locationId);
        ModifierGroup result = query.i();
        modifierGroup = (result != null) ? realm.e0(result) : null;
        realm.close();
        return modifierGroup;
    }

    public static ModifierSet getByLocation(String locationId) {
        ModifierSet modifierSet;
        u realm = u.r0();
        RealmQuery<ModifierSet> query = realm.A0(ModifierSet.class);
        query.d("locationId", locationId);
        ModifierSet result = query.i();
        modifierSet = (result != null) ? realm.e0(result) : null;
        realm.close();
        return modifierSet;
    }

    public static void replaceForLocation(String locationId, List<OrderSettings> model) {
        u realm = u.r0();
        realm.beginTransaction();
        realm.x0(createEntity(locationId, model));
        realm.n();
        realm.close();
    }

    /**
     * A location with no stored set commits an empty transaction.
     */
    public static void deleteByLocation(String locationId) {
        u realm = u.r0();
        realm.beginTransaction();

        RealmQuery<ModifierSet> query = realm.A0(ModifierSet.class);
        query.d("locationId", locationId);
        ModifierSet modifierSet = query.i();

        if (modifierSet != null) {
            // empty the groups list before deleting the record itself
            modifierSet.getGroups().p();
            modifierSet.T5();
        }

        realm.n();
        realm.close();
    }

}
