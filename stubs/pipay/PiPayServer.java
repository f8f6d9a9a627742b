// Stand-in for the Pi Pay terminal server (the wallet provider's JSON connector that the app's
// app.payment.pos classes call). It listens on loopback over plain HTTP; the app is pointed at it
// with OrderingConfig's setting setPipayServerUrl("http://127.0.0.1:<port>") (url()).
package pipay;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * POST /ExampleAppJSONConnectorPRO/ExampleAndroidConnector, form fields, answer JSON:
 *   methodName=addDevice (agentId, userId, devicePin, hardwareId, deviceName, ...)
 *     -> {responseCode "OK", responseMessage, deviceid, merchantName, merchantStoreName,
 *         merchantStoreNumber, merchantStoreAddress}; an empty agentId, userId or devicePin -> "ERR".
 *   methodName=getMiniStatementAgent (agentId, userId, deviceId, ...)
 *     -> the device's latest payment: {responseCode "OK", transactionId, transactionDate
 *        (MM/dd/yyyy HH:mm:ss), transactionStatus "COMPLETED", amountBeforeDiscount, netAmount
 *        (with thousands separators, "1,234.50"), currencyCode, initiatorDevice, QRCodeDate,
 *        discountAmount, discountValue, discountType}; without QRCodeDate when the device has no
 *        payment yet; "ERR" for a device that is not registered.
 * A customer paying the QR code the app shows is pay(contents of the QR code).
 */
public final class PiPayServer {

    private static final String PATH = "/ExampleAppJSONConnectorPRO/ExampleAndroidConnector";
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final List<Map<String, String>> requests = new ArrayList<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> lastPayment = new HashMap<>();
    private int nextDevice = 1;
    private int nextTransaction = 1;

    private PiPayServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PATH, this::handle);
    }

    /** Starts on the port (0: any free one). */
    public static PiPayServer start(int port) throws IOException {
        PiPayServer server = new PiPayServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Form fields of every request received so far, oldest first. */
    public synchronized List<Map<String, String>> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /** The registered devices by device id (the addDevice fields and the answer). */
    public synchronized Map<String, JsonObject> devices() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(devices));
    }

    /**
     * A customer's wallet pays the app's QR code (its text: Base64 of "merchant,store,cashier,
     * terminal,currency,amount,amount,...,reference,DYNAMIC,QR date"); returns the transaction id.
     */
    public synchronized String pay(String qrContents) {
        String payload = new String(Base64.getDecoder().decode(qrContents.trim()), StandardCharsets.UTF_8);
        String[] f = payload.split(",", -1);
        String amount = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US))
                .format(new BigDecimal(f[5]));
        JsonObject t = new JsonObject();
        t.addProperty("responseCode", "OK");
        t.addProperty("responseMessage", "Success");
        t.addProperty("transactionId", "PP" + (100000 + nextTransaction++));
        t.addProperty("transactionDate", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date()));
        t.addProperty("transactionStatus", "COMPLETED");
        t.addProperty("amountBeforeDiscount", amount);
        t.addProperty("netAmount", amount);
        t.addProperty("initiatorDevice", f[3]);
        t.addProperty("currencyCode", f[4]);
        t.addProperty("QRCodeDate", f[10]);
        t.addProperty("discountAmount", "0");
        t.addProperty("discountValue", "0");
        t.addProperty("discountType", "PERCENTAGE");
        lastPayment.put(f[3], t);
        return t.get("transactionId").getAsString();
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        JsonObject answer;
        synchronized (this) {
            requests.add(form);
            answer = answer(form);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(Map<String, String> form) {
        String method = form.getOrDefault("methodName", "");
        if (method.equals("addDevice")) {
            if (isEmpty(form.get("agentId")) || isEmpty(form.get("userId")) || isEmpty(form.get("devicePin"))) {
                return error("Invalid agent, user or PIN");
            }
            String deviceId = "D" + (1000 + nextDevice++);
            JsonObject device = new JsonObject();
            device.addProperty("responseCode", "OK");
            device.addProperty("responseMessage", "Device registered");
            device.addProperty("deviceid", deviceId);
            device.addProperty("merchantName", "Merchant " + form.get("agentId"));
            device.addProperty("merchantStoreName", "STORE-" + form.get("agentId"));
            device.addProperty("merchantStoreNumber", "1");
            device.addProperty("merchantStoreAddress", "Phnom Penh");
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (!device.has(e.getKey())) device.addProperty(e.getKey(), e.getValue());
            }
            devices.put(deviceId, device);
            return device;
        }
        if (method.equals("getMiniStatementAgent")) {
            String deviceId = form.get("deviceId");
            if (deviceId == null || !devices.containsKey(deviceId)) {
                return error("Device is not registered");
            }
            JsonObject payment = lastPayment.get(deviceId);
            if (payment == null) {
                JsonObject none = new JsonObject();
                none.addProperty("responseCode", "OK");
                none.addProperty("responseMessage", "No transactions");
                return none;
            }
            return payment.deepCopy();
        }
        return error("Unknown method " + method);
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", "ERR");
        o.addProperty("responseMessage", message);
        return o;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
