// Stand-in for the app's backend server (used by the tests and the start command): the menu of
// each outlet, cart pricing and the conversion of stored sales into the app's answer shapes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.LongSupplier;

final class Orders {

    /** A priced thing on an outlet's menu: a product, a variant (dynamic modifier) or a modifier selection. */
    static final class MenuItem {
        final JsonObject obj;
        final String kind;
        final JsonObject product;
        final JsonObject variant;
        final String category;

        MenuItem(JsonObject obj, String kind, JsonObject product, JsonObject variant, String category) {
            this.obj = obj;
            this.kind = kind;
            this.product = product;
            this.variant = variant;
            this.category = category;
        }

        String id() {
            return str(obj, "itemId");
        }

        String name() {
            return "modifier".equals(kind) ? str(obj, "name") : str(obj, "itemName");
        }
    }

    /** The priced lines of a cart and how much of each item id they use. */
    static final class Cart {
        final JsonArray items = new JsonArray();
        final Map<String, Double> demand = new LinkedHashMap<>();
    }

    private final JsonObject data;
    private final Map<String, JsonArray> menus = new HashMap<>();
    private final Map<String, Map<String, MenuItem>> index = new HashMap<>();

    Orders(JsonObject data) {
        this.data = data;
        JsonObject groups = data.has("modifierGroups") ? data.getAsJsonObject("modifierGroups") : new JsonObject();
        for (JsonElement e : arr(data, "outlets")) {
            JsonObject outlet = e.getAsJsonObject();
            JsonElement source = data.getAsJsonObject("menus").get(str(outlet, "menu"));
            JsonArray menu = source == null ? new JsonArray() : source.deepCopy().getAsJsonArray();
            Map<String, MenuItem> items = new LinkedHashMap<>();
            for (JsonElement c : menu) {
                normaliseCategory(c.getAsJsonObject(), groups, items);
            }
            menus.put(str(outlet, "id"), menu);
            index.put(str(outlet, "id"), items);
        }
    }

    /** Fills the keys the app reads without a null check, resolves group references and gives
     *  every product at least one variant, which the item screen picks by default. */
    private static void normaliseCategory(JsonObject category, JsonObject groups, Map<String, MenuItem> items) {
        defaults(category, "categoryImageUrl", "colorHex");
        if (!category.has("departments")) category.add("departments", new JsonArray());
        for (JsonElement d : category.getAsJsonArray("departments")) defaults(d.getAsJsonObject(), "imageUrl");
        if (!category.has("products")) category.add("products", new JsonArray());
        String categoryName = str(category, "categoryName");
        for (JsonElement p : category.getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject();
            defaults(product, "description", "colorHex", "imageUrl", "binaryImageUrl");
            if (!product.has("openPrice")) product.addProperty("openPrice", false);
            JsonArray variants = arr(product, "dynamicModifiers");
            if (variants.size() == 0) {
                JsonObject base = new JsonObject();
                for (String key : new String[]{"itemId", "itemCode", "itemName", "description", "price", "openPrice"}) {
                    base.add(key, product.get(key));
                }
                base.addProperty("itemShortName", str(product, "itemName"));
                base.addProperty("defaultSelected", 1);
                variants.add(base);
            }
            product.add("dynamicModifiers", variants);
            items.put(str(product, "itemId"), new MenuItem(product, "product", product, null, categoryName));
            for (JsonElement v : variants) {
                JsonObject variant = v.getAsJsonObject();
                defaults(variant, "description", "itemShortName");
                if (!variant.has("openPrice")) variant.addProperty("openPrice", product.get("openPrice").getAsBoolean());
                if (!variant.has("defaultSelected")) variant.addProperty("defaultSelected", 0);
                JsonArray resolved = new JsonArray();
                for (JsonElement ref : arr(variant, "modifierGroups")) {
                    JsonElement group = groups.get(ref.getAsString());
                    if (group != null) resolved.add(group.deepCopy());
                }
                variant.remove("modifierGroups");
                variant.add("modifiers", resolved);
                items.putIfAbsent(str(variant, "itemId"), new MenuItem(variant, "variant", product, variant, categoryName));
                for (JsonElement g : resolved) {
                    JsonObject group = g.getAsJsonObject();
                    for (JsonElement s : arr(group, "selections")) {
                        JsonObject selection = s.getAsJsonObject();
                        if (!selection.has("description")) selection.addProperty("description", str(selection, "name"));
                        items.putIfAbsent(str(selection, "itemId"),
                                new MenuItem(selection, "modifier", product, variant, str(group, "groupName")));
                    }
                }
            }
        }
    }

    JsonArray menu(String outletId) {
        JsonArray menu = menus.get(outletId);
        return menu == null ? null : menu.deepCopy();
    }

