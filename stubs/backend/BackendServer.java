// Stand-in for the app's backend server (used by the tests and the start command). It serves the
// app's HTTP API from stubs/backend/data.json and from what it is sent; nothing is canned.
package backend;

/*
 * Every answer is the app's WbResponse envelope:
 *   {"ok":bool,"status":str,"warning":str,"error":str,"data":...,"timestamp":int seconds}
 * Errors: 400 (message in "warning"), 404 unknown path or record (message in "error"), 500.
 * Auth headers are accepted whatever they hold.
 *
 * Paths chosen for the calls whose API classes are missing (write those classes to match):
 *
 *  Login (LoginActivity.AuthApi)
 *    POST /logic/v1/auth/login      body LoginRequest {LoginType, Identifier, Password, DeviceInfo,
 *                                   GCMregid, isPermanentToken}
 *      -> UserSession {ID, Username, Token, Device_Info, STRING_EXTEND_1 (company id),
 *         STRING_EXTEND_2 (role), STRING_EXTEND_3 (e-mail), INT_EXTEND_1..3, Reg_Date, Update_Date};
 *         wrong identifier or password -> 400 "Invalid username or password"
 *
 *  app.api.SalesApi (Retrofit; the arguments are named by what callers pass, in call order)
 *    getLiveOrderUrl(auth, companyCode)   GET  /logic/v2/liveorder/url?companyCode  (company or outlet id)
 *      -> String url
 *    getDeliveryScans(auth, "A1,B2")      GET  /logic/v2/sales/deliveryscans?salesNo=100001,100002
 *      -> [DeliveryScanLink {salesNo:long, deliveryScanUrl}]  (unknown numbers are left out)
 *    getLocations(auth)                   GET  /logic/v2/locations
 *      -> [Location]  (same as /logic/v1/menumanager/locations)
 *    (A filter value on the sales lists may name several values, comma-separated, e.g.
 *     salesStatus=open,completed; an empty one matches all.)
 *    getLiveOrders(auth, a, b, c, d, e, limit, fetchDetails)
 *                                         GET  /logic/v2/sales/liveorders?dateFrom=a&dateTo=b&location=c
 *                                              &status=d&orderSource=e&limit&fetchDetails
 *      -> SalesResponse {hasSales, totalSize, lastTimestamp, nextRecordsUrl, sales:[SalesInvoice], sale}
 *         dates yyyy-MM-dd (inclusive), matched against the pickup day (the order day when no
 *         pickup time was given); location = outlet id or name; empty value = no filter;
 *         newest first; fetchDetails=false leaves items/collections empty
 *    getOrdersByDate(auth, a, b, c, date, orderSource, limit, sort)
 *                                         GET  /logic/v2/sales/orders?since=a&location=b&status=c&date
 *                                              &orderSource&limit&sort   (sort "id:asc" | "id:desc")
 *      -> SalesResponse; date = yyyy-MM-dd'T'HH:mm:ss (sales at or after it); since = a previous
 *         lastTimestamp (sales created after it); lastTimestamp = creation time in ms, as text
 *    updateOutletSetting(auth, map)       POST /logic/v2/outlets/setting  body {"setting":{"outlet","settingValue":bool}}
 *      sets the outlet's enableSignalRServiceBus (seen in company info) -> {outlet, settingValue}
 *    updateItemValue(auth, salesNo, itemAvailable, FnbSalesWrapper)
 *                                         PUT  /logic/v2/sales/orderstatus?salesNo&itemAvailable
 *                                              body FnbSalesWrapper {"orderStatus"}  (one of data.json orderStatuses)
 *      -> Sale
 *    updateOutletEnabled(auth, SettingWrapper)
 *                                         POST /logic/v2/outlets/enabled  body SettingWrapper {"outlet","enabled":bool}
 *      sets Location.outletOperate -> Location
 *    updateOrderStatus(auth, status, isPrint, SaleWrapper)
 *                                         POST /logic/v2/sales/updatestatus?status&isPrint
 *                                              body SaleWrapper {"salesNo","remark"}
 *      status "cancelled" (or "void") voids the sale (open or paid) with the remark, else sets orderStatus -> Sale
 *
 *  app.renvivik.api.SalesApi (Volley)
 *    fetchSalesExist(ctx, since, location, status, date, orderSource, ...)  GET /logic/v2/sales/orders (as above)
 *    fetchDeliveryOrders(ctx, [salesNo], ...)                           GET /logic/v2/sales/deliveryscans (as above)
 *    sendPrintTracker(ctx, PrintRequest, ...)  POST /logic/v2/sales/printtracker
 *      body PrintRequest {"printTrackers":[PrintTracker {salesNo:long, documentType, orderSource, location}]}
 *      -> {printTrackers:[print jobs]}
 *
 *  app.api.CompanyRepository.getCompanyInfo(token, locationId)
 *                                         GET  /logic/v1/company/info?locationId -> CompanyInfoWrapper {companyInfo}
 *  app.api.DeliveryChargeRepository.getDeliveryCharge(tenant)
 *                                         GET  /logic/v2/sales/deliverycharge -> ItemDeliveryRule
 *                                              {isAutoAddDeliveryCharge, itemCode, itemID}
 *  app.api.DeliveryRepository
 *    getDeliveryTracking(token, salesNo)  GET  /logic/v2/delivery/tracking?salesNo -> DeliveryTracking
 *                                         (deliveryStatus "Success" once a rider is booked, "Cancel"
 *                                          once cancelled: the app's words)
 *    checkStatus(token, salesNo)          GET  /logic/v2/delivery/status?salesNo   -> DeliveryTracking
 *    getRiderInfo(token, salesNo)         GET  /logic/v2/delivery/rider?salesNo    -> RiderInfo
 *                                         (these two also take the tracking number as salesNo,
 *                                          as the customer-details screen sends it)
 *    addTip(token, trackingNo, amount)    POST /logic/v2/delivery/tip  body TipRequest {trackingNumber, tipsAmount:int}
 *                                              -> ActiveStatusResponse {status}
 *    cancelDelivery(token, salesNo)       POST /logic/v2/delivery/cancel  body {"salesNo"} -> StatusResponse {status}
 *    getDeliveryPartners(token, distance, weight)
 *                                         GET  /logic/v2/delivery/partners?distance&weight  (-1 = any)
 *                                              -> ExpressDeliveryPartnersResponse {expressDeliveryPartners}
 *    requestDelivery(token, salesNo, provider)
 *                                         POST /logic/v2/delivery/request  body ShipmentRequest {SalesNo:long, ShipmentProvider}
 *                                              -> TrackingInfo {TrackingNumber, TrackingUrl}
 *  app.renvivik.api.RegistrationApi.postRegistration
 *                                         POST /logic/v1/registration  body RegistrationDetail {email, companyName, name}
 *      -> RegistrationResponse {exist:bool, registrationId, message}: a new e-mail gives exist=true and
 *         a registration id; an e-mail already registered gives exist=false and a message
 *  app.payment.api.PaymentApi (e-wallet)
 *    sendPayment(ctx, PaymentRequest)     POST /logic/v2/payments/ewallet
 *      body PaymentRequest {merchantCode, paymentChannel, salesId, amount, posId, businessDate, barcode, storeId}
 *      -> PaymentResponse {paymentStatus:bool, amount, posRefNum, refNum, type, remark, errorMessage};
 *         a refusal is a 400 whose body also carries errorMessage and paymentStatus at the top level.
 *         It authorises only: the app then posts the payment to /logic/v2/sales/payments.
 *         An amount above data.json's ewalletNoPinLimit needs the customer's PIN on the phone: the
 *         charge answers 400 "Pending Authorize" with its posRefNum at the top level, and the payment
 *         waits for confirmEwallet(posRefNum) (the customer entering the PIN).
 *    queryPayment(ctx, channel, storeId, posRefNum, merchantCode)
 *                                         GET  /logic/v2/payments/ewallet?channel&storeId&posRefNum&merchantCode
 *      -> the stored PaymentResponse; for a payment awaiting the PIN it waits up to 20 s for it
 *         (paymentStatus false, "Pending Authorize" if it does not come)
 *  app.model.PaymentInfo (body of POST /logic/v2/sales/payments, a JSON array)
 *      {salesNo, amount, method, reference, transType, cardNumber, cardType, last4Digits, cardHolderName,
 *       userId, username, outlet, customerName, prepaidCardNumber, prepaidReferenceNumber}
 *  CartItem (superclass of ModifiedSalesItem / SimpleSalesItem): {itemId, itemName, quantity, price}
 *  Menu models (GET /logic/v1/menumanager/menus): ProductCategory {categoryId, categoryName,
 *      categoryImageUrl, colorHex, departments:[ProductDepartment {departmentName, imageUrl}],
 *      products:[ProductItem {itemId, itemCode, itemName, description, colorHex, imageUrl, binaryImageUrl,
 *      price, openPrice, dynamicModifiers:[ProductDynamicModifier {itemId, itemCode, itemName, itemShortName,
 *      description, price, defaultSelected:int, openPrice, modifiers:[ProductModifier {groupId, groupName,
 *      type, minSelection, maxSelection, selections:[ProductSelection {itemId, itemCode, name, description,
 *      price, defaultSelected:int}]}]}]}]}
 *  Out of stock (app.api.OutOfStockApi): a record names its item by id or by item code (the app
 *      names modifier selections by code) and keeps that name; one sent without times covers the
 *      whole day (00:00:00 to 23:59:59).
 *  Location {id, locationId, name, printedName, printedAddress, mainContactEmail, mainContactTel,
 *      locationEntity, ownershipStatus, locationLatitude, locationLongitude, outletOperate}
 *  OrderSettings {deliveryType, enableRemark, enableManualPayment, intOrder, imageUrlList}
 *  SaleLineItem (Sale.salesItems and their modifiers) {id, salesItemId, itemId:long, itemCode, itemName, sku,
 *      category, price, unitPrice, quantity, subtotal, discountPercentage, discountAmount, taxAmount, cost,
 *      note, voidReason}; a modifier's quantity is the total for the line (per-unit quantity x line quantity)
 *  Licence (RemoteLicenseClient, any base path): POST .../activate -> 400 NOT_ACTIVATED;
 *      POST .../checkLicense -> 200 with status "NOT_ACTIVATED" (ok=false). Always, whatever is sent.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Orders.arr;
import static backend.Orders.bool;
import static backend.Orders.lower;
import static backend.Orders.num;
import static backend.Orders.round2;
import static backend.Orders.str;

public final class BackendServer {

    /** One request as it was received. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Call(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    static final class ApiError extends RuntimeException {
        final int code;
        final JsonObject extra;

        final String status;

        ApiError(int code, String message, JsonObject extra) {
            this(code, code == 400 ? "bad_request" : code == 404 ? "not_found" : "error", message, extra);
        }

        ApiError(int code, String status, String message, JsonObject extra) {
            super(message);
            this.code = code;
            this.status = status;
            this.extra = extra;
        }
    }

    static ApiError bad(String message) {
        return new ApiError(400, message, null);
    }

    static ApiError notFound(String message) {
        return new ApiError(404, message, null);
    }

    /** A stored sale: the app's Sale JSON plus what the server keeps beside it. */
    private static final class SaleRec {
        JsonObject sale;
        final long created = System.currentTimeMillis();
        final List<JsonObject> payments = new ArrayList<>();
        JsonObject delivery;

        SaleRec(JsonObject sale) {
            this.sale = sale;
        }

        long no() {
            return sale.get("salesNo").getAsLong();
        }

        String status() {
            return str(sale, "salesStatus");
        }

        double due() {
            double paid = 0;
            for (JsonObject p : payments) paid += num(p, 0, "amount");
            return round2(num(sale, 0, "totalAmount") - paid);
        }
    }

    private static final class Answer {
        int code = 200;
        boolean ok = true;
        String status = "success";
        String warning;
        String error;
        JsonElement data = JsonNull.INSTANCE;
        JsonObject extra;

        JsonObject envelope() {
            JsonObject o = new JsonObject();
            o.addProperty("ok", ok);
            o.addProperty("status", status);
            o.addProperty("warning", warning);
            o.addProperty("error", error);
            o.add("data", data == null ? JsonNull.INSTANCE : data);
            o.addProperty("timestamp", (int) (System.currentTimeMillis() / 1000));
            if (extra != null) {
                for (Map.Entry<String, JsonElement> e : extra.entrySet()) o.add(e.getKey(), e.getValue());
            }
            return o;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";

    private final HttpServer http;
    private final JsonObject data;
    private final Orders orders;
    private final List<Call> calls = new ArrayList<>();
    private final Map<Long, SaleRec> sales = new LinkedHashMap<>();
    private final List<JsonObject> payments = new ArrayList<>();
    private final Map<String, JsonObject> ewallet = new LinkedHashMap<>();
    private final Map<String, JsonObject> outOfStock = new LinkedHashMap<>();
    private final Map<String, String> registrations = new LinkedHashMap<>();
    private final List<JsonObject> printJobs = new ArrayList<>();
    private long nextSalesNo;
    private long nextId = 1;
    private int inFlight;
    private long lastAnswered = System.nanoTime();

    private BackendServer(JsonObject data, int port) throws IOException {
        this.data = data;
        this.orders = new Orders(data);
        this.nextSalesNo = (long) num(data.getAsJsonObject("company"), 100001, "firstSalesNo");
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.http.createContext("/", this::handle);
    }

    public static BackendServer start(int port) throws IOException {
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        BackendServer server = new BackendServer(data, port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Every request received so far, oldest first. */
    public synchronized List<Call> requests() {
        return Collections.unmodifiableList(new ArrayList<>(calls));
    }

    /** The stored sales as the app's Sale JSON, oldest first. */
    public synchronized JsonArray sales() {
        JsonArray out = new JsonArray();
        for (SaleRec r : sales.values()) out.add(r.sale.deepCopy());
        return out;
    }

    /** The stored payments (app.model.Payment JSON), oldest first. */
    public synchronized JsonArray payments() {
        JsonArray out = new JsonArray();
        for (JsonObject p : payments) out.add(p.deepCopy());
        return out;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("backend listening on http://127.0.0.1:" + server.port());
    }

    // ---------------------------------------------------------------- HTTP

    /** Whether no request is being answered and none was answered in the last millis ms. */
    public synchronized boolean isQuiet(long millis) {
        return inFlight == 0 && System.nanoTime() - lastAnswered >= millis * 1_000_000L;
    }

    private void handle(HttpExchange ex) throws IOException {
        synchronized (this) {
            inFlight++;
        }
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Answer answer;
            synchronized (this) {
                calls.add(new Call(method, path, query, body));
                answer = answer(method, path, query, body);
            }
            byte[] out = GSON.toJson(answer.envelope()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(answer.code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
            synchronized (this) {
                inFlight--;
                lastAnswered = System.nanoTime();
            }
        }
    }

    private Answer answer(String method, String path, String query, String text) {
        Answer a;
        try {
            JsonElement body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            return route(method, path, parseQuery(query), body);
        } catch (ApiError e) {
            a = new Answer();
            a.code = e.code;
            a.extra = e.extra;
            a.status = e.status;
            if (e.code == 400) a.warning = e.getMessage(); else a.error = e.getMessage();
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException e) {
            a = new Answer();
            a.code = 400;
            a.status = "bad_request";
            a.warning = "Malformed request: " + e.getMessage();
        } catch (RuntimeException e) {
            a = new Answer();
            a.code = 500;
            a.status = "error";
            a.error = "Server error: " + e;
        }
        a.ok = false;
        return a;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.put(key, value);
        }
        return q;
    }

    private static Answer ok(JsonElement data) {
        Answer a = new Answer();
        a.data = data;
        return a;
    }

    private static JsonObject obj(JsonElement body) {
        if (!body.isJsonObject()) throw bad("The request body must be a JSON object");
        return body.getAsJsonObject();
    }

    private Answer route(String method, String path, Map<String, String> q, JsonElement body) {
        if (method.equals("POST") && (path.endsWith("/activate") || path.endsWith("/checkLicense"))) {
            return licence(path.endsWith("/activate"));
        }
        String tableAreas = "/logic/v1/menumanager/tableareas/";
        if (method.equals("GET") && path.startsWith(tableAreas) && path.length() > tableAreas.length()) {
            return ok(arr(outlet(path.substring(tableAreas.length())), "tableAreas").deepCopy());
        }
        switch (method + " " + path) {
            case "POST /logic/v1/auth/login": return ok(login(obj(body)));
            case "GET /logic/v1/menumanager/locations":
            case "GET /logic/v2/locations": return ok(locations());
            case "GET /logic/v1/menumanager/menus": return ok(orders.menu(str(outlet(q.get("locationId")), "id")));
            case "GET /logic/v2/sales/deliverytype": return ok(deliveryTypes(q));
            case "GET /logic/v2/sales/fnbsalestypes":
                outlet(q.get("outletid"));
                return ok(wrap("salesTypes", data.get("salesTypes").deepCopy()));
            case "GET /logic/v2/payments/others": return ok(wrap("otherPaymentTypes", data.get("otherPaymentTypes").deepCopy()));
            case "GET /logic/v2/sales/details": return ok(saleDetails(q));
            case "POST /logic/v2/sales/details": return ok(updateDetails(obj(body)));
            case "POST /logic/v2/sales/fnborders": return ok(placeOrder(obj(body)));
            case "POST /logic/v2/sales/fnborders/total": return ok(priceOrder(obj(body)));
            case "POST /logic/v2/sales/payments": return ok(pay(body));
            case "POST /logic/v2/sales/printbill": return ok(print("bill", sale(str(obj(body), "salesNo")), obj(body)));
            case "POST /logic/v2/sales/printGuestCheck": return ok(print("guestcheck", sale(str(obj(body), "salesNo")), obj(body)));
            case "POST /logic/v2/sales/fnbvoidsale": return ok(voidSale(obj(body)));
            case "GET /logic/v2/menumanagerv2/outofstock": return ok(outOfStockList(q));
            case "POST /logic/v2/menumanagerv2/outofstock": return ok(saveOutOfStock(obj(body)));
            case "PUT /logic/v2/menumanagerv2/outofstock/delete": return ok(deleteOutOfStock(obj(body)));
            case "GET /logic/v2/liveorder/url": return ok(liveOrderUrl(q.get("companyCode")));
            case "GET /logic/v2/sales/deliveryscans": return ok(deliveryScans(q.get("salesNo")));
            case "GET /logic/v2/sales/liveorders": return ok(liveOrders(q));
            case "GET /logic/v2/sales/orders": return ok(ordersByDate(q));
            case "POST /logic/v2/outlets/setting": return ok(outletSetting(obj(body)));
            case "POST /logic/v2/outlets/enabled": return ok(outletEnabled(obj(body)));
            case "PUT /logic/v2/sales/orderstatus":
                return ok(setOrderStatus(sale(q.get("salesNo")), str(obj(body), "orderStatus")));
            case "POST /logic/v2/sales/updatestatus": return ok(updateStatus(q, obj(body)));
            case "POST /logic/v2/sales/printtracker": return ok(printTracker(obj(body)));
            case "GET /logic/v1/company/info": return ok(companyInfo(q.get("locationId")));
            case "GET /logic/v2/sales/deliverycharge": return ok(data.get("deliveryChargeRule").deepCopy());
            case "GET /logic/v2/delivery/tracking":
            case "GET /logic/v2/delivery/status": return ok(tracking(delivery(deliverySale(q.get("salesNo")))));
            case "GET /logic/v2/delivery/rider": return ok(rider(delivery(deliverySale(q.get("salesNo")))));
            case "POST /logic/v2/delivery/tip": return ok(tip(obj(body)));
            case "POST /logic/v2/delivery/cancel": return ok(cancelDelivery(obj(body)));
            case "GET /logic/v2/delivery/partners": return ok(partners(q));
            case "POST /logic/v2/delivery/request": return ok(requestDelivery(obj(body)));
            case "POST /logic/v1/registration": return ok(register(obj(body)));
            case "POST /logic/v2/payments/ewallet": return ok(ewalletPay(obj(body)));
            case "GET /logic/v2/payments/ewallet": return ok(ewalletQuery(q));
            default: throw notFound("No such endpoint: " + method + " " + path);
        }
    }

    // ---------------------------------------------------------------- login, outlets, company

    private JsonObject login(JsonObject b) {
        String identifier = str(b, "Identifier", "identifier");
        String password = str(b, "Password", "password");
        if (blank(identifier) || blank(password)) throw bad("Identifier and password are required");
        for (JsonElement e : arr(data, "users")) {
            JsonObject user = e.getAsJsonObject();
            boolean known = identifier.trim().equalsIgnoreCase(str(user, "identifier"))
                    || identifier.trim().equalsIgnoreCase(str(user, "username"));
            if (known && password.equals(str(user, "password"))) {
                JsonObject s = new JsonObject();
                s.addProperty("ID", user.get("id").getAsInt());
                s.addProperty("Username", str(user, "username"));
                s.addProperty("Token", str(user, "token"));
                s.addProperty("Device_Info", str(b, "DeviceInfo") == null ? "" : str(b, "DeviceInfo"));
                s.addProperty("STRING_EXTEND_1", str(user, "company"));
                s.addProperty("STRING_EXTEND_2", str(user, "role"));
                s.addProperty("STRING_EXTEND_3", str(user, "identifier"));
                s.addProperty("INT_EXTEND_1", (int) num(b, 1, "LoginType"));
                s.addProperty("INT_EXTEND_2", (int) num(b, 0, "isPermanentToken"));
                s.addProperty("INT_EXTEND_3", 0);
                s.addProperty("Reg_Date", str(user, "registered"));
                s.addProperty("Update_Date", now(ISO));
                return s;
            }
        }
        throw bad("Invalid username or password");
    }

    /** The outlet with this id (or name); 400 when none is given, 404 when unknown. */
    private JsonObject outlet(String idOrName) {
        if (blank(idOrName)) throw bad("An outlet (location id) is required");
        for (JsonElement e : arr(data, "outlets")) {
            JsonObject o = e.getAsJsonObject();
            if (idOrName.trim().equalsIgnoreCase(str(o, "id")) || idOrName.trim().equalsIgnoreCase(str(o, "name"))) return o;
        }
        throw notFound("Unknown outlet " + idOrName);
    }

    private JsonArray locations() {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(data, "outlets")) out.add(location(e.getAsJsonObject()));
        return out;
    }

    private static JsonObject location(JsonObject o) {
        JsonObject l = new JsonObject();
        l.add("id", o.get("id"));
        l.add("locationId", o.get("id"));
        l.add("name", o.get("name"));
        for (String key : new String[]{"printedName", "printedAddress", "mainContactEmail", "mainContactTel",
                "locationEntity", "ownershipStatus", "locationLatitude", "locationLongitude", "outletOperate"}) {
            l.add(key, o.get(key));
        }
        return l;
    }

    private JsonObject companyInfo(String locationId) {
        JsonObject outlet = outlet(locationId);
        JsonObject company = data.getAsJsonObject("company");
        JsonObject info = new JsonObject();
        for (String key : new String[]{"registrationNumber", "gstRegistrationNumber", "mainContact", "fax",
                "outletType", "branchGroup", "weatherLocation", "projetCode"}) {
            info.add(key, company.get(key));
        }
        for (String key : new String[]{"printedName", "printedAddress", "mainContactEmail", "mainContactTel",
                "locationEntity", "ownershipStatus", "branchCode", "areaCode", "locationLatitude",
                "locationLongitude", "enableSignalRServiceBus"}) {
            info.add(key, outlet.get(key));
        }
        info.add("outletLocation", outlet.get("name"));
        info.add("outletOwnership", outlet.get("ownershipStatus"));
        return wrap("companyInfo", info);
    }

    private JsonObject deliveryTypes(Map<String, String> q) {
        outlet(q.get("locationId"));
        List<JsonObject> types = new ArrayList<>();
        for (JsonElement e : arr(data, "deliveryTypes")) types.add(e.getAsJsonObject().deepCopy());
        types.sort((x, y) -> Double.compare(num(x, 0, "intOrder"), num(y, 0, "intOrder")));
        JsonArray out = new JsonArray();
        types.forEach(out::add);
        return wrap("fnbDeliveryType", out);
    }

    private JsonObject outletSetting(JsonObject b) {
        JsonObject setting = b.has("setting") && b.get("setting").isJsonObject() ? b.getAsJsonObject("setting") : b;
        JsonObject outlet = outlet(str(setting, "outlet"));
        if (str(setting, "settingValue") == null) throw bad("settingValue is required");
        outlet.addProperty("enableSignalRServiceBus", bool(setting, "settingValue"));
        JsonObject out = new JsonObject();
        out.add("outlet", outlet.get("id"));
        out.add("settingValue", outlet.get("enableSignalRServiceBus"));
        return out;
    }

    private JsonObject outletEnabled(JsonObject b) {
        JsonObject outlet = outlet(str(b, "outlet", "outletId", "locationId"));
        if (str(b, "enabled") == null) throw bad("enabled is required");
        outlet.addProperty("outletOperate", bool(b, "enabled"));
        return location(outlet);
    }

    private JsonElement liveOrderUrl(String code) {
        if (blank(code)) throw bad("companyCode is required");
        JsonObject company = data.getAsJsonObject("company");
        String base = str(company, "liveOrderUrl");
        if (code.trim().equalsIgnoreCase(str(company, "id"))) return GSON.toJsonTree(base);
        return GSON.toJsonTree(base + "/" + str(outlet(code), "id"));
    }

    // ---------------------------------------------------------------- sales

    private synchronized long nextId() {
        return nextId++;
    }

    private SaleRec sale(String salesNo) {
        if (blank(salesNo)) throw bad("salesNo is required");
        long no;
        try {
            no = Long.parseLong(salesNo.trim());
        } catch (NumberFormatException e) {
            throw bad("Invalid sales number " + salesNo);
        }
        SaleRec r = sales.get(no);
        if (r == null) throw notFound("Sale " + salesNo + " not found");
        return r;
    }

    private static void requireOpen(SaleRec r) {
        if ("cancelled".equalsIgnoreCase(r.status())) throw bad("Sale " + r.no() + " is cancelled");
        if (!"open".equalsIgnoreCase(r.status())) throw bad("Sale " + r.no() + " is already " + r.status());
    }

    private JsonElement saleDetails(Map<String, String> q) {
        String no = q.containsKey("salesno") ? q.get("salesno") : q.get("salesNo");
        if (!blank(no)) return sale(no).sale.deepCopy();
        int limit = (int) num(toJson(q), 0, "limit");
        JsonArray out = new JsonArray();
        List<SaleRec> newestFirst = new ArrayList<>(sales.values());
        Collections.reverse(newestFirst);
        for (SaleRec r : newestFirst) {
            JsonObject s = r.sale;
            if (matches(q.get("locationId"), str(s, "salesOutlet")) && matches(q.get("tableNo"), str(s, "orderNo"))
                    && matches(q.get("orderType"), str(s, "salesType")) && matches(q.get("salesStatus"), str(s, "salesStatus"))
                    && matches(q.get("orderSource"), str(s, "orderSource"))) {
                if (limit > 0 && out.size() >= limit) break;
                out.add(s.deepCopy());
            }
        }
        return out;
    }

    /** An empty filter matches anything; a filter may list several values, comma-separated. */
    private static boolean matches(String wanted, String actual) {
        if (blank(wanted)) return true;
        for (String one : wanted.split(",")) {
            if (one.trim().equalsIgnoreCase(actual)) return true;
        }
        return false;
    }

    /** Checks what an order names besides its items: sales type, table, sub sales type, delivery type. */
    private void checkOrder(JsonObject outlet, JsonObject b, String salesType) {
        if (blank(salesType)) throw bad("salesType is required");
        if ("dine in".equalsIgnoreCase(salesType)) checkTable(outlet, str(b, "orderNo"));
        String sub = str(b, "subSalesType");
        if (!blank(sub)) {
            boolean known = false;
            for (JsonElement t : arr(data, "salesTypes")) {
                for (JsonElement c : arr(t.getAsJsonObject(), "customSalesTypes")) known |= c.getAsString().equalsIgnoreCase(sub);
            }
            if (!known) throw bad("Unknown sales type " + sub);
        }
        String delivery = str(b, "deliveryType", "deliverytype");
        if (!blank(delivery)) {
            boolean known = false;
            for (JsonElement t : arr(data, "deliveryTypes")) known |= delivery.equalsIgnoreCase(str(t.getAsJsonObject(), "deliveryType"));
            if (!known) throw bad("Unknown delivery type " + delivery);
        }
    }

    private static void checkTable(JsonObject outlet, String table) {
        if (blank(table)) throw bad("A table is required for dine in");
        for (JsonElement area : arr(outlet, "tableAreas")) {
            for (JsonElement t : arr(area.getAsJsonObject(), "areaTables")) {
                if (table.trim().equalsIgnoreCase(str(t.getAsJsonObject(), "tableCode"))) return;
            }
        }
        throw bad("Table " + table + " is not in outlet " + str(outlet, "id"));
    }

    /** Prices the request's items, adding the delivery charge when the rule asks for it. */
    private Orders.Cart cart(String outletId, JsonObject b, String salesType, boolean newSale) {
        JsonArray lines = arr(b, "salesItems");
        if (lines.size() == 0) throw bad("There are no items to order");
        lines = lines.deepCopy();
        JsonObject charge = newSale ? orders.deliveryChargeLine(outletId, salesType, lines) : null;
        if (charge != null) lines.add(charge);
        Orders.Cart cart = orders.price(outletId, lines, b, this::nextId);
        checkStock(outletId, cart.demand);
        return cart;
    }

    private JsonObject priceOrder(JsonObject b) {
        JsonObject outlet = outlet(str(b, "salesOutlet", "locationId"));
        String salesType = str(b, "salesType");
        checkOrder(outlet, b, salesType);
        Orders.Cart cart = cart(str(outlet, "id"), b, salesType, true);
        JsonObject sale = newSale(0, str(outlet, "id"), b, salesType, cart.items);
        orders.applyTotals(sale, str(b, "promoCode"));
        return sale;
    }

    /** A new open sale, or more items on an open sale when salesNo names one. */
    private JsonObject placeOrder(JsonObject b) {
        JsonObject outlet = outlet(str(b, "salesOutlet", "locationId"));
        String outletId = str(outlet, "id");
        String no = str(b, "salesNo");
        SaleRec existing = blank(no) || no.trim().equals("0") ? null : sale(no);
        String salesType;
        if (existing != null) {
            requireOpen(existing);
            if (!outletId.equals(str(existing.sale, "salesOutlet"))) {
                throw bad("Sale " + no + " belongs to outlet " + str(existing.sale, "salesOutlet"));
            }
            salesType = str(existing.sale, "salesType");
        } else {
            salesType = str(b, "salesType");
            checkOrder(outlet, b, salesType);
        }
        Orders.Cart cart = cart(outletId, b, salesType, existing == null);
        // the totals are worked out first, so a refused promo code changes no sale and takes no stock
        if (existing != null) {
            JsonObject sale = existing.sale.deepCopy();
            sale.getAsJsonArray("salesItems").addAll(cart.items);
            String promo = blank(str(b, "promoCode")) ? str(existing.sale, "promoCode") : str(b, "promoCode");
            orders.applyTotals(sale, promo);
            takeStock(outletId, cart.demand);
            existing.sale = sale;
            return sale.deepCopy();
        }
        JsonObject sale = newSale(nextSalesNo, outletId, b, salesType, cart.items);
        orders.applyTotals(sale, str(b, "promoCode"));
        nextSalesNo++;
        takeStock(outletId, cart.demand);
        SaleRec r = new SaleRec(sale);
        sales.put(r.no(), r);
        return sale.deepCopy();
    }

    private JsonObject newSale(long no, String outletId, JsonObject b, String salesType, JsonArray items) {
        JsonObject s = new JsonObject();
        Date now = new Date();
        s.addProperty("salesNo", no);
        s.addProperty("salesDate", format("dd/MM/yyyy", now));
        s.addProperty("salesTime", format("HH:mm:ss", now));
        s.addProperty("salesDateTime", format(ISO, now));
        s.addProperty("customerId", str(b, "customerId", "customerid"));
        s.addProperty("customerName", str(b, "customerName"));
        s.addProperty("recipient", str(b, "recipient"));
        s.addProperty("salesStatus", "open");
        s.addProperty("salesOutlet", outletId);
        s.addProperty("salesType", salesType);
        s.addProperty("subSalesType", str(b, "subSalesType"));
        s.addProperty("orderNo", str(b, "orderNo"));
        s.addProperty("paxNo", (int) num(b, 0, "paxNo"));
        s.addProperty("salesPerson", str(b, "salesPerson"));
        s.addProperty("remark", str(b, "remark"));
        s.addProperty("isPrint", bool(b, "isPrint"));
        s.addProperty("orderSource", str(b, "orderSource"));
        s.addProperty("orderTerminalId", str(b, "orderTerminalId"));
        s.addProperty("orderStatus", arr(data, "orderStatuses").get(0).getAsString());
        // An order from the ordering site or a 3rd party that names no pickup time is for as soon
        // as possible: it is picked up from the time it was placed.
        String source = str(b, "orderSource");
        boolean online = "XILNEXBYODSALES".equalsIgnoreCase(source) || "XILNEXLIVESALES".equalsIgnoreCase(source);
        s.addProperty("pickupTime", blank(str(b, "pickupTime")) && online ? format(ISO, now) : str(b, "pickupTime"));
        s.addProperty("recipientContact", str(b, "recipientContact", "recipientcontact"));
        s.add("shippingAddress", b.has("shippingAddress") && b.get("shippingAddress").isJsonObject()
                ? b.get("shippingAddress").deepCopy() : JsonNull.INSTANCE);
        // The app reads shippingRemark as the service type and lower-cases it without a null check.
        s.addProperty("shippingRemark", blank(str(b, "shippingRemark")) ? salesType : str(b, "shippingRemark"));
        s.addProperty("shipmentProvider", str(b, "shipmentProvider"));
        s.add("shipmentDateTime", JsonNull.INSTANCE);
        s.addProperty("deliveryType", str(b, "deliveryType", "deliverytype"));
        s.addProperty("recipientContactTel", str(b, "recipientContactTel"));
        s.add("trackingLink", JsonNull.INSTANCE);
        s.add("trackingNumber", JsonNull.INSTANCE);
        s.add("salesItems", items);
        return s;
    }

    private JsonObject updateDetails(JsonObject b) {
        SaleRec r = sale(str(b, "salesNo"));
        requireOpen(r);
        JsonObject s = r.sale;
        if (!blank(str(b, "salesType"))) s.addProperty("salesType", str(b, "salesType"));
        if (!blank(str(b, "orderNo"))) {
            if ("dine in".equalsIgnoreCase(str(s, "salesType"))) checkTable(outlet(str(s, "salesOutlet")), str(b, "orderNo"));
            s.addProperty("orderNo", str(b, "orderNo").trim());
        }
        if (str(b, "paxNo") != null) {
            int pax = (int) num(b, 0, "paxNo");
            if (pax < 1) throw bad("Pax must be at least 1");
            s.addProperty("paxNo", pax);
        }
        orders.applyTotals(s, str(s, "promoCode"));
        return s.deepCopy();
    }

    private JsonObject voidSale(JsonObject b) {
        SaleRec r = sale(str(b, "salesNo"));
        String location = str(b, "locationId");
        if (!blank(location) && !location.trim().equalsIgnoreCase(str(r.sale, "salesOutlet"))) {
            throw bad("Sale " + r.no() + " is not from outlet " + location);
        }
        requireOpen(r);
        cancel(r, str(b, "remark"), str(b, "salesPerson"));
        return r.sale.deepCopy();
    }

    private static void cancel(SaleRec r, String remark, String by) {
        r.sale.addProperty("salesStatus", "cancelled");
        r.sale.addProperty("cancelRemark", remark);
        r.sale.addProperty("cancelBy", by);
        r.sale.addProperty("cancelDateTime", format(ISO, new Date()));
    }

    private JsonObject setOrderStatus(SaleRec r, String status) {
        if (blank(status)) throw bad("orderStatus is required");
        if ("cancelled".equalsIgnoreCase(r.status())) throw bad("Sale " + r.no() + " is cancelled");
        for (JsonElement known : arr(data, "orderStatuses")) {
            if (known.getAsString().equalsIgnoreCase(status.trim())) {
                r.sale.add("orderStatus", known);
                return r.sale.deepCopy();
            }
        }
        throw bad("Unknown order status " + status);
    }

    private JsonObject updateStatus(Map<String, String> q, JsonObject b) {
        SaleRec r = sale(str(b, "salesNo"));
        String status = q.get("status");
        if ("cancelled".equalsIgnoreCase(status) || "void".equalsIgnoreCase(status)) {
            // a live order is voided from its order screen after it was paid online
            if ("cancelled".equalsIgnoreCase(r.status())) throw bad("Sale " + r.no() + " is cancelled");
            cancel(r, str(b, "remark"), null);
            return r.sale.deepCopy();
        }
        return setOrderStatus(r, status);
    }

    private JsonObject print(String type, SaleRec r, JsonObject b) {
        JsonObject job = new JsonObject();
        job.addProperty("jobNo", printJobs.size() + 1);
        job.addProperty("type", type);
        job.addProperty("salesNo", r.no());
        job.add("outlet", r.sale.get("salesOutlet"));
        job.addProperty("documentType", str(b, "documentType"));
        job.addProperty("printedAt", format(ISO, new Date()));
        printJobs.add(job);
        return job.deepCopy();
    }

    private JsonObject printTracker(JsonObject b) {
        JsonArray trackers = arr(b, "printTrackers");
        if (trackers.size() == 0) throw bad("printTrackers is empty");
        List<SaleRec> found = new ArrayList<>();
        for (JsonElement t : trackers) found.add(sale(str(t.getAsJsonObject(), "salesNo")));
        JsonArray jobs = new JsonArray();
        for (int i = 0; i < found.size(); i++) jobs.add(print("tracker", found.get(i), trackers.get(i).getAsJsonObject()));
        return wrap("printTrackers", jobs);
    }

    // ---------------------------------------------------------------- payments

    /** Stores each payment against its sale; a sale paid in full is completed. */
    private JsonArray pay(JsonElement body) {
        JsonArray list = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        if (body.isJsonObject() && body.getAsJsonObject().size() > 0) list.add(body);
        if (list.size() == 0) throw bad("No payments were sent");
        Map<Long, Double> due = new HashMap<>();
        List<SaleRec> targets = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            SaleRec r = sale(str(p, "salesNo", "salesId", "order", "invoiceId", "salesOrderId"));
            requireOpen(r);
            double left = due.getOrDefault(r.no(), r.due());
            if (left <= 0) throw bad("Sale " + r.no() + " is already paid");
            if (num(p, 0, "amount") <= 0) throw bad("Payment amount must be more than 0");
            if (blank(str(p, "method"))) throw bad("Payment method is required");
            due.put(r.no(), round2(left - num(p, 0, "amount")));
            targets.add(r);
        }
        JsonArray stored = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject p = list.get(i).getAsJsonObject();
            SaleRec r = targets.get(i);
            double tender = round2(num(p, 0, "amount"));
            double amount = Math.min(tender, r.due());
            JsonObject payment = new JsonObject();
            payment.addProperty("id", nextId());
            payment.add("clientId", r.sale.get("customerId"));
            payment.add("outlet", r.sale.get("salesOutlet"));
            payment.addProperty("paymentDate", format(ISO, new Date()));
            payment.addProperty("method", str(p, "method"));
            payment.addProperty("amount", amount);
            payment.addProperty("tenderAmount", tender);
            payment.addProperty("change", round2(tender - amount));
            payment.addProperty("remark", str(p, "remark", "customerName"));
            payment.addProperty("reference", str(p, "reference", "referenceId"));
            payment.addProperty("cardType", str(p, "cardType"));
            payment.addProperty("status", "paid");
            payment.addProperty("receivedBy", str(p, "username", "userId"));
            payment.addProperty("invoiceId", String.valueOf(r.no()));
            payment.addProperty("salesOrderId", String.valueOf(r.no()));
            payment.addProperty("isVoid", false);
            payment.addProperty("isDeposit", false);
            payment.addProperty("businessDate", format("yyyy-MM-dd'T'00:00:00", new Date()));
            payment.addProperty("prepaidCardNumber", str(p, "prepaidCardNumber"));
            payment.addProperty("prepaidReferenceNumber", str(p, "prepaidReferenceNumber"));
            r.payments.add(payment);
            payments.add(payment);
            if (r.due() <= 0.005) r.sale.addProperty("salesStatus", "completed");
            stored.add(payment.deepCopy());
        }
        return stored;
    }

    private JsonObject ewalletPay(JsonObject b) {
        String channel = str(b, "paymentChannel", "channel");
        boolean known = false;
        for (JsonElement c : arr(data, "ewalletChannels")) known |= c.getAsString().equalsIgnoreCase(channel);
        if (!known) throw refusal(400, "Unsupported payment channel " + channel);
        SaleRec r;
        try {
            r = sale(str(b, "salesId", "salesNo"));
            requireOpen(r);
        } catch (ApiError e) {
            throw refusal(e.code, e.getMessage());
        }
        double amount = round2(num(b, 0, "amount"));
        if (amount <= 0) throw refusal(400, "Amount must be more than 0");
        if (amount > r.due() + 0.005) throw refusal(400, "Amount is more than the " + r.due() + " due");
        String barcode = str(b, "barcode");
        if (barcode == null || !barcode.trim().matches("\\d{16,24}")) throw refusal(400, "Invalid barcode");
        String posRef = String.format(Locale.ROOT, "EW%08d", ewallet.size() + 1);
        boolean needsPin = data.has("ewalletNoPinLimit") && amount > num(data, 0, "ewalletNoPinLimit");
        JsonObject p = new JsonObject();
        p.addProperty("paymentStatus", !needsPin);
        p.addProperty("amount", amount);
        p.addProperty("posRefNum", posRef);
        p.addProperty("refNum", channel.toUpperCase(Locale.ROOT) + "-" + r.no() + "-" + (ewallet.size() + 1));
        p.addProperty("type", channel);
        p.addProperty("remark", "Paid by " + channel);
        p.add("errorMessage", JsonNull.INSTANCE);
        p.addProperty("salesId", String.valueOf(r.no()));
        p.addProperty("storeId", str(b, "storeId"));
        p.addProperty("merchantCode", str(b, "merchantCode"));
        p.addProperty("businessDate", str(b, "businessDate"));
        ewallet.put(posRef, p);
        if (needsPin) {
            p.addProperty("errorMessage", "Pending Authorize");
            ApiError pending = refusal(400, "Pending Authorize");
            pending.extra.addProperty("posRefNum", posRef);
            throw pending;
        }
        return p.deepCopy();
    }

    /** The customer enters the PIN for an e-wallet payment that waits for it. */
    public synchronized void confirmEwallet(String posRefNum) {
        JsonObject p = ewallet.get(posRefNum);
        if (p == null) throw new IllegalArgumentException("No e-wallet payment " + posRefNum);
        p.addProperty("paymentStatus", true);
        p.add("errorMessage", JsonNull.INSTANCE);
        notifyAll();
    }

    private static ApiError refusal(int code, String message) {
        JsonObject extra = new JsonObject();
        extra.addProperty("paymentStatus", false);
        extra.addProperty("errorMessage", message);
        return new ApiError(code, message, extra);
    }

    private JsonObject ewalletQuery(Map<String, String> q) {
        String ref = q.get("posRefNum");
        if (blank(ref)) throw bad("posRefNum is required");
        JsonObject p = ewallet.get(ref.trim());
        if (p == null) throw notFound("E-wallet payment " + ref + " not found");
        if (!blank(q.get("channel")) && !q.get("channel").equalsIgnoreCase(str(p, "type"))) {
            throw bad("E-wallet payment " + ref + " was not made with " + q.get("channel"));
        }
        long until = System.currentTimeMillis() + 20_000;
        while (!bool(p, "paymentStatus") && System.currentTimeMillis() < until) {
            try {
                wait(Math.max(1, until - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return p.deepCopy();
    }

    // ---------------------------------------------------------------- stock

    /** The outlet's record for this item, whether it names the item by id or by item code. */
    private JsonObject stockEntry(String outletId, String itemId) {
        Orders.MenuItem item = orders.find(outletId, itemId);
        String code = item == null ? null : str(item.obj, "itemCode");
        for (JsonObject e : outOfStock.values()) {
            if (outletId.equals(str(e, "outlet"))
                    && (itemId.equals(str(e, "itemId")) || (code != null && code.equals(str(e, "itemId"))))) return e;
        }
        return null;
    }

    private void checkStock(String outletId, Map<String, Double> demand) {
        for (Map.Entry<String, Double> d : demand.entrySet()) {
            JsonObject e = stockEntry(outletId, d.getKey());
            if (e == null) continue;
            int left = e.get("remainingQuantity").getAsInt();
            if (left <= 0) throw bad(str(e, "itemName") + " is out of stock");
            if (d.getValue() > left) throw bad("Only " + left + " " + str(e, "itemName") + " left");
        }
    }

    private void takeStock(String outletId, Map<String, Double> demand) {
        for (Map.Entry<String, Double> d : demand.entrySet()) {
            JsonObject e = stockEntry(outletId, d.getKey());
            if (e != null) {
                e.addProperty("remainingQuantity", e.get("remainingQuantity").getAsInt() - (int) Math.ceil(d.getValue()));
            }
        }
    }

    private JsonObject outOfStockList(Map<String, String> q) {
        String outletId = str(outlet(q.get("outlet")), "id");
        JsonArray out = new JsonArray();
        for (JsonObject e : outOfStock.values()) if (outletId.equals(str(e, "outlet"))) out.add(e.deepCopy());
        return wrap("outOfStockItems", out);
    }

    private JsonObject saveOutOfStock(JsonObject b) {
        JsonArray records = arr(b, "outOfStockItems");
        if (records.size() == 0) throw bad("outOfStockItems is empty");
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : records) {
            JsonObject rec = e.getAsJsonObject();
            String outletId = str(outlet(str(rec, "outlet")), "id");
            String named = str(rec, "itemId");
            Orders.MenuItem item = orders.findByIdOrCode(outletId, named);
            if (item == null) throw bad("Item " + named + " is not on the menu of outlet " + outletId);
            int left = (int) num(rec, 0, "remainingQuantity");
            if (left < 0) throw bad("remainingQuantity cannot be negative");
            JsonObject entry = new JsonObject();
            String id = str(rec, "id");
            if (blank(id) || !outOfStock.containsKey(id)) {
                JsonObject same = stockEntry(outletId, item.id());
                id = same != null ? str(same, "id") : "OOS-" + nextId();
            }
            entry.addProperty("id", id);
            // kept as the client named it (id, or item code for modifiers), so it finds its row again
            entry.addProperty("itemId", named);
            entry.addProperty("itemCode", str(item.obj, "itemCode"));
            entry.addProperty("itemName", item.name());
            entry.addProperty("itemCategory", item.category);
            entry.addProperty("outlet", outletId);
            for (String key : new String[]{"dateStart", "dateEnd", "timeStart", "timeEnd"}) entry.addProperty(key, str(rec, key));
            // a record without times covers the whole day
            if (blank(str(rec, "timeStart"))) entry.addProperty("timeStart", "00:00:00");
            if (blank(str(rec, "timeEnd"))) entry.addProperty("timeEnd", "23:59:59");
            entry.addProperty("remainingQuantity", left);
            entries.add(entry);
        }
        JsonArray out = new JsonArray();
        for (JsonObject entry : entries) {
            outOfStock.put(str(entry, "id"), entry);
            out.add(entry.deepCopy());
        }
        return wrap("outOfStockItems", out);
    }

    private JsonObject deleteOutOfStock(JsonObject b) {
        JsonArray ids = arr(b, "outOfStockIds");
        if (ids.size() == 0) throw bad("outOfStockIds is empty");
        JsonArray removed = new JsonArray();
        for (JsonElement id : ids) {
            if (outOfStock.remove(id.getAsString()) != null) removed.add(id.getAsString());
        }
        if (removed.size() == 0) throw notFound("None of these out-of-stock records exist");
        return wrap("outOfStockIds", removed);
    }

    // ---------------------------------------------------------------- live orders

    private JsonArray deliveryScans(String salesNos) {
        if (blank(salesNos)) throw bad("salesNo is required");
        String base = str(data.getAsJsonObject("company"), "deliveryScanBaseUrl");
        JsonArray out = new JsonArray();
        for (String no : salesNos.split(",")) {
            SaleRec r = sales.get(Orders.toLong(no));
            if (r == null) continue;
            JsonObject link = new JsonObject();
            link.addProperty("salesNo", r.no());
            link.addProperty("deliveryScanUrl", base + r.no());
            out.add(link);
        }
        return out;
    }

    private JsonObject liveOrders(Map<String, String> q) {
        String from = q.get("dateFrom");
        String to = q.get("dateTo");
        List<SaleRec> found = new ArrayList<>();
        for (SaleRec r : sales.values()) {
            // An order's day is its pickup day, or the day it was placed when it has no pickup time.
            String pickup = str(r.sale, "pickupTime");
            String day = (blank(pickup) ? str(r.sale, "salesDateTime") : pickup.trim()).substring(0, 10);
            if ((blank(from) || day.compareTo(from.trim()) >= 0) && (blank(to) || day.compareTo(to.trim()) <= 0)
                    && locationMatches(q.get("location"), r) && matches(q.get("status"), r.status())
                    && matches(q.get("orderSource"), str(r.sale, "orderSource"))) {
                found.add(r);
            }
        }
        Collections.reverse(found);
        String details = q.get("fetchDetails");
        return salesResponse(found, q.get("limit"), details == null || details.equalsIgnoreCase("true"), null);
    }

    private JsonObject ordersByDate(Map<String, String> q) {
        long since = 0;
        String sinceText = q.get("since");
        if (!blank(sinceText)) {
            try {
                since = Long.parseLong(sinceText.trim());
            } catch (NumberFormatException e) {
                throw bad("since must be a lastTimestamp from an earlier answer");
            }
        }
        String date = q.get("date");
        List<SaleRec> found = new ArrayList<>();
        for (SaleRec r : sales.values()) {
            if (r.created > since && (blank(date) || str(r.sale, "salesDateTime").compareTo(date.trim()) >= 0)
                    && locationMatches(q.get("location"), r) && matches(q.get("status"), r.status())
                    && matches(q.get("orderSource"), str(r.sale, "orderSource"))) {
                found.add(r);
            }
        }
        if ("id:desc".equalsIgnoreCase(q.get("sort"))) Collections.reverse(found);
        return salesResponse(found, q.get("limit"), true, blank(sinceText) ? null : sinceText.trim());
    }

    private boolean locationMatches(String location, SaleRec r) {
        return blank(location) || str(outlet(location), "id").equals(str(r.sale, "salesOutlet"));
    }

    private JsonObject salesResponse(List<SaleRec> found, String limitText, boolean details, String since) {
        int limit = blank(limitText) ? 0 : (int) Orders.toLong(limitText);
        JsonArray list = new JsonArray();
        long last = 0;
        for (SaleRec r : found) {
            if (limit > 0 && list.size() >= limit) break;
            list.add(Orders.invoice(r.sale, str(outlet(str(r.sale, "salesOutlet")), "name"), r.payments, details));
            last = Math.max(last, r.created);
        }
        JsonObject o = new JsonObject();
        o.addProperty("hasSales", !found.isEmpty());
        o.addProperty("totalSize", found.size());
        o.addProperty("lastTimestamp", last > 0 ? String.valueOf(last) : since);
        o.add("nextRecordsUrl", JsonNull.INSTANCE);
        o.add("sales", list);
        o.add("sale", list.size() > 0 ? list.get(0).deepCopy() : JsonNull.INSTANCE);
        return o;
    }

    // ---------------------------------------------------------------- delivery

    private JsonObject partner(String provider) {
        for (JsonElement e : arr(data, "deliveryPartners")) {
            JsonObject p = e.getAsJsonObject();
            if (bool(p, "isActive") && str(p, "deliveryProvider").equalsIgnoreCase(provider)) return p;
        }
        return null;
    }

    /** The sale a delivery query names, by its sales number or by its delivery's tracking number. */
    private SaleRec deliverySale(String salesNoOrTracking) {
        if (!blank(salesNoOrTracking)) {
            for (SaleRec r : sales.values()) {
                if (r.delivery != null && salesNoOrTracking.trim().equals(str(r.delivery, "trackingNumber"))) return r;
            }
        }
        return sale(salesNoOrTracking);
    }

    private static JsonObject delivery(SaleRec r) {
        if (r.delivery == null) throw notFound("No delivery was requested for sale " + r.no());
        return r.delivery;
    }

    private JsonObject requestDelivery(JsonObject b) {
        SaleRec r = sale(str(b, "SalesNo", "salesNo"));
        if ("cancelled".equalsIgnoreCase(r.status())) throw bad("Sale " + r.no() + " is cancelled");
        String provider = str(b, "ShipmentProvider", "shipmentProvider", "deliveryProvider");
        JsonObject partner = blank(provider) ? null : partner(provider.trim());
        if (partner == null) throw bad("Unknown delivery provider " + provider);
        boolean serves = false;
        for (JsonElement id : arr(partner, "locationIds")) serves |= id.getAsString().equals(str(r.sale, "salesOutlet"));
        if (!serves) throw bad(str(partner, "name") + " does not deliver from outlet " + str(r.sale, "salesOutlet"));
        String trackingNo = "TRK" + r.no() + "-" + nextId();
        JsonObject d = new JsonObject();
        d.addProperty("trackingNumber", trackingNo);
        d.addProperty("trackingURL", str(partner, "trackingUrl") + trackingNo);
        d.add("deliveryProvider", partner.get("deliveryProvider"));
        d.addProperty("deliveryStatus", "Success");
        d.addProperty("tips", 0);
        r.delivery = d;
        r.sale.add("shipmentProvider", partner.get("deliveryProvider"));
        r.sale.addProperty("trackingNumber", trackingNo);
        r.sale.add("trackingLink", d.get("trackingURL"));
        r.sale.addProperty("shipmentDateTime", format(ISO, new Date()));
        JsonObject info = new JsonObject();
        info.addProperty("TrackingNumber", trackingNo);
        info.add("TrackingUrl", d.get("trackingURL"));
        return info;
    }

    private JsonObject tracking(JsonObject d) {
        JsonObject partner = partner(str(d, "deliveryProvider"));
        boolean active = !"Cancel".equals(str(d, "deliveryStatus"));
        JsonObject t = new JsonObject();
        t.add("trackingNumber", d.get("trackingNumber"));
        t.add("trackingURL", d.get("trackingURL"));
        t.addProperty("isAddTipsFunctionSupport", active && partner != null && bool(partner, "supportsTips"));
        t.addProperty("isCancelOrderFunctionSupport", active && partner != null && bool(partner, "supportsCancel"));
        t.add("deliveryProvider", d.get("deliveryProvider"));
        t.add("deliveryStatus", d.get("deliveryStatus"));
        return t;
    }

    private JsonObject rider(JsonObject d) {
        JsonObject partner = partner(str(d, "deliveryProvider"));
        boolean assigned = "Success".equals(str(d, "deliveryStatus")) && partner != null && partner.has("rider");
        JsonObject info = assigned ? partner.getAsJsonObject("rider").deepCopy() : new JsonObject();
        info.addProperty("status", assigned);
        return info;
    }

    private JsonObject tip(JsonObject b) {
        String trackingNo = str(b, "trackingNumber");
        if (blank(trackingNo)) throw bad("trackingNumber is required");
        JsonObject d = null;
        for (SaleRec r : sales.values()) {
            if (r.delivery != null && trackingNo.trim().equals(str(r.delivery, "trackingNumber"))) d = r.delivery;
        }
        if (d == null) throw notFound("Unknown tracking number " + trackingNo);
        if (!tracking(d).get("isAddTipsFunctionSupport").getAsBoolean()) throw bad("Tips cannot be added to this delivery");
        int amount = (int) num(b, 0, "tipsAmount");
        if (amount <= 0) throw bad("Tip must be more than 0");
        d.addProperty("tips", d.get("tips").getAsInt() + amount);
        JsonObject status = new JsonObject();
        status.addProperty("status", true);
        return status;
    }

    private JsonObject cancelDelivery(JsonObject b) {
        JsonObject d = delivery(sale(str(b, "salesNo", "SalesNo")));
        if ("Cancel".equals(str(d, "deliveryStatus"))) throw bad("This delivery is already cancelled");
        if (!tracking(d).get("isCancelOrderFunctionSupport").getAsBoolean()) throw bad("This delivery cannot be cancelled");
        d.addProperty("deliveryStatus", "Cancel");
        JsonObject status = new JsonObject();
        status.addProperty("status", true);
        return status;
    }

    private JsonObject partners(Map<String, String> q) {
        double distance = num(toJson(q), -1, "distance");
        double weight = num(toJson(q), -1, "weight");
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(data, "deliveryPartners")) {
            JsonObject p = e.getAsJsonObject();
            if (!bool(p, "isActive")) continue;
            if (distance >= 0 && distance > num(p, Double.MAX_VALUE, "criteriaDistance")) continue;
            if (weight >= 0 && weight > num(p, Double.MAX_VALUE, "criteriaWeight")) continue;
            JsonObject copy = p.deepCopy();
            for (String key : new String[]{"rider", "trackingUrl", "supportsTips", "supportsCancel"}) copy.remove(key);
            out.add(copy);
        }
        return wrap("expressDeliveryPartners", out);
    }

    // ---------------------------------------------------------------- registration, licence

    private JsonObject register(JsonObject b) {
        String email = str(b, "email");
        if (blank(email) || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("A valid e-mail is required");
        if (blank(str(b, "companyName"))) throw bad("Company name is required");
        if (blank(str(b, "name"))) throw bad("Name is required");
        String key = lower(email);
        JsonObject out = new JsonObject();
        boolean user = false;
        for (JsonElement e : arr(data, "users")) user |= key.equals(lower(str(e.getAsJsonObject(), "identifier")));
        if (user || registrations.containsKey(key)) {
            out.addProperty("exist", false);
            out.addProperty("message", "This e-mail is already registered");
            return out;
        }
        String id = "REG-" + (1000 + registrations.size() + 1);
        registrations.put(key, id);
        out.addProperty("exist", true);
        out.addProperty("registrationId", id);
        out.addProperty("message", "Registration received for " + str(b, "companyName").trim());
        return out;
    }

    private static Answer licence(boolean activate) {
        String message = "Licence not activated";
        JsonObject extra = new JsonObject();
        extra.addProperty("errorCode", "NOT_ACTIVATED");
        extra.addProperty("errorMessage", message);
        if (activate) throw new ApiError(400, "NOT_ACTIVATED", message, extra);
        JsonObject status = new JsonObject();
        status.addProperty("status", "NOT_ACTIVATED");
        status.addProperty("errorMessage", message);
        status.add("licenseKey", JsonNull.INSTANCE);
        status.add("comId", JsonNull.INSTANCE);
        Answer a = ok(status);
        a.ok = false;
        a.status = "NOT_ACTIVATED";
        a.warning = message;
        a.extra = status.deepCopy();
        a.extra.remove("status");
        return a;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject toJson(Map<String, String> q) {
        JsonObject o = new JsonObject();
        q.forEach(o::addProperty);
        return o;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static String now(String pattern) {
        return format(pattern, new Date());
    }
}
