/*
 * Turns a Volley error into text for the user. Error subclasses map to fixed string resources, and
 * errors without a network response return their own message. Otherwise the HTTP status picks a
 * resource, except that a 400 JSON body may supply the text itself.
 */
package app.common.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.android.volley.NetworkError;

import java.lang.reflect.Type;

public class ErrorMessageResolver {

    /**
     * Order matters here. The instanceof checks run before the status switch, so a NetworkError,
     * TimeoutError or ParseError gets its fixed text even if it carries a response. Any other
     * error without a networkResponse, such as an ApiException built from a message, returns
     * getMessage(), which may be null.
     */
    public static String getErrorMessage(Context context, VolleyError error) {
        int messageId;
        if (error instanceof NetworkError) {
            messageId = VolleyErrorIds.volley_error_network;
        } else if (error instanceof TimeoutError) {
            messageId = VolleyErrorIds.volley_error_timeout;
        } else if (error instanceof ParseError) {
            Log.e("wb_volley", "getErrorMessage: ParseError", error);
            messageId = VolleyErrorIds.volley_error_parse;
        } else if (error.networkResponse == null) {
            return error.getMessage();
        } else {
            switch (error.networkResponse.statusCode) {
                case 400: {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic WbResponse<Object> type
                    // so Gson can fill the envelope; data stays an untyped Object.
                    Type type = new TypeToken<WbResponse<Object>>() {
                    }.getType();
                    WbResponse<Object> errorResponse;
                    try {
                        // A null data array also throws inside this try and lands in the catch,
                        // which returns the 400 parse message.
                        String error400 = new String(error.networkResponse.data);
                        errorResponse = gson.fromJson(error400, type);
                    } catch (Exception e) {
                        int errorMessageId = VolleyErrorIds.volley_error_400_parse;
                        Log.e("wb_volley", "getErrorMessage: (" + 400 + ") " + "ParseError", e);
                        return context.getString(errorMessageId);
                    }
                    // warning takes precedence over error. A body {"warning":"w","error":"e"}
                    // returns "w", {"error":"e"} returns "e", and a body with neither returns the
                    // 400 default.
                    if (errorResponse != null) {
                        if (errorResponse.getWarning() != null) {
                            return errorResponse.getWarning();
                        } else if (errorResponse.getError() != null) {
                            return errorResponse.getError();
                        } else {
                            return context.getString(VolleyErrorIds.volley_error_400_default);
                        }
                    } else {
                        // An empty body parses to null and gives the 400 default message.
                        messageId = VolleyErrorIds.volley_error_400_default;
                    }
                    break;
                }
                case 401:
                    messageId = VolleyErrorIds.volley_error_401_default;
                    break;
                case 403:
                    messageId = VolleyErrorIds.volley_error_403_default;
                    break;
                case 404:
                    messageId = VolleyErrorIds.volley_error_404_default;
                    break;
                case 500:
                    messageId = VolleyErrorIds.volley_error_500_default;
                    break;
                // Any other status, such as 502, falls through to the general message.
                default:
                    messageId = VolleyErrorIds.volley_error_general;
                    break;
            }
        }
        return context.getString(messageId);
    }
}
