package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a registration: exist is true when the account was registered, with its id; when
 * it is false, message says why.
 */
public class RegistrationResponse {

    @SerializedName("exist")
    private boolean exist;

    @SerializedName("registrationId")
    private String registrationId;

    @SerializedName("message")
    private String message;

    public boolean isExist() {
        return exist;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getMessage() {
        return message;
    }
}
