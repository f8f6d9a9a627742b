package app.api;

import android.content.Context;

import com.obtevia.renvivik.fnbgo.premium.R;

import api.ApiResponse;

import e.e.c.u;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

/**
 * Maps a failure from an API call to a category plus a user-facing message from string resources.
 */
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
     * HTTP errors are matched first, then parse failures, then timeouts before generic
     * IOException, since SocketTimeoutException is itself an IOException and would otherwise be
     * reported as a network error.
     */
    public static ErrorInfo fromThrowable(Context context, Throwable throwable) {
        if (throwable instanceof m.j_2) {
            e.e.c.f_2 gson = new e.e.c.f_2();
            Type mapType = new e.e.c.a0.a<ApiResponse<Object>>() {
            }.e();
            ApiResponse<Object> apiResponse;

            // Only 400, 401, 403 and 500 get dedicated handling; any other status falls to OTHERS
            // with a general message.
            switch (((m.j_2) throwable).a()) {
                case 400:
                    try {
                        // The error body is parsed as an ApiResponse so a server-supplied warning
                        // or error text can be shown; if parsing throws, the parse-failure message
                        // is used instead.
                        apiResponse = gson.l(((m.j_2) throwable).c().d().r(), mapType);
                    } catch (Exception ex) {
                        return new ErrorInfo(ErrorType.BAD_REQUEST, context.getString(R.string.volley_error_400_parse));
                    }

                    if (apiResponse != null) {
                        String message;

                        // A warning takes precedence over an error; when both are null the default
                        // 400 text is used.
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
                        apiResponse = gson.l(((m.j_2) throwable).c().d().r(), mapType);
                    } catch (Exception ex) {
                        // A 401 whose body cannot be parsed reuses the 400 parse message, not the
                        // unauthorized one.
                        return new ErrorInfo(ErrorType.UNAUTHORIZED, context.getString(R.string.volley_error_400_parse));
                    }

                    if (apiResponse != null) {
                        String message;

                        if (apiResponse.getWarning() != null) {
                            message = apiResponse.getWarning();
                        } else {
                            message = (apiResponse.getError() != null)
                                    ? apiResponse.getError()
                                    : context.getString(R.string.volley_error_400_default);
                        }

                        return new ErrorInfo(ErrorType.UNAUTHORIZED, message);
                    }

                    // Only a null parse result reaches the unauthorized text; a parsed body with
                    // no warning or error still falls back to the 400 default.
                    return new ErrorInfo(ErrorType.UNAUTHORIZED, context.getString(R.string.error_unauthorized));

                case 403:
                    return new ErrorInfo(ErrorType.FORBIDDEN, context.getString(R.string.volley_error_403_default));

                case 500:
                    return new ErrorInfo(ErrorType.INTERNAL_SERVER_ERROR, context.getString(R.string.volley_error_500_default));

                default:
                    return new ErrorInfo(ErrorType.OTHERS, context.getString(R.string.volley_error_general));
            }

        } else if (throwable instanceof u) {
            return new ErrorInfo(ErrorType.PARSING_ERROR, context.getString(R.string.volley_error_parse));
        } else if (throwable instanceof SocketTimeoutException) {
            return new ErrorInfo(ErrorType.TIMEOUT_CONNECTION, context.getString(R.string.volley_error_timeout));
        } else if (throwable instanceof IOException) {
            return new ErrorInfo(ErrorType.NETWORK_ERROR, context.getString(R.string.volley_error_network));
        }

        // The message here can be null when the throwable carries none.
        return new ErrorInfo(ErrorType.OTHERS, throwable.getLocalizedMessage());
    }

    public String getMessage() {
        return message;
    }

    public ErrorType getType() {
        return type;
    }
}
