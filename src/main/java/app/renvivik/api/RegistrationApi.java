package app.renvivik.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import app.common.api.WbResponse;
import app.model.RegistrationDetail;
import app.model.RegistrationResponse;

import java.util.LinkedHashMap;

/**
 * Sends a new account's registration (name, e-mail, company) before anyone has signed in.
 */
public class RegistrationApi {

    public static void postRegistration(Context context, RegistrationDetail detail,
                                        Response.Listener<RegistrationResponse> listener,
                                        Response.ErrorListener errorListener, Object tag, boolean log) {
        SalesApi.send(context, Request.Method.POST, "logic/v1/registration", new LinkedHashMap<String, String>(), detail,
                new TypeToken<WbResponse<RegistrationResponse>>() {
                }.getType(), listener, errorListener, tag, log);
    }
}
