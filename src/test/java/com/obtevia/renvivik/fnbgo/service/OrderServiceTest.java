package com.obtevia.renvivik.fnbgo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;
import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.TestBackend;
import app.api.SalesRequests;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.model.SimpleSalesItem;
import app.model.liveorder.LiveOrderServiceData;
import app.prefs.OrderingConfig;
import app.printing.Outlet;
import app.printing.PrintAddOn;
import app.session.model.AccountInfo;
import devices.NetworkPrinter;
import hub.NotificationHub;

/** Live orders from the notification hub: stored, processed by the worker, printed and confirmed. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {
    private Application app;
    private AccountInfo account;
    private OnlineOrders online;
    private final NotificationHub hub = NotificationHub.getInstance();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        online = new OnlineOrders(TestBackend.start());
        account = Outlet.signIn();
        PrintAddOn.install();
        OrderingConfig.getInstance().getEditor()
                .setUseLocalDomain(false)
                .setOrderReceiptAutoPrint(true)
                .setOrderNotificationSound(true)
                .setReceiptPrinter("Generic")
                .setPrinterPackageName(PrintAddOn.PACKAGE);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        hub.reset();
        // WorkManager is one per process: start it again on this test's application
        WorkManagerImpl.setDelegate(null);
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends Service> service : services) service.destroy();
    }

    /** Starts the hub service the way ServiceLauncher does at the end of initialisation. */
    private void startService() {
        ServiceLauncher.startOrderService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OrderService.class.getName(), started.getComponent().getClassName());
        services.add(Robolectric.buildService(OrderService.class, started).create().startCommand(0, 1));
    }

    /** Starts every service the app starts after sign-in. */
    @SuppressWarnings("unchecked")
    private void startAllServices() throws Exception {
        ServiceLauncher.startAllServices(app);
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            services.add(Robolectric.buildService(type, started).create().startCommand(0, 1));
        }
    }

    private long placeOnline() {
        return SalesRequests.createOrder(app, account.getAccessToken(), "0", Outlet.ID, null,
                Collections.singletonList(new ModifiedSalesItem("1003", "Teh Tarik", 1, 3.80, null, Collections.<SimpleSalesItem>emptyList())),
                OrderType.TAKE_AWAY, account.getLoginName(), null, false, 1, null, null, null, null).blockingGet().getSalesNo();
    }

    private String status(long salesNo) {
        LiveOrderServiceData row = AppDatabase.getInstance().getLiveOrderServiceDao().findById(String.valueOf(salesNo)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
        return row == null ? null : row.getStatus();
    }

    @Test
    public void orderFromTheHubIsStoredPrintedWithItsDeliveryScanLinkAlertedAndConfirmed() throws Exception {
        startService();
        long salesNo = online.placePaid(OnlineOrders.BYOD, "Delivery", "selfdelivery");
        String token = hub.sendOrder("C001", Outlet.ID, String.valueOf(salesNo), "2026-12-15T13:30:00");

        TestBackend.idleUntil(() -> "DONE".equals(status(salesNo)));
        assertEquals(Collections.singletonList(token), hub.getConfirmedTokens());
        JsonObject invoice = PrintAddOn.nextServiceJob().getAsJsonArray("js").get(0).getAsJsonObject();
        assertEquals(salesNo, invoice.getAsJsonObject("si").get("id").getAsLong());
        assertEquals("https://byod.vendor.example/delivery/scan/" + salesNo, invoice.getAsJsonArray("f").get(0).getAsJsonObject().get("qc").getAsString());
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(20001));
        assertEquals(NotificationSoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void paidHubOrderPrintsOnceOnTheNetworkPrinterOfTheSettings() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(0, "RECEIPT PRINTER")) {
            OrderingConfig.getInstance().getEditor().setReceiptPrinter("Network Printer")
                    .setAddedPrinters(Collections.singleton("127.0.0.1:" + printer.getPort()));
            long salesNo = online.placePaid(OnlineOrders.BYOD, "Take Away", null);
            startAllServices();
            hub.sendOrder("C001", Outlet.ID, String.valueOf(salesNo), "2026-12-15T13:30:00");

            TestBackend.idleUntil(() -> "DONE".equals(status(salesNo)) && printer.connections() > 0 && printer.closedConnections() == printer.connections());
            // the sync and auto-print services run on their own switches, which are off
            Thread.sleep(500);
            TestBackend.idle();
            assertEquals(1, printer.connections());
            assertTrue(new String(printer.received(), StandardCharsets.ISO_8859_1).contains("Sales No : " + salesNo + "\n"));
        }
    }

    @Test
    public void failedConfirmationIsRetriedWithoutHoldingBackTheNextOrder() throws Exception {
        hub.failConfirmations(1);
        startService();
        long first = placeOnline();
        long second = placeOnline();
        hub.sendOrder("C001", Outlet.ID, String.valueOf(first), "2026-12-15T13:30:00");
        TestBackend.idleUntil(() -> "WAITING_FOR_INVOKE".equals(status(first)));
        hub.sendOrder("C001", Outlet.ID, String.valueOf(second), "2026-12-15T13:45:00");

        TestBackend.idleUntil(() -> "DONE".equals(status(second)));
        assertEquals("WAITING_FOR_INVOKE", status(first));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestBackend.idleUntil(() -> "DONE".equals(status(first)));
        assertEquals(1, hub.getConfirmationCount(String.valueOf(first)));
        assertEquals(1, hub.getConfirmationCount(String.valueOf(second)));
    }

    private WorkInfo work(String salesId) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(salesId).get();
            return infos.isEmpty() ? null : infos.get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void orderWhoseSaleCannotBeFetchedGoesBackToNewAndItsWorkWaitsToRetry() throws Exception {
        startService();
        hub.sendOrder("C001", Outlet.ID, "999002", "2026-12-15T14:00:00");

        TestBackend.idleUntil(() -> {
            WorkInfo info = work("999002");
            // the worker puts the record back to NEW beside its retry result, not before it
            return info != null && info.getRunAttemptCount() == 1 && info.getState() == WorkInfo.State.ENQUEUED
                    && "NEW".equals(status(999002));
        });
        assertEquals(0, hub.getConfirmationCount("999002"));
    }
}
