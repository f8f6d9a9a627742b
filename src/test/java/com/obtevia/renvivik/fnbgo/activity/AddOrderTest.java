package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.ErrorRetryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.TestBackend;
import app.model.OrderType;
import app.prefs.OrderingConfig;
import backend.BackendServer;

/** The menu screen the cart's Add item opens: departments as tabs, the menu cache, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AddOrderTest {
    private static final String MENUS = "/logic/v1/menumanager/menus";
    private BackendServer server;
    private TableOrderActivity order;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        OrderScreens.outletReady();
    }

    @After
    public void tearDown() {
        OrderScreens.close();
    }

    private AddOrderActivity openMenu() throws InterruptedException {
        if (order == null) {
            MainActivity main = OrderScreens.main();
            main.openTableOrder("take away", "", OrderType.TAKE_AWAY, null);
            order = OrderScreens.follow(main, TableOrderActivity.class).get();
        }
        order.findViewById(R.id.addNewItemButton).performClick();
        return OrderScreens.follow(order, AddOrderActivity.class).get();
    }

    private static long count(BackendServer server, String path) {
        return server.requests().stream().filter(c -> c.path.equals(path)).count();
    }

    @Test
    public void menuIsFetchedWhenEmptyThenServedFromTheCache() throws Exception {
        long before = count(server, MENUS);
        AddOrderActivity first = openMenu();
        View screen = first.getWindow().getDecorView();
        TestBackend.idleUntil(() -> OrderScreens.withText(screen, "Coffee") != null);
        assertNotNull(OrderScreens.withText(screen, "Beverages"));
        assertNotNull(OrderScreens.withText(screen, "Food"));
        first.findViewById(R.id.btn_dismiss_menu).performClick();

        AddOrderActivity second = openMenu();
        assertNotNull(OrderScreens.withText(second.getWindow().getDecorView(), "Coffee"));
        assertEquals(1, count(server, MENUS) - before);
    }

    @Test
    public void searchLooksInTheDepartmentOnScreen() throws Exception {
        AddOrderActivity add = openMenu();
        View screen = add.getWindow().getDecorView();
        TestBackend.idleUntil(() -> OrderScreens.withText(screen, "Coffee") != null);

        add.searchView.setQuery("tarik", true);
        TestBackend.idle();
        assertNotNull(OrderScreens.withText(screen, "Search Result: \"tarik\""));
        assertNotNull(OrderScreens.withText(screen, "Teh Tarik"));
        assertNull(OrderScreens.withText(screen, "Kopi O"));

        add.searchView.setQuery("mee", true);
        TestBackend.idle();
        assertEquals("No results found, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(OrderScreens.withText(screen, "Teh Tarik"));
    }

    @Test
    public void menuLoadErrorOffersRetry() throws Exception {
        OrderingConfig.getInstance().getEditor().setLocation("OUT9", "Closed outlet");
        AddOrderActivity add = openMenu();
        ErrorRetryView error = add.findViewById(R.id.error_retry_view);
        TestBackend.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getDescriptionView().getText().length() > 0);

        long before = count(server, MENUS);
        error.getRetryButton().performClick();
        TestBackend.idleUntil(() -> count(server, MENUS) > before);
    }
}
