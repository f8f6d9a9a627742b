/*
 * Volley request that sends an object as a Gson-built JSON body and parses the reply into a Type
 * the caller gives. Each instance gets a one-attempt retry policy that uses the static timeout as
 * it stands at construction. parseNetworkResponse turns the bytes into a Response, and
 * deliverResponse hands the parsed value to the stored listener. With skipParsing, a 2xx reply is
 * delivered as null without reading the body. logRequest dumps the URL, method, headers and body
 * to the debug log on request.
 */
package app.common.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public class GsonRequest<T> extends JsonRequest<T> {
    /**
     * Read once per request in configureRetryPolicy, so changing it affects only requests built
     * afterwards; 35000 ms is 35 seconds per attempt.
     */
    public static int timeoutMs = 35000;
    private final Gson gson = new Gson();
    private final Type responseType;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    /**
     * Assigned after the delegating constructor returns; the constructor without the flag leaves
     * it false.
     */
    private boolean skipParsing = false;

    /**
     * requestData is serialized here with a fresh Gson, so the body is fixed at construction and
     * later changes to the object are not sent.
     */
    public GsonRequest(int method, String url, Type responseType, Object requestData,
                       Response.Listener<T> listener, Response.ErrorListener errorListener,
                       Map<String, String> headers) {
        this(method, responseType, url, new Gson().toJson(requestData), listener, errorListener, headers);
    }

    public GsonRequest(int method, String url, Type responseType, Object requestData,
                       Response.Listener<T> listener, Response.ErrorListener errorListener,
                       Map<String, String> headers, boolean skipParsing) {
        this(method, responseType, url, new Gson().toJson(requestData), listener, errorListener, headers);
        this.skipParsing = skipParsing;
    }

    private GsonRequest(int method, Type responseType, String url, String jsonBody,
                        Response.Listener<T> listener, Response.ErrorListener errorListener,
                        Map<String, String> headers) {
        super(method, url, jsonBody, listener, errorListener);
        this.responseType = responseType;
        this.listener = listener;
        this.headers = headers;
        configureRetryPolicy();
    }

    private void configureRetryPolicy() {
        // Zero retries and a backoff multiplier of 1.0 mean a single attempt of timeoutMs. With
        // the default 35000, a slow server fails after about 35 s with a TimeoutError, which
        // ErrorMessageResolver maps to its timeout text.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutMs, 0, 1.0F);
        setRetryPolicy(retryPolicy);
    }

    /**
     * Logs nothing unless shouldPrint is true and request is non-null. It is static so any
     * JsonRequest can be dumped; logIfEnabled passes this.
     */
    public static void logRequest(boolean shouldPrint, JsonRequest request) {
        if (shouldPrint && request != null) {
            Log.d("wb_Request", "");
            Log.d("wb_Request", "logRequest : ================================================== ");
            Log.d("wb_Request", "       url : " + request.getUrl());

            String method;
            switch (request.getMethod()) {
                case Request.Method.DELETE:
                    method = "    method : DELETE";
                    break;
                case Request.Method.DEPRECATED_GET_OR_POST:
                    method = "    method : DEPRECATED_GET_OR_POST";
                    break;
                case Request.Method.GET:
                    method = "    method : GET";
                    break;
                case Request.Method.HEAD:
                    method = "    method : HEAD";
                    break;
                case Request.Method.OPTIONS:
                    method = "    method : OPTIONS";
                    break;
                case Request.Method.PATCH:
                    method = "    method : PATCH";
                    break;
                case Request.Method.POST:
                    method = "    method : POST";
                    break;
                case Request.Method.PUT:
                    method = "    method : PUT";
                    break;
                case Request.Method.TRACE:
                    method = "    method : TRACE";
                    break;
                default:
                    method = "    method : UNKNOWN";
            }

            Log.d("wb_Request", method);
            Map<String, String> headers = null;
            // A header failure is logged and then treated like no headers, so the dump continues
            // with the body.
            try {
                headers = request.getHeaders();
            } catch (AuthFailureError e) {
                Log.e("wb_Request", "   headers : AuthFailureError exception were thrown while getting headers() from the request");
            }
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    Log.d("wb_Request", "   headers : [" + entry.getKey() + "] " + entry.getValue());
                }
            } else {
                Log.d("wb_Request", "   headers : No headers");
            }

            // The body bytes are turned back into text with the platform default charset, for
            // display only.
            byte[] requestBody = request.getBody();
            Log.d("wb_Request", "      body : " + (requestBody != null ? new String(requestBody) : "No content"));
            Log.d("wb_Request", "logRequest : ======================= END ====================== ");
            Log.d("wb_Request", "");
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        // In this mode the body is ignored. Status 200 through 299 gives a successful Response
        // carrying null plus cache headers; any other status returns null instead of a Response.
        if (skipParsing) {
            if (response.statusCode >= 200 && response.statusCode <= 299) {
                return Response.success((T) null, HttpHeaderParser.parseCacheHeaders(response));
            }
            return null;
        }

        try {
            // The charset comes from the response Content-Type header through HttpHeaderParser. An
            // unknown charset or malformed JSON becomes a ParseError, which ErrorMessageResolver
            // reports with its parse message.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(gson.fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    public void logIfEnabled(boolean shouldPrint) {
        logRequest(shouldPrint, this);
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener kept in this class is called directly with the parsed value, which is null
        // in skipParsing mode.
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers given at construction replace the inherited ones entirely; null falls back to
        // the superclass headers.
        return (headers == null) ? super.getHeaders() : headers;
    }
}
