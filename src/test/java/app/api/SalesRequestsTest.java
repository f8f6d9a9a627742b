package app.api;

import static app.api.ApiFixtures.TOKEN;
import static app.api.ApiFixtures.context;
import static app.api.ApiFixtures.dineIn;
import static app.api.ApiFixtures.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.TestBackend;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.model.Sale;
import app.model.SaleItem;
import app.model.SimpleSalesItem;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SalesRequestsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    private static List<ModifiedSalesItem> cart() {
        return Arrays.asList(item("1005", "Nasi Lemak", 2, 12.9),
                item("2001", "Latte (Hot)", 1, 9, new SimpleSalesItem("3001", "Extra Shot", 1, 2)));
    }

    private static Sale status(Sale sale) {
        return SalesRequests.getSalesDetail(TOKEN, String.valueOf(sale.getSalesNo())).blockingGet();
    }

    @Test
    public void priceWithPromoThenPlaceTheOrder() {
        int stored = server.sales().size();
        Sale priced = SalesRequests.getSaleTotalAfterDiscount(context(), TOKEN, OrderType.DINE_IN, "OUT1", "A1", cart(),
                "WELCOME10", "", "", "", "", "", null, "", "", false, 3).blockingGet();
        // 36.80 less 10%, 10% service charge, 6% tax, rounded to 0.05
        assertEquals(3.68, priced.getTotalDiscountAmount(), 0.001);
        assertEquals(38.60, priced.getTotalAmount(), 0.001);
        assertEquals(stored, server.sales().size());

        Sale placed = SalesRequests.createOrder(context(), TOKEN, null, "OUT1", "A1", cart(), OrderType.DINE_IN,
                "aisyah", "", false, 3, null, "WELCOME10", null, null).blockingGet();
        assertTrue(placed.getSalesNo() > 0);
        assertEquals("open", placed.getSalesStatus());
        assertEquals("A1", placed.getOrderNo());
        assertEquals(3, placed.getPaxNo());
        assertEquals(38.60, placed.getTotalAmount(), 0.001);
        assertEquals(stored + 1, server.sales().size());
    }

    @Test
    public void saleDetailCarriesItemsAndModifiers() {
        Sale placed = SalesRequests.createOrder(context(), TOKEN, null, "OUT1", "A1", cart(), OrderType.DINE_IN,
                "aisyah", "", false, 2, null, null, null, null).blockingGet();
        Sale detail = status(placed);
        assertEquals(placed.getSalesNo(), detail.getSalesNo());
        SaleItem latte = detail.getSalesItems().get(1);
        assertEquals("Latte (Hot)", latte.getItemName());
        assertEquals("Extra Shot", latte.getModifiers().get(0).getItemName());
        assertEquals(2.0, detail.getSalesItems().get(0).getQuantity(), 0);
    }

    @Test
    public void saleListFiltersByOutletTableTypeStatusAndLimit() {
        Sale a2 = dineIn("OUT1", "A2");
        Sale takeAway = ApiFixtures.order("OUT1", "", OrderType.TAKE_AWAY, 1, null, item("1001", "Kopi O", 1, 3.5));
        Sale a4 = dineIn("OUT1", "A4");

        // as DineInFragment asks
        List<Sale> dineIn = SalesRequests.getSalesList(TOKEN, "OUT1", null, "dine in", "open", 1000, "XILNEXFNBGO").blockingGet();
        assertTrue(numbers(dineIn).containsAll(Arrays.asList(a2.getSalesNo(), a4.getSalesNo())));
        assertFalse(numbers(dineIn).contains(takeAway.getSalesNo()));
        for (Sale s : dineIn) {
            assertEquals("OUT1", s.getSalesOutlet());
            assertEquals("open", s.getSalesStatus());
        }
        // as MainActivity asks for one table
        List<Sale> table = SalesRequests.getSalesList(TOKEN, "OUT1", "A2", "dine in", "open", 1000, null).blockingGet();
        assertTrue(numbers(table).contains(a2.getSalesNo()));
        assertFalse(numbers(table).contains(a4.getSalesNo()));
        // as TakeAwayOrdersFragment asks, newest first up to the limit
        ApiFixtures.payCash(takeAway);
        List<Sale> open = SalesRequests.getSalesList(TOKEN, "OUT1", "", null, "open", 1, "XILNEXFNBGO").blockingGet();
        assertEquals(Arrays.asList(a4.getSalesNo()), numbers(open));
    }

    private static List<Long> numbers(List<Sale> sales) {
        Long[] out = new Long[sales.size()];
        for (int i = 0; i < out.length; i++) out[i] = sales.get(i).getSalesNo();
        return Arrays.asList(out);
    }

    @Test
    public void changeTableAndPax() {
        Sale sale = dineIn("OUT1", "A1");
        // TableOrderActivity.changeTable, then updatePaxOnServer
        SalesRequests.printSaleBill(TOKEN, String.valueOf(sale.getSalesNo()), "P2", OrderType.DINE_IN, 2).blockingAwait();
        SalesRequests.printSaleBill(TOKEN, String.valueOf(sale.getSalesNo()), "P2", OrderType.DINE_IN, 5).blockingAwait();
        Sale changed = status(sale);
        assertEquals("P2", changed.getOrderNo());
        assertEquals(5, changed.getPaxNo());
    }

    @Test
    public void billAndGuestCheckPrintRequestsReachTheServer() {
        Sale sale = dineIn("OUT1", "A3");
        String no = String.valueOf(sale.getSalesNo());
        int before = server.requests().size();
        // SalesDetailFragment.sendPrintRequest, then TableOrderActivity's guest check
        SalesRequests.voidSale(TOKEN, no).blockingAwait();
        SalesRequests.createSale(context(), TOKEN, no, "OUT1", "A3", Arrays.asList(item("1001", "Kopi O", 1, 3.5)),
                OrderType.DINE_IN, "aisyah", null, "", false, 2).blockingAwait();
        List<BackendServer.Call> calls = server.requests().subList(before, server.requests().size());
        assertEquals("/logic/v2/sales/printbill", calls.get(0).path);
        assertTrue(calls.get(0).body.contains("\"salesNo\":\"" + no + "\""));
        assertEquals("/logic/v2/sales/printGuestCheck", calls.get(1).path);
        assertEquals("open", status(sale).getSalesStatus());
    }

    @Test
    public void paymentClosesTheSale() {
        Sale sale = dineIn("OUT1", "A1");
        ApiFixtures.payCash(sale);
        assertEquals("completed", status(sale).getSalesStatus());
    }

    @Test
    public void voidCancelsTheSale() {
        Sale sale = dineIn("OUT1", "A1");
        // SalesDetailFragment.voidSale
        SalesRequests.updateSaleDetails(TOKEN, String.valueOf(sale.getSalesNo()), "SN-1", "OUT1", "Customer left", false).blockingAwait();
        assertEquals("cancelled", status(sale).getSalesStatus());
    }

    @Test
    public void voidAllVoidsTheOutletsOpenSalesOnly() {
        Sale first = dineIn("OUT2", "M1");
        Sale second = dineIn("OUT2", "M2");
        Sale other = dineIn("OUT1", "A1");
        // MainActivity.voidPendingSales
        SalesRequests.pendingSalesToOrders(TOKEN, "aisyah@kopicorner.example", "OUT2", "Void from F&B GO", false, 100).blockingAwait();
        assertEquals("cancelled", status(first).getSalesStatus());
        assertEquals("cancelled", status(second).getSalesStatus());
        assertEquals("open", status(other).getSalesStatus());
        try {
            SalesRequests.pendingSalesToOrders(TOKEN, "aisyah@kopicorner.example", "OUT2", "Void from F&B GO", false, 100).blockingAwait();
            fail("nothing was left to void");
        } catch (NullPointerException e) {
            assertEquals("No pending sales available", e.getMessage());
        }
    }
}
