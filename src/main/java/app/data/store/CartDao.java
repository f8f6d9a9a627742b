package app.data.store;

import app.data.model.Product;
import app.data.model.Sale;

import io.realm.RealmQuery;
import io.realm.u;

import java.util.List;

/**
 * Each static method opens its own Realm instance and closes it before returning, so results
 * handed back are detached copies or lists.
 */
public class CartDao {

    /**
     * Reports whether any Sale matches location, area and table name; the transaction is committed
     * without writing anything.
     */
    public static boolean existsInArea(String locationId, String tableAreaName, String tableName) {
        boolean result;

        u realm = u.r0();
        realm.beginTransaction();

        RealmQuery<Sale> query = realm.A0(Sale.class);
        query.d("locationId", locationId);
        query.d("areaName", tableAreaName);
        query.d("tableId", tableName);
        result = query.h().b();

        realm.n();
        realm.close();

        return result;
    }

    /**
     * Removes every Sale and Product in one transaction, so both are cleared together or not at
     * all.
     */
    public static void clearAll() {
        u realm = u.r0();
        realm.beginTransaction();
        realm.p0(Sale.class);
        realm.p0(Product.class);
        realm.n();
        realm.close();
    }

    /**
     * A transaction is only opened when a matching cart exists; with no match nothing is written.
     */
    public static void deleteCart(Sale sale) {
        u realm = u.r0();
        RealmQuery<Sale> query = realm.A0(Sale.class);
        query.d("cartId", sale.getUuid());

        // delete cart
        Sale deletedCart = query.i();

        if (deletedCart != null) {
            realm.beginTransaction();
            deletedCart.T5();
            realm.n();
        }

        realm.close();
    }

    public static Sale findCart(String caller) {
        Sale result;

        u realm = u.r0();
        RealmQuery<Sale> query = realm.A0(Sale.class);
        query.d("cartId", caller);

        Sale sale = query.i();
        // Copied out before close so the caller can still read it after the Realm is gone.
        result = (sale != null) ? realm.e0(sale) : null;

        realm.close();

        return result;
    }

    public static List<Sale> listInArea(String locationId, String tableAreaName, String tableName) {
        List<Sale> result;

        u realm = u.r0();

        RealmQuery<Sale> query = realm.A0(Sale.class);
        query.d("locationId", locationId);
        query.d("areaName", tableAreaName);
        query.d("tableId", tableName);

        result = realm.g0(query.h());

        realm.close();

        return result;
    }

    public static void saveCart(Sale sale) {
        u realm = u.r0();
        realm.beginTransaction();
        realm.x0(sale);
        realm.n();
        realm.close();
    }

}
