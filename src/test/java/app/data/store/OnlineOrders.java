package app.data.store;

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
        JsonObject sale = post("/logic/v2/sales/fnborders", "{\"salesOutlet\":\"" + outletId + "\",\"salesType\":\"Take Away\","
                + "\"orderSource\":\"XILNEXBYODSALES\",\"paxNo\":1,\"salesItems\":[{\"itemId\":\"" + itemId
                + "\",\"itemName\":\"" + itemName + "\",\"quantity\":1,\"price\":" + price + "}]}");
        long salesNo = sale.get("salesNo").getAsLong();
        post("/logic/v2/sales/payments", "[{\"salesNo\":" + salesNo + ",\"amount\":" + sale.get("totalAmount").getAsDouble()
                + ",\"method\":\"ewallet\"}]");
        return salesNo;
    }

    private static JsonObject post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:80" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new AssertionError(path + " answered " + connection.getResponseCode());
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject envelope = JsonParser.parseReader(in).getAsJsonObject();
            return envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : null;
        }
    }
}
