/*
 * Turns a failure from a network call into an ErrorInfo, which holds a category from ErrorType and
 * a text to show the user. fromThrowable checks the throwable's class. A retrofit2 HttpException
 * is sorted by its HTTP status code, and for 400 and 401 the error body is read as a WbResponse so
 * a warning or error sent by the server can replace the default resource string. The other
 * exception classes map to fixed resource strings, and anything not recognised keeps its own
 * localized message. The result is read through getType and getMessage, and nothing changes it
 * after construction.
 */
package app.api;

import android.content.Context;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.common.api.WbResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

public class ErrorInfo {

    private ErrorType type;
    private String message;

    public enum ErrorType {
        NETWORK_ERROR,
        UNAUTHORIZED,
        FORBIDDEN,
        INTERNAL_SERVER_ERROR,
        BAD_REQUEST,
        PARSING_ERROR,
        TIMEOUT_CONNECTION,
        OTHERS
    }

    public ErrorInfo(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    /**
     * The context is used only to resolve string resources. throwable must not be null, since the
     * final fallback calls getLocalizedMessage on it.
     */
    public static ErrorInfo fromThrowable(Context context, Throwable throwable) {
        if (throwable instanceof retrofit2.HttpException) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
            // WbResponse<Object> instead of losing the parameter to erasure.
            Type mapType = new com.google.gson.reflect.TypeToken<WbResponse<Object>>() {
            }.getType();
            WbResponse<Object> apiResponse;

            switch (((retrofit2.HttpException) throwable).code()) {
                case 400:
                    try {
                        // The error body is parsed as a WbResponse so a server-supplied warning
                        // or error text can be shown; if parsing throws, the parse-failure message
                        // is used instead.
                        apiResponse = gson.fromJson(((retrofit2.HttpException) throwable).response().errorBody().string(), mapType);
                    } catch (Exception ex) {
                        return new ErrorInfo(ErrorType.BAD_REQUEST, context.getString(R.string.volley_error_400_parse));
                    }

                    // Gson returns null for an empty body, which falls through to the default
                    // message below. When both a warning and an error are present, the warning
                    // wins.
                    if (apiResponse != null) {
                        String message;

                        if (apiResponse.getWarning() != null) {
                            message = apiResponse.getWarning();
                        } else {
                            message = (apiResponse.getError() != null)
                                    ? apiResponse.getError()
                                    : context.getString(R.string.volley_error_400_default);
                        }

                        return new ErrorInfo(ErrorType.BAD_REQUEST, message);
                    }

                    return new ErrorInfo(ErrorType.BAD_REQUEST, context.getString(R.string.volley_error_400_default));

                case 401:
                    try {
                        // Any exception from reading or parsing the body, including one from a
                        // null error body, ends in the plain unauthorized message.
                        apiResponse = gson.fromJson(((retrofit2.HttpException) throwable).response().errorBody().string(), mapType);
                    } catch (Exception ex) {
                        return new ErrorInfo(ErrorType.UNAUTHORIZED, context.getString(R.string.error_unauthorized));
                    }

                    if (apiResponse != null) {
                        String message;

                        if (apiResponse.getWarning() != null) {
                            message = apiResponse.getWarning();
                        } else {
                            message = (apiResponse.getError() != null)
                                    ? apiResponse.getError()
                                    : context.getString(R.string.error_unauthorized);
                        }

                        return new ErrorInfo(ErrorType.UNAUTHORIZED, message);
                    }

                    return new ErrorInfo(ErrorType.UNAUTHORIZED, context.getString(R.string.error_unauthorized));

                case 403:
                    return new ErrorInfo(ErrorType.FORBIDDEN, context.getString(R.string.volley_error_403_default));

                case 500:
                    return new ErrorInfo(ErrorType.INTERNAL_SERVER_ERROR, context.getString(R.string.volley_error_500_default));

                // Any other status, such as 404 or 502, gets the general message and OTHERS.
                default:
                    return new ErrorInfo(ErrorType.OTHERS, context.getString(R.string.volley_error_general));
            }

        } else if (throwable instanceof JsonSyntaxException) {
            return new ErrorInfo(ErrorType.PARSING_ERROR, context.getString(R.string.volley_error_parse));
        } else if (throwable instanceof SocketTimeoutException) {
            // SocketTimeoutException is an IOException, so its test must stay ahead of the
            // IOException test, or timeouts would be reported as network errors.
            return new ErrorInfo(ErrorType.TIMEOUT_CONNECTION, context.getString(R.string.volley_error_timeout));
        } else if (throwable instanceof IOException) {
            return new ErrorInfo(ErrorType.NETWORK_ERROR, context.getString(R.string.volley_error_network));
        }

        // The message here may be null when the throwable carries none.
        return new ErrorInfo(ErrorType.OTHERS, throwable.getLocalizedMessage());
    }

    public String getMessage() {
        return message;
    }

    public ErrorType getType() {
        return type;
    }
}
