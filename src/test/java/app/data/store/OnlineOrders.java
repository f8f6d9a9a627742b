package app.data.store;

import app.TestBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Places and pays an order at the backend stand-in as the online (BYOD) ordering site does, so
 * the app's sync finds a completed online order.
 */
final class OnlineOrders {

    static long placePaidOrder(String outletId, String itemId, String itemName, double price) throws Exception {
        JsonObject sale = TestBackend.post("/logic/v2/sales/fnborders", "{\"salesOutlet\":\"" + outletId + "\",\"salesType\":\"Take Away\","
                + "\"orderSource\":\"XILNEXBYODSALES\",\"paxNo\":1,\"salesItems\":[{\"itemId\":\"" + itemId
                + "\",\"itemName\":\"" + itemName + "\",\"quantity\":1,\"price\":" + price + "}]}").getAsJsonObject();
        long salesNo = sale.get("salesNo").getAsLong();
        TestBackend.post("/logic/v2/sales/payments", "[{\"salesNo\":" + salesNo + ",\"amount\":" + sale.get("totalAmount").getAsDouble()
                + ",\"method\":\"ewallet\"}]");
        return salesNo;
    }

}
