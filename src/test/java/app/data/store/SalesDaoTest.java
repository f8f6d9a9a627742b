package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.TestBackend;
import app.api.OrderRequests;
import app.data.model.Order;
import app.data.realm.RealmProvider;
import app.model.SalesInvoice;
import app.model.SalesResponse;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

@RunWith(RobolectricTestRunner.class)
public class SalesDaoTest {
    private String token;
    private Realm realm;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        token = TestBackend.signIn("OUT1", "Kopi Corner Bangsar").getAccessToken();
        realm = Realm.getInstance(RealmProvider.getSalesRealm());
    }

    @After
    public void tearDown() {
        realm.close();
    }

    private static List<Long> numbers(List<Order> orders) {
        List<Long> numbers = new ArrayList<>();
        for (Order order : orders) numbers.add(order.getOrderNumber());
        return numbers;
    }

    /**
     * LiveOrderSyncService stores the outlet's completed online orders with the sync timestamp;
     * OrderAutoPrintService is told of them, prints one, deletes it and looks for the others of
     * that timestamp and source before it advances the timestamp.
     */
    @Test
    public void syncedOnlineOrdersWaitForTheOutletsAutoPrintUntilDeleted() throws Exception {
        long first = OnlineOrders.placePaidOrder("OUT1", "1001", "Kopi O", 3.5);
        long second = OnlineOrders.placePaidOrder("OUT1", "1005", "Nasi Lemak", 12.9);

        SalesDao dao = new SalesDao(realm);
        RealmResults<Order> pending = dao.getSalesByLocation("Kopi Corner Bangsar");
        List<Integer> told = new ArrayList<>();
        pending.addChangeListener(results -> told.add(results.size()));

        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        SalesResponse response = OrderRequests.getOrdersByDate(token, null, "OUT1", "completed", midnight.getTime(), 50, "XILNEXBYODSALES").blockingGet();
        RealmList<Order> orders = new RealmList<>();
        for (SalesInvoice invoice : response.getSales()) {
            Order order = new Order(invoice);
            order.setCustomerName(response.getLastTimestamp());
            orders.add(order);
        }
        dao.saveSales(orders);
        dao.saveSales(orders);
        TestBackend.idle();

        int synced = response.getSales().size();
        assertEquals(synced, pending.size());
        assertTrue(numbers(pending).containsAll(Arrays.asList(first, second)));
        assertFalse(told.isEmpty());
        assertEquals(synced, (int) told.get(told.size() - 1));
        Order stored = pending.get(numbers(pending).indexOf(first));
        assertEquals("KOPI-O", stored.getItems().get(0).getItemCode());

        assertTrue(dao.deleteBySalesNo(first));
        assertFalse(dao.deleteBySalesNo(first));
        List<Order> rest = dao.getSales2(response.getLastTimestamp(), "Kopi Corner Bangsar", "XILNEXBYODSALES");
        assertEquals(synced - 1, rest.size());
        assertFalse(numbers(rest).contains(first));
    }
}
