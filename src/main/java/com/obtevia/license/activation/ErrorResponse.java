/*
 * Gson-mapped error body with errorCode and errorMessage strings, read through getters; each stays
 * null when its key is absent.
 */
package com.obtevia.license.activation;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
