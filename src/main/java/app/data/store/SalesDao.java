package app.data.store;

import android.util.Log;

import app.data.model.Order;

import io.realm.RealmQuery;
import io.realm.f0;
import io.realm.u;
import io.realm.y;

import java.util.List;

/**
 * Uses a Realm owned by the caller; nothing here closes it, and methods must run on that Realm's
 * thread.
 */
public class SalesDao {

    private final u realm;

    public SalesDao(u realm) {
        this.realm = realm;
    }

    public f0<Order> getSalesByLocation(String locationName) {
        Log.d("SalesDB", "getSales() called with: locationName = [" + locationName + "]");
        RealmQuery<Order> query = realm.A0(Order.class);
        query.d("locationName", locationName);
        // The live result set stays tied to the caller's Realm and is only valid while it is open.
        return query.h();
    }

    public List<Order> getSales2(String timestamp, String locationNo, String tableAreaName) {
        List<Order> result;
        RealmQuery<Order> query = realm.A0(Order.class);
        query.d("timestamp", timestamp);
        query.d("locationName", locationNo);
        query.d("orderSource", tableAreaName);
        result = realm.g0(query.h());
        return result;
    }

    public void saveSales(y<Order> saleReports) {
        realm.beginTransaction();
        realm.y0(saleReports);
        realm.n();
    }

    /**
     * Child lists are emptied before the order itself is deleted. Returns false both when no order
     * matches and when anything throws.
     */
    public boolean deleteBySalesNo(long salesNo) {
        boolean result;
        try {
            realm.beginTransaction();
            RealmQuery<Order> query = realm.A0(Order.class);
            query.c("salesNo", salesNo);
            Order order = query.i();
            if (order != null) {
                order.getSurcharges().p();
                order.getItems().p();
                order.T5();
                result = true;
            } else {
                result = false;
            }
            realm.n();
            return result;
        } catch (Exception exception) {
            // A transaction already begun is left open on this path.
            return false;
        }
    }

}
