package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.service.LiveOrderNotificationService;
import com.obtevia.renvivik.fnbgo.service.OrderService;
import com.obtevia.renvivik.fnbgo.view.ErrorRetryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import app.TestBackend;
import app.data.model.ProductGroup;
import app.data.store.OrderCacheDao;
import app.data.store.TableDao;
import app.prefs.OrderingConfig;
import app.session.SessionManager;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InitializationTest {
    private BackendServer server;
    private OrderingConfig config;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        config = OrderingConfig.getInstance();
    }

    /** The session lives on in SessionManager across tests: leave none behind. */
    @After
    public void tearDown() {
        SessionManager.getInstance().logout();
    }

    /** Logs in through the login screen and starts the screen it opens. */
    private InitializationActivity loginAndInitialize() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_identifier)).setText("aisyah@kopicorner.example");
        ((EditText) login.findViewById(R.id.login_password)).setText("kopi-1234");
        login.findViewById(R.id.login_button).performClick();
        TestBackend.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(InitializationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InitializationActivity.class, next).setup().get();
    }

    private static String nextScreen(InitializationActivity init) throws Exception {
        TestBackend.idleUntil(() -> shadowOf(init).peekNextStartedActivity() != null);
        return shadowOf(init).getNextStartedActivity().getComponent().getClassName();
    }

    private static List<String> areaNames(String outletId) {
        return TableDao.listByLocation(outletId).stream().map(ProductGroup::getTypeCode).collect(Collectors.toList());
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(AlertDialog dialog, String item) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
                TestBackend.idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    @Test
    public void savedOutletIsReusedItsTablesAndCompanyStoredServicesStartedAndMainOpened() throws Exception {
        // Cloud mode with notification sound on, so the order services have a reason to start.
        config.getEditor().setUseLocalDomain(false).setOrderNotificationSound(true);
        config.getEditor().setLocation("OUT1", "Kopi Corner Bangsar");
        InitializationActivity init = loginAndInitialize();

        assertEquals(MainActivity.class.getName(), nextScreen(init));
        assertTrue(init.isFinishing());
        assertEquals("OUT1", config.getLocationId());
        assertFalse(areaNames("OUT1").isEmpty());
        assertEquals("Kopi Corner (Bangsar)", OrderCacheDao.getCurrent().getCompanyName());
        assertNotNull(AppAccount.getDateSecond(init));

        Application app = RuntimeEnvironment.getApplication();
        HashSet<String> started = new HashSet<>();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(s.getComponent().getClassName());
        }
        assertTrue(started.contains(OrderService.class.getName()));
        assertFalse(started.contains(LiveOrderNotificationService.class.getName()));
    }

    @Test
    public void withNoSavedOutletThePickerOffersEachOutletAndTheChoiceIsUsed() throws Exception {
        config.getEditor().clearLocation();
        InitializationActivity init = loginAndInitialize();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = latestAlert();
        assertEquals(2, picker.getListView().getCount());

        choose(picker, "Kopi Corner Subang");
        assertEquals(MainActivity.class.getName(), nextScreen(init));
        assertEquals("OUT2", config.getLocationId());
        assertEquals("Kopi Corner Subang", config.getLocationName());
        assertFalse(areaNames("OUT2").isEmpty());
        assertTrue(areaNames("OUT1").isEmpty());
    }

    @Test
    public void outletLoadErrorOffersRetry() throws Exception {
        config.getEditor().setLocation("OUT1", "Kopi Corner Bangsar");
        config.getEditor().setHostAddress("127.0.0.1:1");
        InitializationActivity init = loginAndInitialize();
        ErrorRetryView error = init.findViewById(R.id.error_retry_view);
        TestBackend.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getDescriptionView().getText().toString().startsWith("Initialization failed at Loading location\n["));
        assertEquals(View.VISIBLE, init.findViewById(R.id.button_back_to_login).getVisibility());
        assertNull(shadowOf(init).peekNextStartedActivity());

        config.getEditor().setHostAddress("127.0.0.1:" + server.port());
        error.getRetryButton().performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(init));
        assertEquals(View.GONE, init.findViewById(R.id.button_back_to_login).getVisibility());
    }

    @Test
    public void backToLoginAfterAnErrorLogsOut() throws Exception {
        config.getEditor().setHostAddress("127.0.0.1:1");
        InitializationActivity init = loginAndInitialize();
        View back = init.findViewById(R.id.button_back_to_login);
        TestBackend.idleUntil(() -> back.getVisibility() == View.VISIBLE);

        back.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
        assertTrue(init.isFinishing());
        assertNull(SessionManager.getInstance().getSavedAccount());
    }

    @Test
    public void printerPromptsStoreOneRegisterPrinterEachAndDoNotComeBack() throws Exception {
        config.getEditor().setLocation("OUT1", "Kopi Corner Bangsar");
        config.getEditor().setPrintBill(new HashSet<>(Collections.singleton("printer-a")));
        config.getEditor().setReceiptPrinting(new HashSet<>(Collections.singleton("printer-a")));
        config.getEditor().setPrintSession(new HashSet<>(Collections.singleton("printer-a")));
        InitializationActivity init = loginAndInitialize();

        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertEquals("Bill Printer", ((TextView) latestAlert().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        choose(latestAlert(), "Renvivik POS");

        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        choose(latestAlert(), "Renvivik POS");

        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        choose(latestAlert(), "Generic");

        assertEquals(MainActivity.class.getName(), nextScreen(init));
        assertEquals("Renvivik POS", config.getBillPrinter());
        assertEquals("Renvivik POS", config.getReceiptPrinter());
        assertEquals("Generic", config.getSessionPrinter());
        assertTrue(config.getPrintBill().isEmpty());
        assertTrue(config.getReceiptPrinting().isEmpty());
        assertTrue(config.getPrintSession().isEmpty());

        AlertDialog last = latestAlert();
        InitializationActivity again = Robolectric.buildActivity(InitializationActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(again));
        assertTrue(last == ShadowDialog.getLatestDialog());
    }
}
