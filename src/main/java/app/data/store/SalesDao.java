/*
 * Reads, stores and deletes Order records through a Realm the caller supplies and keeps open.
 * getSalesByLocation hands back live results bound to that Realm, while getSales2 returns detached
 * copies. deleteBySalesNo removes an order together with its surcharges and items, and rolls back
 * if any step throws.
 */
package app.data.store;

import android.util.Log;

import app.data.model.Order;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;

public class SalesDao {

    private final Realm realm;

    public SalesDao(Realm realm) {
        this.realm = realm;
    }

    public RealmResults<Order> getSalesByLocation(String locationName) {
        Log.d("SalesDB", "getSales() called with: locationName = [" + locationName + "]");
        RealmQuery<Order> query = realm.where(Order.class);
        query.equalTo("locationName", locationName);
        // These results stay live: they follow later writes and can be read only while the Realm
        // is open, on its thread.
        return query.findAll();
    }

    public List<Order> getSales2(String timestamp, String locationNo, String tableAreaName) {
        List<Order> result;
        RealmQuery<Order> query = realm.where(Order.class);
        // An Order keeps the sync timestamp in customerName and the order source in currency.
        query.equalTo("customerName", timestamp);
        query.equalTo("locationName", locationNo);
        query.equalTo("currency", tableAreaName);
        result = realm.copyFromRealm(query.findAll());
        return result;
    }

    public void saveSales(RealmList<Order> saleReports) {
        realm.beginTransaction();
        realm.insertOrUpdate(saleReports);
        realm.commitTransaction();
    }

    /**
     * Returns true only when an order with this number was found and its deletion committed;
     * returns false when none matches or any step throws.
     */
    public boolean deleteBySalesNo(long salesNo) {
        boolean result;
        try {
            realm.beginTransaction();
            RealmQuery<Order> query = realm.where(Order.class);
            query.equalTo("orderNumber", salesNo);
            Order order = query.findFirst();
            if (order != null) {
                // Realm does not cascade deletes, so the child lists go first, or they would stay
                // stored.
                order.getSurcharges().deleteAllFromRealm();
                order.getItems().deleteAllFromRealm();
                order.deleteFromRealm();
                result = true;
            } else {
                result = false;
            }
            realm.commitTransaction();
            return result;
        } catch (Exception exception) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            return false;
        }
    }

}
