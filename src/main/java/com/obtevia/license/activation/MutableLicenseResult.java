/*
 * LicenseRequest whose message and key fields are not final, returned as stored by its two
 * getters.
 */
package com.obtevia.license.activation;

import com.obtevia.license.LicenseRequest;

public final class MutableLicenseResult implements LicenseRequest {
    private String message;
    private String key;

    @Override
    public String getMessage() {
        return message;
    }

    public String getKey() {
        return key;
    }
}
