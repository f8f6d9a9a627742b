/*
 * Talks to a remote license service over Volley: verify posts an activation code, and on success
 * refresh posts the device and app details to fetch the current license status, which it turns
 * into a LicenseResult for the callback. Both requests share the AppInfo and DeviceInfo built once
 * in the constructor and the auth map from getAuthParams, and each is tagged with the caller's
 * object and queued on the shared request queue. Network and parse errors reach the callback as an
 * ErrorCode from mapError.
 */
package com.obtevia.license.activation;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import app.common.api.ContractException;
import app.common.api.GsonRequest;
import app.common.api.RequestQueueManager;

import com.obtevia.license.ErrorCode;
import com.obtevia.license.LicenseClient;
import com.obtevia.license.LicenseManager;
import com.obtevia.license.LicenseResult;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RemoteLicenseClient extends LicenseClient {
    protected final LicenseManager licenseManager;
    protected final AppInfo appInfo;
    protected final DeviceInfo deviceInfo;
    protected final Uri baseUri;
    protected final String deviceKey;
    protected final String token;

    /**
     * Both info objects read from the context of the LicenseManager singleton here, so they
     * describe the app and device as they were when this client was created and are reused
     * unchanged by every request.
     */
    public RemoteLicenseClient(final Uri uri, final String deviceKey, final String token) {
        this.licenseManager = LicenseManager.getInstance();
        this.appInfo = new AppInfo(this.licenseManager.getContext());
        this.deviceInfo = new DeviceInfo(this.licenseManager.getContext());

        this.baseUri = uri;
        this.deviceKey = deviceKey;
        this.token = token;
    }

    /**
     * Posts the activation code with device and app details to the activate path; the reply body
     * is not parsed (null type, Void listener), and success only triggers refresh so the callback
     * receives the status the server now reports.
     */
    @Override
    public void verify(final String key, final LicenseCallback callback, final Object tag) {
        final String url = this.baseUri.buildUpon()
                .appendPath("activate")
                .toString();


        final HashMap<String, Object> params = new HashMap<>();

        params.put("activationCode", key);
        params.put("device", this.deviceInfo);
        params.put("application", this.appInfo);

        final GsonRequest req = new GsonRequest<>(
                Request.Method.POST
                , url
                , null
                , params
                , new Response.Listener<Void>() {
            @Override
            public void onResponse(final Void response) {
                // With no callback the activation is still sent, but refresh is skipped because
                // there is no one to report to.
                if (callback != null) {
                    refresh(callback, tag);
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (callback != null) {
                    final ErrorCode ec = mapError(error);
                    callback.onError(ec);
                }
            }
        }
                , getAuthParams()
                , true
        );

        req.logIfEnabled(this.licenseManager.isInitialized());
        // Tagging with the caller's object lets it cancel this request through Volley's cancelAll.
        req.setTag(tag);

        final RequestQueue queue = RequestQueueManager.getInstance(this.licenseManager.getContext()).getRequestQueue();
        queue.add(req);
    }

    /**
     * Posts only device and app details, without an activation code, to the checkLicense path and
     * parses the JSON reply as a LicenseResponse.
     */
    @Override
    public void refresh(final LicenseCallback callback, final Object tag) {
        final String url = this.baseUri.buildUpon()
                .appendPath("checkLicense")
                .toString();


        final HashMap<String, Object> params = new HashMap<>();
        params.put("device", this.deviceInfo);
        params.put("application", this.appInfo);

        final Type responseType = new TypeToken<LicenseResponse>() {
        }.getType();

        final GsonRequest req = new GsonRequest<>(
                Request.Method.POST
                , url
                , responseType
                , params
                , new Response.Listener<LicenseResponse>() {
            @Override
            public void onResponse(final LicenseResponse response) {
                if (callback != null && response != null) {
                    // ACTIVATED goes to LicenseResult.activated with key and comId; every other
                    // status also passes the error message.
                    if (response.getStatus() == LicenseResponse.LicenseStatus.ACTIVATED) {
                        callback.onSuccess(LicenseResult.activated(response.getLicenseKey(), response.getComId()));
                    } else {
                        LicenseResult.LicenseStatus ls;
                        switch (response.getStatus()) {
                            case NOT_ACTIVATED:
                                ls = LicenseResult.LicenseStatus.NOT_ACTIVATED;
                                break;
                            case EXPIRED:
                                ls = LicenseResult.LicenseStatus.EXPIRED;
                                break;
                            case SUSPENDED:
                                ls = LicenseResult.LicenseStatus.SUSPENDED;
                                break;
                            case DELETED:
                                ls = LicenseResult.LicenseStatus.DELETED;
                                break;
                            case UNKNOWN:
                                ls = LicenseResult.LicenseStatus.UNKNOWN;
                                break;
                            // getStatus never returns null and all six statuses have a case, so
                            // this is reached only if LicenseStatus gains a value without a case
                            // here, and then the callback is not called.
                            default:
                                return;
                        }
                        callback.onSuccess(LicenseResult.forStatus(
                                ls
                                , response.getErrorMessage()
                                , response.getLicenseKey()
                                , response.getComId()
                                )
                        );
                    }
                } else {
                    // Reached for a null response: it is reported through mapError with a
                    // ContractException, not as a status.
                    if (callback != null) {
                        final ErrorCode ec = mapError(new ContractException());
                        callback.onError(ec);
                    }
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (callback != null) {
                    final ErrorCode ec = mapError(error);
                    callback.onError(ec);
                }
            }
        }
                , getAuthParams()
        );

        req.logIfEnabled(this.licenseManager.isInitialized());
        req.setTag(tag);

        final RequestQueue queue = RequestQueueManager.getInstance(this.licenseManager.getContext()).getRequestQueue();
        queue.add(req);
    }

    /**
     * Builds a fresh map of dkey and token for each request, so one request's map is never shared
     * with another.
     */
    protected HashMap<String, String> getAuthParams() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("dkey", this.deviceKey);
        params.put("token", this.token);
        return params;
    }
}
