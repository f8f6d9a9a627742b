package app.api;

import app.TestBackend;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.model.PaymentInfo;
import app.model.Sale;
import app.model.SimpleSalesItem;
import io.reactivex.Single;

/** Orders placed and paid as the cart and payment screens do, for the API tests. */
public final class ApiFixtures {
    public static final String TOKEN = "tok-aisyah-7f3a";

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static ModifiedSalesItem item(String id, String name, double qty, double price, SimpleSalesItem... modifiers) {
        return new ModifiedSalesItem(id, name, qty, price, "", Arrays.asList(modifiers));
    }

    /** CartFragment.submitOrderAndPrint: a new order (no sales number yet). */
    public static Single<Sale> placing(String outlet, String table, OrderType type, int pax, String deliveryType, ModifiedSalesItem... items) {
        return SalesRequests.createOrder(context(), TOKEN, null, outlet, table, Arrays.asList(items), type,
                "aisyah", "", false, pax, deliveryType, null, null, null);
    }

    public static Sale order(String outlet, String table, OrderType type, int pax, String deliveryType, ModifiedSalesItem... items) {
        return placing(outlet, table, type, pax, deliveryType, items).blockingGet();
    }

    public static Sale dineIn(String outlet, String table) {
        return order(outlet, table, OrderType.DINE_IN, 2, null, item("1001", "Kopi O", 1, 3.5));
    }

    /** PaymentActivity.submitPayment: one cash payment of the whole sale. */
    public static void payCash(Sale sale) {
        SalesRequests.postPayments(TOKEN, Collections.singletonList(new PaymentInfo(sale.getTotalAmount(), "cash", null, 0,
                null, null, null, null, "aisyah", "aisyah", sale.getSalesOutlet(), String.valueOf(sale.getSalesNo()),
                null, null, null))).blockingAwait();
    }

    /** An order a customer places on the online ordering site (not through the app), paid online. */
    public static long onlineOrder(String outletId, String source) throws Exception {
        JsonObject sale = TestBackend.post("/logic/v2/sales/fnborders", "{\"salesOutlet\":\"" + outletId + "\",\"salesType\":\"Take Away\","
                + "\"orderSource\":\"" + source + "\",\"salesItems\":[{\"itemId\":\"1005\",\"quantity\":1}]}").getAsJsonObject();
        long no = sale.get("salesNo").getAsLong();
        TestBackend.post("/logic/v2/sales/payments", "[{\"salesNo\":\"" + no + "\",\"amount\":" + sale.get("totalAmount") + ",\"method\":\"online\"}]");
        return no;
    }

}
