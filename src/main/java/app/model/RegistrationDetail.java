package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A new account's registration: the e-mail, the company and the person's name.
 */
public class RegistrationDetail {

    @SerializedName("email")
    private String email;

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("name")
    private String name;

    public RegistrationDetail(String email, String companyName, String name) {
        this.email = email;
        this.companyName = companyName;
        this.name = name;
    }
}