    MenuItem find(String outletId, String itemId) {
        Map<String, MenuItem> items = index.get(outletId);
        return items == null || itemId == null ? null : items.get(itemId);
    }

    /** The item whose id or, failing that, item code is this (modifier selections are often named by code). */
    MenuItem findByIdOrCode(String outletId, String idOrCode) {
        MenuItem item = find(outletId, idOrCode);
        Map<String, MenuItem> items = index.get(outletId);
        if (item != null || items == null || idOrCode == null) return item;
        for (MenuItem candidate : items.values()) {
            if (idOrCode.equals(str(candidate.obj, "itemCode"))) return candidate;
        }
        return null;
    }

    /**
     * Prices the request lines against the outlet's menu. A line names a product or a variant;
     * its modifiers name selections of that variant's groups. Menu prices are used, except for
     * open-price items, which take the price sent. Modifier quantities are per unit of the line
     * and are stored multiplied by the line quantity.
     */
    Cart price(String outletId, JsonArray lines, JsonObject body, LongSupplier ids) {
        Cart cart = new Cart();
        for (JsonElement e : lines) {
            if (!e.isJsonObject()) throw BackendServer.bad("Each sales item must be an object");
            JsonObject line = e.getAsJsonObject();
            String itemId = str(line, "itemId", "itemID", "id", "itemCode");
            MenuItem item = find(outletId, itemId);
            if (item == null || "modifier".equals(item.kind)) {
                throw BackendServer.bad("Item " + itemId + " is not on the menu of outlet " + outletId);
            }
            long lineId = ids.getAsLong();
            double qty = num(line, 0, "quantity", "qty");
            if (qty <= 0) throw BackendServer.bad("Quantity of " + item.name() + " must be more than 0");
            JsonObject variant = item.variant != null ? item.variant : defaultVariant(item.product);
            double unit = unitPrice(item.obj, line);

            Map<String, Double> perGroup = new HashMap<>();
            JsonArray modifiers = new JsonArray();
            double lineTotal = unit * qty;
            for (JsonElement m : arr(line, "modifiers")) {
                JsonObject mod = m.getAsJsonObject();
                String modId = str(mod, "itemId", "itemID", "id", "itemCode");
                MenuItem sel = find(outletId, modId);
                String group = sel == null ? null : groupOf(variant, modId);
                if (group == null) {
                    throw BackendServer.bad("Modifier " + modId + " is not available for " + item.name());
                }
                double modQty = num(mod, 1, "quantity", "qty");
                if (modQty <= 0) modQty = 1;
                perGroup.merge(group, modQty, Double::sum);
                double modPrice = num(sel.obj, 0, "price");
                JsonObject saleMod = line(ids.getAsLong(), sel, sel.name(), modPrice, modQty * qty);
                saleMod.add("modifiers", new JsonArray());
                modifiers.add(saleMod);
                lineTotal += modPrice * modQty * qty;
                cart.demand.merge(modId, modQty * qty, Double::sum);
            }
            checkGroups(variant, perGroup, item.name());

            JsonObject saleItem = line(lineId, item, item.name(), unit, qty);
            saleItem.addProperty("subtotal", round2(lineTotal));
            saleItem.addProperty("note", str(line, "remark"));
            saleItem.addProperty("remark", str(line, "remark"));
            saleItem.addProperty("salesPerson", str(body, "salesPerson"));
            saleItem.addProperty("isPrint", bool(body, "isPrint"));
            saleItem.add("promoCode", null);
            saleItem.addProperty("isPromoDiscountItem", false);
            saleItem.add("modifiers", modifiers);
            cart.items.add(saleItem);
            cart.demand.merge(item.id(), qty, Double::sum);
        }
        return cart;
    }

    private static double unitPrice(JsonObject menuItem, JsonObject line) {
        if (menuItem.has("openPrice") && menuItem.get("openPrice").getAsBoolean()) {
            double sent = num(line, -1, "price", "unitPrice");
            if (sent < 0) throw BackendServer.bad("Open-price item " + str(menuItem, "itemName") + " needs a price");
            return sent;
        }
        return num(menuItem, 0, "price");
    }

    private static JsonObject defaultVariant(JsonObject product) {
        JsonArray variants = arr(product, "dynamicModifiers");
        for (JsonElement v : variants) {
            if (num(v.getAsJsonObject(), 0, "defaultSelected") > 0) return v.getAsJsonObject();
        }
        return variants.size() > 0 ? variants.get(0).getAsJsonObject() : new JsonObject();
    }

    private static String groupOf(JsonObject variant, String selectionId) {
        for (JsonElement g : arr(variant, "modifiers")) {
            for (JsonElement s : arr(g.getAsJsonObject(), "selections")) {
                if (selectionId.equals(str(s.getAsJsonObject(), "itemId"))) return str(g.getAsJsonObject(), "groupId");
            }
        }
        return null;
    }

