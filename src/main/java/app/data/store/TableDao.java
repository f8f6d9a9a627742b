/*
 * Stores a location's table areas as ProductGroup records, one per TableArea, and lists them back
 * by matching their baseCode field with the location id. Reads open the default Realm, copy the
 * results out and close it.
 */
package app.data.store;

import app.data.model.ProductGroup;
import app.data.model.TableInfo;
import app.model.TableArea;

import io.realm.RealmQuery;
import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;

public class TableDao {

    public static void clearAll() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        realm.delete(ProductGroup.class);
        realm.delete(TableInfo.class);

        realm.commitTransaction();
        realm.close();
    }

    public static void replaceForLocation(String locationId, List<TableArea> tableAreaCollection) {
        // clearAll empties ProductGroup and TableInfo for every location, not only locationId, so
        // after this call only the given location's areas remain.
        clearAll();
        saveForLocation(locationId, tableAreaCollection);
    }

    /**
     * A null collection gives an empty list, so saving writes nothing.
     */
    private static RealmList<ProductGroup> createEntities(String locationId, List<TableArea> tableAreaCollection) {
        RealmList<ProductGroup> table = new RealmList<>();

        if (tableAreaCollection != null) {

            for (TableArea tableArea : tableAreaCollection) {
                table.add(new ProductGroup(locationId, tableArea));
            }

        }

        return table;
    }

    public static List<ProductGroup> listByLocation(String locationId) {
        Realm realm = Realm.getDefaultInstance();

        RealmQuery<ProductGroup> query = realm.where(ProductGroup.class);
        query.equalTo("baseCode", locationId);

        List<ProductGroup> result = realm.copyFromRealm(query.findAll());
        realm.close();

        return result;
    }

    /**
     * Writes without clearing, so areas stored earlier stay alongside the new ones.
     */
    public static void saveForLocation(String locationId, List<TableArea> tableAreaCollection) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(createEntities(locationId, tableAreaCollection));
        realm.commitTransaction();
        realm.close();
    }

}
