package com.obtevia.renvivik.fnbgo.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The stand-in's out-of-stock records, read and written over HTTP as another till or the back
 * office would; the stand-in lives across tests, so each test clears what it left.
 */
final class StockRecords {
    private StockRecords() {
    }

    private static JsonObject call(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:80" + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The outlet's records, keyed as the stand-in returns them. */
    static JsonArray list(String outlet) throws IOException {
        return call("GET", "/logic/v2/menumanagerv2/outofstock?outlet=" + outlet, null)
                .getAsJsonObject("data").getAsJsonArray("outOfStockItems");
    }

    static JsonObject find(String outlet, String itemId) throws IOException {
        for (JsonElement e : list(outlet)) {
            if (itemId.equals(e.getAsJsonObject().get("itemId").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Adds a rule with the given dates and times (null for none). */
    static void addRule(String outlet, String itemId, int quantity, String dateStart, String dateEnd, String timeStart, String timeEnd) throws IOException {
        JsonObject rule = new JsonObject();
        rule.addProperty("itemId", itemId);
        rule.addProperty("outlet", outlet);
        rule.addProperty("remainingQuantity", quantity);
        rule.addProperty("dateStart", dateStart);
        rule.addProperty("dateEnd", dateEnd);
        rule.addProperty("timeStart", timeStart);
        rule.addProperty("timeEnd", timeEnd);
        JsonArray rules = new JsonArray();
        rules.add(rule);
        JsonObject body = new JsonObject();
        body.add("outOfStockItems", rules);
        call("POST", "/logic/v2/menumanagerv2/outofstock", body.toString());
    }

    static void clear(String outlet) throws IOException {
        JsonArray ids = new JsonArray();
        for (JsonElement e : list(outlet)) ids.add(e.getAsJsonObject().get("id"));
        if (ids.size() == 0) return;
        JsonObject body = new JsonObject();
        body.add("outOfStockIds", ids);
        call("PUT", "/logic/v2/menumanagerv2/outofstock/delete", body.toString());
    }
}
