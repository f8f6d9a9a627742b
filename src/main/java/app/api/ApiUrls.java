package app.api;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.HashMap;

/**
 * Request helpers shared by the API classes: the auth header map every endpoint takes, and the
 * e-mail check used before registration.
 */
public class ApiUrls {

    /**
     * Header map for Retrofit's @HeaderMap. A null token sends no auth header, since Retrofit
     * refuses null header values.
     */
    public static class ApiAuth extends HashMap<String, String> {
    }

    public static ApiAuth auth(String token) {
        ApiAuth headers = new ApiAuth();
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
