package app.api;

import static app.api.ApiFixtures.TOKEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import app.TestBackend;
import app.common.util.DateParser;
import app.model.Location;
import app.model.SalesInvoice;
import app.model.SalesResponse;

@RunWith(RobolectricTestRunner.class)
public class OrderRequestsTest {
    private static final String BYOD = "XILNEXBYODSALES";

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    private static boolean operates(String outletId) {
        for (Location l : OrderRequests.getLocations(TOKEN).blockingGet()) {
            if (l.getLocationId().equals(outletId)) return l.isOutletOperate();
        }
        throw new AssertionError(outletId);
    }

    @Test
    public void outletSwitchAndLiveOrderUrl() {
        // OnlineOrderingInfoDialog: the store-open switch, then the share icon
        OrderRequests.setOutletEnabled(TOKEN, "OUT1", false).blockingAwait();
        assertFalse(operates("OUT1"));
        OrderRequests.setOutletEnabled(TOKEN, "OUT1", true).blockingAwait();
        assertTrue(operates("OUT1"));
        assertEquals("https://byod.vendor.example/order/C001/OUT1", OrderRequests.getLiveOrderUrl(TOKEN, "OUT1").blockingGet());

        // OrderService.initServiceBus turns the outlet's service bus on
        OrderRequests.setOutletSetting(TOKEN, "OUT2", true).blockingAwait();
        assertTrue(CompanyRepository.getCompanyInfo(TOKEN, "OUT2").blockingGet().getCompanyInfo().isEnableSignalRServiceBus());
        OrderRequests.setOutletSetting(TOKEN, "OUT2", false).blockingAwait();
    }

    private static SalesInvoice find(SalesResponse response, long salesNo) {
        for (SalesInvoice s : response.getSales()) if (s.getSalesId() == salesNo) return s;
        return null;
    }

    private static Date midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    @Test
    public void liveOrdersByDayAndSincePreviousPoll() throws Exception {
        long online = ApiFixtures.onlineOrder("OUT1", BYOD);
        long elsewhere = ApiFixtures.onlineOrder("OUT2", BYOD);
        String today = DateParser.formatDate(new Date());

        // LiveOrderFragment
        SalesResponse live = OrderRequests.getLiveOrders(TOKEN, today, today, "Kopi Corner Bangsar", "completed", BYOD, 50, true).blockingGet();
        SalesInvoice invoice = find(live, online);
        assertEquals("completed", invoice.getStatus());
        assertEquals("Nasi Lemak", invoice.getItems().get(0).getItemName());
        assertNull(find(live, elsewhere));

        // LiveOrderSyncService: a first poll, then one from the answer's lastTimestamp
        SalesResponse first = OrderRequests.getOrdersByDate(TOKEN, null, "Kopi Corner Bangsar", "completed", midnight(), 50, BYOD).blockingGet();
        assertNotNull(find(first, online));
        SalesResponse next = OrderRequests.getOrdersByDate(TOKEN, first.getLastTimestamp(), "Kopi Corner Bangsar", "completed", midnight(), 50, BYOD).blockingGet();
        assertNull(find(next, online));
    }

    @Test
    public void liveOrderStatusChangeVoidAndDeliveryScan() throws Exception {
        String no = String.valueOf(ApiFixtures.onlineOrder("OUT1", BYOD));
        // OrderedListFragment.changeStatus, then voidSale, on a live order paid online
        OrderRequests.setItemValue(TOKEN, no, "Start", true).blockingAwait();
        assertEquals("Start", SalesRequests.getSalesDetail(TOKEN, no).blockingGet().getOrderStatus());
        OrderRequests.updateOrderStatus(TOKEN, no, "cancelled", "Out of rice", true).blockingAwait();
        assertEquals("cancelled", SalesRequests.getSalesDetail(TOKEN, no).blockingGet().getSalesStatus());

        // TableOrderActivity asks for the scan links of delivery sales
        assertEquals("https://byod.vendor.example/delivery/scan/" + no,
                OrderRequests.getDeliveryScans(TOKEN, Collections.singletonList(no)).blockingGet().get(0).getDeliveryScanUrl());
    }
}
