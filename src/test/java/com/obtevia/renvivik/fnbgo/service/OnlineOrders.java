package com.obtevia.renvivik.fnbgo.service;

import app.TestBackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.printing.Outlet;
import backend.BackendServer;

/**
 * Orders placed and paid on the backend stand-in by the online ordering sites (the BYOD site and
 * the third-party platforms), as the app later finds them there.
 */
final class OnlineOrders {
    static final String BYOD = "XILNEXBYODSALES";
    static final String THIRD_PARTY = "XILNEXLIVESALES";

    private final BackendServer server;

    OnlineOrders(BackendServer server) {
        this.server = server;
    }

    /** A paid (completed) order of one Nasi Lemak; returns its sales number. */
    long placePaid(String orderSource, String salesType, String deliveryType) throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("itemId", "1005");
        item.addProperty("itemName", "Nasi Lemak");
        item.addProperty("quantity", 1);
        item.addProperty("price", 12.90);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject order = new JsonObject();
        order.addProperty("salesOutlet", Outlet.ID);
        order.addProperty("salesType", salesType);
        order.addProperty("orderSource", orderSource);
        if (deliveryType != null) order.addProperty("deliveryType", deliveryType);
        order.add("salesItems", items);
        JsonObject sale = TestBackend.post("/logic/v2/sales/fnborders", order.toString()).getAsJsonObject();

        JsonObject payment = new JsonObject();
        payment.add("salesNo", sale.get("salesNo"));
        payment.add("amount", sale.get("totalAmount"));
        payment.addProperty("method", "online");
        JsonArray payments = new JsonArray();
        payments.add(payment);
        TestBackend.post("/logic/v2/sales/payments", payments.toString());
        return sale.get("salesNo").getAsLong();
    }

}
