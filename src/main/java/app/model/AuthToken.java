package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A sign-in token.
 */
public class AuthToken {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
