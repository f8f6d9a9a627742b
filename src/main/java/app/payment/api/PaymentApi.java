package app.payment.api;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import app.api.ApiClientFactory;
import app.api.ApiUrls;
import app.common.api.GsonRequest;
import app.common.api.RequestQueueManager;
import app.common.api.WbResponse;
import app.payment.model.PaymentRequest;
import app.payment.model.PaymentResponse;
import app.session.SessionManager;
import app.session.model.AccountInfo;

import java.lang.reflect.Type;

/**
 * E-wallet charge and status query. A charge only authorises the amount; the caller then records
 * the payment on the sale.
 */
public class PaymentApi {

    private static final String PATH = "logic/v2/payments/ewallet";

    public void sendPayment(Context context, PaymentRequest request, Response.Listener<PaymentResponse> listener,
                            Response.ErrorListener errorListener, Object tag, boolean log) {
        send(context, Request.Method.POST, url().build().toString(), request, listener, errorListener, tag, log);
    }

    /**
     * Asks again for a charge whose outcome was not known when it was sent.
     */
    public void queryPayment(Context context, String channel, String storeId, String posRefNum, String merchantCode,
                             Response.Listener<PaymentResponse> listener, Response.ErrorListener errorListener,
                             Object tag, boolean log) {
        Uri.Builder url = url();
        if (channel != null) url.appendQueryParameter("channel", channel);
        if (storeId != null) url.appendQueryParameter("storeId", storeId);
        if (posRefNum != null) url.appendQueryParameter("posRefNum", posRefNum);
        if (merchantCode != null) url.appendQueryParameter("merchantCode", merchantCode);
        send(context, Request.Method.GET, url.build().toString(), null, listener, errorListener, tag, log);
    }

    private Uri.Builder url() {
        return Uri.parse(ApiClientFactory.getClient().baseUrl().toString()).buildUpon().appendEncodedPath(PATH);
    }

    private void send(Context context, int method, String url, Object body, final Response.Listener<PaymentResponse> listener,
                      Response.ErrorListener errorListener, Object tag, boolean log) {
        Type type = new TypeToken<WbResponse<PaymentResponse>>() {
        }.getType();
        AccountInfo account = SessionManager.getInstance().getSavedAccount();
        GsonRequest<WbResponse<PaymentResponse>> req = new GsonRequest<>(method, url, type, body,
                new Response.Listener<WbResponse<PaymentResponse>>() {
                    @Override
                    public void onResponse(WbResponse<PaymentResponse> response) {
                        listener.onResponse(response == null ? null : response.getData());
                    }
                }, errorListener, ApiUrls.auth(account == null ? null : account.getAccessToken()));
        req.logIfEnabled(log);
        req.setTag(tag);
        RequestQueueManager.getInstance(context).getRequestQueue().add(req);
    }
}
