/*
 * Volley error type that carries only a caller-supplied message and has no network response
 * attached.
 */
package app.common.api;

import com.android.volley.VolleyError;

public class ApiException extends VolleyError {
    public ApiException(String message) {
        super(message);
    }
}
