package com.obtevia.renvivik.fnbgo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.TestBackend;
import app.data.model.LookupEntry;
import app.data.model.Order;
import app.data.realm.RealmProvider;
import app.data.store.LocationDao;
import app.data.store.SalesDao;
import app.model.SalesInvoice;
import app.prefs.OrderingConfig;
import app.printing.Outlet;
import app.printing.PrintAddOn;
import backend.BackendServer;
import devices.NetworkPrinter;
import io.realm.Realm;
import io.realm.RealmList;

/** The auto-print service prints each synced order once, reports it to the print tracker and removes it. */
@RunWith(RobolectricTestRunner.class)
public class OrderAutoPrintServiceTest {
    private Application app;
    private BackendServer server;
    private OnlineOrders online;
    private Realm realm;
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.start();
        online = new OnlineOrders(server);
        Outlet.signIn();
        OrderingConfig.getInstance().getEditor().setUseLocalDomain(false).setReceiptAutoPrintFromLiveOrder(true);
        realm = Realm.getInstance(RealmProvider.getSalesRealm());
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends Service> service : services) service.destroy();
        realm.close();
    }

    private <T extends Service> void runStarted(Class<T> type) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        services.add(Robolectric.buildService(type, started).create().startCommand(0, 1));
    }

    /** Stores orders of the outlet as the sync services do. */
    private void store(long... salesNos) {
        RealmList<Order> orders = new RealmList<>();
        for (long salesNo : salesNos) {
            SalesInvoice invoice = new Gson().fromJson("{\"id\":" + salesNo + ",\"dateTime\":\"2026-12-15T10:00:00\",\"outlet\":\"" + Outlet.NAME
                    + "\",\"orderSource\":\"" + OnlineOrders.BYOD + "\",\"salesType\":\"Take Away\"}", SalesInvoice.class);
            orders.add(new Order(invoice));
        }
        new SalesDao(realm).saveSales(orders);
    }

    private int trackerCalls(long salesNo) {
        int count = 0;
        for (BackendServer.Call call : server.requests()) {
            if (call.path.endsWith("/printtracker") && call.body.contains("\"salesNo\":" + salesNo)) count++;
        }
        return count;
    }

    private static String printed(NetworkPrinter printer) {
        return new String(printer.received(), StandardCharsets.ISO_8859_1);
    }

    private static int occurrences(String text, String part) {
        int count = 0;
        for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1)) count++;
        return count;
    }

    @Test
    public void eachSyncedOrderIsPrintedOnceOnTheNetworkPrinterOfTheSettings() throws Exception {
        long first = online.placePaid(OnlineOrders.BYOD, "Take Away", null);
        long second = online.placePaid(OnlineOrders.BYOD, "Take Away", null);
        try (NetworkPrinter printer = new NetworkPrinter(0, "RECEIPT PRINTER")) {
            OrderingConfig.getInstance().getEditor().setReceiptPrinter("Network Printer")
                    .setAddedPrinters(Collections.singleton("127.0.0.1:" + printer.getPort()));
            ServiceLauncher.startLiveOrderSyncService(app);
            ServiceLauncher.startAutoPrintService(app);
            runStarted(LiveOrderSyncService.class);
            runStarted(OrderAutoPrintService.class);

            // the day's earlier online orders of the outlet, if any, print too
            TestBackend.idleUntil(() -> printed(printer).contains("Sales No : " + first + "\n")
                    && printed(printer).contains("Sales No : " + second + "\n") && printer.closedConnections() == printer.connections());
            String printed = printed(printer);
            assertEquals(1, occurrences(printed, "Sales No : " + first + "\n"));
            assertEquals(1, occurrences(printed, "Sales No : " + second + "\n"));
        }
        assertEquals(1, trackerCalls(first));
        assertEquals(1, trackerCalls(second));
        assertTrue(realm.where(Order.class).findAll().isEmpty());
        LookupEntry resumePoint = new LocationDao(realm).getSecondByLocation(Outlet.ID);
        assertNotNull(resumePoint.getDescription());
    }

    @Test
    public void refusedTrackerCallPausesBeforeTheNextOrderIsTried() throws Exception {
        OrderingConfig.getInstance().getEditor().setReceiptPrinter("Generic");
        PrintAddOn.install();
        long known = online.placePaid(OnlineOrders.BYOD, "Take Away", null);
        long unknown = 999001;
        store(unknown, known);
        ServiceLauncher.startAutoPrintService(app);
        runStarted(OrderAutoPrintService.class);

        TestBackend.idleUntil(() -> trackerCalls(unknown) == 1);
        Thread.sleep(500);
        TestBackend.idle();
        assertEquals(1, trackerCalls(unknown));
        assertEquals(0, trackerCalls(known));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestBackend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(1, trackerCalls(known));
        assertEquals(null, realm.where(Order.class).equalTo("orderNumber", known).findFirst());
        assertEquals(known, PrintAddOn.nextActivityJob().getAsJsonArray("js").get(0).getAsJsonObject().getAsJsonObject("si").get("id").getAsLong());
    }

    @Test
    public void serviceStoppedWhileItsTrackerCallIsOutPrintsWhenStartedAgain() throws Exception {
        OrderingConfig.getInstance().getEditor().setReceiptPrinter("Generic");
        PrintAddOn.install();
        store(online.placePaid(OnlineOrders.BYOD, "Take Away", null));
        ServiceLauncher.startAutoPrintService(app);
        runStarted(OrderAutoPrintService.class);
        services.remove(0).destroy();

        ServiceLauncher.startAutoPrintService(app);
        runStarted(OrderAutoPrintService.class);
        TestBackend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    }
}
