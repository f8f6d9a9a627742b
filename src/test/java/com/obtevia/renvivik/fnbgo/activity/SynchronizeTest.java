package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.TestBackend;
import app.session.SessionManager;
import app.data.model.ModifierGroup;
import app.data.store.DeliveryDao;
import app.data.store.MenuDao;
import app.data.store.TableDao;
import app.model.liveorder.LiveOrderResponse;
import app.prefs.OrderingConfig;

@RunWith(RobolectricTestRunner.class)
public class SynchronizeTest {
    private OrderingConfig config;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        config = OrderingConfig.getInstance();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    /** The session lives on in SessionManager across tests: leave none behind. */
    @After
    public void tearDown() {
        SessionManager.getInstance().logout();
    }

    private static SynchronizeActivity open() {
        return Robolectric.buildActivity(SynchronizeActivity.class).setup().get();
    }

    /** Taps a row and waits for the dialog that ends its sync. */
    private static Dialog sync(SynchronizeActivity screen, int row) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(row).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(SynchronizeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void localModeSyncsTablesProductsAndDeliveryTypesAndShowsWhen() throws Exception {
        SynchronizeActivity screen = open();

        Dialog done = sync(screen, R.id.table_area_container);
        assertEquals(screen.getString(R.string.synchronize_information_table_area_success), message(done));
        assertFalse(TableDao.listByLocation("OUT1").isEmpty());
        assertEquals(AppAccount.getDateSecond(screen), text(screen, R.id.table_area_modified_date_text));

        done = sync(screen, R.id.product_list_container);
        assertEquals(screen.getString(R.string.synchronize_information_product_list_success), message(done));
        assertFalse(MenuDao.listCategories().isEmpty());
        assertEquals(AppAccount.getDateFirst(screen), text(screen, R.id.product_list_modified_date_text));

        done = sync(screen, R.id.delivery_type_list_container);
        assertEquals(screen.getString(R.string.synchronize_information_delivery_type_list_success), message(done));
        List<String> types = new ArrayList<>();
        for (ModifierGroup g : DeliveryDao.getByLocation("OUT1").getGroups()) types.add(g.getName());
        assertTrue(types.contains("selfdelivery"));
        assertTrue(types.contains("Lalamove"));
        assertFalse(text(screen, R.id.delivery_type_list_modified_date_text).isEmpty());

        screen.findViewById(R.id.delivery_charge_container).performClick();
        assertEquals("Stay Tune for this function", ShadowToast.getTextOfLatestToast());

        SynchronizeActivity reopened = open();
        assertEquals(text(screen, R.id.table_area_modified_date_text), text(reopened, R.id.table_area_modified_date_text));
        assertEquals(text(screen, R.id.product_list_modified_date_text), text(reopened, R.id.product_list_modified_date_text));
        assertEquals(text(screen, R.id.delivery_type_list_modified_date_text), text(reopened, R.id.delivery_type_list_modified_date_text));
    }

    @Test
    public void cloudModeSyncsTheDeliveryCharge() throws Exception {
        config.getEditor().setUseLocalDomain(false);
        SynchronizeActivity screen = open();
        Dialog done = sync(screen, R.id.delivery_charge_container);
        assertEquals(screen.getString(R.string.synchronize_information_delivery_charge_success), message(done));
        List<LiveOrderResponse> stored = AppDatabase.getInstance().getDeliveryChargeDao().getAll()
                .subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, stored.size());
        assertEquals("DLV", stored.get(0).getComId());
        assertTrue(AppAccount.getTimestamp(screen) > 0);
        assertFalse(text(screen, R.id.delivery_charge_modified_date_text).isEmpty());

        screen.findViewById(R.id.delivery_type_list_container).performClick();
        assertEquals("Stay Tune for this function", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSyncSaysSoAndKeepsTheLastDate() throws Exception {
        AppAccount.setDateSecond(org.robolectric.RuntimeEnvironment.getApplication(), "01/02/2025 10:00");
        config.getEditor().setHostAddress("127.0.0.1:1");
        SynchronizeActivity screen = open();
        Dialog failed = sync(screen, R.id.table_area_container);
        assertEquals(screen.getString(R.string.synchronize_information_table_area_failed),
                ((TextView) failed.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("01/02/2025 10:00", text(screen, R.id.table_area_modified_date_text));
    }

    @Test
    public void withoutAnOutletTheScreenClosesAfterSayingSo() {
        config.getEditor().clearLocation();
        SynchronizeActivity screen = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.error_location_not_found), message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertTrue(screen.isFinishing());
    }
}
