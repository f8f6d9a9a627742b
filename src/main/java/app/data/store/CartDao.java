package app.data.store;

import app.data.model.Product;
import app.data.model.Sale;

import io.realm.RealmQuery;
import io.realm.Realm;

import java.util.List;

/**
 * Each static method opens its own Realm instance and closes it before returning, so results
 * handed back are detached copies or lists. A cart Sale keeps its location, area and table in
 * customerName, branchCode and createdBy (see Sale.SaleBuilder), and its cart id in uuid.
 */
public class CartDao {

    /**
     * Clears the table's cart: deletes every Sale of the location, area and table name, and
     * reports whether there was any.
     */
    public static boolean existsInArea(String locationId, String tableAreaName, String tableName) {
        boolean result;

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        RealmQuery<Sale> query = realm.where(Sale.class);
        query.equalTo("customerName", locationId);
        query.equalTo("branchCode", tableAreaName);
        query.equalTo("createdBy", tableName);
        result = query.findAll().deleteAllFromRealm();

        realm.commitTransaction();
        realm.close();

        return result;
    }

    /**
     * Removes every Sale and Product in one transaction, so both are cleared together or not at
     * all.
     */
    public static void clearAll() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(Sale.class);
        realm.delete(Product.class);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * A transaction is only opened when a matching cart exists; with no match nothing is written.
     */
    public static void deleteCart(Sale sale) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Sale> query = realm.where(Sale.class);
        query.equalTo("uuid", sale.getUuid());

        // delete cart
        Sale deletedCart = query.findFirst();

        if (deletedCart != null) {
            realm.beginTransaction();
            deletedCart.deleteFromRealm();
            realm.commitTransaction();
        }

        realm.close();
    }

    public static Sale findCart(String caller) {
        Sale result;

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Sale> query = realm.where(Sale.class);
        query.equalTo("uuid", caller);

        Sale sale = query.findFirst();
        // Copied out before close so the caller can still read it after the Realm is gone.
        result = (sale != null) ? realm.copyFromRealm(sale) : null;

        realm.close();

        return result;
    }

    public static List<Sale> listInArea(String locationId, String tableAreaName, String tableName) {
        List<Sale> result;

        Realm realm = Realm.getDefaultInstance();

        RealmQuery<Sale> query = realm.where(Sale.class);
        query.equalTo("customerName", locationId);
        query.equalTo("branchCode", tableAreaName);
        query.equalTo("createdBy", tableName);

        result = realm.copyFromRealm(query.findAll());

        realm.close();

        return result;
    }

    public static void saveCart(Sale sale) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(sale);
        realm.commitTransaction();
        realm.close();
    }

}