    private static void checkGroups(JsonObject variant, Map<String, Double> perGroup, String itemName) {
        for (JsonElement g : arr(variant, "modifiers")) {
            JsonObject group = g.getAsJsonObject();
            double chosen = perGroup.getOrDefault(str(group, "groupId"), 0.0);
            int min = (int) num(group, 0, "minSelection");
            int max = (int) num(group, 0, "maxSelection");
            if (chosen < min) {
                throw BackendServer.bad("Choose at least " + min + " from " + str(group, "groupName") + " for " + itemName);
            }
            if (max > 0 && chosen > max) {
                throw BackendServer.bad("Choose at most " + max + " from " + str(group, "groupName") + " for " + itemName);
            }
        }
    }

    private static JsonObject line(long id, MenuItem item, String name, double price, double qty) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("salesItemId", id);
        o.addProperty("itemId", toLong(item.id()));
        o.addProperty("itemCode", str(item.obj, "itemCode"));
        o.addProperty("itemName", name);
        o.addProperty("sku", str(item.obj, "itemCode"));
        o.addProperty("category", item.category);
        o.addProperty("price", round2(price));
        o.addProperty("unitPrice", round2(price));
        o.addProperty("quantity", qty);
        o.addProperty("subtotal", round2(price * qty));
        o.addProperty("discountPercentage", 0);
        o.addProperty("discountAmount", 0);
        o.addProperty("taxAmount", 0);
        o.addProperty("cost", 0);
        o.add("voidReason", null);
        return o;
    }

    /**
     * Adds the delivery-charge line to a delivery cart when the rule asks for it and the cart
     * does not hold one yet.
     */
    JsonObject deliveryChargeLine(String outletId, String salesType, JsonArray lines) {
        JsonObject rule = data.getAsJsonObject("deliveryChargeRule");
        if (rule == null || !bool(rule, "isAutoAddDeliveryCharge") || !"delivery".equalsIgnoreCase(salesType)) return null;
        String chargeId = str(rule, "itemID");
        if (find(outletId, chargeId) == null) return null;
        for (JsonElement e : lines) {
            if (e.isJsonObject() && chargeId.equals(str(e.getAsJsonObject(), "itemId", "itemID", "id", "itemCode"))) return null;
        }
        JsonObject line = new JsonObject();
        line.addProperty("itemId", chargeId);
        line.addProperty("quantity", 1);
        return line;
    }

    /**
     * Works out the sale totals from its items: subtotal, promo discount, service charge (for the
     * sales types listed in company data), tax on the charged amount and cash rounding. A promo
     * code it doesn't know, or one below its minimum spend, is refused.
     */
    void applyTotals(JsonObject sale, String promoCode) {
        JsonObject company = data.getAsJsonObject("company");
        double subtotal = 0;
        for (JsonElement e : sale.getAsJsonArray("salesItems")) subtotal += num(e.getAsJsonObject(), 0, "subtotal");
        subtotal = round2(subtotal);

        double discount = 0;
        String applied = null;
        JsonObject promo = promo(promoCode);
        if (promo != null) {
            double minSpend = num(promo, 0, "minSpend");
            if (subtotal < minSpend) {
                throw BackendServer.bad("Promo code " + str(promo, "code") + " needs a minimum spend of RM "
                        + String.format(Locale.US, "%.2f", minSpend));
            }
            discount = promo.has("percent") ? round2(subtotal * num(promo, 0, "percent") / 100)
                    : Math.min(subtotal, num(promo, 0, "amount"));
            applied = str(promo, "code");
        }
        double net = round2(subtotal - discount);
        boolean charged = false;
        for (JsonElement t : arr(company, "serviceChargeSalesTypes")) {
            charged |= t.getAsString().equalsIgnoreCase(str(sale, "salesType"));
        }
        double service = charged ? round2(net * num(company, 0, "serviceChargePercent") / 100) : 0;
        double beforeTax = round2(net + service);
        double tax = round2(beforeTax * num(company, 0, "taxPercent") / 100);
        double gross = round2(beforeTax + tax);
        double step = num(company, 0.01, "roundingStep");
        double total = round2(Math.round(gross / step) * step);

        sale.addProperty("promoCode", applied);
        sale.addProperty("totalDiscountAmount", discount);
        sale.addProperty("serviceChargeAmount", service);
        sale.addProperty("totalAmountBeforeTax", beforeTax);
        sale.addProperty("mgstTaxAmount", tax);
        sale.addProperty("roundingAmount", round2(total - gross));
        sale.addProperty("totalAmount", total);
    }

    private JsonObject promo(String code) {
        if (code == null || code.trim().isEmpty()) return null;
        for (JsonElement e : arr(data, "promos")) {
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        }
        throw BackendServer.bad("Promo code " + code.trim() + " is not valid");
    }

    /**
     * Converts a stored sale into the SalesInvoice shape of the live-order answers. Every item is
     * a row: a main item's pcid is its own id, a modifier's pcid is its main item's id.
     */
    static JsonObject invoice(JsonObject sale, String outletName, List<JsonObject> payments, boolean details) {
        JsonObject o = new JsonObject();
        long salesNo = sale.get("salesNo").getAsLong();
        double total = num(sale, 0, "totalAmount");
        double paid = 0;
        for (JsonObject p : payments) paid += num(p, 0, "amount");
        o.addProperty("id", salesNo);
        o.addProperty("dateTime", str(sale, "salesDateTime"));
        o.addProperty("outlet", outletName);
        o.addProperty("siteId", str(sale, "salesOutlet"));
        o.addProperty("netAmount", num(sale, 0, "totalAmountBeforeTax"));
        o.addProperty("grandTotal", total);
        o.addProperty("gstTaxAmount", num(sale, 0, "mgstTaxAmount"));
        o.addProperty("rounding", num(sale, 0, "roundingAmount"));
        o.addProperty("billDiscountAmount", num(sale, 0, "totalDiscountAmount"));
        o.addProperty("paid", round2(paid));
        o.addProperty("balance", round2(Math.max(0, total - paid)));
        o.addProperty("paymentStatus", paid >= total ? "paid" : "unpaid");
        for (String key : new String[]{"salesType", "orderSource", "orderNo", "orderStatus", "pickupTime", "remark",
                "salesPerson", "deliveryType", "trackingNumber", "trackingLink", "recipientContact"}) {
            o.add(key, sale.get(key));
        }
        o.add("status", sale.get("salesStatus"));
        o.addProperty("paxNumber", String.valueOf(sale.get("paxNo").getAsInt()));
        o.add("clientName", sale.get("customerName"));
        o.add("recipientName", sale.get("recipient"));
        JsonObject client = new JsonObject();
        client.addProperty("id", 0);
        client.add("name", sale.get("customerName"));
        client.add("recipientName", sale.get("recipient"));
        client.add("recipientContact", sale.get("recipientContact"));
        client.add("type", sale.get("salesType"));
        client.add("shippingRemark", sale.get("shippingRemark"));
        client.add("shippingAddress", sale.get("shippingAddress"));
        client.addProperty("paymentTerms", 0);
        o.add("client", client);

        JsonArray items = new JsonArray();
        JsonArray collections = new JsonArray();
        if (details) {
            int index = 0;
            for (JsonElement e : sale.getAsJsonArray("salesItems")) {
                JsonObject item = e.getAsJsonObject();
                String parent = String.valueOf(item.get("id").getAsLong());
                items.add(invoiceItem(item, parent, sale, index++));
                for (JsonElement m : arr(item, "modifiers")) items.add(invoiceItem(m.getAsJsonObject(), parent, sale, index++));
            }
            for (JsonObject p : payments) collections.add(p.deepCopy());
        }
        o.add("items", items);
        o.add("collections", collections);
        return o;
    }

    private static JsonObject invoiceItem(JsonObject item, String pcid, JsonObject sale, int index) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "itemId", "itemCode", "itemName", "category", "quantity", "unitPrice",
                "discountAmount", "discountPercentage", "remark", "salesPerson", "isPrint"}) {
            o.add(key, item.get(key));
        }
        o.addProperty("subtotal", round2(num(item, 0, "unitPrice") * num(item, 0, "quantity")));
        o.addProperty("gstAmount", 0);
        o.addProperty("totalTaxAmount", 0);
        o.addProperty("totalDiscountAmount", 0);
        o.addProperty("pcid", pcid);
        o.addProperty("itemIndex", String.valueOf(index));
        o.add("orderSource", sale.get("orderSource"));
        o.add("salesType", sale.get("salesType"));
        return o;
    }

    // ---- small JSON helpers ----

    static String str(JsonObject o, String... keys) {
        if (o == null) return null;
        for (String key : keys) {
            JsonElement e = o.get(key);
            if (e != null && !e.isJsonNull() && e.isJsonPrimitive()) return e.getAsString();
        }
        return null;
    }

    static double num(JsonObject o, double fallback, String... keys) {
        String s = str(o, keys);
        if (s == null || s.trim().isEmpty()) return fallback;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw BackendServer.bad("'" + s + "' is not a number");
        }
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s != null && (s.equalsIgnoreCase("true") || s.equals("1"));
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static long toLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static void defaults(JsonObject o, String... keys) {
        for (String key : keys) {
            if (!o.has(key) || o.get(key).isJsonNull()) o.add(key, new JsonPrimitive(""));
        }
    }

    static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }
}
