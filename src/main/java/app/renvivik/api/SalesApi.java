package app.renvivik.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import app.api.ApiClientFactory;
import app.api.ApiUrls;
import app.common.api.GsonRequest;
import app.common.api.RequestQueueManager;
import app.common.api.WbResponse;
import app.common.util.DateParser;
import app.model.DeliveryScanLink;
import app.model.PrintRequest;
import app.model.SalesResponse;
import app.session.SessionManager;
import app.session.model.AccountInfo;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Volley calls used by the background services, against the same host as the Retrofit requests.
 * Each answer is unwrapped from its envelope before the listener gets it; the tag lets the caller
 * cancel through the shared queue, and log prints the request.
 */
public class SalesApi {

    /**
     * Sales of the location created after since (a previous lastTimestamp, or null) and at or after
     * date.
     */
    public static void fetchSalesExist(Context context, String since, String location, String status, Date date,
                                       String orderSource, Response.Listener<SalesResponse> listener,
                                       Response.ErrorListener errorListener, Object tag, boolean log) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("since", since);
        query.put("location", location);
        query.put("status", status);
        query.put("date", DateParser.format(date));
        query.put("orderSource", orderSource);
        Type type = new TypeToken<WbResponse<SalesResponse>>() {
        }.getType();
        send(context, Request.Method.GET, "logic/v2/sales/orders", query, null, type, listener, errorListener, tag, log);
    }

    public static void fetchDeliveryOrders(Context context, List<String> salesNo,
                                           Response.Listener<List<DeliveryScanLink>> listener,
                                           Response.ErrorListener errorListener, Object tag, boolean log) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("salesNo", TextUtils.join(",", salesNo));
        Type type = new TypeToken<WbResponse<List<DeliveryScanLink>>>() {
        }.getType();
        send(context, Request.Method.GET, "logic/v2/sales/deliveryscans", query, null, type, listener, errorListener, tag, log);
    }

    public static void sendPrintTracker(Context context, PrintRequest printRequest, Response.Listener listener,
                                        Response.ErrorListener errorListener, Object tag, boolean log) {
        Type type = new TypeToken<WbResponse<Object>>() {
        }.getType();
        send(context, Request.Method.POST, "logic/v2/sales/printtracker", new LinkedHashMap<String, String>(), printRequest,
                type, listener, errorListener, tag, log);
    }

    /**
     * Null query values are left out. The saved account's token goes in the auth header.
     */
    static <T> void send(Context context, int method, String path, Map<String, String> query, Object body, Type type,
                         final Response.Listener<T> listener, Response.ErrorListener errorListener, Object tag, boolean log) {
        Uri.Builder url = Uri.parse(ApiClientFactory.getClient().baseUrl().toString()).buildUpon().appendEncodedPath(path);
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry.getValue() != null) {
                url.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        AccountInfo account = SessionManager.getInstance().getSavedAccount();
        GsonRequest<WbResponse<T>> req = new GsonRequest<>(method, url.build().toString(), type, body,
                new Response.Listener<WbResponse<T>>() {
                    @Override
                    public void onResponse(WbResponse<T> response) {
                        listener.onResponse(response == null ? null : response.getData());
                    }
                }, errorListener, ApiUrls.auth(account == null ? null : account.getAccessToken()));
        req.logIfEnabled(log);
        req.setTag(tag);
        RequestQueueManager.getInstance(context).getRequestQueue().add(req);
    }
}
