package com.obtevia.renvivik.fnbgo.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.obtevia.renvivik.fnbgo.activity.SettingActivity;
import com.obtevia.renvivik.fnbgo.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.TestBackend;
import app.prefs.OrderingConfig;
import app.printing.Outlet;
import app.session.SessionManager;

/** Which background services the app starts and stops, and when. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLauncherTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        Outlet.signIn();
        OrderingConfig.getInstance().getEditor().setUseLocalDomain(false);
    }

    private List<String> drain(boolean started) {
        ShadowApplication shadow = shadowOf(app);
        List<String> names = new ArrayList<>();
        for (Intent i = started ? shadow.getNextStartedService() : shadow.getNextStoppedService(); i != null;
             i = started ? shadow.getNextStartedService() : shadow.getNextStoppedService()) {
            names.add(i.getComponent().getShortClassName().replace("com.obtevia.renvivik.fnbgo.service.", ""));
        }
        return names;
    }

    @Test
    public void perSourceFlagsFoldedByTheSplashStartTheHubServiceAfterSignIn() {
        OrderingConfig.getInstance().getEditor()
                .setOrderReceiptAutoPrint(false).setOrderNotificationSound(false)
                .setReceiptAutoPrintFromLiveOrder(true).setLiveOrderNotificationSound(true);
        Robolectric.buildActivity(SplashActivity.class).create();
        drain(true);

        ServiceLauncher.startAllServices(app);
        assertEquals(Collections.singletonList("OrderService"), drain(true));
    }

    @Test
    public void printerSettingsAutoPrintSwitchStartsAndStopsTheHubServiceAndLogoutStopsIt() {
        OrderingConfig.getInstance().getEditor().setOrderReceiptAutoPrint(false).setOrderNotificationSound(false);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.openPage("SettingPrinter");
        TestBackend.idle();
        PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("SettingPrinter");
        CheckBoxPreference autoPrint = (CheckBoxPreference) page.findPreference("pref_key_order_receipt_auto_print");
        drain(true);

        autoPrint.setChecked(true);
        assertEquals(Collections.singletonList("OrderService"), drain(true));
        autoPrint.setChecked(false);
        assertEquals(Collections.singletonList("OrderService"), drain(false));

        autoPrint.setChecked(true);
        SessionManager.getInstance().logout();
        assertEquals(Arrays.asList("LiveOrderNotificationService", "ThirdPartyNotificationService", "LiveOrderSyncService",
                "ThirdPartySyncService", "OrderAutoPrintService", "OrderService"), drain(false));
    }
}
