package com.obtevia.license;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obtevia.license.activation.LicenseCallback;

import app.common.api.ContractException;

/**
 * Activates a licence with a key and checks its status; results come back through the callback,
 * and the tag lets the caller cancel the request.
 */
public abstract class LicenseClient {

    public abstract void verify(String key, LicenseCallback callback, Object tag);

    public abstract void refresh(LicenseCallback callback, Object tag);

    protected ErrorCode mapError(VolleyError error) {
        if (error instanceof ContractException || error instanceof ParseError) {
            return ErrorCode.CONTRACT_ERROR;
        } else if (error instanceof TimeoutError) {
            return ErrorCode.TIMEOUT;
        } else if (error instanceof NetworkError) {
            return ErrorCode.NETWORK_ERROR;
        } else if (error.networkResponse != null && error.networkResponse.statusCode < 500) {
            return ErrorCode.REFUSED;
        }
        return ErrorCode.SERVER_ERROR;
    }
}
