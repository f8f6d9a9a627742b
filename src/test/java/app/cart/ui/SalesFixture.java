package app.cart.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.TestBackend;
import app.api.MenuManagerRequests;
import app.api.SalesRequests;
import app.data.store.TableDao;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.model.Sale;
import backend.BackendServer;

/**
 * Shared set-up for the order-list tests: the signed-in outlet with its tables stored as
 * InitializationActivity stores them, orders placed through the app's own request, and orders
 * placed by the online shop (a customer's order, source XILNEXBYODSALES) straight on the backend.
 */
public final class SalesFixture {
    public static final String OUTLET = "OUT1";

    public static BackendServer server;
    private static int onlineOrders;

    public static BackendServer outlet() throws Exception {
        server = TestBackend.start();
        app.printing.Outlet.signIn();
        // Stored as InitializationActivity stores them when the outlet is picked.
        TableDao.replaceForLocation(OUTLET, MenuManagerRequests.getAreas("tok-aisyah-7f3a", OUTLET).blockingGet());
        // Sales left open by earlier tests are voided as the drawer's "clear pending sales" does.
        SalesRequests.pendingSalesToOrders("tok-aisyah-7f3a", "aisyah", OUTLET, "Void from F&B GO", false, 1000)
                .onErrorComplete().blockingAwait();
        return server;
    }

    /** Places an order as CartFragment.submitOrderAndPrint does. */
    public static Sale order(OrderType type, String table, String subSalesType) {
        return SalesRequests.createOrder(RuntimeEnvironment.getApplication(), "tok-aisyah-7f3a", null, OUTLET, table,
                Collections.singletonList(new ModifiedSalesItem("1001", "Kopi O", 2, 3.5, "", null)),
                type, "aisyah", "", false, 1, null, null, null, subSalesType).blockingGet();
    }

    /** An order placed and paid on the online shop by a customer. */
    public static JsonObject onlineOrder(String salesType, String pickupTime) throws Exception {
        return onlineOrder(salesType, pickupTime, true);
    }

    /** An order placed on the online shop, paid there or left to pay at the counter. */
    public static JsonObject onlineOrder(String salesType, String pickupTime, boolean paid) throws Exception {
        return onlineOrder("XILNEXBYODSALES", salesType, pickupTime, paid);
    }

