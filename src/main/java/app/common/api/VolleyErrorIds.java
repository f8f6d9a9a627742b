/*
 * Gathers the app's error string resource ids in one class so the api package can name them
 * without R; ErrorMessageResolver passes these ids to Context.getString.
 */
package app.common.api;

import com.obtevia.renvivik.fnbgo.premium.R;

public final class VolleyErrorIds {
    /**
     * Each constant is an int resource id, not text. The message is resolved at lookup time, so it
     * follows the current configuration's locale.
     */
    public static final int volley_error_400_default = R.string.volley_error_400_default;
    public static final int volley_error_400_parse = R.string.volley_error_400_parse;
    public static final int volley_error_401_default = R.string.volley_error_401_default;
    public static final int volley_error_403_default = R.string.volley_error_403_default;
    public static final int volley_error_404_default = R.string.volley_error_404_default;
    public static final int volley_error_404_username = R.string.volley_error_404_username;
    public static final int volley_error_500_default = R.string.volley_error_500_default;
    public static final int volley_error_application = R.string.volley_error_application;
    public static final int volley_error_general = R.string.volley_error_general;
    public static final int volley_error_network = R.string.volley_error_network;
    public static final int volley_error_parse = R.string.volley_error_parse;
    public static final int volley_error_signInRequired = R.string.volley_error_signInRequired;
    public static final int volley_error_timeout = R.string.volley_error_timeout;
}
