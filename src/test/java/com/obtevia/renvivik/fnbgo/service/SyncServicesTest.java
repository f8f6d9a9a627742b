package com.obtevia.renvivik.fnbgo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.TestBackend;
import app.data.model.Order;
import app.data.realm.RealmProvider;
import app.prefs.OrderingConfig;
import app.printing.Outlet;
import io.realm.Realm;

/** The sync services copy the outlet's paid online orders of the day into the sales Realm for auto-print. */
@RunWith(RobolectricTestRunner.class)
public class SyncServicesTest {
    private Application app;
    private OnlineOrders online;
    private Realm realm;
    private ServiceController<? extends Service> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        online = new OnlineOrders(TestBackend.start());
        Outlet.signIn();
        OrderingConfig.getInstance().getEditor().setUseLocalDomain(false).setReceiptAutoPrintFromLiveOrder(true).setReceiptAutoPrintFromThirdParty(true);
        realm = Realm.getInstance(RealmProvider.getSalesRealm());
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        realm.close();
    }

    private <T extends Service> void runStarted(Class<T> type) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(type, started).create().startCommand(0, 1);
    }

    /** The order as the auto-print service finds it: by the outlet's name. */
    private Order stored(long salesNo) {
        return realm.where(Order.class).equalTo("locationName", Outlet.NAME).equalTo("orderNumber", salesNo).findFirst();
    }

    @Test
    public void liveOrderSyncStoresPaidByodOrdersWithTheSelfDeliveryScanLink() throws Exception {
        long delivery = online.placePaid(OnlineOrders.BYOD, "Delivery", "selfdelivery");
        long thirdParty = online.placePaid(OnlineOrders.THIRD_PARTY, "Take Away", null);
        ServiceLauncher.startLiveOrderSyncService(app);
        runStarted(LiveOrderSyncService.class);

        TestBackend.idleUntil(() -> stored(delivery) != null);
        Order order = stored(delivery);
        assertEquals(OnlineOrders.BYOD, order.getCurrency());
        assertNotNull(order.getCustomerName());
        assertEquals("https://byod.vendor.example/delivery/scan/" + delivery, order.getComment());
        assertNull(stored(thirdParty));
    }

    @Test
    public void thirdPartySyncStoresPaidThirdPartyOrders() throws Exception {
        long thirdParty = online.placePaid(OnlineOrders.THIRD_PARTY, "Take Away", null);
        long byod = online.placePaid(OnlineOrders.BYOD, "Take Away", null);
        ServiceLauncher.startThirdPartySyncService(app);
        runStarted(ThirdPartySyncService.class);

        TestBackend.idleUntil(() -> stored(thirdParty) != null);
        assertEquals(OnlineOrders.THIRD_PARTY, stored(thirdParty).getCurrency());
        assertNull(stored(byod));
    }
}
