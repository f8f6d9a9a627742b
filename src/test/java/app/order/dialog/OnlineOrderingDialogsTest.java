package app.order.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obtevia.renvivik.fnbgo.activity.MainActivity;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.TestBackend;
import app.session.SessionManager;
import app.api.OrderRequests;
import app.model.Location;
import app.prefs.OrderingConfig;

/** The main screen's online ordering button: enable the feature, open or close the store, copy the URL. */
@RunWith(RobolectricTestRunner.class)
public class OnlineOrderingDialogsTest {
    private OrderingConfig config;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
        config = OrderingConfig.getInstance();
        // Online ordering is a cloud feature: the button is hidden with a local domain.
        config.getEditor().setUseLocalDomain(false);
    }

    @After
    public void tearDown() {
        // The session manager outlives the test; leave no one signed in.
        SessionManager.getInstance().logout();
    }

    private static MainActivity openOnlineOrdering() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.idle();
        shadowOf(main).clickMenuItem(R.id.action_online_ordering_setting);
        TestBackend.idle();
        return main;
    }

    private static List<String> tabs(MainActivity main) {
        PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.area_view_pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) titles.add(String.valueOf(tabs.getPageTitle(i)));
        return titles;
    }

    @Test
    public void enableTurnsOnlineOrderingOnAndAddsTheLiveOrderTab() {
        MainActivity main = openOnlineOrdering();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EnableOnlineOrderingDialog);
        dialog.findViewById(R.id.action_enable).performClick();
        TestBackend.idle();
        assertFalse(dialog.isShowing());
        assertTrue(config.isShowOnlineOrdering());
        assertEquals(List.of("DINE IN", "TAKE AWAY", "LIVE ORDER"), tabs(main));
    }

    private static boolean outletOperates(String id) {
        for (Location l : OrderRequests.getLocations("tok-aisyah-7f3a").blockingGet()) {
            if (id.equals(l.getLocationId())) return l.isOutletOperate();
        }
        throw new AssertionError("no outlet " + id);
    }

    @Test
    public void infoDialogClosesAndOpensTheStoreAndCopiesTheLiveOrderUrl() throws Exception {
        config.getEditor().setShowOnlineOrdering(true);
        openOnlineOrdering();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OnlineOrderingInfoDialog);
        SwitchCompat open = dialog.findViewById(R.id.store_open_switch);
        TestBackend.idleUntil(() -> open.getVisibility() == View.VISIBLE);
        assertTrue(open.isChecked());

        open.performClick();
        TestBackend.idleUntil(() -> open.getVisibility() == View.VISIBLE);
        assertFalse(open.isChecked());
        assertFalse(outletOperates("OUT1"));
        open.performClick();
        TestBackend.idleUntil(() -> open.getVisibility() == View.VISIBLE);
        assertTrue(open.isChecked());
        assertTrue(outletOperates("OUT1"));

        dialog.findViewById(R.id.share_url_icon).performClick();
        ClipboardManager clipboard = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        TestBackend.idleUntil(clipboard::hasPrimaryClip);
        assertEquals("https://byod.vendor.example/order/C001/OUT1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