    /** An order from another channel: the online shop (XILNEXBYODSALES) or a 3rd party (XILNEXLIVESALES). */
    public static JsonObject onlineOrder(String source, String salesType, String pickupTime, boolean paid) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("salesOutlet", OUTLET);
        body.addProperty("salesType", salesType);
        body.addProperty("orderSource", source);
        body.addProperty("orderNo", "W" + (++onlineOrders));
        body.addProperty("customerName", "Nurul Huda");
        body.addProperty("recipient", "Nurul Huda");
        body.addProperty("recipientContact", "012-777 1234");
        if (pickupTime != null) body.addProperty("pickupTime", pickupTime);
        JsonObject sale = place(body, 1, paid);
        if (paid) sale.addProperty("salesStatus", "completed");
        return sale;
    }

    /** Posts the order with Nasi Lemak as its one line and, when paid, its online payment. */
    private static JsonObject place(JsonObject body, int quantity, boolean paid) throws Exception {
        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("itemId", "1005");
        item.addProperty("itemName", "Nasi Lemak");
        item.addProperty("quantity", quantity);
        item.addProperty("price", 12.9);
        items.add(item);
        body.add("salesItems", items);
        JsonObject sale = TestBackend.post("/logic/v2/sales/fnborders", body.toString()).getAsJsonObject();
        if (!paid) return sale;
        JsonObject payment = new JsonObject();
        payment.add("salesNo", sale.get("salesNo"));
        payment.add("amount", sale.get("totalAmount"));
        payment.addProperty("method", "online");
        TestBackend.post("/logic/v2/sales/payments", payment.toString());
        return sale;
    }


    /** The first visible view under root showing exactly this text, or null. */
    public static android.view.View text(android.view.View root, String text) {
        if (root.getVisibility() != android.view.View.VISIBLE) return null;
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = text(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the app's background requests finish and the main looper deliver them. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            TestBackend.idle();
            Thread.sleep(150);
        }
        TestBackend.idle();
    }

    /** The list row (the RecyclerView's child) that holds this view. */
    public static android.view.View row(android.view.View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (android.view.View) v.getParent();
        return v;
    }

    /** Starts the main screen and shows the tab with this title, as a swipe to it does. */
    public static com.obtevia.renvivik.fnbgo.activity.MainActivity mainOnTab(String title) {
        com.obtevia.renvivik.fnbgo.activity.MainActivity main = start(com.obtevia.renvivik.fnbgo.activity.MainActivity.class, null);
        androidx.viewpager.widget.ViewPager pager = main.findViewById(com.obtevia.renvivik.fnbgo.premium.R.id.area_view_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
                TestBackend.idle();
                return main;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The view of the main screen's current tab. */
    public static android.view.View currentTab(com.obtevia.renvivik.fnbgo.activity.MainActivity main) {
        androidx.viewpager.widget.ViewPager pager = main.findViewById(com.obtevia.renvivik.fnbgo.premium.R.id.area_view_pager);
        return ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Enables a custom sales type as CustomSalesTypesActivity and its row do. */
    public static void enableCustomType(String key) {
        app.data.store.SalesTypeDao.replaceForLocation(OUTLET,
                SalesRequests.getSalesTypeItems("tok-aisyah-7f3a", OUTLET).blockingGet());
        for (app.data.model.Setting s : app.data.store.SalesTypeDao.listByCustomLocation(OUTLET)) {
            if (s.getKey().equals(key)) {
                s.setEnabled(true);
                app.data.store.SalesTypeDao.save(s);
            }
        }
    }

    /** The last request to this path, as received. */
    public static BackendServer.Call last(String path) {
        BackendServer.Call found = null;
        for (BackendServer.Call c : server.requests()) if (c.path.equals(path)) found = c;
        return found;
    }

    /** Whether any request to this path since request number `from` had a query containing `part`. */
    public static boolean asked(int from, String path, String part) {
        java.util.List<BackendServer.Call> calls = server.requests();
        for (BackendServer.Call c : calls.subList(from, calls.size())) {
            if (c.path.equals(path) && c.query != null && c.query.contains(part)) return true;
        }
        return false;
    }

    /** Whether a request to this path since request number `from` carried a body containing `part`. */
    public static boolean posted(int from, String path, String part) {
        java.util.List<BackendServer.Call> calls = server.requests();
        for (BackendServer.Call c : calls.subList(from, calls.size())) {
            if (c.path.equals(path) && c.body.contains(part)) return true;
        }
        return false;
    }

    /** Opens a paid online order from the live-order list as the cashier does; returns its tab's fragment. */
    public static <T extends androidx.fragment.app.Fragment> T openLiveOrder(long salesNo, Class<T> type) throws Exception {
        app.prefs.OrderingConfig.getInstance().getEditor().setShowOnlineOrdering(true);
        com.obtevia.renvivik.fnbgo.activity.MainActivity main = mainOnTab("LIVE ORDER");
        TestBackend.idleUntil(() -> find(currentTab(main), "Sales " + salesNo) != null);
        row(find(currentTab(main), "Sales " + salesNo)).performClick();
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        com.obtevia.renvivik.fnbgo.activity.TableOrderActivity order = start(com.obtevia.renvivik.fnbgo.activity.TableOrderActivity.class, intent);
        TestBackend.idleUntil(() -> find(order, type) != null && find(order, type).getView() != null);
        return find(order, type);
    }

    private static <T extends androidx.fragment.app.Fragment> T find(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** A paid online delivery order, with the customer's phone and e-mail, and a rider booked by the shop. */
    public static long deliveryOrder(String provider) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("salesOutlet", OUTLET);
        body.addProperty("salesType", "Delivery");
        body.addProperty("deliveryType", "Lalamove");
        body.addProperty("orderSource", "XILNEXBYODSALES");
        body.addProperty("orderNo", "W" + (++onlineOrders));
        body.addProperty("customerName", "Nurul Huda");
        body.addProperty("recipient", "Nurul Huda");
        body.addProperty("recipientContactTel", "+60 12-777 1234");
        body.addProperty("recipientContact", "nurul@mail.example");
        body.addProperty("pickupTime", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + 45 * 60_000L)));
        JsonObject sale = place(body, 2, true);
        if (provider != null) {
            JsonObject shipment = new JsonObject();
            shipment.add("SalesNo", sale.get("salesNo"));
            shipment.addProperty("ShipmentProvider", provider);
            TestBackend.post("/logic/v2/delivery/request", shipment.toString());
        }
        return sale.get("salesNo").getAsLong();
    }

    /** The backend's stored sale with this number. */
    public static JsonObject stored(long salesNo) {
        for (com.google.gson.JsonElement s : server.sales()) {
            if (s.getAsJsonObject().get("salesNo").getAsLong() == salesNo) return s.getAsJsonObject();
        }
        throw new AssertionError("no sale " + salesNo);
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    /** Starts a screen as Android does (create, start, resume); closeScreens() ends it. */
    public static <T extends android.app.Activity> T start(Class<T> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> screen = intent == null
                ? org.robolectric.Robolectric.buildActivity(type) : org.robolectric.Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    /** Closes the screens a test started, newest first, so their polling stops before the next test. */
    public static void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app itself
            }
        }
        screens.clear();
        // A request a poller sent just before it stopped is let finish here, not in the next test.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        TestBackend.idle();
    }

    /**
     * The view showing exactly this text under root, scrolling the lists under root through all
     * their rows when it is not laid out yet (a list only lays out the rows that fit the screen).
     */
    public static android.view.View find(android.view.View root, String text) {
        android.view.View found = text(root, text);
        if (found != null) return found;
        for (androidx.recyclerview.widget.RecyclerView list : lists(root, new java.util.ArrayList<>())) {
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                list.scrollToPosition(i);
                TestBackend.idle();
                found = text(root, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list position of the row showing this text under root, or -1. */
    public static int position(android.view.View root, String text) {
        android.view.View found = find(root, text);
        if (found == null) return -1;
        android.view.View row = row(found);
        return ((androidx.recyclerview.widget.RecyclerView) row.getParent()).getChildAdapterPosition(row);
    }

    private static java.util.List<androidx.recyclerview.widget.RecyclerView> lists(android.view.View v,
            java.util.List<androidx.recyclerview.widget.RecyclerView> out) {
        if (v.getVisibility() != android.view.View.VISIBLE) return out;
        if (v instanceof androidx.recyclerview.widget.RecyclerView) out.add((androidx.recyclerview.widget.RecyclerView) v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) lists(g.getChildAt(i), out);
        }
        return out;
    }
}
