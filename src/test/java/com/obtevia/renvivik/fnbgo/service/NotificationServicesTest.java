package com.obtevia.renvivik.fnbgo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.TestBackend;
import app.data.realm.RealmProvider;
import app.data.store.LocationDao;
import app.prefs.OrderingConfig;
import app.printing.Outlet;
import io.realm.Realm;

/** The notification services poll the backend for the day's paid online orders and beep when new ones came in. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServicesTest {
    private Application app;
    private OnlineOrders online;
    private Realm realm;
    private ServiceController<? extends Service> service;
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        online = new OnlineOrders(TestBackend.start());
        Outlet.signIn();
        OrderingConfig.getInstance().getEditor().setUseLocalDomain(false)
                .setLiveOrderNotificationSound(true).setThirdPartyNotificationSound(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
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

    @Test
    public void newByodOrderBeepsThreeTimesAndThePollRemembersWhereItStopped() throws Exception {
        online.placePaid(OnlineOrders.BYOD, "Take Away", null);
        ServiceLauncher.startLiveOrderNotificationService(app);
        runStarted(LiveOrderNotificationService.class);

        TestBackend.idleUntil(() -> new LocationDao(realm).getFirstByLocation(Outlet.ID) != null);
        assertNotNull(new LocationDao(realm).getFirstByLocation(Outlet.ID).getValue());
        assertEquals(1, players.size());
        ShadowMediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        player.invokeCompletionListener();
        player.invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        player.invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void newThirdPartyOrderBeeps() throws Exception {
        online.placePaid(OnlineOrders.THIRD_PARTY, "Take Away", null);
        ServiceLauncher.startThirdPartyNotificationService(app);
        runStarted(ThirdPartyNotificationService.class);

        TestBackend.idleUntil(() -> players.size() == 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
