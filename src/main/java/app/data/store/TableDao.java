package app.data.store;

import app.data.model.ProductGroup;
import app.data.model.TableInfo;
import app.model.TableArea;

import io.realm.RealmQuery;
import io.realm.u;
import io.realm.y;

import java.util.List;

/**
 * Table areas are stored per location, but clearing removes all locations' data.
 */
public class TableDao {

    public static void clearAll() {
        u realm = u.r0();
        realm.beginTransaction();

        realm.p0(ProductGroup.class);
        realm.p0(TableInfo.class);

        realm.n();
        realm.close();
    }

    /**
     * Clears every stored area and table, not only those for this location, then saves the new
     * ones in a second transaction.
     */
    public static void replaceForLocation(String locationId, List<TableArea> tableAreaCollection) {
        clearAll();
        saveForLocation(locationId, tableAreaCollection);
    }

    /**
     * A null collection yields an empty list, so saving then writes nothing.
     */
    private static y<ProductGroup> createEntities(String locationId, List<TableArea> tableAreaCollection) {
        y<ProductGroup> table = new y<>();

        if (tableAreaCollection != null) {

            for (TableArea tableArea : tableAreaCollection) {
                table.add(new ProductGroup(locationId, tableArea));
            }

        }

        return table;
    }

    public static List<ProductGroup> listByLocation(String locationId) {
        u realm = u.r0();

        RealmQuery<ProductGroup> query = realm.A0(ProductGroup.class);
        query.d("locationId", locationId);

        List<ProductGroup> result = realm.g0(query.h());
        realm.close();

        return result;
    }

    public static void saveForLocation(String locationId, List<TableArea> tableAreaCollection) {
        u realm = u.r0();
        realm.beginTransaction();
        realm.y0(createEntities(locationId, tableAreaCollection));
        realm.n();
        realm.close();
    }

}
