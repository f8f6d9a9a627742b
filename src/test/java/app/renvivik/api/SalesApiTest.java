package app.renvivik.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.TestBackend;
import app.api.ApiFixtures;
import app.model.DeliveryScanLink;
import app.model.PrintRequest;
import app.model.PrintTracker;
import app.model.SalesInvoice;
import app.model.SalesResponse;
import backend.BackendServer;

/** The Volley calls of the background services. */
@RunWith(RobolectricTestRunner.class)
public class SalesApiTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    private static <T> Response.Listener<T> into(AtomicReference<T> ref) {
        return ref::set;
    }

    private static final Response.ErrorListener FAIL = e -> {
        throw new AssertionError(e);
    };

    @Test
    public void newSalesDeliveryScansAndPrintTracker() throws Exception {
        long no = ApiFixtures.onlineOrder("OUT1", "XILNEXBYODSALES");
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);

        // LiveOrderNotificationService.checkForNewSales2
        AtomicReference<SalesResponse> sales = new AtomicReference<>();
        SalesApi.fetchSalesExist(ApiFixtures.context(), null, "Kopi Corner Bangsar", "completed", midnight.getTime(),
                "XILNEXBYODSALES", into(sales), FAIL, this, true);
        TestBackend.idleUntil(() -> sales.get() != null);
        boolean found = false;
        for (SalesInvoice s : sales.get().getSales()) found |= s.getSalesId() == no;
        assertTrue(found);

        // LiveOrderSyncService.syncDeliveryScanUrls
        AtomicReference<List<DeliveryScanLink>> links = new AtomicReference<>();
        SalesApi.fetchDeliveryOrders(ApiFixtures.context(), Collections.singletonList(String.valueOf(no)), into(links), FAIL, this, true);
        TestBackend.idleUntil(() -> links.get() != null);
        assertEquals("https://byod.vendor.example/delivery/scan/" + no, links.get().get(0).getDeliveryScanUrl());

        // OrderAutoPrintService.executeAutoPrint2
        AtomicReference<Object> printed = new AtomicReference<>();
        SalesApi.sendPrintTracker(ApiFixtures.context(), new PrintRequest(Collections.singletonList(
                new PrintTracker(no, "Sales", "XILNEXFNBGO", "Kopi Corner Bangsar"))), into(printed), FAIL, this, true);
        TestBackend.idleUntil(() -> printed.get() != null);
        BackendServer.Call last = server.requests().get(server.requests().size() - 1);
        assertEquals("/logic/v2/sales/printtracker", last.path);
        assertTrue(last.body.contains("\"salesNo\":" + no));
    }
}
